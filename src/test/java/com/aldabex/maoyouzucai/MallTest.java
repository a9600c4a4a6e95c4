/*
 * Exercises the coin store, goods exchange and exchange records against the test server. Each test
 * logs a fresh phone in through MallUi.login, opens screens as new AppRunner instances and waits
 * on screen or dialog texts. Payments go through MallUi.payWithAlipay, which has the server mark
 * the order paid. Balances build on the 1000 coins a new account holds, and saveAddress must run
 * before a physical good can be exchanged.
 */
package com.aldabex.maoyouzucai;

import com.aldabex.maoyouzucai.activity.BonusCenterActivity;
import com.aldabex.maoyouzucai.activity.BonusRecordActivity;
import com.aldabex.maoyouzucai.activity.CheckMailDetailActivity;
import com.aldabex.maoyouzucai.activity.GoodsStoreActivity;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.alipay.sdk.app.PayTask;
import com.yanzhenjie.a.h.n;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The store through the billing stand-in, goods exchanged for coins, exchange records. */
@RunWith(AppTestRunner.class)
public class MallTest {

    @Test
    public void coinsBoughtInTheStoreAreExchangedForGoodsWhoseRecordsShowMailAndCard() {
        String phone = "13900005201";
        MallUi.login(phone);
        AppRunner app = new AppRunner(GoodsStoreActivity.class, null);
        assertTrue(app.runUntilText("680000", 10000));
        app.tap("68.00");
        MallUi.payWithAlipay(app, phone);
        assertTrue(MallUi.dialogTexts(app).contains("获得680000金币"));
        // 681000 is the 680000 bought plus the account's starting 1000 coins.
        assertTrue(app.runUntilText("681000", 5000));

        // Without a saved address the cup would bring up the details dialog instead of the confirm
        // dialog.
        saveAddress(app);
        app = new AppRunner(BonusCenterActivity.class, null);
        assertTrue(app.runUntilText("运动水杯", 10000));
        app.tap("运动水杯");
        assertTrue(MallUi.runUntilDialogText(app, "收货地址：广东省深圳市南山区科技园1号", 5000));
        MallUi.tapInDialog(app, "确认");
        assertTrue(MallUi.runUntilDialogText(app, "兑换成功", 5000));
        // Reopened so that the list and the balance reflect the first exchange.
        app = new AppRunner(BonusCenterActivity.class, null);
        assertTrue(app.runUntilText("20元话费卡", 10000));
        app.tap("20元话费卡");
        assertTrue(MallUi.runUntilDialogText(app, "您将用160000金币兑换20元话费卡", 5000));
        MallUi.tapInDialog(app, "确定");
        assertTrue(MallUi.runUntilDialogText(app, "兑换成功", 5000));
        // Taking 160000 for the card from 681000 leaves 521000, so 491000 means the cup cost the
        // other 30000.
        assertTrue(app.runUntilText("491000", 5000));

        app = new AppRunner(BonusRecordActivity.class, null);
        // The cup is awaiting shipment, the card is done, and the card's details open in a dialog.
        assertTrue(app.runUntilText("待发货", 10000));
        assertTrue(app.texts().contains("已完成"));
        app.tap("查看卡密");
        assertTrue(MallUi.runUntilDialogText(app, "密码：", 5000));
        assertTrue(MallUi.dialogTexts(app).contains("20元话费卡"));

        // The server ships the pending exchanges; at least the cup must move.
        assertTrue(AppTestRunner.server().shipExchanges() >= 1);
        // A fresh records screen is needed to load the changed status.
        app = new AppRunner(BonusRecordActivity.class, null);
        assertTrue(app.runUntilText("发货中", 10000));
        app.tap("查看物流");
        assertTrue(app.runUntil(CheckMailDetailActivity.class, 5000));
        assertTrue(app.runUntilText("您兑换的运动水杯已发货", 10000));
    }

