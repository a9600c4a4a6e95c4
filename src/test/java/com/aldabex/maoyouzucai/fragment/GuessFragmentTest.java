/*
 * Drives the home screen's guess tab through AppRunner under Robolectric and checks both what the
 * dashboard shows and which screen each tap asks for. Every tap that leaves the screen is preceded
 * by a fresh home(), which closes earlier screens and waits for the dashboard data, so each check
 * starts from a loaded dashboard. Tap targets are located by their visible text: find walks shown
 * views, clickedDetail climbs to the nearest ancestor with a click listener, and collect gathers a
 * dialog's texts. Detail screens are either followed through the looper or built directly from the
 * Intent the tap recorded.
 */
package com.aldabex.maoyouzucai.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldabex.maoyouzucai.AppRunner;
import com.aldabex.maoyouzucai.AppTestRunner;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.activity.BkMatchDetailActivity;
import com.aldabex.maoyouzucai.activity.BonusCenterActivity;
import com.aldabex.maoyouzucai.activity.EntertainmentActivity;
import com.aldabex.maoyouzucai.activity.GuessMatchsActivity;
import com.aldabex.maoyouzucai.activity.HomePageActivity;
import com.aldabex.maoyouzucai.activity.LoginActivity;
import com.aldabex.maoyouzucai.activity.MatchDetailActivity;
import com.aldabex.maoyouzucai.activity.RankingListActivity;
import com.aldabex.maoyouzucai.util.GuessUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The guess dashboard, the home's guess tab (banners, winners, hot matches, goods, ranking, reward Q&A). */
@RunWith(AppTestRunner.class)
public class GuessFragmentTest {

    @Test
    public void dashboardShowsEverySectionAndOpensMatches() {
        AppRunner app = home();
        List<String> texts = app.texts();
        // containsAll ignores order and repeats, so this only proves that each section's labels,
        // team names, goods names and the numbers shown beside them are on screen somewhere.
        assertTrue(texts.containsAll(Arrays.asList("中奖公告", "兑换了", "共9场比赛", "红星队", "共8场比赛", "云龙队",
                "签名足球", "220000", "运动背包", "260000", "排行榜", "有奖问答", "3")));
        // the winners marquee runs through the server's winners
        assertTrue(Arrays.asList("球迷8**3", "追风**人", "小**子", "绿茵**客", "篮球**迷").stream().anyMatch(texts::contains));
        // bannerPager digs the ViewPager out of the ap_banner container by type; three pages are
        // expected for three banners.
        ViewPager banner = bannerPager(app);
        assertEquals(3, banner.getAdapter().getCount());

        // the first banner opens its in-app target, the pre-match betting list
        banner.setCurrentItem(0);
        // performClick on child 0 runs that page's listener directly, with no touch or layout pass
        // between setting the page and clicking.
        banner.getChildAt(0).performClick();
        assertTrue(app.runUntil(GuessMatchsActivity.class, 5000));

        // A fresh home() is needed because the previous tap left a detail screen in front.
        app = home();
        assertTrue(app.tap("红星队"));
        assertTrue(app.runUntil(MatchDetailActivity.class, 5000));
        // Waiting for the market title proves the detail loaded its own data, not merely that it
        // was opened.
        assertTrue(app.runUntilText("全场胜平负", 10000));

        app = home();
        assertTrue(app.tap("云龙队"));
        assertTrue(app.runUntil(BkMatchDetailActivity.class, 5000));
        assertTrue(app.runUntilText("全场让分", 10000));
    }

