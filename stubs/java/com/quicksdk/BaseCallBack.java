// Stand-in for QuickSDK's generic callback (com.quicksdk): not the SDK.
package com.quicksdk;

public interface BaseCallBack {
    void onSuccess(Object... args);

    void onFailed(Object... args);
}
