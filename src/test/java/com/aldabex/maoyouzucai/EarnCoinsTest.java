/*
 * Robolectric tests of the ways to earn coins: the daily sign-in with its streak, the day's tasks,
 * and the daily coins of a weekly card bought in the store. Each opening of a screen is a new
 * AppRunner, so lists and claim buttons reload from the server, and the MallUi helpers find and
 * tap texts inside the dialogs those screens show. The server's passDay moves an account to the
 * next day, which is how the tests reach the second day and a missed day. signIn repeats the whole
 * sign-in flow and checks the streak count shown.
 */
package com.aldabex.maoyouzucai;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.aldabex.maoyouzucai.activity.GetCoinActivity;
import com.aldabex.maoyouzucai.activity.GoodsStoreActivity;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.yanzhenjie.a.h.n;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Earning coins: the daily sign-in, the day's tasks and the VIP card's daily coins. */
@RunWith(AppTestRunner.class)
public class EarnCoinsTest {

    @Test
    public void signingInAndClaimingTheSignTaskEarnCoins() {
        // The account starts at 1000 coins, so a sign-in's 100 coins shows as 1100.
        MallUi.login("13900005301");
        AppRunner app = new AppRunner(GetCoinActivity.class, null);
        assertTrue(app.runUntilText("每日签到", 10000));
        // The first tap opens the streak dialog; the reward is only claimed by the tap inside that
        // dialog.
        app.tap("签到");
        assertTrue(MallUi.runUntilDialogText(app, "已连续签到", 5000));
        MallUi.tapInDialog(app, "签到");
        assertTrue(MallUi.runUntilDialogText(app, "领取成功", 5000));
        assertTrue(app.runUntilText("已签到", 5000));
        assertTrue(app.runUntilText("1100", 5000));

        // A new screen reloads the tasks, where the sign-in task's reward of 50 can now be
        // claimed: 1100 + 50 = 1150.
        app = new AppRunner(GetCoinActivity.class, null);
        assertTrue(app.runUntilText("立即领取", 10000));
        app.run(1000);
        app.tap("立即领取");
        assertTrue(MallUi.runUntilDialogText(app, "获得50金币", 5000));
        assertTrue(app.runUntilText("已领取", 5000));
        assertTrue(app.runUntilText("1150", 5000));
    }

    /** The sign-in dialog closed before the server answers: the answer still counts, and nothing breaks. */
    @Test
    public void closingTheSignInDialogBeforeTheAnswerIsSafe() {
        MallUi.login("13900005304");
        AppRunner app = new AppRunner(GetCoinActivity.class, null);
        assertTrue(app.runUntilText("每日签到", 10000));
        app.tap("签到");
        assertTrue(MallUi.runUntilDialogText(app, "已连续签到", 5000));
        // The dialog is found by its tag; the text's own view is not clickable, so the loop climbs
        // to the nearest clickable parent.
        DialogFragment signed = (DialogFragment) ((FragmentActivity) app.current).getSupportFragmentManager().findFragmentByTag("signed");
        View sign = AppRunner.find(signed.getDialog().getWindow().getDecorView(), "签到");
        while (!sign.isClickable()) {
            sign = (View) sign.getParent();
        }
        sign.performClick();
        // Dismissing right after the click leaves the request running; its answer must still reach
        // the balance.
        signed.dismiss();
        assertTrue(app.runUntilText("1100", 10000));
    }

    @Test
    public void aVipCardGivesItsFirstDayCoinsAtOnceThenOneClaimADay() {
        String phone = "13900005302";
        MallUi.login(phone);
        AppRunner app = new AppRunner(GoodsStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GoodsStoreActivity.class).putExtra("from", 2));
        assertTrue(app.runUntilText("18.00", 10000));
        app.tap("18.00");
        MallUi.payWithAlipay(app, phone);
        // The dialog shows the card's 50000 a day, with six days left after the first.
        assertTrue(MallUi.dialogTexts(app).toString().contains("前每天领取50000(剩余6天)"));
        // The first day's coins come with the purchase, so the balance rises at once to 121000.
        assertTrue(app.runUntilText("121000", 5000));

