/*
 * Shows the signed-in user's profile and lets them edit the avatar, nickname, gender and signature
 * before saving it all to the server. initViews binds the rows and fills them from the locally
 * stored User through loadUserData. The avatar and text edits come back through onActivityResult.
 * Those results set picPath, iconChanged and the two text views. Saving from the title bar's right
 * text calls onRightTextClick. When iconChanged is set, it first uploads picPath to Qiniu with a
 * fetched token. It then passes the resulting key, or the existing avatar, to saveUserData.
 */
package com.aldabex.maoyouzucai.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bumptech.glide.Glide;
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
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.StubLogger;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.widget.SelectPicDialog;
import com.soundcloud.android.crop.b_2;
import com.yanzhenjie.a.h.n;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class UserDataActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * Holds the output Uri returned by BitmapUtil.openCamera. onActivityResult only starts a crop
     * for request code 2 while this is non-null.
     */
    protected Uri cameraUri;
    private static final int SELECT_PIC_REQUEST = 1;
    private static final int CAMERA_PERMISSION_REQUEST = 20001;
    private TextView tvVipDeclineDate;
    private TextView tvVipDecline;
    private TextView tvRenew;
    private CircleImageView ivUserIcon;
    private TextView tvUserName;
    private RadioButton rbMale;
    private RadioButton rbFemale;
    private TextView tvUserSignature;
    private User user;
    /**
     * Set only after a crop result yields a non-empty picPath. It decides whether saving uploads a
     * new image or reuses user.getAvatar().
     */
    private boolean iconChanged = false;
    /**
     * Path of the compressed local copy of the chosen avatar. An empty string means the last pick
     * or crop failed.
     */
    private String picPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        titleBar.setBackgroundColor(ResourceUtil.getColor2(R.color.titleColor));
        titleBar.setupType(this, 5);
        titleBar.setTitleColor(ResourceUtil.getColor2(R.color.colorWhite));
        titleBar.setTitle(ResourceUtil.getString2(R.string.user_data));
        titleBar.setRightText(ResourceUtil.getString2(R.string.save));
        titleBar.setRightTextColor(ResourceUtil.getColor2(R.color.colorWhite));
    }

    @Override
    protected void initViews() {
        LinearLayout llVip = (LinearLayout) findViewById(R.id.ll_vip);
        tvVipDeclineDate = (TextView) findViewById(R.id.tv_vip_decline_date);
        tvVipDecline = (TextView) findViewById(R.id.tv_vip_decline);
        tvRenew = (TextView) findViewById(R.id.tv_renew);

        RelativeLayout rlIcon = (RelativeLayout) findViewById(R.id.rl_user_icon);
        ivUserIcon = (CircleImageView) findViewById(R.id.cl_user_icon);

        RelativeLayout rlUserName = (RelativeLayout) findViewById(R.id.rl_user_name);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);

        rbMale = (RadioButton) findViewById(R.id.rb_male);
        rbFemale = (RadioButton) findViewById(R.id.rb_female);

        LinearLayout llGetGoodsAddress = (LinearLayout) findViewById(R.id.ll_get_goods_address);

        RelativeLayout rlUserSignature = (RelativeLayout) findViewById(R.id.rl_user_signature);
        tvUserSignature = (TextView) findViewById(R.id.tv_user_signature);

        // When GuessUtils.isVestApp() is true, the VIP row and the delivery-address row are
        // hidden. Their click listeners are still attached below.
        if (GuessUtils.isVestApp()) {
            llVip.setVisibility(View.GONE);
            llGetGoodsAddress.setVisibility(View.GONE);
        }
        llVip.setOnClickListener(this);
        rlIcon.setOnClickListener(this);
        rlUserName.setOnClickListener(this);
        llGetGoodsAddress.setOnClickListener(this);
        rlUserSignature.setOnClickListener(this);
        loadUserData();
    }

    /**
     * Does nothing when no local user exists, so the views keep their layout defaults.
     */
    private void loadUserData() {
        user = GuessUtils.getLocalUser();
        if (user != null) {
            tvUserName.setText(user.getNickname());
            String signature = user.getSignature();
            // 没有签名时只显示提示, 提示不会作为签名保存
            tvUserSignature.setHint(R.string.no_sinature);
            tvUserSignature.setText(signature);

            // A non-VIP user gets the expiry date and its label hidden. The renew text is also
            // swapped for the recharge string.
            if (user.getIsVip()) {
                tvVipDeclineDate.setText(user.getVipEndDate());
            } else {
                tvVipDeclineDate.setVisibility(View.INVISIBLE);
                tvVipDecline.setVisibility(View.INVISIBLE);
                tvRenew.setText(R.string.recharge);
            }
            // Any gender value other than 1 checks the female button, including 0 or unset.
            if (user.getGender() == 1)
                rbMale.setChecked(true);
            else
                rbFemale.setChecked(true);

            // The default icon serves as both placeholder and error image, so a missing or broken
            // avatar URL still shows a picture.
            Glide.with(getApplicationContext()).
                    load(GuessUtils.prependBaseUrl(user.getAvatar())).error(
                    R.mipmap.default_user_icon).placeholder(R.mipmap.default_user_icon).dontAnimate().
                    into(ivUserIcon);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_data;
    }

    @Override
    protected int getTitleResId() {
        return R.color.titleColor;
    }

    @Override
    public void onLeftIconClick() {
        super.onLeftIconClick();
        finish();
    }

    @Override
    public void onRightTextClick() {
        super.onRightTextClick();
        // Every path from here ends in a hideLoading call, on token failure, upload failure, or
        // the save callbacks.
        showLoading();
        if (iconChanged) {
            ProjectApplication.getServerApi().getQiNiuToken(1, Constants.IMAGE_TYPE, new NetWorkListener() {
                @Override
                public void onSucceedString(int requestCode, String responseStr) {
                    QiuNiuToken qiniuToken = new Gson().fromJson(responseStr, QiuNiuToken.class);
                    // Only the first token in the returned list is used. Its file key becomes the
                    // stored avatar value once the upload succeeds.
                    QiuNiuToken.Token token = qiniuToken.getTokens().get(0);
                    String key = token.getFileKey();
                    String tokenStr = token.getToken();
                    BitmapUtil.uploadFile(
                            key, picPath, tokenStr, new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    if (info.isOK()) {
                                        // Passes the upload key, not a full URL, as the new
                                        // avatar. loadUserData later resolves it with
                                        // prependBaseUrl.
                                        saveUserData(key);
                                    } else {
                                        hideLoading();
                                        ToastUtils.showToast(ResourceUtil.getString2(R.string.server_busy));
                                    }
                                }
                            }
                    );
                }

                @Override
                public void onFailed(int what, n<String> response, int responseCode, String errorMessage) {
                    hideLoading();
                    ToastUtils.showToast(errorMessage);
                }
            });
        } else {
            saveUserData(user.getAvatar());
        }
    }

    /**
     * Takes the avatar value and reads the other fields straight from the views. The signature
     * text travels in the argument slot after the nickname. On success it refreshes the cached
     * user info and closes the screen.
     */
    private void saveUserData(String iconUrl) {
        String nickName = tvUserName.getText().toString();
        String sex = tvUserSignature.getText().toString();
        // The -1 start value is always replaced. Male gives 1 and anything else gives 2, matching
        // the 1/other split in loadUserData.
        int gender = -1;
        if (rbMale.isChecked()) {
            gender = 1;
        } else {
            gender = 2;
        }
        ProjectApplication.getServerApi().modifyUserData(iconUrl, gender, nickName, sex, new NetWorkListener() {
            @Override
            public void onSucceedJSON(int requestCode, JSONObject response) {
                ToastUtils.showToast(ResourceUtil.getString2(R.string.modify_succeed));
                hideLoading();
                GuessUtils.refreshUserInfo();
                finish();
            }

            @Override
            public void onFailed(int what, n<String> response, int responseCode, String errorMessage) {
                hideLoading();
                ToastUtils.showToast(errorMessage);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_vip:
                Intent intent = new Intent(this, GoodsStoreActivity.class);
                intent.putExtra("from", 2);
                startActivity(intent);
                break;
            case R.id.rl_user_icon:
                SelectPicDialog selectPicDialogForUserIcon = new SelectPicDialog(this);
                selectPicDialogForUserIcon.show();
                selectPicDialogForUserIcon.setOnCustomItemClickListener(new SelectPicDialog.OnPicSourceListener() {
                    @Override
                    public void onTakePic() {
                        // With CAMERA permission already granted, the camera opens at once and its
                        // output Uri is kept for the crop step. Otherwise only a permission
                        // request is made, and the user has to tap again.
                        if (com.yanzhenjie.permission.AndPermission.hasPermission(UserDataActivity.this, new String[]{"android.permission.CAMERA"})) {
                            cameraUri = BitmapUtil.openCamera(UserDataActivity.this);
                        } else {
                            com.yanzhenjie.permission.AndPermission.with(UserDataActivity.this).requestCode(CAMERA_PERMISSION_REQUEST).permission(new String[]{"android.permission.CAMERA"}).b();
                        }
                    }

                    @Override
                    public void onSelectPic() {
                        Intent intent = new Intent(UserDataActivity.this, SelectIconPicActivity.class);
                        // SELECT_PIC_REQUEST is 1. That request code shares the crop handling in
                        // onActivityResult, so the picked image goes through handleCropResult
                        // directly.
                        startActivityForResult(intent, SELECT_PIC_REQUEST);
                    }
                });
                break;
            case R.id.rl_user_name:
                Intent intent1 = new Intent(this, ChangeNickNameActivity.class);
                intent1.putExtra("nickName", tvUserName.getText().toString());
                // Nickname and signature edits use the same request code 0x65. They are told apart
                // on return by result code, 0x66 for nickname and 0x67 for signature.
                startActivityForResult(intent1, 0x65);
                break;
            case R.id.rl_user_signature:
                Intent intentUserSignature = new Intent(this, ChangeNickNameActivity.class);
                intentUserSignature.putExtra("nickName", tvUserSignature.getText().toString());
                // The extra from=1 is the only difference from the nickname launch. The current
                // text still goes under the "nickName" key.
                intentUserSignature.putExtra("from", 1);
                startActivityForResult(intentUserSignature, 0x65);
                break;
            case R.id.ll_get_goods_address:
                startActivity(new Intent(this, ModifieAddressActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 falls through to the crop case, so gallery picks and crop results
            // share one path.
            case 1:
            // result of the crop screen
            case 6709:
                picPath = handleCropResult(resultCode, data);
                // An empty path means the pick failed. The old avatar and iconChanged are then
                // left untouched.
                if (!picPath.equals("")) {
                    StubLogger.logInfo("", picPath);
                    Glide.with(getApplicationContext()).
                            load(new File(picPath)).placeholder(R.mipmap.default_user_icon).dontAnimate().
                            into(ivUserIcon);
                    iconChanged = true;
                }
                break;
            case 2:
                if (cameraUri != null) {
                    if (resultCode == Activity.RESULT_OK) {
                        BitmapUtil.cropImage(UserDataActivity.this, cameraUri);
                    }
                }
                break;
        }

        // These checks run after the request-code switch and regardless of request code. The edit
        // screen returns its text under "nickName" for both fields.
        if (resultCode == 0x66) {
            String nickName = data.getStringExtra("nickName");
            tvUserName.setText(nickName);
        } else if (resultCode == 0x67) {
            String sex = data.getStringExtra("nickName");
            tvUserSignature.setText(sex);
        }
    }

    /**
     * Returns the path of a compressed copy of the chosen image, or "" for null data, a non-OK
     * result, or a file that cannot be opened. For example, a picked file named abc.jpg is written
     * as getImageDir() + "/small_abc.jpg".
     */
    private String handleCropResult(int resultCode, Intent result) {
        if (result == null) {
            return "";
        }
        if (resultCode == Activity.RESULT_OK) {
            try {
                String picPathChoosen = BitmapUtil.getRealPath(UserDataActivity.this, b_2.a(result));
                File imageFile = new File(picPathChoosen);
                // The rotation angle and size limit come from the source file before loading, so
                // the decoded bitmap is upright and downscaled.
                int rotateAngle = BitmapUtil.readPictureDegree(picPathChoosen);
                int limitSize = BitmapUtil.getLimitSize(picPathChoosen);
                Bitmap bmp = com.aldabex.maoyouzucai.util.BitmapUtil.loadBitmap(picPathChoosen, rotateAngle, limitSize);
                String smallPicPath = BitmapUtil.getImageDir() + "/small_" + imageFile.getName();
                FileOutputStream fos = new FileOutputStream(new File(smallPicPath));
                // Writes JPEG at quality 40. It then deletes the source file, so only the small_
                // copy remains.
                bmp.compress(Bitmap.CompressFormat.JPEG, 40, fos);
                BitmapUtil.deleteFile(picPathChoosen);
                return smallPicPath;
            } catch (FileNotFoundException e) {
                StubLogger.logInfo("", "");
                return "";
            }
        } else if (resultCode == 404) {
            // crop error
            return "";
        } else {
            return "";
        }
    }
}
