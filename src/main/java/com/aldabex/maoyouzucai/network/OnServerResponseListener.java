/*
 * Parses each reply as JSON with a status and a data field and hands data to onSucceed(int,
 * String); every callback defaults to an empty body.
 */
package com.aldabex.maoyouzucai.network;

import com.yanzhenjie.a.h.i;
import com.yanzhenjie.a.h.n;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class OnServerResponseListener implements i<String> {
    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, n<String> response) {
        String result = response.f();
        JSONObject object;
        try {
            object = new JSONObject(result);
            int status = object.getInt("status");
            // A non-200 status calls onFailed and then still reaches onSucceed with data. Any
            // JSONException, such as a missing status or data field, delivers the text {} instead.
            if (status != 200) {
                onFailed(what, response);
            }
            onSucceed(what, object.getString("data"));
        } catch (JSONException e) {
            onSucceed(what, "{}");
        }
    }

    @Override
    public void onFailed(int what, n<String> response) {

    }

    @Override
    public void onFinish(int what) {

    }

    public void onSucceed(int what, String response) {

    }
}
