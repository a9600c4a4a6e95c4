/*
 * Turns each reply into callbacks: onSucceedJSON and onSucceedString for status 200, and the
 * abstract four-argument onFailed otherwise. onFailed gets -1001 for transport failures, -1002 for
 * unreadable or empty data, and the server's own status in other cases. A status of 1100 also
 * clears stored users, opens LoginActivity and posts a Sentinel event.
 */
package com.aldabex.maoyouzucai.network;

import android.content.Intent;

import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.activity.LoginActivity;
import com.aldabex.maoyouzucai.event.Sentinel;
import com.aldabex.maoyouzucai.greendao.DBmanager;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.StringUtils;
import com.aldabex.maoyouzucai.util.StubLogger;
import com.yanzhenjie.a.h.i;
import com.yanzhenjie.a.h.n;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 约定了数据返回正常的json格式，并实现了对各种异常进行处理
 */
public abstract class NetWorkListener implements i<String> {
    @Override
    public void onStart(int what) {

    }

    /**
     * With status 200, onSucceedJSON always runs before data is checked, so an empty data field
     * produces both it and onFailed(-1002). Data equal to the text null produces neither
     * onSucceedString nor onFailed. A missing status reads as 0 through optInt and takes the
     * failure branch, and a missing message throws and ends in onFailed(-1002).
     */
    @Override
    public void onSucceed(int what, n<String> response) {
        String result = response.f();
        StubLogger.logInfo("dev+NetWork", result);
        JSONObject object;
        try {
            object = new JSONObject(result);
            int status = object.optInt("status");
            String data = object.optString("data");
            if (status == 200) {
                onSucceedJSON(what, object);
                if (!StringUtils.isEmpty(data)) {
                    if (!"null".equals(data)) {
                        onSucceedString(what, data);
                    }
                } else {
                    onFailed(what, response, -1002, ResourceUtil.getString2(R.string.data_exception));
                }
            } else {
                onFailedStastus(what, response, status, object.getString("message"));
            }
        } catch (JSONException e) {
            onFailed(what, response, -1002, ResourceUtil.getString2(R.string.data_exception));
        }
    }

    public void onSucceedJSON(int what, JSONObject jsonObject) {

    }

    public void onSucceedString(int what, String data) {

    }

    private void onFailedStastus(int what, n<String> response, int status, String message) {
        // Subclasses see the failure before the logout steps below run.
        onFailed(what, response, status, message);
        if (status == 1100) {//需要重新登录了
            DBmanager.getUserDao().deleteAll();
            ProjectApplication application = ProjectApplication.getInstance();
            Intent intent = new Intent(application, LoginActivity.class);
            // The intent is started from the application rather than an activity, which Android
            // requires the new-task flag for.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
            EventBus.getDefault().post(new Sentinel());
        }
    }

    @Override
    public void onFailed(int what, n<String> response) {
        onFailed(what, response, -1001, ResourceUtil.getString2(R.string.network_error));
    }

    @Override
    public void onFinish(int what) {

    }

    public abstract void onFailed(int what, n<String> response, int status, String message);
}
