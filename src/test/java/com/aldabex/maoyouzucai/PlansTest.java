/*
 * Exercises experts and their plans against the test server's fixed set of eight plans, whose
 * titles are in TITLES. Tests log a fresh phone in, buy diamonds when needed through
 * MallUi.payWithAlipay, and read the plan order by filtering the screen's texts down to those
 * titles. firstPlansBecome waits until all eight are listed before comparing the top ones, so a
 * list that is still loading cannot pass. A new account holds 10 diamonds, and the diamond
 * assertions build on that.
 */
package com.aldabex.maoyouzucai;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.aldabex.maoyouzucai.activity.BuyedPlansActivity;
import com.aldabex.maoyouzucai.activity.ExpertMainPageActivity;
import com.aldabex.maoyouzucai.activity.ExpertsListActivity;
import com.aldabex.maoyouzucai.activity.GoodsStoreActivity;
import com.aldabex.maoyouzucai.activity.HomePageActivity;
import com.aldabex.maoyouzucai.activity.PlanDetailActivity;
import com.aldabex.maoyouzucai.util.GuessUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Experts and their plans: plans home, experts, follow, plan detail, buying with diamonds. */
@RunWith(AppTestRunner.class)
public class PlansTest {

    /**
     * Every plan title the server lists; plans() keeps only the screen texts found here, in screen
     * order.
     */
    private static final List<String> TITLES = Arrays.asList("强弱分明，主队主场拿分", "盘口偏深，看好客队受让",
            "两队攻强守弱，大球可期", "冷门预警：客队不败", "主队内线优势明显", "主队状态火热", "盘口诱上，看好主队", "早场小球推荐");

    @Test
    public void anExpertIsFollowedAndTheirPlanBoughtWithDiamonds() {
        String phone = "13900005101";
        MallUi.login(phone);
        // The extra from set to 1 opens the store where the 30钻石 item is offered.
        Intent store = new Intent(RuntimeEnvironment.getApplication(), GoodsStoreActivity.class).putExtra("from", 1);
        AppRunner app = new AppRunner(GoodsStoreActivity.class, store);
        assertTrue(app.runUntilText("30钻石", 10000));
        app.tap("30钻石");
        MallUi.payWithAlipay(app, phone);

        app = new AppRunner(ExpertMainPageActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ExpertMainPageActivity.class).putExtra("userId", 90002L));
        assertTrue(app.runUntilText("28钻石查看", 10000));
        app.tap("关注");
        assertTrue(app.runUntilText("取消关注", 5000));
        app.tap("28钻石查看");
        assertTrue(MallUi.runUntilDialogText(app, "28钻石获取方案", 5000));
        MallUi.tapInDialog(app, "确认");
        assertTrue(app.runUntilText("已购买", 10000));
        // The 30 bought plus the 10 a new account holds make 40; the 28-diamond plan leaves 12.
        assertEquals(40 - 28, GuessUtils.getLocalUser().getDiamonds());

        app = new AppRunner(ExpertsListActivity.class, null);
        // The expert followed above shows as followed in the list.
        assertTrue(app.runUntilText("已关注", 10000));
        app.tap("关注");
        assertTrue(app.runUntilText("1个可用方案", 10000));
        app = new AppRunner(BuyedPlansActivity.class, null);
        assertTrue(app.runUntilText("盘口偏深，看好客队受让", 10000));
        app.tap("盘口偏深，看好客队受让");
        assertTrue(app.runUntil(PlanDetailActivity.class, 5000));
        assertTrue(app.runUntilText("本场推荐：客队 +0.5", 10000));
    }

    @Test
    public void plansHomeSortsByPriceAndHitRateBothWaysAndFiltersByLeague() {
        MallUi.login("13900005102");
        AppRunner app = new AppRunner(HomePageActivity.class, null);
        // The bottom-bar item opens the plans home.
        app.current.findViewById(R.id.ll_bottem_recommand).performClick();
        assertTrue(app.runUntilText("早场小球推荐", 10000));

        app.tap("价格");
        // The first tap on price puts this plan first; after the second tap it is last (index 7),
        // so the two taps sort in opposite directions.
        assertTrue(firstPlansBecome(app, "冷门预警：客队不败"));
        app.tap("价格");
        assertTrue(firstPlansBecome(app, "两队攻强守弱，大球可期", "早场小球推荐"));
        assertEquals("冷门预警：客队不败", plans(app).get(7));
        app.tap("命中率");
        // Hit-rate sorting moves the early-match plan to the end.
        assertTrue(firstPlansBecome(app, "盘口偏深，看好客队受让", "盘口诱上，看好主队"));
        assertEquals("早场小球推荐", plans(app).get(7));

        app.tap("筛选");
        assertTrue(MallUi.runUntilDialogText(app, "中州杯", 5000));
        // Clears every league and then picks one, which leaves a single plan.
        MallUi.tapInDialog(app, "全不选");
        MallUi.tapInDialog(app, "中州杯");
        MallUi.tapInDialog(app, "确定");
        // Exact equality also proves that no other plan remains.
        assertTrue(MallUi.runUntil(app, () -> plans(app).equals(Arrays.asList("冷门预警：客队不败")), 10000));
    }

    @Test
    public void aPlanStaysClosedWithoutEnoughDiamondsOrAPurchase() {
        MallUi.login("13900005103");
        AppRunner app = new AppRunner(HomePageActivity.class, null);
        app.current.findViewById(R.id.ll_bottem_recommand).performClick();
        // An 18-diamond plan against the 10 diamonds of a new account.
        assertTrue(app.runUntilText("18钻石查看", 10000));
        app.tap("18钻石查看");
        assertTrue(MallUi.runUntilDialogText(app, "您的钻石不足", 5000));
        MallUi.tapInDialog(app, "去充值");
        assertTrue(app.runUntil(GoodsStoreActivity.class, 5000));
        // Going to recharge opens the store on page 1.
        assertEquals(1, ((ViewPager) app.current.findViewById(R.id.vp_goods_container)).getCurrentItem());

        app = new AppRunner(PlanDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PlanDetailActivity.class).putExtra("planId", 5001));
        // Copied to a local for the lambda, since app is reassigned below.
        AppRunner closed = app;
        // Plan 5001 has not been bought, so its detail screen closes itself with a toast.
        assertTrue(MallUi.runUntil(app, () -> closed.current.isFinishing(), 10000));
        assertEquals("购买后才能查看方案", MallUi.toast());

        app = new AppRunner(PlanDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PlanDetailActivity.class).putExtra("planId", 5003));
        assertTrue(app.runUntilText("本场推荐：大 2.5", 10000));
        // Plan 5003 opens without a purchase and leaves the 10 diamonds untouched.
        assertEquals(10, GuessUtils.getLocalUser().getDiamonds());
    }

    /** Runs until the plans home lists these plans first. */
    private static boolean firstPlansBecome(AppRunner app, String... titles) {
        // Both the full count of eight and the prefix must hold; passing more than eight titles
        // would make subList throw.
        return MallUi.runUntil(app, () -> plans(app).size() == TITLES.size()
                && plans(app).subList(0, titles.length).equals(Arrays.asList(titles)), 10000);
    }

    /** The plan titles on the plans home, top to bottom. */
    private static List<String> plans(AppRunner app) {
        List<String> out = new ArrayList<>();
        for (String text : app.texts()) {
            if (TITLES.contains(text)) {
                out.add(text);
            }
        }
        return out;
    }
}
