package com.aldabex.maoyouzucai.fragment;

import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldabex.maoyouzucai.AppRunner;
import com.aldabex.maoyouzucai.AppTestRunner;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.activity.GuessMatchsActivity;
import com.aldabex.maoyouzucai.activity.HomePageActivity;
import com.aldabex.maoyouzucai.activity.MatchDetailActivity;
import com.aldabex.maoyouzucai.activity.NewsDetailActivity;
import com.aldabex.maoyouzucai.base.ApiEndpoints;
import com.aldabex.maoyouzucai.widget.YolandaItemTouchHelper;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The news tab (recommended, morning paper, star posts, category feeds), an article, the channel editor. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class NewsTest {

    @Test
    public void newsTabShowsRecommendedFeedsAndOpensAnArticle() {
        AppRunner app = new AppRunner(HomePageActivity.class, null);
        assertTrue(app.tap("资讯"));
        // recommended: the guess-match cards and the article list
        assertTrue(app.runUntilText("红星队主帅：下一场全力争胜", 10000));
        assertTrue(app.texts().contains("共9场推荐竞猜"));
        assertTrue(app.texts().contains("雄狮队"));
        // morning paper, then one of its articles
        assertTrue(app.tap("早报"));
        assertTrue(app.runUntilText("早报：中州杯八强出炉", 10000));
        // a wide cover (600x100) fills the screen's width and, lower than the crop, is kept whole
        View row = AppRunner.find(app.root(), "早报：中州杯八强出炉");
        while (!(row.getParent() instanceof AbsListView)) {
            row = (View) row.getParent();
        }
        ImageView cover = row.findViewById(R.id.iv_img);
        long end = System.currentTimeMillis() + 10000;
        while (coverHeight(cover) != 180 && System.currentTimeMillis() < end) {
            app.run(200);
        }
        assertEquals(180, coverHeight(cover));
        // a row reused for another item before its cover arrived keeps the cover of the item it shows now
        AbsListView list = (AbsListView) row.getParent();
        list.getAdapter().getView(4, row, list);
        list.getAdapter().getView(1, row, list);
        app.run(2000);
        assertEquals(180, coverHeight(cover));
        clickListItem(app.root(), "早报：中州杯八强出炉");
        assertTrue(app.runUntil(NewsDetailActivity.class, 5000));
        WebView web = app.current.findViewById(R.id.webView);
        assertEquals(ApiEndpoints.getAppBaseUrl() + "article/morning/99", Shadows.shadowOf(web).getLastLoadedUrl());
    }

    /** The recommended header: each banner opens its own target, a match card its match, "all matches" the betting list. */
    @Test
    public void recommendedHeaderOpensItsTargets() {
        AppRunner app = new AppRunner(HomePageActivity.class, null);
        assertTrue(app.tap("资讯"));
        assertTrue(app.runUntilText("共9场推荐竞猜", 10000));
        ViewPager banners = (ViewPager) ((ViewGroup) app.current.findViewById(R.id.avp_img_news)).getChildAt(0);
        assertEquals(3, banners.getAdapter().getCount());
        // no looper run from here to the tap, so the banner's own autoplay can't turn the page
        banners.setCurrentItem(2, false);
        banners.measure(View.MeasureSpec.makeMeasureSpec(banners.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(banners.getHeight(), View.MeasureSpec.EXACTLY));
        banners.layout(banners.getLeft(), banners.getTop(), banners.getRight(), banners.getBottom());
        for (int i = 0; i < banners.getChildCount(); i++) {
            if (banners.getChildAt(i).getLeft() == banners.getScrollX()) {
                banners.getChildAt(i).performClick();
            }
        }
        Intent banner = Shadows.shadowOf(app.current).getNextStartedActivity();
        assertEquals(GuessMatchsActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals(2, banner.getIntExtra("position", 0));
        app.current.findViewById(R.id.rmv_left_match).performClick();
        Intent card = Shadows.shadowOf(app.current).getNextStartedActivity();
        assertEquals(MatchDetailActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(1000104, card.getIntExtra("matchId", 0));
        assertEquals("-1", card.getStringExtra("leftScore"));
        app.current.findViewById(R.id.tv_all_matchs).performClick();
        Intent all = Shadows.shadowOf(app.current).getNextStartedActivity();
        assertEquals(GuessMatchsActivity.class.getName(), all.getComponent().getClassName());
    }

    /** Pulling up at the end of a feed appends the next page (from the count shown) until an empty page says there is no more. */
    @Test
    public void pullingUpLoadsTheNextPageUntilNoMore() {
        AppRunner app = new AppRunner(HomePageActivity.class, null);
        assertTrue(app.tap("资讯"));
        assertTrue(app.runUntilText("共9场推荐竞猜", 10000));
        View page = null;
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) app.current).getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsFragment) {
                for (android.support.v4.app.Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof RecommandNewsFragment) {
                        page = child.getView();
                    }
                }
            }
        }
        AbsListView list = page.findViewById(R.id.lv_news_list);
        assertEquals(6, list.getAdapter().getCount());
        pullUp(app, page.findViewById(R.id.sr_refreshLayout), list);
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("西江甲级联赛冬歇期各队备战动态", lastTitle(list));
        pullUp(app, page.findViewById(R.id.sr_refreshLayout), list);
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("没有更多数据了", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    private static int coverHeight(ImageView cover) {
        return cover.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) cover.getDrawable()).getBitmap().getHeight() : 0;
    }

    private static String lastTitle(AbsListView list) {
        View row = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        return String.valueOf(((TextView) row.findViewById(R.id.tv_title)).getText());
    }

    /** Scrolls the list to its end and drags the refresh layout up, as a finger would. */
    private static void pullUp(AppRunner app, View layout, AbsListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        app.run(300);
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() * 0.8f;
        long t = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 10, android.view.MotionEvent.ACTION_MOVE,
                    x, y - i * layout.getHeight() * 0.06f, 0));
        }
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP,
                x, y - layout.getHeight() * 0.6f, 0));
        app.run(1500);
    }

    /** Star posts and each category feed load their own lists (the category's type goes to the server). */
    @Test
    public void starPostsAndCategoryFeedsShowTheirOwnItems() {
        AppRunner app = new AppRunner(HomePageActivity.class, null);
        assertTrue(app.tap("资讯"));
        assertTrue(app.runUntilText("转会", 10000));
        assertTrue(app.tap("球星"));
        assertTrue(app.runUntilText("感谢球迷的支持，下一场继续努力！", 10000));
        assertTrue(app.texts().contains("红星队前锋"));
        assertTrue(app.tap("转会"));
        assertTrue(app.runUntilText("红星队官宣签下新中场", 10000));
        assertFalse(app.texts().contains("青年篮球联赛：疾风队三连胜领跑"));
        assertTrue(app.tap("篮球"));
        assertTrue(app.runUntilText("青年篮球联赛：疾风队三连胜领跑", 10000));
    }

    /**
     * The channel editor: a tapped channel moves to "more channels" and leaves the tabs once the
     * editor closes, stays out on the next start, and comes back when tapped there; the three fixed
     * channels always stay first.
     */
    @Test
    public void channelEditorRemovesAndRestoresChannels() {
        AppRunner app = new AppRunner(HomePageActivity.class, null);
        assertTrue(app.tap("资讯"));
        assertTrue(app.runUntilText("转会", 10000));
        View show = app.current.findViewById(R.id.fl_show);
        show.performClick();
        app.run(1000);
        RecyclerView mine = app.current.findViewById(R.id.rv_main);
        assertEquals("推荐", texts(mine).get(0));
        assertTrue(tapIn(mine, "转会"));
        app.run(300);
        assertFalse(texts(mine).contains("转会"));
        GridView more = app.current.findViewById(R.id.gv_deleted_tabs);
        assertEquals(1, more.getAdapter().getCount());
        // a fixed channel stays, tapped or swiped; another swiped away goes to "more channels" like a tap
        assertTrue(tapIn(mine, "早报"));
        swipe(mine, 1);
        swipe(mine, texts(mine).indexOf("足球"));
        app.run(300);
        assertEquals(java.util.Arrays.asList("推荐", "早报", "球星"), texts(mine).subList(0, 3));
        assertFalse(texts(mine).contains("足球"));
        assertEquals(2, more.getAdapter().getCount());
        show.performClick();
        app.run(2000);
        assertEquals(java.util.Arrays.asList("推荐", "早报", "球星", "篮球", "综合", "数据", "视频"), tabTitles(app));

        // a new start keeps the choice
        app = new AppRunner(HomePageActivity.class, null);
        assertTrue(app.tap("资讯"));
        assertTrue(app.runUntilText("视频", 10000));
        assertFalse(tabTitles(app).contains("转会"));
        show = app.current.findViewById(R.id.fl_show);
        show.performClick();
        app.run(1000);
        more = app.current.findViewById(R.id.gv_deleted_tabs);
        assertEquals(2, more.getAdapter().getCount());
        more.performItemClick(more.getAdapter().getView(0, null, more), 0, 0);
        app.run(300);
        assertEquals(1, more.getAdapter().getCount());
        show.performClick();
        app.run(2000);
        List<String> titles = tabTitles(app);
        assertEquals("转会", titles.get(titles.size() - 1));
        assertEquals(java.util.Arrays.asList("推荐", "早报", "球星"), titles.subList(0, 3));
    }

    /** Home made anew (the screen turned) on a category feed: that feed, shown again, is of its own category. */
    @Test
    public void recreatedCategoryFeedKeepsItsCategory() {
        ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class).setup();
        AppRunner app = new AppRunner(home.get());
        assertTrue(app.tap("资讯"));
        assertTrue(app.runUntilText("转会", 10000));
        assertTrue(app.tap("转会"));
        assertTrue(app.runUntilText("红星队官宣签下新中场", 10000));
        home.recreate();
        app.current = home.get();
        assertTrue(app.tap("资讯"));
        assertTrue(app.runUntilText("转会", 10000));
        assertTrue(app.tap("转会"));
        assertTrue(app.runUntilText("红星队官宣签下新中场", 10000));
    }

    /** The channel list answering a retry after home is gone (the screen turned while it loaded) is dropped. */
    @Test
    public void channelsAnswerAfterLeavingIsDropped() throws Exception {
        ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class).setup();
        AppRunner app = new AppRunner(home.get());
        assertTrue(app.tap("资讯"));
        assertTrue(app.runUntilText("转会", 10000));
        home.get().findViewById(R.id.tv_try_again).performClick();
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(home.get());
        instrumentation.callActivityOnStop(home.get());
        instrumentation.callActivityOnDestroy(home.get());
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(home.get().isDestroyed());
    }

    /** A link inside an article to another article opens it in the app; other links load in the page. */
    @Test
    public void articleLinksToOtherArticlesOpenInTheApp() {
        android.content.Intent intent = new android.content.Intent();
        intent.putExtra("url", ApiEndpoints.getAppBaseUrl() + "article/morning/100");
        AppRunner app = new AppRunner(NewsDetailActivity.class, intent);
        WebView web = app.current.findViewById(R.id.webView);
        android.webkit.WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(web, "geekfootball:///news/morning/98"));
        assertTrue(app.runUntil(NewsDetailActivity.class, 1000));
        android.content.Intent next = Shadows.shadowOf(app.current).getNextStartedActivity();
        assertEquals(ApiEndpoints.getAppBaseUrl() + "article/morning/98", next.getStringExtra("url"));
        assertFalse(client.shouldOverrideUrlLoading(web, "https://example.com/page"));
    }

    /** Swipes the channel at the position out of the editor, as its touch helper reports it. */
    private static void swipe(RecyclerView mine, int position) {
        for (int i = 0; i < mine.getItemDecorationCount(); i++) {
            if (mine.getItemDecorationAt(i) instanceof YolandaItemTouchHelper) {
                ((YolandaItemTouchHelper) mine.getItemDecorationAt(i)).getCallback()
                        .onSwiped(mine.findViewHolderForAdapterPosition(position), ItemTouchHelper.LEFT);
            }
        }
    }

    private static List<String> tabTitles(AppRunner app) {
        android.support.design.widget.TabLayout tabs = app.current.findViewById(R.id.tl_tbs);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        return out;
    }

    /** Clicks the list row holding the given text, as a tap on a list item does. */
    private static void clickListItem(View root, String words) {
        View view = AppRunner.find(root, words);
        while (!(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        AbsListView list = (AbsListView) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
    }

    private static boolean tapIn(View root, String words) {
        View view = AppRunner.find(root, words);
        if (view == null) {
            return false;
        }
        view.performClick();
        return true;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()).trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
