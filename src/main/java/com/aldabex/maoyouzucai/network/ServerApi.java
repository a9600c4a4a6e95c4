/*
 * Builds and queues the app's server calls through one shared instance. init configures s with the
 * application context, then creates the instance and hands it to ProjectApplication. The private
 * constructor fills requestQueue, which every later call uses. Each endpoint method passes a path
 * to ApiEndpoints.buildAppUrl and gets a request from createStringRequest, which adds
 * serverVersion from preferences and, when a user is stored locally, that user's token and userId.
 * It then adds query values through c or a, or a JSONObject body, and gives the request to add
 * with a what code and the caller's listener. request and getStringRequest form a separate route,
 * where the caller supplies the token and a parameter map and sending depends on a network check.
 */
package com.aldabex.maoyouzucai.network;

import android.text.TextUtils;

import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.base.ApiEndpoints;
import com.aldabex.maoyouzucai.base.Constants;
import com.aldabex.maoyouzucai.greendao.models.User;
import com.aldabex.maoyouzucai.util.GuessUtils;
import com.aldabex.maoyouzucai.util.NetworkHelper;
import com.aldabex.maoyouzucai.util.ResourceUtil;
import com.aldabex.maoyouzucai.util.ToastUtils;
import com.yanzhenjie.a.b.d;
import com.yanzhenjie.a.h.i;
import com.yanzhenjie.a.h.k;
import com.yanzhenjie.a.h.m;
import com.yanzhenjie.a.s;
import com.yanzhenjie.a.u;
import com.yanzhenjie.a.y;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中央的请求管理
 */

public class ServerApi {
    /**
     * Filled the first time getInstance runs and never reset here. The one instance and its
     * requestQueue therefore last for the whole process and are shared by every caller, including
     * the copy stored on ProjectApplication in init.
     */
    private static ServerApi serverApi;
    /**
     * Created once, in the constructor, from s.a(3). add and cancelAll both act on this one
     * object, so requests queued by any endpoint method end up in the same place.
     */
    private m requestQueue;

    private ServerApi() {
        // Built at construction, so the queue already exists before any method can reach add. The
        // constructor is private, so getInstance is the only way to get an instance.
        requestQueue = s.a(3);
    }

    public static ServerApi getInstance() {
        // The first call creates the instance. Every later call returns that same object without
        // building a new queue.
        if (serverApi == null) {
            serverApi = new ServerApi();
        }
        return serverApi;
    }

    /**
     * The initialization Nohttp request queue.
     */
    public static void init() {
        // Gives s the application context and a builder chain: a(30000), b(30000), a d built from
        // the context with a(true), and a new u. This runs before the getInstance call below, so
        // when init is the first code to touch ServerApi, the queue is created after this
        // configuration.
        s.a(ProjectApplication.getInstance(), new s.a_2()
                .a(30000)
                .b(30000)
                .a(new d(ProjectApplication.getInstance()).a(true))
                .a(new u()));
        // Creates the singleton, or fetches it if it already exists, and registers it through
        // ProjectApplication.setServerApi. The application then holds the same instance that
        // getInstance returns.
        ServerApi api = getInstance();
        ProjectApplication.setServerApi(api);
    }



    public void request(int what, String url, String token, Map<String, String> params, y method, i listener) {
        // The check comes before any request is built. If it fails, only a toast with
        // R.string.no_network is shown: nothing is queued, and the listener gets nothing from this
        // call.
        if (NetworkHelper.isNetworkAvailable(ProjectApplication.getInstance())) {
            // Unlike the endpoint methods, this route takes the token from the caller rather than
            // from the stored user. The what code is passed through unchanged.
            k<String> request = getStringRequest(url, token, params, method);
            add(what, request, listener);
        } else {
            ToastUtils.showToast(ResourceUtil.getString2(R.string.no_network));
        }
    }

    private k<String> getStringRequest(String url, String token, Map<String, String> params, y method) {
        // Builds from the caller's url and method. No userId is added here, and the token goes
        // under the key "Token" with a capital T, whereas createStringRequest uses "token" and
        // takes it from the stored user.
        k<String> request = s.a(url, method);
        // A null token leaves the entry out rather than sending an empty value.
        if (token != null) {
            request.a("Token", token);
        }
        // The Content-Type pair is set for every method on this route, y.GET included.
        // createStringRequest sets it only for y.POST.
        request.a("Content-Type", "application/json");
        // A missing preference key and a stored empty string both end up as
        // Constants.SHARE_TYPE_4: the getString default covers the first case and the
        // TextUtils.isEmpty check below covers the second.
        String serverVersion = GuessUtils.getAppPrefs().getString("serverVersion", Constants.SHARE_TYPE_4);
        if (TextUtils.isEmpty(serverVersion)) {
            request.a("serverVersion", Constants.SHARE_TYPE_4);
        } else {
            request.a("serverVersion", serverVersion);
        }
        // Parameters go one of two ways. For y.GET the map is passed to a as it is. For any other
        // method it is wrapped, so {a=1, b=2} becomes the JSON object {"a":"1","b":"2"}. A null
        // map adds nothing in either branch.
        if(method==y.GET){
            if (params != null) {
                request.a(params);
            }
        }else{
            if (params != null) {
                JSONObject jsonParams = new JSONObject(params);
                request.a(jsonParams);
            }
        }

        return request;
    }
    /**
     * 添加到请求队列。
     *
     * @param what request的标志。
     * @param request 请求对象。
     * @param callback 结果回调对象。
     */
    public <T> void add(int what, k<T> request, i callback) {
        // Every endpoint method ends here. The what value reaches requestQueue together with the
        // listener. Most endpoints pass 0; the paged and filtered lists pass the caller's
        // requestCode or requestType, and doConcernMatch passes its status.
        requestQueue.a(what, request, callback);
    }

