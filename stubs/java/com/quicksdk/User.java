// Stand-in for QuickSDK's sign-in (com.quicksdk): not a sign-in service. Its login dialog takes an
// account name and signs it in with a fresh random token; calls are logged under "QuickSDK".
package com.quicksdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final String TAG = "QuickSDK";
    private static final User instance = new User();

    private UserInfo current;

    public static User getInstance() {
        return instance;
    }

    /**
     * 登录 with an empty account reports failure; with an account it signs in, reported to the
     * switch-account notifier when another account is signed in, else to the login notifier.
     */
    public void login(Activity activity) {
        Log.i(TAG, "login");
        final EditText account = new EditText(activity);
        new AlertDialog.Builder(activity).setTitle("登录").setView(account)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        signIn(account.getText().toString().trim());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        QuickSDK.getInstance().loginNotifier.onCancel();
                    }
                }).show();
    }

    private void signIn(String account) {
        if (account.isEmpty()) {
            QuickSDK.getInstance().loginNotifier.onFailed("-1", "empty account");
            return;
        }
        UserInfo previous = current;
        current = new UserInfo();
        current.setUID(account);
        current.setPlatformUid(account);
        current.setToken(UUID.randomUUID().toString());
        Log.i(TAG, "signed in " + account);
        if (previous != null && !previous.getUID().equals(account)) {
            QuickSDK.getInstance().switchAccountNotifier.onSuccess(current);
        } else {
            QuickSDK.getInstance().loginNotifier.onSuccess(current);
        }
    }

    public void logout(Activity activity) {
        Log.i(TAG, "logout");
        if (current == null) {
            QuickSDK.getInstance().logoutNotifier.onFailed("-1", "nobody signed in");
            return;
        }
        current = null;
        QuickSDK.getInstance().logoutNotifier.onSuccess();
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo info, boolean isCreate) {
        Log.i(TAG, (isCreate ? "role created" : "role updated") + " server " + info.getServerID()
                + " role " + info.getGameRoleID() + " " + info.getGameRoleName() + " level " + info.getGameUserLevel());
    }
}
