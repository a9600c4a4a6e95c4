/*
 * Central table of server addresses: relative API paths, a few full page addresses, and image base
 * addresses, all held as static strings. Callers turn a relative path into a request address with
 * buildAppUrl, which prefixes the API base chosen when the class loads. The page and image
 * addresses are private, so callers reach them only through their getters. The API base and both
 * image bases can be overridden by JVM system properties, read once when the class initializes;
 * every other value is a compile-time literal. Nothing here changes after loading.
 */
package com.aldabex.maoyouzucai.base;

/**
 * All members are static, so callers use the class name directly and no instance state exists.
 */
public class ApiEndpoints {

    /**
     * Returns the API base fixed at class load; because the field is final, setting app.api.base
     * after the class has loaded leaves this value unchanged.
     */
    public static String getAppBaseUrl() {
        return apiBaseUrl;
    }

    /**
     * The value comes from the app.image.base system property when it is present at class load,
     * else from its own fallback.
     */
    public static String getImageBaseUrl() {
        return imageBaseUrl;
    }

    /**
     * Reads the same app.image.base property as getImageBaseUrl, so when that property is set both
     * getters return the same string; only their fallbacks differ.
     */
    public static String getImageBaseUrl2() {
        return imageBaseUrl2;
    }

    /**
     * Returns a fixed literal with no property override, unlike the API and image bases.
     */
    public static String getInviteFriendsUrl() {
        return appInviteFriendsUrl;
    }


    /**
     * The address ends with a slash, so a caller can append a further path segment without adding
     * a separator.
     */
    public static String getInformationDetailsUrl() {
        return appInformationDetailsUrl;
    }


    /**
     * Like the information details address, this one ends with a slash, so a segment can be
     * appended directly.
     */
    public static String getSharePacketUrl() {
        return appSharePacketUrl;
    }

    /**
     * A fixed literal with no trailing slash, so appending to it would need a separator.
     */
    public static String getFirstRechargeUrl() {
        return appFirstRechargeUrl;
    }

    /**
     * A fixed literal that no system property affects.
     */
    public static String getRewardQuestionUrl() {
        return appRewardQuestionUrl;
    }

    /**
     * Ends with a slash, so a segment can be appended to it directly.
     */
    public static String getShowOrderUrl() {
        return appShowOrderUrl;
    }
    /**
     * A fixed absolute page address, not a path for buildAppUrl.
     */
    public static String getPrivacyPolicyUrl() {
        return appPrivacyPolicyUrl;
    }
    /**
     * A fixed absolute page address with no override.
     */
    public static String getUserServiceProtocolUrl() {
        return appUserServiceProtocolUrl;
    }

    /**
     * Plain concatenation with no separator or validation, so the endpoint must not start with a
     * slash and the base must end with one, as the default does. For example,
     * buildAppUrl(matchScore) gives the base followed directly by "match/score". A null endpoint
     * yields the base followed by the text "null", because string concatenation renders null that
     * way.
     */
    public static String buildAppUrl(String endpoint) {
        return apiBaseUrl + endpoint;
    }


    /**
     * Endpoint constants are relative paths meant for buildAppUrl; none starts with a slash, and
     * the concatenation there relies on that.
     */
    public static final String mainMatchConcernNew = "main/match/concernNew";

    /**
     * News paths all share the "news/" prefix.
     */
    public static final String newsTablist = "news/tablist";
    public static final String newsRecommend = "news/recommend";
    public static final String newsMore = "news/more";
    public static final String newsMorning = "news/morning";//早报
    public static final String newsTweet = "news/tweet";

    /**
     * Match detail paths: the odds group has list paths and matching "detail" paths for the same
     * three odds kinds (europe, asia, bs).
     */
    public static final String matchScore = "match/score";
    public static final String matchAnalysis = "match/analysis";
    public static final String matchLive = "match/live";
    public static final String matchOddsEurope = "match/odds/europe";
    public static final String matchOddsAsia = "match/odds/asia";
    public static final String matchOddsBs = "match/odds/bs";
    public static final String matchOddsCompany = "match/odds/company";
    public static final String matchOddsDetailEurope = "match/odds/detail/europe";
    public static final String matchOddsDetailAsia = "match/odds/detail/asia";
    public static final String matchOddsDetailBs = "match/odds/detail/bs";


