/*
 * Helpers that read and drive what AppRunner alone does not reach: dialogs hosted by support
 * DialogFragments, the latest toast, list rows and a full Alipay purchase. Every wait polls on
 * wall-clock time, advancing the app with app.run(100) between checks, and returns the final state
 * rather than failing, so callers assert the result. dialogs feeds dialogTexts, tapInDialog and
 * runUntilDialogText. payWithAlipay finds the pay sheet through dialog and waits for success
 * through runUntilDialogText.
 */
package com.aldabex.maoyouzucai;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;

import com.aldabex.maoyouzucai.util.GuessUtils;
import com.alipay.sdk.app.PayTask;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Steps shared by the tests of experts and plans, the mall, earning coins, rewards and web pages:
 * the dialogs the current screen shows (AppRunner sees only the activity's window), the latest
 * toast, and a payment made through the store's pay sheet and the billing stand-in.
 */
final class MallUi {

    private MallUi() {
    }

    /** Runs the main looper until the app's config has arrived (the vest flag decides the home tabs). */
    static void settle() {
        long end = System.currentTimeMillis() + 10000;
        // Loops while the vest flag is still set, so it ends when the flag clears or after ten
        // seconds; a timeout is not reported.
        while (GuessUtils.isVestApp() && System.currentTimeMillis() < end) {
            // The main looper is idled directly because no AppRunner exists yet at this point.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static AppRunner login(String phone) {
        // Settling first means the screens opened after login are built with the final flag.
        settle();
        return AppRunner.login(phone);
    }

    /** The dialog shown under the given fragment tag on the current screen, or null. */
    static Dialog dialog(AppRunner app, String tag) {
        Fragment f = ((FragmentActivity) app.current).getSupportFragmentManager().findFragmentByTag(tag);
        // A missing tag, a fragment that is not a dialog, or a dialog not on screen all give null.
        if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null && ((DialogFragment) f).getDialog().isShowing()) {
            return ((DialogFragment) f).getDialog();
        }
        return null;
    }

    /** The texts of every dialog fragment showing on the current screen. */
    static List<String> dialogTexts(AppRunner app) {
        List<String> out = new ArrayList<>();
        for (Dialog d : dialogs(app)) {
            // Texts are gathered from each dialog's whole window, in fragment order.
            AppRunner.collect(d.getWindow().getDecorView(), out);
        }
        return out;
    }

    /** Taps the first view with these words in a showing dialog. */
    static boolean tapInDialog(AppRunner app, String words) {
        for (Dialog d : dialogs(app)) {
            View v = AppRunner.find(d.getWindow().getDecorView(), words);
            if (v != null) {
                // The view holding the words may not be clickable itself, so the walk climbs to
                // the nearest clickable ancestor; if none is clickable, the topmost view is
                // clicked.
                while (!v.isClickable() && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
                v.performClick();
                // Gives the click 300 ms to take effect before returning.
                app.run(300);
                return true;
            }
        }
        // False when no showing dialog holds the words; nothing is tapped.
        return false;
    }

    /** Runs until the condition holds, or the time runs out. */
    static boolean runUntil(AppRunner app, BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            app.run(100);
        }
        return condition.getAsBoolean();
    }

    /** Runs until a dialog shows text containing the words, or the time runs out. */
    static boolean runUntilDialogText(AppRunner app, String words, long millis) {
        long end = System.currentTimeMillis() + millis;
        // Matches against the list's toString, so the words may be any substring of any collected
        // text.
        while (!dialogTexts(app).toString().contains(words) && System.currentTimeMillis() < end) {
            app.run(100);
        }
        return dialogTexts(app).toString().contains(words);
    }

    /** Taps the list row showing these words, as a finger on a row of a list view does. */
    static boolean tapRow(AppRunner app, String words) {
        View view = AppRunner.find(app.root(), words);
        // Walks up until the parent is the AdapterView, which makes view the row itself; if no
        // list holds the words, view ends as null.
        while (view != null && !(view.getParent() instanceof AdapterView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            return false;
        }
        AdapterView<?> list = (AdapterView<?>) view.getParent();
        int position = list.getPositionForView(view);
        // performItemClick calls the list's item listener, which a plain click on the row view
        // would not do.
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        app.run(300);
        return true;
    }

    static String toast() {
        CharSequence text = ShadowToast.getTextOfLatestToast();
        // A null toast becomes "", so assertEquals compares two strings.
        return text == null ? "" : text.toString();
    }

    /**
     * Pays in the pay sheet now showing, with Alipay: the stand-in is told the next payment goes
     * through, and once the server has the order, the server is told it is paid (as the payment
     * provider's callback would). Returns the order id.
     */
    static String payWithAlipay(AppRunner app, String phone) {
        // The previous order id is kept so that a newly made order can be told apart from it.
        String before = AppTestRunner.server().lastPayOrder(phone);
        // Sets the result status for the next PayTask before the tap starts the payment.
        PayTask.setNextResultStatusForTest("9000");
        dialog(app, "pay").findViewById(R.id.ll_pay_ali).performClick();
        long end = System.currentTimeMillis() + 10000;
        String order = before;
        // Polls the server until it reports an order different from before, or ten seconds pass.
        while ((order == null || order.equals(before)) && System.currentTimeMillis() < end) {
            app.run(100);
            order = AppTestRunner.server().lastPayOrder(phone);
        }
        AppTestRunner.server().markPaid(order);
        // Waits for the success text but does not check it; callers assert what they need.
        runUntilDialogText(app, "购买成功", 10000);
        return order;
    }

    private static List<Dialog> dialogs(AppRunner app) {
        List<Dialog> out = new ArrayList<>();
        // A screen that is not a FragmentActivity gives an empty list.
        if (app.current instanceof FragmentActivity) {
            for (Fragment f : ((FragmentActivity) app.current).getSupportFragmentManager().getFragments()) {
                if (f instanceof DialogFragment) {
                    Dialog d = ((DialogFragment) f).getDialog();
                    if (d != null && d.isShowing()) {
                        out.add(d);
                    }
                }
            }
        }
        return out;
    }
}