    /**
     * 停止所有请求。
     */
    public void cancelAll() {
        // Because requestQueue is the one shared queue, whatever e() does applies to requests
        // added through every method of this class, not just the caller's own.
        requestQueue.e();
    }
    private k<String> createStringRequest(String url, y method) {
        // The stored user is read fresh on each call. A login or logout between two requests
        // therefore changes which token and userId the next request carries.
        User loginUser = GuessUtils.getLocalUser();
        k<String> stringRequest = s.a(url, method);
        // Same fallback as getStringRequest: a missing key or an empty value both give
        // Constants.SHARE_TYPE_4. Every request built here therefore carries a serverVersion
        // entry.
        String serverVersion = GuessUtils.getAppPrefs().getString("serverVersion", Constants.SHARE_TYPE_4);
        if (TextUtils.isEmpty(serverVersion)) {
            stringRequest.a("serverVersion", Constants.SHARE_TYPE_4);
        } else {
            stringRequest.a("serverVersion", serverVersion);
        }

        // With no stored user, the request is sent without token or userId, for example when login
        // is called before any user has been saved locally.
        if (loginUser != null) {
            //设置登录标示
            String token = loginUser.getToken();
            // String.valueOf turns the id into text, so an id of 42 is sent as "42".
            String userId = String.valueOf(loginUser.getId());
            stringRequest.a("token", token);
            stringRequest.a("userId", userId);
        }
        // Only y.POST gets the Content-Type pair here. The y.GET endpoints below send their values
        // through a or c on the request instead.
        if (method == y.POST) {
            stringRequest.a("Content-Type", "application/json");
        }
        return stringRequest;
    }
    /**
     * 获取验证码
     */
    public void getVerifyCode(String phone, String picCode,i listener) {
        // Built with s.a directly rather than createStringRequest. Unlike every other endpoint
        // method, it therefore gets no serverVersion, token or userId entries, only phone and
        // picCode.
        String url = ApiEndpoints.buildAppUrl("users/login/verify");
        k<String> stringRequest = s.a(url, y.GET);
        stringRequest.c("phone", phone);
        stringRequest.c("picCode",picCode);
        add(0, stringRequest, listener);
    }
    /**
     * 用户登录
     */
    public void login(Map<String, String> params,i listener) {
        // The whole map becomes a single JSON body, so every entry is sent as a string value:
        // {type=1} goes out as {"type":"1"}. params must not be null, because new
        // JSONObject(params) runs with no null check. If a user is already stored, its token and
        // userId are added as well.
        String url = ApiEndpoints.buildAppUrl("users/login");
        k<String> stringRequest = createStringRequest(url, y.POST);
        JSONObject jsonParams=new JSONObject(params);
        stringRequest.a(jsonParams);
        add(0, stringRequest, listener);
    }
    /**
     * 三方用户登录
     */
    public void loginThirdParty( Map<String, String> params,i listener) {
        // Builds the body the same way as login, with the same non-null requirement on params, and
        // sends it to the third-party login path.
        String url = ApiEndpoints.buildAppUrl("users/login/thirdparty");
        k<String> stringRequest = createStringRequest(url, y.POST);
        JSONObject jsonParams=new JSONObject(params);
        stringRequest.a(jsonParams);
        add(0, stringRequest, listener);
    }

    /**
     * 获取用户信息
     */
    public void getUserInfo(i listener) {
        // Sends no values of its own. The user is identified only by the token and userId that
        // createStringRequest attaches, so with no stored user neither is sent.
        String url = ApiEndpoints.buildAppUrl("users/getUserInfo");
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(0, stringRequest, listener);
    }