    @Test
    public void hotMatchCardsCarryTheirHeaderToTheDetail() {
        AppRunner app = home();
        // in play: the detail's header shows the card's score before the server answers
        Activity detail = clickedDetail(app, "红星队");
        assertEquals(Arrays.asList("东岳超级联赛", "67'", "红星队", "2", "1", "蓝海队"),
                texts(detail, R.id.tv_group_name, R.id.tv_time, R.id.tv_home_name, R.id.tv_home_score, R.id.tv_away_score, R.id.tv_away_name));

        // not started: no scores on the card, so the header shows "VS" with the scores hidden
        ViewPager hot = app.current.findViewById(R.id.vp_hotguess_matchs);
        // Page 2 holds a not-started card; the 300 ms run lets the pager settle, and find skips
        // views that are not shown, so only the current page's team can match.
        hot.setCurrentItem(2);
        app.run(300);
        detail = clickedDetail(app, "雄狮队");
        // INVISIBLE rather than GONE keeps the score views' space, so the "VS" layout does not
        // shift.
        assertEquals("VS", ((TextView) detail.findViewById(R.id.tv_vs)).getText().toString());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.tv_home_score).getVisibility());
    }

    @Test
    public void entriesOpenTheirScreensAndAskForLoginWhereNeeded() {
        // logged out: ranking, reward Q&A and goods ask for login first
        for (String entry : new String[]{"排行榜", "有奖问答", "签名足球"}) {
            AppRunner app = home();
            assertTrue(app.tap(entry));
            assertTrue(entry, app.runUntil(LoginActivity.class, 5000));
        }
        // more matches (football, basketball) and more goods need no login
        AppRunner app = home();
        assertTrue(app.tap("共8场比赛"));
        assertTrue(app.runUntil(GuessMatchsActivity.class, 5000));
        // The count row of the second hot group (the one holding 云龙队, whose detail is the
        // basketball screen) opens the betting list at type_position 1.
        assertEquals(1, app.current.getIntent().getIntExtra("type_position", -1));
        app = home();
        assertTrue(app.tap("更多"));
        assertTrue(app.runUntil(BonusCenterActivity.class, 5000));

        // Every later home() in this test runs logged in, which is why the same three taps now
        // reach their screens instead of LoginActivity.
        AppRunner.login("13900003003");
        app = home();
        assertTrue(app.tap("排行榜"));
        assertTrue(app.runUntil(RankingListActivity.class, 5000));
        app = home();
        assertTrue(app.tap("有奖问答"));
        assertTrue(app.runUntil(EntertainmentActivity.class, 5000));
        assertEquals("有奖问答", app.current.getIntent().getStringExtra("title"));
        // Only the path ending is checked, so the assertion holds whatever base URL the build
        // uses.
        assertTrue(app.current.getIntent().getStringExtra("url").endsWith("reward-question"));
        // goods sent by post need a delivery address, which a new user has not filled in
        app = home();
        assertTrue(app.tap("签名足球"));
        // The address dialog appears only after the app's own request, so the fragment tagged
        // "common" is polled for up to 10 s of wall time in 200 ms looper runs.
        Fragment dialog = null;
        long end = System.currentTimeMillis() + 10000;
        while (dialog == null && System.currentTimeMillis() < end) {
            app.run(200);
            dialog = ((AppCompatActivity) app.current).getSupportFragmentManager().findFragmentByTag("common");
        }
        // If no dialog appeared, dialog is still null here and the test fails with a
        // NullPointerException instead of an assertion message.
        assertTrue(collect(dialog.getView()).contains("请先填写收货地址信息"));
    }

    /**
     * Home, on its guess tab (the first tab of the full build), once the dashboard has loaded. The
     * screens opened before are closed first, so their winner marquees stop animating.
     */
    private static AppRunner home() {
        // Closing earlier screens first stops their winner marquees, whose animations would
        // otherwise keep the looper busy during later runs.
        AppRunner.closeAll();
        long end = System.currentTimeMillis() + 10000;
        // The looper idles in 100 ms steps while isVestApp() reports true, for at most 10 s of
        // wall time; the guess tab is the first tab only once it turns false, and if it never
        // does, the text wait below fails.
        while (GuessUtils.isVestApp() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        AppRunner app = new AppRunner(HomePageActivity.class, null);
        // The goods name 签名足球 serves as the sign that the dashboard data has arrived.
        assertTrue(app.runUntilText("签名足球", 10000));
        return app;
    }

    private static ViewPager bannerPager(AppRunner app) {
        // Only direct children of the container are searched; an AssertionError is thrown when
        // none is a ViewPager.
        ViewGroup banner = app.current.findViewById(R.id.ap_banner);
        for (int i = 0; i < banner.getChildCount(); i++) {
            if (banner.getChildAt(i) instanceof ViewPager) {
                return (ViewPager) banner.getChildAt(i);
            }
        }
        throw new AssertionError("no banner pager");
    }

    /** Taps the hot match card naming the team and creates the detail screen it asks for. */
    private static Activity clickedDetail(AppRunner app, String team) {
        View card = find(app.root(), team);
        // The team TextView itself has no listener, so the walk goes up to the card; if find
        // returned null, card.hasOnClickListeners() throws a NullPointerException.
        while (!card.hasOnClickListeners()) {
            card = (View) card.getParent();
        }
        card.performClick();
        // getNextStartedActivity hands over the recorded Intent without starting anything, so
        // current stays the home screen.
        Intent intent = Shadows.shadowOf(app.current).getNextStartedActivity();
        assertFalse(intent == null);
        // MatchDetailActivity is built whatever component the Intent names, and only create()
        // runs, so the header reflects what onCreate fills from the extras.
        return Robolectric.buildActivity(MatchDetailActivity.class, intent).create().get();
    }

    private static List<String> texts(Activity activity, int... ids) {
        List<String> out = new java.util.ArrayList<>();
        for (int id : ids) {
            // Each id must name a TextView in the activity; a missing id throws a
            // NullPointerException, a non-TextView a ClassCastException.
            out.add(((TextView) activity.findViewById(id)).getText().toString());
        }
        return out;
    }

    private static View find(View view, String text) {
        // isShown prunes any subtree that is hidden itself or under a hidden ancestor; the search
        // is depth-first and returns the first match in child order, comparing trimmed text.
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

    private static List<String> collect(View view) {
        List<String> out = new java.util.ArrayList<>();
        // Unlike find, this gathers texts from hidden views as well and keeps them untrimmed.
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(collect(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
