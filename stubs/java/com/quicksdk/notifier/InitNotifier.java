// Stand-in for a QuickSDK callback interface (com.quicksdk.notifier): not the SDK.
package com.quicksdk.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String code, String message);
}
