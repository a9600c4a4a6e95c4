package com.aldabex.maoyouzucai;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part for tests and the start: runs the main looper, follows the activities the app
 * starts, taps views by their text, and draws the window to a PNG.
 */
public class AppRunner {

    public Activity current;

    public AppRunner(Class<? extends Activity> first, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(first, intent);
        current = controller.setup().get();
    }

    /** Follows the screens from an activity the test built itself (to recreate it, say). */
    public AppRunner(Activity first) {
        current = first;
    }

    /** Runs the main looper for about the given time (server answers arrive on worker threads). */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Lets the given time pass at once, then runs the looper as run does, with the network down (every connection refused). */
    public void runOffline(Duration passed, long millis) throws IOException {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        ProxySelector network = ProxySelector.getDefault();
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress(InetAddress.getLoopbackAddress(), closedPort)));
        try {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(passed);
            run(millis);
        } finally {
            ProxySelector.setDefault(network);
        }
    }

    /** Runs until the current activity is of the given class, or the time runs out. */
    public boolean runUntil(Class<? extends Activity> target, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!target.isInstance(current) && System.currentTimeMillis() < end) {
            run(100);
        }
        return target.isInstance(current);
    }

    /** Runs until a visible text contains the given words, or the time runs out. */
    public boolean runUntilText(String words, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!texts().toString().contains(words) && System.currentTimeMillis() < end) {
            run(100);
        }
        return texts().toString().contains(words);
    }

    /** Starts the activity that the current one asked for, as the system would. */
    @SuppressWarnings("unchecked")
    private void follow() {
        Intent next = Shadows.shadowOf(current).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            current = Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Logs in through the login screen, as a user would: asks for the SMS code, reads it from the
     * stand-in server and logs in. Returns the runner left on the screen after login.
     */
    public static AppRunner login(String phone) {
        AppRunner app = new AppRunner(com.aldabex.maoyouzucai.activity.LoginActivity.class, null);
        ((android.widget.EditText) app.current.findViewById(R.id.et_phone_number)).setText(phone);
        app.current.findViewById(R.id.btn_get_phone_code).performClick();
        app.run(1000);
        String code = AppTestRunner.server().smsCode(phone);
        ((android.widget.EditText) app.current.findViewById(R.id.et_phone_code)).setText(code);
        app.current.findViewById(R.id.btn_login).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (com.aldabex.maoyouzucai.util.GuessUtils.getLocalUser() == null && System.currentTimeMillis() < end) {
            app.run(200);
        }
        return app;
    }

    /**
     * Destroys every activity a test left open, so their fragments stop polling and leave the
     * event bus (Robolectric never destroys them itself). AppTestRunner calls it after each test.
     */
    public static void closeAll() {
        android.app.Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (Stage stage : new Stage[]{Stage.RESUMED, Stage.PAUSED, Stage.STARTED, Stage.STOPPED, Stage.CREATED}) {
            for (Activity activity : new ArrayList<>(ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage))) {
                try {
                    if (stage == Stage.RESUMED) {
                        instrumentation.callActivityOnPause(activity);
                    }
                    if (stage != Stage.STOPPED && stage != Stage.CREATED) {
                        instrumentation.callActivityOnStop(activity);
                    }
                    instrumentation.callActivityOnDestroy(activity);
                } catch (RuntimeException e) {
                    // A screen that fails to close must not fail the next test; it is gone anyway.
                }
            }
        }
        try {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException e) {
            // Late callbacks of closed screens are dropped with them.
        }
    }

    /** How many fragments in the container are not hidden. */
    public static int shownFragments(FragmentActivity activity, int containerId) {
        int shown = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.getId() == containerId && !fragment.isHidden()) {
                shown++;
            }
        }
        return shown;
    }

    public View root() {
        return current.getWindow().getDecorView();
    }

    /** The texts of the visible text views, in tree order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        collect(root(), out);
        return out;
    }

    /** Adds the non-empty texts of the visible text views under the view, in tree order. */
    public static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Taps the first visible view whose text is the given words. */
    public boolean tap(String words) {
        View view = find(root(), words);
        if (view == null) {
            return false;
        }
        View clickable = view;
        while (!clickable.isClickable() && clickable.getParent() instanceof View) {
            clickable = (View) clickable.getParent();
        }
        clickable.performClick();
        run(300);
        return true;
    }

    /** Swipes the first visible pager to its next page. */
    public boolean swipe() {
        ViewPager pager = findPager(root());
        if (pager == null) {
            return false;
        }
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        run(300);
        return true;
    }

    private static ViewPager findPager(View view) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof ViewPager) {
            return (ViewPager) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ViewPager found = findPager(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first visible text view under the view whose text is the words, or null. */
    public static View find(View view, String words) {
        if (!view.isShown()) {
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

    /** Draws the whole window, phone-sized, into a PNG. */
    public File screenshot(File dir, String name) throws Exception {
        View root = root();
        int width = 1080;
        int height = 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
