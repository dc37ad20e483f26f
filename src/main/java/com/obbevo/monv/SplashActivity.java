/*
 * Launch splash built on the QuickSDK splash activity that, once the splash stops, opens
 * UnityPlayerActivity on a white background and finishes itself.
 */
package com.obbevo.monv;

import android.content.Intent;
import android.graphics.Color;

import com.quicksdk.QuickSdkSplashActivity;

public class SplashActivity extends QuickSdkSplashActivity {
    @Override
    public void onSplashStop() {
        startActivity(new Intent(this, UnityPlayerActivity.class));
        finish();
    }


    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

}