        app = new AppRunner(GetCoinActivity.class, null);
        assertTrue(app.runUntilText("每日签到", 10000));
        // On the day of purchase the card has nothing left to claim, so its row is not shown.
        assertFalse(app.texts().contains("周卡会员"));

        AppTestRunner.server().passDay(phone);
        app = new AppRunner(GetCoinActivity.class, null);
        assertTrue(app.runUntilText("周卡会员", 10000));
        app.run(1000);
        app.tap("立即领取");
        assertTrue(MallUi.runUntilDialogText(app, "获得50000金币", 5000));
        // A day later one claim adds 50000: 121000 + 50000 = 171000, after which the row is hidden
        // again for that day.
        assertTrue(app.runUntilText("171000", 5000));
        app = new AppRunner(GetCoinActivity.class, null);
        assertTrue(app.runUntilText("每日签到", 10000));
        assertFalse(app.texts().contains("周卡会员"));
    }

    @Test
    public void signInsRunDayByDayWithDiamondsOnDayTwoAndOnceADay() {
        String phone = "13900005303";
        MallUi.login(phone);
        signIn(0);
        assertEquals(1000 + 100, GuessUtils.getTotalCoins(GuessUtils.getLocalUser()));

        AppRunner app = new AppRunner(GetCoinActivity.class, null);
        assertTrue(app.runUntilText("已签到", 10000));
        // Tapping the signed state opens no dialog, so a second sign-in is also tried straight on
        // the API to see its refusal.
        app.tap("已签到");
        assertTrue(MallUi.dialogTexts(app).isEmpty());
        final String[] refused = new String[1];
        ProjectApplication.getServerApi().sign(new NetWorkListener() {
            @Override
            public void onFailed(int what, n<String> response, int status, String message) {
                refused[0] = message;
            }
        });
        // Waits until the failure callback has set the message.
        assertTrue(MallUi.runUntil(app, () -> refused[0] != null, 10000));
        assertEquals("今天已经签到过了", refused[0]);

        AppTestRunner.server().passDay(phone);
        signIn(1);
        // Day two of the streak adds one diamond to the starting 10 and no coins, so the total
        // stays at 1100.
        assertEquals(10 + 1, GuessUtils.getLocalUser().getDiamonds());
        assertEquals(1000 + 100, GuessUtils.getTotalCoins(GuessUtils.getLocalUser()));

        // a day missed: the run starts again at day one
        AppTestRunner.server().passDay(phone);
        // Two passed days skip a day, so the streak shown starts again at 0 and the sign-in pays
        // 100 coins again.
        AppTestRunner.server().passDay(phone);
        signIn(0);
        assertEquals(1000 + 100 + 100, GuessUtils.getTotalCoins(GuessUtils.getLocalUser()));
    }

    /** Signs in from the earn-coins screen after a fresh start of the app, checking the days shown. */
    private static void signIn(int daysBefore) {
        AppRunner app = new AppRunner(GetCoinActivity.class, null);
        // the app re-reads the user when it starts (SplashActivity)
        GuessUtils.refreshUserInfo();
        // After passDay the user has to be re-read before the screen will offer a new sign-in, so
        // this waits until the local user is no longer marked signed.
        assertTrue(MallUi.runUntil(app, () -> !GuessUtils.getLocalUser().getIsSign(), 10000));
        app = new AppRunner(GetCoinActivity.class, null);
        assertTrue(app.runUntilText("每日签到", 10000));
        app.tap("签到");
        assertTrue(MallUi.runUntilDialogText(app, "已连续签到", 5000));
        // The third text in the dialog is the count of days already signed in a row.
        assertEquals(String.valueOf(daysBefore), MallUi.dialogTexts(app).get(2));
        MallUi.tapInDialog(app, "签到");
        assertTrue(MallUi.runUntilDialogText(app, "领取成功", 5000));
        // Waits until the local user is marked signed, so the caller's coin checks read the new
        // total.
        assertTrue(MallUi.runUntil(app, () -> GuessUtils.getLocalUser().getIsSign(), 10000));
    }
}
