/*
 * Supplies the ActionBarActivity hooks for the about-us screen: a layout id, a colour resource
 * from getTitleResId, a title bar coloured and titled from resources, and a text view showing the
 * app's version name after the prefix 版本.
 */
package com.aldabex.maoyouzucai.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.base.ActionBarActivity;

public class AboutUsActivity extends ActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar() {
        // The superclass setup runs first, so the colour, type and title set below are applied on
        // top of whatever it configures.
        super.initTitleBar();
        titleBar.setBackgroundColor(ResourceUtil.getColor2(R.color.titleColor));
        titleBar.setupType(this,0);
        titleBar.setTitleColor(ResourceUtil.getColor2(R.color.colorWhite));
        titleBar.setTitle(ResourceUtil.getString2(R.string.about_us));
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_version_code)).setText("版本 " + GuessUtils.getVersionName(this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected int getTitleResId() {
        return R.color.titleColor;
    }
}
