/*
 * Builds, once per process, the shared objects that other code reaches through static getters: the
 * network client, database manager, upload manager, share API and push service. onCreate sets
 * instance first and then runs each setup step in a fixed order. loadAppStyle, cacheAreas and
 * loadActivitiesDialog all send requests through the static serverApi, so ServerApi.init has to
 * run before them. The share keys returned by the style request are saved to app preferences, and
 * initSharePlatforms and createWxApi read them back, falling back to Constants. If that request
 * finishes after initSharePlatforms has run, the new keys only take effect on a later launch.
 */
package com.aldabex.maoyouzucai;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.notification.BasicCustomPushNotification;
import com.alibaba.sdk.android.push.notification.CustomNotificationBuilder;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.aldabex.maoyouzucai.base.ApiEndpoints;
import com.aldabex.maoyouzucai.base.Constants;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.StubLogger;
import com.aldabex.maoyouzucai.greendao.DBmanager;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.OnServerResponseListener;
import com.aldabex.maoyouzucai.network.ServerApi;
import com.aldabex.maoyouzucai.network.models.ActivitiesPop;
import com.aldabex.maoyouzucai.network.models.AppStyleBean;
import com.aldabex.maoyouzucai.widget.LoadingMoreView;
import com.aldabex.maoyouzucai.widget.RefreshView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.yanzhenjie.a.h.n;
import com.yanzhenjie.a.y;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;

public class ProjectApplication extends MultiDexApplication {

    // 七牛上传的主要实体类
    private static UploadManager uploadManager;
    // 网络请求类
    public static ServerApi serverApi;
    // 各个第三方登录的实体类
    public static UMShareAPI shareApi;

    public static DBmanager dbManager;

    /**
     * Set at the start of onCreate. getInstance, loadAppStyle, createWxApi and cacheAreas all go
     * through it, so calling them before onCreate finds null.
     */
    private static ProjectApplication instance;

    /**
     * Written by cacheAreas on every call. The background writer thread reads it when the response
     * arrives, so a second call can redirect a write that is still pending.
     */
    private static File addressFile;

    /**
     * Assigned in initPush and returned by getCloudPushService. It is null until onCreate reaches
     * that step.
     */
    private static CloudPushService cloudPushService;

    private static final String TAG = "Init";

