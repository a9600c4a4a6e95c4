/*
 * Answers connectivity questions through ConnectivityManager and turns a JSON array of play types
 * with odds into a PlayList or BkPlayList. The availability and type queries each fetch the system
 * service from the given Context and fall back to false or -1 when the Context or the network info
 * is null. Both parse methods share one shape. Each array element is read for playType, desc and
 * oddsList, and the playType picks a holder class. The holder's beans are filled from oddsList,
 * and the holder is stored on the result object. countSize runs after every element, and
 * generateArray runs once after the loop.
 */
package com.aldabex.maoyouzucai.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.aldabex.maoyouzucai.network.models.BkPlayList;
import com.aldabex.maoyouzucai.network.models.PlayList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 网络
 */

public class NetworkHelper {
    /**
     * True only when a Context is given, an active network exists and NetworkInfo reports it
     * available; isAvailable tells whether a connection is possible, not that one is made.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                // With a Context but no active network, control falls through to false.
                return info.isAvailable();
            }
        }
        return false;
    }

    /**
     * Checks the WiFi interface by type, apart from which network is currently active.
     */
    public static boolean isWifiAvailable(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    /**
     * Checks the mobile interface by type, apart from which network is currently active.
     */
    public static boolean isMobileAvailable(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    /**
     * Returns the ConnectivityManager type constant of the active network, such as TYPE_WIFI.
     */
    public static int getActiveNetworkType(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // An active network that reports not available is treated the same as none, so -1 is
            // returned.
            if (info != null && info.isAvailable()) {
                return info.getType();
            }
        }
        return -1;
    }

    // 0: 无网络或其他类型, 1: WIFI, 2: UMTS且未漫游, 3: 其他移动网络
    public static int getNetworkClass(Context context) {
        // Stays 0 when there is no active network.
        int networkClass = 0;
        // Unlike the methods above, the Context is used without a null check, so a Context is
        // required here.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            int nType = info.getType();
            if (nType == ConnectivityManager.TYPE_WIFI) {
                networkClass = 1;
            } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                int nSubType = info.getSubtype();
                TelephonyManager teleMan = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Class 2 needs both a UMTS subtype and no roaming. A roaming UMTS link, or any
                // other mobile subtype, gives 3.
                if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                        && !teleMan.isNetworkRoaming()) {
                    networkClass = 2;
                } else {
                    networkClass = 3;
                }
            } else {
                // Types other than WiFi and mobile, such as ethernet, are classed as 0.
                networkClass = 0;
            }
        }
        return networkClass;
    }


    /**
     * Reads the "data" field as a string; org.json throws JSONException when the key is missing.
     */
    public static String extractData(JSONObject object) throws JSONException {
        return object.getString("data");
    }

    /**
     * Builds one PlayList from an array of play-type entries. Each entry needs playType, desc and
     * oddsList, or a JSONException ends the whole parse. A later entry with the same playType
     * replaces the holder set by an earlier one. An unknown playType creates no holder, but
     * countSize still runs for it.
     */
    public static PlayList parsePlayList(JSONArray data) throws JSONException {
        PlayList playList = new PlayList();
        for (int i = 0; i < data.length(); i++) {
            JSONObject key = data.getJSONObject(i);
            int id = key.getInt("playType");
            String desc = key.getString("desc");
            JSONArray oddsList = key.getJSONArray("oddsList");
            // Cases 1 to 11 map playType numbers to holders, and each holder's playType is set to
            // the same number as its case.
            switch (id) {
                case 1: {
                    // Odds-only shape, also used by cases 5, 10 and 11. Each oddsList element
                    // becomes one bean holding its "odds" string, and the list goes into oddsList
                    // rather than results.
                    PlayList.WholeMatchResult scan = new PlayList.WholeMatchResult();
                    ArrayList<PlayList.WholeMatchResultBean> whole = new ArrayList<>();
                    for (int j = 0; j < oddsList.length(); j++) {
                        PlayList.WholeMatchResultBean bean = new PlayList.WholeMatchResultBean();
                        // A missing "odds" key throws here and aborts the whole parse, not only
                        // this entry.
                        bean.odds = oddsList.getJSONObject(j).getString("odds");
                        whole.add(bean);
                    }

                    // Holder fields are set only after the loop, so a holder is never stored half
                    // filled when the loop throws.
                    scan.playType = 1;
                    scan.desc = desc;
                    scan.oddsList = whole;
                    playList.wholeMatchResult = scan;
                    break;
                }
                case 2: {
                    // Handicap shape, repeated by cases 3, 6 and 7. Each element gives a bean with
                    // handicap and odds strings, and the list is stored in results.
                    PlayList.WholeMatchRangQiu scan = new PlayList.WholeMatchRangQiu();
                    ArrayList<PlayList.WholeMatchRangQiuBean> whole = new ArrayList<>();
                    for (int j = 0; j < oddsList.length(); j++) {
                        PlayList.WholeMatchRangQiuBean bean = new PlayList.WholeMatchRangQiuBean();
                        bean.handicap = oddsList.getJSONObject(j).getString("handicap");
                        bean.odds = oddsList.getJSONObject(j).getString("odds");
                        whole.add(bean);
                    }

                    scan.playType = 2;
                    scan.results = whole;
                    scan.desc = desc;
                    playList.wholeMatchRangQiu = scan;
                    break;
                }
                case 3: {
                    PlayList.WholeMatchBS scan = new PlayList.WholeMatchBS();
                    ArrayList<PlayList.WholeMatchBSBean> whole = new ArrayList<>();
                    for (int j = 0; j < oddsList.length(); j++) {
                        PlayList.WholeMatchBSBean bean = new PlayList.WholeMatchBSBean();
                        bean.handicap = oddsList.getJSONObject(j).getString("handicap");
                        bean.odds = oddsList.getJSONObject(j).getString("odds");
                        whole.add(bean);
                    }

                    scan.playType = 3;
                    scan.results = whole;
                    scan.desc = desc;
                    playList.wholeMatchBS = scan;
                    break;
                }
                case 4: {
                    PlayList.WholeHalfMatchResult scan = new PlayList.WholeHalfMatchResult();
                    ArrayList<PlayList.WholeHalfMatchResultBean> whole = new ArrayList<>();
                    for (int j = 0; j < oddsList.length(); j++) {
                        // Only the first oddsList element is read. Its nine numeric fields become
                        // one bean, so results holds at most one entry. getDouble throws if any of
                        // the nine keys is missing or not numeric.
                        if (j == 0) {
                            PlayList.WholeHalfMatchResultBean bean = new PlayList.WholeHalfMatchResultBean();
                            bean.lw = oddsList.getJSONObject(j).getDouble("lw");
                            bean.dl = oddsList.getJSONObject(j).getDouble("dl");
                            bean.wd = oddsList.getJSONObject(j).getDouble("wd");
                            bean.dd = oddsList.getJSONObject(j).getDouble("dd");
                            bean.ll = oddsList.getJSONObject(j).getDouble("ll");
                            bean.dw = oddsList.getJSONObject(j).getDouble("dw");
                            bean.ww = oddsList.getJSONObject(j).getDouble("ww");
                            bean.ld = oddsList.getJSONObject(j).getDouble("ld");
                            bean.wl = oddsList.getJSONObject(j).getDouble("wl");
                            whole.add(bean);
                        }
                    }

                    scan.playType = 4;
                    scan.results = whole;
                    scan.desc = desc;
                    playList.wholeHalfMatchResult = scan;
                    break;
                }
                case 5: {
                    PlayList.HalfMatchResult scan = new PlayList.HalfMatchResult();
                    ArrayList<PlayList.HalfMatchResultBean> whole = new ArrayList<>();
                    for (int j = 0; j < oddsList.length(); j++) {
                        PlayList.HalfMatchResultBean bean = new PlayList.HalfMatchResultBean();
                        bean.odds = oddsList.getJSONObject(j).getString("odds");
                        whole.add(bean);
                    }

                    scan.playType = 5;
                    scan.oddsList = whole;
                    scan.desc = desc;
                    playList.halfMatchResult = scan;
                    break;
                }
                case 6: {
                    PlayList.HalfMatchRangQiu scan = new PlayList.HalfMatchRangQiu();
                    ArrayList<PlayList.HalfMatchRangQiuBean> whole = new ArrayList<>();
                    for (int j = 0; j < oddsList.length(); j++) {
                        PlayList.HalfMatchRangQiuBean bean = new PlayList.HalfMatchRangQiuBean();
                        bean.handicap = oddsList.getJSONObject(j).getString("handicap");
                        bean.odds = oddsList.getJSONObject(j).getString("odds");
                        whole.add(bean);
                    }

                    scan.playType = 6;
                    scan.results = whole;
                    scan.desc = desc;
                    playList.halfMatchRangQiu = scan;
                    break;
                }
                case 7: {
                    PlayList.HalfMatchBS scan = new PlayList.HalfMatchBS();
                    ArrayList<PlayList.HalfMatchBSBean> whole = new ArrayList<>();
                    for (int j = 0; j < oddsList.length(); j++) {
                        PlayList.HalfMatchBSBean bean = new PlayList.HalfMatchBSBean();
                        bean.handicap = oddsList.getJSONObject(j).getString("handicap");
                        bean.odds = oddsList.getJSONObject(j).getString("odds");
                        whole.add(bean);
                    }

                    scan.playType = 7;
                    scan.results = whole;
                    scan.desc = desc;
                    playList.halfMatchBS = scan;
                    break;
                }
                case 8: {
                    PlayList.GoalIntervalResult scan = new PlayList.GoalIntervalResult();
                    ArrayList<PlayList.GoalIntervalResultBean> whole = new ArrayList<>();
                    for (int j = 0; j < oddsList.length(); j++) {
                        // As in case 4, only element 0 is used, and its four fields become a
                        // single bean.
                        if (j == 0) {
                            PlayList.GoalIntervalResultBean bean = new PlayList.GoalIntervalResultBean();
                            bean.r01 = oddsList.getJSONObject(j).getDouble("r01");
                            bean.r23 = oddsList.getJSONObject(j).getDouble("r23");
                            bean.r46 = oddsList.getJSONObject(j).getDouble("r46");
                            bean.r7 = oddsList.getJSONObject(j).getDouble("r7");
                            whole.add(bean);
                        }
                    }

                    scan.playType = 8;
                    scan.results = whole;
                    scan.desc = desc;
                    playList.goalIntervalResult = scan;
                    break;
                }
                case 9: {
                    PlayList.WholeMatchScoreResult scan = new PlayList.WholeMatchScoreResult();
                    ArrayList<PlayList.WholeMatchScoreResultBean> whole = new ArrayList<>();
                    for (int j = 0; j < oddsList.length(); j++) {
                        // Only element 0 is used. It must hold arrays d, w, a and l, and each is
                        // turned into its own list of handicap and odds inner beans.
                        if (j == 0) {
                            PlayList.WholeMatchScoreResultBean bean = new PlayList.WholeMatchScoreResultBean();
                            JSONObject object = oddsList.getJSONObject(j);
                            // All four arrays are fetched before any list is built, so one missing
                            // key throws before any inner bean exists.
                            JSONArray dArray = object.getJSONArray("d");
                            JSONArray wArray = object.getJSONArray("w");
                            JSONArray aArray = object.getJSONArray("a");
                            JSONArray lArray = object.getJSONArray("l");

                            // Each of the four arrays gets a fresh list, so inner beans are never
                            // shared between them.
                            ArrayList<PlayList.WholeMatchScoreResultInnerBean> dScan = new ArrayList<>();
                            for (int k = 0; k < dArray.length(); k++) {
                                PlayList.WholeMatchScoreResultInnerBean innerBean = new PlayList.WholeMatchScoreResultInnerBean();
                                innerBean.handicap = dArray.getJSONObject(k).getString("handicap");
                                innerBean.odds = dArray.getJSONObject(k).getString("odds");
                                dScan.add(innerBean);
                            }

                            ArrayList<PlayList.WholeMatchScoreResultInnerBean> wScan = new ArrayList<>();
                            for (int k = 0; k < wArray.length(); k++) {
                                PlayList.WholeMatchScoreResultInnerBean innerBean = new PlayList.WholeMatchScoreResultInnerBean();
                                innerBean.handicap = wArray.getJSONObject(k).getString("handicap");
                                innerBean.odds = wArray.getJSONObject(k).getString("odds");
                                wScan.add(innerBean);
                            }

                            ArrayList<PlayList.WholeMatchScoreResultInnerBean> lScan = new ArrayList<>();
                            for (int k = 0; k < lArray.length(); k++) {
                                PlayList.WholeMatchScoreResultInnerBean innerBean = new PlayList.WholeMatchScoreResultInnerBean();
                                innerBean.handicap = lArray.getJSONObject(k).getString("handicap");
                                innerBean.odds = lArray.getJSONObject(k).getString("odds");
                                lScan.add(innerBean);
                            }

                            ArrayList<PlayList.WholeMatchScoreResultInnerBean> aScan = new ArrayList<>();
                            for (int k = 0; k < aArray.length(); k++) {
                                PlayList.WholeMatchScoreResultInnerBean innerBean = new PlayList.WholeMatchScoreResultInnerBean();
                                innerBean.handicap = aArray.getJSONObject(k).getString("handicap");
                                innerBean.odds = aArray.getJSONObject(k).getString("odds");
                                aScan.add(innerBean);
                            }

                            // The lists are assigned by matching key name, so the order the loops
                            // ran in does not affect the result.
                            bean.a = aScan;
                            bean.d = dScan;
                            bean.l = lScan;
                            bean.w = wScan;

                            whole.add(bean);
                        }
                    }

                    scan.playType = 9;
                    scan.results = whole;
                    scan.desc = desc;
                    playList.wholeMatchScoreResult = scan;
                    break;
                }
                case 10: {
                    PlayList.WholeMatchDSResult scan = new PlayList.WholeMatchDSResult();
                    ArrayList<PlayList.WholeMatchDSResultBean> whole = new ArrayList<>();
                    for (int j = 0; j < oddsList.length(); j++) {
                        PlayList.WholeMatchDSResultBean bean = new PlayList.WholeMatchDSResultBean();
                        bean.odds = oddsList.getJSONObject(j).getString("odds");
                        whole.add(bean);
                    }

                    scan.playType = 10;
                    scan.oddsList = whole;
                    scan.desc = desc;
                    playList.wholeMatchDSResult = scan;
                    break;
                }
                case 11: {
                    PlayList.HalfMatchDSResult scan = new PlayList.HalfMatchDSResult();
                    ArrayList<PlayList.HalfMatchDSResultBean> whole = new ArrayList<>();
                    for (int j = 0; j < oddsList.length(); j++) {
                        PlayList.HalfMatchDSResultBean bean = new PlayList.HalfMatchDSResultBean();
                        bean.odds = oddsList.getJSONObject(j).getString("odds");
                        whole.add(bean);
                    }

                    scan.playType = 11;
                    scan.oddsList = whole;
                    scan.desc = desc;
                    playList.halfMatchDSResult = scan;
                    break;
                }
            }
            // Runs after every entry, including one whose playType matched no case.
            playList.countSize();
        }

        // Called once, after every entry has been placed on the list.
        playList.generateArray();
        return playList;
    }

    /**
     * Same walk as parsePlayList, but for playTypes 13 to 18 on a BkPlayList. Other numbers,
     * including 1 to 11, create no holder, and only countSize still runs for them.
     */
    public static BkPlayList parseBkPlayList(JSONArray data) throws JSONException {
        BkPlayList playList = new BkPlayList();
        for (int i = 0; i < data.length(); i++) {
            JSONObject key = data.getJSONObject(i);
            int id = key.getInt("playType");
            String desc = key.getString("desc");
            JSONArray oddsList = key.getJSONArray("oddsList");
            switch (id) {
                // Cases 13 to 16 use the handicap and odds bean shape and store it in results.
                case 13: {
                    BkPlayList.BkWholeMatchRangQiu scan = new BkPlayList.BkWholeMatchRangQiu();
                    ArrayList<BkPlayList.BkWholeMatchRangQiuBean> whole = new ArrayList<>();
                    for (int j = 0; j < oddsList.length(); j++) {
                        BkPlayList.BkWholeMatchRangQiuBean bean = new BkPlayList.BkWholeMatchRangQiuBean();
                        bean.handicap = oddsList.getJSONObject(j).getString("handicap");
                        bean.odds = oddsList.getJSONObject(j).getString("odds");
                        whole.add(bean);
                    }

                    scan.playType = 13;
                    scan.results = whole;
                    scan.desc = desc;
                    playList.bkWholeMatchRangQiu = scan;
                    break;
                }
                case 14: {
                    BkPlayList.BkWholeMatchBS scan = new BkPlayList.BkWholeMatchBS();
                    ArrayList<BkPlayList.BkWholeMatchBSBean> whole = new ArrayList<>();
                    for (int j = 0; j < oddsList.length(); j++) {
                        BkPlayList.BkWholeMatchBSBean bean = new BkPlayList.BkWholeMatchBSBean();
                        bean.handicap = oddsList.getJSONObject(j).getString("handicap");
                        bean.odds = oddsList.getJSONObject(j).getString("odds");
                        whole.add(bean);
                    }

                    scan.playType = 14;
                    scan.results = whole;
                    scan.desc = desc;
                    playList.bkWholeMatchBS = scan;
                    break;
                }
                case 15: {
                    BkPlayList.BkHalfMatchRangQiu scan = new BkPlayList.BkHalfMatchRangQiu();
                    ArrayList<BkPlayList.BkHalfMatchRangQiuBean> whole = new ArrayList<>();
                    for (int j = 0; j < oddsList.length(); j++) {
                        BkPlayList.BkHalfMatchRangQiuBean bean = new BkPlayList.BkHalfMatchRangQiuBean();
                        bean.handicap = oddsList.getJSONObject(j).getString("handicap");
                        bean.odds = oddsList.getJSONObject(j).getString("odds");
                        whole.add(bean);
                    }

                    scan.playType = 15;
                    scan.results = whole;
                    scan.desc = desc;
                    playList.bkHalfMatchRangQiu = scan;
                    break;
                }
                case 16: {
                    BkPlayList.BkHalfMatchBS scan = new BkPlayList.BkHalfMatchBS();
                    ArrayList<BkPlayList.BkHalfMatchBSBean> whole = new ArrayList<>();
                    for (int j = 0; j < oddsList.length(); j++) {
                        BkPlayList.BkHalfMatchBSBean bean = new BkPlayList.BkHalfMatchBSBean();
                        bean.handicap = oddsList.getJSONObject(j).getString("handicap");
                        bean.odds = oddsList.getJSONObject(j).getString("odds");
                        whole.add(bean);
                    }

                    scan.playType = 16;
                    scan.results = whole;
                    scan.desc = desc;
                    playList.bkHalfMatchBS = scan;
                    break;
                }
                case 17: {
                    // Cases 17 and 18 use the odds-only shape and store it in oddsList.
                    BkPlayList.BkWholeMatchDSResult scan = new BkPlayList.BkWholeMatchDSResult();
                    ArrayList<BkPlayList.BkWholeMatchDSResultBean> whole = new ArrayList<>();
                    for (int j = 0; j < oddsList.length(); j++) {
                        BkPlayList.BkWholeMatchDSResultBean bean = new BkPlayList.BkWholeMatchDSResultBean();
                        bean.odds = oddsList.getJSONObject(j).getString("odds");
                        whole.add(bean);
                    }

                    scan.playType = 17;
                    scan.oddsList = whole;
                    scan.desc = desc;
                    playList.bkWholeMatchDSResult = scan;
                    break;
                }
                case 18: {
                    BkPlayList.BkHalfMatchDSResult scan = new BkPlayList.BkHalfMatchDSResult();
                    ArrayList<BkPlayList.BkHalfMatchDSResultBean> whole = new ArrayList<>();
                    for (int j = 0; j < oddsList.length(); j++) {
                        BkPlayList.BkHalfMatchDSResultBean bean = new BkPlayList.BkHalfMatchDSResultBean();
                        bean.odds = oddsList.getJSONObject(j).getString("odds");
                        whole.add(bean);
                    }

                    scan.playType = 18;
                    scan.oddsList = whole;
                    scan.desc = desc;
                    playList.bkHalfMatchDSResult = scan;
                    break;
                }
            }
            // Per-entry call, as in parsePlayList.
            playList.countSize();
        }

        // Called once, after the loop has seen every entry.
        playList.generateArray();
        return playList;
    }
}
