/*
 * Each test logs in with its own phone number through BettingTest.openGuess and places one in-play
 * bet. It then reads the order id from the server's not_finished data, so it can look for that id
 * on screen. From there the tests walk the record tabs, the history date filter and the share
 * sheet. They use AppRunner for activity screens and the BettingTest helpers for views inside
 * dialogs.
 */
package com.aldabex.maoyouzucai;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.aldabex.maoyouzucai.activity.GuessRecordActivity;
import com.aldabex.maoyouzucai.activity.MatchDetailActivity;
import com.aldabex.maoyouzucai.base.ApiEndpoints;
import com.aldabex.maoyouzucai.widget.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.aldabex.maoyouzucai.BettingTest.dialogRoot;
import static com.aldabex.maoyouzucai.BettingTest.openGuess;
import static com.aldabex.maoyouzucai.BettingTest.placeInPlayBet;
import static com.aldabex.maoyouzucai.BettingTest.serverData;
import static com.aldabex.maoyouzucai.BettingTest.shown;
import static com.aldabex.maoyouzucai.BettingTest.tapIn;
import static com.aldabex.maoyouzucai.BettingTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Bet records (recent, unsettled, history by dates) and sharing an order or its red packets. */
@RunWith(AppTestRunner.class)
public class BetRecordsTest {

    @Test
    public void placedOrderShowsInRecentUnsettledAndHistory() {
        AppRunner app = openGuess("13900004007");
        placeInPlayBet(app, "900");
        String orderId = onlyOrderId();
        tapIn(dialogRoot(app, "common"), "查看竞猜记录");
        assertTrue(app.runUntil(GuessRecordActivity.class, 10000));
        // The id appears only after the list has loaded from the server, so waiting for it also
        // waits for the load.
        assertTrue(app.runUntilText(orderId, 10000));
        assertTrue(app.texts().contains("待开奖"));
        assertTrue(app.texts().contains("红星队 -0.5")); // the option in words, not its code "-0.5|0"

        assertTrue(app.tap("未结投注"));
        // Checks that a label the history tab shows is absent on this tab.
        assertFalse(app.texts().contains("按时间"));
        assertTrue(app.runUntilText(orderId, 10000));

        assertTrue(app.tap("历史记录"));
        assertTrue(app.runUntilText(orderId, 10000));
        List<String> history = app.texts();
        // Values are read by their position next to their labels in tree order: the count comes
        // just before one label and the stake just after another. A layout that moves a value
        // across its label breaks these checks.
        assertEquals("1", history.get(history.indexOf("未结算") - 1));
        assertEquals("100", history.get(history.indexOf("投注：") + 1));
    }

    @Test
    public void historyDateRangeIsCheckedAndFiltersTheOrders() {
        AppRunner app = openGuess("13900004008");
        placeInPlayBet(app, "900");
        String orderId = onlyOrderId();
        // Opens the records through the guess screen's icon instead of the dialog used in the
        // first test.
        app.current.findViewById(R.id.iv_guess_record).performClick();
        assertTrue(app.runUntil(GuessRecordActivity.class, 10000));
        assertTrue(app.tap("历史记录"));
        assertTrue(app.runUntilText(orderId, 10000));

        // end date a year back: before the start date, refused
        pickYearBack(app, R.id.tv_end_date);
        assertTrue(app.tap("查询"));
        assertEquals("结束日期必须晚于开始日期", ShadowToast.getTextOfLatestToast());
        // The refused query leaves the listed order in place.
        assertTrue(app.texts().contains(orderId));

        // start date a year further back: a range without the order
        pickYearBack(app, R.id.tv_start_date);
        assertTrue(app.tap("查询"));
        // A fixed run instead of runUntilText, because the check is that the order has gone.
        app.run(2000);
        List<String> history = app.texts();
        assertFalse(history.contains(orderId));
        assertEquals("0", history.get(history.indexOf("未结算") - 1));
    }