    // 设置全局默认的刷新头部和加载更多尾部
    static {
        // A static initializer runs at class load, before any SmartRefreshLayout exists. Any
        // layout without its own header or footer then gets a RefreshView and a LoadingMoreView.
        SmartRefreshLayout.setDefaultRefreshHeaderCreater(new DefaultRefreshHeaderCreater() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.d(R.color.colorPrimary, android.R.color.white);
                return new RefreshView(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new LoadingMoreView(context);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned before the setup calls because several of them reach the Context through
        // getInstance().
        instance = this;
        //网络请求初始化操作
        ServerApi.init();
        //本地数据库初始化操作
        DBmanager.init();
        //配置App的样式
        loadAppStyle();
        //设置各个第三方服务的秘钥
        initSharePlatforms();
        //配置统计分析的信息
        initUmengAnalytics();
        //初始化推送服务
        initPush(this);
        //七牛云上传的初始化操作
        initUploadManager();
        // 加载地址信息
        cacheAreas();
        // 加载Activities的信息
        loadActivitiesDialog();
    }

    /**
     * 加载活动弹窗的信息
     */
    private void loadActivitiesDialog() {
        // 每次启动都会先清除数据再加载接口的数据
        GuessUtils.activitiesPops.clear();
        // The list was cleared just above, so after a successful reply it holds only this launch's
        // items. On failure it stays empty and the error is only logged.
        getServerApi().getActivitysDialogInfo(new NetWorkListener() {
            @Override
            public void onSucceedString(int what, String response) {
                ActivitiesPop activitiesPop = new Gson().fromJson(response, ActivitiesPop.class);
                GuessUtils.activitiesPops.addAll(activitiesPop.getItems());
            }

            @Override
            public void onFailed(int what, n<String> response, int failType, String exception) {
                StubLogger.logInfo("dev + initActivitiewInfo", exception);
            }
        });
    }

    /**
     * 加载App样式
     */
    public static void loadAppStyle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }
        // Sends the app version name and Umeng channel. The success callback copies every returned
        // field into app preferences under the same keys that initSharePlatforms and createWxApi
        // read.
        getServerApi().getAppStyle(GuessUtils.getVersionName(getInstance()), GuessUtils.getUmengChannel(getInstance()), new NetWorkListener() {
            @Override
            public void onSucceedString(int what, String response) {
                AppStyleBean appStyleBean = new Gson().fromJson(response, AppStyleBean.class);
                // The integer flag becomes a boolean: 0 stores false, and any other value, such as
                // 1, stores true.
                boolean isVestApp = (appStyleBean.getIsVestApp() != 0);
                String qqAppId = appStyleBean.getQqAppId();
                String qqAppSecret = appStyleBean.getQqAppSecret();
                // serverVersion is stored as text, so readers must use getString rather than an
                // integer getter.
                String serverVersion = String.valueOf(appStyleBean.getServerVersion());
                String sinaAppId = appStyleBean.getSinaAppId();
                String sinaAppSecret = appStyleBean.getSinaAppSecret();
                String sinaTargetUrl = appStyleBean.getSinaTargetUrl();
                String wxAppId = appStyleBean.getWxAppId();
                String wxAppSecret = appStyleBean.getWxAppSecret();
                // Each key gets its own edit and apply. A reader running between these writes can
                // see new values for some keys and old values for others.
                GuessUtils.getAppPrefs().edit().putBoolean("isVestApp", isVestApp).apply();
                GuessUtils.getAppPrefs().edit().putString("qqAppId", qqAppId).apply();
                GuessUtils.getAppPrefs().edit().putString("qqAppSecret", qqAppSecret).apply();
                GuessUtils.getAppPrefs().edit().putString("serverVersion", serverVersion).apply();
                GuessUtils.getAppPrefs().edit().putString("sinaAppId", sinaAppId).apply();
                GuessUtils.getAppPrefs().edit().putString("sinaAppSecret", sinaAppSecret).apply();
                GuessUtils.getAppPrefs().edit().putString("sinaTargetUrl", sinaTargetUrl).apply();
                GuessUtils.getAppPrefs().edit().putString("wxAppId", wxAppId).apply();
                GuessUtils.getAppPrefs().edit().putString("wxAppSecret", wxAppSecret).apply();
            }

            @Override
            public void onFailed(int what, n<String> response, int failType, String exception) {
                StubLogger.logInfo("dev + initStyle", exception);
            }
        });
    }

    /**
     * 初始化友盟统计
     */
    private void initUmengAnalytics() {
        // Sets the normal analytics scenario on the Umeng agent before the next call configures it
        // further.
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
        MobclickAgent.b(1000 * 60);
    }

    /**
     * 七牛云上传
     */
    private void initUploadManager() {
        // All uploads go through this one manager: zone0, or the host given in app.upload.host.
        Configuration config = new Configuration.Builder()
                .zone(System.getProperty("app.upload.host") == null ? FixedZone.zone0 : new FixedZone(new String[]{System.getProperty("app.upload.host")})).build();
        // Stored in the static field returned by getUploadManager, which is null until onCreate
        // reaches this step.
        uploadManager = new UploadManager(config);
    }

