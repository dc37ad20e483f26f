// Stand-in for QuickSDK's billing (com.quicksdk): not a billing service. It logs the order under the
// tag "QuickSDK" and always answers unpaid; nothing in the app can make it take a payment.
package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment instance = new Payment();

    public static Payment getInstance() {
        return instance;
    }

    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        Log.i("QuickSDK", "pay order " + order.getCpOrderID() + " goods " + order.getGoodsName()
                + " amount " + order.getAmount() + " count " + order.getCount() + " role " + role.getGameRoleID() + ": answered unpaid");
        QuickSDK.getInstance().payNotifier.onFailed(order.getCpOrderID(), "unpaid", "the stand-in takes no payment");
    }
}
