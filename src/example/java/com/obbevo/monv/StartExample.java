/*
 * Runs the app once, from its launcher intent to the exit dialog, inside Robolectric. It passes
 * through the splash, the privacy dialog, a cancelled sign-in and a real sign-in, role info, a
 * payment and the exit confirmation. Each stage is started through a static SdkCenter call or a
 * dialog button. step() then prints only the Unity and QuickSDK log lines and the toast that
 * appeared since the previous step. Because of that, the output reads as one transcript per stage,
 * and the steps must keep this order within the single test.
 */
package com.obbevo.monv;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start: plays Android's part (Robolectric) and the game's Unity scripts' part, and prints
 * what reached Unity and the QuickSDK stand-in, the toasts, and whether the game ended. Asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /**
     * The object is left open, without its closing brace, so each call can append its own fields
     * (a type, or the price and order fields) and then close it. The keys are unquoted and the
     * values use single quotes, which the lenient org.json parser accepts.
     */
    private static final String ROLE = "{serverId:'S7',serverName:'Dawn',roleName:'Mira',roleId:'R1024',coinNum:'320',"
            + "roleVipLevel:'1',roleLevel:'12',partyName:'Owls',roleCreateTime:'1765000000',partyId:'G9',"
            + "gameRoleGender:'f',overall_fight:'4800',partyRoleId:'1',partyRoleName:'member',professionId:'2',"
            + "profession:'archer'";

    /**
     * This is the index in ShadowLog's list of the first entry that step() has not yet examined.
     */
    private int printed = 0;
    /**
     * This is the number of toasts already reported, compared with ShadowToast's running count.
     */
    private int toasts = 0;

    /**
     * Only the latest toast's text is printed. If two toasts appear between steps, the count still
     * moves past both, but only the second one's text is shown.
     */
    private void step(String what) {
        System.out.println("== " + what);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // The index advances even past entries whose tag is skipped. So every entry is examined
        // once, and filtered-out lines are never seen again.
        for (; printed < logs.size(); printed++) {
            ShadowLog.LogItem item = logs.get(printed);
            if (item.tag.equals("Unity") || item.tag.equals("QuickSDK")) {
                System.out.println("   " + item.tag + ": " + item.msg);
            }
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * The button is matched by its visible text, so label must equal the dialog's text exactly. If
     * no positive or negative button matches, the method returns without clicking anything and
     * without any error.
     */
    private static void press(String label, String account) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A non-null account assumes the latest dialog's custom view is an EditText. That holds
        // for the login dialog that User.login builds.
        if (account != null) {
            ((EditText) shadowOf(dialog).getView()).setText(account);
        }
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            if (dialog.getButton(which).getText().toString().equals(label)) {
                TestSupport.click(dialog, which);
            }
        }
    }

    @Test
    public void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.obbevo.monv");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash posts its onSplashStop after 1000 ms on the main looper. Robolectric's paused
        // looper runs that callback only when time is advanced, so without this line next would be
        // null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        step("launch: splash finishing " + splash.isFinishing() + ", starts " + next.getComponent().getShortClassName());

        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class, next).setup().get();
        step("start UnityPlayerActivity: privacy dialog shown " + (ShadowDialog.getLatestDialog() != null));
        // A fresh Robolectric app has no stored consent, so starting the game shows the privacy
        // dialog, and 同意 is its positive button.
        press("同意", null);
        step("accept privacy: Unity view shown " + (game.mUnityPlayer.getParent() != null));

        // The first login is cancelled through the negative button. The second fills the account
        // field and presses the positive button, so only the second one should produce a Unity
        // message.
        SdkCenter.login();
        press("取消", null);
        step("login, cancel");
        SdkCenter.login();
        press("登录", "mira01");
        step("login as mira01");

        // SdkCenterTest expects type '100' to be reported as a role creation, and any other type
        // as an update.
        SdkCenter.setGameRoleInfo(ROLE + ",type:'100'}");
        step("setGameRoleInfo, type 100");
        // The payment answers unpaid, so this step shows the order in the QuickSDK log and
        // SdkCenter's failure trace. No payment actually succeeds.
        SdkCenter.pay(ROLE + ",price:'3000',orderID:'ORD-0001',productName:'300 gems',productId:'gems300',"
                + "productDesc:'a pouch of gems'}");
        step("pay, price 3000");
        step("getChannel " + SdkCenter.getChannel() + ", getSubChannel " + SdkCenter.getSubChannel());

        SdkCenter.exit();
        press("确定", null);
        step("exit, confirm: game finishing " + game.isFinishing());
    }
}