    /**
     * User account paths; more paths under "users/" appear further down, so prefix groups are not
     * contiguous.
     */
    public static final String usersInfoModify = "users/info/modify";
    public static final String usersFeedback = "users/feedback";
    public static final String usersConcern = "users/concern";
    public static final String usersCheckPhone = "users/checkPhone";
    public static final String usersBindPhone = "users/bindPhone";
    public static final String usersBindThirdParty = "users/bindThirdParty";

    /**
     * Paths under "guess/" and their "bst/guess/" counterparts further down mirror each other
     * segment for segment, such as guessBeforeDate and bstGuessBeforeDate.
     */
    public static final String appConfigInit = "appConfig/init";
    public static final String guessBeforeConcern = "guess/before/concern";//竞猜-关注赛事
    public static final String guessBeforeDate = "guess/before/date";//竞猜-筛选日期
    public static final String guessBeforeTime = "guess/before/time";//竞猜-筛选时间
    public static final String commonAreas = "common/areas";
    public static final String guessBeforeLeague = "guess/before/league";//筛选联赛
    public static final String guessBeforeMatch = "guess/before/match";
    public static final String guessRolling = "guess/rolling";//竞猜-滚球
    public static final String guessRollingFilter = "guess/rolling/filter";//滚球筛选
    public static final String bstGuessRollingFilter = "bst/guess/rolling/filter";//bst滚球筛选
    public static final String guessCg = "guess/cg";//冠军/名次
    public static final String bstGuessCg = "bst/guess/cg";//bst冠军/名次
    public static final String matchGuessHot = "match/guess/hot";
    public static final String matchGuessScore = "match/guess/score";
    /**
     * Order paths: one creates an order and several query by different keys; orderQueryByMatchId
     * sits further down.
     */
    public static final String orderCreate = "order/create";
    public static final String orderQueryTime = "order/query/time";
    public static final String orderQueryMatch = "order/query/match";
    public static final String orderQueryNotFinished = "order/query/not_finished";
    public static final String orderQueryHistory = "order/query/history";
    public static final String usersSign = "users/sign";
    /**
     * The exchange check path and the exchange path itself are kept side by side.
     */
    public static final String mallExchangeDoExchange = "mall/exchange/doExchange";
    public static final String mallExchangeCheck = "mall/exchange/exchangeCheck";
    public static final String activityList = "activity/list";
    public static final String activityPopupList = "activity/popup/list";
    public static final String usersGetVipCoins = "users/getVipCoins";
    public static final String usersCoinsGet = "users/coins/get";
    public static final String usersGoodAddress = "users/goodAddress";
    public static final String usersSaveGoodAddress = "users/saveGoodAddress";

    /**
     * Filter paths for the match list pages; the basketball set further down uses the same three
     * suffixes.
     */
    public static final String mainMatchFilterIntime = "main/match/filter/intime";//滚球页筛选
    public static final String mainMatchFilterResult = "main/match/filter/result";//赛果页筛选
    public static final String mainMatchFilterSchedule = "main/match/filter/schedule";//赛程页筛选

