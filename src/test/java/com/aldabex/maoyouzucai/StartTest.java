package com.aldabex.maoyouzucai;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.aldabex.maoyouzucai.activity.GuideActivity;
import com.aldabex.maoyouzucai.activity.HomePageActivity;
import com.aldabex.maoyouzucai.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** From the launcher through the guide to home, whose first tab shows the server's data. */
@RunWith(AppTestRunner.class)
public class StartTest {

    @Test
    public void launcherRunsThroughGuideToHomeWithServerData() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        AppRunner app = new AppRunner(SplashActivity.class, launch);
        assertTrue(app.runUntil(GuideActivity.class, 15000));
        for (int i = 0; i < 4; i++) {
            app.swipe();
        }
        assertTrue(app.tap("立即开启"));
        assertTrue(app.runUntil(HomePageActivity.class, 5000));
        assertTrue(app.runUntilText("红星队", 10000));
    }

    /** Back on the splash before its countdown ends: nothing opens after it. */
    @Test
    public void splashLeftEarlyOpensNothing() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        for (int i = 0; i < 25; i++) {
            Thread.sleep(200);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(Shadows.shadowOf(splash.get()).getNextStartedActivity());
    }

    /** A tab chosen while 我的 is still hiding the title bar gets the bar back at full height. */
    @Test
    public void titleBarComesBackWhenLeavingMineAtOnce() {
        AppRunner app = new AppRunner(HomePageActivity.class, null);
        app.run(300);
        app.current.findViewById(R.id.ll_bottem_mine).performClick();
        app.current.findViewById(R.id.ll_bottem_guess).performClick();
        app.run(500);
        View bar = app.current.findViewById(R.id.tb_action_bar_title);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertNotEquals(0, bar.getLayoutParams().height);
    }

    /** Home made anew (the screen turned) shows one fragment, the restored one, not a second on top. */
    @Test
    public void recreatedHomeShowsOneTab() {
        ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class).setup();
        home.recreate();
        assertEquals(1, AppRunner.shownFragments(home.get(), R.id.fl_homepage_container));
    }
}
