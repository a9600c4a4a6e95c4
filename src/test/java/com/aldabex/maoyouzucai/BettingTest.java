/*
 * Drives the guess screen through AppRunner against the shared test server and checks both what
 * the screen shows and what the server stored. Most tests log in with their own phone number, open
 * GuessMatchsActivity, pick cells, type a stake on the sheet's keypad, confirm, and then poll
 * until the shown balance or the server's open orders match. serverData sends the logged-in user's
 * token, so order counts cover only that test's user. A few tests build slip or input views
 * directly on a bare activity to check counts, labels and returns without the network. The helpers
 * at the end walk only views that are shown, so hidden tabs and closed dialogs never match an id
 * or a text.
 */
package com.aldabex.maoyouzucai;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldabex.maoyouzucai.activity.GuessMatchsActivity;
import com.aldabex.maoyouzucai.activity.MatchDetailActivity;
import com.aldabex.maoyouzucai.fragment.AtGroupFragment;
import com.aldabex.maoyouzucai.fragment.ScoresTest;
import com.aldabex.maoyouzucai.util.Combinatorics;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.NetworkHelper;
import com.aldabex.maoyouzucai.widget.ChuanGuanConfirmOrderView;
import com.aldabex.maoyouzucai.widget.ChuanGuanIputCoinsView;
import com.aldabex.maoyouzucai.widget.NormalConfirmOrderView;
import com.aldabex.maoyouzucai.widget.SelectableLinearLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Betting from the guess screen (in-play, pre-match, multiple, parlay) with coins and red packets. */
@RunWith(AppTestRunner.class)
public class BettingTest {

    /**
     * Index d holds the id of the keypad key for digit d. stake(root, 0, 1, 0, 0) therefore
     * presses 0, 1, 0, 0: the leading 0 leaves the input at 0 and the rest make 100, which is the
     * buyCoins the server reports.
     */
    private static final int[] KEYS = {R.id.tv_0, R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4,
            R.id.tv_5, R.id.tv_6, R.id.tv_7, R.id.tv_8, R.id.tv_9};

