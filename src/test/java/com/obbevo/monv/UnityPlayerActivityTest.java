/*
 * Drives UnityPlayerActivity through Robolectric's ActivityController. It checks, through log
 * tags, which lifecycle, input and window events reach the com.quicksdk Sdk (tag QuickSDK) and the
 * Unity player (tag Unity). Consent handling, init failure, the copy of logcat into moreLog.txt,
 * unloading and restart are each checked from a fresh start. Most tests start through
 * startWithConsent to skip the privacy dialog, then clear the log so that only the events under
 * test remain.
 */
package com.obbevo.monv;

import static com.obbevo.monv.TestSupport.click;
import static com.obbevo.monv.TestSupport.logs;
import static com.obbevo.monv.TestSupport.startWithConsent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.quicksdk.Sdk;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    private static ViewGroup content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void consentIsAskedOnceAndAcceptingShowsTheFocusedUnityView() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Before consent, nothing has been added to the content view.
        assertEquals(0, content(activity).getChildCount());

        // Accepting is expected to store the consent flag, then add mUnityPlayer as the first
        // child of the content view and give it focus.
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.getSharedPreferences("quick", Context.MODE_PRIVATE).getBoolean("privace", false));
        assertSame(activity.mUnityPlayer, content(activity).getChildAt(0));
        assertTrue(activity.mUnityPlayer.isFocused());

        ShadowLog.clear();
        // This second start finds the stored consent. So no showPrivace is logged, and Sdk.init
        // runs straight away.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertFalse(logs("QuickSDK").contains("showPrivace"));
        assertTrue(logs("QuickSDK").contains("init YOUR_PRODUCT_CODE"));
    }

    @Test
    public void decliningConsentFinishes() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        // Declining finishes the activity without ever reaching Sdk.init.
        assertFalse(logs("QuickSDK").contains("init YOUR_PRODUCT_CODE"));
    }

    @Test
    public void initFailureToastsAndLeavesNoContent() {
        // failNextInit affects exactly one init, because Sdk.init clears the message as it reads
        // it. Later starts in other tests therefore succeed.
        Sdk.getInstance().failNextInit("no network");
        UnityPlayerActivity activity = startWithConsent().get();
        assertEquals("初始化失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, content(activity).getChildCount());
    }

    @Test
    public void logcatIsCopiedToMoreLog() throws Exception {
        Log.i("LogcatCapture", "written before the start");
        UnityPlayerActivity activity = startWithConsent().get();
        File moreLog = new File(activity.getExternalFilesDir(""), "moreLog.txt");
        String copied = "";
        // The copy is written asynchronously. This polls every 50 ms, up to 100 times (about 5 s),
        // and reads an empty string while the file does not yet exist.
        for (int i = 0; i < 100 && !copied.contains("written before the start"); i++) {
            Thread.sleep(50);
            copied = moreLog.isFile() ? new String(Files.readAllBytes(moreLog.toPath()), "UTF-8") : "";
        }
        assertTrue(copied.contains("I/LogcatCapture: written before the start"));
    }

    @Test
    public void lifecycleReachesSdkAndUnity() {
        ActivityController<UnityPlayerActivity> controller = startWithConsent();
        // Sdk.onCreate is expected before init. Start and resume follow the normal activity order.
        assertEquals(List.of("onCreate", "init YOUR_PRODUCT_CODE", "onStart", "onResume"), logs("QuickSDK"));
        ShadowLog.clear();
        controller.pause().stop().restart().resume().pause().stop().destroy();
        assertEquals(List.of("onPause", "onStop", "onRestart", "onStart", "onResume", "onPause", "onStop",
                "onDestroy"), logs("QuickSDK"));
        // Outside multi-window mode, only pause, resume and destroy reach Unity. Stop, restart and
        // start reach the Sdk alone.
        assertEquals(List.of("pause", "resume", "pause", "destroy"), logs("Unity"));
    }

    @Test
    public void multiWindowPausesUnityOnStopAndResumesOnStart() {
        ActivityController<UnityPlayerActivity> controller = startWithConsent();
        ShadowLog.clear();
        controller.pause();
        // The mode is switched on while the activity is paused. The first pause, before the
        // switch, reaches Unity as pause, and the resume right after the switch as resume. After
        // that, in multi-window mode, stop gives pause and start gives resume, while pause and
        // resume give nothing. The result is four entries.
        shadowOf(controller.get()).setInMultiWindowMode(true);
        controller.resume(); // the mode has just switched on
        controller.pause().stop().restart().resume();
        assertEquals(List.of("pause", "resume", "pause", "resume"), logs("Unity"));
    }

    @Test
    public void inputAndWindowEventsReachUnity() {
        ActivityController<UnityPlayerActivity> controller = startWithConsent();
        UnityPlayerActivity activity = controller.get();
        ShadowLog.clear();
        // An ACTION_MULTIPLE key event is expected to be passed to Unity as injectEvent and
        // reported as handled.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 2)));
        // KEYCODE_A is 29, hence "onKeyDown 29" and "onKeyUp 29" in the expected list.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
        assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        assertTrue(activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0)));
        activity.onWindowFocusChanged(false);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        // onLowMemory and TRIM_MEMORY_RUNNING_CRITICAL each log lowMemory, while
        // TRIM_MEMORY_RUNNING_LOW is expected to log nothing, giving two lowMemory entries.
        activity.onLowMemory();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);

        assertSame(activity, controller.get());
        assertEquals(List.of("injectEvent", "onKeyDown 29", "onKeyUp 29", "onTouchEvent ACTION_DOWN",
                "onGenericMotionEvent ACTION_HOVER_MOVE", "windowFocusChanged false", "configurationChanged 2",
                "lowMemory", "lowMemory"), logs("Unity"));
    }

    @Test
    public void newIntentIsKeptAndResultsReachTheSdk() {
        ActivityController<UnityPlayerActivity> controller = startWithConsent();
        Intent intent = new Intent("com.obbevo.monv.OPEN");
        controller.newIntent(intent);
        // RESULT_OK is -1, so the Sdk is expected to log "onActivityResult 7 -1". The null data
        // passes through.
        controller.get().onActivityResult(7, Activity.RESULT_OK, null);
        // The new intent must replace the activity's intent, not just be forwarded to Unity and
        // the Sdk.
        assertSame(intent, controller.get().getIntent());
        assertTrue(logs("Unity").contains("newIntent " + intent));
        assertTrue(logs("QuickSDK").containsAll(List.of("onNewIntent " + intent, "onActivityResult 7 -1")));
    }

    @Test
    public void unloadingUnityMovesTheTaskBack() {
        UnityPlayerActivity activity = startWithConsent().get();
        activity.onUnityPlayerUnloaded();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void restartSchedulesTheLaunchAndEndsTheProcess() {
        UnityPlayerActivity activity = startWithConsent().get();
        long before = System.currentTimeMillis();
        // With a delay of 500 ms, the RTC alarm must fire between the start time plus 500 and the
        // current time plus 500. Its intent must target SplashActivity. The activity must finish,
        // and its own process id must be killed.
        activity.doRestart(500);

        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 500 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 500);
        assertEquals(SplashActivity.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
