/*
 * Robolectric tests that follow and unfollow football and basketball matches by tapping the star
 * checkbox on a match row, then check both the followed lists on screen and the followed data the
 * server returns. Each test drives a screen through AppRunner, and most log in first, each with
 * its own phone number. The star and rowStar helpers find a row's checkbox by climbing from the
 * team's text to the row inside the list. The until and waitFor helpers advance the app in 200 ms
 * steps for up to 10 seconds of wall time. The followed helper reads server data with the
 * logged-in user's token.
 */
package com.aldabex.maoyouzucai.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;

import com.aldabex.maoyouzucai.AppRunner;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.AppTestRunner;
import com.aldabex.maoyouzucai.activity.GuessMatchsActivity;
import com.aldabex.maoyouzucai.activity.HomePageActivity;
import com.aldabex.maoyouzucai.activity.LoginActivity;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static com.aldabex.maoyouzucai.fragment.ScoresTest.find;
import static com.aldabex.maoyouzucai.fragment.ScoresTest.page;
import static com.aldabex.maoyouzucai.fragment.ScoresTest.serverData;
import static com.aldabex.maoyouzucai.fragment.ScoresTest.texts;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Follow or unfollow a match from the score lists and see it in the followed lists. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class FollowMatchTest {

    /**
     * Follows one football and one basketball match, then opens each followed tab to check the
     * match is listed there.
     */
    @Test
    public void followedMatchesShowInTheFollowedLists() {
        AppRunner.login("13900002001");
        AppRunner app = new AppRunner(HomePageActivity.class, null);
        assertTrue(app.tap("比赛"));
        assertTrue(waitFor(app, InstantMatchFragment.class, "红星队", true));
        star(app, InstantMatchFragment.class, "红星队").performClick();
        // The server's followed list is polled before opening the followed tab, so the tab is
        // checked only after the server has recorded the follow.
        assertTrue(until(app, () -> followed("main/match/concernNew").contains("\"matchId\":1000101")));
        assertTrue(app.tap("关注"));
        assertTrue(waitFor(app, ConcernMatchFragment.class, "红星队", true));

        assertTrue(app.tap("篮球"));
        assertTrue(waitFor(app, InstantBKMatchFragment.class, "云龙队", true));
        star(app, InstantBKMatchFragment.class, "云龙队").performClick();
        assertTrue(until(app, () -> followed("main/basketball/concern").contains("\"matchId\":200101")));
        assertTrue(app.tap("关注"));
        assertTrue(waitFor(app, ConcernBKMatchFragment.class, "云龙队", true));
    }

    /** Unfollowing in the followed list drops the row (and the empty day), on the server too, and clears the star in the live list. */
    @Test
    public void unfollowInTheFollowedListRemovesItEverywhere() {
        AppRunner.login("13900002002");
        AppRunner app = new AppRunner(HomePageActivity.class, null);
        assertTrue(app.tap("比赛"));
        assertTrue(waitFor(app, InstantMatchFragment.class, "金沙队", true));
        star(app, InstantMatchFragment.class, "金沙队").performClick();
        // Waiting for the star to be checked confirms the follow took effect before the test
        // switches to the followed tab.
        assertTrue(until(app, () -> star(app, InstantMatchFragment.class, "金沙队").isChecked()));
        assertTrue(app.tap("关注"));
        assertTrue(waitFor(app, ConcernMatchFragment.class, "金沙队", true));
        star(app, ConcernMatchFragment.class, "金沙队").performClick();
        // The placeholder text appearing shows the list has emptied, so the next checks can run at
        // once without more polling.
        assertTrue(waitFor(app, ConcernMatchFragment.class, "暂无数据", true));
        assertFalse(texts(page(app, ConcernMatchFragment.class)).contains("金沙队"));
        assertFalse(followed("main/match/concernNew").contains("1000102"));
        // The live list's star is polled because it clears only after the unfollow has been
        // handled.
        assertTrue(until(app, () -> !star(app, InstantMatchFragment.class, "金沙队").isChecked()));

        assertTrue(app.tap("篮球"));
        assertTrue(waitFor(app, InstantBKMatchFragment.class, "金狮队", true));
        star(app, InstantBKMatchFragment.class, "金狮队").performClick();
        assertTrue(until(app, () -> star(app, InstantBKMatchFragment.class, "金狮队").isChecked()));
        assertTrue(app.tap("关注"));
        assertTrue(waitFor(app, ConcernBKMatchFragment.class, "金狮队", true));
        star(app, ConcernBKMatchFragment.class, "金狮队").performClick();
        // For basketball the test waits for the team's text to disappear, not for a placeholder.
        assertTrue(waitFor(app, ConcernBKMatchFragment.class, "金狮队", false));
        assertFalse(followed("main/basketball/concern").contains("200102"));
        assertTrue(until(app, () -> !star(app, InstantBKMatchFragment.class, "金狮队").isChecked()));
    }

    /** Without a login the star goes back off and the login screen opens; so does the followed tab. */
    @Test
    public void followingNeedsALogin() {
        AppRunner app = new AppRunner(HomePageActivity.class, null);
        assertTrue(app.tap("比赛"));
        assertTrue(waitFor(app, InstantMatchFragment.class, "红星队", true));
        CheckBox star = star(app, InstantMatchFragment.class, "红星队");
        star.performClick();
        // Both halves of this test expect the login screen within 5 seconds of wall time.
        assertTrue(app.runUntil(LoginActivity.class, 5000));
        assertFalse(star.isChecked());
        // A fresh home runner is needed because the login screen is now the current activity.
        app = new AppRunner(HomePageActivity.class, null);
        assertTrue(app.tap("比赛"));
        assertTrue(app.tap("关注"));
        assertTrue(app.runUntil(LoginActivity.class, 5000));
    }

    /** Two matches unfollowed on the betting screen's followed tab before either answer both leave it. */
    @Test
    public void unfollowingTwoOnTheBettingFollowedTabDropsBoth() throws Exception {
        AppRunner.login("13900002003");
        // Following through the server before the screen opens makes the followed tab's label show
        // a count of two.
        serverData("users/concern?matchId=1000104&status=1", GuessUtils.getLocalUser().getToken());
        serverData("users/concern?matchId=1000105&status=1", GuessUtils.getLocalUser().getToken());
        AppRunner app = new AppRunner(GuessMatchsActivity.class, null);
        assertTrue(app.runUntilText("我的关注(2)", 10000));
        assertTrue(app.tap("我的关注(2)"));
        assertTrue(until(app, () -> texts(followedTab(app)).contains("白鹭队")));
        rowStar(followedTab(app), "雄狮队").performClick();
        // Sleeping, rather than running the looper, leaves the first unfollow unanswered when the
        // second tap comes.
        Thread.sleep(300);
        rowStar(followedTab(app), "白鹭队").performClick();
        Thread.sleep(300);
        // An empty records array means the server dropped both follows; the run after it lets the
        // screen handle the answers.
        assertTrue(until(app, () -> followed("guess/before/concern").equals("{\"records\":[]}")));
        app.run(1000);
        assertFalse(texts(followedTab(app)).contains("雄狮队"));
        assertFalse(texts(followedTab(app)).contains("白鹭队"));
    }

    /** The betting screen made anew (the screen turned) on its followed tab still lists the followed match. */
    @Test
    public void recreatedBettingScreenStillListsTheFollowedMatch() {
        AppRunner.login("13900002004");
        serverData("users/concern?matchId=1000104&status=1", GuessUtils.getLocalUser().getToken());
        // The activity is built through a controller so the test can recreate it, and AppRunner is
        // attached to that instance.
        ActivityController<GuessMatchsActivity> guess = Robolectric.buildActivity(GuessMatchsActivity.class).setup();
        AppRunner app = new AppRunner(guess.get());
        assertTrue(app.runUntilText("我的关注(1)", 10000));
        assertTrue(app.tap("我的关注(1)"));
        assertTrue(until(app, () -> texts(followedTab(app)).contains("雄狮队")));
        guess.recreate();
        // Recreation yields a new activity object; without repointing current, the lookups would
        // search the old one.
        app.current = guess.get();
        assertTrue(until(app, () -> texts(followedTab(app)).contains("雄狮队")));
    }

    /** The view of the followed tab of the football betting list. */
    private static View followedTab(AppRunner app) {
        // Looks up the fragment tagged "ft_0" and searches its child fragments; a child whose view
        // is not yet created is skipped.
        Fragment before = ((FragmentActivity) app.current).getSupportFragmentManager().findFragmentByTag("ft_0");
        for (Fragment child : before.getChildFragmentManager().getFragments()) {
            if (child instanceof AtConcernFragment && child.getView() != null) {
                return child.getView();
            }
        }
        // Reaching here fails the test instead of returning null to the caller.
        throw new AssertionError("no followed tab");
    }

    /**
     * Returns the star checkbox in the list row that shows the team's text.
     */
    private static CheckBox rowStar(View page, String team) {
        View view = find(page, team);
        // A missing team fails here with the team name as the message.
        assertNotNull(team, view);
        // Climbs parents until the one whose parent is the list, so the checkbox is searched for
        // only within that team's row.
        while (!(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        return view.findViewById(R.id.cb_matchs_list_like);
    }

    /**
     * Returns the server data at the path as its JSON text, so callers can check for a match id
     * with contains.
     */
    private static String followed(String path) {
        JsonElement data = serverData(path, GuessUtils.getLocalUser().getToken());
        return data.toString();
    }

    /** The follow star of the row that shows the team. */
    private static CheckBox star(AppRunner app, Class<? extends android.support.v4.app.Fragment> cls, String team) {
        // Searches the page of the first fragment of the given class that page returns.
        return rowStar(page(app, cls).getView(), team);
    }

    /**
     * Returns whether the condition holds, checking it after each 200 ms run until 10 seconds of
     * wall time pass.
     */
    private static boolean until(AppRunner app, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            app.run(200);
        }
        // Checking once more after the loop gives the state after the last run, even when the
        // deadline ended the loop.
        return condition.getAsBoolean();
    }

    /**
     * Waits until the words are shown or gone, as the shown flag asks, so one helper covers rows
     * both appearing and disappearing.
     */
    private static boolean waitFor(AppRunner app, Class<? extends android.support.v4.app.Fragment> cls, String words, boolean shown) {
        long end = System.currentTimeMillis() + 10000;
        while (texts(page(app, cls)).contains(words) != shown && System.currentTimeMillis() < end) {
            app.run(200);
        }
        // Reports the final state, so a timeout still returns true if the last run brought the
        // page to the wanted state.
        return texts(page(app, cls)).contains(words) == shown;
    }
}
