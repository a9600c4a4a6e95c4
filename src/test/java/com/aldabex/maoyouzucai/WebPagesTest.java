/*
 * Drives the app's in-app web screens, the script bridge their pages call, and the app-scheme
 * links that pages and pushes open. A test opens a screen through AppRunner and reads the
 * WebView's Robolectric shadow to check which URL was loaded. callFromPage then plays the page's
 * script by sending a JSON message to the bridge's Java interface. The bridge's answer is read
 * back as the shadow's last evaluated JavaScript. Links are tested in two ways: through the
 * screen's WebViewClient, and through GuessUtils.openNotificationTarget, whose started intents are
 * popped from the application shadow. MallUi.login sets the local user that the bridge and the
 * store read, so it runs before any screen opens.
 */
package com.aldabex.maoyouzucai;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.GridView;

import com.aldabex.maoyouzucai.activity.BannerDetailActivity;
import com.aldabex.maoyouzucai.activity.BigCustomerActivity;
import com.aldabex.maoyouzucai.activity.EntertainmentActivity;
import com.aldabex.maoyouzucai.activity.GoodsStoreActivity;
import com.aldabex.maoyouzucai.activity.GuessMatchsActivity;
import com.aldabex.maoyouzucai.activity.HomePageActivity;
import com.aldabex.maoyouzucai.activity.LoginActivity;
import com.aldabex.maoyouzucai.activity.MatchDetailActivity;
import com.aldabex.maoyouzucai.activity.NewsDetailActivity;
import com.aldabex.maoyouzucai.activity.SplashActivity;
import com.aldabex.maoyouzucai.base.ApiEndpoints;
import com.aldabex.maoyouzucai.util.GuessUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** In-app web pages, the bridge their pages call, and the deep links pages and pushes open. */
@RunWith(AppTestRunner.class)
public class WebPagesTest {

    @Test
    public void theInvitePageGetsTheUserFromTheAppAndItsLinksOpenScreens() throws Exception {
        // Logs in before the home screen is built, so the bridge below can answer with this user's
        // token.
        MallUi.login("13900005501");
        AppRunner app = new AppRunner(HomePageActivity.class, null);
        // The bottom "mine" tab is clicked by id, and runUntilText then waits up to 10000 ms for
        // its invite entry to appear.
        app.current.findViewById(R.id.ll_bottem_mine).performClick();
        assertTrue(app.runUntilText("邀请好友", 10000));
        app.tap("邀请好友");
        assertTrue(app.runUntil(BannerDetailActivity.class, 5000));
        assertTrue(app.texts().contains("邀请好友"));
        WebView web = (WebView) app.current.findViewById(R.id.webView);
        ShadowWebView page = Shadows.shadowOf(web);
        // The invite screen must load exactly the URL that ApiEndpoints builds, with nothing added
        // to it.
        assertEquals(ApiEndpoints.getInviteFriendsUrl(), page.getLastLoadedUrl());

        // Fires the client's page-start and page-finish callbacks so the screen behaves as after a
        // real load before the page talks to the bridge.
        page.performSuccessfulPageLoadClientCallbacks();
        // The message carries a handlerName and a callbackId; the answer must echo "cb_1" as its
        // responseId and include the local user's token.
        callFromPage(app, web, "{\"handlerName\":\"getAppUser\",\"callbackId\":\"cb_1\"}");
        String answer = page.getLastEvaluatedJavascript();
        assertTrue(answer.contains("\"responseId\":\"cb_1\""));
        assertTrue(answer.contains(GuessUtils.getLocalUser().getToken()));

        // A true return means the client handles the app-scheme link itself instead of loading it,
        // and here that starts the store screen.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(web, "geekfootball://mall/prop"));
        assertTrue(app.runUntil(GoodsStoreActivity.class, 5000));
    }

    @Test
    public void linksInPagesAndPushesOpenTheirScreens() throws Exception {
        MallUi.login("13900005502");
        // BannerDetailActivity takes the page to load from the "url" extra and the bar title from
        // the "title" extra.
        Intent banner = new Intent(RuntimeEnvironment.getApplication(), BannerDetailActivity.class)
                .putExtra("url", "https://example.com/campaign").putExtra("title", "活动");
        AppRunner app = new AppRunner(BannerDetailActivity.class, banner);
        WebView web = (WebView) app.current.findViewById(R.id.webView);
        // A link with an empty host and the path news/123 opens the news screen, whose "url" extra
        // is the app base URL plus "article/123".
        assertTrue(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "geekfootball:///news/123"));
        assertTrue(app.runUntil(NewsDetailActivity.class, 5000));
        assertEquals(ApiEndpoints.getAppBaseUrl() + "article/123", app.current.getIntent().getStringExtra("url"));

        // A fresh banner screen is needed because AppRunner's current screen is now the news
        // detail.
        app = new AppRunner(BannerDetailActivity.class, banner);
        web = (WebView) app.current.findViewById(R.id.webView);
        // openNativePage has no callbackId, so no answer is expected; its path and matchId decide
        // the screen to open.
        callFromPage(app, web, "{\"handlerName\":\"openNativePage\",\"data\":{\"path\":\"geekfootball://guess/macth/detail\",\"matchId\":1000101}}");
        assertTrue(app.runUntil(MatchDetailActivity.class, 5000));
        // The match id arrives as an int extra; the -1 default would show that it is missing.
        assertEquals(1000101, app.current.getIntent().getIntExtra("matchId", -1));

