/*
 * Runs the app from its launcher activity and writes screens as it goes. It takes one shot after
 * the splash time and one after the app has moved to another activity, then one after each
 * requested tap or swipe. Shot names start with a running number and end with the activity class,
 * so the files sort in the order they were taken.
 */
package com.aldabex.maoyouzucai;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (not part of the test run): the stand-in server answers, Robolectric creates the
 * application and the launcher activity from the manifest, the main looper runs through the
 * splash, and each screen reached is written to target/screens as a PNG with its texts printed.
 * Words given in -Dtaps="a,b" are tapped in turn, each on the screen then showing; ">>" swipes the
 * visible pager to its next page.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Asks the package manager for the launch intent the way the system would, so the launcher
        // activity comes from the manifest.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        // -Dscreens overrides the output directory.
        File dir = new File(System.getProperty("screens", "target/screens"));
        // The Config qualifiers give 360 by 640 dp at xxhdpi, three pixels per dp, which is 1080
        // by 1920 px, the size screenshot() draws.
        AppRunner app = new AppRunner(launcher.asSubclass(android.app.Activity.class), launch);
        int shot = 0;
        app.run(1500);
        show(app, dir, ++shot);
        String previous = app.current.getClass().getName();
        long end = System.currentTimeMillis() + 15000;
        // Waits up to 15 s for current to change class as the splash moves on. If it never does,
        // the loop just ends and the same screen is shot again.
        while (app.current.getClass().getName().equals(previous) && System.currentTimeMillis() < end) {
            app.run(500);
        }
        // Gives the new screen time to load its data before the second shot.
        app.run(2500);
        show(app, dir, ++shot);
        String taps = System.getProperty("taps", "");
        // An unset property splits into one empty entry, which is skipped, so no taps run. Empty
        // entries such as the one in "a,,b" are skipped the same way.
        for (String words : taps.split(",")) {
            if (words.trim().isEmpty()) {
                continue;
            }
            boolean done = ">>".equals(words.trim()) ? app.swipe() : app.tap(words.trim());
            System.out.println("tap: " + words.trim() + (done ? "" : " (not found)"));
            app.run(4000);
            show(app, dir, ++shot);
        }
    }

    private static void show(AppRunner app, File dir, int shot) throws Exception {
        // Produces a name such as "3-" followed by the class name, with the shot number first.
        String name = shot + "-" + app.current.getClass().getSimpleName();
        File file = app.screenshot(dir, name);
        System.out.println("== " + app.current.getClass().getSimpleName() + " -> " + file);
        for (String text : app.texts()) {
            System.out.println("   " + text);
        }
    }
}
