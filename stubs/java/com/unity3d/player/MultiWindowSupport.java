// Stand-in for the Unity engine's multi-window helper (com.unity3d.player): not the engine.
package com.unity3d.player;

import android.app.Activity;

public class MultiWindowSupport {
    private static boolean savedMultiWindowMode = false;

    public static boolean isInMultiWindowMode(Activity activity) {
        return activity.isInMultiWindowMode();
    }

    public static void saveMultiWindowMode(Activity activity) {
        savedMultiWindowMode = isInMultiWindowMode(activity);
    }

    /** True when multi-window mode was off at the last save and is on now. */
    public static boolean isMultiWindowModeChangedToTrue(Activity activity) {
        return !savedMultiWindowMode && isInMultiWindowMode(activity);
    }
}
