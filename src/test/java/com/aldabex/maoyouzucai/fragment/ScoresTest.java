/*
 * Robolectric tests that drive the home screen's scores tab through AppRunner taps and check what
 * each football and basketball page shows. Live pages are checked against fixed team names;
 * finished and scheduled pages are checked against JSON fetched straight from AppTestRunner's
 * server for the date the page itself shows. Most waits poll: the app is run in 200 ms steps until
 * the expected text appears or ten wall-clock seconds pass. The helpers at the bottom locate a
 * page as a child fragment of MatchFragment, gather its visible texts, find and tap views by their
 * exact text, and read the server's "data" member.
 */
package com.aldabex.maoyouzucai.fragment;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldabex.maoyouzucai.AppRunner;
import com.aldabex.maoyouzucai.AppTestRunner;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.activity.BkMatchDetailActivity;
import com.aldabex.maoyouzucai.activity.HomePageActivity;
import com.aldabex.maoyouzucai.activity.MatchDetailActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The scores tab: football and basketball live, finished and scheduled lists, date arrows, league filter. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ScoresTest {

    /**
     * Walks the live, finished and scheduled pages for football, then again for basketball, after
     * the 篮球 tap.
     */
    @Test
    public void scoresTabShowsFootballAndBasketballLists() {
        AppRunner app = new AppRunner(HomePageActivity.class, null);
        assertTrue(app.tap("比赛"));
        // The live list loads asynchronously, so this polls for the team name instead of reading
        // the page once.
        assertTrue(runUntilShown(app, InstantMatchFragment.class, "红星队"));
        // The live row must also show the 67' text from the live data, not just the team names.
        assertTrue(texts(page(app, InstantMatchFragment.class)).contains("67'"));
        assertTrue(app.tap("完场"));
        assertShowsServerRows(app, FinishedMatchFragment.class, "main/match/result");
        assertTrue(app.tap("赛程"));
        assertShowsServerRows(app, PlanedMatchFragment.class, "main/match/schedule");
        assertTrue(app.tap("篮球"));
        assertTrue(runUntilShown(app, InstantBKMatchFragment.class, "云龙队"));
        assertTrue(app.tap("完场"));
        assertShowsServerRows(app, FinishedBKMatchFragment.class, "main/basketball/result");
        assertTrue(app.tap("赛程"));
        assertShowsServerRows(app, PlanedBKMatchFragment.class, "main/basketball/schedule");
    }

    /** The arrows step one day at a time within the seven dates and stop at either end. */
    @Test
    public void dateArrowsStepOneDayAndStopAtTheEnds() {
        AppRunner app = new AppRunner(HomePageActivity.class, null);
        assertTrue(app.tap("比赛"));
        assertTrue(app.tap("赛程"));
        // The scheduled page opens on its first date, and its rows must already match the server's
        // answer for that date.
        String first = assertShowsServerRows(app, PlanedMatchFragment.class, "main/match/schedule");
        View planned = page(app, PlanedMatchFragment.class).getView();
        // Left at the first date must do nothing; the 500 ms run gives a wrongly started reload
        // time to change the label before the check.
        planned.findViewById(R.id.rl_left).performClick();
        app.run(500);
        assertEquals(first, shownDate(app, PlanedMatchFragment.class));
        // Seven right taps across seven dates: tap i should show first plus i days, but tap 7
        // still shows first plus 6 because the arrow stops at the end, hence Math.min(i, 6).
        for (int i = 1; i <= 7; i++) {
            planned.findViewById(R.id.rl_right).performClick();
            app.run(300);
            assertEquals(dayAfter(first, Math.min(i, 6)), shownDate(app, PlanedMatchFragment.class));
            // After the first step the list must also reload, so its rows must match the server's
            // answer for the new date.
            if (i == 1) {
                assertShowsServerRows(app, PlanedMatchFragment.class, "main/match/schedule");
            }
        }

        assertTrue(app.tap("完场"));
        String last = assertShowsServerRows(app, FinishedMatchFragment.class, "main/match/result");
        View finished = page(app, FinishedMatchFragment.class).getView();
        // The finished page opens on its last date, so right must leave it unchanged.
        finished.findViewById(R.id.rl_right).performClick();
        app.run(500);
        assertEquals(last, shownDate(app, FinishedMatchFragment.class));
        finished.findViewById(R.id.rl_left).performClick();
        // Left must step back one day and reload; the date returned after the rows match is
        // compared with dayAfter(last, -1).
        assertEquals(dayAfter(last, -1), assertShowsServerRows(app, FinishedMatchFragment.class, "main/match/result"));
    }

    /**
     * The filter offers the leagues of the list (of the shown date for finished matches) and
     * narrows that list, and only that list, to the chosen leagues; basketball the same.
     */
    @Test
    public void leagueFilterNarrowsItsOwnList() {
        AppRunner app = new AppRunner(HomePageActivity.class, null);
        assertTrue(app.tap("比赛"));
        assertTrue(runUntilShown(app, InstantMatchFragment.class, "金沙队"));
        // openFilter waits until a dialog listing this league is shown.
        View dialog = openFilter(app, "东岳超级联赛");
        // Per the assertions below, these taps leave 金沙队 out of the live list while 红星队 stays.
        tapIn(app, dialog, "反选");
        tapIn(app, dialog, "东岳超级联赛");
        tapIn(app, dialog, "确定");
        // With false, the poll waits for 金沙队 to disappear rather than to appear.
        assertTrue(runUntilShown(app, InstantMatchFragment.class, "金沙队", false));
        assertTrue(texts(page(app, InstantMatchFragment.class)).contains("红星队"));

        assertTrue(app.tap("完场"));
        String date = assertShowsServerRows(app, FinishedMatchFragment.class, "main/match/result");
        // The filter endpoint answers with records, each holding a detail array of leagueName
        // entries; every one must appear in the dialog.
        JsonArray leagues = serverData("main/match/filter/result?date=" + date).getAsJsonObject().getAsJsonArray("records");
        // The server may have no leagues for the shown date, in which case the dialog check is
        // skipped.
        if (leagues.size() > 0) {
            String league = leagues.get(0).getAsJsonObject().getAsJsonArray("detail").get(0).getAsJsonObject()
                    .get("leagueName").getAsString();
            dialog = openFilter(app, league);
            for (JsonElement record : leagues) {
                for (JsonElement detail : record.getAsJsonObject().getAsJsonArray("detail")) {
                    assertTrue(texts(dialog).contains(detail.getAsJsonObject().get("leagueName").getAsString()));
                }
            }
            // Cancelling must leave the finished list unchanged, which the check below confirms.
            tapIn(app, dialog, "取消");
            app.run(300);
        }
        // the finished list was not narrowed by the live list's filter
        assertShowsServerRows(app, FinishedMatchFragment.class, "main/match/result");

        assertTrue(app.tap("篮球"));
        assertTrue(runUntilShown(app, InstantBKMatchFragment.class, "金狮队"));
        dialog = openFilter(app, "星河篮球联赛");
        tapIn(app, dialog, "反选");
        tapIn(app, dialog, "星河篮球联赛");
        tapIn(app, dialog, "确定");
        assertTrue(runUntilShown(app, InstantBKMatchFragment.class, "金狮队", false));
        assertTrue(texts(page(app, InstantBKMatchFragment.class)).contains("云龙队"));
    }

    /** A row opens its match's detail screen (football or basketball); finished matches open at their third page. */
    @Test
    public void rowsOpenTheirMatchDetail() {
        AppRunner app = new AppRunner(HomePageActivity.class, null);
        assertTrue(app.tap("比赛"));
        assertTrue(runUntilShown(app, InstantMatchFragment.class, "红星队"));
        // openRow only returns the intent the tap requested; no detail screen is actually started.
        Intent live = openRow(app, InstantMatchFragment.class, "红星队");
        assertEquals(MatchDetailActivity.class.getName(), live.getComponent().getClassName());
        // 1000101 is the id the live data gives this row.
        assertEquals(1000101, live.getIntExtra("matchId", 0));
        assertFalse(live.hasExtra("position"));
        assertTrue(app.tap("完场"));
        String date = assertShowsServerRows(app, FinishedMatchFragment.class, "main/match/result");
        JsonArray rows = serverData("main/match/result?date=" + date).getAsJsonObject().getAsJsonArray("matchs");
        // The finished check needs at least one server row for the shown date; otherwise it is
        // skipped.
        if (rows.size() > 0) {
            JsonObject row = rows.get(0).getAsJsonObject();
            // The row is found by its home team, and the intent must carry that row's matchId.
            Intent finished = openRow(app, FinishedMatchFragment.class, row.get("homeTeam").getAsString());
            assertEquals(row.get("matchId").getAsInt(), finished.getIntExtra("matchId", 0));
            assertEquals(2, finished.getIntExtra("position", 0));
        }

        assertTrue(app.tap("篮球"));
        assertTrue(runUntilShown(app, InstantBKMatchFragment.class, "云龙队"));
        Intent bk = openRow(app, InstantBKMatchFragment.class, "云龙队");
        assertEquals(BkMatchDetailActivity.class.getName(), bk.getComponent().getClassName());
        assertEquals(200101, bk.getIntExtra("matchId", 0));
        assertFalse(bk.hasExtra("position"));
    }

    /** Home made anew (the screen turned) after the scores tab was shown: its finished page still gives its date. */
    @Test
    public void recreatedScoresTabKeepsTheFinishedDate() {
        // setup() runs the whole create-start-resume lifecycle, so the controller can recreate the
        // activity later.
        ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class).setup();
        AppRunner app = new AppRunner(home.get());
        assertTrue(app.tap("比赛"));
        // recreate destroys the activity and builds a new instance, as a configuration change
        // would.
        home.recreate();
        // AppRunner must be pointed at the new instance, or later taps and page lookups would
        // search the destroyed one.
        app.current = home.get();
        assertTrue(app.tap("比赛"));
        ((ViewPager) home.get().findViewById(R.id.vp_match_container)).setCurrentItem(1);
        assertShowsServerRows(app, FinishedMatchFragment.class, "main/match/result");
        // The scores fragment is looked up by its "home_1" tag, and its current title must equal
        // the date its finished page shows.
        MatchFragment scores = (MatchFragment) home.get().getSupportFragmentManager().findFragmentByTag("home_1");
        assertEquals(shownDate(app, FinishedMatchFragment.class), scores.getCurrentTitle());
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the list row showing the team and returns the screen it asks for (not started here). */
    private static Intent openRow(AppRunner app, Class<? extends Fragment> cls, String team) {
        // Fails with the team name as the message when no visible view shows that exact text.
        View view = find(page(app, cls).getView(), team);
        assertNotNull(team, view);
        // Climbs from the text view to the row, the direct child of the list, so the click lands
        // on the whole row.
        while (!(view.getParent() instanceof android.widget.AbsListView)) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Robolectric records started activities; this takes the next one from that queue, and
        // null means the tap started nothing.
        Intent next = Shadows.shadowOf(app.current).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /**
     * Taps the title bar's right icon on the current activity, then polls for up to ten seconds
     * for any shown DialogFragment whose visible texts include waitFor. It returns that dialog's
     * root view and throws AssertionError if none appears in time.
     */
    private static View openFilter(AppRunner app, String waitFor) {
        app.current.findViewById(R.id.rl_right_cion).performClick();
        long end = System.currentTimeMillis() + 10000;
        View view = null;
        while (System.currentTimeMillis() < end) {
            app.run(200);
            for (Fragment f : ((FragmentActivity) app.current).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment && f.getView() != null && texts(f.getView()).contains(waitFor)) {
                    view = f.getView();
                }
            }
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no filter dialog with " + waitFor);
    }

    /** Checks that the page shows the server's rows for the date it shows; returns that date. */
    private static String assertShowsServerRows(AppRunner app, Class<? extends Fragment> cls, String path) {
        // Running a second first lets the page settle on its date before the label is read.
        app.run(1000);
        String date = shownDate(app, cls);
        // Rows are the "matchs" array of the server's data for the same path and date.
        JsonArray rows = serverData(path + "?date=" + date).getAsJsonObject().getAsJsonArray("matchs");
        long end = System.currentTimeMillis() + 10000;
        while (!showsRows(texts(page(app, cls)), rows) && System.currentTimeMillis() < end) {
            app.run(200);
        }
        // The message carries class, date and every shown text, so a timeout shows what was on
        // screen.
        assertTrue(cls.getSimpleName() + " " + date + " " + texts(page(app, cls)), showsRows(texts(page(app, cls)), rows));
        return date;
    }

    /**
     * An empty server list must show the 暂无数据 placeholder. Otherwise every row's home and away
     * team must be shown and the placeholder must not be; for example rows [A v B] with texts [A,
     * B] pass, but [A, 暂无数据, B] fail.
     */
    private static boolean showsRows(List<String> shown, JsonArray rows) {
        if (rows.size() == 0) {
            return shown.contains("暂无数据");
        }
        for (JsonElement row : rows) {
            JsonObject o = row.getAsJsonObject();
            if (!shown.contains(o.get("homeTeam").getAsString()) || !shown.contains(o.get("awayTeam").getAsString())) {
                return false;
            }
        }
        return !shown.contains("暂无数据");
    }

    private static String shownDate(AppRunner app, Class<? extends Fragment> cls) {
        // Keeps everything after the first ')' in the date label; with no ')', indexOf gives -1
        // and the whole label is returned.
        String label = String.valueOf(((TextView) page(app, cls).getView().findViewById(R.id.tv_date)).getText());
        return label.substring(label.indexOf(')') + 1);
    }

    /**
     * LocalDate.parse accepts only ISO yyyy-MM-dd and throws DateTimeParseException on anything
     * else; the result is ISO too, so it compares directly with shownDate.
     */
    private static String dayAfter(String date, int days) {
        return java.time.LocalDate.parse(date).plusDays(days).toString();
    }

    private static boolean runUntilShown(AppRunner app, Class<? extends Fragment> cls, String words) {
        return runUntilShown(app, cls, words, true);
    }

    private static boolean runUntilShown(AppRunner app, Class<? extends Fragment> cls, String words, boolean shown) {
        long end = System.currentTimeMillis() + 10000;
        // Polls until the text's presence matches shown; the last check is returned, so a timeout
        // gives false instead of throwing.
        while (texts(page(app, cls)).contains(words) != shown && System.currentTimeMillis() < end) {
            app.run(200);
        }
        return texts(page(app, cls)).contains(words) == shown;
    }

    /** The page of the scores tab of the given class. */
    static <T extends Fragment> T page(AppRunner app, Class<T> cls) {
        // Searches the activity's fragments for a MatchFragment and returns the first of its child
        // fragments that is an instance of cls, throwing AssertionError when there is none.
        for (Fragment f : ((FragmentActivity) app.current).getSupportFragmentManager().getFragments()) {
            if (f instanceof MatchFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (cls.isInstance(child)) {
                        return cls.cast(child);
                    }
                }
            }
        }
        throw new AssertionError("no page " + cls.getSimpleName());
    }

    static List<String> texts(Fragment fragment) {
        // A page whose view is not created yet fails here instead of with a null pointer below.
        assertNotNull(fragment.getView());
        return texts(fragment.getView());
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible or gone view drops its whole subtree, so texts of hidden pages and rows
        // never count.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Texts are trimmed and empty ones dropped; the list keeps depth-first order and may
            // hold duplicates.
            String text = String.valueOf(((TextView) view).getText()).trim();
            if (!text.isEmpty()) {
                out.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static void tapIn(AppRunner app, View root, String words) {
        // Runs before looking so a freshly shown dialog has laid out its views.
        app.run(300);
        View view = find(root, words);
        assertNotNull(words, view);
        // Labels are often not clickable themselves, so the click goes to the nearest clickable
        // ancestor, or to the root if none is.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Running after the click lets its effects, such as a dismissed dialog or a reload, take
        // place before the next step.
        app.run(300);
    }

    static View find(View view, String words) {
        // Depth-first search for the first visible text view whose trimmed text equals words
        // exactly, in child order; null if there is none.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && words.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), words);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The data the stand-in server answers for a GET path (with the user's token when given). */
    static JsonElement serverData(String pathAndQuery) {
        // Same request without a token header.
        return serverData(pathAndQuery, null);
    }

    static JsonElement serverData(String pathAndQuery, String token) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(AppTestRunner.server().baseUrl() + pathAndQuery).openConnection();
            if (token != null) {
                // The token travels in a request header named "token".
                http.setRequestProperty("token", token);
            }
            // The \A delimiter makes next() return the whole body as one token; an empty body is
            // passed as "" instead of making next() fail.
            try (InputStream in = http.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
                // Returns only the response's "data" member, or null when it is absent.
                return new JsonParser().parse(s.hasNext() ? s.next() : "").getAsJsonObject().get("data");
            }
        } catch (java.io.IOException e) {
            // getInputStream throws IOException for connection failures and HTTP error statuses;
            // wrapping it as AssertionError fails the calling test.
            throw new AssertionError(e);
        }
    }
}
