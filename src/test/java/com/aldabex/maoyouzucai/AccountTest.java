/*
 * Runs the account-area flows end to end under Robolectric with native graphics. Each test logs in
 * through AppRunner, drives screens by clicking views, and hands each finished screen's result
 * back to its caller by hand. It then checks toasts, the locally stored user, and what the server
 * from AppTestRunner recorded. Album is registered as the media provider, so album grids and
 * camera inserts read and write real JPEG files in the cache directory. until polls for up to ten
 * seconds, and call reads server replies with the user's token headers.
 */
package com.aldabex.maoyouzucai;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldabex.maoyouzucai.activity.AboutUsActivity;
import com.aldabex.maoyouzucai.activity.BannerDetailActivity;
import com.aldabex.maoyouzucai.activity.BindAccountActivity;
import com.aldabex.maoyouzucai.activity.BindPhoneActivity;
import com.aldabex.maoyouzucai.activity.LoginActivity;
import com.aldabex.maoyouzucai.activity.MessageFeedBackActivity;
import com.aldabex.maoyouzucai.activity.ModifieAddressActivity;
import com.aldabex.maoyouzucai.activity.PrivatePolicyActivity;
import com.aldabex.maoyouzucai.activity.SettingsActivity;
import com.aldabex.maoyouzucai.activity.UserDataActivity;
import com.aldabex.maoyouzucai.base.ApiEndpoints;
import com.aldabex.maoyouzucai.base.Constants;
import com.aldabex.maoyouzucai.greendao.models.User;
import com.aldabex.maoyouzucai.util.GuessUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The user's profile and address, feedback with pictures, and settings; pictures decoded as the start does. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

    /** Avatar from the album (cropped, uploaded), nickname, signature, gender and address are kept. */
    @Test
    public void profileAndAddressAreSavedOnTheServer() throws Exception {
        // Logging in stores the local user that the profile screen and the later server calls rely
        // on.
        AppRunner app = AppRunner.login("13900001001");
        // The album is filled before the profile screen opens, so the grid lists exactly this one
        // picture.
        album(picture("me.jpg"));
        app = new AppRunner(UserDataActivity.class, null);
        Activity profile = app.current;

        // The chooser dialog's album item opens the grid. After cell 0 is tapped, results travel
        // back twice: first to the album screen, then from it to the profile.
        profile.findViewById(R.id.rl_user_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_pic).performClick();
        app.run(300);
        Activity albumScreen = app.current;
        tapCell(app, 0);
        giveResult(app, albumScreen);
        giveResult(app, profile);

        profile.findViewById(R.id.rl_user_name).performClick();
        app.run(300);
        ((EditText) app.current.findViewById(R.id.et_nick_name)).setText("看球的人");
        // Saves the nickname on the edit screen, whose result is then handed back to the profile.
        app.tap("保存");
        giveResult(app, profile);
        profile.findViewById(R.id.rl_user_signature).performClick();
        app.run(300);
        ((EditText) app.current.findViewById(R.id.et_nick_name)).setText("逢赛必看");
        app.tap("保存");
        giveResult(app, profile);
        // The female button is expected to be sent as gender 2, which is checked after saving.
        profile.findViewById(R.id.rb_female).performClick();

        profile.findViewById(R.id.ll_get_goods_address).performClick();
        // The address screen opens asynchronously, so the test waits for it before filling fields.
        assertTrue(app.runUntil(ModifieAddressActivity.class, 5000));
        app.run(500);
        fillAddress(app, "张三", "13900001001", "长安街1号");
        app.current.findViewById(R.id.ll_address_container).performClick();
        // Confirms the region dialog as it is shown; the assertion on the next line fixes which
        // region that yields.
        tapInDialog("确定");
        assertEquals("北京市  北京市  东城区", text(app, R.id.tv_address));
        Activity addressScreen = app.current;
        addressScreen.findViewById(R.id.tv_submit).performClick();
        // Submitting finishes the address screen once the server answers; app.current is then
        // pointed back at the profile by hand.
        assertTrue(until(app, addressScreen::isFinishing));
        app.current = profile;

        // Saving sends all profile edits at once. The nickname changing in local storage signals
        // that the reply has arrived.
        assertTrue(app.tap("保存"));
        assertTrue(until(app, () -> "看球的人".equals(GuessUtils.getLocalUser().getNickname())));
        assertTrue(profile.isFinishing());
        User user = GuessUtils.getLocalUser();
        assertEquals("逢赛必看", user.getSignature());
        assertEquals(2, user.getGender());
        // uploaded returns the stored bytes for a key; non-null means the cropped avatar actually
        // reached the upload endpoint.
        assertNotNull(AppTestRunner.server().uploaded(user.getAvatar()));

        // A fresh address screen loads the address from the server, showing it was persisted and
        // not just displayed.
        AppRunner again = new AppRunner(ModifieAddressActivity.class, null);
        assertTrue(until(again, () -> text(again, R.id.tv_address).length() > 0));
        assertEquals("北京市  北京市  东城区", text(again, R.id.tv_address));
        assertEquals("长安街1号", text(again, R.id.et_input_address_detail));
    }

    /** A photo from the camera is cropped into the avatar; an empty nickname and a bad address are refused. */
    @Test
    public void cameraAvatarAndProfileInputRules() throws Exception {
        AppRunner app = AppRunner.login("13900001002");
        // Kept to check later that the refused empty nickname did not overwrite it.
        String nickname = GuessUtils.getLocalUser().getNickname();
        // Empty album: the only picture will be the one the camera writes through Album.insert.
        album();
        app = new AppRunner(UserDataActivity.class, null);
        Activity profile = app.current;

        profile.findViewById(R.id.rl_user_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_pic).performClick();
        // The first tap only requests the camera permission; granting it lets the following taps
        // reach openCamera.
        assertEquals(Manifest.permission.CAMERA, Shadows.shadowOf(profile).getLastRequestedPermission().requestedPermissions[0]);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // a media store that takes no new picture leaves the camera closed: no file address is handed to it
        Album.refused = true;
        // With insert returning null, openCamera starts no capture intent, so the newest started
        // activity must not be one.
        profile.findViewById(R.id.rl_user_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_pic).performClick();
        assertFalse(MediaStore.ACTION_IMAGE_CAPTURE.equals(Shadows.shadowOf(profile).peekNextStartedActivityForResult().intent.getAction()));
        Album.refused = false;
        profile.findViewById(R.id.rl_user_icon).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_take_pic).performClick();
        Intent camera = Shadows.shadowOf(profile).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // This is the Uri that Album.insert registered streams for, so writing to it fills the
        // file the app later reads.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = profile.getContentResolver().openOutputStream(photo)) {
            out.write(Files.readAllBytes(new File(picture("shot.jpg")).toPath()));
        }
        // The result comes back with null data, so the app has to rely on the Uri it kept from
        // openCamera.
        Shadows.shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        app.run(300);
        giveResult(app, profile);

        profile.findViewById(R.id.rl_user_name).performClick();
        app.run(300);
        ((EditText) app.current.findViewById(R.id.et_nick_name)).setText("  ");
        // A nickname of two spaces must be refused as empty.
        app.tap("保存");
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(app.current.isFinishing());
        // Finished by hand, because the refused save leaves the editor open.
        app.current.finish();
        app.current = profile;

        assertTrue(app.tap("保存"));
        // Waits on the avatar upload because the nickname stays unchanged and cannot signal the
        // reply.
        assertTrue(until(app, () -> AppTestRunner.server().uploaded(GuessUtils.getLocalUser().getAvatar()) != null));
        assertEquals(nickname, GuessUtils.getLocalUser().getNickname());
        // a user with no signature still has none: the placeholder shown for it is not sent
        assertTrue(until(app, profile::isFinishing));
        assertEquals("", serverUser("users/getUserInfo").getString("signature"));

        app = new AppRunner(ModifieAddressActivity.class, null);
        app.run(500);
        // A five-digit phone is refused first. The second try fixes the phone but no region was
        // picked, which gives the empty-field message.
        fillAddress(app, "李四", "12345", "人民路2号");
        app.current.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        fillAddress(app, "李四", "13900001002", "人民路2号");
        app.current.findViewById(R.id.tv_submit).performClick();
        assertEquals("信息不能为空", ShadowToast.getTextOfLatestToast());
        app.run(500);
        assertFalse(app.current.isFinishing());
        // Neither submission reached the server: the address list is still empty.
        assertEquals(0, serverUser("users/goodAddress").getJSONArray("address").length());
    }

    /** Pictures chosen in the album, thinned in the preview, are uploaded with the feedback. */
    @Test
    public void feedbackWithPicturesReachesTheServer() throws Exception {
        AppRunner.login("13900001003");
        // Each file's colour depends on its name, so a, b and c differ byte for byte and can be
        // told apart after upload.
        String a = picture("a.jpg");
        String b = picture("b.jpg");
        String c = picture("c.jpg");
        album(a, b, c);
        AppRunner app = new AppRunner(MessageFeedBackActivity.class, null);
        Activity feedback = app.current;

        app.tap("+");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_pic).performClick();
        app.run(300);
        Activity albumScreen = app.current;
        tapCell(app, 0);
        tapCell(app, 1);
        tapCell(app, 2);
        assertEquals("3", text(app, R.id.tv_selectable_num));
        app.tap("预览");
        // The final check expects a and b, so the picture unticked here in the preview must be c.
        app.current.findViewById(R.id.iv_select).performClick();
        assertEquals("2", text(app, R.id.tv_selectable_num));
        app.tap("完成");
        // The preview's result goes back to the grid, whose counter must agree with the preview's
        // count of 2.
        giveResult(app, albumScreen);
        assertEquals("2", text(app, R.id.tv_selectable_num));
        app.tap("完成");
        giveResult(app, feedback);
        // Two thumbnails in the feedback screen's strip, one per kept picture.
        assertEquals(2, ((LinearLayout) feedback.findViewById(R.id.hsv_pic_container)).getChildCount());

        ((EditText) feedback.findViewById(R.id.et_advice_input)).setText("比分刷新太慢");
        ((EditText) feedback.findViewById(R.id.et_phone_input)).setText("13900001003");
        assertTrue(app.tap("提交"));
        assertTrue(toast(app, "提交成功"));
        assertTrue(feedback.isFinishing());

        // feedback returns the JSON text of everything the server stored under this contact.
        JSONArray sent = new JSONArray(AppTestRunner.server().feedback("13900001003"));
        assertEquals(1, sent.length());
        assertEquals("比分刷新太慢", sent.getJSONObject(0).getString("content"));
        JSONArray pics = sent.getJSONObject(0).getJSONArray("pics");
        Set<String> uploaded = new HashSet<>();
        for (int i = 0; i < pics.length(); i++) {
            // Arrays use identity equality, so byte contents are turned into strings for value
            // comparison in sets; upload order does not matter.
            uploaded.add(Arrays.toString(AppTestRunner.server().uploaded(pics.getString(i))));
        }
        Set<String> chosen = new HashSet<>();
        chosen.add(Arrays.toString(Files.readAllBytes(new File(a).toPath())));
        chosen.add(Arrays.toString(Files.readAllBytes(new File(b).toPath())));
        assertEquals(chosen, uploaded);
    }

    /** At most nine pictures, a picture can be taken out, the advice is required and the contact checked. */
    @Test
    public void feedbackLimitsPicturesAndChecksInput() throws Exception {
        AppRunner.login("13900001004");
        String[] pictures = new String[10];
        for (int i = 0; i < pictures.length; i++) {
            // Names p0 to p9 all have length 6 and start with 'p', so the ten files share one
            // colour; only the counts matter here.
            pictures[i] = picture("p" + i + ".jpg");
        }
        album(pictures);
        AppRunner app = new AppRunner(MessageFeedBackActivity.class, null);
        Activity feedback = app.current;
        LinearLayout chosen = (LinearLayout) feedback.findViewById(R.id.hsv_pic_container);

        app.tap("+");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_select_pic).performClick();
        app.run(300);
        Activity albumScreen = app.current;
        for (int i = 0; i < 10; i++) {
            tapCell(app, i);
        }
        // The tenth tap is refused with the limit toast, and the counter stays at 9.
        assertEquals("最多上传9张图片", ShadowToast.getTextOfLatestToast());
        assertEquals("9", text(app, R.id.tv_selectable_num));
        app.tap("完成");
        giveResult(app, feedback);
        assertEquals(9, chosen.getChildCount());
        // Kept to prove that tapping "+" at the limit opens no new chooser dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        ShadowToast.reset();
        app.tap("+");
        assertEquals("最多上传9张图片", ShadowToast.getTextOfLatestToast());
        assertTrue(before == ShadowDialog.getLatestDialog());
        // Deleting the first thumbnail frees one slot.
        chosen.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        assertEquals(8, chosen.getChildCount());

        ((EditText) feedback.findViewById(R.id.et_phone_input)).setText("12345");
        ((EditText) feedback.findViewById(R.id.et_advice_input)).setText("建议");
        // A five-character contact fails the minimum-length check before anything else is checked.
        app.tap("提交");
        assertEquals("手机号不能少于6位", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_phone_input)).setText("qq#123456");
        // A contact with characters such as # is refused even though it is long enough.
        app.tap("提交");
        assertEquals("含有非法字符", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_phone_input)).setText("");
        ((EditText) feedback.findViewById(R.id.et_advice_input)).setText("  ");
        // An empty contact passes the checks, but whitespace-only advice does not.
        app.tap("提交");
        assertEquals("意见不能为空", ShadowToast.getTextOfLatestToast());
        app.run(1000);
        assertFalse(feedback.isFinishing());
        // "[]" means the server stored no feedback for this contact.
        assertEquals("[]", AppTestRunner.server().feedback("13900001004"));
    }

    /** Privacy policy, about, update check, clear cache, share, agreement, bound accounts, log out. */
    @Test
    public void settingsActionsWork() throws Exception {
        AppRunner app = new AppRunner(LoginActivity.class, null);
        // The policy link sits on the login screen, so it is tapped before logging in.
        assertTrue(app.tap("登录即表示同意《隐私政策》"));
        assertTrue(app.current instanceof PrivatePolicyActivity);
        assertEquals(ApiEndpoints.getPrivacyPolicyUrl(), Shadows.shadowOf(
                (android.webkit.WebView) app.current.findViewById(R.id.webView)).getLastLoadedUrl());

        AppRunner.login("13900001005");
        app = new AppRunner(SettingsActivity.class, null);
        Activity settings = app.current;
        app.tap("关于我们");
        assertTrue(app.current instanceof AboutUsActivity);
        // The about screen shows the installed version name.
        assertEquals("版本 1.6.0", text(app, R.id.tv_version_code));
        app.current = settings;
        app.tap("检查更新");
        assertTrue(toast(app, "已是最新版本"));

        File cached = new File(settings.getCacheDir(), "old_page.html");
        // 2048 zero bytes give the cache clearing something to delete and report.
        Files.write(cached.toPath(), new byte[2048]);
        app.tap("清除缓存");
        // The confirm button is found through the clear-cache dialog fragment's tag.
        View confirm = dialogFragment(settings, "clear_cache").getView().findViewById(R.id.tv_dialog_confirm);
        confirm.performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("成功清理"));
        assertFalse(cached.exists());

        app.tap("分享给好友");
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_copy_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy link puts the download address on the clipboard.
        assertEquals(Constants.APP_DOWNLOAD_URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        app.tap("服务协议");
        assertTrue(app.current instanceof BannerDetailActivity);
        assertEquals(ApiEndpoints.getUserServiceProtocolUrl(), Shadows.shadowOf(
                (android.webkit.WebView) app.current.findViewById(R.id.webView)).getLastLoadedUrl());
        app.current = settings;
        app.tap("绑定账号");
        assertTrue(app.current instanceof BindAccountActivity);
        assertEquals("13900001005", text(app, R.id.tv_is_bind_phone));
        app.current = settings;

        User user = GuessUtils.getLocalUser();
        app.tap("退出登录");
        assertTrue(toast(app, "退出成功"));
        assertTrue(settings.isFinishing());
        assertNull(GuessUtils.getLocalUser());
        // The old token now gets status 1100 instead of 200, so logging out also ended the session
        // on the server.
        assertEquals(1100, call("users/getUserInfo", user).getInt("status"));
    }

    /** Binding a phone checks the number and the code; QQ and WeChat report they are unavailable. */
    @Test
    public void bindingChecksPhoneAndCodeAndThirdPartiesAreUnavailable() throws Exception {
        // The first login registers 13900001006, so for the second user binding that number must
        // fail as taken.
        AppRunner.login("13900001006");
        AppRunner.login("13900001007");
        AppRunner app = new AppRunner(BindAccountActivity.class, null);
        app.tap("QQ");
        assertTrue(toast(app, "获取第三方信息失败"));
        ShadowToast.reset();
        app.tap("微信");
        assertTrue(toast(app, "获取第三方信息失败"));
        assertEquals("未绑定", text(app, R.id.tv_is_bind_QQ));
        assertEquals("未绑定", text(app, R.id.tv_is_bind_wechat));

        app = new AppRunner(BindPhoneActivity.class, null);
        ((EditText) app.current.findViewById(R.id.et_phone_number)).setText("13900001006");
        app.current.findViewById(R.id.btn_get_phone_code).performClick();
        assertTrue(toast(app, "该手机号已绑定其他账号"));
        // No code was sent for the taken number.
        assertNull(AppTestRunner.server().smsCode("13900001006"));

        ((EditText) app.current.findViewById(R.id.et_phone_number)).setText("13900001008");
        app.current.findViewById(R.id.btn_get_phone_code).performClick();
        assertTrue(toast(app, "验证码已发送"));
        // The code typed next is 111111 when the real one is 000000 and 000000 otherwise, so it
        // always differs and the first submit must fail.
        String code = AppTestRunner.server().smsCode("13900001008");
        ((EditText) app.current.findViewById(R.id.et_phone_code)).setText(code.equals("000000") ? "111111" : "000000");
        app.tap("提交");
        assertTrue(toast(app, "验证码错误"));
        assertFalse(app.current.isFinishing());
        ((EditText) app.current.findViewById(R.id.et_phone_code)).setText(code);
        app.tap("提交");
        assertTrue(toast(app, "绑定成功"));
        assertEquals("13900001008", GuessUtils.getLocalUser().getPhone());
        // The server also holds the new phone, not just local storage.
        assertEquals("13900001008", serverUser("users/getUserInfo").getString("phone"));
    }

    /** An older installed version is offered the upgrade. */
    @Test
    public void olderVersionIsOfferedTheUpgrade() {
        // The installed version is set through the package manager shadow before the settings
        // screen reads it.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.5.0";
        AppRunner app = new AppRunner(SettingsActivity.class, null);
        app.tap("检查更新");
        // The upgrade dialog appears asynchronously, so the test waits for its fragment tag.
        assertTrue(until(app, () -> ((FragmentActivity) app.current).getSupportFragmentManager().findFragmentByTag("upgrade_version") != null));
        DialogFragment upgrade = dialogFragment(app.current, "upgrade_version");
        assertTrue(upgrade.getDialog().isShowing());
        assertNotNull(upgrade.getView().findViewById(R.id.tv_upgrade_now));
    }

    /** Versions are compared part by part, so an installed 1.10 is newer than 1.6.0. */
    @Test
    public void newerTwoDigitVersionIsNotOfferedTheUpgrade() {
        // As text, "1.10.0" sorts before "1.6.0", but part by part 10 > 6, so no upgrade is
        // offered.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.10.0";
        AppRunner app = new AppRunner(SettingsActivity.class, null);
        app.tap("检查更新");
        assertTrue(toast(app, "已是最新版本"));
    }

    // ---------------------------------------------------------------- helpers

    /** Runs the app until the condition holds, at most ten seconds. */
    private static boolean until(AppRunner app, BooleanSupplier condition) {
        // The condition is checked once more after the deadline, so the result reflects the last
        // run step.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            app.run(100);
        }
        return condition.getAsBoolean();
    }

    private static boolean toast(AppRunner app, String words) {
        // Only the latest toast counts; a toast already replaced by another one reads as not
        // shown.
        return until(app, () -> words.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps a picture of the album grid on the current screen, as a user would. */
    private static void tapCell(AppRunner app, int position) {
        GridView grid = (GridView) app.current.findViewById(R.id.gv_pic_container);
        assertTrue(until(app, () -> grid.getAdapter().getCount() > position));
        // The adapter position minus the first visible position gives the child index, so the cell
        // must already be laid out.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, position);
        app.run(200);
    }

    /** Hands the result the current screen finished with back to the screen that asked for it. */
    private static void giveResult(AppRunner app, Activity caller) {
        Activity done = app.current;
        // The screen must already be finishing, or there is no result to pass back.
        assertTrue(done.isFinishing());
        // receiveResult matches the intent the caller started to find its request code, so the
        // finished screen's own intent is passed.
        Shadows.shadowOf(caller).receiveResult(done.getIntent(), Shadows.shadowOf(done).getResultCode(),
                Shadows.shadowOf(done).getResultIntent());
        // app.current is only the test's pointer to the active screen, so it is moved back by
        // hand.
        app.current = caller;
        app.run(300);
    }

    /**
     * Fills only the three text fields; the region is chosen separately through its dialog.
     */
    private static void fillAddress(AppRunner app, String name, String phone, String detail) {
        ((EditText) app.current.findViewById(R.id.et_input_name)).setText(name);
        ((EditText) app.current.findViewById(R.id.et_input_phone_number)).setText(phone);
        ((EditText) app.current.findViewById(R.id.et_input_address_detail)).setText(detail);
    }

    private static String text(AppRunner app, int id) {
        return ((TextView) app.current.findViewById(id)).getText().toString();
    }

    /** Taps the view with the given text in the dialog shown last. */
    private static void tapInDialog(String words) {
        // Searches the latest dialog's whole decor view tree for an exact text match.
        View view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), words);
        assertNotNull(words, view);
        view.performClick();
    }

    private static View find(View view, String words) {
        // Depth-first, first match wins, so with repeated text the earliest view in child order is
        // returned.
        if (view instanceof TextView && words.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), words);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static DialogFragment dialogFragment(Activity activity, String tag) {
        // Fails with the tag as the message when no fragment carries it.
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull(tag, dialog);
        return dialog;
    }

    /** The data the server answers the logged-in user on a path. */
    private static JSONObject serverUser(String path) throws Exception {
        JSONObject reply = call(path, GuessUtils.getLocalUser());
        // 200 is the success status these tests expect; any other reply fails here.
        assertEquals(200, reply.getInt("status"));
        return reply.getJSONObject("data");
    }

    /** Asks the stand-in server for a path with the user's token, as the app does. */
    private static JSONObject call(String path, User user) throws Exception {
        // A plain GET with token and userId headers. An HTTP error code makes getInputStream
        // throw, failing the test.
        HttpURLConnection connection = (HttpURLConnection) new URL(AppTestRunner.server().baseUrl() + path).openConnection();
        connection.setRequestProperty("token", user.getToken());
        connection.setRequestProperty("userId", String.valueOf(user.getId()));
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // The loop ends at end of stream, when read returns -1.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
    }

    /** A picture on the phone, as a camera leaves it. */
    private static String picture(String name) throws Exception {
        // A 300x200 JPEG at quality 90. Red is the name length times 20 and blue the first
        // character's code, so "a.jpg" gives (100, 120, 97).
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(name.length() * 20, 120, name.charAt(0)));
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    /** Puts the pictures in the phone's media store, oldest first. */
    private static void album(String... pictures) {
        // The static list is shared across tests, so it is reset before the provider is
        // registered.
        Album.pictures.clear();
        Album.pictures.addAll(Arrays.asList(pictures));
        // Registered under the "media" authority that MediaStore content Uris use, so the app's
        // queries and inserts land here.
        Robolectric.setupContentProvider(Album.class, "media");
    }

    /** The phone's media store: lists the pictures in it (row id = place + 1) and keeps new ones as files. */
    public static class Album extends ContentProvider {
        static final List<String> pictures = new ArrayList<>();
        /**
         * Static so a test can make insert fail without holding the provider instance; the camera
         * test sets it back to false.
         */
        static boolean refused;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            for (int i = 0; i < pictures.size(); i++) {
                // The collection Uri lists every picture, and an item Uri lists only the row whose
                // id is its place plus one. The equals check comes first, so parseId is never
                // applied to the collection Uri.
                if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) || ContentUris.parseId(uri) == i + 1) {
                    cursor.addRow(new Object[]{i + 1, pictures.get(i)});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (refused) {
                return null;
            }
            // The file takes the DISPLAY_NAME that openCamera put in the values and lives in the
            // cache directory; it only exists once something writes to it.
            File file = new File(getContext().getCacheDir(), values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
            pictures.add(file.getAbsolutePath());
            // The id equals the new list size, which matches the place-plus-one rule in query.
            Uri picture = ContentUris.withAppendedId(uri, pictures.size());
            // Streams are registered with the shadow resolver so that openOutputStream and
            // openInputStream on this Uri reach the file.
            ShadowContentResolver resolver = Shadows.shadowOf(getContext().getContentResolver());
            resolver.registerOutputStreamSupplier(picture, () -> {
                try {
                    return new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            resolver.registerInputStreamSupplier(picture, () -> {
                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            });
            return picture;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Nothing is ever deleted; the call reports zero rows.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and also report zero rows.
            return 0;
        }
    }
}