    /**
     * 用户退出登录
     */
    public void loginOut(i listener) {
        String url = ApiEndpoints.buildAppUrl("users/logout");
        // A y.POST with no body set. Only the identity entries, serverVersion and the Content-Type
        // pair from createStringRequest are sent.
        k<String> stringRequest = createStringRequest(url, y.POST);
        add(0, stringRequest, listener);
    }
    /**
     * 获取更新apk信息
     */
    public void getVersionUpdateInfo(i listener) {
        // No parameters beyond those createStringRequest adds, serverVersion among them.
        String url = ApiEndpoints.buildAppUrl("appConfig/checkNewVersion");
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(0, stringRequest, listener);
    }
    /**
     * 获取道具相关信息
     */
    public void getPropsData(int requestCode, int pageType,i listener) {
        String url = ApiEndpoints.buildAppUrl("mall/props");
        k<String> stringRequest = createStringRequest(url, y.GET);
        // pageType is sent under the name propType. requestCode becomes the what code, so
        // responses for different prop pages arrive with the code of the call that asked for them.
        stringRequest.a("propType", pageType);
        add(requestCode, stringRequest, listener);
    }
    /**
     * 获取钻石相关信息
     */
    public void getDiamondsData(int requestCode, i listener) {
        // The diamonds, vips and goods methods differ only in their path. Each passes its
        // requestCode on as the what code rather than 0.
        String url = ApiEndpoints.buildAppUrl("mall/diamonds");
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(requestCode, stringRequest, listener);
    }
    /**
     * 获取VIP相关信息
     */
    public void getVipsData(int requestCode, i listener) {
        String url = ApiEndpoints.buildAppUrl("mall/vips");
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(requestCode, stringRequest, listener);
    }
    /**
     * 获取福利相关信息
     */
    public void getBonusData(int requestCode, i listener) {
        String url = ApiEndpoints.buildAppUrl("mall/goods");
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(requestCode, stringRequest, listener);
    }
    /**
     * 开始支付
     */
    public void doPay(String channelType, int goodCode, String goodType, int price,i listener){
        // The body is built by hand. goodCode and price are put as numbers and channelType and
        // goodType as strings, so a price of 600 is sent as 600, not "600". A JSONException is
        // only printed, so the request is still queued with whatever keys were put before it.
        String url = ApiEndpoints.buildAppUrl("mall/pay");
        k<String> stringRequest = createStringRequest(url, y.POST);
        JSONObject obj=new JSONObject();
        try {
            obj.put("channelType", channelType);
            obj.put("goodCode", goodCode);
            obj.put("goodType", goodType);
            obj.put("price", price);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        stringRequest.a(obj);
        add(0, stringRequest, listener);
    }
    /**
     * 第三方支付:轮询查看支付状态,道具
     */
    public void doPayPropsQuery(String  orderId,i listener){
        // The three payment queries differ only in the last path segment (prop, vip or diamond).
        // Each sends only orderId with what code 0, so the what code alone cannot tell them apart.
        String url = ApiEndpoints.buildAppUrl("mall/pay/query/prop");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.c("orderId",orderId);
        add(0, stringRequest, listener);
    }
    /**
     * 第三方支付:轮询查看支付状态,VIP
     */
    public void doPayVipQuery(String  orderId,i listener){
        // Same as doPayPropsQuery, but on the vip path.
        String url = ApiEndpoints.buildAppUrl("mall/pay/query/vip");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.c("orderId",orderId);
        add(0, stringRequest, listener);
    }
    /**
     * 第三方支付:轮询查看支付状态,钻石
     */
    public void doPayDiamondsQuery(String  orderId,i listener){
        // Same as doPayPropsQuery, but on the diamond path.
        String url = ApiEndpoints.buildAppUrl("mall/pay/query/diamond");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.c("orderId",orderId);
        add(0, stringRequest, listener);
    }
    /**
     * 获取兑奖记录信息
     */
    public void getExchangeRecordData(i listener) {
        // No values of its own. The record list depends only on the identity entries from
        // createStringRequest.
        String url = ApiEndpoints.buildAppUrl("users/exchange_record");
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(0, stringRequest, listener);
    }
    /**
     * 获取快递详情
     */
    public void getCourierDetailData(String expressNo, i listener) {
        // expressNo is passed through c on every call, with no null check.
        String url = ApiEndpoints.buildAppUrl("common/express");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.c("expressNo",expressNo);
        add(0, stringRequest, listener);
    }
    /**
     * 获取金币账单记录信息
     */
    public void getAccountDetailData( int requestType, String cursor, i listener) {
        // cursor is optional: null leaves it out entirely rather than sending an empty value.
        // requestType becomes the what code.
        String url = ApiEndpoints.buildAppUrl("users/account_details");
        k<String> stringRequest = createStringRequest(url, y.GET);
        if (cursor != null) {
            stringRequest.c("cursor", cursor);
        }
        add(requestType, stringRequest, listener);
    }
    /**
     * 获取钻石账单记录信息
     */
    public void getDiamondsDetailData( int requestType, String cursor, i listener) {
        // Same cursor handling and what code as getAccountDetailData, on the diamond path.
        String url = ApiEndpoints.buildAppUrl("users/diamond_details");
        k<String> stringRequest = createStringRequest(url, y.GET);
        if (cursor != null) {
            stringRequest.c("cursor", cursor);
        }
        add(requestType, stringRequest, listener);
    }
    /**
     * 获取任务列表详情数据
     */
    public void getTasksDetailData(i listener) {
        // No parameters. The task list depends only on the identity entries.
        String url = ApiEndpoints.buildAppUrl("users/free_coin");
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(0, stringRequest, listener);
    }
    /**
     * 提交意见反馈
     */
    public void feedBack(String content,String phone, ArrayList<String> arrayImgs,i listener) {
        // pics is always present, as a JSON array built from arrayImgs, while phone is put only
        // when it is not null. For example, content "x", phone null and images [a, b] give
        // {"content":"x","pics":["a","b"]}.
        String url = ApiEndpoints.buildAppUrl("users/feedback");
        k<String> stringRequest = createStringRequest(url, y.POST);
        JSONArray arrayParams=new JSONArray(arrayImgs);
        JSONObject obj=new JSONObject();
        try {
            obj.put("content", content);
            obj.put("pics", arrayParams);
            if(phone!=null){
                obj.put("phone", phone);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        stringRequest.a(obj);
        add(0, stringRequest, listener);
    }
    /**
     * 获取首页热门：竞彩竞猜推荐
     */
    public void getHomeGuessData(i listener) {
        // No parameters beyond those from createStringRequest.
        String url = ApiEndpoints.buildAppUrl("main/guess");
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(0, stringRequest, listener);
    }
    /**
     * 获取即时赛事信息
     */
    public void getInstantMacthData(int requestCode, String cursor, String leagueIds,i listener) {
        // cursor and leagueIds are each optional and checked separately, so any of the four
        // combinations can be sent. leagueIds is passed as a single string and is not split here.
        String url = ApiEndpoints.buildAppUrl("main/match/intime");
        k<String> stringRequest = createStringRequest(url, y.GET);
        if (cursor != null) {
            stringRequest.c("cursor", cursor);
        }
        if (leagueIds != null) {
            stringRequest.c("leagueIds", leagueIds);
        }
        add(requestCode, stringRequest, listener);
    }
    /**
     * 刷新未完场赛事信息
     */
    public void refreshNotFinishedMacthData( i listener) {
        // No parameters. It fetches the latest state of unfinished matches through the path alone.
        String url = ApiEndpoints.buildAppUrl("main/match/latest");
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(0, stringRequest, listener);
    }
    /**
     * 完场赛事信息
     */
    public void getFinishedMacthData(int requestCode, String cursor, String leagueIds,String date,i listener) {
        // Three optional filters, each skipped when null. getPlanedMacthData and the basketball
        // result and schedule methods build the same shape.
        String url = ApiEndpoints.buildAppUrl("main/match/result");
        k<String> stringRequest = createStringRequest(url, y.GET);
        if (cursor != null) {
            stringRequest.c("cursor", cursor);
        }
        if (leagueIds != null) {
            stringRequest.c("leagueIds", leagueIds);
        }
        if(date!=null){
            stringRequest.c("date", date);
        }
        add(requestCode, stringRequest, listener);
    }
    /**
     * 未完场赛事信息
     */
    public void getPlanedMacthData(int  requestCode ,String cursor, String leagueIds,String date, i listener) {
        // Same three optional filters as getFinishedMacthData, sent to the schedule path with the
        // caller's requestCode.
        String url = ApiEndpoints.buildAppUrl("main/match/schedule");
        k<String> stringRequest = createStringRequest(url, y.GET);
        if (cursor != null) {
            stringRequest.c("cursor", cursor);
        }
        if (leagueIds != null) {
            stringRequest.c("leagueIds", leagueIds);
        }
        if(date!=null){
            stringRequest.c("date", date);
        }
        add(requestCode, stringRequest, listener);
    }
    /**
     * 我的关注赛事信息
     */
    public void getConcernMacthData(int requestType,String cursor, i listener) {
        // Only cursor is optional here. requestType becomes the what code.
        String url = ApiEndpoints.buildAppUrl("main/match/concernNew");
        k<String> stringRequest = createStringRequest(url, y.GET);
        if (cursor != null) {
            stringRequest.c("cursor", cursor);
        }
        add(requestType, stringRequest, listener);
    }
    /**
     * 获取新闻面板信息
     */
    public void getNewsTabsData( i listener) {
        // No parameters; it fetches the tab list through the path alone.
        String url = ApiEndpoints.buildAppUrl("news/tablist");
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(0, stringRequest, listener);
    }
    /**
     * 获取新闻推荐信息
     */
    public void getNewsRecommandData( i listener) {
        // No parameters; it fetches the recommended news through the path alone.
        String url = ApiEndpoints.buildAppUrl("news/recommend");
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(0, stringRequest, listener);
    }
    /**
     * 获取新闻通用资讯信息
     */
    public void getCommonNewsData( int requestType,Integer limit, Integer offset,int type, i listener) {
        // limit and offset are boxed Integers, so null means the value is not sent, while type is
        // a primitive and is always sent. For example, limit 20, offset null and type 3 send only
        // limit=20 and type=3.
        String url = ApiEndpoints.buildAppUrl("news/more");
        k<String> stringRequest = createStringRequest(url, y.GET);
        if (limit != null) {
            stringRequest.a("limit", limit.intValue());
        }
        if (offset != null) {
            stringRequest.a("offset", offset.intValue());
        }
        stringRequest.a("type", type);
        add(requestType, stringRequest, listener);
    }
    /**
     * 获取新闻晨报信息
     */
    public void getNewsMorningData( int requestType,Integer cursor,  i listener) {
        // cursor here is an Integer, unlike the String cursor of the match lists. When present it
        // goes through a as an int.
        String url = ApiEndpoints.buildAppUrl("news/morning");
        k<String> stringRequest = createStringRequest(url, y.GET);
        if (cursor != null) {
            stringRequest.a("cursor", cursor.intValue());
        }
        add(requestType, stringRequest, listener);
    }
    /**
     * 获取新闻球星说信息
     */
    public void getNewsStarData(int requestType,Integer cursor, i listener) {
        // Same Integer cursor handling as getNewsMorningData, on the tweet path.
        String url = ApiEndpoints.buildAppUrl("news/tweet");
        k<String> stringRequest = createStringRequest(url, y.GET);
        if (cursor != null) {
            stringRequest.a("cursor", cursor.intValue());
        }
        add(requestType, stringRequest, listener);
    }
    /**
     * 获取比赛比分详情信息
     */
    public void getMatchScoreData(int matchId,i listener) {
        // matchId is a primitive int passed through a, so it is always sent. The same holds for
        // the match detail methods that follow.
        String url = ApiEndpoints.buildAppUrl("match/score");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("matchId", matchId);
        add(0, stringRequest, listener);
    }
    /**
     * 获取比赛情报分析数据
     */
    public void getMatchAnalysisData( int matchId,i listener) {
        // Sends only matchId to the analysis path, with what code 0.
        String url = ApiEndpoints.buildAppUrl("match/analysis");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("matchId", matchId);
        add(0, stringRequest, listener);
    }
    /**
     * 获取比赛直播信息
     */
    public void getLiveCastData( int matchId,i listener) {
        // Sends only matchId to the live path, with what code 0.
        String url = ApiEndpoints.buildAppUrl("match/live");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("matchId", matchId);
        add(0, stringRequest, listener);
    }
    /**
     * 获取欧赔数据
     */
    public void getOddsOuPeiData(int matchId,i listener) {
        // The three odds methods differ only in the last path segment: europe, asia or bs.
        String url = ApiEndpoints.buildAppUrl("match/odds/europe");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("matchId", matchId);
        add(0, stringRequest, listener);
    }
    /**
     * 获取亚盘赔数据
     */
    public void getOddsYaPeiData( int matchId,i listener) {
        // Same as getOddsOuPeiData, on the asia path.
        String url = ApiEndpoints.buildAppUrl("match/odds/asia");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("matchId", matchId);
        add(0, stringRequest, listener);
    }
    /**
     * 获取大小球赔数据
     */
    public void getOddsBSData( int matchId,i listener) {
        // Same as getOddsOuPeiData, on the bs path.
        String url = ApiEndpoints.buildAppUrl("match/odds/bs");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("matchId", matchId);
        add(0, stringRequest, listener);
    }
    /**
     * 获取赔率公司列表
     */
    public void getOddsCompanyData(int matchId,String type, i listener) {
        // type goes through c on every call, with no null check, unlike the optional string
        // filters of the list methods.
        String url = ApiEndpoints.buildAppUrl("match/odds/company");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("matchId", matchId);
        stringRequest.c("type", type);
        add(0, stringRequest, listener);
    }
    /**
     * 获取赔率-欧赔-某公司-详细数据
     */
    public void getOddsDetailOuPeiData( int matchId, int companyId,i listener) {
        // matchId and companyId are both primitives, so every call sends both. The asia and bs
        // variants below do the same.
        String url = ApiEndpoints.buildAppUrl("match/odds/detail/europe");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("matchId", matchId);
        stringRequest.a("companyId", companyId);
        add(0, stringRequest, listener);
    }
    /**
     * 获取赔率 -亚盘-某公司-详细数据
     */
    public void getOddsDetailYaPeiData( int matchId, int companyId,i listener) {
        // Same pair as getOddsDetailOuPeiData, on the asia detail path.
        String url = ApiEndpoints.buildAppUrl("match/odds/detail/asia");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("matchId", matchId);
        stringRequest.a("companyId", companyId);
        add(0, stringRequest, listener);
    }
    /**
     * 获取赔率 -大小球-某公司-详细数据
     */
    public void getOddsDetailBSData( int matchId, int companyId,i listener) {
        // Same pair as getOddsDetailOuPeiData, on the bs detail path.
        String url = ApiEndpoints.buildAppUrl("match/odds/detail/bs");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("matchId", matchId);
        stringRequest.a("companyId", companyId);
        add(0, stringRequest, listener);
    }
    /**
     * 获取七牛云上传token
     */
    public void getQiNiuToken(int number,String type,i listener){
        // Both values are sent on every call: number through a as an int, type through c.
        String url = ApiEndpoints.buildAppUrl("common/uploadToken");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("number", number);
        stringRequest.c("type",type);
        add(0, stringRequest, listener);
    }
    /**
     * 更改用户信息
     */
    public void modifyUserData(String avatar, int gender, String nickName, String signature,i listener) {
        // All four keys are put without null checks. With org.json, putting a null value removes
        // the key rather than writing null, so a null avatar, nickName or signature is simply
        // missing from the body. gender is an int and is always present.
        String url = ApiEndpoints.buildAppUrl("users/info/modify");
        k<String> stringRequest = createStringRequest(url, y.POST);
        JSONObject obj = new JSONObject();
        try {
            obj.put("avatar", avatar);
            obj.put("gender", gender);
            obj.put("nickName", nickName);
            obj.put("signature", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        stringRequest.a(obj);
        add(0, stringRequest, listener);
    }
    /**
     * 关注赛事
     */
    public void doConcernMatch(int matchId,int status,boolean isLive,i listener) {
        String url = ApiEndpoints.buildAppUrl("users/concern");
        // status is sent as a value and also used as the what code, so the listener gets back the
        // number that was sent: status 1 is queued with what 1. type=1 is added only when isLive
        // is true; otherwise no type entry is sent.
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("matchId", matchId);
        stringRequest.a("status", status);
        if(isLive){
            stringRequest.a("type", 1);
        }
        add(status, stringRequest, listener);
    }
    /**
     * 检查手机号是否注册过
     */
    public void checkPhone(String phone, i listener) {
        // phone goes through c with no null check and is sent as a y.GET query.
        String url = ApiEndpoints.buildAppUrl("users/checkPhone");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.c("phone", phone);
        add(0, stringRequest, listener);
    }
    /**
     * 绑定手机号
     */
    public void BindPhone(String phone, String verifyCode, i listener) {
        String url = ApiEndpoints.buildAppUrl("users/bindPhone");
        // Sent as y.GET with phone and verifyCode through c, so createStringRequest adds no
        // Content-Type pair.
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.c("phone", phone);
        stringRequest.c("verifyCode", verifyCode);
        add(0, stringRequest, listener);
    }
    /**
     * 绑定第三方
     */
    public void BindThird(String accessToken, String openId, String thirdParty, i listener) {
        String url = ApiEndpoints.buildAppUrl("users/bindThirdParty");
        // deviceType and sourceType are fixed strings, "1" and "app". Only accessToken, openId and
        // thirdParty change between calls.
        k<String> stringRequest = createStringRequest(url, y.POST);
        JSONObject obj = new JSONObject();
        try {
            obj.put("accessToken", accessToken);
            obj.put("deviceType","1");
            obj.put("openId", openId);
            obj.put("sourceType", "app");
            obj.put("thirdParty", thirdParty);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        stringRequest.a(obj);
        add(0, stringRequest, listener);
    }

    /**
     * 获取app样式信息
     */
    public void getAppStyle(String version,String channel, i listener) {
        // version and channel are both passed through c on every call.
        String url = ApiEndpoints.buildAppUrl("appConfig/init");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.c("version",version);
        stringRequest.c("channel",channel);
        add(0, stringRequest, listener);
    }




    /**
     * 我的关注竞猜列表
     */
    public void getGuessListConcernData(i listener) {
        // No parameters; the concern list depends on the stored user's identity entries.
        String url = ApiEndpoints.buildAppUrl("guess/before/concern");
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(0, stringRequest, listener);
    }

    /**
     * 按日期-赛事竞猜列表
     */
    public void getGuessListAtTimeDateData(String leagueIds,i listener) {
        // leagueIds is optional. This list takes no date value, unlike getGuessListAtTimeData.
        String url = ApiEndpoints.buildAppUrl("guess/before/date");
        k<String> stringRequest = createStringRequest(url, y.GET);
        if(leagueIds!=null){
            stringRequest.c("leagueIds", leagueIds);
        }
        add(0, stringRequest, listener);
    }
    /**
     * 即时-按时间竞猜列表
     */
    public void getGuessListAtTimeData(String date,String leagueIds,i listener) {
        // date is always sent; leagueIds only when it is not null.
        String url = ApiEndpoints.buildAppUrl("guess/before/time");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.c("date", date);
        if(leagueIds!=null){
            stringRequest.c("leagueIds", leagueIds);
        }
        add(0, stringRequest, listener);
    }
    /**
     * 规则玩法  -按联赛分类竞猜-筛选联赛
     */
    public void getGuessListAtGroupLeaguesData(i listener) {
        // No parameters; it returns the league list used to filter the grouped view.
        String url = ApiEndpoints.buildAppUrl("guess/before/league");
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(0, stringRequest, listener);
    }
    /**
     * 规则玩法  -按联赛分类竞猜-按联赛筛选联赛
     */
    public void getGuessListAtGroupData(String leagueName, i listener) {
        // leagueName goes through c unconditionally and selects the matches of one league.
        String url = ApiEndpoints.buildAppUrl("guess/before/match");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.c("leagueName", leagueName);
        add(0, stringRequest, listener);
    }
    /**
     * 滚球赛事
     */
    public void getGuessGunQiuData( int requestCode,String leagueIds, i listener) {
        // leagueIds is optional, and requestCode becomes the what code.
        String url = ApiEndpoints.buildAppUrl("guess/rolling");
        k<String> stringRequest = createStringRequest(url, y.GET);
        if(leagueIds!=null){
            stringRequest.c("leagueIds", leagueIds);
        }
        add(requestCode, stringRequest, listener);
    }

    /**
     * 串关赛事
     */
    public void getGuessChuanGuanData( String leagueIds, i listener) {
        // Same leagueIds handling as getGuessGunQiuData, but always with what code 0.
        String url = ApiEndpoints.buildAppUrl("guess/cg");
        k<String> stringRequest = createStringRequest(url, y.GET);
        if(leagueIds!=null){
            stringRequest.c("leagueIds", leagueIds);
        }
        add(0, stringRequest, listener);
    }
    /**
     * 获取比赛热门竞猜
     */
    public void getHotGuessData( int matchId, i listener) {
        // Sends only matchId, as an int through a.
        String url = ApiEndpoints.buildAppUrl("match/guess/hot");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("matchId", matchId);
        add(0, stringRequest, listener);
    }
    /**
     * 获取比分竞猜
     */
    public void getScoreGuessData( int matchId, i listener) {
        // Same as getHotGuessData, on the score path.
        String url = ApiEndpoints.buildAppUrl("match/guess/score");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("matchId", matchId);
        add(0, stringRequest, listener);
    }
    /**
     * 发起投注
     */
    public void MakeOrder(JSONObject obj, i listener) {
        // The caller builds the whole order body. This method only attaches it, so the order's
        // fields are set entirely by the caller's JSONObject plus the identity entries.
        String url = ApiEndpoints.buildAppUrl("order/create");
        k<String> stringRequest = createStringRequest(url, y.POST);
        stringRequest.a(obj);
        add(0, stringRequest, listener);
    }
    /**
     * 按日期查询竞猜记录
     */
    public void queryGuessRecordAtTime(i listener) {
        // No parameters; the records are grouped by time.
        String url = ApiEndpoints.buildAppUrl("order/query/time");
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(0, stringRequest, listener);
    }
    /**
     * 按赛事查询竞猜记录
     */
    public void queryGuessRecordAtGroup( i listener) {
        // No parameters; the records are grouped by match.
        String url = ApiEndpoints.buildAppUrl("order/query/match");
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(0, stringRequest, listener);
    }
    /**
     * 查询延迟开奖暨未完赛点击记录
     */
    public void queryGuessRecordNotFinish( i listener) {
        // No parameters; it lists unfinished or delayed records.
        String url = ApiEndpoints.buildAppUrl("order/query/not_finished");
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(0, stringRequest, listener);
    }
    /**
     * 查询历史记录
     */
    public void queryGuessRecordHis(Integer cursor, String startTime, String endTime, i listener) {
        // cursor is optional, but startTime and endTime are passed to c on every call, null or
        // not.
        String url = ApiEndpoints.buildAppUrl("order/query/history");
        k<String> stringRequest = createStringRequest(url, y.GET);
        if (cursor != null) {
            stringRequest.a("cursor", cursor.intValue());
        }
        stringRequest.c("startTime", startTime);
        stringRequest.c("endTime", endTime);
        add(0, stringRequest, listener);
    }
    /**
     * 签到
     */
    public void sign(i listener) {
        // A y.GET with no values. The user is identified only by the token and userId from
        // createStringRequest.
        String url = ApiEndpoints.buildAppUrl("users/sign");
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(0, stringRequest, listener);
    }
    /**
     * 兑换
     */
    public void doExchange(String goodCode,int price, i listener) {
        // goodCode is a String here, while doPay takes an int, so the body carries it as a string:
        // "A1" and 500 give {"goodCode":"A1","price":500}.
        String url = ApiEndpoints.buildAppUrl("mall/exchange/doExchange");
        k<String> stringRequest = createStringRequest(url, y.POST);
        JSONObject obj = new JSONObject();
        try {
            obj.put("goodCode", goodCode);
            obj.put("price", price);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        stringRequest.a(obj);
        add(0, stringRequest, listener);
    }
    /**
     * 开始兑换检测
     */
    public void doCheckExchange(String goodCode, int price, i listener) {
        // Same body as doExchange, sent to the exchangeCheck path. The two bodies are built
        // separately, so a key change has to be made in both.
        String url = ApiEndpoints.buildAppUrl("mall/exchange/exchangeCheck");
        k<String> stringRequest = createStringRequest(url, y.POST);
        JSONObject obj = new JSONObject();
        try {
            obj.put("goodCode", goodCode);
            obj.put("price", price);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        stringRequest.a(obj);
        add(0, stringRequest, listener);
    }
    /**
     * 活动类型列表
     */
    public void getActivitysInfo(i listener) {
        // No parameters; it fetches the activity list.
        String url = ApiEndpoints.buildAppUrl("activity/list");
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(0, stringRequest, listener);
    }
    /**
     * 活动弹窗列表
     */
    public void getActivitysDialogInfo(i listener) {
        // No parameters; it fetches the popup activity list.
        String url = ApiEndpoints.buildAppUrl("activity/popup/list");
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(0, stringRequest, listener);
    }
    /**
     * 领取VIP每日赠送
     */
    public void getVipDailyCoins(long vipId, i listener) {
        // vipId is a long and goes through the long form of a.
        String url = ApiEndpoints.buildAppUrl("users/getVipCoins");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("vipId",vipId);
        add(0, stringRequest, listener);
    }
    /**
     * 领取免费金币
     */
    public void getTaskCoins(long taskId, i listener) {
        // taskId is a long and goes through the long form of a, as in getVipDailyCoins.
        String url = ApiEndpoints.buildAppUrl("users/coins/get");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("taskId", taskId);
        add(0, stringRequest, listener);
    }
    /**
     * 获取用户兑奖地址信息
     */
    public void getAddressInfo( i listener) {
        // No parameters; the address belongs to the stored user.
        String url = ApiEndpoints.buildAppUrl("users/goodAddress");
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(0, stringRequest, listener);
    }
    /**
     * 修改用户收货地址信息
     */
    public void modifyAddress(Integer addressId, String area, String detail,String name, String phone, i listener) {
        // addressId is an Integer. When it is null, org.json removes the addressId key instead of
        // writing null, and the string keys behave the same way when null.
        String url = ApiEndpoints.buildAppUrl("users/saveGoodAddress");
        k<String> stringRequest = createStringRequest(url, y.POST);
        JSONObject obj = new JSONObject();
        try {
            obj.put("addressId", addressId);
            obj.put("area", area);
            obj.put("detail", detail);
            obj.put("name", name);
            obj.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        stringRequest.a(obj);
        add(0, stringRequest, listener);
    }
    /**
     * 获取即时赛事页面五大联赛和热门联赛
     */
    public void getFilterInstantInfo(i listener) {
        // No date here, unlike the result and schedule filter methods that follow.
        String url = ApiEndpoints.buildAppUrl("main/match/filter/intime");
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(0, stringRequest, listener);
    }
    /**
     * 获取完场赛事页面五大联赛和热门联赛
     */
    public void getFilterFInfo(String date,i listener) {
        // date is passed through c on every call.
        String url = ApiEndpoints.buildAppUrl("main/match/filter/result");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.c("date", date);
        add(0, stringRequest, listener);
    }
    /**
     * 获取未完场赛事页面五大联赛和热门联赛
     */
    public void getFilterPlanedInfo(String date, i listener) {
        // Same as getFilterFInfo, on the schedule filter path.
        String url = ApiEndpoints.buildAppUrl("main/match/filter/schedule");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.c("date", date);
        add(0, stringRequest, listener);
    }
    /**
     * 获取过关筛选联赛
     */
    public void getChuanguanLeaguesData( i listener) {
        // No parameters; it returns the leagues available for the cg filter.
        String url = ApiEndpoints.buildAppUrl("guess/cg/filter");
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(0, stringRequest, listener);
    }
    /**
     * 获取闪屏广告
     */
    public void getSplashAdData( i listener) {
        // No parameters; it fetches the splash data.
        String url = ApiEndpoints.buildAppUrl("common/splash_ad");
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(0, stringRequest, listener);
    }
    /**
     * 获取排名
     */
    public void getRankingData(String urlStr, i listener) {
        // The path comes from the caller instead of a literal, so any app path can be requested
        // here. Like every endpoint, it goes through buildAppUrl and createStringRequest.
        String url = ApiEndpoints.buildAppUrl(urlStr);
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(0, stringRequest, listener);
    }
    /**
     * 获取红包列表
     */
    public void getRedPacketListData( int requestType,Integer limit, Integer offset, i listener) {
        // limit and offset are each optional. requestType becomes the what code.
        String url = ApiEndpoints.buildAppUrl("coupon/mine/list");
        k<String> stringRequest = createStringRequest(url, y.GET);
        if (limit != null) {
            stringRequest.a("limit", limit.intValue());
        }
        if (offset != null) {
            stringRequest.a("offset", offset.intValue());
        }
        add(requestType, stringRequest, listener);
    }
    /**
     * 获取有效的红包列表
     */
    public void getValidRedPacketListData(String choseCoupons, Long costCoins, Long expectReturnCoins, i listener) {
        // costCoins and expectReturnCoins are unboxed with longValue, so both must be non-null, or
        // a NullPointerException is thrown before anything is queued. Only choseCoupons is
        // optional.
        String url = ApiEndpoints.buildAppUrl("coupon/use/valid");
        k<String> stringRequest = createStringRequest(url, y.GET);
        if (choseCoupons != null) {
            stringRequest.c("choseCoupons",choseCoupons);
        }
        stringRequest.a("costCoins", costCoins.longValue());
        stringRequest.a("expectReturnCoins", expectReturnCoins.longValue());
        add(0, stringRequest, listener);
    }
    /**
     * 获取滚球筛选联赛
     */
    public void getGunQiuLeaguesData( i listener) {
        // No parameters; it returns the leagues available for the rolling filter.
        String url = ApiEndpoints.buildAppUrl("guess/rolling/filter");
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(0, stringRequest, listener);
    }
    /**
     * 获取生成的红包数量
     */
    public void getGenerateRpData(String orderId, i listener){
        // orderId goes through c unconditionally.
        String url = ApiEndpoints.buildAppUrl("coupon/order/share");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.c("orderId",orderId);
        add(0, stringRequest, listener);
    }
    /**
     * 获取高手首页数据
     */
    public void getHomeExpertsData(i listener){
        // No parameters; it fetches the expert home data.
        String url = ApiEndpoints.buildAppUrl("recommend/home/star");
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(0, stringRequest, listener);
    }
    /**
     * 获取高手首页分析数据
     */
    public void getHomePlansData( int requestCode,Integer limit, Integer offset, String sortColumn, String sortType,String leagueIds,i listener){
        // Five optional filters, each added only when not null. The test is for null, not zero, so
        // limit 10, offset 0 and sortColumn null send limit=10 and offset=0 and no sort entries.
        String url = ApiEndpoints.buildAppUrl("recommend/home/plans");
        k<String> stringRequest = createStringRequest(url, y.GET);
        if (limit != null) {
            stringRequest.a("limit", limit.intValue());
        }
        if (offset != null) {
            stringRequest.a("offset", offset.intValue());
        }
        if (sortColumn != null) {
            stringRequest.c("sortColumn",sortColumn);
        }
        if (sortType != null) {
            stringRequest.c("sortType",sortType);
        }
        if(leagueIds!=null){
            stringRequest.c("leagueIds", leagueIds);
        }
        add(requestCode, stringRequest, listener);
    }
    /**
     * 获取高手首页推荐中筛选数据
     */
    public void getHomePlansFilterData(i listener){
        // No parameters; it returns the filter choices for the plans list.
        String url = ApiEndpoints.buildAppUrl("recommend/plan/filter");
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(0, stringRequest, listener);
    }
    /**
     * 获取推荐数据
     */
    public void getAllExpertsData(int requestCode,Integer limit, Integer offset,i listener){
        // limit and offset are optional, as in getCommonNewsData, and requestCode becomes the what
        // code.
        String url = ApiEndpoints.buildAppUrl("recommend/star/list/recommend");
        k<String> stringRequest = createStringRequest(url, y.GET);
        if (limit != null) {
            stringRequest.a("limit", limit.intValue());
        }
        if (offset != null) {
            stringRequest.a("offset", offset.intValue());
        }
        add(requestCode, stringRequest, listener);
    }
    /**
     * 获取已关注数据
     */
    public void getConcernExpertsData(int requestCode,Integer limit, Integer offset,i listener){
        // Same paging as getAllExpertsData, on the followed path.
        String url = ApiEndpoints.buildAppUrl("recommend/star/list/followed");
        k<String> stringRequest = createStringRequest(url, y.GET);
        if (limit != null) {
            stringRequest.a("limit", limit.intValue());
        }
        if (offset != null) {
            stringRequest.a("offset", offset.intValue());
        }
        add(requestCode, stringRequest, listener);
    }
    /**
     * 关注高手
     */
    public void doConcernExpert(Long starUserId,i listener){
        // starUserId is a Long that is unboxed, so a null id throws before the request is queued.
        String url = ApiEndpoints.buildAppUrl("recommend/star/follow");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("starUserId",starUserId.longValue());
        add(0, stringRequest, listener);
    }
    /**
     * 取消关注高手
     */
    public void doUnConcernExpert(Long starUserId, i listener){
        // Same required starUserId as doConcernExpert, on the unfollow path.
        String url = ApiEndpoints.buildAppUrl("recommend/star/unfollow");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("starUserId",starUserId.longValue());
        add(0, stringRequest, listener);
    }
    /**
     * 获取高手头部信息
     */
    public void getExpertHeadInfo(Long starUserId, i listener){
        // Same required starUserId, on the info path.
        String url = ApiEndpoints.buildAppUrl("recommend/star/info");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("starUserId",starUserId.longValue());
        add(0, stringRequest, listener);
    }
    /**
     * 获取高手方案信息
     */
    public void getExpertPlansInfo(int requestCode,Integer limit, Integer offset, Long starUserId,i listener){
        // starUserId is required, because it is unboxed, while limit and offset are optional.
        // requestCode becomes the what code.
        String url = ApiEndpoints.buildAppUrl("recommend/star/plans");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("starUserId",starUserId.longValue());
        if (limit != null) {
            stringRequest.a("limit", limit.intValue());
        }
        if (offset != null) {
            stringRequest.a("offset", offset.intValue());
        }
        add(requestCode, stringRequest, listener);
    }
    /**
     * 获取比赛详情方案信息
     */
    public void getMatchDetailPlansInfo(int requestCode,Integer limit, Integer offset, int matchId,i listener){
        // matchId is always sent; limit and offset only when not null.
        String url = ApiEndpoints.buildAppUrl("recommend/match/plans");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("matchId", matchId);
        if (limit != null) {
            stringRequest.a("limit", limit.intValue());
        }
        if (offset != null) {
            stringRequest.a("offset", offset.intValue());
        }
        add(requestCode, stringRequest, listener);
    }
    /**
     * 购买方案
     */
    public void buyPlan(int planId, i listener){
        // A purchase sent as y.GET with planId only. There is no JSON body, and no Content-Type
        // pair, since createStringRequest sets that only for y.POST.
        String url = ApiEndpoints.buildAppUrl("recommend/plan/buy");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("planId", planId);
        add(0, stringRequest, listener);
    }
    /**
     * 获取方案详情数据
     */
    public void getPlanDetailData(int planId, i listener){
        // planId is always sent, as an int through a.
        String url = ApiEndpoints.buildAppUrl("recommend/plan/detail");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("planId", planId);
        add(0, stringRequest, listener);
    }
    /**
     * 获取我购买的方案
     */
    public void getBuyedPlanData( int requestCode,Integer limit, Integer offset, i listener) {
        // Same optional paging as getRedPacketListData, with requestCode as the what code.
        String url = ApiEndpoints.buildAppUrl("recommend/plan/bought");
        k<String> stringRequest = createStringRequest(url, y.GET);
        if (limit != null) {
            stringRequest.a("limit", limit.intValue());
        }
        if (offset != null) {
            stringRequest.a("offset", offset.intValue());
        }
        add(requestCode, stringRequest, listener);
    }
    /**
     * 按比赛查询订单
     */
    public void getOrdersInMatch(int matchId, i listener) {
        // Sends only matchId and returns orders filtered by that match.
        String url = ApiEndpoints.buildAppUrl("order/queryByMatchId");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("matchId", matchId);
        add(0, stringRequest, listener);
    }

    // **********************篮球接口**********************************************
    /**
     * 获取篮球即时赛事信息
     */
    public void getBKInstantMatchsData(int requestCode, String cursor, String leagueIds,i listener) {
        // The basketball lists mirror the football ones under main/basketball paths, with the same
        // optional cursor and leagueIds handling as getInstantMacthData.
        String url = ApiEndpoints.buildAppUrl("main/basketball/intime");
        k<String> stringRequest = createStringRequest(url, y.GET);
        if (cursor != null) {
            stringRequest.c("cursor", cursor);
        }
        if (leagueIds != null) {
            stringRequest.c("leagueIds", leagueIds);
        }
        add(requestCode, stringRequest, listener);
    }
    /**
     * 篮球完场赛事信息
     */
    public void getBKFinishedMacthData(int requestCode, String cursor, String leagueIds,String date,i listener) {
        // Same three optional filters as getFinishedMacthData, on the basketball result path.
        String url = ApiEndpoints.buildAppUrl("main/basketball/result");
        k<String> stringRequest = createStringRequest(url, y.GET);
        if (cursor != null) {
            stringRequest.c("cursor", cursor);
        }
        if (leagueIds != null) {
            stringRequest.c("leagueIds", leagueIds);
        }
        if(date!=null){
            stringRequest.c("date", date);
        }
        add(requestCode, stringRequest, listener);
    }
    /**
     * 篮球未完场赛事信息
     */
    public void getBKPlanedMacthData(int  requestCode ,String cursor, String leagueIds,String date, i listener) {
        // Same three optional filters as getPlanedMacthData, on the basketball schedule path.
        String url = ApiEndpoints.buildAppUrl("main/basketball/schedule");
        k<String> stringRequest = createStringRequest(url, y.GET);
        if (cursor != null) {
            stringRequest.c("cursor", cursor);
        }
        if (leagueIds != null) {
            stringRequest.c("leagueIds", leagueIds);
        }
        if(date!=null){
            stringRequest.c("date", date);
        }
        add(requestCode, stringRequest, listener);
    }
    /**
     * 篮球我的关注赛事信息
     */
    public void getBKConcernMacthData(int requestType,String cursor, i listener) {
        // Only cursor is optional, as in getConcernMacthData, with requestType as the what code.
        String url = ApiEndpoints.buildAppUrl("main/basketball/concern");
        k<String> stringRequest = createStringRequest(url, y.GET);
        if (cursor != null) {
            stringRequest.c("cursor", cursor);
        }
        add(requestType, stringRequest, listener);
    }
    /**
     * 获取篮球即时赛事页面五大联赛和热门联赛
     */
    public void getFilterBKInstantInfo(i listener) {
        // No parameters, like getFilterInstantInfo.
        String url = ApiEndpoints.buildAppUrl("main/basketball/filter/intime");
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(0, stringRequest, listener);
    }
    /**
     * 获取篮球完场赛事页面热门联赛
     */
    public void getFilterBKFInfo(String date,i listener) {
        // date is passed through c on every call, as in getFilterFInfo.
        String url = ApiEndpoints.buildAppUrl("main/basketball/filter/result");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.c("date", date);
        add(0, stringRequest, listener);
    }
    /**
     * 获取篮球未完赛事页面热门联赛
     */
    public void getFilterBKPlanedInfo(String date, i listener) {
        // date is passed through c on every call, as in getFilterPlanedInfo.
        String url = ApiEndpoints.buildAppUrl("main/basketball/filter/schedule");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.c("date", date);
        add(0, stringRequest, listener);
    }
    /**
     * 刷新未完场篮球赛事信息
     */
    public void refreshBKNotFinishedMacthData( i listener) {
        // No parameters, like refreshNotFinishedMacthData.
        String url = ApiEndpoints.buildAppUrl("main/basketball/latest");
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(0, stringRequest, listener);
    }
    /**
     * 篮球-我的关注竞猜列表
     */
    public void getBKGuessListConcernData(i listener) {
        // The basketball guess endpoints use the bst prefix and match the football guess methods
        // one for one.
        String url = ApiEndpoints.buildAppUrl("bst/guess/before/concern");
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(0, stringRequest, listener);
    }
    /**
     * 篮球-按日期-赛事竞猜列表
     */
    public void getBKGuessListAtTimeDateData(String leagueIds,i listener) {
        // leagueIds is optional, with no date value.
        String url = ApiEndpoints.buildAppUrl("bst/guess/before/date");
        k<String> stringRequest = createStringRequest(url, y.GET);
        if(leagueIds!=null){
            stringRequest.c("leagueIds", leagueIds);
        }
        add(0, stringRequest, listener);
    }
    /**
     * 篮球-即时-按时间竞猜列表
     */
    public void getBKGuessListAtTimeData(String date,String leagueIds,i listener) {
        // date is always sent; leagueIds only when it is not null.
        String url = ApiEndpoints.buildAppUrl("bst/guess/before/time");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.c("date", date);
        if(leagueIds!=null){
            stringRequest.c("leagueIds", leagueIds);
        }
        add(0, stringRequest, listener);
    }
    /**
     * 篮球-规则玩法-按联赛分类竞猜-筛选联赛
     */
    public void getBKGuessListAtGroupLeaguesData(i listener) {
        // No parameters; it returns the basketball league list for the grouped view.
        String url = ApiEndpoints.buildAppUrl("bst/guess/before/league");
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(0, stringRequest, listener);
    }
    /**
     * 篮球-规则玩法-按联赛分类竞猜-按联赛
     */
    public void getBKGuessListAtGroupData(String leagueName, i listener) {
        // leagueName goes through c unconditionally.
        String url = ApiEndpoints.buildAppUrl("bst/guess/before/match");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.c("leagueName", leagueName);
        add(0, stringRequest, listener);
    }
    /**
     * 篮球-过关筛选联赛
     */
    public void getBKChuanguanLeaguesData( i listener) {
        // No parameters; it returns the basketball cg filter leagues.
        String url = ApiEndpoints.buildAppUrl("bst/guess/cg/filter");
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(0, stringRequest, listener);
    }


    /**
     * 获取篮球比赛比分详情信息
     */
    public void getBKMatchScoreData(int matchId,i listener) {
        // The basketball detail paths sit under bst/detail. Each method in this group sends
        // matchId, adding companyId or type where its football counterpart does.
        String url = ApiEndpoints.buildAppUrl("bst/detail/score");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("matchId", matchId);
        add(0, stringRequest, listener);
    }
    /**
     * 获取篮球比赛情报分析数据
     */
    public void getBKMatchAnalysisData( int matchId,i listener) {
        // Sends only matchId to the basketball analysis path.
        String url = ApiEndpoints.buildAppUrl("bst/detail/analysis");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("matchId", matchId);
        add(0, stringRequest, listener);
    }
    /**
     * 篮球获取欧赔数据
     */
    public void getBKOddsOuPeiData(int matchId,i listener) {
        // The three basketball odds methods differ only in the last segment: europe, asia or bs.
        String url = ApiEndpoints.buildAppUrl("bst/detail/odds/europe");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("matchId", matchId);
        add(0, stringRequest, listener);
    }
    /**
     * 篮球-获取亚盘赔数据
     */
    public void getBKOddsYaPeiData( int matchId,i listener) {
        // Same as getBKOddsOuPeiData, on the asia path.
        String url = ApiEndpoints.buildAppUrl("bst/detail/odds/asia");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("matchId", matchId);
        add(0, stringRequest, listener);
    }
    /**
     * 篮球-获取大小球赔数据
     */
    public void getBKOddsBSData( int matchId,i listener) {
        // Same as getBKOddsOuPeiData, on the bs path.
        String url = ApiEndpoints.buildAppUrl("bst/detail/odds/bs");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("matchId", matchId);
        add(0, stringRequest, listener);
    }
    /**
     * 篮球-获取赔率公司列表
     */
    public void getBKOddsCompanyData(int matchId,String type, i listener) {
        // type goes through c on every call, as in getOddsCompanyData.
        String url = ApiEndpoints.buildAppUrl("bst/detail/odds/company");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("matchId", matchId);
        stringRequest.c("type", type);
        add(0, stringRequest, listener);
    }
    /**
     * 篮球-获取赔率-欧赔-某公司-详细数据
     */
    public void getBKOddsDetailOuPeiData( int matchId, int companyId,i listener) {
        // matchId and companyId are both primitives and always sent. The asia and bs variants do
        // the same.
        String url = ApiEndpoints.buildAppUrl("bst/detail/odds/detail/europe");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("matchId", matchId);
        stringRequest.a("companyId", companyId);
        add(0, stringRequest, listener);
    }
    /**
     * 篮球-获取赔率 -亚盘-某公司-详细数据
     */
    public void getBKOddsDetailYaPeiData( int matchId, int companyId,i listener) {
        // Same pair, on the basketball asia detail path.
        String url = ApiEndpoints.buildAppUrl("bst/detail/odds/detail/asia");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("matchId", matchId);
        stringRequest.a("companyId", companyId);
        add(0, stringRequest, listener);
    }
    /**
     * 篮球-获取赔率 -大小球-某公司-详细数据
     */
    public void getBKOddsDetailBSData( int matchId, int companyId,i listener) {
        // Same pair, on the basketball bs detail path.
        String url = ApiEndpoints.buildAppUrl("bst/detail/odds/detail/bs");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("matchId", matchId);
        stringRequest.a("companyId", companyId);
        add(0, stringRequest, listener);
    }
    /**
     * 篮球-比赛直播信息
     */
    public void getBKLiveCastData(int matchId, i listener) {
        // Sends only matchId to the basketball live path.
        String url = ApiEndpoints.buildAppUrl("bst/detail/live");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("matchId", matchId);
        add(0, stringRequest, listener);
    }
    /**
     * 篮球-球员数据详情
     */
    public void getBKStarData(int matchId, i listener) {
        // Has no football counterpart in this class. It sends matchId to the player/sta path.
        String url = ApiEndpoints.buildAppUrl("bst/detail/player/sta");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("matchId", matchId);
        add(0, stringRequest, listener);
    }
    /**
     * 篮球-比赛热门竞猜
     */
    public void getBKHotGuessData( int matchId, i listener) {
        // Same shape as getHotGuessData, on the basketball path.
        String url = ApiEndpoints.buildAppUrl("bst/detail/guess/hot");
        k<String> stringRequest = createStringRequest(url, y.GET);
        stringRequest.a("matchId", matchId);
        add(0, stringRequest, listener);
    }
    /**
     * 篮球-滚球赛事
     */
    public void getBKGuessGunQiuData( int requestCode,String leagueIds, i listener) {
        // leagueIds is optional, and requestCode becomes the what code, as in getGuessGunQiuData.
        String url = ApiEndpoints.buildAppUrl("bst/guess/rolling");
        k<String> stringRequest = createStringRequest(url, y.GET);
        if(leagueIds!=null){
            stringRequest.c("leagueIds", leagueIds);
        }
        add(requestCode, stringRequest, listener);
    }
    /**
     * 篮球-滚球筛选联赛
     */
    public void getBKGunQiuLeaguesData( i listener) {
        // No parameters; it returns the basketball rolling filter leagues.
        String url = ApiEndpoints.buildAppUrl("bst/guess/rolling/filter");
        k<String> stringRequest = createStringRequest(url, y.GET);
        add(0, stringRequest, listener);
    }
    /**
     * 篮球-串关赛事
     */
    public void getBKGuessChuanGuanData( String leagueIds, i listener) {
        // Same leagueIds handling as getGuessChuanGuanData, always with what code 0.
        String url = ApiEndpoints.buildAppUrl("bst/guess/cg");
        k<String> stringRequest = createStringRequest(url, y.GET);
        if(leagueIds!=null){
            stringRequest.c("leagueIds", leagueIds);
        }
        add(0, stringRequest, listener);
    }

}
