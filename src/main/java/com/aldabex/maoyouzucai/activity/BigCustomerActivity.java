/*
 * Fetches the props list with getPropsData(0, 1) as soon as the views are set up, forces its
 * key-account flag to false, and shows it in a grid through GoodsListAdapter. The loading
 * indicator shown before the request is hidden on both success and failure.
 */
package com.aldabex.maoyouzucai.activity;

import android.os.Bundle;
import android.widget.GridView;

import com.google.gson.Gson;
import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.adapter.GoodsListAdapter;
import com.aldabex.maoyouzucai.base.ActionBarActivity;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.Props;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.yanzhenjie.a.h.n;

/**
 * 大客户充值
 */
public class BigCustomerActivity extends ActionBarActivity {

    /**
     * 充值商品列表
     */
    private GridView gridView;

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
        titleBar.setTitle(ResourceUtil.getString2(R.string.big_customer_rechage));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_big_customer;
    }

    @Override
    protected int getTitleResId() {
        return R.color.titleColor;
    }

    @Override
    protected void initViews() {
        gridView = findViewById(R.id.gv_big_goods);
        loadPacks();
    }

    private void loadPacks(){
        showLoading();
        // The listener is created inline, and the adapter is rebuilt from each response, not kept
        // between loads.
        ProjectApplication.getServerApi().getPropsData(0,1, new NetWorkListener(){
            @Override
            public void onSucceedString(int what, String response) {
                hideLoading();
                Props props = new Gson().fromJson(response,Props.class);
                // The flag is set on the parsed Props before GoodsListAdapter is built from it, so
                // the adapter sees false whatever the response contained.
                props.setKeyAccount(false);
                GoodsListAdapter goodsListAdapter = new GoodsListAdapter(0,props,BigCustomerActivity.this);
                gridView.setAdapter(goodsListAdapter);
            }

            @Override
            public void onFailed(int what, n<String> response, int code, String message) {
                // On failure the grid keeps whatever adapter it had (none on first load) and only
                // the server message is shown.
                hideLoading();
                ToastUtils.showToast(message);
            }
        });
    }

}
