/*
 * Collects a feedback text, an optional contact string and up to nine pictures, then sends them to
 * the server. Pictures come from the camera or from SelectAdvicePicActivity and are shown as
 * AdvicePicView children of picContainer, and those children are the list of what will be
 * uploaded. On submit the inputs are validated and one Qiniu upload token is fetched per picture.
 * Every picture is then uploaded, and submitFeedback posts the text with the collected keys only
 * after all upload callbacks have returned. Without pictures the feedback is posted at once.
 */
package com.aldabex.maoyouzucai.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.base.ActionBarActivity;
import com.aldabex.maoyouzucai.base.Constants;
import com.aldabex.maoyouzucai.greendao.models.User;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.QiuNiuToken;
import com.aldabex.maoyouzucai.util.BitmapUtil;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.MapHolder;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.StringUtils;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.widget.AdvicePicView;
import com.aldabex.maoyouzucai.widget.SelectPicDialog;
import com.yanzhenjie.a.h.n;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 消息反馈
 */
public class MessageFeedBackActivity extends ActionBarActivity implements AdvicePicView.DeleteListener {


    /**
     * Request code for the picture picker activity; onActivityResult matches on it.
     */
    private static final int REQUEST_PICK_PIC = 1;
    /**
     * Request code for the runtime camera permission request made through AndPermission.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 20001;
    /**
     * Output Uri returned by BitmapUtil.openCamera; read back in onActivityResult when the capture
     * result arrives.
     */
    protected Uri cameraUri;

    private EditText phoneInput, adviceInput;
    private LinearLayout picContainer;
    /**
     * Keys of finished uploads, filled by PicUploadHandler and sent along with the feedback.
     */
    private ArrayList<String> uploadedUrls = new ArrayList<>();
    /**
     * Tokens from the last token request; entry i is used for the i-th picture view in
     * picContainer.
     */
    private List<QiuNiuToken.Token> tokens = new ArrayList<>();
    private User user;

    /**
     * Completion counters shared by every PicUploadHandler instance; they are reset to zero once a
     * full batch has reported.
     */
    private int successCount = 0, failCount = 0;

    /**
     * One instance is created per uploaded picture, and all instances update the activity's shared
     * counters and key list.
     */
    private class PicUploadHandler implements UpCompletionHandler {


        /**
         * Counts the outcome and records the key. When the finished count equals the number of
         * picture views, it posts the feedback and resets the counters for a later submit.
         * Example: with 3 pictures, 2 successes and 1 failure reach 3 and trigger submitFeedback
         * once.
         */
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            if (info.isOK()) {
                successCount++;
            } else {
                failCount++;
            }
            uploadedUrls.add(key);
            if (successCount + failCount == picContainer.getChildCount()) {
                submitFeedback();
                successCount = 0;
                failCount = 0;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setBackgroundColor(ResourceUtil.getColor2(R.color.titleColor));
        titleBar.setupType(this, 0);
        titleBar.setTitleColor(ResourceUtil.getColor2(R.color.colorWhite));
        titleBar.setTitle(ResourceUtil.getString2(R.string.advice_feedback));
        // The local user is loaded here as part of title setup and kept in user.
        user = GuessUtils.getLocalUser();
    }

    @Override
    protected void initViews() {
        phoneInput = (EditText) findViewById(R.id.et_phone_input);
        adviceInput = (EditText) findViewById(R.id.et_advice_input);

        LinearLayout addPicBtn = (LinearLayout) findViewById(R.id.ll_add_pic);
        picContainer = (LinearLayout) findViewById(R.id.hsv_pic_container);

        addPicBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Caps the pictures at nine; the same limit is applied again when picker results
                // are added.
                if (picContainer.getChildCount() >= 9) {
                    ToastUtils.showToast(ResourceUtil.getString2(R.string.cannot_upload_more_than_9));
                } else {
                    SelectPicDialog dialog = new SelectPicDialog(MessageFeedBackActivity.this);
                    dialog.show();
                    dialog.setOnCustomItemClickListener(new SelectPicDialog.OnPicSourceListener() {
                        @Override
                        public void onTakePic() {
                            // If camera permission is already granted, the camera opens at once
                            // and its output Uri is kept. Otherwise permission is requested under
                            // REQUEST_CAMERA_PERMISSION and the camera is not opened in this call.
                            if (AndPermission.hasPermission(MessageFeedBackActivity.this, new String[]{Manifest.permission.CAMERA})) {
                                cameraUri = BitmapUtil.openCamera(MessageFeedBackActivity.this);
                            } else {
                                AndPermission.with(MessageFeedBackActivity.this)
                                        .requestCode(REQUEST_CAMERA_PERMISSION)
                                        .permission(Manifest.permission.CAMERA)
                                        .b();
                            }
                        }

                        @Override
                        public void onSelectPic() {
                            Intent intent = new Intent(MessageFeedBackActivity.this, SelectAdvicePicActivity.class);
                            startActivityForResult(intent, REQUEST_PICK_PIC);
                        }
                    });
                }

            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_feed_back;
    }

