// Stand-in for a QuickSDK callback interface (com.quicksdk.notifier): not the SDK.
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams);

    void onFailed(String cpOrderID, String code, String message);

    void onCancel(String cpOrderID);
}
