// Stand-in for a QuickSDK callback interface (com.quicksdk.notifier): not the SDK.
package com.quicksdk.notifier;

import com.quicksdk.entity.UserInfo;

public interface SwitchAccountNotifier {
    void onSuccess(UserInfo userInfo);

    void onFailed(String code, String message);

    void onCancel();
}