    public static final String guessCgFilter = "guess/cg/filter";
    public static final String commonSplashAd = "common/splash_ad";
    /**
     * The ranking paths include "profit-rate", the only relative path here with a hyphen, so it
     * must be copied exactly.
     */
    public static final String rankinglistRich = "rankinglist/rich";
    public static final String rankinglistProfit = "rankinglist/profit";
    public static final String rankinglistProfitRate = "rankinglist/profit-rate";
    /**
     * Coupon paths, all under "coupon/".
     */
    public static final String couponMineList = "coupon/mine/list";
    public static final String couponUseValid = "coupon/use/valid";
    public static final String couponOrderShare = "coupon/order/share";
    /**
     * Recommendation paths cover home content, star lists, follow and unfollow, and plan purchase
     * and detail.
     */
    public static final String recommendHomeStar = "recommend/home/star";
    public static final String recommendHomePlans = "recommend/home/plans";
    public static final String recommendPlanFilter = "recommend/plan/filter";
    public static final String recommendStarListRecommend = "recommend/star/list/recommend";
    public static final String recommendStarListFollowed = "recommend/star/list/followed";
    public static final String recommendStarFollow = "recommend/star/follow";
    public static final String recommendStarUnfollow = "recommend/star/unfollow";
    public static final String recommendStarInfo = "recommend/star/info";
    public static final String recommendStarPlans = "recommend/star/plans";
    public static final String recommendMatchPlans = "recommend/match/plans";
    public static final String recommendPlanBuy = "recommend/plan/buy";
    public static final String recommendPlanDetail = "recommend/plan/detail";
    public static final String recommendPlanBought = "recommend/plan/bought";
    public static final String orderQueryByMatchId = "order/queryByMatchId";
    /**
     * These basketball paths parallel the main/match paths: intime, result, schedule, concern, and
     * latest further down.
     */
    public static final String mainBasketballIntime = "main/basketball/intime";
    public static final String mainBasketballResult = "main/basketball/result";
    public static final String mainBasketballSchedule = "main/basketball/schedule";
    public static final String mainBasketballConcern = "main/basketball/concern";

    /**
     * Login path; the third-party and verification variants sit further down.
     */
    public static final String usersLogin = "users/login";

    /**
     * Private absolute page addresses, read through the getters above rather than passed through
     * buildAppUrl.
     */
    private static final String appPrivacyPolicyUrl = "https://app.scoreapp.example/privacy-policy";
    private static final String devPrivacyPolicyUrl = "http://192.168.0.169:2310/privacy-policy";
    private static final String appUserServiceProtocolUrl = "https://app.scoreapp.example/user-service-protocol";
    private static final String devUserServiceProtocolUrl = "http://192.168.0.169:2310/user-service-protocol";
    private static final String appInviteFriendsUrl = "https://app.scoreapp.example/invite-friends";
    private static final String devInviteFriendsUrl = "http://192.168.0.169:2310/invite-friends";
    private static final String appFirstRechargeUrl = "https://app.scoreapp.example/first-recharge";
    private static final String devFirstRechargeUrl = "http://192.168.0.169:2310/first-recharge";
    private static final String imageCdnBaseUrl = "http://bucket1.cdn.example/";
    /**
     * Evaluated once at class load; the fallback ends with a slash, so a relative image path can
     * be appended directly.
     */
    private static final String imageBaseUrl = System.getProperty("app.image.base", "http://image.scoreapp.example/");
    private static final String imageCdnBaseUrl2 = "http://bucket2.cdn.example/";
    /**
     * Uses the same property key as imageBaseUrl with a different fallback, so the two bases
     * differ only when the property is absent.
     */
    private static final String imageBaseUrl2 = System.getProperty("app.image.base", "http://image1.scoreapp.example/");
    private static final String appRewardQuestionUrl = "https://app.scoreapp.example/reward-question";
    private static final String devRewardQuestionUrl = "http://192.168.0.169:2310/reward-question";
    private static final String appShowOrderUrl = "https://app.scoreapp.example/show-order/";
    private static final String devShowOrderUrl = "http://192.168.0.169:2310/show-order/";
    private static final String appSharePacketUrl = "https://app.scoreapp.example/share-red-packet/";
    private static final String devSharePacketUrl = "http://192.168.0.169:2310/share-red-packet/";
    private static final String appInformationDetailsUrl = "https://app.scoreapp.example/information-details/";
    private static final String devInformationDetailsUrl = "http://192.168.0.169:2310/information-details/";


    /**
     * Basketball filter paths with the same suffixes as the main/match filter paths.
     */
    public static final String mainBasketballFilterIntime = "main/basketball/filter/intime";//滚球页筛选
    public static final String mainBasketballFilterResult = "main/basketball/filter/result";//赛果页筛选
    public static final String mainBasketballFilterSchedule = "main/basketball/filter/schedule";//赛程页筛选
    public static final String mainBasketballLatest = "main/basketball/latest";

