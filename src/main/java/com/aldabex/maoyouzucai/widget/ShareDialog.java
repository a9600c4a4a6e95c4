/*
 * Offers a bottom sheet of share targets for one link: four platform buttons, copy-link and
 * cancel. setShareContent must run before a button is tapped, because onClick builds the shared
 * content from the stored url, title and text on every tap. Each platform button hands that
 * content to a ShareAction whose result listener shows a toast and closes the dialog on success or
 * error. Copy-link puts the url on the clipboard, shows a toast and closes. The start and cancel
 * callbacks are empty, so the dialog stays open when sharing is backed out of.
 */
package com.aldabex.maoyouzucai.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.b.c;
import com.umeng.socialize.media.i;
import com.umeng.socialize.media.l;

/**
 * 分享方式选择
 *
 */
public class ShareDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept as an Activity because ShareAction is constructed with it, and the icon resources and
     * clipboard helper also use it.
     */
    private Activity activity;

    private LinearLayout wechatButton, wechatZoneButton, qqButton, weiboButton, copyLinkButton;
    private TextView cancelButton;

    /**
     * Set only through setShareContent and null until then; each tap reads whatever is stored at
     * that moment.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareText;

    public ShareDialog(Activity activity) {
        super(activity, R.style.SelectPicDialogStyle);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_view);

        wechatButton = (LinearLayout) findViewById(R.id.iv_share_weChat);
        wechatZoneButton = (LinearLayout) findViewById(R.id.iv_share_weChat_zone);
        qqButton = (LinearLayout) findViewById(R.id.iv_share_qq);
        weiboButton = (LinearLayout) findViewById(R.id.iv_share_weibo);
        copyLinkButton = (LinearLayout) findViewById(R.id.iv_share_copy_link);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);

        wechatButton.setOnClickListener(this);
        wechatZoneButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        weiboButton.setOnClickListener(this);
        copyLinkButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);


        Window window = getWindow();

        WindowManager.LayoutParams params = window.getAttributes();

        // 设置显示位置
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // 设置生效
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        // The thumbnail and content object are built before the switch, so every platform branch
        // shares the same instance.
        Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
        i thumbPic = new i(activity, icon);
        l shareWebContent = new l(shareUrl);
        shareWebContent.b(shareTitle);
        shareWebContent.a(thumbPic);
        shareWebContent.a(shareText);
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (isShowing()) {
                    dismiss();
                }
                break;
            case R.id.iv_share_weChat:      //分享到微信
                ShareAction action = new ShareAction(activity).setPlatform(c.WEIXIN).withMedia(shareWebContent);
                // When the check on the media held by the action returns null, a second content
                // object with the same url, title, thumbnail and text is attached through
                // withMedia in its place.
                if (action.getShareContent().mMedia.c() == null){
                    new i(activity,icon);
                    l shareContent = new l(shareUrl);
                    shareContent.b(shareTitle);
                    shareContent.a(thumbPic);
                    shareContent.a(shareText);
                    action.withMedia(shareContent);
                }
                // Each share gets a new listener instance, but all of them close this same dialog.
                action.setCallback(new ShareResultListener()).share();
                break;
            case R.id.iv_share_weChat_zone:     //分享到微信朋友圈
                new ShareAction(activity).setPlatform(c.WEIXIN_CIRCLE).withMedia(shareWebContent).setCallback(new ShareResultListener()).share();
                break;
            case R.id.iv_share_qq:      //分享到qq
                new ShareAction(activity).setPlatform(c.QQ).withMedia(shareWebContent).setCallback(new ShareResultListener()).share();
                break;
            case R.id.iv_share_weibo:   //分享到微博
                // The branch using the SINA constant is the only one that also passes the text
                // separately through withText, besides the text inside the content object.
                new ShareAction(activity).setPlatform(c.SINA).withText(shareText).withMedia(shareWebContent).setCallback(new ShareResultListener()).share();
                break;
            case R.id.iv_share_copy_link:   //复制链接
                // Copy-link waits for no platform callback, so it shows the toast and dismisses
                // right away.
                GuessUtils.copyToClipboard(activity,shareUrl);
                ToastUtils.showToast(ResourceUtil.getString2(R.string.copyed));
                dismiss();
                break;
        }

    }

    /**
     * Returns this so it can be chained, e.g. new ShareDialog(activity).setShareContent(url,
     * title, text).show(); the values are only stored here.
     */
    public ShareDialog setShareContent(String url, String title, String content) {
        this.shareUrl = url;
        this.shareTitle = title;
        this.shareText = content;
        return this;
    }

    /**
     * An inner, non-static class, so its callbacks can call the enclosing dialog's dismiss.
     */
    private class ShareResultListener implements UMShareListener{

        @Override
        public void onStart(c share_media) {

        }

        @Override
        public void onResult(c share_media) {
            ToastUtils.showToast(ResourceUtil.getString2(R.string.share_succeed));
            dismiss();
        }

        @Override
        public void onError(c share_media, Throwable throwable) {
            ToastUtils.showToast(ResourceUtil.getString2(R.string.share_failed));
            dismiss();
        }

        @Override
        public void onCancel(c share_media) {

        }
    }
}
