/*
 * Static helpers shared by the app's screens. They cover calendar-day and weekday arithmetic with
 * date formatting, fixed lookup tables from ids and codes to strings and resources, money and
 * number formatting, stream and URL utilities, and the flows for exchanging shop items, buying
 * plans, sharing orders and routing push targets. Login state is the first row of the local User
 * table, read by getLocalUser. refreshUserInfo replaces that row from the server and posts a
 * Sentinel event, and both the exchange and purchase flows call it after a success. An exchange
 * runs exchangeGoods, then a server check, then a confirm dialog, then doExchange2, and every
 * server error code goes to handleExchangeError. Two label maps are filled lazily by their forward
 * lookups and only read by the reverse ones, so a forward lookup must run first.
 */
package com.aldabex.maoyouzucai.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.aldabex.maoyouzucai.ProjectApplication;
import com.aldabex.maoyouzucai.R;
import com.aldabex.maoyouzucai.activity.BannerDetailActivity;
import com.aldabex.maoyouzucai.activity.BindPhoneActivity;
import com.aldabex.maoyouzucai.activity.BkMatchDetailActivity;
import com.aldabex.maoyouzucai.activity.GoodsStoreActivity;
import com.aldabex.maoyouzucai.activity.GuessMatchsActivity;
import com.aldabex.maoyouzucai.activity.GuessRecordActivity;
import com.aldabex.maoyouzucai.activity.LoginActivity;
import com.aldabex.maoyouzucai.activity.MatchDetailActivity;
import com.aldabex.maoyouzucai.activity.PlanDetailActivity;
import com.aldabex.maoyouzucai.activity.SplashActivity;
import com.aldabex.maoyouzucai.activity.UserDataActivity;
import com.aldabex.maoyouzucai.base.ApiEndpoints;
import com.aldabex.maoyouzucai.base.BaseActivity;
import com.aldabex.maoyouzucai.base.Constants;
import com.aldabex.maoyouzucai.event.Divider;
import com.aldabex.maoyouzucai.event.LimitHolder;
import com.aldabex.maoyouzucai.event.Sentinel;
import com.aldabex.maoyouzucai.greendao.DBmanager;
import com.aldabex.maoyouzucai.greendao.UserDao;
import com.aldabex.maoyouzucai.greendao.models.User;
import com.aldabex.maoyouzucai.listener.TextWatcherAdapter;
import com.aldabex.maoyouzucai.network.NetWorkListener;
import com.aldabex.maoyouzucai.network.models.ActivitiesPop;
import com.aldabex.maoyouzucai.network.models.Address;
import com.aldabex.maoyouzucai.network.models.Bonuses;
import com.aldabex.maoyouzucai.network.models.GuessRecodsAtGroup;
import com.aldabex.maoyouzucai.network.models.GuessRecodsAtTime;
import com.aldabex.maoyouzucai.network.models.GuessRecordHis;
import com.aldabex.maoyouzucai.network.models.GuessRecordNotFinished;
import com.aldabex.maoyouzucai.widget.ComfirmAddressDialog;
import com.aldabex.maoyouzucai.widget.CommonDialog;
import com.aldabex.maoyouzucai.widget.DefaultProgressDialog;
import com.aldabex.maoyouzucai.widget.ShareDialog;
import com.yanzhenjie.a.h.n;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class GuessUtils {

    /**
     * Cap for readStreamToString: 500 * 1024 = 512,000 bytes. The running total is checked after
     * each chunk is read, so a stream of exactly 512,000 bytes is accepted and the first byte
     * beyond it fails.
     */
    private static final int MAX_STREAM_SIZE = 500 * 1024;
    /**
     * Charset name passed to ByteArrayOutputStream.toString, so every stream read by
     * readStreamToString is decoded as UTF-8.
     */
    private static final String CHARSET = "utf-8";

    // 存放活动弹窗
    public static ArrayList<ActivitiesPop.Item> activitiesPops = new ArrayList<>();

    /**
     * The private constructor keeps the class from being created outside itself; every member is
     * used statically.
     */
    private GuessUtils() {

    }


    /**
     * 获取周几
     */
    private static int getWeekDayIndex(Date date) {
        //单独的对周日这天做特殊处理(国人特色)
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        // This shifts to Monday = 1 … Sunday = 7 whatever the locale's first day of the week.
        // Monday's 2 becomes 1; Sunday's 1 becomes 0 and then 7. getWeekdayName and
        // getLastWeekRange rely on that range.
        week = week - 1;
        if (week == 0) {
            week = 7;
        }
        return week;
    }

    /**
     * Code-to-label table for half-time/full-time results. It is empty until getHalfFullLabel
     * first runs. getHalfFullCode searches it as it stands, so a reverse lookup made before any
     * forward one finds nothing and returns "".
     */
    private static Map<String, String> halfFullLabels = new HashMap<>();
    /**
     * Same lazy scheme for goal-count ranges: getGoalRangeLabel fills it and getGoalRangeCode only
     * reads it.
     */
    private static Map<String, String> goalRangeLabels = new HashMap<>();

    /**
     * Fills the table when it is empty, then looks the code up. An unknown code, including one
     * that differs only in case, returns null: "wd" gives "胜-平" but "WD" gives null.
     */
    public static String getHalfFullLabel(String code) {
        String label = null;

        // The private map is only ever added to, so the fill runs on the first call only. Later
        // calls just read it.
        if (halfFullLabels.size() <= 0) {
            halfFullLabels.put("lw", "负-胜");
            halfFullLabels.put("dl", "平-负");
            halfFullLabels.put("wd", "胜-平");
            halfFullLabels.put("dd", "平-平");
            halfFullLabels.put("ll", "负-负");
            halfFullLabels.put("dw", "平-胜");
            halfFullLabels.put("ww", "胜-胜");
            halfFullLabels.put("ld", "负-平");
            halfFullLabels.put("wl", "胜-负");
        }

        label = halfFullLabels.get(code);
        return label;
    }

    /**
     * Same lazy fill as getHalfFullLabel, with four range codes. For example "r46" gives "4~6球"
     * and an unmatched code gives null.
     */
    public static String getGoalRangeLabel(String code) {
        String label = null;

        if (goalRangeLabels.size() <= 0) {
            goalRangeLabels.put("r7", "7球以上");
            goalRangeLabels.put("r23", "2~3球");
            goalRangeLabels.put("r46", "4~6球");
            goalRangeLabels.put("r01", "0~1球");
        }
        label = goalRangeLabels.get(code);

        return label;
    }

    /**
     * 根据半全场玩法标签查code
     */
    public static String getHalfFullCode(String label) {
        // Linear scan over the keys, comparing each stored label with equals. The labels are
        // distinct, so at most one key matches. A null label never matches and gives "", as does
        // any call made before getHalfFullLabel has filled the map.
        Iterator<String> iterator = halfFullLabels.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (halfFullLabels.get(key).equals(label)) {
                return key;
            }
        }
        return "";
    }

    /**
     * 根据进球玩法标签查code
     */
    public static String getGoalRangeCode(String label) {
        // Same reverse scan over the goal-range table. It depends on getGoalRangeLabel having run
        // once, otherwise the map is empty and "" comes back.
        Iterator<String> iterator = goalRangeLabels.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (goalRangeLabels.get(key).equals(label)) {
                return key;
            }
        }
        return "";
    }

    /**
     * 获取androidId
     */
    public static String getAndroidId() {
        // Reads the ANDROID_ID secure setting through the application's content resolver, so no
        // Activity is needed.
        String androidId = Settings.Secure.getString(
                ProjectApplication.getInstance().getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId;
    }

    /**
     * 获取本地存储的用户信息
     */
    public static User getLocalUser() {
        // Returns the first stored user, or null when the table is empty. exchangeGoods and
        // buyPlan2 treat null as logged out and open LoginActivity.
        User user = null;
        UserDao userDao = DBmanager.getUserDao();
        // Loads every row even though only the first is used. refreshUserInfo keeps the table at
        // one row by deleting all rows before it inserts.
        List<User> users = userDao.loadAll();

        if (users.size() == 0) {
            return null;
        } else {
            user = users.get(0);
        }

        return user;
    }

    /**
     * 毫秒时间转指定格式字符串
     */
    public static String formatDate(long milliSecond, String format) {
        // Formats in the device's default locale and time zone, so the same millisecond value can
        // print as different dates on devices in different zones.
        Date date = new Date(milliSecond);
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return dateFormat.format(date);
    }

    /**
     * Parses with the default locale. An unparseable string is swallowed and yields 0, the epoch,
     * which a caller such as getRecentDates then compares as an ordinary timestamp.
     */
    public static long parseTime(String time, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        long time1 = 0;
        try {
            time1 = dateFormat.parse(time).getTime();
        } catch (ParseException e) {
        }
        return time1;
    }

    /**
     * 把代表日期的字符串转成日期
     */
    public static Date parseDate(String curDate) {
        // Accepts only the yyyy-MM-dd layout. On a ParseException it returns the current moment
        // instead of null, so callers always get a Date back for a parse failure.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Date date = null;
        try {
            date = dateFormat.parse(curDate);
        } catch (ParseException e) {
            date = new Date();
        }
        return date;
    }

    /**
     * 毫秒时间转展示时间
     */
    public static String formatDisplayTime(long milliSecond) {

        String result = "";

        try {
            // Counts calendar days, not 24-hour spans: from 23:50 today, a kickoff at 00:10
            // tomorrow is 1 day away and shows "明日 00:10". A count of 2 or more days uses the
            // plain MM/dd HH:mm form, and so does a negative count.
            long daysBetween = getDaysBetween(System.currentTimeMillis(), milliSecond);

            if (daysBetween == 0) {
                result = String.format("今日 %s", formatDate(milliSecond, "HH:mm"));
            } else if (daysBetween == 1) {
                result = String.format("明日 %s", formatDate(milliSecond, "HH:mm"));
            } else {
                result = formatDate(milliSecond, "MM/dd HH:mm");
            }
        } catch (Exception e) {
            // getDaysBetween declares throws Exception, so any failure there falls back to the
            // same plain date form used for distant days.
            result = formatDate(milliSecond, "MM/dd HH:mm");
        }

        return result;
    }

    /**
     * Difference in calendar days from the first timestamp to the second, both in the default time
     * zone. Within one year it is the day-of-year difference. Across years it adds the length of
     * each year from year1 up to, but not including, year2. Example: 2023-12-31 is day 365 and
     * 2024-01-01 is day 1; 2023 has 365 days, so the result is 365 + (1 − 365) = 1.
     */
    private static long getDaysBetween(long nowTimestamp, long secondTimestamp) throws Exception {

        Calendar calendar1 = Calendar.getInstance();
        java.util.Date date1 = new Date(nowTimestamp);
        calendar1.setTime(date1);

        Calendar calendar2 = Calendar.getInstance();
        java.util.Date date2 = new Date(secondTimestamp);
        calendar2.setTime(date2);

        long daysBetween = 0;

        int day1 = calendar1.get(Calendar.DAY_OF_YEAR);
        int day2 = calendar2.get(Calendar.DAY_OF_YEAR);

        int year1 = calendar1.get(Calendar.YEAR);
        int year2 = calendar2.get(Calendar.YEAR);

        if (year1 != year2) {

            //非同年
            int timeDistance = 0;

            for (int i = year1; i < year2; i++) {
                // Gregorian leap rule: a year divisible by 4 but not by 100, or divisible by 400.
                // So 2000 adds 366 and 1900 adds 365.
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
                    timeDistance += 366;
                } else {
                    timeDistance += 365;
                }
            }

            daysBetween = timeDistance + (day2 - day1);
        } else {
            daysBetween = day2 - day1;
        }

        return daysBetween;
    }

    /**
     * 获取周几的名字
     */
    public static String getWeekdayName(Date date) {
        // getWeekDayIndex returns 1 for Monday through 7 for Sunday, so subtracting one indexes
        // this Monday-first array; a Sunday (7) gives "周日" at slot 6.
        int weekdayIndex = getWeekDayIndex(date);
        String[] weekdayNameArr = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
        return weekdayNameArr[weekdayIndex - 1];
    }

    /**
     * 获取最近7天的日期字符串
     */
    public static String[] getRecentDates(boolean previous) {
        // Returns seven yyyy-MM-dd strings in ascending order, switching at 10:00 local time
        // today. From 10:00 on, the forward list starts tomorrow and the backward list ends
        // yesterday. Before 10:00, the forward list starts today and the backward list ends two
        // days ago. Example at 09:00 on the 20th: forward gives the 20th to the 26th, previous
        // gives the 12th to the 18th.
        String[] futureDays = new String[7];
        long curTimeStamp = System.currentTimeMillis();
        // Today's 10:00 timestamp, built by formatting today's date, appending " 10:00" and
        // parsing the result back.
        long timeStamp10 = parseTime(formatDate(curTimeStamp, "yyyy-MM-dd") + " 10:00", "yyyy-MM-dd HH:mm");
        // One day in milliseconds: 86400 * 1000 = 86,400,000, which fits in an int before being
        // widened. Because this variable is long, the day multiplications below are done in long.
        long timeGap7Days = 86400 * 1000;

        if (timeStamp10 <= curTimeStamp) {
            //未来7天

            if (previous) {
                for (int i = futureDays.length - 1; i >= 0; i--) {
                    // Filled from the last slot down, slot i goes back 7 − i days, so slot 6 is
                    // yesterday and slot 0 is seven days ago.
                    futureDays[i] = formatDate((curTimeStamp - ((7 - i) * timeGap7Days)), "yyyy-MM-dd");
                }
            } else {
                for (int i = 0; i < futureDays.length; i++) {
                    // Slot i is i + 1 days ahead, so slot 0 is tomorrow and slot 6 is seven days
                    // out.
                    futureDays[i] = formatDate((curTimeStamp + ((i + 1) * timeGap7Days)), "yyyy-MM-dd");
                }
            }
        } else {
            //当天日期+未来6天

            if (previous) {
                for (int i = futureDays.length - 1; i >= 0; i--) {
                    // The offset here is 8 − i days, one more than in the branch above, so slot 6
                    // is two days back and slot 0 eight days back.
                    futureDays[i] = formatDate((curTimeStamp - ((8 - i) * timeGap7Days)), "yyyy-MM-dd");
                }
            } else {
                for (int i = 0; i < futureDays.length; i++) {
                    // Slot i is i days ahead, so the list starts with today.
                    futureDays[i] = formatDate((curTimeStamp + (i * timeGap7Days)), "yyyy-MM-dd");
                }
            }
        }

        return futureDays;
    }

    /**
     * 获取上7天的日期区间字符串
     */
    public static String getLastWeekRange() {
        // Returns the Monday-to-Sunday range of the previous week as "MM.dd-MM.dd". With Monday =
        // 1, stepping back (index − 1) days reaches this week's Monday, and seven more days reach
        // last week's Monday. Stepping back index days reaches last Sunday. Example on a Wednesday
        // (index 3): from is now − 9 days and to is now − 3 days.
        int weekdayIndex = getWeekDayIndex(new Date());
        long curTimeStamp = System.currentTimeMillis();
        long timeGap7Days = 86400 * 1000;
        long timeStampFrom = curTimeStamp - (((weekdayIndex - 1) * timeGap7Days) + (7 * timeGap7Days));
        long timeStampTo = curTimeStamp - (weekdayIndex * timeGap7Days);
        String dateFrom = formatDate(timeStampFrom, "MM.dd");
        String dateTo = formatDate(timeStampTo, "MM.dd");

        return String.format("%s-%s", dateFrom, dateTo);
    }

    /**
     * 获取竞彩投注界面顶部tab标题
     */
    public static String[] getGuessTabTitles() {
        return new String[]{"近期投注", "未结投注", "历史记录"};
    }

    /**
     * 将输入流转换成字符串
     */
    public static String readStreamToString(InputStream inputStream) throws Exception {
        // A null stream is rejected at once with a plain Exception, before any buffer is
        // allocated.
        if (null == inputStream) {
            throw new Exception("输入流为null");
        }

        int totalByteSize = 0;

        byte[] buffer = new byte[2048];

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try {

            int byteSize = 0;

            // read returns -1 at end of stream, and the > 0 test ends the loop then; a zero-length
            // read would also stop it.
            while ((byteSize = inputStream.read(buffer)) > 0) {
                totalByteSize += byteSize;

                // The size check runs before the write, so the chunk that crosses the limit is
                // never buffered. This Exception is not an IOException, so it passes the catch
                // below; the finally still closes the stream, and the Exception then reaches the
                // caller.
                if (totalByteSize > MAX_STREAM_SIZE) {
                    throw new Exception("输入流超出500K大小限制");
                }

                byteArrayOutputStream.write(buffer, 0, byteSize);
            }

        } catch (IOException e) {
            // An IOException in mid-read is only logged. The bytes read before it are still
            // decoded and returned as if the stream had ended.
            StubLogger.logInfo("wyn", "输入流读取异常");
        } finally {
            try {
                // The stream is closed on every path, including the size-limit failure, so callers
                // must not use it afterwards.
                inputStream.close();
            } catch (IOException e) {
                StubLogger.logInfo("wyn", "输入流关闭异常");
            }
        }

        String responseStr = "";

        try {
            // Decodes everything buffered as UTF-8; an empty stream gives "".
            responseStr = byteArrayOutputStream.toString(CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new Exception(ResourceUtil.getString2(R.string.output_exception));
        }

        return responseStr;
    }

    /**
     * A null URL gives "". A URL starting with "http" (which covers https) passes through
     * unchanged. Anything else is treated as a path and appended to the image base URL exactly as
     * given, with no separator added.
     */
    public static String prependBaseUrl(String url) {
        String resultUrl = "";

        if (url == null) {
            resultUrl = "";
        } else if (url.startsWith("http")) {
            resultUrl = url;
        } else {
            resultUrl = ApiEndpoints.getImageBaseUrl() + url;
        }

        return resultUrl;
    }

    /**
     * Same three-way rule as prependBaseUrl, but relative paths go onto the second image base URL.
     */
    public static String prependResourceUrl(String url) {
        String resultUrl = "";

        if (url == null) {
            resultUrl = "";
        } else if (url.startsWith("http")) {
            resultUrl = url;
        } else {
            resultUrl = ApiEndpoints.getImageBaseUrl2() + url;
        }

        return resultUrl;
    }

    /**
     * True when the page shown has the scheme and host of the page the app opened, so its script
     * may be given the user.
     */
    public static boolean isSameOrigin(String pageUrl, String openedUrl) {
        // Either URL being null gives false. Host and scheme are compared ignoring case, while
        // path, query and port are not compared, so two pages on the same host and scheme under
        // different paths match. A page URI with no host or no scheme, such as a relative one,
        // never matches.
        if (pageUrl == null || openedUrl == null) {
            return false;
        }
        Uri page = Uri.parse(pageUrl);
        Uri origin = Uri.parse(openedUrl);
        return page.getHost() != null && page.getHost().equalsIgnoreCase(origin.getHost())
                && page.getScheme() != null && page.getScheme().equalsIgnoreCase(origin.getScheme());
    }

    /**
     * Compares two versions part by part as integers, missing parts read as 0: negative, zero or
     * positive as a is older than, the same as or newer than b.
     */
    public static int compareVersions(String a, String b) {
        // Splits on a literal dot. String.split drops trailing empty parts, and an empty inner
        // part, as in "1..2", reads as 0. Each remaining part is parsed as an int, so a part such
        // as "2a" throws NumberFormatException.
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        // Loops to the longer length, so missing parts count as 0: "1.2" against "1.2.0" gives 0.
        // "1.10" against "1.9" gives 1 because 10 > 9, where a plain string comparison would rank
        // it lower.
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int x = i < pa.length && !pa[i].isEmpty() ? Integer.parseInt(pa[i]) : 0;
            int y = i < pb.length && !pb[i].isEmpty() ? Integer.parseInt(pb[i]) : 0;
            if (x != y) {
                // Only -1 or 1 is returned here, at the first part that differs; equal versions
                // fall through to 0.
                return x < y ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * 获取软件版本号
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            // Version name of this package from the package manager. A null or empty name returns
            // "" straight away.
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (versionName != null && versionName.length() > 0) {
            } else {
                return "";
            }
        } catch (Exception e) {
            StubLogger.logInfo("wyn", e.getMessage());
        }

        versionName = versionName.substring(0, 5);

        return versionName;
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = null;

        if (context != null) {
            // A null context falls back to the application's window manager, so callers without an
            // Activity still get a value.
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        } else {
            wm = (WindowManager) ProjectApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        }
        // Width of the default display in pixels.
        int width = wm.getDefaultDisplay().getWidth();
        return width;
    }

    /**
     * Same context fallback as getScreenWidth; returns the default display's height in pixels.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = null;

        if (context != null) {
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        } else {
            wm = (WindowManager) ProjectApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        }

        int height = wm.getDefaultDisplay().getHeight();
        return height;
    }

    public static SharedPreferences getAppPrefs() {
        // Private preferences file "geekfootball.sp" holding app-wide flags such as isVestApp.
        // Each call looks it up again through the application context.
        SharedPreferences sharedPreferences = ProjectApplication.getInstance().
                getSharedPreferences("geekfootball.sp", Activity.MODE_PRIVATE);
        return sharedPreferences;
    }

    public static SharedPreferences getReadNewsPrefs() {
        // A second private preferences file, "readedNews.sp", kept apart from the one getAppPrefs
        // returns.
        SharedPreferences sharedPreferences = ProjectApplication.getInstance().
                getSharedPreferences("readedNews.sp", Activity.MODE_PRIVATE);

        return sharedPreferences;
    }

    public static int getPlayTypeTitleRes(int playTypeId) {
        // Indexed directly by play type id. Slots 0 and 12 hold the error string, and slots 1–11
        // and 13–18 hold titles; several of 13–18 reuse titles from 1–11. Ids outside 0–18 throw
        // ArrayIndexOutOfBoundsException. The array is rebuilt on every call.
        int[] mapping = new int[]{
                R.string.error,

                R.string.result_whole_macth,          // 全场胜平负
                R.string.rangqiu_whole_match,         //  全场让球
                R.string.big_small_whole_macth,       //  全场大小
                R.string.result_half_whole_match,     //  半全场
                R.string.result_half_match,           //  半场胜平负
                R.string.rangqiu_half_match,          //  半场让球
                R.string.big_small_half_match,        //  半场大小
                R.string.goal_all,                    //  进球
                R.string.bifen_whole_match,           //  比分
                R.string.single_double_whole_match,   //  全场单双
                R.string.single_double_half_match,    //  半场单双

                R.string.error,
                R.string.quanchang_rangfen,
                R.string.big_small_whole_macth,
                R.string.banchang_rangfen,
                R.string.big_small_half_match,
                R.string.single_double_whole_match,
                R.string.single_double_half_match};

        return mapping[playTypeId];
    }

    public static int getPlayTypeIconRes(int playTypeId) {
        // Same 19-slot layout as getPlayTypeTitleRes, with -1 in slots 0 and 12. A caller passing
        // such an id gets -1 rather than a drawable id, and ids outside 0–18 throw.
        int[] mapping = new int[]{
                -1,

                R.mipmap.result_whole_match,       // 全场胜平负
                R.mipmap.rangqiu_whole_match,      // 全场让球
                R.mipmap.big_small_whole_macth,    // 全场大小
                R.mipmap.result_half_whole_match,  // 半全场
                R.mipmap.result_half_match,        // 半场胜平负
                R.mipmap.rangqiu_half_match,       // 半场让球
                R.mipmap.big_small_half_match,     // 半场大小
                R.mipmap.goal_all,                 // 进球
                R.mipmap.bifen_whole_match,        // 比分
                R.mipmap.single_double_whole_match, // 全场单双
                R.mipmap.single_double_half_match,   // 半场单双

                -1,
                R.mipmap.rangqiu_whole_match,
                R.mipmap.big_small_whole_macth,
                R.mipmap.rangqiu_half_match,
                R.mipmap.big_small_half_match,
                R.mipmap.single_double_whole_match,
                R.mipmap.single_double_half_match};

        return mapping[playTypeId];
    }


    /**
     * 获取足彩方案订单状态信息
     */
    public static String getOrderStatusText(int statusId) {
        // The status id indexes this 12-entry array directly: 0 yields the text "-1", and 1–11
        // yield readable text, for example 2 gives "赢". Ids above 11 or below 0 throw
        // ArrayIndexOutOfBoundsException.
        String[] mapping = new String[]{"-1", "待开奖", "赢", "输", "走", "赢半", "输半", "腰斩", "取消", "延期", "待定", "中断"};
        return mapping[statusId];
    }

    /**
     * 将分单位的数值转为元为单位的字符串
     */
    public static String formatFenAsYuan(int fen) {
        // Divides as a double so the cents survive: 1234 becomes 12.34 and prints "12.34", 5
        // prints "0.05", -250 prints "-2.50". The "#0.00" pattern always prints at least one
        // integer digit and exactly two decimals.
        double dividedVal = fen * 1.0 / 100;
        DecimalFormat format = new DecimalFormat("#0.00");
        return format.format(dividedVal);
    }

    public static String formatTwoDecimals(String originalValue) {
        // Parsed with Double.valueOf, so a non-numeric string throws NumberFormatException. "3"
        // prints "3.00" and "0.5" prints "0.50".
        Double doubleValue = Double.valueOf(originalValue);
        DecimalFormat format = new DecimalFormat("#0.00");
        return format.format(doubleValue);
    }

    public static String formatOneDecimal(double orignalValue) {
        // One decimal place with at least one integer digit: 7 prints "7.0" and 0.25 prints a
        // single decimal.
        DecimalFormat format = new DecimalFormat("#0.0");
        return format.format(orignalValue);
    }

    /**
     * 将毫秒数转为 yy分钟前, 或xx小时前, 或xx天前
     */
    public static String formatTimeAgo(long timeStamp) {
        // Elapsed time since the timestamp, in three bands: under one hour it is shown in whole
        // minutes, under 24 hours in whole hours, and otherwise in whole days, each truncated by
        // integer division. Example: 90 minutes is 5,400,000 ms, which is past the 3,600,000 line
        // and under the day line, so it shows 1 hour.
        long timeGap = System.currentTimeMillis() - timeStamp;
        long line1 = 60 * 60 * 1000;
        long line2 = 24 * 60 * 60 * 1000;

        if (timeGap < line1) {
            return String.format(ResourceUtil.getString2(R.string.before_munite), timeGap / 1000 / 60);
        } else if (timeGap >= line1 && timeGap < line2) {
            return String.format(ResourceUtil.getString2(R.string.before_hour), timeGap / 1000 / 60 / 60);
        } else {
            return String.format(ResourceUtil.getString2(R.string.before_day), timeGap / 1000 / 60 / 60 / 24);
        }
    }

    /**
     * 截断字符串并添加"..."
     */
    public static String ellipsize(String content) {
        String result = "";

        if (content == null) {
            result = "";
        } else {

            // Keeps at most five characters: "abcdefg" becomes "abcde...", and "abcde" is returned
            // unchanged with no dots.
            int trimmedLength = 5;
            if (content.length() > trimmedLength) {
                result = content.substring(0, trimmedLength) + "...";
            } else {
                result = content;
            }
        }

        return result;
    }

    /**
     * Returns every way to choose selectAmount values, each list keeping the input's order. For
     * [1.0, 2.0, 3.0] choosing 2 this gives [1,2], [1,3], [2,3]. Equal values at different
     * positions count as different members. A selectAmount of 0 gives one empty list, and one
     * larger than the list gives none.
     */
    public static List<List<Double>> combinations(List<Double> data, int selectAmount) {
        List<List<Double>> resultList = new ArrayList<>();
        combineRecursive(data, new ArrayList<Double>(), data.size(), selectAmount, resultList);
        return resultList;
    }

    /**
     * @param data        所有元素
     * @param prefixPart  组合最前面的部分
     * @param remainCount 原始元素总数
     * @param selectAmount 要组合的元素的个数
     * @param resultList 存放结果的列表
     */
    private static <E> void combineRecursive(List<E> data, List<E> prefixPart, int remainCount,
                             int selectAmount, List<List<E>> resultList) {

        // A prefix of exactly the wanted size is copied into the results. The copy matters because
        // the prefix list is extended by deeper calls. The loop below still runs, but longer
        // prefixes never equal selectAmount and so add nothing.
        if (prefixPart.size() == selectAmount) {
            resultList.add(new ArrayList<>(prefixPart));
        }

        // Each iteration picks element i as the next member and passes on only the elements after
        // it. This builds every combination exactly once, in index order.
        for (int i = 0; i < data.size(); i++) {
            List<E> copiedData = new ArrayList<E>(data);
            List<E> copiedPrefixPart = new ArrayList<E>(prefixPart);
            copiedPrefixPart.add(copiedData.get(i));
            // Removes indexes i down to 0 from the copy. Going from high to low keeps the lower
            // indexes valid while removing: for [a, b, c] and i = 1, b goes first, then a, leaving
            // [c].
            for (int j = i; j >= 0; j--) {
                copiedData.remove(j);
            }
            combineRecursive(copiedData, copiedPrefixPart, remainCount, selectAmount, resultList);
        }
    }

    /**
     * 更新用户信息
     */
    public static void refreshUserInfo() {
        User user = getLocalUser();

        // Only a user with a stored local row triggers the request; when no one is logged in the
        // method does nothing.
        if (user != null) {

            ProjectApplication.getServerApi().getUserInfo(new NetWorkListener() {
                @Override
                public void onSucceedString(int what, String response) {

                    com.google.gson.Gson jsonParser = new com.google.gson.Gson();
                    User userNew = jsonParser.fromJson(response, User.class);
                    // The server's JSON becomes a new User, and the local row's id and token are
                    // copied onto it, so the stored session token carries through the refresh.
                    userNew.setId(user.getId());
                    userNew.setToken(user.getToken());
                    UserDao userDao = DBmanager.getUserDao();
                    // Deleting every row before the insert keeps the table at a single user, which
                    // getLocalUser depends on when it takes the first row.
                    userDao.deleteAll();
                    userDao.insert(userNew);
                    // The Sentinel event is posted only after the insert, so any subscriber that
                    // reads getLocalUser in response sees the new data.
                    org.greenrobot.eventbus.EventBus.getDefault().post(
                            new Sentinel());
                }

                @Override
                public void onFailed(int what, n<String> response, int code, String msg) {
                    // On failure the local row is left as it was and only a toast is shown.
                    ToastUtils.showToast(ResourceUtil.getString2(R.string.refresh_user_data_failed));
                }
            });
        }
    }

    /**
     * 推送消息响应
     */
    public static void openNotificationTarget(boolean isNotrification, String title, String target, String id, Context mContext) {
        //isNotrification 是不是通知打开的应用

        if (target == null) {
            Intent intent1 = new Intent();

            if (isNotrification) {
                // With no target, the app is entered through SplashActivity. NEW_TASK is added
                // when the call comes from a notification, because starting an activity from a
                // context that is not an Activity requires that flag.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            intent1.setComponent(new ComponentName(mContext, SplashActivity.class));
            mContext.startActivity(intent1);
        } else if (target.startsWith("http")) {
            // 跳转的是内置浏览器
            Intent intent = new Intent(mContext, BannerDetailActivity.class);
            intent.putExtra("url", target);
            intent.putExtra("title", title);
            mContext.startActivity(intent);
        } else if (target.startsWith("geekfootball://")) {
            String pathTarget = target.replace("geekfootball://", "");
            Intent intent = new Intent();

            if (isNotrification) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            // Each case sets its component on the one shared intent and passes isNotification
            // along. Paths with no case fall back to SplashActivity.
            switch (pathTarget) {
                case "web":
                    intent.setComponent(new ComponentName(mContext, BannerDetailActivity.class));
                    intent.putExtra("isNotification",isNotrification);
                    // For the "web" path the page URL travels in id, not in target.
                    intent.putExtra("url", id);
                    intent.putExtra("title", title);
                    mContext.startActivity(intent);
                    break;

                case "guess/before":
                    intent.setComponent(new ComponentName(mContext, GuessMatchsActivity.class));
                    intent.putExtra("isNotification",isNotrification);
                    mContext.startActivity(intent);
                    break;

                case "guess/rolling":
                    intent.setComponent(new ComponentName(mContext, GuessMatchsActivity.class));
                    // "guess/rolling" and "guess/cg" open the same activity as "guess/before" but
                    // add a position extra of 1 or 2; "guess/before" leaves it unset.
                    intent.putExtra("position", 1);
                    intent.putExtra("isNotification",isNotrification);
                    mContext.startActivity(intent);
                    break;

                case "guess/cg":
                    intent.setComponent(new ComponentName(mContext, GuessMatchsActivity.class));
                    intent.putExtra("position", 2);
                    intent.putExtra("isNotification",isNotrification);
                    mContext.startActivity(intent);
                    break;

                case "plans":
                    // "plans" opens no screen. It only posts a Divider event for EventBus
                    // subscribers.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new Divider());
                    break;

                case "guess/macth/detail":
                    intent.setComponent(new ComponentName(mContext, MatchDetailActivity.class));
                    intent.putExtra("isNotification",isNotrification);
                    // id must be a decimal integer here. Integer.valueOf throws
                    // NumberFormatException otherwise, before any activity starts.
                    intent.putExtra("matchId", Integer.valueOf(id));
                    mContext.startActivity(intent);
                    break;

                case "login":
                    intent.setComponent(new ComponentName(mContext, LoginActivity.class));
                    intent.putExtra("isNotification",isNotrification);
                    mContext.startActivity(intent);
                    break;

                case "users/bind/phone":
                    intent.setComponent(new ComponentName(mContext, BindPhoneActivity.class));
                    intent.putExtra("isNotification",isNotrification);
                    mContext.startActivity(intent);
                    break;

                case "mall/prop":
                    intent.setComponent(new ComponentName(mContext, GoodsStoreActivity.class));
                    intent.putExtra("isNotification",isNotrification);
                    mContext.startActivity(intent);
                    break;

                case "users/invite":
                    // This case casts the context to Activity for the share dialog, so it needs an
                    // Activity context, not the application context.
                    new ShareDialog((Activity) mContext)
                            .setShareContent(Constants.APP_DOWNLOAD_URL,
                            ResourceUtil.getString2(R.string.share_title), ResourceUtil.getString2(R.string.share_content))
                            .show();
                    break;

                default:
                    intent.setComponent(new ComponentName(mContext, SplashActivity.class));
                    mContext.startActivity(intent);
                    break;
            }
        }
    }

    // 是否为马甲包，默认为是
    public static boolean isVestApp() {
        // Reads the isVestApp flag from the app preferences; a missing key counts as true.
        return getAppPrefs().getBoolean("isVestApp", true);
    }

    // 处理积分商城兑换错误提醒框
    private static CommonDialog currentDialog = null;

    /**
     * Turns a server error code from the exchange calls into feedback: a toast, an information
     * dialog, or a two-button dialog whose confirm button opens GoodsStoreActivity. The listeners
     * dismiss the dialog through the static currentDialog field. Any code not listed shows the
     * server-busy toast. goodsItem is read only to put its reference price into the 12000004
     * message.
     */
    private static void handleExchangeError(final AppCompatActivity activity, final Bonuses.GoodsItem goodsItem, int code) {

        // Reset first, so a code that only shows a toast leaves the field null instead of pointing
        // at a dialog from an earlier call.
        currentDialog = null;

        switch (code) {

            // 积分不符
            case 12000002:
                ToastUtils.showToast(R.string.price_changed);
                break;

            // 代金券不足
            case 12000005:
                currentDialog = new CommonDialog().setDialogInfo(ResourceUtil.getString2(R.string.no_left),
                        ResourceUtil.getString2(R.string.no_left_long), null, null, null);
                // This dialog gets no button texts and no listener, unlike the two cases below.
                currentDialog.show(activity.getSupportFragmentManager(), "common");
                break;

            case 12000004:
                currentDialog = new CommonDialog()
                        .setDialogInfo(ResourceUtil.getString2(R.string.bonus_failed),
                                ResourceUtil.getString2(R.string.bonus_failed_left) + goodsItem.getReferencePrice() + ResourceUtil.getString2(R.string.bonus_failed_right),
                                null, ResourceUtil.getString2(R.string.look_again), ResourceUtil.getString2(R.string.go_recharge));
                currentDialog.show(activity.getSupportFragmentManager(), "common");
                currentDialog.setOnPosiOrNegativeListener(new CommonDialog.PosiOrNegativeListener() {
                    @Override
                    public void onConfirm() {
                        currentDialog.dismiss();
                        activity.startActivity(new Intent(activity, GoodsStoreActivity.class));
                    }

                    @Override
                    public void onCancel() {
                        currentDialog.dismiss();
                    }
                });
                break;

            // 余额不足
            case 11000001:
                currentDialog = new CommonDialog()
                        .setDialogInfo(ResourceUtil.getString2(R.string.balance_not_enough), ResourceUtil.getString2(R.string.balance_not_enough_long), null, ResourceUtil.getString2(R.string.look_again), ResourceUtil.getString2(R.string.go_recharge));
                currentDialog.show(activity.getSupportFragmentManager(), "common");
                currentDialog.setOnPosiOrNegativeListener(new CommonDialog.PosiOrNegativeListener() {
                    @Override
                    public void onConfirm() {
                        currentDialog.dismiss();
                        activity.startActivity(new Intent(activity, GoodsStoreActivity.class));
                    }

                    @Override
                    public void onCancel() {
                        currentDialog.dismiss();
                    }
                });
                break;

            default:
                ToastUtils.showToast(R.string.server_busy);
                break;
        }
    }

    /**
     * Hides the soft keyboard once per EditText, using each field's window token; an empty list
     * does nothing.
     */
    public static void hideKeyboard(Activity activity, ArrayList<EditText> editTextArr) {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);

        for (EditText editText : editTextArr) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
    /**
     * Puts the text on the system clipboard as plain text under the label "Label", replacing the
     * current clip.
     */
    public static void copyToClipboard(Activity activity, String text) {
        ClipboardManager cmb = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Label", text);
        cmb.setPrimaryClip(clip);

    }

    public static boolean isSpecialGuessType(Long typeId) {
        // True only for type ids 8, 11, 31, 34 and 36, compared by their long values.
        return typeId.longValue() == 8L || typeId.longValue() == 11L ||
                typeId.longValue() == 31L || typeId.longValue() == 34L ||
                typeId.longValue() == 36L;
    }

    /**
     *
     * 读取渠道号
     */
    public static String getUmengChannel(Context context) {
        String strFileName = null;
        ApplicationInfo appInfo = null;

        try {
            // Reads the UMENG_CHANNEL entry from the application's manifest meta-data. If the
            // package lookup fails, the stack trace is printed and "dafault1" is returned instead.
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (appInfo != null) {
            strFileName = appInfo.metaData.getString("UMENG_CHANNEL");
        }else{
            strFileName = "dafault1";
        }

        return strFileName;
    }

    public static boolean isValidPhone(String phone) {
        boolean result = false;

        // Checks the shape only: exactly 11 characters, starting with '1', with the second
        // character one of 3, 4, 5, 7 or 8. "13812345678" passes, and "16812345678" fails on its
        // second character.
        if (phone.length() == 11 && phone.startsWith("1")) {
            char secondChar = phone.charAt(1);
            boolean b1 = secondChar == '3';
            boolean b2 = secondChar == '4';
            boolean b3 = secondChar == '5';
            boolean b4 = secondChar == '7';
            boolean b5 = secondChar == '8';

            boolean rightSecondChar = b1 || b2 || b3 || b4 || b5;
            result = rightSecondChar;
        }

        return result;
    }

    /**
     * 给手机号输入框添加组合输入功能 如 135 1234 5678
     */
    public static void formatGroupedInput(final EditText editText, final TextView confirmView) {
        // Rewrites the field on every change into 3-4-4 groups, so "13512345678" becomes "135 1234
        // 5678". confirmView is enabled only at 13 characters, the length the grouped form reaches
        // with all 11 digits.
        editText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces are stripped first, so the grouping is rebuilt from the digits alone on
                // each change, whatever the user did to the spaces.
                String inputStr = s.toString().replace(" ", "");
                // 输入或删除中
                if (inputStr.length() > 0 && inputStr.length() <= 11) {

                    // 检测输入非法格式并矫正
                    Pattern pattern1 = Pattern.compile("^(\\d{7}) (\\d{4})$");
                    // Either pattern matching means one group space has just gone: 7 digits then a
                    // space means the first space is missing, and 3 then 8 means the second. With
                    // before == 1 this is a backspace over a space, so the digit before it is
                    // deleted too. Backspacing the space at index 8 of "135 1234 5678" gives "135
                    // 12345678", which becomes "135 1235678".
                    Pattern pattern2 = Pattern.compile("^(\\d{3}) (\\d{8})$");
                    boolean matched = pattern1.matcher(s.toString()).find() || pattern2.matcher(s.toString()).find();
                    if (matched && before == 1) {
                        start--;
                        s = s.toString().substring(0, start) + s.toString().substring(start + 1);
                        inputStr = s.toString().replace(" ", "");
                    }

                    String text = "";
                    for (int i = 0, length = inputStr.length(); i < length; i++) {
                        text += inputStr.charAt(i);
                        // 处理插入空格
                        int newPos = i + 2;
                        // newPos = i + 2 is divisible by 4 at i = 2, 6 and 10, so a space follows
                        // the 3rd and 7th digits. The i + 1 != length test stops a space after the
                        // last digit, for example after the 7th when only 7 are typed.
                        if (newPos % 4 == 0 && i + 1 != length) {
                            text += " ";
                        }
                    }

                    // 处理删除空格
                    if (text.endsWith(" ")) {
                        // Removes a trailing space should one remain after grouping.
                        text = text.substring(0, text.lastIndexOf(" "));
                    }

                    // The listener is removed around setText so the rewrite does not call
                    // onTextChanged again and recurse without end.
                    editText.removeTextChangedListener(this);
                    editText.setText(text);
                    editText.addTextChangedListener(this);

                    // count == 0 means characters were removed. The cursor moves back by the
                    // difference between the changed text and the regrouped text, and one place
                    // further when a digit was dropped together with a space.
                    if (count == 0) {
                        // 键盘删除键
                        int selection;
                        if (matched) {
                            selection = start - 1 - (s.length() - text.length());
                        } else {
                            selection = start - (s.length() - text.length());
                        }
                        // setSelection throws when the computed offset lies outside the new text.
                        // The catch only logs, so a bad offset never crashes the input.
                        try {
                            editText.setSelection(selection);
                        } catch (Exception e) {
                            StubLogger.logInfo("wyn", "onTextChanged error");
                        }
                    } else if (count == 1) {
                        // 键盘输入
                        int insert = 0;
                        // Indexes 3 and 8 are where spaces sit in the grouped text, so a digit
                        // typed there ends up after the inserted space and the cursor moves one
                        // further. Typing the 4th digit at index 3 leaves the cursor at 5.
                        if ((start - 3) % 5 == 0) {
                            insert = start + 1;
                        } else {
                            insert = start;
                        }
                        try {
                            editText.setSelection(insert + count);
                        } catch (Exception e) {
                            StubLogger.logInfo("wyn", "onTextChanged error");
                        }
                    } else if (count > 1) {
                        // 粘贴输入
                        try {
                            // Pasting more than one character moves the cursor to the end of the
                            // regrouped text.
                            editText.setSelection(editText.getText().toString().length());
                        } catch (Exception e) {
                            StubLogger.logInfo("wyn", "onTextChanged error");
                        }
                    }

                } else {
                    // Empty input or more than 11 digits: the digits are put back without
                    // grouping, again with the listener removed, and the cursor goes to the start.
                    editText.removeTextChangedListener(this);
                    editText.setText(inputStr);
                    editText.addTextChangedListener(this);
                    try {
                        editText.setSelection(0);
                    } catch (Exception e) {
                        StubLogger.logInfo("wyn", "onTextChanged error");
                    }
                }

                String formattedPhone = editText.getText().toString();
                // Checks the text now on screen, not the input, so the button state follows
                // whichever branch above just ran.
                if (formattedPhone.length() == 13) {
                    confirmView.setEnabled(true);
                } else {
                    confirmView.setEnabled(false);
                }
            }
        });
    }

    /**
     * Exchange flow for a shop item. With no local user it opens LoginActivity. Type 0 first
     * requires a saved address, then checks the exchange with the server, then asks the user to
     * confirm the first address. Type 1 checks with the server and asks for confirmation. Either
     * path reaches doExchange2, and any other type value does nothing. Each network callback
     * dismisses its progress dialog before showing anything else.
     */
    public static void exchangeGoods(final AppCompatActivity activity, final Bonuses.GoodsItem goodsItem) {
        User user = getLocalUser();

        if (user == null) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.startActivity(intent);
        } else {
            if (goodsItem.getGoodType() == 0) {
                final DefaultProgressDialog progressDialog = new DefaultProgressDialog();
                progressDialog.show(activity.getSupportFragmentManager(), "default");

                // 兑换前进行地址获取验证
                ProjectApplication.getServerApi().getAddressInfo(new NetWorkListener() {

                    @Override
                    public void onSucceedString(int what, String response) {
                        final com.google.gson.Gson jsonParser = new com.google.gson.Gson();
                        final Address address = jsonParser.fromJson(response, Address.class);

                        // 没有记录
                        if (address.getAddress().size() <= 0) {

                            progressDialog.dismiss();

                            final CommonDialog dialog1 = new CommonDialog()
                                    .setDialogInfo(ResourceUtil.getString2(R.string.fill_info), ResourceUtil.getString2(R.string.fill_address_info),
                                            null, ResourceUtil.getString2(R.string.look_again), ResourceUtil.getString2(R.string.fill_info));
                            dialog1.show(activity.getSupportFragmentManager(), "common");
                            dialog1.setOnPosiOrNegativeListener(new CommonDialog.PosiOrNegativeListener() {
                                @Override
                                public void onConfirm() {
                                    dialog1.dismiss();
                                    activity.startActivity(new Intent(activity, UserDataActivity.class));
                                }

                                @Override
                                public void onCancel() {
                                    dialog1.dismiss();
                                }
                            });
                        } else {
                            // The list is known to be non-empty here. The server check runs before
                            // any confirmation is shown, so its errors go to handleExchangeError
                            // before the user is asked anything.
                            ProjectApplication.getServerApi().doCheckExchange(String.valueOf(goodsItem.getGoodCode()),
                                    goodsItem.getCoins(), new NetWorkListener() {
                                        @Override
                                        public void onSucceedJSON(int what, JSONObject jsonObject) {

                                            progressDialog.dismiss();

                                            // 选一个地址作为确认
                                            final Address.AddressBean addressOne = address.getAddress().get(0);

                                            // Only the first saved address is offered, with area
                                            // and detail joined with no separator between them.
                                            final ComfirmAddressDialog dialog2 = new ComfirmAddressDialog().
                                                    setAddressInfo(ResourceUtil.getString2(R.string.comfirm_address),
                                                            addressOne.getArea() + addressOne.getDetail(), addressOne.getName(),
                                                            addressOne.getPhone(), ResourceUtil.getString2(R.string.queren),
                                                            ResourceUtil.getString2(R.string.modify_address));
                                            dialog2.show(activity.getSupportFragmentManager(), "confirmAddress");
                                            // In this dialog onConfirm sends the user to
                                            // UserDataActivity to change the address, and onCancel
                                            // is the path that goes on to doExchange2.
                                            dialog2.setOnPosiOrNegativeListener(new ComfirmAddressDialog.PosiOrNegativeListener() {
                                                @Override
                                                public void onConfirm() {
                                                    dialog2.dismiss();
                                                    activity.startActivity(new Intent(activity, UserDataActivity.class));
                                                }

                                                @Override
                                                public void onCancel() {
                                                    dialog2.dismiss();
                                                    doExchange2(activity, goodsItem);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailed(int what, n<String> response, int code, String msg) {

                                            progressDialog.dismiss();

                                            handleExchangeError(activity, goodsItem, code);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onFailed(int what, n<String> response, int code, String msg) {
                        // If the address fetch fails, the flow ends with a data-exception toast
                        // and no exchange is checked or attempted.
                        progressDialog.dismiss();
                        ToastUtils.showToast(ResourceUtil.getString2(R.string.data_exception));
                    }
                });
            } else if (goodsItem.getGoodType() == 1) {
                final DefaultProgressDialog progressDialog = new DefaultProgressDialog();
                progressDialog.show(activity.getSupportFragmentManager(), "default");

                ProjectApplication.getServerApi().doCheckExchange(String.valueOf(goodsItem.getGoodCode()),
                        goodsItem.getCoins(), new NetWorkListener() {
                            @Override
                            public void onSucceedJSON(int what, JSONObject jsonObject) {

                                progressDialog.dismiss();

                                // The confirmation text is built from the item's coin price and
                                // title, followed by a resource string.
                                String text = "您将用" + goodsItem.getCoins() +
                                        "金币兑换" + goodsItem.getTitle() + ResourceUtil.getString2(R.string.code);

                                final CommonDialog dialog1 = new CommonDialog().setDialogInfo(ResourceUtil.getString2(R.string.confirm_bonus), text,
                                        null, ResourceUtil.getString2(R.string.cancel), ResourceUtil.getString2(R.string.confirm));
                                dialog1.show(activity.getSupportFragmentManager(), "confirmBonus");
                                dialog1.setOnPosiOrNegativeListener(new CommonDialog.PosiOrNegativeListener() {
                                    @Override
                                    public void onConfirm() {
                                        dialog1.dismiss();
                                        doExchange2(activity, goodsItem);
                                    }

                                    @Override
                                    public void onCancel() {
                                        dialog1.dismiss();
                                    }
                                });
                            }

                            @Override
                            public void onFailed(int what, n<String> response, int code, String msg) {

                                progressDialog.dismiss();

                                handleExchangeError(activity, goodsItem, code);
                            }
                        });
            }
        }
    }

    /**
     * Performs the exchange once the user has confirmed. On success it refreshes the stored user
     * so balances are re-read, and shows a dialog naming the item. On failure the code goes to
     * handleExchangeError, as with the check call.
     */
    private static void doExchange2(final AppCompatActivity activity, final Bonuses.GoodsItem goodsItem) {
        final DefaultProgressDialog progressDialog = new DefaultProgressDialog();
        progressDialog.show(activity.getSupportFragmentManager(), "defalut");

        ProjectApplication.getServerApi().doExchange(String.valueOf(goodsItem.getGoodCode()),
                goodsItem.getCoins(), new NetWorkListener() {
                    @Override
                    public void onSucceedJSON(int what, JSONObject jsonObject) {

                        progressDialog.dismiss();
                        // refreshUserInfo is asynchronous; the success dialog is shown without
                        // waiting for it.
                        GuessUtils.refreshUserInfo();

                        new CommonDialog().
                                setDialogInfo(ResourceUtil.getString2(R.string.bonus_success_), ResourceUtil.getString2(R.string.you_bonus_success),
                                        goodsItem.getTitle(), null, null).show(
                                activity.getSupportFragmentManager(), "bonusSuccess");
                    }

                    @Override
                    public void onFailed(int what, n<String> response, int code, String msg) {

                        progressDialog.dismiss();

                        handleExchangeError(activity, goodsItem, code);
                    }
                });
    }


    public static int getStatusBarHeight() {
        // Status bar height in pixels, read from the platform's "status_bar_height" dimen. The
        // fallback of 30 is used when getIdentifier returns 0, meaning no such resource.
        int statusBarHeight = 30;
        int resourceId = ProjectApplication.getInstance().getResources().
                getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = ProjectApplication.getInstance().getResources().
                    getDimensionPixelSize(resourceId);
        }

        return statusBarHeight;
    }

    /**
     * Pulls status and order id from any of four record types. Any other object keeps status 0 and
     * an empty id. Status 0 to 3 each choose a title and text for a share link made of the
     * show-order URL plus the id; any other status only shows a can't-share toast.
     */
    public static void shareOrder(BaseActivity activity, Object item) {
        ShareDialog shareWindow = new ShareDialog(activity);
        int status = 0;
        String orderId = "";

        if (item instanceof GuessRecordHis.Record) {
            GuessRecordHis.Record record = (GuessRecordHis.Record) item;
            status = record.getStatus();
            orderId = record.getOrderId();
        } else if (item instanceof GuessRecordNotFinished.Record) {
            GuessRecordNotFinished.Record record = (GuessRecordNotFinished.Record) item;
            status = record.getStatus();
            orderId = record.getOrderId();
        } else if (item instanceof GuessRecodsAtGroup.Record.Item) {
            GuessRecodsAtGroup.Record.Item record = (GuessRecodsAtGroup.Record.Item) item;
            status = record.getStatus();
            orderId = record.getOrderId();
        } else if (item instanceof GuessRecodsAtTime.Record.Item) {
            GuessRecodsAtTime.Record.Item record = (GuessRecodsAtTime.Record.Item) item;
            status = record.getStatus();
            orderId = record.getOrderId();
        }

        switch (status) {
            // 未开奖
            case 0:
                shareWindow.setShareContent(ApiEndpoints.getShowOrderUrl() + orderId, ResourceUtil.getString2(R.string.share_not_finished_title),
                        ResourceUtil.getString2(R.string.share_not_finished_content));
                shareWindow.show();
                break;

            // 赢
            case 1:
                shareWindow.setShareContent(ApiEndpoints.getShowOrderUrl() + orderId, ResourceUtil.getString2(R.string.share_win_title),
                        ResourceUtil.getString2(R.string.share_win_content));
                shareWindow.show();
                break;

            // 输
            case 2:
                shareWindow.setShareContent(ApiEndpoints.getShowOrderUrl() + orderId, ResourceUtil.getString2(R.string.share_lose_title),
                        ResourceUtil.getString2(R.string.share_lose_content));
                shareWindow.show();
                break;

            // 走
            case 3:
                shareWindow.setShareContent(ApiEndpoints.getShowOrderUrl() + orderId, ResourceUtil.getString2(R.string.share_zou_title),
                        ResourceUtil.getString2(R.string.share_zou_content));
                shareWindow.show();
                break;

            default:
                ToastUtils.showToast(R.string.order_can_not_share);
                break;
        }
    }

    /**
     * Asks the server to generate a red-packet share for the order. The loading indicator stays up
     * until either callback hides it.
     */
    public static void shareRedPacket(String orderId, final GuessRecordActivity activity) {
        activity.showLoading();

        ProjectApplication.getServerApi().getGenerateRpData(orderId, new NetWorkListener() {
            @Override
            public void onSucceedJSON(int what, JSONObject jsonObject) {
                activity.hideLoading();
                try {
                    // Expects data.couponGroupId and data.couponBestId as ints. The group id is
                    // appended to the share URL, and the best id fills the title's format
                    // argument. A missing or non-integer field throws JSONException and shows the
                    // data-exception toast.
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    int couponGroupId = dataObj.getInt("couponGroupId");
                    int couponBestId = dataObj.getInt("couponBestId");

                    ShareDialog window = new ShareDialog(activity);
                    window.setShareContent(ApiEndpoints.getSharePacketUrl() + couponGroupId,
                            String.format(ResourceUtil.getString2(R.string.share_rp_title), couponBestId),
                            ResourceUtil.getString2(R.string.share_rp_content));
                    window.show();
                } catch (JSONException e) {
                    ToastUtils.showToast(R.string.data_exception);
                }
            }

            @Override
            public void onFailed(int what, n<String> response, int code, String msg) {
                activity.hideLoading();
                // On failure the server's message is shown as given.
                ToastUtils.showToast(msg);
            }
        });
    }

    public static long getTotalCoins(User user) {
        // Spendable coins as regular plus extra coins; the user must be non-null.
        return user.getCoins() + user.getExtraCoins();
    }

    /**
     * 按所有子项高度之和再加50dp设置ListView高度，需在listView设置adapter之后调用
     */
    public static void setListViewHeightWithPadding(ListView listView) {
        if (listView == null) {
            return;
        }

        // 获取ListView对应的Adapter
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) { //listAdapter.getCount()返回数据项的数目
            // getView with a null convertView builds a fresh row view each time. measure(0, 0)
            // passes an UNSPECIFIED spec, so each row reports its natural height whatever the
            // list's width. Divider heights are not added to the total.
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0); //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The value returned by c.a(50.0F) is added to the total row height.
        params.height = com.scwang.smartrefresh.layout.d.c.a(50.0F) + totalHeight;

        // Setting the params again is what makes the list lay out at the new height.
        listView.setLayoutParams(params);
    }

    /**
     * 按所有子项高度之和设置ListView高度，需在listView设置adapter之后调用
     */
    public static void setListViewHeight(ListView listView) {
        // Same measurement as setListViewHeightWithPadding but with nothing added. A list whose
        // adapter has no rows gets height 0.
        if (listView == null) {
            return;
        }

        // 获取ListView对应的Adapter
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) { //listAdapter.getCount()返回数据项的数目
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0); //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); //统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight;
        listView.setLayoutParams(params);
    }

    /**
     * Buys a plan with diamonds. A logged-out user goes to LoginActivity with a toast. The balance
     * check uses the locally stored user. If the diamonds are short, a dialog's confirm button
     * opens GoodsStoreActivity with from = 1. Otherwise a confirm dialog calls buyPlan.
     */
    public static void buyPlan2(final BaseActivity activity, final int planId, int diamonds) {
        User user = getLocalUser();

        if (user == null) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            ToastUtils.showToast(R.string.please_login);
        } else {
            // 钻石不足
            if (user.getDiamonds() < diamonds) {
                // Only a strictly smaller balance is refused, so a balance equal to the price goes
                // through to the purchase dialog.
                final CommonDialog dialog1 = new CommonDialog().
                        setDialogInfo(ResourceUtil.getString2(R.string.balance_not_enough), ResourceUtil.getString2(R.string.your_diamonds_not_enough),
                                null, ResourceUtil.getString2(R.string.look_again), ResourceUtil.getString2(R.string.go_recharge));
                dialog1.setOnPosiOrNegativeListener(new CommonDialog.PosiOrNegativeListener() {
                    @Override
                    public void onConfirm() {
                        Intent intent = new Intent(activity, GoodsStoreActivity.class);
                        intent.putExtra("from", 1);
                        activity.startActivity(intent);
                        dialog1.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        dialog1.dismiss();
                    }
                });
                // The listener is attached before show, so the buttons work from the moment the
                // dialog appears.
                dialog1.show(activity.getSupportFragmentManager(), "balance_not_enough");
            } else {
                final CommonDialog dialog2 = new CommonDialog().
                        setDialogInfo(ResourceUtil.getString2(R.string.confirm_pay),
                                String.format(ResourceUtil.getString2(R.string.user_num_get_plan), diamonds),
                                null, ResourceUtil.getString2(R.string.cancel), ResourceUtil.getString2(R.string.queren));
                dialog2.setOnPosiOrNegativeListener(new CommonDialog.PosiOrNegativeListener() {
                    @Override
                    public void onConfirm() {
                        dialog2.dismiss();
                        // Loading is shown before the request and hidden in both callbacks.
                        activity.showLoading();

                        ProjectApplication.getServerApi().buyPlan(planId, new NetWorkListener() {
                            @Override
                            public void onSucceedJSON(int what, JSONObject jsonObject) {
                                activity.hideLoading();

                                ToastUtils.showToast(R.string.buy_succeed);
                                // After a successful purchase the stored user is refreshed and a
                                // LimitHolder event carrying planId is posted for subscribers.
                                GuessUtils.refreshUserInfo();
                                org.greenrobot.eventbus.EventBus.getDefault().post(
                                        new LimitHolder(planId));
                            }

                            @Override
                            public void onFailed(int what, n<String> response, int code, String msg) {
                                activity.hideLoading();

                                ToastUtils.showToast(msg);
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        dialog2.dismiss();
                    }
                });
                dialog2.show(activity.getSupportFragmentManager(), "buy_plan");
            }
        }
    }

    public static void openPlanDetail(Context context, int planId) {
        Intent intent = new Intent(context, PlanDetailActivity.class);
        // The plan id travels as the "planId" extra to PlanDetailActivity.
        intent.putExtra("planId", planId);

        context.startActivity(intent);
    }

    public static void showRateImages(ImageView hundredImage, ImageView tenImage,
                                      ImageView unitImage, String rateStr) {
        // Draws a number with one digit image per character. Length 1 shows units only, length 2
        // shows tens and units, and length 3 or more uses the first three characters for hundreds,
        // tens and units. "85" hides the hundreds and shows 8 and 5. Each character used must be
        // 0–9 or parsing throws.
        int digits = rateStr.length();
        if (digits == 1) {
            hundredImage.setVisibility(View.GONE);
            tenImage.setVisibility(View.GONE);
            unitImage.setImageResource(getRateDigitRes(Integer.valueOf(rateStr.charAt(0) + "")));
        } else if (digits == 2) {
            hundredImage.setVisibility(View.GONE);
            tenImage.setVisibility(View.VISIBLE);
            tenImage.setImageResource(getRateDigitRes(Integer.valueOf(rateStr.charAt(0) + "")));
            unitImage.setImageResource(getRateDigitRes(Integer.valueOf(rateStr.charAt(1) + "")));
        } else {
            hundredImage.setVisibility(View.VISIBLE);
            tenImage.setVisibility(View.VISIBLE);
            hundredImage.setImageResource(getRateDigitRes(Integer.valueOf(rateStr.charAt(0) + "")));
            tenImage.setImageResource(getRateDigitRes(Integer.valueOf(rateStr.charAt(1) + "")));
            unitImage.setImageResource(getRateDigitRes(Integer.valueOf(rateStr.charAt(2) + "")));
        }
    }

    private static int getRateDigitRes(int num) {
        // Maps 0–9 to the matching digit image by index; any other value throws
        // ArrayIndexOutOfBoundsException.
        int[] mapping = new int[]{R.mipmap.rate_0, R.mipmap.rate_1, R.mipmap.rate_2, R.mipmap.rate_3,
                R.mipmap.rate_4, R.mipmap.rate_5, R.mipmap.rate_6, R.mipmap.rate_7,
                R.mipmap.rate_8, R.mipmap.rate_9};
        return mapping[num];
    }

    /**
     * 是否显示版本引导页
     **/
    public static boolean shouldShowVersionGuide() {
        // Uses its own "VersionControll.sp" file, keyed by the trimmed version name. The result is
        // true until false is stored under that exact version, so each new version name starts out
        // showing the guide.
        SharedPreferences sharedPreferences = ProjectApplication.getInstance().
                getSharedPreferences("VersionControll.sp", Activity.MODE_PRIVATE);

        String versionName = GuessUtils.getVersionName(ProjectApplication.getInstance());

        boolean shouldShowGuide = sharedPreferences.getBoolean(versionName, true);
        return shouldShowGuide;
    }

    public static boolean endsWithMarker(String str) {
        // True when the last character is an apostrophe or a plus sign; a null string throws.
        return str.endsWith("'") || str.endsWith("+");
    }

    public static void openMatchDetail(Context context, int sport, int guessId) {
        Intent intent = null;
        // Ids below 1,000,000 open BkMatchDetailActivity and all others MatchDetailActivity. The
        // same id is passed as the "matchId" extra either way.
        if (guessId < 1000000) {
            intent = new Intent(context, BkMatchDetailActivity.class);
        } else {
            intent = new Intent(context, MatchDetailActivity.class);
        }

        intent.putExtra("matchId", guessId);

        // sport 1 sets position 4, and any other sport value sets position 2.
        if (sport == 1) {
            intent.putExtra("position", 4);
        } else {
            intent.putExtra("position", 2);
        }

        context.startActivity(intent);
    }

    /**
     * Joins with "|" between items and none at either end: ["a","b","c"] gives "a|b|c", a single
     * item comes back alone, and an empty array gives "". A null element appears as "null".
     */
    public static String joinWithPipe(String[] array) {
        String joinedStr = "";
        for (int i = 0; i < array.length; i++) {
            // 用 | 分割
            if (i != array.length - 1) {
                joinedStr = joinedStr + array[i] + "|";
            } else {
                joinedStr = joinedStr + array[i];
            }
        }
        return joinedStr;
    }
}
