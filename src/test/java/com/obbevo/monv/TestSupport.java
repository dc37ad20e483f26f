/*
 * Holds shared helpers for the Robolectric tests. They start UnityPlayerActivity past the privacy
 * prompt, collect the logged messages for one tag, and click dialog buttons so that posted work
 * has run before the caller asserts.
 */
package com.obbevo.monv;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as Android does and reads what reached the stand-ins. */
final class TestSupport {
    static ActivityController<UnityPlayerActivity> startWithConsent() {
        // Storing privace=true in the "quick" preferences before the activity is built makes it
        // skip the privacy dialog. commit() writes synchronously, before setup() runs. The key
        // must match the one UnityPlayerActivity reads, as UnityPlayerActivityTest checks.
        RuntimeEnvironment.getApplication().getSharedPreferences("quick", Context.MODE_PRIVATE)
                .edit().putBoolean("privace", true).commit();
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    /** The messages logged under tag, in order. */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // ShadowLog keeps items in logged order, so the returned list preserves call order. An
        // unknown tag gives an empty list.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the main looper runs anything the click handler posted, so its effects are
        // visible when click returns.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
