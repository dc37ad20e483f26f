// Stand-in for QuickSDK's channel information (com.quicksdk): not the SDK.
package com.quicksdk;

import android.util.Log;

public class Extend {
    /** The channel type number of this stand-in channel. */
    public static final int CHANNEL_TYPE = 9;

    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        Log.i("QuickSDK", "getChannelType");
        return CHANNEL_TYPE;
    }
}
