/*
 * Robolectric tests for the basketball match detail screen, each driving the app through an
 * AppRunner and polling against wall-clock deadlines while the main looper runs. Each test first
 * calls open, which waits for the app style to leave the isVestApp state, asks
 * GuessUtils.openMatchDetail to start the screen, and takes the intent it produced so the screen
 * opens with exactly the extras the app would send. The text, row, clickRow and find helpers read
 * and tap views by id or by shown text, and clickRow routes taps on list rows through their
 * AdapterView so item listeners fire.
 */
package com.aldabex.maoyouzucai.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.aldabex.maoyouzucai.AppRunner;
import com.aldabex.maoyouzucai.AppTestRunner;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.util.GuessUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The basketball match detail (quarter scores, analysis, odds history, live stats, player stats, plans, betting). */
@RunWith(AppTestRunner.class)
public class BkMatchDetailTest {

    @Test
    public void basketballDetailShowsEveryPageAndTakesABet() {
        // The bet below needs a logged-in user, and the coin balance checked afterwards belongs to
        // this login.
        AppRunner.login("13900003002");
        // Sport 1 with match 200104, a match not yet started, so the betting page and the VS
        // header are both shown.
        AppRunner app = open(200104, 1);
        Activity detail = app.current;
        // the header first: the plays are listed again once it has the team names
        assertTrue(app.runUntilText("星河篮球联赛", 10000));
        // The play name is awaited separately because the plays are listed again once the header
        // has loaded.
        assertTrue(app.runUntilText("全场让分", 10000));
        assertTrue(app.texts().containsAll(Arrays.asList("飞星队", "VS", "铁骑队")));

        // bet 100 coins on the first handicap line
        assertTrue(app.runUntilText("1.90", 10000));
        assertTrue(app.tap("1.90"));
        assertTrue(app.tap("输入金币数"));
        // Taps the keypad digits 1, 0, 0 in that order to type a stake of 100.
        for (int key : new int[]{R.id.tv_1, R.id.tv_0, R.id.tv_0}) {
            app.current.findViewById(key).performClick();
        }
        app.run(200);
        // The expected return is the stake times the odds: 100 × 1.90 = 190.
        assertTrue(app.texts().contains("190"));
        assertTrue(app.tap("确定"));
        TextView orderCount = detail.findViewById(R.id.tv_order_count);
        long end = System.currentTimeMillis() + 10000;
        // The order count updates asynchronously after 确定, so the app runs in 200 ms steps until
        // it reads "1" or 10 s pass, and the assert after the loop reports a timeout.
        while (!"1".equals(orderCount.getText().toString()) && System.currentTimeMillis() < end) {
            app.run(200);
        }
        assertEquals("1", orderCount.getText().toString());
        // The 100-coin stake is taken from the local user's total, which must then read 900.
        assertEquals(900, GuessUtils.getTotalCoins(GuessUtils.getLocalUser()));

        assertTrue(app.tap("分析"));
        assertTrue(app.runUntilText("历史交锋", 10000));

        assertTrue(app.tap("赔率"));
        assertTrue(app.runUntilText("乙方公司", 10000));
        // A bookmaker row is a list item, so it is tapped through its AdapterView so that the odds
        // history screen opens.
        clickRow(app, "乙方公司");
        assertTrue(app.runUntil(BKOddsDetailActivity.class, 5000));
        assertTrue(app.runUntilText("19:20", 10000));
        app.current.finish();
        // app.current is pointed back at the detail by hand, so that later taps and text lookups
        // act on it and not on the finished odds screen.
        app.current = detail;

        // live: the text cast of team statistics, then the players
        assertTrue(app.tap("直播"));
        assertTrue(app.runUntilText("投篮命中", 10000));
        assertTrue(app.tap("球员数据"));
        assertTrue(app.runUntilText("高天宇", 10000));
        assertTrue(app.texts().contains("云龙队"));

        assertTrue(app.tap("推荐"));
        assertTrue(app.runUntilText("主队内线优势明显", 10000));
    }