    /**
     * Basketball guess paths mirror the guess/before paths above.
     */
    public static final String bstGuessBeforeConcern = "bst/guess/before/concern";//篮球关注赛事
    public static final String bstGuessBeforeDate = "bst/guess/before/date";//篮球筛选日期
    public static final String bstGuessBeforeTime = "bst/guess/before/time";//篮球筛选时间
    public static final String bstGuessBeforeLeague = "bst/guess/before/league";//篮球筛选联赛
    public static final String bstGuessBeforeMatch = "bst/guess/before/match";
    public static final String bstGuessCgFilter = "bst/guess/cg/filter";//篮球筛选冠军


    /**
     * The "bst/detail/" paths mirror the match detail set. The player statistics path has no
     * counterpart there.
     */
    public static final String bstDetailScore = "bst/detail/score";
    public static final String bstDetailAnalysis = "bst/detail/analysis";
    public static final String bstDetailOddsEurope = "bst/detail/odds/europe";
    public static final String bstDetailOddsAsia = "bst/detail/odds/asia";
    public static final String bstDetailOddsBs = "bst/detail/odds/bs";
    public static final String bstDetailOddsCompany = "bst/detail/odds/company";
    public static final String bstDetailOddsDetailEurope = "bst/detail/odds/detail/europe";
    public static final String bstDetailOddsDetailAsia = "bst/detail/odds/detail/asia";
    public static final String bstDetailOddsDetailBs = "bst/detail/odds/detail/bs";
    public static final String bstDetailLive = "bst/detail/live";
    public static final String bstDetailPlayerSta = "bst/detail/player/sta";
    public static final String bstDetailGuessHot = "bst/detail/guess/hot";
    public static final String bstGuessRolling = "bst/guess/rolling";

    private static final String devCqBaseUrl = "http://192.168.0.169:9999/cq/";

    /**
     * Set when the class loads: the system property app.api.base when given (a local test server),
     * else the production address. Only methods read it, so its place in the file does not matter.
     * It is private, so outside code reaches it only through getAppBaseUrl or buildAppUrl.
     */
    private static final String apiBaseUrl = System.getProperty("app.api.base", "https://api.scoreapp.example/app/");//正式地址

    /**
     * The remaining user and app config paths.
     */
    public static final String usersGetUserInfo = "users/getUserInfo";
    public static final String usersLogout = "users/logout";
    public static final String usersLoginThirdparty = "users/login/thirdparty";
    public static final String usersLoginVerify = "users/login/verify";
    public static final String appConfigCheckNewVersion = "appConfig/checkNewVersion";
    /**
     * Mall catalogue paths, followed by the payment path and three per-kind payment query paths.
     */
    public static final String mallVips = "mall/vips";
    public static final String mallGoods = "mall/goods";
    public static final String mallProps = "mall/props";
    public static final String mallDiamonds = "mall/diamonds";
    public static final String mallPay = "mall/pay";
    public static final String mallPayQueryProp = "mall/pay/query/prop";
    public static final String mallPayQueryVip = "mall/pay/query/vip";
    public static final String mallPayQueryDiamond = "mall/pay/query/diamond";

    /**
     * Several of these paths use underscores inside segments, such as "exchange_record", and must
     * be sent exactly as written.
     */
    public static final String commonUploadToken = "common/uploadToken";
    public static final String usersExchangeRecord = "users/exchange_record";
    public static final String commonExpress = "common/express";// 物流公司
    public static final String usersAccountDetails = "users/account_details";
    public static final String usersDiamondDetails = "users/diamond_details";
    public static final String usersFreeCoin = "users/free_coin";
    /**
     * Main page paths for the match list tabs.
     */
    public static final String mainGuess = "main/guess";
    public static final String mainMatchIntime = "main/match/intime";
    public static final String mainMatchLatest = "main/match/latest";
    public static final String mainMatchResult = "main/match/result";
    public static final String mainMatchSchedule = "main/match/schedule";
}
