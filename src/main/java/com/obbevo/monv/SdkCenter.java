/*
 * Bridges a Unity game to the QuickSDK channel SDK through static entry points, with callbacks
 * that report back to the game object "GameApplication" via UnityPlayer.UnitySendMessage. initSdk
 * must run first: it registers the init, login, logout, switch-account, pay and exit notifiers,
 * then starts the SDK, and its runnable runs only after init succeeds. Two static flags carry
 * state between calls: is_initSdk gates login, and is_login gates pay. The login and
 * switch-account callbacks set is_login, and logout clears it. Role and order data arrive as JSON
 * strings and are copied field by field into SDK entity objects.
 */
package com.obbevo.monv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkCenter {

    /**
     * Set only by the init notifier's success callback; until then login returns without doing
     * anything.
     */
    private static  boolean is_initSdk = false;
    /**
     * True after a login or account switch succeeds and false after logout succeeds; written on
     * the UI thread in those callbacks, and read by pay, which does nothing while it is false.
     */
    private static boolean is_login = false;
    /**
     * Only logs; all SDK setup happens in initSdk.
     */
    public static void init()
    {
        Log.i("SDK", "--------------init");

    }

    /**
     * The notifiers are registered before Sdk.init so every result, starting with init's own, has
     * a listener. runnable runs on init success, after is_initSdk is set; on failure only a toast
     * and a log appear, runnable never runs, and whatever the caller placed in it does not happen.
     */
    public static void initSdk(Activity activity ,  final  Runnable  runnable){
        Log.i("SDK", "--------------initSdk");

        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                is_initSdk = true;
                runnable.run();
            }
            @Override
            public void onFailed(String code, String message) {
                Toast.makeText(UnityPlayer.currentActivity, "初始化失败", Toast.LENGTH_SHORT).show();
                Log.i("SDK", "--------------onInitResult: failed");
            }
        });

        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(final UserInfo userInfo) {

                // Posted to the UI thread of the current Unity activity, so the flag update and
                // the message to Unity both happen there.
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        is_login = true;

                        try {
                            // The payload maps uid to openId, platform uid to subOpenId and the
                            // token to token, e.g. {"openId":"u1","subOpenId":"p1","token":"t"}; a
                            // JSONException is rethrown unchecked on the UI thread.
                            JSONObject object = new JSONObject();
                            object.put("openId", userInfo.getUID());
                            object.put("subOpenId", userInfo.getPlatformUid());
                            object.put("token", userInfo.getToken());
                            String jsonString = object.toString();

                            Log.i("SDK", "--------------OnLoginSuccess");
                            UnityPlayer.UnitySendMessage("GameApplication", "OnLoginSuccess", jsonString);
                        }catch (JSONException e)
                        {
                            throw new RuntimeException(e);
                        }

                    }
                });

            }

            @Override
            public void onCancel() {
                // Cancel and failure only show a toast; is_login is unchanged and Unity receives
                // no message.
                Toast.makeText(UnityPlayer.currentActivity, "登录取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailed(String code, String message) {
                Toast.makeText(UnityPlayer.currentActivity, "登录失败", Toast.LENGTH_SHORT).show();
            }
        });

        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                Log.i("SDK", "--------------onLogout");
                // Cleared on the UI thread, the same thread that sets it in the login callbacks,
                // before Unity gets OnLogoutSuccess with an empty string.
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        is_login = false;
                        UnityPlayer.UnitySendMessage("GameApplication", "OnLogoutSuccess", "");
                    }
                });
            }

            @Override
            public void onFailed(String code, String message) {
                // A failed logout only logs, so is_login stays true.
                Log.i("SDK", "--------------onLogout failed:" + code);
            }
        });


        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {
            @Override
            public void onSuccess(final UserInfo userInfo) {
                // A switched account is reported to Unity exactly like a fresh login, with the
                // same OnLoginSuccess message and payload, so this message alone does not tell the
                // game which one happened.
                UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        is_login = true;
                        try {
                            JSONObject object = new JSONObject();
                            object.put("openId", userInfo.getUID());
                            object.put("subOpenId", userInfo.getPlatformUid());
                            object.put("token", userInfo.getToken());
                            String jsonString = object.toString();

                            Log.i("SDK", "--------------OnLoginSuccess");
                            UnityPlayer.UnitySendMessage("GameApplication", "OnLoginSuccess", jsonString);
                        }catch (JSONException e)
                        {
                            throw new RuntimeException(e);
                        }
                    }
                });
            }

            @Override
            public void onFailed(String code, String message) {
                Log.i("SDK", "--------------onSwitchAccount failed:" + code);
            }

            @Override
            public void onCancel() {

            }
        });

        // Success and cancel do nothing and failure only logs, so no pay result is forwarded to
        // Unity from here.
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderID, String cpOrderID, String extrasParams) {

            }

            @Override
            public void onFailed(String cpOrderID, String code, String message) {
                Log.i("SDK", "--------------onPay failed:" + code);
            }

            @Override
            public void onCancel(String cpOrderID) {

            }
        });

        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // A successful exit finishes the current Unity activity.
                UnityPlayer.currentActivity.finish();
            }

            @Override
            public void onFailed(String code, String message) {

            }
        });


        Sdk.getInstance().init(activity , "YOUR_PRODUCT_CODE", "YOUR_PRODUCT_KEY");

    }

    /**
     * Returns silently before init has succeeded. The SDK login starts on the UI thread; its
     * outcome arrives only through the login notifier, and an exception thrown while starting it
     * is only logged.
     */
    public static void login()
    {
        Log.i("SDK", "--------------login");
        if (!is_initSdk){
            return;
        }

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    User.getInstance().login(UnityPlayer.currentActivity);
                } catch (Exception e) {
                    Log.e("SDK", "login error", e);
               }
            }
        });

    }

    public static void openReviewer()
    {
        Log.i("SDK", "--------------openReviewer");

    }

    /**
     * Always false, regardless of SDK state.
     */
    public static  boolean isSupportSwitchLogout()
    {
        Log.i("SDK", "--------------isSupportSwitchLogout");
        return false;
    }

    public static void switchLogin()
    {
        Log.i("SDK", "--------------switchLogin");

    }

    /**
     * Not gated on is_initSdk or is_login. is_login is cleared only when the logout notifier fires.
     */
    public static void logout()
    {
        Log.i("SDK", "--------------logout");

        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    User.getInstance().logout(UnityPlayer.currentActivity);
                } catch (Exception e) {
                    Log.e("SDK", "login error", e);
                }
            }
        });

    }

    /**
     * Every key read below must be present: getString throws for a missing key, which aborts the
     * whole call with only a log, so the SDK receives no role info. Unlike pay, this is not gated
     * on is_login.
     */
    public static  void setGameRoleInfo(String jsonData){
        Log.i("SDK", "--------------setGameRoleInfo");
        try {
            JSONObject jsonObject = new JSONObject(jsonData);

            GameRoleInfo info = new GameRoleInfo();
            info.setServerID(jsonObject.getString("serverId"));
            info.setServerName(jsonObject.getString("serverName"));
            info.setGameRoleName(jsonObject.getString("roleName"));
            info.setGameRoleID(jsonObject.getString("roleId"));
            info.setGameBalance(jsonObject.getString("coinNum")); //余额

            info.setVipLevel(jsonObject.getString("roleVipLevel"));
            info.setGameUserLevel(jsonObject.getString("roleLevel")); //等级
            info.setPartyName(jsonObject.getString("partyName"));
            info.setRoleCreateTime(jsonObject.getString("roleCreateTime"));

            info.setPartyId(jsonObject.getString("partyId"));
            info.setGameRoleGender(jsonObject.getString("gameRoleGender"));
            info.setGameRolePower(jsonObject.getString("overall_fight"));
            info.setPartyRoleId(jsonObject.getString("partyRoleId"));
            info.setPartyRoleName(jsonObject.getString("partyRoleName"));

            info.setProfessionId(jsonObject.getString("professionId"));
            info.setProfession(jsonObject.getString("profession"));
            // The friend list is a fixed literal, not read from the JSON.
            info.setFriendlist("无");

            // type must be a numeric string: "100" makes isCreate true and any other number, e.g.
            // "1", false. A non-numeric type throws NumberFormatException, which the JSONException
            // catch does not cover.
            int type = Integer.parseInt(jsonObject.getString("type"));
            boolean isCreate = (type == 100);

            User.getInstance().setGameRoleInfo(UnityPlayer.currentActivity, info, isCreate);

        } catch (JSONException  e) {
            Log.e("SDK", "JSON解析失败: " + e.getMessage());
        }
    }


    /**
     * Returns silently unless a login or switch has succeeded. Role info uses a subset of the keys
     * setGameRoleInfo reads. A missing key aborts with a log before Payment.pay is reached, and
     * the outcome comes back only through the pay notifier.
     */
    public static void pay(String jsonData)
    {
        if (!is_login){
            return;
        }

        Log.i("SDK", "--------------pay");

        try {
            JSONObject jsonObject = new JSONObject(jsonData);

            GameRoleInfo info = new GameRoleInfo();
            info.setServerID(jsonObject.getString("serverId"));
            info.setServerName(jsonObject.getString("serverName"));
            info.setGameRoleName(jsonObject.getString("roleName"));
            info.setGameRoleID(jsonObject.getString("roleId"));
            info.setRoleCreateTime(jsonObject.getString("roleCreateTime"));
            info.setGameUserLevel(jsonObject.getString("roleLevel"));
            info.setVipLevel(jsonObject.getString("roleVipLevel"));
            info.setGameBalance(jsonObject.getString("coinNum"));
            info.setPartyName(jsonObject.getString("partyName"));

            //以元为单位
            double products_priceF = Double.parseDouble(jsonObject.getString("price")) / 100;

            // With price "600", amount and price both get 6.0 while count gets the unchanged
            // integer 600. A value such as "6.5" parses as a double above but throws
            // NumberFormatException at setCount.
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setCpOrderID(jsonObject.getString("orderID")); // 订单号
            orderInfo.setGoodsName(jsonObject.getString("productName")); // 买的东西的名字
            orderInfo.setCount(Integer.parseInt(jsonObject.getString("price"))); // 原始单价
            orderInfo.setAmount(products_priceF); // 单价
            orderInfo.setGoodsID(jsonObject.getString("productId") );
            orderInfo.setGoodsDesc(jsonObject.getString("productDesc" ));
            orderInfo.setPrice(products_priceF);
            // Extras are always the fixed string "default", whatever the JSON holds.
            orderInfo.setExtrasParams("default");

            Payment.getInstance().pay(UnityPlayer.currentActivity, orderInfo, info);

        } catch (JSONException  e) {
            Log.e("SDK", "JSON解析失败: " + e.getMessage());
        }

    }


    /**
     * Parses eventParam as a JSON object and copies each top-level value into a local map keyed by
     * name; malformed JSON throws JSONException to the caller.
     */
    public static  void track(String eventName, String eventParam) throws JSONException {
        Log.i("SDK", "--------------track");

        Log.i("SDK", "--------------eventName:" + eventName);
        Log.i("SDK", "--------------eventParam:" + eventParam);


        HashMap<String, String> paramsMap = new HashMap<>();
        JSONObject jsonObject = new JSONObject(eventParam);
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            paramsMap.put(key, jsonObject.getString(key));
        }
    }


    public static void playAd()
    {
        Log.i("SDK", "--------------playAd");

    }

    /**
     * The channel, plat id, channel id and pay channel id are fixed values; only the sub-channel
     * comes from the SDK.
     */
    public static String getChannel()
    {
        return "Yrgj";
    }

    public static String getSubChannel()
    {
        // The SDK's integer channel type returned as a decimal string, e.g. 5 becomes "5".
        int subChannel = Extend.getInstance().getChannelType();
        return String.valueOf(subChannel);
    }

    public static  String getPlatId()
    {
        return "1";
    }

    public static int getChannelId()
    {
        return 32;
    }

    public static int getPayChannelId()
    {
        return 36;
    }

    public static  void evaluate()
    {
        Log.i("SDK", "--------------evaluate");

    }

    /**
     * If the SDK shows its own exit dialog, exit is called directly. Otherwise a local confirm
     * dialog is built on UnityPlayer.currentContext: only its positive button calls exit, and the
     * negative button's null listener just dismisses it. A successful exit then reaches the exit
     * notifier, which finishes the activity.
     */
    public static void exit(){
        Log.i("SDK", "--------------exit");

        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(UnityPlayer.currentActivity);
        } else {
            new AlertDialog.Builder(UnityPlayer.currentContext).setTitle("退出")
                    .setMessage("是否退出游戏?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Sdk.getInstance().exit(UnityPlayer.currentActivity);
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }

}
