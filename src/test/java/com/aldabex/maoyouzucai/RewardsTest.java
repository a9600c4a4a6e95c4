/*
 * Checks the red packet, balance record, ranking and campaign screens for a freshly logged-in
 * user, and the order of balance records after sign-ins. Screens open as new AppRunner instances
 * and are waited on by their texts; ranking details and campaigns appear in dialogs read through
 * MallUi. sign calls the sign-in API directly and runs the app until the reply arrives. The
 * server's passDay moves the phone to a new day, so the second sign-in counts as that day's.
 */
package com.aldabex.maoyouzucai;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.aldabex.maoyouzucai.activity.ActivitiesListActivity;
import com.aldabex.maoyouzucai.activity.BalanceRecordActivity;
import com.aldabex.maoyouzucai.activity.GuessMatchsActivity;
import com.aldabex.maoyouzucai.activity.HomePageActivity;
import com.aldabex.maoyouzucai.activity.RankingListActivity;
import com.aldabex.maoyouzucai.activity.RedPacketActivity;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.yanzhenjie.a.h.n;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Red packets, balance records, ranking lists with a user's details, campaigns. */
@RunWith(AppTestRunner.class)
public class RewardsTest {

    @Test
    public void redPacketsBalanceRankingAndCampaignsShowTheUsersOwn() {
        MallUi.login("13900005401");
        AppRunner app = new AppRunner(RedPacketActivity.class, null);
        assertTrue(app.runUntilText("满500可用", 10000));
        // The packet types and thresholds are listed together once the first threshold has loaded.
        assertTrue(app.texts().containsAll(Arrays.asList("抵扣红包", "加奖红包", "满1000可用", "满100可用")));

        app = new AppRunner(BalanceRecordActivity.class, null);
        assertTrue(app.runUntilText("新用户奖励", 10000));
        // The new-user reward of 1000 coins appears on the coin tab.
        assertTrue(app.texts().contains("1000"));
        app.tap("钻石");
        // Copied to a local for the lambda, since app is reassigned later.
        AppRunner records = app;
        assertTrue(MallUi.runUntil(app, () -> records.texts().contains("10"), 10000));

        app = new AppRunner(RankingListActivity.class, null);
        assertTrue(app.runUntilText("追风少年", 10000));
        // The list includes the logged-in user, whose name carries the phone's last four digits.
        assertTrue(app.texts().contains("球迷5401"));
        // tapRow fires the list's item click; the detail dialog then shows this player's 9860000.
        assertTrue(MallUi.tapRow(app, "追风少年"));
        assertTrue(MallUi.runUntilDialogText(app, "9860000", 5000));

        app = new AppRunner(ActivitiesListActivity.class, null);
        assertTrue(app.runUntilText("注册即送金币，竞猜赢好礼", 10000));
        app.tap("去看看");
        assertTrue(app.runUntil(GuessMatchsActivity.class, 5000));
    }

    @Test
    public void eachRankingShowsItsOwnListAndDetails() {
        MallUi.login("13900005402");
        AppRunner app = new AppRunner(RankingListActivity.class, null);
        assertTrue(app.runUntilText("9860000", 10000));
        app.tap("盈利榜");
        assertTrue(app.runUntilText("1280000", 5000));
        assertTrue(app.texts().contains("盈利数"));
        // Switching ranking replaces the list instead of adding to it.
        assertFalse(app.texts().contains("9860000"));
        assertTrue(MallUi.tapRow(app, "追风少年"));
        // The detail dialog follows the chosen ranking.
        assertTrue(MallUi.runUntilDialogText(app, "1280000", 5000));
        // The dialog is closed before the next tab is tapped.
        MallUi.tapInDialog(app, "×");
        app.tap("回报率榜");
        assertTrue(app.runUntilText("86%", 5000));
        assertFalse(app.texts().contains("1280000"));
    }

    @Test
    public void balanceRecordsKeepCoinsAndDiamondsApartNewestFirst() {
        String phone = "13900005403";
        MallUi.login(phone);
        AppRunner app = new AppRunner(BalanceRecordActivity.class, null);
        sign(app);
        // Without a new day between them, the second sign-in would fall on the same day as the
        // first.
        AppTestRunner.server().passDay(phone);
        sign(app);

        app = new AppRunner(BalanceRecordActivity.class, null);
        assertTrue(app.runUntilText("签到奖励", 10000));
        List<String> coins = app.texts();
        // Newest first: the sign-in rows sit above the new-user reward; indexOf gives -1 for a
        // missing text, which fails this check.
        assertTrue(coins.indexOf("签到奖励") < coins.indexOf("新用户奖励"));
        // The coin tab shows the 100-coin sign-in reward and never the diamond amount 1.
        assertTrue(coins.contains("100"));
        assertFalse(coins.contains("1"));
        app.tap("钻石");
        AppRunner records = app;
        assertTrue(MallUi.runUntil(app, () -> records.texts().contains("10"), 10000));
        List<String> diamonds = app.texts();
        assertTrue(diamonds.indexOf("签到奖励") < diamonds.indexOf("新用户奖励"));
        // The diamond tab shows the sign-in's 1 and the new user's 10, but no coin amount.
        assertTrue(diamonds.containsAll(Arrays.asList("1", "10")));
        assertFalse(diamonds.contains("100"));
    }

    @Test
    public void campaignPopUpsOnHomeOpenTheirPageThenTheSignInPromptFollows() {
        MallUi.login("13900005404");
        AppRunner app = new AppRunner(HomePageActivity.class, null);
        // Kept so that the checks can return to home after the campaign page opens.
        Activity home = app.current;
        assertTrue(MallUi.runUntilDialogText(app, "立即参与", 5000));
        ViewPager pages = (ViewPager) MallUi.dialog(app, "activitys").findViewById(R.id.vp_imgs);
        // Two campaigns share the one pop-up.
        assertEquals(2, pages.getAdapter().getCount());
        // Pages are turned forward and back before joining.
        pages.setCurrentItem(1);
        app.run(300);
        pages.setCurrentItem(0);
        app.run(300);
        MallUi.tapInDialog(app, "立即参与");
        assertTrue(app.runUntil(GuessMatchsActivity.class, 5000));
        // Points the runner back at home, whose dialogs are the ones read next.
        app.current = home;
        assertTrue(MallUi.runUntilDialogText(app, "已连续签到", 5000));
        // By the time the sign-in prompt shows, the campaign dialog is gone.
        assertFalse(MallUi.dialogTexts(app).contains("立即参与"));
    }

    private static void sign(AppRunner app) {
        // A mutable flag the anonymous listener can set; a failure shows only as a timeout.
        final boolean[] done = new boolean[1];
        ProjectApplication.getServerApi().sign(new NetWorkListener() {
            @Override
            public void onSucceedString(int what, String data) {
                done[0] = true;
            }

            @Override
            public void onFailed(int what, n<String> response, int status, String message) {
            }
        });
        long end = System.currentTimeMillis() + 5000;
        while (!done[0] && System.currentTimeMillis() < end) {
            app.run(100);
        }
        assertTrue(done[0]);
    }
}
