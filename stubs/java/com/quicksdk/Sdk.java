// Stand-in for QuickSDK's core (com.quicksdk): not the SDK. Init reports success to the init
// notifier unless a test has called failNextInit; the lifecycle calls are logged under "QuickSDK".
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

public class Sdk {
    private static final String TAG = "QuickSDK";
    private static final Sdk instance = new Sdk();

    private String initFailure;

    public static Sdk getInstance() {
        return instance;
    }

    /** For tests only: the next init reports this failure message instead of success. */
    public void failNextInit(String message) {
        initFailure = message;
    }

    public void init(Activity activity, String productCode, String productKey) {
        Log.i(TAG, "init " + productCode);
        String failure = initFailure;
        initFailure = null;
        if (failure == null) {
            QuickSDK.getInstance().initNotifier.onSuccess();
        } else {
            QuickSDK.getInstance().initNotifier.onFailed("-1", failure);
        }
    }

    /** The privacy dialog: 同意 reports onSuccess, 不同意 onFailed. */
    public void showPrivace(Activity activity, final BaseCallBack callBack) {
        Log.i(TAG, "showPrivace");
        new AlertDialog.Builder(activity).setTitle("隐私政策").setMessage("请阅读并同意隐私政策")
                .setCancelable(false)
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onSuccess();
                    }
                })
                .setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.onFailed();
                    }
                }).show();
    }

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent " + intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }

    public void exit(Activity activity) {
        Log.i(TAG, "exit");
        QuickSDK.getInstance().exitNotifier.onSuccess();
    }
}
