package com.aldabex.maoyouzucai.network.models;

/**
 * App style and the share platforms' keys for this version and channel. isVestApp is a number,
 * nonzero meaning the vest (news only) app.
 */
public class AppStyleBean {

    private int isVestApp;
    private String qqAppId;
    private String qqAppSecret;
    private int serverVersion;
    private String sinaAppId;
    private String sinaAppSecret;
    private String sinaTargetUrl;
    private String wxAppId;
    private String wxAppSecret;

    public int getIsVestApp() {
        return isVestApp;
    }

    public void setIsVestApp(int isVestApp) {
        this.isVestApp = isVestApp;
    }

    public String getQqAppId() {
        return qqAppId;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public String getQqAppSecret() {
        return qqAppSecret;
    }

    public void setQqAppSecret(String qqAppSecret) {
        this.qqAppSecret = qqAppSecret;
    }

    public int getServerVersion() {
        return serverVersion;
    }

    public void setServerVersion(int serverVersion) {
        this.serverVersion = serverVersion;
    }

    public String getSinaAppId() {
        return sinaAppId;
    }

    public void setSinaAppId(String sinaAppId) {
        this.sinaAppId = sinaAppId;
    }

    public String getSinaAppSecret() {
        return sinaAppSecret;
    }

    public void setSinaAppSecret(String sinaAppSecret) {
        this.sinaAppSecret = sinaAppSecret;
    }

    public String getSinaTargetUrl() {
        return sinaTargetUrl;
    }

    public void setSinaTargetUrl(String sinaTargetUrl) {
        this.sinaTargetUrl = sinaTargetUrl;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getWxAppSecret() {
        return wxAppSecret;
    }

    public void setWxAppSecret(String wxAppSecret) {
        this.wxAppSecret = wxAppSecret;
    }
}
