// Stand-in for XTabLayout (com.androidkun.xtablayout): the support library's TabLayout, which
// builds its tabs from a ViewPager's page titles (setupWithViewPager), selects the page on a tap
// and follows the pager as it scrolls.
package com.androidkun.xtablayout;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;

public class XTabLayout extends TabLayout {

    public XTabLayout(Context context) {
        super(context);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
