/*
 * Fixed event keys for click and usage counts, one public static string per tracked action. They
 * cover match detail, plan, store, guess and news screens, plus app start and read counts. Only
 * the string values leave the class; the field names serve Java callers.
 */
package com.aldabex.maoyouzucai.base;

/**
 * Has no methods or state; callers read the constants directly.
 */
public class ClickStatKeys {

    /**
     * Match-detail values begin with "matchs_" while the field names begin with matchDetail. Any
     * receiver sees the value, not the field name, so renaming a field is harmless but editing a
     * value creates a different key.
     */
    public static final String matchDetailOddBsClickCount = "matchs_detail_odd_bs_click_count";

    public static final String matchDetailLiveClickCount = "matchs_detail_live_click_count";

    public static final String matchDetailPlanClickCount = "matchs_detail_plan_click_count";

    public static final String matchDetailGuessHotClickCount = "matchs_detail_guess_hot_click_count";

    public static final String matchDetailGuessBifenClickCount = "matchs_detail_guess_bifen_click_count";

    public static final String matchDetailSuspendClickCount = "matchs_detail_suspend_click_count";

    public static final String matchDetailSuspendRecordClickCount = "matchs_detail_suspend_record_click_count";

    public static final String matchDetailSuspendActivitiesClickCount = "matchs_detail_suspend_activities_click_count";

    /**
     * The plan values embed "_2_", and the expert pair is spelled "epert" in the value. Both must
     * stay as written, because a corrected spelling would be a new key.
     */
    public static final String plan2StoreClickCount = "plan_2_store_click_count";

    public static final String plan2ExpertClickCount = "plan_2_epert_click_count";

    public static final String plan2ExpertMoreClickCount = "plan_2_epert_more_click_count";

    public static final String planRecentClickCount = "plan_recent_click_count";

    public static final String planHittingRateClickCount = "plan_hitting_rate_click_count";

    public static final String planPriceClickCount = "plan_price_click_count";

    public static final String planFilterClickCount = "plan_filter_click_count";

    /**
     * Store keys, one each for gold, diamond and vip.
     */
    public static final String storeGoldClickCount = "store_gold_click_count";

    public static final String storeDiamondClickCount = "store_diamond_click_count";

    public static final String storeVipClickCount = "store_vip_click_count";

    /** APP启动次数统计 */
    public static final String appStartCount = "app_start_count";

    /**
     * Like app_start_count, this value lacks the _click_count suffix.
     */
    public static final String readNewCount = "read_new_count";

    public static final String guessBannerClickCount = "guess_banner_click_count";

    public static final String guessRateClickCount = "guess_rate_click_count";

    public static final String guessEntertainClickCount = "guess_entertain_click_count";

    public static final String guessMatchClickCount = "guess_match_click_count";

    public static final String guessMoreMatchClickCount = "guess_more_match_click_count";

    public static final String guess2StoreClickCount = "guess_2_store_click_count";

    public static final String guessMoreGoodsClickCount = "guess_more_goods_click_count";

    /**
     * Six numbered goods keys, 1 to 6. The number appears in both the field name and the value, so
     * a seventh slot needs a new constant.
     */
    public static final String guessGoods1ClickCount = "guess_goods_1_click_count";

    public static final String guessGoods2ClickCount = "guess_goods_2_click_count";

    public static final String guessGoods3ClickCount = "guess_goods_3_click_count";

    public static final String guessGoods4ClickCount = "guess_goods_4_click_count";

    public static final String guessGoods5ClickCount = "guess_goods_5_click_count";

    public static final String guessGoods6ClickCount = "guess_goods_6_click_count";

    /** 资讯比赛点击次数统计 */
    public static final String newsMatchClickCount = "news_match_click_count";

    public static final String newsMoreMatchClickCount = "news_more_match_click_count";

    /**
     * Uses the suffix "_select_count" rather than "_click_count", the only key here with that
     * suffix.
     */
    public static final String newsChannelSelectCount = "news_channel_select_count";

    /** 赛事-即时点击次数统计 */
    public static final String matchsInstantClickCount = "matchs_instant_click_count";

    /** 赛事-已结束点击次数统计 */
    public static final String matchsFinishedClickCount = "matchs_finished_click_count";

    /** 赛事-未开赛点击次数统计 */
    public static final String matchsPlanedClickCount = "matchs_planed_click_count";

    /** 赛事-关注点击次数统计 */
    public static final String matchsConcernClickCount = "matchs_concern_click_count";

    /** 赛事-筛选点击次数统计 */
    public static final String matchsFilterClickCount = "matchs_filter_click_count";

    /** 进入赛事详情中的 Analysis 页面统计字段 */
    public static final String matchDetailAnalysisClickCount = "matchs_detail_analysis_click_count";

    /** 进入赛事详情中的 Odd Oupei 页面统计字段 */
    public static final String matchDetailOddOupeiClickCount = "matchs_detail_odd_oupei_click_count";

    /** 进入赛事详情中的 Odd YaPei 页面统计字段 */
    public static final String matchDetailOddYapeiClickCount = "matchs_detail_odd_yapei_click_count";
}