    /**
     * Each platform follows the same rule. A stored key wins, and a missing key defaults to its
     * Constants value. If any value is empty, for example the server stored "" for wxAppSecret,
     * the whole set for that platform reverts to Constants. A stored id paired with a defaulted
     * secret still passes the check and is used as is.
     */
    private void initSharePlatforms() {
        // share的初始化
        shareApi = UMShareAPI.get(ProjectApplication.this);

        String wxAppId = GuessUtils.getAppPrefs().getString("wxAppId", Constants.WX_APP_ID);
        String wxAppSecret = GuessUtils.getAppPrefs().getString("wxAppSecret", Constants.WX_APP_SECRET);
        if (!TextUtils.isEmpty(wxAppId) && !TextUtils.isEmpty(wxAppSecret)) {
            PlatformConfig.setWeixin(wxAppId, wxAppSecret);
        } else {
            PlatformConfig.setWeixin(Constants.WX_APP_ID, Constants.WX_APP_SECRET);
        }

        String qqAppId = GuessUtils.getAppPrefs().getString("qqAppId", Constants.QQ_APP_ID);
        String qqAppSecret = GuessUtils.getAppPrefs().getString("qqAppSecret", Constants.QQ_APP_KEY);

        if (!TextUtils.isEmpty(qqAppId) && !TextUtils.isEmpty(qqAppSecret)) {
            PlatformConfig.setQQZone(qqAppId, qqAppSecret);
        } else {
            PlatformConfig.setQQZone(Constants.QQ_APP_ID, Constants.QQ_APP_KEY);
        }

        String sinaAppId = GuessUtils.getAppPrefs().getString("sinaAppId", Constants.SINA_APP_ID);
        String sinaAppSecret = GuessUtils.getAppPrefs().getString("sinaAppSecret", Constants.SINA_APP_SECRET);
        String sinaTargetUrl = GuessUtils.getAppPrefs().getString("sinaTargetUrl", Constants.SINA_SHARE_URL);
        if (!TextUtils.isEmpty(sinaAppId) && !TextUtils.isEmpty(sinaAppSecret) && !TextUtils.isEmpty(sinaTargetUrl)) {
            PlatformConfig.setSinaWeibo(sinaAppId, sinaAppSecret, sinaTargetUrl);
        } else {
            PlatformConfig.setSinaWeibo(Constants.SINA_APP_ID, Constants.SINA_APP_SECRET, Constants.SINA_SHARE_URL);
        }

        // These options go to the UMShareAPI singleton fetched again from get(this), the same one
        // assigned to shareApi above.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        config.isOpenShareEditActivity(true);
        config.setSinaAuthType(1);
        config.setFacebookAuthType(1);
        config.setShareToLinkedInFriendScope(0);
        UMShareAPI.get(this).setShareConfig(config);
    }

    /**
     * A first IWXAPI is created with no app id and used only to register the id. A second
     * instance, bound to that id, is returned. The id follows the same preference-or-Constants
     * rule as the WeChat branch of initSharePlatforms, so both paths use one id.
     */
    public static IWXAPI createWxApi() {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(ProjectApplication.getInstance(), null);
        String wxAppId = GuessUtils.getAppPrefs().getString("wxAppId", Constants.WX_APP_ID);
        String wxAppSecret = GuessUtils.getAppPrefs().getString("wxAppSecret", Constants.WX_APP_SECRET);
        if (!TextUtils.isEmpty(wxAppId) && !TextUtils.isEmpty(wxAppSecret)) {
            wxApi.registerApp(wxAppId);
            return WXAPIFactory.createWXAPI(ProjectApplication.getInstance(), wxAppId);
        } else {
            wxApi.registerApp(Constants.WX_APP_ID);
            return WXAPIFactory.createWXAPI(ProjectApplication.getInstance(), Constants.WX_APP_ID);
        }
    }


    public static ProjectApplication getInstance() {
        return instance;
    }

    /**
     * Replaces the client that getServerApi returns and that the requests in this class use.
     */
    public static void setServerApi(ServerApi serverApi) {
        ProjectApplication.serverApi = serverApi;
    }

    /**
     * Replaces the manager returned by getDbManager.
     */
    public static void setDbManager(DBmanager dbManager) {
        ProjectApplication.dbManager = dbManager;
    }

    public static ServerApi getServerApi() {
        return serverApi;
    }

    public static UploadManager getUploadManager() {
        return uploadManager;
    }

    public static DBmanager getDbManager() {
        return dbManager;
    }

