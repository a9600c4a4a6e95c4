/*
 * Handles the reply to a phone verification-code request. On success it shows a toast, disables
 * the given TextView and counts down on it once a second until it can be used again. A failure
 * with status 100000002 instead shows the image string from the reply's data in a PicCodeDialog.
 * That dialog's refresh and confirm actions call getVerifyCode again for the same phone, and
 * confirm passes this listener, so a successful retry starts the countdown. Any other failure just
 * shows its message.
 */
package com.aldabex.maoyouzucai.listener;

import android.widget.TextView;

import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.base.ActionBarActivity;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.StringUtils;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.aldabex.maoyouzucai.widget.PicCodeDialog;
import com.yanzhenjie.a.h.n;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCodeListener extends NetWorkListener {
    private String phone;
    private TextView codeView;
    private ActionBarActivity activity;
    /**
     * The value is shown, then decremented, on each tick. For example, 60 appears after the first
     * second and 1 after the sixtieth. On the 61st tick 0 is shown, the value drops to -1 and the
     * timer is cancelled, and the view gets back its normal label and enabled state, about 61
     * seconds after success.
     */
    private int countdown = 60;
    private Timer timer;

    public SendCodeListener(ActionBarActivity activity, TextView codeView, String phone) {
        this.activity = activity;
        this.codeView = codeView;
        this.phone = phone;
    }

    @Override
    public void onSucceedJSON(int what, JSONObject jsonObject) {
        ToastUtils.showToast(ResourceUtil.getString2(R.string.sended_code));
        activity.hideLoading();
        // The view is disabled before the countdown starts so the code cannot be requested again
        // until the last tick re-enables it.
        codeView.setEnabled(false);
        startCountdown();
    }

    @Override
    public void onFailed(int what, n<String> response, int status, String message) {
        // Loading is hidden first so that every branch clears it, including the -1001 and -1002
        // failures raised by NetWorkListener.
        activity.hideLoading();
        if (status == 100000002) {
            String result = response.f();
            try {
                JSONObject object = new JSONObject(result);
                object = object.getJSONObject("data");
                String img = object.getString("image");
                PicCodeDialog dialog = new PicCodeDialog().setCode(img);
                dialog.show(activity.getSupportFragmentManager(), "picCode");
                dialog.setOnElementClickListener(new PicCodeDialog.PicCodeListener() {
                    @Override
                    public void onRefresh() {
                        // The inner listener overrides only onFailed, so the new image is read
                        // from a failure reply. A status-200 reply runs the empty default handlers
                        // and leaves the dialog unchanged.
                        ProjectApplication.getServerApi().getVerifyCode(phone, null, new NetWorkListener() {
                            @Override
                            public void onFailed(int what, n<String> response, int status, String message) {
                                try {
                                    JSONObject object = new JSONObject(response.f());
                                    object = object.getJSONObject("data");
                                    String img = object.getString("image");
                                    dialog.setPicCode(img);
                                } catch (JSONException e) {
                                    ToastUtils.showToast(R.string.data_exception);
                                }
                            }
                        });
                    }

                    @Override
                    public void onConfirm(String code) {
                        // An empty code keeps the dialog open. Otherwise the request is resent
                        // with this listener and the dialog is dismissed, so a further 100000002
                        // reply opens a fresh dialog.
                        if (StringUtils.isEmpty(code)) {
                            ToastUtils.showToast(R.string.pic_code_cannot_be_null);
                        } else {
                            ProjectApplication.getServerApi().getVerifyCode(phone, code, SendCodeListener.this);
                            dialog.dismiss();
                        }
                    }
                });
            } catch (JSONException e) {
                ToastUtils.showToast(R.string.data_exception);
            }
        } else {
            ToastUtils.showToast(message);
        }
    }

    private void startCountdown() {
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the view update is posted to the UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        codeView.setText(String.format(ResourceUtil.getString2(R.string.get_code_agin), countdown));
                        countdown--;
                        if (countdown <= -1) {
                            timer.cancel();
                            codeView.setEnabled(true);
                            codeView.setText(ResourceUtil.getString2(R.string.getPhoneCode));
                        }
                    }
                });
            }
        };
        timer.schedule(task, 1000, 1000);// 延时1000ms后执行，1000ms执行一次
    }
}