    @Test
    public void sharingAnOrderOrItsRedPacketsGoesThroughTheShareSheet() {
        AppRunner app = openGuess("13900004009");
        placeInPlayBet(app, "900");
        String orderId = onlyOrderId();
        app.current.findViewById(R.id.iv_guess_record).performClick();
        assertTrue(app.runUntil(GuessRecordActivity.class, 10000));
        assertTrue(app.runUntilText(orderId, 10000));

        // red packets: the server makes the packet group, the sign-in stand-in can't share
        assertTrue(app.tap("分享得红包"));
        Dialog sheet = runUntilShareSheet(app);
        sheet.findViewById(R.id.iv_share_weChat).performClick();
        app.run(500);
        // Even a failed share closes the sheet, so the next share opens a fresh one.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());

        // the order: its page link is copied
        assertTrue(app.tap("晒单"));
        sheet = runUntilShareSheet(app);
        sheet.findViewById(R.id.iv_share_copy_link).performClick();
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the show-order URL with the order id appended.
        assertEquals(ApiEndpoints.getShowOrderUrl() + orderId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void ordersOnAMatchAreListedAndSharedFromItsDetail() {
        AppRunner guess = openGuess("13900004010");
        placeInPlayBet(guess, "900");
        String orderId = onlyOrderId();
        // Opens the detail screen directly with the extras it reads. The guess runner stays open
        // until closeAll.
        AppRunner app = new AppRunner(MatchDetailActivity.class,
                new Intent().putExtra("matchId", 1000101).putExtra("position", 4));
        long end = System.currentTimeMillis() + 10000;
        // Polls the count field by id until it reads "1", which shows the bet has reached the
        // match detail.
        while (!"1".equals(((android.widget.TextView) app.current.findViewById(R.id.tv_order_count)).getText().toString())
                && System.currentTimeMillis() < end) {
            app.run(100);
        }
        assertTrue(app.tap("挂单"));
        // Clicks the first shown record row inside the suspend_detail dialog.
        shown(dialogRoot(app, "suspend_detail"), R.id.rl_guess_record).get(0).performClick();
        View orders = dialogRoot(app, "suspend_orders");
        app.run(1500);
        assertTrue(texts(orders).contains(orderId));

        tapIn(orders, "晒单"); // share mode, then choose the order
        ListView list = (ListView) orders.findViewById(R.id.lv_records);
        // Selects the first order through the list's item click. A child must already be laid out,
        // or getChildAt(0) returns null.
        list.performItemClick(list.getChildAt(0), 0, 0);
        tapIn(orders, "确认晒单");
        Dialog sheet = runUntilShareSheet(app);
        sheet.findViewById(R.id.iv_share_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(ApiEndpoints.getShowOrderUrl() + orderId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private static String onlyOrderId() {
        // Takes the first record of the not-finished orders, which holds only if this user has
        // exactly the one open order.
        return serverData("order/query/not_finished").getAsJsonArray("records").get(0).getAsJsonObject()
                .get("orderId").getAsString();
    }

    /** Opens the date picker of the field, turns its year wheel one back and confirms. */
    private static void pickYearBack(AppRunner app, int field) {
        shown(app.root(), field).get(0).performClick();
        // The date picker is the latest dialog, so its own window is searched rather than the
        // activity's.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The first NumberPicker in tree order is taken as the year wheel.
        NumberPicker year = firstWheel(picker);
        year.setValue(year.getValue() - 1);
        tapIn(picker, "确定");
    }

    /**
     * Depth-first and, unlike find and collect, it ignores visibility.
     */
    private static NumberPicker firstWheel(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = firstWheel(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Dialog runUntilShareSheet(AppRunner app) {
        long end = System.currentTimeMillis() + 10000;
        // The sheet may open only after a server reply, so this polls for a showing ShareDialog
        // for up to 10 s. On timeout the assertion fails.
        while (!(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing())
                && System.currentTimeMillis() < end) {
            app.run(100);
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        return ShadowDialog.getLatestDialog();
    }
}
