/*
 * Holds app-wide compile-time constants that other classes read directly. Every field is public
 * static final, so nothing here holds state or needs an instance.
 */
package com.aldabex.maoyouzucai.base;

/**
 * 全局常量。
 * 第三方平台的 AppId/Secret 以服务端下发(getAppStyle 保存到 SharedPreferences)的值为准，
 * 这里的内置值留空，表示未配置。
 */
public class Constants {

    /**
     * 下标：足球/第一个Tab
     */
    public static final int SHARE_INDEX_0 = 0;
    /**
     * 下标：篮球/第二个Tab
     */
    public static final int SHARE_INDEX_1 = 1;

    /**
     * 请求头 serverVersion 的默认值(服务端尚未下发时使用)
     */
    public static final String SHARE_TYPE_4 = "4";

    /**
     * 赛事详情页：列表拖动超过该距离(dp)时展开或收起头部
     */
    public static final float IMAGE_RATIO = 30;

    /**
     * 七牛上传token的文件类型：图片
     */
    public static final String IMAGE_TYPE = "image";

    /**
     * 支付渠道
     */
    public static final String ALIPAY_TYPE = "alipay";
    /**
     * The other payment channel string alongside ALIPAY_TYPE; callers compare against these exact
     * values.
     */
    public static final String WXPAY_TYPE = "wxpay";

    /**
     * 分享App时使用的下载地址
     */
    public static final String APP_DOWNLOAD_URL = "https://app.scoreapp.example/download";

    /**
     * 微信
     */
    public static final String WX_APP_ID = "";
    public static final String WX_APP_SECRET = "";

    /**
     * QQ
     */
    public static final String QQ_APP_ID = "";
    public static final String QQ_APP_KEY = "";

    /**
     * 新浪微博
     */
    public static final String SINA_APP_ID = "";
    public static final String SINA_APP_SECRET = "";
    public static final String SINA_SHARE_URL = "";
}
