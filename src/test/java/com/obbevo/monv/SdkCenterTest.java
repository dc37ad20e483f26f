/*
 * Tests SdkCenter's static calls against a UnityPlayerActivity whose privacy consent is already
 * stored. Results are read from three log tags: Unity for messages sent to the game, QuickSDK for
 * calls into com.quicksdk, and SDK for SdkCenter's own trace. The com.quicksdk classes are
 * singletons, and SdkCenter keeps static flags. So before every test, startApp clears the flags by
 * reflection, starts the activity, signs the User out and then clears the log. Sign-in goes
 * through User's dialog: signIn types an account and presses a button. User.signIn then picks the
 * login or switch-account notifier, which decides what reaches Unity.
 */
package com.obbevo.monv;

import static com.obbevo.monv.TestSupport.click;
import static com.obbevo.monv.TestSupport.logs;
import static com.obbevo.monv.TestSupport.startWithConsent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.quicksdk.Extend;
import com.quicksdk.User;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkCenterTest {
    /**
     * The object is left open so that callers append a type, or the order fields, and then the
     * closing brace.
     */
    private static final String ROLE = "{serverId:'s1',serverName:'One',roleName:'Ann',roleId:'r1',coinNum:'5',"
            + "roleVipLevel:'2',roleLevel:'30',partyName:'P',roleCreateTime:'1700000000',partyId:'p1',"
            + "gameRoleGender:'f',overall_fight:'900',partyRoleId:'0',partyRoleName:'m',professionId:'3',profession:'mage'";
    /**
     * The test expects price '600' to reach Payment as amount 6.0 and count 600. So the amount is
     * the price divided by 100, while the count is the raw price.
     */
    private static final String ORDER = ROLE + ",price:'600',orderID:'o1',productName:'Gems',productId:'g1',productDesc:'60 gems'}";

    private UnityPlayerActivity activity;

    /** Each test starts as a fresh process would: SdkCenter and the stand-in signed out. */
    @Before
    public void startApp() throws Exception {
        // Both flags are cleared before the activity starts, so that only this start's init can
        // set them again. A test then does not depend on flags left set by an earlier test.
        setSdkCenterFlag("is_initSdk", false);
        setSdkCenterFlag("is_login", false);
        activity = startWithConsent().get();
        // User keeps its signed-in account in a singleton, so an earlier test's sign-in would
        // otherwise turn the next login into an account switch. If nobody is signed in, logout
        // reports failure. ShadowLog.clear then drops whatever that failure logged.
        User.getInstance().logout(activity);
        ShadowLog.clear();
    }

    /**
     * The flags are reached by field name. Renaming either field in SdkCenter makes
     * getDeclaredField throw NoSuchFieldException, which fails every test in startApp.
     */
    private static void setSdkCenterFlag(String name, boolean value) throws Exception {
        Field field = SdkCenter.class.getDeclaredField(name);
        field.setAccessible(true);
        field.setBoolean(null, value);
    }

    /**
     * BUTTON_POSITIVE submits the typed account, and BUTTON_NEGATIVE cancels it. The account text
     * is trimmed by User before it is checked.
     */
    private static void signIn(String account, int button) {
        SdkCenter.login();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(account);
        click(dialog, button);
    }

    /**
     * The payload is taken from the first '(' up to the last character, which is assumed to be
     * ')'. It is parsed as JSON. If the last Unity line is not an OnLoginSuccess message, the
     * assertTrue fails and shows that line.
     */
    private static JSONObject lastLoginSent() throws JSONException {
        List<String> unity = logs("Unity");
        String last = unity.get(unity.size() - 1);
        assertTrue(last, last.startsWith("UnitySendMessage GameApplication.OnLoginSuccess("));
        return new JSONObject(last.substring(last.indexOf('(') + 1, last.length() - 1));
    }

    @Test
    public void loginSendsTheAccountToUnity() throws Exception {
        signIn("alice", AlertDialog.BUTTON_POSITIVE);
        JSONObject user = lastLoginSent();
        assertEquals("alice", user.getString("openId"));
        assertEquals("alice", user.getString("subOpenId"));
        // User.signIn gives every sign-in a random UUID token, so only its presence is checked.
        assertFalse(user.getString("token").isEmpty());
    }

    @Test
    public void loginIsIgnoredBeforeInit() throws Exception {
        // The flag is cleared after a successful start, so login is expected to return without
        // building a dialog.
        setSdkCenterFlag("is_initSdk", false);
        SdkCenter.login();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void emptyAccountFailsAndCancelIsToasted() {
        // User.signIn treats an empty account as a failure and calls onFailed. Cancel goes to
        // onCancel. Both are expected only as toasts.
        signIn("", AlertDialog.BUTTON_POSITIVE);
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        signIn("alice", AlertDialog.BUTTON_NEGATIVE);
        assertEquals("登录取消", ShadowToast.getTextOfLatestToast());
        assertTrue(logs("Unity").isEmpty());
    }

    @Test
    public void switchingAccountSendsTheNewAccount() throws Exception {
        signIn("alice", AlertDialog.BUTTON_POSITIVE);
        // The second, different account goes through switchAccountNotifier in User.signIn. Unity
        // is still expected to receive an OnLoginSuccess message, now carrying the new openId.
        signIn("bob", AlertDialog.BUTTON_POSITIVE);
        assertEquals("bob", lastLoginSent().getString("openId"));
    }

    @Test
    public void logoutReachesUnityAndStopsPay() {
        SdkCenter.pay(ORDER);
        signIn("alice", AlertDialog.BUTTON_POSITIVE);
        SdkCenter.logout();
        SdkCenter.pay(ORDER);
        assertTrue(logs("Unity").contains("UnitySendMessage GameApplication.OnLogoutSuccess()"));
        assertEquals(List.of("login", "signed in alice", "logout"), logs("QuickSDK"));
    }

    @Test
    public void roleInfoIsACreationOnlyForType100() {
        SdkCenter.setGameRoleInfo(ROLE + ",type:'100'}");
        SdkCenter.setGameRoleInfo(ROLE + ",type:'3'}");
        // This object lacks serverName. Parsing is expected to fail before User is called, leaving
        // only an SDK line with org.json's "No value for" message.
        SdkCenter.setGameRoleInfo("{serverId:'s1',type:'100'}");
        assertEquals(List.of("role created server s1 role r1 Ann level 30", "role updated server s1 role r1 Ann level 30"),
                logs("QuickSDK"));
        assertEquals("JSON解析失败: No value for serverName", logs("SDK").get(logs("SDK").size() - 1));
    }

    @Test
    public void payHandsTheOrderToTheSdkWhichAnswersUnpaid() {
        signIn("alice", AlertDialog.BUTTON_POSITIVE);
        // The log is cleared so that the sign-in's lines do not mix into the pay expectations.
        ShadowLog.clear();
        SdkCenter.pay(ORDER);
        // An order without a price is logged as a pay attempt, and then fails to parse. The parse
        // fails before Payment is reached, so there is no second QuickSDK line.
        SdkCenter.pay(ROLE + "}");
        assertEquals(List.of("pay order o1 goods Gems amount 6.0 count 600 role r1: answered unpaid"), logs("QuickSDK"));
        // "onPay failed:unpaid" is SdkCenter's trace of the onFailed call that Payment.pay makes
        // with the reason "unpaid".
        assertEquals(List.of("--------------pay", "--------------onPay failed:unpaid", "--------------pay",
                "JSON解析失败: No value for price"), logs("SDK"));
    }

    @Test
    public void trackLogsTheEventAndRejectsInvalidJson() throws Exception {
        SdkCenter.track("level_up", "{level:'3'}");
        assertTrue(logs("SDK").containsAll(List.of("--------------eventName:level_up", "--------------eventParam:{level:'3'}")));
        // Unlike setGameRoleInfo and pay, track lets a JSONException escape to the caller instead
        // of logging it.
        assertThrows(JSONException.class, () -> SdkCenter.track("level_up", "not json"));
    }

    @Test
    public void channelInfo() {
        assertEquals("Yrgj", SdkCenter.getChannel());
        assertEquals(String.valueOf(Extend.CHANNEL_TYPE), SdkCenter.getSubChannel());
        assertEquals("1", SdkCenter.getPlatId());
        assertEquals(32, SdkCenter.getChannelId());
        assertEquals(36, SdkCenter.getPayChannelId());
        assertFalse(SdkCenter.isSupportSwitchLogout());
        SdkCenter.init();
        SdkCenter.openReviewer();
        SdkCenter.switchLogin();
        SdkCenter.playAd();
        SdkCenter.evaluate();
        // The channel getters other than isSupportSwitchLogout are expected to write nothing under
        // SDK. Only these six calls leave a trace, in call order.
        assertEquals(List.of("--------------isSupportSwitchLogout", "--------------init", "--------------openReviewer",
                "--------------switchLogin", "--------------playAd", "--------------evaluate"), logs("SDK"));
    }

    @Test
    public void exitEndsTheGameOnlyWhenConfirmed() {
        SdkCenter.exit();
        // Pressing the negative button of the exit dialog must leave the activity running.
        click((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        SdkCenter.exit();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否退出游戏?", shadowOf(dialog).getMessage());
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }
}
