/*
 * Drives the login screen through its refusals and its picture-code gate by clicking real views,
 * reading the latest toast and reading the codes the test server issued. Each test builds a
 * LoginActivity through AppRunner, types into its fields, clicks, then waits with until, which
 * advances the app in 100 ms steps until a condition holds or ten seconds pass. In the second test
 * the first runner must request a code before the second runner does, because only the repeated
 * request for one phone brings up the picture code.
 */
package com.aldabex.maoyouzucai;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;

import com.aldabex.maoyouzucai.activity.LoginActivity;
import com.aldabex.maoyouzucai.util.GuessUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Codes refused, the picture code the server may ask for, and WeChat/QQ sign-in. */
@RunWith(AppTestRunner.class)
public class LoginBranchTest {

    @Test
    public void badPhoneEmptyOrWrongSmsCodeLogNobodyIn() {
        AppRunner app = new AppRunner(LoginActivity.class, null);
        type(app, R.id.et_phone_number, "1290000101");
        app.current.findViewById(R.id.btn_get_phone_code).performClick();
        // The ten-digit number is refused, and the toast is read at once, with no app run in
        // between.
        assertEquals("号码错误", ShadowToast.getTextOfLatestToast());

        type(app, R.id.et_phone_number, "13900001010");
        app.current.findViewById(R.id.btn_login).performClick();
        // A valid number with an empty code field is refused before any login.
        assertEquals("手机号或验证码不能为空", ShadowToast.getTextOfLatestToast());

        app.current.findViewById(R.id.btn_get_phone_code).performClick();
        assertTrue(toast(app, "验证码已发送"));
        // The issued code is read so that the test can type one that surely differs from it.
        String code = AppTestRunner.server().smsCode("13900001010");
        // If the server issued 000000 the test types 111111, otherwise it types 000000, so the
        // typed code never matches.
        type(app, R.id.et_phone_code, code.equals("000000") ? "111111" : "000000");
        app.current.findViewById(R.id.btn_login).performClick();
        assertTrue(toast(app, "验证码错误"));
        // After the refused code no user is stored and the login screen stays open.
        assertNull(GuessUtils.getLocalUser());
        assertFalse(app.current.isFinishing());
    }

    @Test
    public void secondCodeRequestNeedsThePictureCode() {
        AppRunner first = new AppRunner(LoginActivity.class, null);
        type(first, R.id.et_phone_number, "13900001011");
        first.current.findViewById(R.id.btn_get_phone_code).performClick();
        assertTrue(toast(first, "验证码已发送"));
        // Kept so the test can check later that the second request issued a new code.
        String firstCode = AppTestRunner.server().smsCode("13900001011");
        first.current.finish();

        AppRunner app = new AppRunner(LoginActivity.class, null);
        type(app, R.id.et_phone_number, "13900001011");
        app.current.findViewById(R.id.btn_get_phone_code).performClick();
        // The repeated request for the same phone shows the dialog tagged picCode instead of
        // sending an SMS.
        assertTrue(until(app, () -> fragments(app).findFragmentByTag("picCode") != null));
        DialogFragment dialog = picCodeDialog(app);
        String picCode = AppTestRunner.server().picCode("13900001011");
        assertNotNull(picCode);

        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        assertEquals("图片验证码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.getView().findViewById(R.id.et_pic_code)).setText(picCode.equals("0000") ? "1111" : "0000");
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        // Copied to a local because dialog is reassigned below and the lambda needs an effectively
        // final value; the wait passes only once a new dialog instance has replaced the refused
        // one.
        DialogFragment wrong = dialog;
        assertTrue(until(app, () -> fragments(app).findFragmentByTag("picCode") != null
                && fragments(app).findFragmentByTag("picCode") != wrong));
        dialog = picCodeDialog(app);
        // The new dialog comes with a fresh picture code, so it is read again.
        picCode = AppTestRunner.server().picCode("13900001011");
        ((EditText) dialog.getView().findViewById(R.id.et_pic_code)).setText(picCode);
        // Clears the earlier toasts so that the check below can only match a toast raised by this
        // confirm.
        ShadowToast.reset();
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        assertTrue(toast(app, "验证码已发送"));
        // Once the picture code is accepted, the server holds none for the phone.
        assertNull(AppTestRunner.server().picCode("13900001011"));

        String code = AppTestRunner.server().smsCode("13900001011");
        assertNotEquals(firstCode, code);
        type(app, R.id.et_phone_code, code);
        app.current.findViewById(R.id.btn_login).performClick();
        assertTrue(until(app, () -> GuessUtils.getLocalUser() != null));
        assertEquals("13900001011", GuessUtils.getLocalUser().getPhone());
    }

    @Test
    public void weChatAndQqLoginReportUnavailable() {
        AppRunner app = new AppRunner(LoginActivity.class, null);
        app.current.findViewById(R.id.iv_login_wechat).performClick();
        assertTrue(toast(app, "获取第三方信息失败"));
        // Both buttons give the same text, so without the reset the QQ check would pass on the
        // WeChat toast.
        ShadowToast.reset();
        app.current.findViewById(R.id.iv_login_qq).performClick();
        assertTrue(toast(app, "获取第三方信息失败"));
        assertNull(GuessUtils.getLocalUser());
        assertFalse(app.current.isFinishing());
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(AppRunner app, int id, String text) {
        ((EditText) app.current.findViewById(id)).setText(text);
    }

    /** Runs the app until the condition holds, at most ten seconds. */
    private static boolean until(AppRunner app, BooleanSupplier condition) {
        // The deadline uses wall-clock time; each pass advances the app by app.run(100).
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            app.run(100);
        }
        // Checked once more after the loop so that a condition met on the last pass still counts;
        // on timeout it returns false rather than failing.
        return condition.getAsBoolean();
    }

    private static boolean toast(AppRunner app, String words) {
        // equals on the expected words gives false for a null latest toast, so the wait simply
        // goes on.
        return until(app, () -> words.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static FragmentManager fragments(AppRunner app) {
        // Throws ClassCastException if the current screen is not a FragmentActivity.
        return ((FragmentActivity) app.current).getSupportFragmentManager();
    }

    private static DialogFragment picCodeDialog(AppRunner app) {
        DialogFragment dialog = (DialogFragment) fragments(app).findFragmentByTag("picCode");
        assertNotNull(dialog);
        // getDialog must not be null here, and the dialog must be on screen.
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }
}
