// Stand-in for the Unity engine's player view (com.unity3d.player): not the engine. It renders
// nothing; each call that reaches it is logged under the tag "Unity", and input is reported handled.
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    private static final String TAG = "Unity";

    public static Activity currentActivity;
    public static Context currentContext;

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        currentContext = context;
        currentActivity = (Activity) context;
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /** What the game's scripts receive: method on the Unity object gameObject, with message. */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        // Only logs the call, unlike Unity, where this reaches the named method on the named
        // GameObject in the game's scripts.
        Log.i(TAG, "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
    }

    public void destroy() {
        Log.i(TAG, "destroy");
    }

    public void pause() {
        Log.i(TAG, "pause");
    }

    public void resume() {
        Log.i(TAG, "resume");
    }

    public void lowMemory() {
        Log.i(TAG, "lowMemory");
    }

    public void configurationChanged(Configuration newConfig) {
        Log.i(TAG, "configurationChanged " + newConfig.orientation);
    }

    public void windowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "windowFocusChanged " + hasFocus);
    }

    public void newIntent(Intent intent) {
        Log.i(TAG, "newIntent " + intent);
    }

    public boolean injectEvent(InputEvent event) {
        Log.i(TAG, "injectEvent");
        // Always reports the event as handled without passing it on, unlike Unity, which hands it
        // to the running engine.
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i(TAG, "onKeyDown " + keyCode);
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.i(TAG, "onKeyUp " + keyCode);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.i(TAG, "onTouchEvent " + MotionEvent.actionToString(event.getAction()));
        return true;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        Log.i(TAG, "onGenericMotionEvent " + MotionEvent.actionToString(event.getAction()));
        return true;
    }
}
