package com.aldabex.maoyouzucai.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.aldabex.maoyouzucai.AppRunner;
import com.aldabex.maoyouzucai.AppTestRunner;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.flyco.tablayout.SegmentTabLayout;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The football match detail (score header, analysis, odds and their history, live, plans, betting). */
@RunWith(AppTestRunner.class)
public class MatchDetailTest {

    @Test
    public void footballDetailShowsEveryPageAndTakesABet() {
        AppRunner.login("13900003001");
        AppRunner app = open(1000104, 1);
        Activity detail = app.current;
        // the header first: the plays are listed again once it has the team names
        assertTrue(app.runUntilText("北原冠军联赛", 10000));
        assertTrue(app.runUntilText("全场胜平负", 10000));
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("雄狮队", "VS", "青龙队")));

        // bet 100 coins on the home win
        assertTrue(app.runUntilText("1.85", 10000));
        assertTrue(app.tap("1.85"));
        assertTrue(app.tap("输入金币数"));
        press(app, R.id.tv_1, R.id.tv_0, R.id.tv_0);
        assertTrue(app.texts().contains("185"));
        assertTrue(app.tap("确定"));
        TextView orderCount = detail.findViewById(R.id.tv_order_count);
        long end = System.currentTimeMillis() + 10000;
        while (!"1".equals(orderCount.getText().toString()) && System.currentTimeMillis() < end) {
            app.run(200);
        }
        assertEquals("1", orderCount.getText().toString());
        assertEquals(900, GuessUtils.getTotalCoins(GuessUtils.getLocalUser()));

        assertTrue(app.tap("分析"));
        assertTrue(app.runUntilText("历史交锋", 10000));

        // one bookmaker's odds history
        assertTrue(app.tap("赔率"));
        assertTrue(app.runUntilText("甲方公司", 10000));
        clickRow(app, "甲方公司");
        assertTrue(app.runUntil(OddsDetailActivity.class, 5000));
        assertTrue(app.runUntilText("20:05", 10000));
        assertTrue(app.texts().contains("50.0%"));
        app.current.finish();
        app.current = detail;

        assertTrue(app.tap("直播"));
        assertTrue(app.runUntilText("技术统计", 10000));
        // a substitution shows both players
        assertTrue(app.texts().containsAll(java.util.Arrays.asList("赵振华", "孙立新")));
        assertTrue(app.tap("推荐"));
        assertTrue(app.runUntilText("强弱分明，主队主场拿分", 10000));
    }

    @Test
    public void headerFollowsTheMatchState() throws Exception {
        // in play: both scores, the half-time score and the minute
        AppRunner app = open(1000101, 0);
        assertTrue(app.runUntilText("(半场 1:0)", 10000));
        List<String> texts = app.texts();
        assertTrue(texts.containsAll(java.util.Arrays.asList("67'", "红星队", "2", ":", "1", "蓝海队")));
        assertFalse(app.current.findViewById(R.id.tv_order_count).isShown());
        // a minute's refresh that fails (the network down) says so and leaves the screen open
        ShadowToast.reset();
        app.runOffline(Duration.ofSeconds(61), 2000);
        assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        assertFalse(app.current.isFinishing());

        // in play without a half-time score: none shown
        app = open(1000103, 0);
        assertTrue(app.runUntilText("猛虎队", 10000));
        assertFalse(app.current.findViewById(R.id.tv_half_score).isShown());

        // not started: scores hidden, "VS", and the kick-off "MM/dd HH:mm" written as "MM月dd日 HH:mm"
        app = open(1000104, 0);
        assertTrue(app.runUntilText("雄狮队", 10000));
        assertTrue(app.texts().contains("VS"));
        assertFalse(app.current.findViewById(R.id.tv_home_score).isShown());
        String time = ((TextView) app.current.findViewById(R.id.tv_time)).getText().toString();
        assertTrue(time, time.matches("\\d\\d月\\d\\d日 \\d\\d:\\d\\d"));
    }

    @Test
    public void missingOrUnknownMatchClosesTheScreen() {
        waitForAppStyle();
        // finishing in onCreate, the screen is never resumed (as on a device)
        Activity missing = Robolectric.buildActivity(MatchDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MatchDetailActivity.class)).create().get();
        assertTrue(missing.isFinishing());
        assertEquals("数据异常", ShadowToast.getTextOfLatestToast());

        AppRunner app = open(1000999, 0);
        long end = System.currentTimeMillis() + 10000;
        while (!app.current.isFinishing() && System.currentTimeMillis() < end) {
            app.run(200);
        }
        assertTrue(app.current.isFinishing());
        assertEquals("数据不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oddsRowsOpenTheirOwnBookmaker() {
        AppRunner app = open(1000104, 0);
        Activity detail = app.current;
        assertTrue(app.tap("赔率"));
        assertTrue(app.runUntilText("百家欧赔", 10000));
        // the all-bookmakers row heads the European list and opens nothing
        clickRow(app, "百家欧赔");
        app.run(300);
        assertTrue(app.current == detail);
        assertNull(Shadows.shadowOf(detail).getNextStartedActivity());

        // on the Asian list there is no such row: the second row is still the second bookmaker
        assertTrue(app.tap("亚赔"));
        assertTrue(app.runUntilText("半/一", 10000));
        clickRow(app, "乙方公司");
        assertTrue(app.runUntil(OddsDetailActivity.class, 5000));
        assertTrue(app.runUntilText("19:55", 10000));
        TextView selected = find(app.root(), "乙方公司");
        assertEquals(app.current.getResources().getColor(R.color.colorOrange_FF6), selected.getCurrentTextColor());
        assertFalse(app.current.findViewById(R.id.ll_his_container).isShown());
    }

    @Test
    public void guessPageTabsAndOrderEntry() {
        // before kick-off the guess page has its hot and score tabs, and the order entry while nothing is picked
        AppRunner app = open(1000104, 1);
        assertTrue(app.runUntilText("全场胜平负", 10000));
        View orders = app.current.findViewById(R.id.rl_orders);
        assertTrue(orders.isShown());
        assertTrue(app.tap("比分"));
        assertTrue(app.runUntilText("0~1球", 10000));
        assertTrue(app.texts().contains("2~3球"));
        // back from another screen, the score tab is still the one lit
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(app.current);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(app.current);
        app.run(300);
        assertEquals(1, ((SegmentTabLayout) app.current.findViewById(R.id.stl_tabs)).getCurrentTab());
        assertTrue(app.tap("0~1球"));
        assertFalse(orders.isShown());
        assertTrue(app.texts().contains("投注单"));
        assertTrue(app.tap("0~1球"));
        assertTrue(orders.isShown());
        assertTrue(app.tap("分析"));
        assertFalse(orders.isShown());

        // in play the guess page has no tabs
        app = open(1000101, 1);
        assertTrue(app.runUntilText("全场胜平负", 10000));
        assertTrue(app.runUntilText("红星队", 10000));
        assertFalse(app.current.findViewById(R.id.stl_tabs).isShown());
    }

    /** Live data that answers after the match screen has closed is dropped without a crash. */
    @Test
    public void liveAnswerAfterLeavingIsDropped() throws Exception {
        AppRunner app = open(1000104, 1);
        assertTrue(app.runUntilText("全场胜平负", 10000));
        ((ViewPager) app.current.findViewById(R.id.vp_container)).setCurrentItem(2);
        Thread.sleep(500);
        android.app.Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(app.current);
        instrumentation.callActivityOnStop(app.current);
        instrumentation.callActivityOnDestroy(app.current);
        for (int i = 0; i < 20; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(app.current.isDestroyed());
    }

    /** Opens the detail as the app does (GuessUtils.openMatchDetail): sport 1 opens the guess page. */
    private static AppRunner open(int matchId, int sport) {
        waitForAppStyle();
        Application application = RuntimeEnvironment.getApplication();
        GuessUtils.openMatchDetail(application, sport, matchId);
        Intent intent = Shadows.shadowOf(application).getNextStartedActivity();
        return new AppRunner(MatchDetailActivity.class, intent);
    }

    /** The app style (full build, five pages) arrives from the server after the application starts. */
    private static void waitForAppStyle() {
        long end = System.currentTimeMillis() + 10000;
        while (GuessUtils.isVestApp() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static void press(AppRunner app, int... keys) {
        for (int key : keys) {
            app.current.findViewById(key).performClick();
        }
        app.run(200);
    }

    /** Taps the list row that shows the given text. */
    private static void clickRow(AppRunner app, String text) {
        View row = find(app.root(), text);
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        app.run(300);
    }

    private static TextView find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
