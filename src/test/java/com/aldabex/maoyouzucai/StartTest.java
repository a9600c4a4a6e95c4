package com.aldabex.maoyouzucai;

import android.content.Intent;

import com.aldabex.maoyouzucai.activity.GuideActivity;
import com.aldabex.maoyouzucai.activity.HomePageActivity;
import com.aldabex.maoyouzucai.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 1: from the launcher through the guide to home, whose first tab shows the server's data. */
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
}
