/*
 * Hosts the Unity player and ties it to QuickSDK's activity hooks. On create it starts a logcat
 * capture, builds the UnityPlayer, and asks once for privacy consent, remembered in shared
 * preferences, before starting the SDK. The player view is attached only after SDK init succeeds
 * through SdkCenter.initSdk. Most lifecycle callbacks forward to the Sdk singleton and then to the
 * player; in multi-window mode the player is paused and resumed on stop and start instead. Input
 * events go straight to the player, and a restart helper schedules a relaunch before killing the
 * process.
 */
package com.obbevo.monv;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Sdk;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.MultiWindowSupport;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class UnityPlayerActivity extends Activity implements IUnityPlayerLifecycleEvents
{
    /**
     * Created in onCreate; the null checks below cover callbacks that arrive while it is still
     * null.
     */
    protected UnityPlayer mUnityPlayer;
    /**
     * Static, so it is shared by every instance and outlives activity recreation within the
     * process; it lets a new capture end the previous logcat.
     */
    private static Process logcatProcess;

    /**
     * Sdk.onCreate is called here rather than at the start of onCreate, so while consent is
     * pending the SDK sees onCreate only after the user accepts. The runnable attaches the player
     * view and focuses it only on init success; until then no Unity content is shown.
     */
    private void initSdk() {
         Sdk.getInstance().onCreate(this);
        SdkCenter.initSdk(this, new Runnable() {
            @Override
            public void run() {
                setContentView(mUnityPlayer);
                mUnityPlayer.requestFocus();
            }
        });
    }

    /**
     * Runs logcat and copies its output on a background thread into moreLog.txt in the app's
     * external files dir, replacing any earlier file. The thread ends when the stream ends. A
     * logcat started by an earlier call is ended first, so only one runs.
     * Errors, including a null external dir, are only logged.
     */
    public static void saveLogcatToFile(final Context context) throws IOException {

        String[] cmds = new String[] { "logcat", "-s", "adb logcat *" };

        if (logcatProcess != null)
            logcatProcess.destroy();
        Process process = Runtime.getRuntime().exec(cmds);
        logcatProcess = process;
        final InputStream inputStream = process.getInputStream();

        new Thread() {
            public void run() {
                FileOutputStream fileOutputStream = null;
                try {

                    File file = new File(context.getExternalFilesDir("").getAbsolutePath() + "/moreLog.txt");

                    if (file.isFile()) {

                        file.delete();
                    }

                    fileOutputStream = new FileOutputStream(context.getExternalFilesDir("").getAbsolutePath() + "/moreLog.txt");

                    byte[] bytes = new byte[1024];
                    int length = 0;
                    // read blocks until logcat writes more and writes only the bytes actually
                    // read; -1 comes only when the stream closes, e.g. after destroy().
                    while ((length = inputStream.read(bytes)) != -1) {

                        fileOutputStream.write(bytes, 0, length);
                        // Flushing each chunk keeps the file current even if the process dies
                        // mid-stream.
                        fileOutputStream.flush();
                    }

                } catch (Exception e) {

                    Log.d("writelog", "read logcat process failed. message: " + e.getMessage());
                } finally {

                    if (fileOutputStream != null) {

                        try {

                            // Errors from close are ignored.
                            fileOutputStream.close();
                        } catch (IOException e) {

                        }
                    }
                }
            }
        }.start();

    }

    // Setup activity layout
    @Override protected void onCreate(Bundle savedInstanceState)
    {
        // Must come before setContentView, which here happens later in the init callback.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        // Returns its input unchanged unless a subclass overrides it; the result is written back
        // into the intent's "unity" extra.
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        getIntent().putExtra("unity", cmdLine);

        try {
            // A new capture starts on every onCreate; an exec failure is only logged and does not
            // stop startup.
            saveLogcatToFile(this);
        } catch (IOException e) {
            Log.i("Unity", e.getMessage());
        }

        mUnityPlayer = new UnityPlayer(this, this);

        // The consent flag lives in the private "quick" preferences under "privace"; false,
        // including when it was never set, brings up the consent dialog.
        SharedPreferences sharedPref = UnityPlayer.currentActivity.getApplicationContext().getSharedPreferences("quick", Activity.MODE_PRIVATE);

        boolean privace = sharedPref.getBoolean("privace", false);

        if(privace == false){
            Sdk.getInstance().showPrivace(this, new BaseCallBack() {
                @Override
                public void onSuccess(Object... args) {

                    // commit writes synchronously before initSdk, so the flag is stored even if
                    // init then fails and later launches skip the dialog.
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean("privace", true);
                    editor.commit();
                    initSdk();

                }

                @Override
                public void onFailed(Object... args) {
                    // Declining closes the activity without starting the SDK or attaching the
                    // player.
                    finish();
                    return;

                }
            });
        }

        else
        {
            initSdk();
        }



    }

    // Quit Unity
    @Override protected void onDestroy ()
    {
        if (mUnityPlayer != null)
            mUnityPlayer.destroy();

        super.onDestroy();
        Sdk.getInstance().onDestroy(this);
    }

    // Pause Unity
    @Override protected void onPause()
    {
        super.onPause();
        Sdk.getInstance().onPause(this);

        // The saved mode feeds MultiWindowSupport's later checks. In multi-window mode the player
        // keeps running here and is paused in onStop instead.
        MultiWindowSupport.saveMultiWindowMode(this);
        if (MultiWindowSupport.isInMultiWindowMode(this))
            return;

        if (mUnityPlayer != null)
            mUnityPlayer.pause();
    }

    @Override public void onRestart()
    {
        super.onRestart();
        Sdk.getInstance().onRestart(this);
    }

    // Resume Unity
    @Override protected void onResume()
    {
        super.onResume();
        Sdk.getInstance().onResume(this);

        // Resumes unless the activity is in multi-window mode and MultiWindowSupport reports that
        // the mode did not just switch on; in that case onStart handles the resume.
        if (MultiWindowSupport.isInMultiWindowMode(this) && !MultiWindowSupport.isMultiWindowModeChangedToTrue(this))
            return;

        if (mUnityPlayer != null)
            mUnityPlayer.resume();
    }

    @Override protected void onStart()
    {
        super.onStart();
        Sdk.getInstance().onStart(this);

        // Start resumes the player only in multi-window mode, matching onStop, which pauses it
        // only then.
        if (!MultiWindowSupport.isInMultiWindowMode(this))
            return;

        if (mUnityPlayer != null)
            mUnityPlayer.resume();
    }

    @Override protected void onStop()
    {
        super.onStop();
        Sdk.getInstance().onStop(this);

        if (!MultiWindowSupport.isInMultiWindowMode(this))
            return;

        if (mUnityPlayer != null)
            mUnityPlayer.pause();
    }

    // Low Memory Unity
    @Override public void onLowMemory()
    {
        super.onLowMemory();
        if (mUnityPlayer != null)
            mUnityPlayer.lowMemory();
    }

    // Trim Memory Unity
    @Override public void onTrimMemory(int level)
    {
        super.onTrimMemory(level);
        // Only the critical running level triggers lowMemory; other levels go to super alone.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL)
        {
            if (mUnityPlayer != null)
                mUnityPlayer.lowMemory();
        }
    }

    // This ensures the layout will be correct.
    @Override public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (mUnityPlayer != null)
            mUnityPlayer.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if (mUnityPlayer != null)
            mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // Force event injection by overriding dispatchKeyEvent().
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only ACTION_MULTIPLE events are injected into the player, giving false when it does not
        // exist; all others follow normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer != null && mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    protected String updateUnityCommandLineArguments(String cmdLine)
    {
        return cmdLine;
    }

    @Override protected void onNewIntent(Intent intent)
    {
        // Keep the latest intent and pass it on to the SDK and Unity.
        setIntent(intent);
        Sdk.getInstance().onNewIntent(intent);
        if (mUnityPlayer != null)
            mUnityPlayer.newIntent(intent);
    }

    // Forward activity results to QuickSDK.
    @Override public void onActivityResult(int requestCode, int resultCode,
                                           Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Sdk.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    // Move the task to the background when Unity unloads.
    @Override public void onUnityPlayerUnloaded()
    {
        // true lets the task move back even when this activity is not the task's root.
        moveTaskToBack(true);
    }

    /**
     * Schedules the package launch intent with AlarmManager at wall-clock now plus delayMillis,
     * e.g. 2000 relaunches about two seconds later, then finishes and kills its own process. The
     * alarm is held by the system, so it still fires after the process is gone; RTC does not wake
     * a sleeping device.
     */
    public void doRestart(int delayMillis) {
        Log.d("Unity", "========restart " + delayMillis);
        PendingIntent restartIntent = PendingIntent.getActivity(
                this, 0, getPackageManager().getLaunchIntentForPackage(getPackageName()), 0);
        AlarmManager mgr = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + delayMillis, restartIntent);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override public void onUnityPlayerQuitted() {
    }

    /**
     * The input handlers hand each event to the player and report false when no player exists.
     */
    @Override public boolean onGenericMotionEvent(MotionEvent ev)
    {
        return (mUnityPlayer != null) ? mUnityPlayer.onGenericMotionEvent(ev) : false;
    }

    @Override public boolean onTouchEvent(MotionEvent ev)
    {
        return (mUnityPlayer != null) ? mUnityPlayer.onTouchEvent(ev) : false;
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent ev)
    {
        return (mUnityPlayer != null) ? mUnityPlayer.onKeyUp(keyCode, ev) : false;
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent ev)
    {
        return (mUnityPlayer != null) ? mUnityPlayer.onKeyDown(keyCode, ev) : false;
    }

}