    @Test
    public void inPlayBetTakesCoinsAndServerHoldsTheOrder() {
        // Each test uses a distinct number, so it gets its own user, its own balance and its own
        // order list on the shared server.
        AppRunner app = openGuess("13900004001");
        // "900" is the starting 1000 coins, the balance shown in
        // stakeOverTheBalanceOrTheMaximumIsRefused, less the 100-coin stake.
        placeInPlayBet(app, "900");

        // The list has exactly one record because this user has placed only the one bet.
        JsonArray orders = serverData("order/query/not_finished").getAsJsonArray("records");
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0).getAsJsonObject();
        assertEquals(100, order.get("buyCoins").getAsInt());
        JsonObject game = order.getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(1000101, game.get("matchId").getAsInt());
        assertEquals("红星队 -0.5", game.get("select").getAsString()); // "-0.5|0" as sent, in the detail's words
        // These odds give the expected return of 92 checked in placeInPlayBet: 100 × 0.92.
        assertEquals(0.92, game.get("odds").getAsDouble(), 1e-9);
    }

    @Test
    public void preMatchSingleFromTheListTakesARedPacket() {
        AppRunner app = openGuess("13900004002");
        // get(0) takes the first visible list of this id, which is the pre-match list of the tab
        // shown at start.
        ListView matches = (ListView) shown(app.root(), R.id.lv_right_content).get(0);
        assertTrue(runUntilFirstHome(app, matches, "红星队")); // today's list
        assertTrue(app.texts().containsAll(Arrays.asList("按时间", "按联赛", "我的关注(0)")));
        ListView dates = (ListView) shown(app.root(), R.id.lv_left_tab).get(0);
        // Item 1 of the date list is passed with its own row view, as a real tap on that row would
        // be.
        dates.performItemClick(dates.getChildAt(1), 1, 1); // tomorrow
        assertTrue(runUntilFirstHome(app, matches, "蓝海队"));
        matches.getChildAt(0).performClick(); // 蓝海队 - 金沙队, not started
        assertTrue(app.runUntil(MatchDetailActivity.class, 10000));
        assertTrue(app.runUntilText("4.10", 10000));
        assertTrue(app.tap("4.10")); // 金沙队 wins
        // This stakes 100 coins.
        stake(app.root(), 0, 1, 0, 0);
        shown(app.root(), R.id.tv_select_rp).get(0).performClick();
        ListView packets = (ListView) app.root().findViewById(R.id.lv_rp_list);
        // Waits for the packet list to load; it fails if the list is still empty after 10 seconds.
        runUntilCount(app, packets, 10000);
        assertTrue(texts(packets).contains("满100可用"));
        // Picks the first packet; no row view is passed.
        packets.performItemClick(null, 0, 0);
        app.run(300);
        assertTrue(app.texts().contains("50金币抵扣红包"));
        shown(app.root(), R.id.ll_confirm_backed).get(0).performClick();
        assertTrue(app.runUntilText("挂单", 10000));
        // 950 = 1000 − (100 stake − 50 packet). runUntilCoins only waits and never fails, so the
        // next line does the checking.
        runUntilCoins(app, 950);
        assertEquals(950, GuessUtils.getTotalCoins(GuessUtils.getLocalUser()));

        JsonObject order = serverData("order/query/not_finished").getAsJsonArray("records").get(0).getAsJsonObject();
        assertEquals(100, order.get("buyCoins").getAsInt());
        assertEquals(0, order.get("couponType").getAsInt());
        assertEquals(50, order.get("couponReward").getAsInt());
        assertEquals("金沙队", order.getAsJsonArray("items").get(0).getAsJsonObject().get("select").getAsString());
    }

    @Test
    public void multipleBetsNeedTenCoinsThenMakeOneOrderEach() {
        AppRunner app = openGuess("13900004003");
        // Leaves the two-pick sheet open with one coin input per pick.
        View sheet = twoPickSheet(app);
        List<View> inputs = shown(sheet, R.id.tv_input_coin);
        assertEquals(2, inputs.size());
        inputs.get(0).performClick();
        // Only 5 is typed into the first input, which is below the minimum, so confirm is refused
        // with a toast.
        shown(sheet, KEYS[5]).get(0).performClick();
        shown(sheet, R.id.ll_confirm_backed).get(0).performClick();
        // Gives any order request time to reach the server before the check that none was made.
        app.run(2000);
        assertEquals("不能少于10", ShadowToast.getTextOfLatestToast());
        assertEquals(0, serverData("order/query/not_finished").getAsJsonArray("records").size());

        // The refused input keeps its 5, so this key makes it 50.
        shown(sheet, KEYS[0]).get(0).performClick(); // 50
        inputs.get(1).performClick();
        shown(sheet, KEYS[2]).get(0).performClick();
        shown(sheet, KEYS[0]).get(0).performClick(); // 20
        shown(sheet, R.id.ll_confirm_backed).get(0).performClick();
        // 930 = 1000 − 50 − 20, with both orders taken from the same balance.
        assertTrue(runUntilBalance(app, "930"));
        // One server order for each pick, not one for the sheet.
        assertEquals(2, serverData("order/query/not_finished").getAsJsonArray("records").size());
    }

    @Test
    public void stakeOverTheBalanceOrTheMaximumIsRefused() {
        AppRunner app = openGuess("13900004004");
        assertTrue(app.tap("滚球"));
        assertTrue(app.runUntilText("红星队", 10000));
        shown(app.root(), R.id.ll_bot_item_right).get(0).performClick(); // 低于 3.5 @1.00
        // Types 6, so the multiplier key on the next line makes it 6,000,000.
        stake(app.root(), 6);
        shown(app.root(), R.id.tv_baiwan).get(0).performClick(); // 6,000,000
        assertEquals("超过最大数量", ShadowToast.getTextOfLatestToast());
        // After the refusal the input is back to "0", so the next keys start from nothing.
        assertEquals("0", ((TextView) shown(app.root(), R.id.tv_input_coin).get(0)).getText().toString());

        shown(app.root(), KEYS[2]).get(0).performClick();
        // Typing 2 and then this key makes 2000.
        shown(app.root(), R.id.tv_qian).get(0).performClick(); // 2000 > 1000
        shown(app.root(), R.id.ll_confirm_backed).get(0).performClick();
        app.run(2000);
        // The refusal is found as a dialog fragment by its tag, and its text is read from its own
        // window.
        DialogFragment refusal = (DialogFragment) ((FragmentActivity) app.current).getSupportFragmentManager()
                .findFragmentByTag("balance_not_enough");
        assertNotNull(refusal);
        assertTrue(texts(refusal.getDialog().getWindow().getDecorView()).contains("余额不足"));
        // Neither the order list nor the shown balance has changed.
        assertEquals(0, serverData("order/query/not_finished").getAsJsonArray("records").size());
        assertEquals("1000", balance(app));
    }

    @Test
    public void parlayOverTwoMatchesWithRedPacketPaysTheStakeLessThePacket() {
        AppRunner app = openGuess("13900004005");
        View sheet = parlaySheet(app);
        List<String> shown = texts(sheet);
        assertTrue(shown.contains("2串1"));
        assertTrue(shown.contains("@1.55") && shown.contains("@3.35"));
        stake(sheet, 0, 1, 0, 0);
        // 100 × 1.55 × 3.35 = 519.25, shown without its fraction.
        assertTrue(texts(sheet).contains("519")); // 100 x 1.55 x 3.35
        shown(sheet, R.id.tv_select_rp).get(0).performClick();
        ListView packets = (ListView) sheet.findViewById(R.id.lv_rp_list);
        runUntilCount(app, packets, 10000);
        packets.performItemClick(null, 0, 0);
        app.run(300);
        shown(sheet, R.id.ll_confirm_backed).get(0).performClick();
        // 950 = 1000 − 100 stake + 50 packet.
        assertTrue(runUntilBalance(app, "950"));

        JsonObject order = serverData("order/query/not_finished").getAsJsonArray("records").get(0).getAsJsonObject();
        assertEquals(12, order.get("playType").getAsInt());
        // The sheet's "2串1" label is sent as "2x1".
        assertEquals("2x1", order.get("select").getAsString());
        assertEquals(100, order.get("buyCoins").getAsInt());
        assertEquals(50, order.get("couponReward").getAsInt());
        assertEquals(2, order.getAsJsonArray("items").size());
        JsonArray items = order.getAsJsonArray("items");
        // The items are compared as sets, so the test does not depend on the order the server
        // returns them in.
        assertEquals(new HashSet<>(Arrays.asList("雄狮队", "黑豹队")), new HashSet<>(Arrays.asList(
                items.get(0).getAsJsonObject().get("select").getAsString(), items.get(1).getAsJsonObject().get("select").getAsString())));
    }

    @Test
    public void parlayKeepsOnePickPerMatchAndAtLeastOneOption() {
        AppRunner app = openGuess("13900004006");
        assertTrue(app.tap("串关"));
        assertTrue(app.runUntilText("雄狮队", 10000));
        shown(app.root(), R.id.ll_left_item).get(0).performClick();   // 雄狮队 1.55
        // This is a second pick in the same match as the first.
        shown(app.root(), R.id.ll_middle_item).get(0).performClick(); // 平局, same match
        app.run(300);
        List<String> shown = app.texts();
        // The count is the text right after "已选" in tree order; it stays 1 because the new pick
        // replaced the first.
        assertEquals("1", shown.get(shown.indexOf("已选") + 1));
        assertFalse(shown(app.root(), R.id.ll_left_item).get(0).isSelected());

        ExpandableListView list = (ExpandableListView) shown(app.root(), R.id.elv_chuan_guan_container).get(0);
        // Group 1's cells only become visible, and so findable by shown, after it is expanded.
        list.collapseGroup(0);
        list.expandGroup(1);
        app.run(500);
        shown(app.root(), R.id.ll_right_item).get(0).performClick(); // 黑豹队
        app.run(300);
        assertTrue(app.tap("查看投注单"));
        View sheet = dialogRoot(app, "chuanguan_order_dialog");
        // @3.9 is on the sheet, so the draw pick is the one kept.
        assertTrue(texts(sheet).contains("@3.9")); // 平局 replaced 雄狮队
        // Tapping the only chosen option is refused with a toast, and the option stays on the
        // sheet.
        tapIn(sheet, "2串1"); // the only option chosen
        assertEquals("不能为0", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(sheet).contains("2串1"));
    }

    @Test
    public void parlayCountsAndOptionLabels() {
        // C(5,2) = 10 and A(5,2) = 5 × 4 = 20. C(2,3) is 0 because 3 cannot be chosen from 2, and
        // C(14,7) = 3432.
        assertEquals(10, Combinatorics.combination(5, 2));
        assertEquals(20, Combinatorics.arrangement(5, 2));
        assertEquals(0, Combinatorics.combination(2, 3));
        assertEquals(3432, Combinatorics.combination(14, 7));

        // The activity only serves as the context for the views built below.
        Activity activity = Robolectric.buildActivity(GuessMatchsActivity.class).setup().get();
        // The value is set on a static field before any input is built.
        ChuanGuanConfirmOrderView.optionCount = 3;
        // label, bets, expected return for 10 coins a bet on odds 2.0, 3.0 and 1.5
        Object[][] cases = {{"2串1", 30L, 135L}, {"3串1", 10L, 90L}, {"3串4", 40L, 225L}};
        // With odds 2.0, 3.0 and 1.5: "2串1" is the 3 pairs, so 30 coins and a return of 10 × (6 +
        // 3 + 4.5) = 135. "3串1" is the one triple, so 10 coins and 10 × 9 = 90. "3串4" is the 3
        // pairs plus the triple, so 40 coins and 135 + 90 = 225.
        for (Object[] c : cases) {
            ChuanGuanIputCoinsView input = new ChuanGuanIputCoinsView(activity);
            input.setOddsData(Arrays.asList(2.0, 3.0, 1.5));
            input.setOption((String) c[0]);
            // Keys 1 then 0 set 10 coins for each bet.
            input.findViewById(R.id.tv_1).performClick();
            input.findViewById(R.id.tv_0).performClick();
            assertEquals(c[0], input.getPlayType());
            assertEquals(10, input.getSingleBackedCoins());
            assertEquals(c[1], input.getBackedCoins());
            assertEquals(c[2], input.getPreCoins());
        }
    }

    /** A handicap that moves while on the slip keeps its sign: home shows the new line, away its opposite. */
    @Test
    public void aMovedHandicapKeepsItsSignOnTheSlip() throws Exception {
        Activity activity = Robolectric.buildActivity(GuessMatchsActivity.class).setup().get();
        NormalConfirmOrderView slip = new NormalConfirmOrderView(activity);
        HashMap<String, SelectableLinearLayout> orders = new HashMap<>();
        // Builds four options keyed "type_side" for types 2 and 6. Side 0 is home and side 1 is
        // away, and each carries the same home and away names.
        for (int type : new int[]{2, 6}) {
            for (int side = 0; side < 2; side++) {
                SelectableLinearLayout option = new SelectableLinearLayout(activity);
                option.type = type;
                option.title = "-0.5|" + side;
                option.subtitle = "雄狮队";
                option.code = "青龙队";
                option.weight = 1.9;
                orders.put(type + "_" + side, option);
            }
        }
        slip.setOrders(orders, true, 0);
        // Both play types move from -0.5 to a line of -1.
        slip.updateFromPlayList(NetworkHelper.parsePlayList(new JSONArray("[{playType:2,desc:'让球',oddsList:[{handicap:'-1',odds:'1.8,2.0'}]},"
                + "{playType:6,desc:'半场让球',oddsList:[{handicap:'-1',odds:'1.8,2.0'}]}]")));
        for (int type : new int[]{2, 6}) {
            // The home side shows its name plus the new line, and the away side shows its name
            // plus the line's opposite.
            assertEquals("雄狮队-1", orders.get(type + "_0").label);
            assertEquals("青龙队+1", orders.get(type + "_1").label);
        }
    }

    /** Closing the second row of five-pick options takes its bets off the slip, not only its highlights. */
    @Test
    public void closingTheFivePickOptionsDropsTheirBets() {
        Activity activity = Robolectric.buildActivity(GuessMatchsActivity.class).setup().get();
        ChuanGuanConfirmOrderView slip = new ChuanGuanConfirmOrderView(activity);
        HashMap<String, SelectableLinearLayout> picks = new HashMap<>();
        // Five picks on the parlay slip, each at odds 2.0.
        for (int i = 0; i < 5; i++) {
            SelectableLinearLayout pick = new SelectableLinearLayout(activity);
            pick.type = 1;
            pick.weight = 2.0;
            picks.put("pick" + i, pick);
        }
        slip.setContent(picks);
        ViewGroup inputs = slip.findViewById(R.id.ll_input_container);
        // Two option buttons give two input rows.
        slip.findViewById(R.id.options_no4).performClick();
        slip.findViewById(R.id.options_no1).performClick();
        assertEquals(2, inputs.getChildCount());
        // Closing an option must also remove its input row.
        slip.findViewById(R.id.options_no6).performClick();
        assertEquals(1, inputs.getChildCount());
    }

    /** The guess screen made anew (the screen turned) shows one match list, the restored one. */
    @Test
    public void recreatedGuessScreenShowsOneList() {
        ActivityController<GuessMatchsActivity> guess = Robolectric.buildActivity(GuessMatchsActivity.class).setup();
        // Only one fragment in the container may stay unhidden after the screen is made again.
        guess.recreate();
        assertEquals(1, AppRunner.shownFragments(guess.get(), R.id.fl_container));
    }

    /** A cell picked on one match and then, in the same row reused for the next match, keeps both bets apart; basketball too. */
    @Test
    public void aReusedRowKeepsEachPickApart() {
        // Logs in once; each pass of the loop then opens a fresh screen for sport 0 or sport 1
        // with the same user.
        AppRunner.login("13900004011");
        String[][] teams = {{"红星队", "金沙队"}, {"云龙队", "金狮队"}};
        for (int sport = 0; sport < 2; sport++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuessMatchsActivity.class)
                    .putExtra("type_position", sport).putExtra("position", 1);
            AppRunner app = new AppRunner(GuessMatchsActivity.class, intent);
            assertTrue(app.runUntilText(teams[sport][1], 10000));
            ListView list = (ListView) shown(app.root(), R.id.lv_gunqiu_container).get(0);
            // Builds a row for item 0 outside the list and picks its cell.
            View row = list.getAdapter().getView(0, null, list);
            row.findViewById(R.id.ll_top_item_left).performClick();
            // Rebinds that same row view to item 1, as a scrolling list would reuse it, and picks
            // again. The sheet must then name a team from each match.
            list.getAdapter().getView(1, row, list);
            row.findViewById(R.id.ll_top_item_left).performClick();
            app.run(300);
            assertTrue(app.tap("查看投注单"));
            String sheet = texts(dialogRoot(app, "botOrder")).toString();
            assertTrue(sheet, sheet.contains(teams[sport][0]) && sheet.contains(teams[sport][1]));
        }
    }

    /** The screen made anew (turned) with a bet sheet open brings the sheet back empty, and it closes. */
    @Test
    public void sheetsBroughtBackByARecreatedScreenClose() {
        AppRunner.login("13900004012");
        ActivityController<GuessMatchsActivity> guess = Robolectric.buildActivity(GuessMatchsActivity.class).setup();
        // The runner follows the controller's activity because the test recreates it through the
        // controller.
        AppRunner app = new AppRunner(guess.get());
        twoPickSheet(app);
        guess.recreate();
        // After recreate the controller holds a new activity; the runner only follows started
        // activities, so it is pointed at the new one by hand.
        app.current = guess.get();
        // The sheet that came back with the recreated screen is closed by its delete-all control,
        // and its fragment must then be gone.
        shown(dialogRoot(app, "botOrder"), R.id.tv_delete_all).get(0).performClick();
        app.run(300);
        assertNull(guess.get().getSupportFragmentManager().findFragmentByTag("botOrder"));

        parlaySheet(app);
        guess.recreate();
        app.current = guess.get();
        shown(dialogRoot(app, "chuanguan_order_dialog"), R.id.tv_delete_all).get(0).performClick();
        app.run(300);
        assertNull(guess.get().getSupportFragmentManager().findFragmentByTag("chuanguan_order_dialog"));
    }

    /** By league: a filter that leaves no league empties the list, and a later one shows its league again. */
    @Test
    public void byLeagueListComesBackAfterAnEmptyFilter() {
        AppRunner app = openGuess("13900004013");
        assertTrue(app.tap("按联赛"));
        assertTrue(app.runUntilText("北原冠军联赛", 10000));
        View dialog = leagueFilter(app);
        // tapIn here comes from another test class and takes the runner as well as the dialog.
        ScoresTest.tapIn(app, dialog, "反选");
        ScoresTest.tapIn(app, dialog, "确定");
        View leagues = byLeagueTab(app).findViewById(R.id.lv_left_tab);
        // With no league left, the league list is no longer shown.
        assertFalse(leagues.isShown());
        dialog = leagueFilter(app);
        ScoresTest.tapIn(app, dialog, "反选");
        // After this round only 北原冠军联赛 is chosen, so the list shows it again and not the other
        // league.
        ScoresTest.tapIn(app, dialog, "北原冠军联赛");
        ScoresTest.tapIn(app, dialog, "确定");
        assertTrue(leagues.isShown());
        assertTrue(texts(leagues).contains("北原冠军联赛"));
        assertFalse(texts(leagues).contains("东岳超级联赛"));
    }

    // ------------------------------------------------------------------ steps

    /** Opens the league filter of the pre-match lists and waits for its leagues. */
    private static View leagueFilter(AppRunner app) {
        // Opens the filter, then polls up to 10 seconds until the dialog lists its leagues.
        // dialogRoot asserts that the dialog exists, so a filter that never opens fails on the
        // first pass instead of timing out.
        shown(app.root(), R.id.tl_before_filter).get(0).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            app.run(200);
            View dialog = dialogRoot(app, "filter_dialog");
            if (texts(dialog).contains("北原冠军联赛")) {
                return dialog;
            }
        }
        throw new AssertionError("no league filter");
    }

    private static View byLeagueTab(AppRunner app) {
        // The pre-match fragment is looked up by the tag "ft_0", and the by-league tab is its
        // AtGroupFragment child.
        Fragment before = ((FragmentActivity) app.current).getSupportFragmentManager().findFragmentByTag("ft_0");
        for (Fragment child : before.getChildFragmentManager().getFragments()) {
            if (child instanceof AtGroupFragment) {
                return child.getView();
            }
        }
        throw new AssertionError("no by-league tab");
    }

    /** Logs in and opens the guess screen. */
    static AppRunner openGuess(String phone) {
        // The login runner is dropped; the logged-in user stays available through GuessUtils, so
        // the new screen starts logged in.
        AppRunner.login(phone);
        assertNotNull(GuessUtils.getLocalUser());
        AppRunner app = new AppRunner(GuessMatchsActivity.class, null);
        app.run(500);
        return app;
    }

    /** Places an in-play bet of 100 coins on 红星队 -0.5 @0.92 and waits for the balance. */
    static void placeInPlayBet(AppRunner app, String balanceAfter) {
        assertTrue(app.tap("滚球"));
        assertTrue(app.runUntilText("红星队", 10000));
        // The first visible home-handicap cell belongs to the first in-play match.
        shown(app.root(), R.id.ll_top_item_left).get(0).performClick();
        stake(app.root(), 0, 1, 0, 0);
        // 92 = 100 × 0.92.
        assertTrue(app.texts().contains("92")); // expected return
        shown(app.root(), R.id.ll_confirm_backed).get(0).performClick();
        assertTrue(runUntilBalance(app, balanceAfter));
    }

    /** On the in-play tab, picks the home handicap of the first two matches and opens their sheet. */
    private static View twoPickSheet(AppRunner app) {
        assertTrue(app.tap("滚球"));
        assertTrue(app.runUntilText("金沙队", 10000));
        // The first two visible cells belong to the first two matches, one pick each.
        List<View> slots = shown(app.root(), R.id.ll_top_item_left);
        slots.get(0).performClick();
        slots.get(1).performClick();
        app.run(300);
        assertTrue(app.tap("查看投注单"));
        return dialogRoot(app, "botOrder");
    }

    /** On the parlay tab, picks 雄狮队 (match 1) and 黑豹队 (match 2) and opens the parlay sheet. */
    private static View parlaySheet(AppRunner app) {
        assertTrue(app.tap("串关"));
        assertTrue(app.runUntilText("雄狮队", 10000));
        shown(app.root(), R.id.ll_left_item).get(0).performClick();
        ExpandableListView list = (ExpandableListView) shown(app.root(), R.id.elv_chuan_guan_container).get(0);
        list.collapseGroup(0);
        list.expandGroup(1);
        app.run(500);
        shown(app.root(), R.id.ll_right_item).get(0).performClick();
        app.run(300);
        assertTrue(app.tap("查看投注单"));
        return dialogRoot(app, "chuanguan_order_dialog");
    }

    /**
     * Polls the first visible row's home-name view every 100 ms for up to 10 seconds, and returns
     * whether it showed the team.
     */
    private static boolean runUntilFirstHome(AppRunner app, ListView matches, String team) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            View row = matches.getChildAt(0);
            if (row != null && team.equals(((TextView) row.findViewById(R.id.tv_right_content_top_name)).getText().toString())) {
                return true;
            }
            app.run(100);
        }
        return false;
    }

    /** Opens the first visible coin input and types the digits on its keyboard. */
    static void stake(View root, int... digits) {
        // Clicks the coin input first so its keypad shows; the keys are only searched among shown
        // views.
        shown(root, R.id.tv_input_coin).get(0).performClick();
        for (int digit : digits) {
            shown(root, KEYS[digit]).get(0).performClick();
        }
    }

    static View dialogRoot(AppRunner app, String tag) {
        // Runs the looper first so a dialog shown by the last tap has been added before the
        // lookup. The tag is the assertion message when the dialog is missing.
        app.run(500);
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) app.current).getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog.getDialog().getWindow().getDecorView();
    }

    static String balance(AppRunner app) {
        return ((TextView) app.current.findViewById(R.id.tv_mine_balance)).getText().toString();
    }

    /**
     * The shown text is compared as a whole string, so "930" must match exactly. Polls for up to
     * 10 seconds.
     */
    static boolean runUntilBalance(AppRunner app, String coins) {
        long end = System.currentTimeMillis() + 10000;
        while (!coins.equals(balance(app)) && System.currentTimeMillis() < end) {
            app.run(100);
        }
        return coins.equals(balance(app));
    }

    private static void runUntilCoins(AppRunner app, long coins) {
        long end = System.currentTimeMillis() + 10000;
        // Waits on the coins stored for the local user, not the shown text, and gives up after 10
        // seconds without failing.
        while (GuessUtils.getTotalCoins(GuessUtils.getLocalUser()) != coins && System.currentTimeMillis() < end) {
            app.run(100);
        }
    }

    private static void runUntilCount(AppRunner app, ListView list, long millis) {
        long end = System.currentTimeMillis() + millis;
        // Waits while the adapter is empty, runs 300 ms more once it is not, and fails if it is
        // still empty.
        while (list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            app.run(100);
        }
        app.run(300);
        assertTrue(list.getAdapter().getCount() > 0);
    }

    /** The "data" of the logged-in user's answer on an API path, read from the stand-in server. */
    static JsonObject serverData(String path) {
        try {
            // The path is appended to the server's base URL. This needs a logged-in user, or
            // getToken is called on null.
            HttpURLConnection connection = (HttpURLConnection) new URL(AppTestRunner.server().baseUrl() + path).openConnection();
            connection.setRequestProperty("token", GuessUtils.getLocalUser().getToken());
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
                // The "\\A" delimiter makes next() return the whole body at once.
                JsonObject reply = new JsonParser().parse(scanner.useDelimiter("\\A").next()).getAsJsonObject();
                // The JSON status field must be 200, whatever the HTTP status.
                assertEquals(200, reply.get("status").getAsInt());
                return reply.getAsJsonObject("data");
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Visible views with the id, in tree order. */
    static List<View> shown(View root, int id) {
        List<View> out = new ArrayList<>();
        // The root itself is checked too, and a match does not stop the search below it.
        collect(root, id, out);
        return out;
    }

    private static void collect(View view, int id, List<View> out) {
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, out);
            }
        }
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        addTexts(root, out);
        return out;
    }

    private static void addTexts(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        // Texts are trimmed, and blank ones are skipped.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            out.add(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                addTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Clicks the first visible text view showing the words inside root. */
    static void tapIn(View root, String words) {
        View found = findText(root, words);
        assertNotNull(words, found);
        // Only the found view is clicked and the looper is not run, unlike AppRunner.tap, which
        // climbs to a clickable parent and then runs for 300 ms.
        found.performClick();
    }

    private static View findText(View view, String words) {
        if (!view.isShown()) {
            return null;
        }
        // Only a whole trimmed text matches; the first match in tree order wins.
        if (view instanceof TextView && words.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), words);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