    @Test
    public void scoreboardShowsThePeriodsPlayed() throws Exception {
        // third quarter: three quarters and the total, the fourth still empty
        AppRunner app = open(200101, 0);
        assertTrue(app.runUntilText("第三节", 10000));
        assertEquals(Arrays.asList("25", "20", "18", "", "63"), row(app, R.id.tv_home_score_1, R.id.tv_home_score_2,
                R.id.tv_home_score_3, R.id.tv_home_score_4, R.id.tv_home_total_score));
        assertEquals("05:32", text(app, R.id.tv_time));
        // the minute's refresh writes the quarters again (the third is blanked here to see it)
        ((TextView) app.current.findViewById(R.id.tv_home_score_3)).setText("");
        // Advances the main looper clock past one minute so that the timed refresh comes due.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        long end = System.currentTimeMillis() + 10000;
        while (!"18".equals(text(app, R.id.tv_home_score_3)) && System.currentTimeMillis() < end) {
            app.run(200);
        }
        assertEquals("18", text(app, R.id.tv_home_score_3));
        // a refresh that fails (the network down for that minute) says so and leaves the screen open
        Activity detail = app.current;
        ShadowToast.reset();
        // Runs the next minute's refresh with the network off; the toast and isFinishing checks
        // show the failure is reported without closing the screen.
        app.runOffline(Duration.ofSeconds(61), 2000);
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());

        // finished after overtime: the overtime column holds the fifth score
        app = open(200202, 0);
        assertTrue(app.runUntilText("完场", 10000));
        // After overtime the fourth-quarter column holds 21, the overtime column 10, and the total
        // column 103.
        assertEquals(Arrays.asList("21", "10", "103"), row(app, R.id.tv_home_score_4, R.id.tv_home_score_5, R.id.tv_home_total_score));
        assertEquals(Arrays.asList("27", "8", "104"), row(app, R.id.tv_guest_score_4, R.id.tv_guest_score_5, R.id.tv_guest_total_score));

        // finished in regular time: no overtime column
        app = open(200201, 0);
        assertTrue(app.runUntilText("完场", 10000));
        // isShown is used instead of visibility, so the check also fails while any ancestor is
        // hidden.
        assertFalse(app.current.findViewById(R.id.tv_home_score_5).isShown());
        assertEquals("102", text(app, R.id.tv_home_total_score));

        // played in halves: the second and fourth quarter columns are hidden
        app = open(200103, 0);
        assertTrue(app.runUntilText("上半场", 10000));
        assertFalse(app.current.findViewById(R.id.tv_home_score_2).isShown());
        assertFalse(app.current.findViewById(R.id.tv_home_score_4).isShown());
        assertEquals("38", text(app, R.id.tv_home_score_1));

        // not started: no scoreboard, "VS" and the start time
        app = open(200104, 0);
        assertTrue(app.runUntilText("飞星队", 10000));
        assertFalse(app.current.findViewById(R.id.ll_bifen_container).isShown());
        assertTrue(app.texts().contains("VS"));
        // Before the start, tv_type holds the start time in the form dd/dd dd:dd, for example
        // 05/12 19:30.
        assertTrue(text(app, R.id.tv_type).matches("\\d\\d/\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void unknownMatchClosesTheScreen() {
        // 200999 is an id the server does not know, so the screen should finish on its own with
        // the 数据不存在 toast.
        AppRunner app = open(200999, 0);
        long end = System.currentTimeMillis() + 10000;
        while (!app.current.isFinishing() && System.currentTimeMillis() < end) {
            app.run(200);
        }
        assertTrue(app.current.isFinishing());
        assertEquals("数据不存在", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the detail as the app does (GuessUtils.openMatchDetail): sport 1 opens the guess page. */
    private static AppRunner open(int matchId, int sport) {
        long end = System.currentTimeMillis() + 10000;
        // The app style arrives after startup, so the looper is advanced in 100 ms steps until
        // isVestApp turns false or 10 s pass; without this wait the detail could open in the wrong
        // style.
        while (GuessUtils.isVestApp() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Application application = RuntimeEnvironment.getApplication();
        GuessUtils.openMatchDetail(application, sport, matchId);
        // The application shadow records the started intent instead of launching it, so the intent
        // is taken here and handed to AppRunner.
        Intent intent = Shadows.shadowOf(application).getNextStartedActivity();
        return new AppRunner(BkMatchDetailActivity.class, intent);
    }

    private static String text(AppRunner app, int id) {
        return ((TextView) app.current.findViewById(id)).getText().toString();
    }

    /**
     * Returns the texts in the order the ids are given, so each assert compares columns position
     * by position.
     */
    private static java.util.List<String> row(AppRunner app, int... ids) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int id : ids) {
            out.add(text(app, id));
        }
        return out;
    }

    /** Taps the list row that shows the given text. */
    private static void clickRow(AppRunner app, String text) {
        View row = find(app.root(), text);
        // Climbs from the matched TextView to the ancestor that is a direct child of an
        // AdapterView, because only that view has an adapter position.
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        // performItemClick passes the row, its position and its item id to the list's item
        // listener, as a real tap would.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        app.run(300);
    }

    /**
     * Searches depth first in child order, skips hidden subtrees, matches trimmed text exactly,
     * and returns the first match or null.
     */
    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