    /**
     * 读取从网络获得的address，然后把它保存到文件里
     */
    public static void cacheAreas() {
        // The path is the files directory string joined directly to "address.json". Any code
        // reading the cache must build the path the same way.
        String absolutePath = instance.getFilesDir().getAbsolutePath();
        addressFile = new File(absolutePath + "address.json");
        // Request id 101 is a GET with no parameters. Success overwrites the cache file. Failure
        // only calls the default handler, so an earlier cached file is left unchanged.
        serverApi.request(101, ApiEndpoints.buildAppUrl("common/areas"), null, null, y.GET, new OnServerResponseListener() {
            @Override
            public void onSucceed(int what, final String response) {
                super.onSucceed(what, response);
                // The write happens on a new thread, so the response callback returns without
                // waiting on file I/O.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        try {
                            if (!addressFile.exists()) {
                                addressFile.createNewFile();
                            }
                            // Append mode is false, so the file holds only the latest response
                            // body and never a mix of two.
                            FileWriter fw = new FileWriter(addressFile, false);
                            fw.write(response);
                            fw.flush();
                            fw.close();
                        } catch (IOException e) {
                            StubLogger.logInfo("dev", e.getMessage());
                        }
                    }
                }.start();
            }

            @Override
            public void onFailed(int what, n<String> response) {
                super.onFailed(what, response);
            }
        });
    }

    // 生成包含mac和device_id的设备信息JSON，失败时返回null
    public static String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);

            String device_id = null;
            if (hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
                device_id = tm.getDeviceId();
            }

            String mac = null;
            FileReader fstream = null;
            // The MAC comes from wlan0's sysfs address file, and eth0 is tried only when wlan0 is
            // missing.
            try {
                fstream = new FileReader("/sys/class/net/wlan0/address");
            } catch (FileNotFoundException e) {
                fstream = new FileReader("/sys/class/net/eth0/address");
            }

            if (fstream != null) {
                BufferedReader in = null;
                try {
                    in = new BufferedReader(fstream, 1024);
                    // Only the first line is read. A read error leaves mac null.
                    mac = in.readLine();
                } catch (IOException e) {
                } finally {
                    if (fstream != null) {
                        try {
                            fstream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // With org.json on Android, putting a null value removes the key, so a failed MAC read
            // leaves "mac" out of the JSON.
            json.put("mac", mac);

            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            }

            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    // 检查权限
    public static boolean hasPermission(
            Context context, String permission) {
        // From API 23, Context.checkSelfPermission is called through reflection, and any
        // reflection failure counts as not granted. Below 23, PackageManager.checkPermission is
        // asked about this app's own package.
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int result = (int) method.invoke(context, permission);
                return result == PackageManager.PERMISSION_GRANTED;
            } catch (Exception e) {
                return false;
            }
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Initialises the push SDK, sets the notification icons from the launcher mipmap and registers
     * the device. Results of the do-not-disturb and register calls are only logged or ignored, so
     * setup continues whether they succeed or fail. Finally a custom notification style is
     * registered under id 1, and its boolean result is logged.
     */
    private void initPush(Context context) {
        PushServiceFactory.init(context);
        cloudPushService = PushServiceFactory.getCloudPushService();
        cloudPushService.setNotificationLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        cloudPushService.setNotificationSmallIcon(R.mipmap.ic_launcher);
        cloudPushService.setDoNotDisturb(0, 0, 9, 0, new CommonCallback() {
            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onFailed(String s, String s1) {
            }
        });
        cloudPushService.register(context, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                StubLogger.logInfo(TAG, "init cloudchannel success");
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                StubLogger.logInfo(TAG, "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
        BasicCustomPushNotification basicCustomPushNotification = new BasicCustomPushNotification();
        basicCustomPushNotification.setRemindType(2);
        basicCustomPushNotification.setStatusBarDrawable(R.mipmap.ic_launcher);
        boolean customNotification = CustomNotificationBuilder.getInstance().setCustomNotification(1, basicCustomPushNotification);
        StubLogger.logInfo(TAG, customNotification + " success");
    }

    /**
     * Null until initPush has run from onCreate.
     */
    public static CloudPushService getCloudPushService() {
        return cloudPushService;
    }
}
