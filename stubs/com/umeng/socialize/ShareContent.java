// Stand-in for UMeng's ShareContent: what a ShareAction shares.
package com.umeng.socialize;

import com.umeng.socialize.media.l;

public class ShareContent {
    public String mText;
    public l mMedia;
}