    @Test
    public void paymentsStayUnpaidUntilTheProviderConfirmsThem() {
        String phone = "13900005202";
        MallUi.login(phone);
        AppRunner app = new AppRunner(GoodsStoreActivity.class, null);
        assertTrue(app.runUntilText("680000", 10000));

        // no Alipay here: the payment fails and nothing is credited
        app.tap("68.00");
        // No result status is set for PayTask here, so the payment fails, yet the server has
        // already made an order.
        MallUi.dialog(app, "pay").findViewById(R.id.ll_pay_ali).performClick();
        assertTrue(MallUi.runUntilDialogText(app, "支付失败", 10000));
        assertNotNull(AppTestRunner.server().lastPayOrder(phone));
        MallUi.dialog(app, "payFailed").findViewById(R.id.tv_back).performClick();

        // no WeChat app: asked to install it, no order made
        String order = AppTestRunner.server().lastPayOrder(phone);
        app.run(1000);
        app.tap("68.00");
        MallUi.dialog(app, "pay").findViewById(R.id.ll_pay_wc).performClick();
        app.run(500);
        assertEquals("请先安装微信", MallUi.toast());
        assertEquals(order, AppTestRunner.server().lastPayOrder(phone));
        MallUi.dialog(app, "pay").findViewById(R.id.iv_close).performClick();
        app.run(300);

        // paid at Alipay but never confirmed to the server: the queries give up and say so
        app.run(1000);
        app.tap("68.00");
        // The PayTask result is set as in payWithAlipay, but markPaid is never called, so the
        // server order stays unpaid; the longer 15 s wait lets the app's queries give up.
        PayTask.setNextResultStatusForTest("9000");
        MallUi.dialog(app, "pay").findViewById(R.id.ll_pay_ali).performClick();
        assertTrue(MallUi.runUntilDialogText(app, "支付失败", 15000));
        assertFalse(MallUi.dialogTexts(app).toString().contains("购买成功"));
        // The balance is still the starting 1000 coins.
        assertTrue(app.texts().contains("1000"));
    }

    @Test
    public void aFirstRechargeBelow68AsksForMoreUntilTheUserHasPaid() {
        String phone = "13900005203";
        MallUi.login(phone);
        AppRunner app = new AppRunner(GoodsStoreActivity.class, null);
        assertTrue(app.runUntilText("300000", 10000));
        app.tap("6.00");
        // A first recharge at 6.00 is held back with a prompt instead of the pay sheet.
        assertTrue(MallUi.runUntilDialogText(app, "充值68元以上可领取", 5000));
        MallUi.tapInDialog(app, "请选择其他价格");
        // Choosing another price closes the prompt without opening the pay sheet.
        assertNull(MallUi.dialog(app, "pay"));

        app.run(1000);
        app.tap("30.00");
        assertTrue(MallUi.runUntilDialogText(app, "首次充值", 5000));
        MallUi.tapInDialog(app, "继续充值");
        MallUi.payWithAlipay(app, phone);
        // 300000 bought plus the starting 1000 gives 301000.
        assertTrue(app.runUntilText("301000", 5000));

        MallUi.dialog(app, "paySucceed").findViewById(R.id.iv_close).performClick();
        app.run(1000);
        app.tap("6.00");
        assertNotNull(MallUi.dialog(app, "pay"));
        // Once the account has paid, the 6.00 item opens the pay sheet directly, without the
        // first-recharge prompt.
        assertFalse(MallUi.dialogTexts(app).contains("首次充值"));
    }

    @Test
    public void anExchangeNeedsAnAddressAndEnoughCoins() {
        MallUi.login("13900005204");
        AppRunner app = new AppRunner(BonusCenterActivity.class, null);
        assertTrue(app.runUntilText("运动水杯", 10000));
        app.tap("运动水杯");
        // With no address saved, the exchange first asks for details.
        assertTrue(MallUi.runUntilDialogText(app, "填写信息", 5000));
        MallUi.tapInDialog(app, "再看看");

        saveAddress(app);
        app.run(1000);
        app.tap("运动水杯");
        // With an address but only the starting 1000 coins, the cup is refused.
        assertTrue(MallUi.runUntilDialogText(app, "余额不足", 5000));
        MallUi.tapInDialog(app, "去充值");
        assertTrue(app.runUntil(GoodsStoreActivity.class, 5000));

        app = new AppRunner(BonusRecordActivity.class, null);
        // Neither refused attempt left an exchange record.
        assertTrue(app.runUntilText("暂无数据", 10000));
    }

    /** The delivery address is the profile's part; here it is saved through the app's API call. */
    private static void saveAddress(AppRunner app) {
        // A one-element array works as a flag that the anonymous listener can set, since captured
        // locals must be effectively final.
        final boolean[] saved = new boolean[1];
        ProjectApplication.getServerApi().modifyAddress(null, "广东省深圳市南山区", "科技园1号", "张三", "13900005299",
                new NetWorkListener() {
                    @Override
                    public void onSucceedString(int what, String data) {
                        saved[0] = true;
                    }

                    @Override
                    public void onFailed(int what, n<String> response, int status, String message) {
                    }
                });
        // The app is run in 100 ms steps so that the reply can reach the listener within five
        // seconds.
        long end = System.currentTimeMillis() + 5000;
        while (!saved[0] && System.currentTimeMillis() < end) {
            app.run(100);
        }
        assertTrue(saved[0]);
    }
}
