// Stand-in for UMeng's UMShareConfig: share and sign-in options, kept as set.
package com.umeng.socialize;

public class UMShareConfig {

    /**
     * Nothing in this stub reads these options, so none of them changes a share or sign-in;
     * UMeng's share and sign-in do use them.
     */
    private boolean needAuthOnGetUserInfo;
    private boolean openShareEditActivity;
    private int sinaAuthType;
    private int facebookAuthType;
    private int linkedInFriendScope;

    public void isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
    }

    public void isOpenShareEditActivity(boolean open) {
        openShareEditActivity = open;
    }

    public void setSinaAuthType(int type) {
        sinaAuthType = type;
    }

    public void setFacebookAuthType(int type) {
        facebookAuthType = type;
    }

    public void setShareToLinkedInFriendScope(int scope) {
        linkedInFriendScope = scope;
    }
}