        // pushes open from the application, in a new task, and say so
        Application context = RuntimeEnvironment.getApplication();
        // Pops every intent already recorded on the application, so the next
        // getNextStartedActivity returns the one the push started.
        while (Shadows.shadowOf(context).getNextStartedActivity() != null) {
            app.run(100);
        }
        // The first argument set to true is the push case: the intent is started from the
        // application with FLAG_ACTIVITY_NEW_TASK and isNotification set.
        GuessUtils.openNotificationTarget(true, "滚球", "geekfootball://guess/rolling", null, context);
        Intent rolling = Shadows.shadowOf(context).getNextStartedActivity();
        assertEquals(GuessMatchsActivity.class.getName(), rolling.getComponent().getClassName());
        // The rolling link selects position 1 of the match lists screen.
        assertEquals(1, rolling.getIntExtra("position", 0));
        assertTrue(rolling.getBooleanExtra("isNotification", false));
        assertTrue((rolling.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The generic web link takes its page from the fourth argument, which becomes the "url"
        // extra of the banner screen.
        GuessUtils.openNotificationTarget(true, "公告", "geekfootball://web", "https://example.com/notice", context);
        Intent web2 = Shadows.shadowOf(context).getNextStartedActivity();
        assertEquals(BannerDetailActivity.class.getName(), web2.getComponent().getClassName());
        assertEquals("https://example.com/notice", web2.getStringExtra("url"));
        // An unrecognised path falls back to the splash screen.
        GuessUtils.openNotificationTarget(true, "新版", "geekfootball://unknown/path", null, context);
        assertEquals(SplashActivity.class.getName(), Shadows.shadowOf(context).getNextStartedActivity().getComponent().getClassName());

        // "plans" opens no screen: home shows the plans tab the next time it comes to the front
        ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class).setup();
        // With false and the home activity as context, nothing starts at once: the plans icon only
        // becomes selected after the screen is paused and resumed.
        GuessUtils.openNotificationTarget(false, "", "geekfootball://plans", null, home.get());
        assertFalse(home.get().findViewById(R.id.iv_bottombar_icon4).isSelected());
        home.pause().resume();
        assertTrue(home.get().findViewById(R.id.iv_bottombar_icon4).isSelected());
    }

    @Test
    public void theRewardGamePageNeedsALoggedInUser() throws Exception {
        // No login has happened in this test, so the page's first request for the user is expected
        // to send the app to the login screen.
        Intent game = new Intent(RuntimeEnvironment.getApplication(), EntertainmentActivity.class)
                .putExtra("url", ApiEndpoints.getRewardQuestionUrl());
        AppRunner app = new AppRunner(EntertainmentActivity.class, game);
        Activity page = app.current;
        WebView web = (WebView) page.findViewById(R.id.wvjb_webView);
        assertEquals(ApiEndpoints.getRewardQuestionUrl(), Shadows.shadowOf(web).getLastLoadedUrl());
        callFromPage(app, web, "{\"handlerName\":\"getAppUser\",\"callbackId\":\"cb_1\"}");
        assertTrue(app.runUntil(LoginActivity.class, 5000));
        // The game screen finishes itself when it hands over to login.
        assertTrue(page.isFinishing());

        // After logging in, the same game is reached from the home screen's entry.
        MallUi.login("13900005503");
        app = new AppRunner(HomePageActivity.class, null);
        assertTrue(app.runUntilText("有奖问答", 10000));
        app.tap("有奖问答");
        assertTrue(app.runUntil(EntertainmentActivity.class, 5000));
        web = (WebView) app.current.findViewById(R.id.wvjb_webView);
        callFromPage(app, web, "{\"handlerName\":\"getStatusBarHeight\",\"callbackId\":\"cb_2\"}");
        // The answer to getStatusBarHeight carries the height in a "height" field, with the same
        // value GuessUtils reports.
        assertTrue(Shadows.shadowOf(web).getLastEvaluatedJavascript().contains("\"height\":" + GuessUtils.getStatusBarHeight()));
    }

    @Test
    public void bigCustomersGetTheirOwnPacksFromTheStore() {
        MallUi.login("13900005504");
        AppRunner app = new AppRunner(GoodsStoreActivity.class, null);
        // Waits for a coin amount from the packs to appear, which shows the store has loaded its
        // list.
        assertTrue(app.runUntilText("680000", 10000));
        // scrolled to the end of the coin packs
        ViewPager pages = (ViewPager) app.current.findViewById(R.id.vp_goods_container);
        // The pager's first child is taken to be the coin-pack grid.
        GridView packs = (GridView) pages.getChildAt(0);
        // Selecting the last pack scrolls the grid so its trailing entry for more top-up offers is
        // laid out and can be tapped.
        packs.setSelection(packs.getCount() - 1);
        assertTrue(app.runUntilText("更多充值优惠", 5000));
        app.tap("更多充值优惠");
        assertTrue(app.runUntil(BigCustomerActivity.class, 5000));
        assertTrue(app.runUntilText("12880000", 10000));
        // Tapping a big-customer pack's price opens the pay dialog showing that same price.
        app.tap("1288.00");
        assertNotNull(MallUi.dialog(app, "pay"));
        assertTrue(MallUi.dialogTexts(app).contains("1288.00"));
    }

    /** What a page's script does through the bridge: a message to the interface the bridge adds. */
    private static void callFromPage(AppRunner app, WebView web, String message) throws Exception {
        // Reads the object the bridge registered under "WVJBInterface" and calls its
        // notice(String) through reflection, as a page's script would. setAccessible lets the call
        // go through even when the interface class isn't public. run(300) then gives the handler
        // time to post its work and its answer.
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface("WVJBInterface");
        Method notice = bridge.getClass().getMethod("notice", String.class);
        notice.setAccessible(true);
        notice.invoke(bridge, message);
        app.run(300);
    }
}