    @Override
    protected int getTitleResId() {
        return R.color.titleColor;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_PICK_PIC carries picker results; request code 2 is handled as a camera capture
        // whose image is at cameraUri.
        switch (requestCode) {
            case REQUEST_PICK_PIC:
                // The picker returns a MapHolder under "selected"; a null Intent or a null holder
                // adds nothing.
                if (data != null) {
                    MapHolder selectedPics = (MapHolder) data.getSerializableExtra("selected");
                    if (selectedPics != null) {
                        Map<Integer, String> paths = selectedPics.getMap();
                        Set<Integer> picKeys = paths.keySet();
                        for (Integer picKey : picKeys) {
                            // Adds pictures until the container holds nine, then returns. Example:
                            // with 7 already shown and 4 selected, 2 are added.
                            if (picContainer.getChildCount() < 9) {
                                addPicView(BitmapUtil.toUri(paths.get(picKey)));
                            } else {
                                return;
                            }
                        }
                    }
                }
                break;
            case 2:
                // Only a successful capture with a stored Uri is added; a cancelled capture leaves
                // the container unchanged.
                if (cameraUri != null && resultCode == Activity.RESULT_OK) {
                    addPicView(cameraUri);
                }
                break;
        }
    }


    /**
     * Resolves the Uri to a file path, which AdvicePicView keeps and uploadPictures later reads
     * back through getPath.
     */
    private void addPicView(Uri uri) {
        String path = BitmapUtil.getRealPath(this, uri);
        AdvicePicView pic = new AdvicePicView(this);
        pic.setPic(path);
        picContainer.addView(pic);
        pic.setOnDeleteListener(this);
    }


    /**
     * Removing the view also drops the picture from the upload, because picContainer's children
     * are the upload list.
     */
    @Override
    public void onDelete(View view) {
        picContainer.removeView(view);
    }


    /**
     * 发送反馈到服务器
     *
     * @param view
     */
    public void submit(View view) {

        String phoneNum = phoneInput.getText().toString();
        // The contact field is optional, but when filled it must be 6 to 20 characters of ASCII
        // letters, digits, underscore or hyphen. Example: "abc_12" passes, "12345" is too short,
        // and "12 345" fails on the space.
        if (!StringUtils.isBlank(phoneNum)) {
            if (phoneNum.length() < 6) {
                ToastUtils.showToast(R.string.phone_not_small_than_6);
                return;
            } else if (phoneNum.length() > 20) {
                ToastUtils.showToast(R.string.phone_not_long_than_20);
                return;
            } else {
                for (int i = 0; i < phoneNum.length(); i++) {
                    char ch = phoneNum.charAt(i);
                    if (!((ch >= 'A' && ch <= 'Z')
                            || (ch >= 'a' && ch <= 'z')
                            || (ch >= '0' && ch <= '9')
                            || ch == '_' || ch == '-')) {
                        ToastUtils.showToast(R.string.char_not_leggle);
                        return;
                    }
                }
            }
        }

        if (StringUtils.isBlank(adviceInput.getText().toString())) {
            ToastUtils.showToast(ResourceUtil.getString2(R.string.advice_cannot_null));
        } else {
            // The loading indicator shown here is hidden in each failure callback and in
            // submitFeedback's callbacks.
            showLoading();
            int picCount = picContainer.getChildCount();
            if (picCount > 0) {
                // Requests exactly one token per picture currently in the container.
                ProjectApplication.getServerApi().getQiNiuToken(picCount, Constants.IMAGE_TYPE, new NetWorkListener() {
                    @Override
                    public void onSucceedString(int requestCode, String result) {
                        QiuNiuToken tokenList = new Gson().fromJson(result, QiuNiuToken.class);
                        tokens.clear();
                        tokens.addAll(tokenList.getTokens());
                        //获取token成功，与上传文件
                        uploadPictures();
                    }

                    @Override
                    public void onFailed(int requestCode, n<String> errorResponse, int responseCode, String msg) {
                        hideLoading();
                        ToastUtils.showToast(msg);
                    }
                });
            } else {
                // With no pictures, the feedback is posted immediately with whatever uploadedUrls
                // holds.
                submitFeedback();
            }
        }
    }

    /**
     * Pairs token i with the i-th child of picContainer, so the views must not change between the
     * token request and this loop.
     */
    private void uploadPictures() {
        for (int i = 0; i < tokens.size(); i++) {
            QiuNiuToken.Token token = tokens.get(i);
            //上传图片
            BitmapUtil.uploadFile(token.getFileKey(), ((AdvicePicView) picContainer.getChildAt(i)).getPath(), token.getToken(), new PicUploadHandler());
        }
    }

    /**
     * A blank contact is sent as null rather than an empty string, and a successful post closes
     * the activity.
     */
    private void submitFeedback() {
        String phoneNum = phoneInput.getText().toString();
        ProjectApplication.getServerApi().feedBack(adviceInput.getText().toString(),
                StringUtils.isBlank(phoneNum) ? null : phoneNum, uploadedUrls, new NetWorkListener() {
                    @Override
                    public void onSucceedJSON(int requestCode, JSONObject result) {
                        hideLoading();
                        ToastUtils.showToast(ResourceUtil.getString2(R.string.submit_success));
                        finish();
                    }

                    @Override
                    public void onFailed(int requestCode, n<String> errorResponse, int responseCode, String msg) {
                        hideLoading();
                        ToastUtils.showToast(msg);
                    }
                }

        );
    }
}
