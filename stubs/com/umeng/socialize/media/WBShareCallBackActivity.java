// Stand-in for UMeng's WBShareCallBackActivity, the screen Weibo returns to after a share. No
// Weibo share is ever started here, so it has nothing to deliver and closes at once.
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
