// Part of the stand-in for the app's API server (see StubServer): answers one API request. The paths
// whose answers depend on what the app has sent are handled here in code; every other path is served
// from its data file, with the user's follows, purchases and orders laid over it.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class Endpoints {

    static final int OK = 200;
    /** The status after which NetWorkListener clears the stored user and opens LoginActivity. */
    static final int RELOGIN = 1100;
    /** SendCodeListener shows data.image and asks for the picture code. */
    static final int NEED_PIC_CODE = 100000002;
    /** Orders and exchanges: not enough coins (NormalConfirmOrderView, GuessUtils.handleExchangeError). */
    static final int NOT_ENOUGH_BALANCE = 11000001;
    static final int PRICE_CHANGED = 12000002;
    static final int NOT_ENOUGH_COINS = 12000004;
    static final int SOLD_OUT = 12000005;
    static final int UNPAID = 13000001;
    static final int BAD_PHONE = 10000001;
    static final int BAD_CODE = 10000002;
    static final int UNAVAILABLE = 10000003;
    static final int PHONE_TAKEN = 10000004;
    static final int BAD_REQUEST = 10000400;
    static final int NOT_FOUND = 10000404;
    static final int REFUSED = 10000409;

    private static final long CODE_TTL_MS = 10 * 60 * 1000L;
    private static final int RECENT_DAYS = 7;
    private static final int HISTORY_PAGE = 20;

    /** One API request: the path after the base URL, its parameters (query, or the JSON body's top-level values). */
    static final class Request {
        String method;
        String path;
        final Map<String, String> params = new LinkedHashMap<>();
        JsonObject body;
        String token;
        String userId;

        String p(String name) {
            return params.get(name);
        }
    }

    /** The envelope NetWorkListener reads: status 200 and data, or another status and message (and data when given). */
    static final class Reply {
        final int status;
        final String message;
        final JsonElement data;

        Reply(int status, String message, JsonElement data) {
            this.status = status;
            this.message = message;
            this.data = data;
        }

        JsonObject toJson() {
            JsonObject o = new JsonObject();
            o.addProperty("status", status);
            if (message != null) {
                o.addProperty("message", message);
            }
            if (data != null) {
                o.add("data", data);
            }
            return o;
        }
    }

    private final DataFiles files;
    private final Accounts accounts;
    private final Random random = new Random();
    private int nextCursor = 1;

    Endpoints(DataFiles files, Accounts accounts) {
        this.files = files;
        this.accounts = accounts;
    }

    static Reply ok(JsonElement data) {
        return new Reply(OK, null, data);
    }

    static Reply fail(int status, String message) {
        return new Reply(status, message, null);
    }

    private static Reply relogin() {
        return fail(RELOGIN, "登录已失效，请重新登录");
    }

    private Accounts.User user(Request r) {
        return accounts.byToken(r.token, r.userId);
    }

    Reply handle(Request r) {
        switch (r.path) {
            case "users/login/verify":
                return sendCode(r);
            case "users/login":
                return login(r);
            case "users/login/thirdparty":
                return fail(UNAVAILABLE, "暂不支持第三方登录，请使用手机号登录");
            default:
                break;
        }
        Accounts.User u = user(r);
        switch (r.path) {
            case "users/getUserInfo":
                return u == null ? relogin() : ok(Accounts.toJson(u));
            case "users/logout":
                if (u == null) {
                    return relogin();
                }
                accounts.logout(u);
                return ok(new JsonObject());
            case "users/info/modify":
                return u == null ? relogin() : modifyInfo(u, r);
            case "users/feedback":
                return u == null ? relogin() : feedback(u, r);
            case "users/checkPhone":
                return u == null ? relogin() : checkPhone(u, r);
            case "users/bindPhone":
                return u == null ? relogin() : bindPhone(u, r);
            case "users/bindThirdParty":
                return u == null ? relogin() : fail(UNAVAILABLE, "暂不支持绑定第三方账号");
            case "users/goodAddress":
                return u == null ? relogin() : address(u);
            case "users/saveGoodAddress":
                return u == null ? relogin() : saveAddress(u, r);
            case "users/sign":
                return u == null ? relogin() : sign(u);
            case "users/free_coin":
                return u == null ? relogin() : ok(tasks(u));
            case "users/coins/get":
                return u == null ? relogin() : claimTask(u, r);
            case "users/getVipCoins":
                return u == null ? relogin() : claimVip(u, r);
            case "users/exchange_record":
                return u == null ? relogin() : exchangeRecords(u);
            case "common/express":
                return u == null ? relogin() : express(u, r);
            case "users/account_details":
                return u == null ? relogin() : balanceRecords(u.coinRecords, r);
            case "users/diamond_details":
                return u == null ? relogin() : balanceRecords(u.diamondRecords, r);
            case "users/concern":
                return u == null ? relogin() : followMatch(u, r);
            case "main/match/concernNew":
                return u == null ? relogin() : followedScoreList(u, r, false);
            case "main/basketball/concern":
                return u == null ? relogin() : followedScoreList(u, r, true);
            case "guess/before/concern":
                return u == null ? relogin() : followedGuessList(u, false);
            case "bst/guess/before/concern":
                return u == null ? relogin() : followedGuessList(u, true);
            case "order/create":
                return u == null ? relogin() : createOrders(u, r);
            case "order/query/time":
                return u == null ? relogin() : ordersByTime(u);
            case "order/query/match":
                return u == null ? relogin() : ordersByMatch(u);
            case "order/query/not_finished":
                return u == null ? relogin() : ordersNotFinished(u);
            case "order/query/history":
                return u == null ? relogin() : ordersHistory(u, r);
            case "order/queryByMatchId":
                return u == null ? relogin() : ordersOnMatch(u, r);
            case "coupon/mine/list":
                return u == null ? relogin() : redPackets(u, r);
            case "coupon/use/valid":
                return u == null ? relogin() : usableRedPackets(u, r);
            case "coupon/order/share":
                return u == null ? relogin() : shareOrder(u, r);
            case "mall/exchange/exchangeCheck":
                return u == null ? relogin() : exchange(u, r, false);
            case "mall/exchange/doExchange":
                return u == null ? relogin() : exchange(u, r, true);
            case "mall/pay":
                return u == null ? relogin() : pay(u, r);
            case "mall/pay/query/prop":
                return u == null ? relogin() : payQuery(u, r, "prop");
            case "mall/pay/query/vip":
                return u == null ? relogin() : payQuery(u, r, "vip");
            case "mall/pay/query/diamond":
                return u == null ? relogin() : payQuery(u, r, "diamond");
            case "recommend/star/follow":
                return u == null ? relogin() : followExpert(u, r, true);
            case "recommend/star/unfollow":
                return u == null ? relogin() : followExpert(u, r, false);
            case "recommend/star/list/followed":
                return u == null ? relogin() : followedExperts(u, r);
            case "recommend/plan/buy":
                return u == null ? relogin() : buyPlan(u, r);
            case "recommend/plan/bought":
                return u == null ? relogin() : boughtPlans(u, r);
            case "recommend/plan/detail":
                return u == null ? relogin() : planDetail(u, r);
            case "common/uploadToken":
                return u == null ? relogin() : uploadTokens(u, r);
            default:
                return content(r, u);
        }
    }

    // ---------------------------------------------------------------- content from the data files

    private Reply content(Request r, Accounts.User u) {
        JsonElement data = files.load(r.path, r.params);
        if (data == null) {
            if (!files.exists(r.path)) {
                System.err.println("[stubserver] no data file " + DataFiles.fileName(r.path) + " for " + r.method + " " + r.path);
                return fail(NOT_FOUND, "暂无数据");
            }
            return fail(NOT_FOUND, "数据不存在");
        }
        data = DataFiles.filterAndPage(sorted(data, r.params), r.params);
        overlay(r.path, data, u, r.params);
        return ok(data);
    }

    /**
     * Sorts the list member by sortColumn, the API's snake_case name of a number field found in
     * the item or in an object inside it (price in plan, accuracy_rate in star), in sortType order
     * (asc, else desc); ties keep the file's order. Without sortColumn the file's order stays.
     */
    private static JsonElement sorted(JsonElement data, Map<String, String> params) {
        String column = params.get("sortColumn");
        String name = data.isJsonObject() ? DataFiles.listName(data.getAsJsonObject()) : null;
        if (column == null || column.trim().isEmpty() || name == null) {
            return data;
        }
        StringBuilder camel = new StringBuilder();
        for (String part : column.trim().split("_")) {
            camel.append(camel.length() == 0 || part.isEmpty() ? part : Character.toUpperCase(part.charAt(0)) + part.substring(1));
        }
        final String field = camel.toString();
        final int sign = "asc".equalsIgnoreCase(params.get("sortType")) ? 1 : -1;
        List<JsonElement> items = new ArrayList<>();
        for (JsonElement item : data.getAsJsonObject().getAsJsonArray(name)) {
            items.add(item);
        }
        Collections.sort(items, new Comparator<JsonElement>() {
            @Override
            public int compare(JsonElement a, JsonElement b) {
                return sign * Double.compare(sortValue(a, field), sortValue(b, field));
            }
        });
        JsonArray list = new JsonArray();
        for (JsonElement item : items) {
            list.add(item);
        }
        data.getAsJsonObject().add(name, list);
        return data;
    }

    private static double sortValue(JsonElement item, String field) {
        if (!item.isJsonObject()) {
            return 0;
        }
        JsonObject o = item.getAsJsonObject();
        if (o.has(field) && o.get(field).isJsonPrimitive() && o.get(field).getAsJsonPrimitive().isNumber()) {
            return o.get(field).getAsDouble();
        }
        for (Map.Entry<String, JsonElement> entry : o.entrySet()) {
            if (entry.getValue().isJsonObject() && entry.getValue().getAsJsonObject().has(field)) {
                return sortValue(entry.getValue(), field);
            }
        }
        return 0;
    }

    /**
     * Lays the user's state over content: follows on matches (isConcern, concern) and experts
     * (concerned, followed), bought plans, goods left, the score header's follow and order count,
     * the first-recharge flag of the store, and the user's own row in the rankings. Without a user the file's values stay.
     */
    void overlay(String path, JsonElement data, Accounts.User u, Map<String, String> params) {
        if (u == null || data == null) {
            return;
        }
        // match rows of the score and betting lists get the follow flag even when the file leaves it out
        String followKey = path.startsWith("main/basketball/") ? "concern"
                : path.startsWith("main/match/") || path.startsWith("guess/") || path.startsWith("bst/guess/") ? "isConcern" : null;
        overlayWalk(data, u, followKey);
        if ((path.equals("match/score") || path.equals("bst/detail/score")) && data.isJsonObject()) {
            Integer matchId = DataFiles.intParam(params, "matchId");
            if (matchId != null) {
                JsonObject o = data.getAsJsonObject();
                o.addProperty(path.startsWith("bst") ? "concern" : "isConcern", u.followedMatches.contains(matchId));
                o.addProperty("orderNum", u.ordersOn(matchId));
            }
        }
        if (path.equals("mall/props") && data.isJsonObject() && data.getAsJsonObject().has("first")) {
            // the first-recharge offer lasts until the user's first paid order
            boolean paid = false;
            for (Accounts.PayOrder order : accounts.payOrders.values()) {
                paid |= order.userId == u.id && order.paid;
            }
            data.getAsJsonObject().addProperty("first", !paid);
        }
        if (path.startsWith("rankinglist/") && data.isJsonObject() && data.getAsJsonObject().has("user")
                && data.getAsJsonObject().get("user").isJsonObject()) {
            JsonObject me = data.getAsJsonObject().getAsJsonObject("user");
            me.addProperty("userName", u.nickname);
            me.addProperty("userIcon", u.avatar);
            if (path.equals("rankinglist/rich")) {
                me.addProperty("detail", String.valueOf(u.coins + u.extraCoins));
            }
        }
    }

    private void overlayWalk(JsonElement element, Accounts.User u, String followKey) {
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                overlayWalk(item, u, followKey);
            }
            return;
        }
        if (!element.isJsonObject()) {
            return;
        }
        JsonObject o = element.getAsJsonObject();
        if (o.has("matchId")) {
            int matchId = (int) DataFiles.longOf(o, "matchId", 0);
            if (followKey != null && o.has("homeTeam")) {
                o.addProperty(followKey, u.followedMatches.contains(matchId));
            }
            if (o.has("isConcern")) {
                o.addProperty("isConcern", u.followedMatches.contains(matchId));
            }
            if (o.has("concern")) {
                o.addProperty("concern", u.followedMatches.contains(matchId));
            }
        }
        if (o.has("userId")) {
            long userId = DataFiles.longOf(o, "userId", 0);
            if (o.has("concerned")) {
                o.addProperty("concerned", u.followedExperts.contains(userId));
            }
            if (o.has("followed")) {
                o.addProperty("followed", u.followedExperts.contains(userId));
            }
        }
        if (o.has("planId") && o.has("bought")) {
            o.addProperty("bought", u.boughtPlans.containsKey((int) DataFiles.longOf(o, "planId", 0)));
        }
        if (o.has("goodCode") && o.has("remainNum")) {
            Integer done = u.exchangedGoods.get((int) DataFiles.longOf(o, "goodCode", 0));
            if (done != null) {
                o.addProperty("remainNum", Math.max(0, DataFiles.longOf(o, "remainNum", 0) - done));
            }
        }
        for (Map.Entry<String, JsonElement> entry : o.entrySet()) {
            if (entry.getValue().isJsonObject() || entry.getValue().isJsonArray()) {
                overlayWalk(entry.getValue(), u, followKey);
            }
        }
    }

    // ---------------------------------------------------------------- codes and login

    private Reply sendCode(Request r) {
        String phone = r.p("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail(BAD_PHONE, "手机号格式不正确");
        }
        Accounts.PhoneCodes codes = accounts.codes.get(phone);
        if (codes == null) {
            codes = new Accounts.PhoneCodes();
            accounts.codes.put(phone, codes);
        }
        long now = System.currentTimeMillis();
        String picCode = r.p("picCode");
        if (codes.picCode != null) {
            if (picCode == null || picCode.isEmpty()) {
                return askPicture(phone, codes, "请输入图形验证码");
            }
            if (!picCode.trim().equalsIgnoreCase(codes.picCode)) {
                return askPicture(phone, codes, "图形验证码错误");
            }
            codes.picCode = null;
        } else if (codes.smsCode != null && now - codes.smsSentAt < CODE_TTL_MS) {
            // a second code within the code's lifetime needs the picture code first
            return askPicture(phone, codes, "请输入图形验证码");
        }
        codes.smsCode = accounts.digits(6);
        codes.smsSentAt = now;
        System.out.println("[stubserver] SMS code for " + phone + ": " + codes.smsCode);
        JsonObject data = new JsonObject();
        data.addProperty("phone", phone);
        data.addProperty("expiresIn", CODE_TTL_MS / 1000);
        return ok(data);
    }

    private Reply askPicture(String phone, Accounts.PhoneCodes codes, String message) {
        codes.picCode = accounts.digits(4);
        System.out.println("[stubserver] picture code for " + phone + ": " + codes.picCode);
        JsonObject data = new JsonObject();
        data.addProperty("image", PictureCode.image(codes.picCode, random));
        return new Reply(NEED_PIC_CODE, message, data);
    }

    /** Checks and uses up the SMS code sent to the phone; null when right, else the refusal. */
    private Reply useCode(String phone, String code) {
        if (phone == null || phone.isEmpty() || code == null || code.isEmpty()) {
            return fail(BAD_REQUEST, "请输入手机号和验证码");
        }
        Accounts.PhoneCodes codes = accounts.codes.get(phone);
        if (codes == null || codes.smsCode == null) {
            return fail(BAD_CODE, "请先获取验证码");
        }
        if (System.currentTimeMillis() - codes.smsSentAt >= CODE_TTL_MS) {
            codes.smsCode = null;
            return fail(BAD_CODE, "验证码已过期，请重新获取");
        }
        if (!codes.smsCode.equals(code.trim())) {
            return fail(BAD_CODE, "验证码错误");
        }
        codes.smsCode = null;
        return null;
    }

    private Reply login(Request r) {
        String phone = r.p("phone");
        Reply refused = useCode(phone, r.p("verifyCode"));
        if (refused != null) {
            return refused;
        }
        Accounts.User user = accounts.byPhone.get(phone);
        if (user == null) {
            user = makeUser(phone);
        }
        accounts.newToken(user);
        return ok(Accounts.toJson(user));
    }

    /** A new user from users_login.json (nickname gets the phone's last four digits) and coupon_mine_list.json. */
    private Accounts.User makeUser(String phone) {
        Accounts.User user = accounts.newUser();
        user.phone = phone;
        accounts.byPhone.put(phone, user);
        JsonElement template = files.read("users/login");
        JsonObject t = template != null && template.isJsonObject() ? template.getAsJsonObject() : new JsonObject();
        String nickname = DataFiles.string(t, "nickname");
        user.nickname = (nickname == null ? "用户" : nickname) + phone.substring(phone.length() - 4);
        user.avatar = DataFiles.string(t, "avatar");
        user.gender = (int) DataFiles.longOf(t, "gender", 0);
        user.signature = DataFiles.string(t, "signature");
        long coins = DataFiles.longOf(t, "coins", 0);
        if (coins != 0) {
            accounts.changeCoins(user, coins, "新用户奖励");
        }
        user.extraCoins = DataFiles.longOf(t, "extraCoins", 0);
        int diamonds = (int) DataFiles.longOf(t, "diamonds", 0);
        if (diamonds != 0) {
            accounts.changeDiamonds(user, diamonds, "新用户奖励");
        }
        JsonElement coupons = files.read("coupon/mine/list");
        if (coupons != null && coupons.isJsonObject() && coupons.getAsJsonObject().has("items")) {
            for (JsonElement item : coupons.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject coupon = item.getAsJsonObject().deepCopy();
                coupon.addProperty("couponId", accounts.nextId());
                coupon.addProperty("state", 1);
                user.coupons.add(coupon);
            }
        }
        return user;
    }

    // ---------------------------------------------------------------- profile, address, feedback

    private Reply modifyInfo(Accounts.User u, Request r) {
        String nickName = r.p("nickName");
        if (nickName != null) {
            if (nickName.trim().isEmpty()) {
                return fail(BAD_REQUEST, "昵称不能为空");
            }
            u.nickname = nickName.trim();
        }
        if (r.p("avatar") != null) {
            u.avatar = r.p("avatar");
        }
        if (r.p("signature") != null) {
            u.signature = r.p("signature");
        }
        Integer gender = DataFiles.intParam(r.params, "gender");
        if (gender != null && gender >= 0) {
            u.gender = gender;
        }
        return ok(Accounts.toJson(u));
    }

    private Reply feedback(Accounts.User u, Request r) {
        String content = r.p("content");
        if (content == null || content.trim().isEmpty()) {
            return fail(BAD_REQUEST, "请填写反馈内容");
        }
        JsonObject f = new JsonObject();
        f.addProperty("feedbackId", accounts.nextId());
        f.addProperty("content", content);
        f.addProperty("phone", r.p("phone"));
        f.add("pics", r.body != null && r.body.has("pics") ? r.body.get("pics") : new JsonArray());
        f.addProperty("time", System.currentTimeMillis());
        u.feedback.add(f);
        return ok(f);
    }

    private Reply checkPhone(Accounts.User u, Request r) {
        String phone = r.p("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail(BAD_PHONE, "手机号格式不正确");
        }
        Accounts.User owner = accounts.byPhone.get(phone);
        if (owner != null && owner != u) {
            return fail(PHONE_TAKEN, "该手机号已绑定其他账号");
        }
        JsonObject data = new JsonObject();
        data.addProperty("phone", phone);
        return ok(data);
    }

    private Reply bindPhone(Accounts.User u, Request r) {
        Reply check = checkPhone(u, r);
        if (check.status != OK) {
            return check;
        }
        String phone = r.p("phone");
        Reply refused = useCode(phone, r.p("verifyCode"));
        if (refused != null) {
            return refused;
        }
        if (u.phone != null) {
            accounts.byPhone.remove(u.phone);
        }
        u.phone = phone;
        accounts.byPhone.put(phone, u);
        return ok(Accounts.toJson(u));
    }

    private Reply address(Accounts.User u) {
        JsonObject data = new JsonObject();
        JsonArray list = new JsonArray();
        if (u.address != null) {
            list.add(u.address.deepCopy());
        }
        data.add("address", list);
        return ok(data);
    }

    private Reply saveAddress(Accounts.User u, Request r) {
        String[] names = {"area", "detail", "name", "phone"};
        for (String name : names) {
            if (r.p(name) == null || r.p(name).trim().isEmpty()) {
                return fail(BAD_REQUEST, "请填写完整的收货信息");
            }
        }
        JsonObject a = new JsonObject();
        a.addProperty("addressId", u.address != null ? DataFiles.longOf(u.address, "addressId", 0) : accounts.nextId());
        for (String name : names) {
            a.addProperty(name, r.p(name).trim());
        }
        u.address = a;
        return ok(a.deepCopy());
    }

    // ---------------------------------------------------------------- sign-in, tasks, VIP claims

    private Reply sign(Accounts.User u) {
        String today = DataFiles.today();
        if (today.equals(u.lastSignDate)) {
            return fail(REFUSED, "今天已经签到过了");
        }
        int day = Accounts.shownSignDays(u) + 1;
        u.lastSignDate = today;
        u.signDays = day;
        u.count("sign");
        int coins = 0;
        int diamonds = 0;
        JsonElement config = files.read("users/sign");
        if (config != null && config.isJsonObject() && config.getAsJsonObject().has("rewards")) {
            JsonArray rewards = config.getAsJsonObject().getAsJsonArray("rewards");
            if (rewards.size() > 0) {
                JsonObject reward = rewards.get(Math.min(day, rewards.size()) - 1).getAsJsonObject();
                coins = (int) DataFiles.longOf(reward, "coins", 0);
                diamonds = (int) DataFiles.longOf(reward, "diamonds", 0);
            }
        }
        if (coins != 0) {
            accounts.changeCoins(u, coins, "签到奖励");
        }
        if (diamonds != 0) {
            accounts.changeDiamonds(u, diamonds, "签到奖励");
        }
        JsonObject data = new JsonObject();
        data.addProperty("signDays", day);
        data.addProperty("coins", coins);
        data.addProperty("diamonds", diamonds);
        return ok(data);
    }

    /** Tasks{tasks, vipTasks}: the day's tasks of users_free_coin.json with the user's progress, and their VIP cards' claims. */
    private JsonObject tasks(Accounts.User u) {
        String today = DataFiles.today();
        JsonArray tasks = new JsonArray();
        JsonElement config = files.read("users/free_coin");
        if (config != null && config.isJsonObject() && config.getAsJsonObject().has("tasks")) {
            for (JsonElement element : config.getAsJsonObject().getAsJsonArray("tasks")) {
                JsonObject task = element.getAsJsonObject().deepCopy();
                String counter = DataFiles.string(task, "@progress");
                task.remove("@progress");
                if (counter != null) {
                    int total = (int) DataFiles.longOf(task, "totalPro", 1);
                    int done = Math.min(total, u.countToday(counter));
                    task.addProperty("currentPro", done);
                    task.addProperty("status", done >= total ? 1 : 0);
                }
                if (today.equals(u.claims.get(DataFiles.string(task, "taskId")))) {
                    task.addProperty("status", 2);
                }
                tasks.add(task);
            }
        }
        JsonArray vipTasks = new JsonArray();
        for (Accounts.Vip vip : u.vips) {
            if (vip.endDate.compareTo(today) >= 0 && !today.equals(u.claims.get("vip" + vip.vipId))) {
                JsonObject v = new JsonObject();
                v.addProperty("vipId", vip.vipId);
                v.addProperty("vipType", vip.vipType);
                v.addProperty("freeCoins", vip.perDayCoins);
                v.addProperty("iconUrl", vip.iconUrl);
                vipTasks.add(v);
            }
        }
        JsonObject data = new JsonObject();
        data.add("tasks", tasks);
        data.add("vipTasks", vipTasks);
        return data;
    }

    private Reply claimTask(Accounts.User u, Request r) {
        String taskId = r.p("taskId");
        for (JsonElement element : tasks(u).getAsJsonArray("tasks")) {
            JsonObject task = element.getAsJsonObject();
            if (!String.valueOf(taskId).equals(DataFiles.string(task, "taskId"))) {
                continue;
            }
            int status = (int) DataFiles.longOf(task, "status", 0);
            if (status == 2) {
                return fail(REFUSED, "今天已经领取过了");
            }
            if (status != 1) {
                return fail(REFUSED, "任务还没有完成");
            }
            int coins = (int) DataFiles.longOf(task, "freeCoins", 0);
            u.claims.put(taskId, DataFiles.today());
            accounts.changeCoins(u, coins, "任务奖励");
            JsonObject data = new JsonObject();
            data.addProperty("coins", coins);
            return ok(data);
        }
        return fail(NOT_FOUND, "任务不存在");
    }

    private Reply claimVip(Accounts.User u, Request r) {
        String today = DataFiles.today();
        for (Accounts.Vip vip : u.vips) {
            if (!String.valueOf(vip.vipId).equals(r.p("vipId"))) {
                continue;
            }
            if (vip.endDate.compareTo(today) < 0) {
                return fail(REFUSED, "VIP已过期");
            }
            if (today.equals(u.claims.get("vip" + vip.vipId))) {
                return fail(REFUSED, "今天已经领取过了");
            }
            u.claims.put("vip" + vip.vipId, today);
            accounts.changeCoins(u, vip.perDayCoins, "VIP每日赠送");
            JsonObject data = new JsonObject();
            data.addProperty("coins", vip.perDayCoins);
            return ok(data);
        }
        return fail(NOT_FOUND, "VIP不存在");
    }

    private Reply balanceRecords(List<JsonObject> records, Request r) {
        List<JsonObject> newestFirst = new ArrayList<>(records);
        Collections.reverse(newestFirst);
        JsonObject data = new JsonObject();
        data.add("records", Accounts.array(DataFiles.page(newestFirst, r.params)));
        return ok(data);
    }

    // ---------------------------------------------------------------- follows

    private Reply followMatch(Accounts.User u, Request r) {
        Integer matchId = DataFiles.intParam(r.params, "matchId");
        Integer status = DataFiles.intParam(r.params, "status");
        if (matchId == null || status == null) {
            return fail(BAD_REQUEST, "参数错误");
        }
        if (status == 1) {
            if (!files.index().matches.containsKey(matchId)) {
                return fail(NOT_FOUND, "比赛不存在");
            }
            if (u.followedMatches.add(matchId)) {
                u.count("follows");
            }
        } else {
            u.followedMatches.remove(matchId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("matchId", matchId);
        data.addProperty("status", status);
        return ok(data);
    }

    private List<DataFiles.MatchInfo> followed(Accounts.User u, boolean basketball) {
        DataFiles.Index index = files.index();
        List<DataFiles.MatchInfo> list = new ArrayList<>();
        for (Integer matchId : u.followedMatches) {
            DataFiles.MatchInfo info = index.matches.get(matchId);
            if (info != null && info.basketball() == basketball) {
                list.add(info);
            }
        }
        Collections.sort(list, new Comparator<DataFiles.MatchInfo>() {
            @Override
            public int compare(DataFiles.MatchInfo a, DataFiles.MatchInfo b) {
                return Long.compare(a.time, b.time);
            }
        });
        return list;
    }

    /** HomeConcernMatchs / BKHomeConcernMatchs: the followed matches' score rows by date. */
    private Reply followedScoreList(Accounts.User u, Request r, boolean basketball) {
        List<JsonObject> rows = new ArrayList<>();
        Map<JsonObject, String> dates = new HashMap<>();
        for (DataFiles.MatchInfo info : followed(u, basketball)) {
            if (info.scoreRow == null) {
                continue;
            }
            JsonObject row = info.scoreRow.deepCopy();
            if (!row.has("cursor")) {
                row.addProperty("cursor", String.valueOf(info.matchId));
            }
            row.addProperty(basketball ? "concern" : "isConcern", true);
            rows.add(row);
            dates.put(row, info.date == null ? DataFiles.today() : info.date);
        }
        Map<String, JsonArray> byDate = new LinkedHashMap<>();
        for (JsonObject row : DataFiles.page(rows, r.params)) {
            String date = dates.get(row);
            if (!byDate.containsKey(date)) {
                byDate.put(date, new JsonArray());
            }
            byDate.get(date).add(row);
        }
        JsonArray records = new JsonArray();
        for (Map.Entry<String, JsonArray> entry : byDate.entrySet()) {
            JsonObject record = new JsonObject();
            record.addProperty("date", entry.getKey());
            record.add("detail", entry.getValue());
            records.add(record);
        }
        JsonObject data = new JsonObject();
        data.add("records", records);
        overlay(r.path, data, u, r.params);
        return ok(data);
    }

    /** GuessConcern: the followed matches still open for betting, by date. */
    private Reply followedGuessList(Accounts.User u, boolean basketball) {
        long now = System.currentTimeMillis();
        Map<String, JsonArray> byDate = new LinkedHashMap<>();
        for (DataFiles.MatchInfo info : followed(u, basketball)) {
            if (info.guessRow == null && info.time > 0 && info.time < now - 2 * 3600000L) {
                continue;
            }
            JsonObject m = new JsonObject();
            m.addProperty("matchId", info.matchId);
            m.addProperty("leagueName", info.leagueName);
            m.addProperty("homeTeam", info.homeTeam);
            m.addProperty("awayTeam", info.awayTeam);
            m.addProperty("time", info.time);
            m.addProperty("isRolling", info.time > 0 && info.time <= now);
            m.addProperty("guessNum", 0);
            if (info.guessRow != null) {
                for (Map.Entry<String, JsonElement> entry : info.guessRow.entrySet()) {
                    m.add(entry.getKey(), entry.getValue().deepCopy());
                }
            }
            m.addProperty("buyNum", u.ordersOn(info.matchId));
            m.addProperty("isConcern", true);
            String date = info.date == null ? DataFiles.today() : info.date;
            if (!byDate.containsKey(date)) {
                byDate.put(date, new JsonArray());
            }
            byDate.get(date).add(m);
        }
        JsonArray records = new JsonArray();
        for (Map.Entry<String, JsonArray> entry : byDate.entrySet()) {
            JsonObject record = new JsonObject();
            record.addProperty("date", entry.getKey());
            record.add("matchs", entry.getValue());
            records.add(record);
        }
        JsonObject data = new JsonObject();
        data.add("records", records);
        return ok(data);
    }

    private Reply followExpert(Accounts.User u, Request r, boolean follow) {
        String id = r.p("starUserId");
        long starUserId;
        try {
            starUserId = Long.parseLong(id);
        } catch (NumberFormatException | NullPointerException e) {
            return fail(BAD_REQUEST, "参数错误");
        }
        if (follow) {
            if (!files.index().experts.containsKey(starUserId)) {
                return fail(NOT_FOUND, "专家不存在");
            }
            u.followedExperts.add(starUserId);
        } else {
            u.followedExperts.remove(starUserId);
        }
        JsonObject data = new JsonObject();
        data.addProperty("starUserId", starUserId);
        data.addProperty("followed", follow);
        return ok(data);
    }

    /** ConcernExperts: each followed expert (newest follow first) with their latest plan and the count of plans on sale. */
    private Reply followedExperts(Accounts.User u, Request r) {
        DataFiles.Index index = files.index();
        List<Long> ids = new ArrayList<>(u.followedExperts);
        Collections.reverse(ids);
        List<JsonObject> items = new ArrayList<>();
        for (Long id : ids) {
            JsonObject star = index.experts.get(id);
            DataFiles.PlanInfo latest = null;
            int onSale = 0;
            for (DataFiles.PlanInfo plan : index.plans.values()) {
                if (plan.starUserId != id || !plan.plan.has("price")) {
                    continue;
                }
                if (plan.state == 0 || plan.state == 1) {
                    onSale++;
                }
                if (latest == null || DataFiles.longOf(plan.plan, "planCreateAt", 0) > DataFiles.longOf(latest.plan, "planCreateAt", 0)) {
                    latest = plan;
                }
            }
            if (star == null || latest == null) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("newPlanCount", onSale);
            item.add("plan", latest.plan.deepCopy());
            item.add("star", star.deepCopy());
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("items", Accounts.array(DataFiles.page(items, r.params)));
        overlay(r.path, data, u, r.params);
        return ok(data);
    }

    // ---------------------------------------------------------------- plans

    private Reply buyPlan(Accounts.User u, Request r) {
        Integer planId = DataFiles.intParam(r.params, "planId");
        DataFiles.PlanInfo plan = planId == null ? null : files.index().plans.get(planId);
        if (plan == null) {
            return fail(NOT_FOUND, "方案不存在");
        }
        if (u.boughtPlans.containsKey(planId)) {
            return fail(REFUSED, "您已购买过该方案");
        }
        if (u.diamonds < plan.price) {
            return fail(NOT_ENOUGH_BALANCE, "钻石不足");
        }
        if (plan.price > 0) {
            accounts.changeDiamonds(u, -plan.price, "购买方案");
        }
        u.boughtPlans.put(planId, System.currentTimeMillis());
        u.count("plans");
        JsonObject data = new JsonObject();
        data.addProperty("planId", planId);
        data.addProperty("diamonds", u.diamonds);
        return ok(data);
    }

    /** HomePlans: the bought plans, last bought first, each with its expert (BuyedPlansActivity). */
    private Reply boughtPlans(Accounts.User u, Request r) {
        DataFiles.Index index = files.index();
        List<Integer> ids = new ArrayList<>(u.boughtPlans.keySet());
        Collections.reverse(ids);
        List<JsonObject> items = new ArrayList<>();
        for (Integer id : ids) {
            DataFiles.PlanInfo plan = index.plans.get(id);
            if (plan != null) {
                JsonObject copy = plan.plan.deepCopy();
                copy.addProperty("bought", true);
                JsonObject item = new JsonObject();
                item.add("plan", copy);
                JsonObject star = index.experts.get(plan.starUserId);
                if (star != null) {
                    item.add("star", star.deepCopy());
                }
                items.add(item);
            }
        }
        JsonObject data = new JsonObject();
        data.add("items", Accounts.array(DataFiles.page(items, r.params)));
        return ok(data);
    }

    /** The plan's detail from its data file, once bought when it is on sale for diamonds. */
    private Reply planDetail(Accounts.User u, Request r) {
        Integer planId = DataFiles.intParam(r.params, "planId");
        DataFiles.PlanInfo plan = planId == null ? null : files.index().plans.get(planId);
        if (plan != null && plan.price > 0 && (plan.state == 0 || plan.state == 1) && !u.boughtPlans.containsKey(planId)) {
            return fail(REFUSED, "购买后才能查看方案");
        }
        return content(r, u);
    }

    // ---------------------------------------------------------------- orders

    private Reply createOrders(Accounts.User u, Request r) {
        JsonArray orders = r.body != null && r.body.has("orders") && r.body.get("orders").isJsonArray()
                ? r.body.getAsJsonArray("orders") : null;
        if (orders == null || orders.size() == 0) {
            return fail(BAD_REQUEST, "订单为空");
        }
        DataFiles.Index index = files.index();
        long now = System.currentTimeMillis();
        long totalPay = 0;
        List<JsonObject> made = new ArrayList<>();
        List<JsonObject> couponsUsed = new ArrayList<>();
        Set<Integer> seen = new HashSet<>();
        for (JsonElement element : orders) {
            JsonObject order = element.getAsJsonObject();
            long buyCoins = DataFiles.longOf(order, "buyCoins", 0);
            if (buyCoins < 10) {
                return fail(BAD_REQUEST, "投注金额不能少于10金币");
            }
            JsonArray items = order.has("items") && order.get("items").isJsonArray() ? order.getAsJsonArray("items") : new JsonArray();
            if (items.size() == 0) {
                return fail(BAD_REQUEST, "订单为空");
            }
            int playType = (int) DataFiles.longOf(order, "playType", -1);
            String select = DataFiles.string(order, "select");
            long cost = buyCoins * combinations(playType, select, items.size());
            JsonArray games = new JsonArray();
            List<Integer> matchIds = new ArrayList<>();
            for (JsonElement itemElement : items) {
                JsonObject item = itemElement.getAsJsonObject();
                int matchId = (int) DataFiles.longOf(item, "matchId", 0);
                DataFiles.MatchInfo match = index.matches.get(matchId);
                if (match == null) {
                    return fail(NOT_FOUND, "比赛不存在或已停止竞猜");
                }
                matchIds.add(matchId);
                games.add(game(match, item, now));
            }
            int couponType = -1;
            int couponReward = 0;
            long couponId = DataFiles.longOf(order, "couponId", -1);
            if (couponId >= 0) {
                JsonObject coupon = coupon(u, couponId);
                if (coupon == null || DataFiles.longOf(coupon, "state", 0) != 1 || seen.contains((int) couponId)
                        || DataFiles.longOf(coupon, "limit", 0) > cost) {
                    return fail(REFUSED, "红包不可用");
                }
                seen.add((int) couponId);
                couponsUsed.add(coupon);
                couponType = (int) DataFiles.longOf(coupon, "type", 0);
                couponReward = (int) DataFiles.longOf(coupon, "reward", 0);
            }
            long pay = couponType == 0 ? Math.max(0, cost - couponReward) : cost;
            totalPay += pay;

            JsonObject first = items.get(0).getAsJsonObject();
            JsonObject record = new JsonObject();
            record.addProperty("buyCoins", cost);
            record.addProperty("couponReward", couponReward);
            record.addProperty("couponType", couponType);
            record.addProperty("expectReturnCoins", DataFiles.longOf(order, "expectReturnCoins", 0));
            record.add("items", games);
            record.addProperty("orderId", DataFiles.format(now, "yyyyMMddHHmmss") + accounts.digits(4));
            record.addProperty("playType", playType == -1 ? (int) DataFiles.longOf(first, "playType", -1) : playType);
            record.addProperty("select", select != null ? select : DataFiles.string(first, "select"));
            record.addProperty("returnCoins", 0);
            record.addProperty("status", 0);
            record.addProperty("time", now);
            JsonArray ids = new JsonArray();
            for (Integer id : matchIds) {
                ids.add(id);
            }
            record.add("@matchIds", ids);
            made.add(record);
        }
        if (u.coins + u.extraCoins < totalPay) {
            return fail(NOT_ENOUGH_BALANCE, "余额不足");
        }
        accounts.spendCoins(u, totalPay, "竞猜下注");
        for (JsonObject coupon : couponsUsed) {
            coupon.addProperty("state", 2);
        }
        JsonArray orderIds = new JsonArray();
        for (JsonObject record : made) {
            JsonArray ids = record.getAsJsonArray("@matchIds");
            record.remove("@matchIds");
            String orderId = DataFiles.string(record, "orderId");
            Accounts.Order order = new Accounts.Order(orderId, nextCursor++, record);
            for (JsonElement id : ids) {
                order.matchIds.add(id.getAsInt());
            }
            u.orders.add(order);
            u.count("orders");
            orderIds.add(orderId);
        }
        JsonObject data = new JsonObject();
        data.add("orderIds", orderIds);
        data.addProperty("coins", u.coins);
        data.addProperty("extraCoins", u.extraCoins);
        return ok(data);
    }

    /** Bets in a parlay "NxM" over k matches: M when k is N, else every N of the k (M being 1). */
    private static long combinations(int playType, String select, int k) {
        if (playType != 12 || select == null || !select.matches("\\d+x\\d+")) {
            return 1;
        }
        int n = Integer.parseInt(select.substring(0, select.indexOf('x')));
        int m = Integer.parseInt(select.substring(select.indexOf('x') + 1));
        if (n <= 0 || n > k) {
            return 1;
        }
        if (n == k) {
            return Math.max(1, m);
        }
        long c = 1;
        for (int i = 0; i < n; i++) {
            c = c * (k - i) / (i + 1);
        }
        return c * Math.max(1, m);
    }

    /** One match of an order, as GuessRecodsAtTime.Record.Item.Game. */
    private static JsonObject game(DataFiles.MatchInfo match, JsonObject item, long now) {
        JsonObject g = new JsonObject();
        g.addProperty("matchId", match.matchId);
        g.addProperty("homeTeam", match.homeTeam);
        g.addProperty("awayTeam", match.awayTeam);
        g.add("homeScore", null);
        g.add("awayScore", null);
        boolean rolling = match.time > 0 && match.time <= now;
        g.addProperty("isRolling", rolling);
        JsonElement odds = item.get("odds");
        g.add("odds", odds == null ? new JsonPrimitive(0) : odds);
        JsonObject row = match.scoreRow != null ? match.scoreRow : match.guessRow;
        g.add("orderHomeScore", rolling && row != null && row.has("homeScore") ? row.get("homeScore") : null);
        g.add("orderAwayScore", rolling && row != null && row.has("awayScore") ? row.get("awayScore") : null);
        g.addProperty("playType", (int) DataFiles.longOf(item, "playType", 0));
        g.addProperty("select", DataFiles.string(item, "select"));
        g.addProperty("status", 1); // a game not yet settled: 待开奖 (GuessUtils.getOrderStatusText)
        g.addProperty("time", match.time > 0 ? match.time : now);
        return g;
    }

    private List<Accounts.Order> newestOrders(Accounts.User u, long since) {
        List<Accounts.Order> list = new ArrayList<>();
        for (int i = u.orders.size() - 1; i >= 0; i--) {
            Accounts.Order order = u.orders.get(i);
            if (DataFiles.longOf(order.item, "time", 0) >= since) {
                list.add(order);
            }
        }
        return list;
    }

    private static long recentSince() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, -(RECENT_DAYS - 1));
        return c.getTimeInMillis();
    }

    private static long net(JsonObject item) {
        int status = (int) DataFiles.longOf(item, "status", 0);
        if (status == 1 || status == 2 || status == 3) {
            return DataFiles.longOf(item, "returnCoins", 0) - DataFiles.longOf(item, "buyCoins", 0);
        }
        return 0;
    }

    /** GuessRecodsAtTime: the last seven days' orders by day, newest first. */
    private Reply ordersByTime(Accounts.User u) {
        Map<String, JsonArray> byDay = new LinkedHashMap<>();
        Map<String, Long> reward = new HashMap<>();
        for (Accounts.Order order : newestOrders(u, recentSince())) {
            String day = DataFiles.format(DataFiles.longOf(order.item, "time", 0), "yyyy-MM-dd");
            if (!byDay.containsKey(day)) {
                byDay.put(day, new JsonArray());
                reward.put(day, 0L);
            }
            byDay.get(day).add(shown(order));
            reward.put(day, reward.get(day) + net(order.item));
        }
        JsonArray records = new JsonArray();
        for (Map.Entry<String, JsonArray> entry : byDay.entrySet()) {
            JsonObject record = new JsonObject();
            record.addProperty("curDay", entry.getKey());
            record.add("items", entry.getValue());
            record.addProperty("reward", reward.get(entry.getKey()));
            records.add(record);
        }
        JsonObject data = new JsonObject();
        data.add("records", records);
        return ok(data);
    }

    /** GuessRecodsAtGroup: the last seven days' orders under each match they are on. */
    private Reply ordersByMatch(Accounts.User u) {
        DataFiles.Index index = files.index();
        Map<Integer, JsonArray> byMatch = new LinkedHashMap<>();
        for (Accounts.Order order : newestOrders(u, recentSince())) {
            for (Integer matchId : new HashSet<>(order.matchIds)) {
                if (!byMatch.containsKey(matchId)) {
                    byMatch.put(matchId, new JsonArray());
                }
                byMatch.get(matchId).add(shown(order));
            }
        }
        JsonArray records = new JsonArray();
        for (Map.Entry<Integer, JsonArray> entry : byMatch.entrySet()) {
            DataFiles.MatchInfo match = index.matches.get(entry.getKey());
            JsonObject record = new JsonObject();
            record.addProperty("homeTeam", match == null ? null : match.homeTeam);
            record.addProperty("awayTeam", match == null ? null : match.awayTeam);
            record.addProperty("leagueName", match == null ? null : match.leagueName);
            record.addProperty("time", match == null ? 0 : match.time);
            record.add("items", entry.getValue());
            records.add(record);
        }
        JsonObject data = new JsonObject();
        data.add("records", records);
        return ok(data);
    }

    private static JsonObject withCursor(Accounts.Order order) {
        JsonObject item = shown(order);
        item.addProperty("cursor", order.cursor);
        return item;
    }

    /** An order as the record queries answer it: each game's select in the words the match detail shows for it. */
    private static JsonObject shown(Accounts.Order order) {
        JsonObject item = order.item.deepCopy();
        for (JsonElement element : item.getAsJsonArray("items")) {
            JsonObject game = element.getAsJsonObject();
            game.addProperty("select", optionWords((int) DataFiles.longOf(game, "playType", 0), DataFiles.string(game, "select"),
                    DataFiles.string(game, "homeTeam"), DataFiles.string(game, "awayTeam")));
        }
        return item;
    }

    private static final Map<String, String> HALF_FULL = words("lw", "负-胜", "dl", "平-负", "wd", "胜-平", "dd", "平-平",
            "ll", "负-负", "dw", "平-胜", "ww", "胜-胜", "ld", "负-平", "wl", "胜-负");
    private static final Map<String, String> GOAL_RANGE = words("r01", "0~1球", "r23", "2~3球", "r46", "4~6球", "r7", "7球以上");

    private static Map<String, String> words(String... codesAndWords) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < codesAndWords.length; i += 2) {
            map.put(codesAndWords[i], codesAndWords[i + 1]);
        }
        return map;
    }

    /**
     * The words an option code stands for, as the match detail labels that option: "0"/"1"/"2" the
     * home team, 平局, the away team; "line|side" a handicap (home with the signed line, away with
     * it reversed) or over/under; a half/full or goal-range code its label; "|score" the score;
     * "0"/"1" of odd/even 单数/双数. A code of no such form stays as sent.
     */
    private static String optionWords(int playType, String select, String home, String away) {
        String[] parts = select == null ? new String[0] : select.split("\\|", -1);
        String side = parts.length == 2 ? parts[1] : null;
        String line = parts.length == 2 ? parts[0].replace("+", "") : null;
        switch (playType) {
            case 1:
            case 5:
                return "0".equals(select) ? home : "1".equals(select) ? "平局" : "2".equals(select) ? away : select;
            case 2:
            case 6:
            case 13:
            case 15:
                String signed = line != null && line.startsWith("-") ? line : "+" + line;
                String reversed = signed.startsWith("-") ? signed.replace("-", "+") : signed.replace("+", "-");
                return "0".equals(side) ? home + " " + signed : "1".equals(side) ? away + " " + reversed : select;
            case 3:
            case 7:
                return "0".equals(side) ? "大 " + line : "1".equals(side) ? "小 " + line : select;
            case 14:
            case 16:
                return "0".equals(side) ? "高于 " + line : "1".equals(side) ? "低于 " + line : select;
            case 4:
                return HALF_FULL.containsKey(select) ? HALF_FULL.get(select) : select;
            case 8:
                return GOAL_RANGE.containsKey(select) ? GOAL_RANGE.get(select) : select;
            case 9:
                return side != null ? side : select;
            case 10:
            case 11:
            case 17:
            case 18:
                return "0".equals(select) ? "单数" : "1".equals(select) ? "双数" : select;
            default:
                return select;
        }
    }

    /** GuessRecordNotFinished: every order not yet settled, newest first. */
    private Reply ordersNotFinished(Accounts.User u) {
        JsonArray records = new JsonArray();
        for (Accounts.Order order : newestOrders(u, 0)) {
            if (DataFiles.longOf(order.item, "status", 0) == 0) {
                records.add(withCursor(order));
            }
        }
        JsonObject data = new JsonObject();
        data.add("records", records);
        return ok(data);
    }

    private Reply ordersOnMatch(Accounts.User u, Request r) {
        Integer matchId = DataFiles.intParam(r.params, "matchId");
        JsonArray records = new JsonArray();
        for (Accounts.Order order : newestOrders(u, 0)) {
            if (matchId != null && order.matchIds.contains(matchId)) {
                records.add(withCursor(order));
            }
        }
        JsonObject data = new JsonObject();
        data.add("records", records);
        return ok(data);
    }

    /** GuessRecordHis: the orders between startTime and endTime (days, inclusive), with the totals of the range. */
    private Reply ordersHistory(Accounts.User u, Request r) {
        long from = dayStart(r.p("startTime"), 0);
        long to = dayStart(r.p("endTime"), -1);
        to = to < 0 ? Long.MAX_VALUE : to + 86400000L;
        List<JsonObject> inRange = new ArrayList<>();
        int win = 0;
        int lost = 0;
        int draw = 0;
        int notFinished = 0;
        long reward = 0;
        long totalBuy = 0;
        for (Accounts.Order order : newestOrders(u, from)) {
            long time = DataFiles.longOf(order.item, "time", 0);
            if (time >= to) {
                continue;
            }
            int status = (int) DataFiles.longOf(order.item, "status", 0);
            if (status == 1) {
                win++;
            } else if (status == 2) {
                lost++;
            } else if (status == 3) {
                draw++;
            } else if (status == 0) {
                notFinished++;
            }
            reward += net(order.item);
            totalBuy += DataFiles.longOf(order.item, "buyCoins", 0);
            inRange.add(withCursor(order));
        }
        Map<String, String> paging = new HashMap<>();
        if (r.p("cursor") != null) {
            paging.put("cursor", r.p("cursor"));
        }
        paging.put("limit", String.valueOf(HISTORY_PAGE));
        JsonObject data = new JsonObject();
        data.addProperty("win", win);
        data.addProperty("lost", lost);
        data.addProperty("draw", draw);
        data.addProperty("notFinished", notFinished);
        data.addProperty("reward", reward);
        data.addProperty("totalBuyCoins", totalBuy);
        data.add("records", Accounts.array(DataFiles.page(inRange, paging)));
        return ok(data);
    }

    private static long dayStart(String text, long fallback) {
        if (text == null || text.trim().isEmpty()) {
            return fallback;
        }
        for (String pattern : new String[]{"yyyy-MM-dd", "yyyy/MM/dd", "yyyy.MM.dd", "yyyy年MM月dd日"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
                f.setLenient(false);
                return f.parse(text.trim()).getTime();
            } catch (ParseException e) {
                // next form
            }
        }
        return fallback;
    }

    // ---------------------------------------------------------------- red packets

    private static JsonObject coupon(Accounts.User u, long couponId) {
        expire(u);
        for (JsonObject coupon : u.coupons) {
            if (DataFiles.longOf(coupon, "couponId", -1) == couponId) {
                return coupon;
            }
        }
        return null;
    }

    private static void expire(Accounts.User u) {
        long now = System.currentTimeMillis();
        for (JsonObject coupon : u.coupons) {
            if (DataFiles.longOf(coupon, "state", 0) == 1 && DataFiles.longOf(coupon, "expireAt", Long.MAX_VALUE) < now) {
                coupon.addProperty("state", 3);
            }
        }
    }

    /** RedPacketItems: the user's red packets, usable first, and how many are usable. */
    private Reply redPackets(Accounts.User u, Request r) {
        expire(u);
        List<JsonObject> list = new ArrayList<>(u.coupons);
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(DataFiles.longOf(a, "state", 0), DataFiles.longOf(b, "state", 0));
            }
        });
        int valid = 0;
        for (JsonObject coupon : list) {
            if (DataFiles.longOf(coupon, "state", 0) == 1) {
                valid++;
            }
        }
        JsonObject data = new JsonObject();
        data.add("items", Accounts.array(copies(DataFiles.page(list, r.params))));
        data.addProperty("validCount", valid);
        return ok(data);
    }

    /** ValidRps: the usable red packets whose limit the stake reaches, leaving out those chosen for other bets. */
    private Reply usableRedPackets(Accounts.User u, Request r) {
        expire(u);
        long cost = DataFiles.longOf(paramsObject(r), "costCoins", 0);
        Set<String> chosen = new HashSet<>();
        if (r.p("choseCoupons") != null) {
            for (String id : r.p("choseCoupons").split(",")) {
                chosen.add(id.trim());
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject coupon : u.coupons) {
            if (DataFiles.longOf(coupon, "state", 0) == 1 && DataFiles.longOf(coupon, "limit", 0) <= cost
                    && !chosen.contains(DataFiles.string(coupon, "couponId"))) {
                list.add(coupon);
            }
        }
        JsonObject data = new JsonObject();
        data.add("items", Accounts.array(copies(list)));
        return ok(data);
    }

    private static JsonObject paramsObject(Request r) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> entry : r.params.entrySet()) {
            o.addProperty(entry.getKey(), entry.getValue());
        }
        return o;
    }

    private static List<JsonObject> copies(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            out.add(o.deepCopy());
        }
        return out;
    }

    /** Makes (once per order) the group of red packets a shared order gives away; answers its id and the best one's id. */
    private Reply shareOrder(Accounts.User u, Request r) {
        Accounts.Order order = null;
        for (Accounts.Order o : u.orders) {
            if (o.orderId.equals(r.p("orderId"))) {
                order = o;
            }
        }
        if (order == null) {
            return fail(NOT_FOUND, "订单不存在");
        }
        if (order.shareGroup == null) {
            JsonObject group = new JsonObject();
            group.addProperty("couponGroupId", accounts.nextId());
            long best = -1;
            int bestReward = -1;
            JsonArray packets = new JsonArray();
            for (int i = 0; i < 5; i++) {
                JsonObject packet = new JsonObject();
                long id = accounts.nextId();
                int reward = 10 * (1 + accounts.randomInt(10));
                packet.addProperty("couponId", id);
                packet.addProperty("reward", reward);
                packets.add(packet);
                if (reward > bestReward) {
                    bestReward = reward;
                    best = id;
                }
            }
            group.addProperty("couponBestId", best);
            group.add("packets", packets);
            order.shareGroup = group;
            u.count("shares");
        }
        return ok(order.shareGroup.deepCopy());
    }

    // ---------------------------------------------------------------- goods

    private Reply exchange(Accounts.User u, Request r, boolean commit) {
        Integer goodCode = DataFiles.intParam(r.params, "goodCode");
        Integer price = DataFiles.intParam(r.params, "price");
        JsonObject good = goodCode == null ? null : files.index().goods.get(goodCode);
        if (good == null || price == null) {
            return fail(NOT_FOUND, "商品不存在");
        }
        int coins = (int) DataFiles.longOf(good, "coins", 0);
        if (price != coins) {
            return fail(PRICE_CHANGED, "商品价格已变化");
        }
        Integer done = u.exchangedGoods.get(goodCode);
        if (good.has("remainNum") && DataFiles.longOf(good, "remainNum", 0) - (done == null ? 0 : done) <= 0) {
            return fail(SOLD_OUT, "该商品已被兑换完");
        }
        int goodType = (int) DataFiles.longOf(good, "goodType", 0);
        if (goodType == 0 && u.address == null) {
            return fail(BAD_REQUEST, "请先填写收货地址");
        }
        if (u.coins + u.extraCoins < price) {
            return fail(NOT_ENOUGH_BALANCE, "余额不足");
        }
        if (u.coins < price) {
            // goods are exchanged with coins only, not with the extra (bonus) coins
            return fail(NOT_ENOUGH_COINS, "金币不足");
        }
        if (!commit) {
            JsonObject data = new JsonObject();
            data.addProperty("goodCode", goodCode);
            data.addProperty("price", price);
            return ok(data);
        }
        String title = DataFiles.string(good, "title");
        accounts.changeCoins(u, -price, "兑换" + (title == null ? "商品" : title));
        u.exchangedGoods.put(goodCode, done == null ? 1 : done + 1);
        u.count("exchanges");
        JsonObject record = new JsonObject();
        record.addProperty("goodsName", title);
        record.addProperty("iconUrl", DataFiles.string(good, "iconUrl"));
        record.addProperty("coinAmount", price);
        record.addProperty("goodType", goodType);
        record.addProperty("orderNum", "E" + DataFiles.format(System.currentTimeMillis(), "yyyyMMddHHmmss") + accounts.digits(4));
        record.addProperty("time", System.currentTimeMillis());
        if (goodType == 1) {
            // a card is issued at once
            record.addProperty("status", 1);
            record.addProperty("cardNum", accounts.digits(16));
            record.addProperty("cardPwd", accounts.digits(8));
        } else {
            // mailed goods wait to be shipped (StubServer.shipExchanges)
            record.addProperty("status", 0);
            record.add("cardNum", null);
            record.add("cardPwd", null);
        }
        u.exchanges.add(record);
        return ok(record.deepCopy());
    }

    private Reply exchangeRecords(Accounts.User u) {
        List<JsonObject> list = new ArrayList<>(u.exchanges);
        Collections.reverse(list);
        JsonObject data = new JsonObject();
        data.add("records", Accounts.array(copies(list)));
        return ok(data);
    }

    /**
     * The tracking of a shipped exchange, by its order number (expressNo), as CheckMailDetailActivity
     * reads it: com (the carrier named in common_express.json), nu, state (0 in transit, 3 signed)
     * and data, the traces newest first. The stand-in knows only when the goods were shipped
     * (StubServer.shipExchanges), so that is the one trace.
     */
    private Reply express(Accounts.User u, Request r) {
        String no = r.p("expressNo");
        for (JsonObject record : u.exchanges) {
            long status = DataFiles.longOf(record, "status", 0);
            if (no == null || !no.equals(DataFiles.string(record, "orderNum")) || status < 1) {
                continue;
            }
            JsonArray traces = new JsonArray();
            JsonObject shipped = new JsonObject();
            shipped.addProperty("time", DataFiles.format(DataFiles.longOf(record, "shippedAt", 0), "yyyy-MM-dd HH:mm:ss"));
            shipped.addProperty("context", "您兑换的" + DataFiles.string(record, "goodsName") + "已发货");
            traces.add(shipped);
            JsonElement file = files.read("common/express");
            String company = file != null && file.isJsonObject() ? DataFiles.string(file.getAsJsonObject(), "com") : null;
            JsonObject data = new JsonObject();
            data.addProperty("com", company == null ? "快递" : company);
            data.addProperty("nu", no);
            data.addProperty("state", status == 2 ? 3 : 0);
            data.add("data", traces);
            return ok(data);
        }
        return fail(NOT_FOUND, "暂无物流信息");
    }

    // ---------------------------------------------------------------- payments

    private Reply pay(Accounts.User u, Request r) {
        String goodType = r.p("goodType");
        Integer goodCode = DataFiles.intParam(r.params, "goodCode");
        Integer price = DataFiles.intParam(r.params, "price");
        String channel = r.p("channelType");
        String path = "prop".equals(goodType) ? "mall/props" : "vip".equals(goodType) ? "mall/vips"
                : "diamond".equals(goodType) ? "mall/diamonds" : null;
        JsonObject product = path == null || goodCode == null ? null : findByGoodCode(files.read(path), goodCode);
        if (product == null) {
            return fail(NOT_FOUND, "商品不存在");
        }
        if (price == null || price != DataFiles.longOf(product, "price", -1)) {
            return fail(PRICE_CHANGED, "商品价格已变化");
        }
        Accounts.PayOrder order = new Accounts.PayOrder();
        order.orderId = "P" + DataFiles.format(System.currentTimeMillis(), "yyyyMMddHHmmss") + accounts.digits(6);
        order.userId = u.id;
        order.goodType = goodType;
        order.product = product;
        String orderInfo;
        if ("alipay".equals(channel)) {
            // The order string built here holds only out_trade_no, total_amount and subject, with
            // no signature. An order string handed to the Alipay app SDK also carries the app id,
            // the method and a sign computed over its fields.
            orderInfo = "out_trade_no=" + order.orderId + "&total_amount=" + String.format(Locale.US, "%.2f", price / 100.0)
                    + "&subject=" + encode(productName(goodType, product));
        } else if ("wxpay".equals(channel)) {
            JsonObject wx = new JsonObject();
            // appid, partnerid and sign are left empty here, and prepayid is made up from the
            // order id. A WeChat Pay app request carries the merchant's app and partner ids, a
            // prepay id issued by WeChat Pay and a sign computed over these fields. In this stub
            // the order is credited through markPaid instead.
            wx.addProperty("appid", "");
            wx.addProperty("partnerid", "");
            wx.addProperty("prepayid", "prepay" + order.orderId);
            wx.addProperty("noncestr", accounts.digits(16));
            wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            wx.addProperty("package", "Sign=WXPay");
            wx.addProperty("sign", "");
            orderInfo = wx.toString();
        } else {
            return fail(BAD_REQUEST, "不支持的支付方式");
        }
        accounts.payOrders.put(order.orderId, order);
        JsonObject data = new JsonObject();
        data.addProperty("orderId", order.orderId);
        data.addProperty("orderInfo", orderInfo);
        return ok(data);
    }

    private static String productName(String goodType, JsonObject product) {
        if ("diamond".equals(goodType)) {
            return DataFiles.longOf(product, "diamondAmount", 0) + "钻石";
        } else if ("vip".equals(goodType)) {
            return DataFiles.longOf(product, "cardType", 0) == 1 ? "月卡VIP" : "周卡VIP";
        }
        return DataFiles.longOf(product, "coinAmount", 0) + "金币";
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject findByGoodCode(JsonElement element, int goodCode) {
        if (element == null) {
            return null;
        }
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                JsonObject found = findByGoodCode(item, goodCode);
                if (found != null) {
                    return found;
                }
            }
        } else if (element.isJsonObject()) {
            JsonObject o = element.getAsJsonObject();
            if (o.has("goodCode") && o.has("price") && DataFiles.longOf(o, "goodCode", -1) == goodCode) {
                return o;
            }
            for (Map.Entry<String, JsonElement> entry : o.entrySet()) {
                JsonObject found = findByGoodCode(entry.getValue(), goodCode);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Reply payQuery(Accounts.User u, Request r, String goodType) {
        Accounts.PayOrder order = accounts.payOrders.get(String.valueOf(r.p("orderId")));
        if (order == null || order.userId != u.id || !goodType.equals(order.goodType)) {
            return fail(NOT_FOUND, "订单不存在");
        }
        if (!order.paid) {
            return fail(UNPAID, "订单未支付");
        }
        return ok(order.result.deepCopy());
    }

    /** Credits a payment order as a payment callback would; false if unknown or already paid. */
    boolean markPaid(String orderId) {
        Accounts.PayOrder order = accounts.payOrders.get(orderId);
        Accounts.User u = order == null ? null : accounts.users.get(order.userId);
        if (u == null || order.paid) {
            return false;
        }
        JsonObject result = new JsonObject();
        JsonObject p = order.product;
        if ("prop".equals(order.goodType)) {
            int coins = (int) DataFiles.longOf(p, "coinAmount", 0);
            accounts.changeCoins(u, coins, "充值");
            result.addProperty("coins", coins);
        } else if ("diamond".equals(order.goodType)) {
            int diamonds = (int) DataFiles.longOf(p, "diamondAmount", 0);
            accounts.changeDiamonds(u, diamonds, "充值");
            result.addProperty("diamonds", diamonds);
        } else {
            int type = (int) DataFiles.longOf(p, "cardType", 0);
            int days = (int) DataFiles.longOf(p, "receviceDays", 0);
            if (days <= 0) {
                days = type == 1 ? 30 : 7;
            }
            Accounts.Vip vip = new Accounts.Vip();
            vip.vipId = accounts.nextId();
            vip.vipType = type;
            vip.perDayCoins = (int) DataFiles.longOf(p, "amountPerDay", 0);
            vip.iconUrl = DataFiles.string(p, "iconUrl");
            vip.endDate = DataFiles.format(System.currentTimeMillis() + (days - 1) * 86400000L, "yyyy-MM-dd");
            u.vips.add(vip);
            int first = (int) DataFiles.longOf(p, "todayCoinAmount", 0);
            if (first != 0) {
                accounts.changeCoins(u, first, "VIP开通赠送");
            }
            // the first day's coins come with the card
            u.claims.put("vip" + vip.vipId, DataFiles.today());
            result.addProperty("endDate", vip.endDate);
            result.addProperty("firstCoins", first);
            result.addProperty("perDayCoins", vip.perDayCoins);
            result.addProperty("remainDays", days - 1);
        }
        order.paid = true;
        order.result = result;
        return true;
    }

    // ---------------------------------------------------------------- uploads

    private Reply uploadTokens(Accounts.User u, Request r) {
        Integer number = DataFiles.intParam(r.params, "number");
        int n = number == null ? 1 : Math.max(1, Math.min(9, number));
        String type = r.p("type") == null || r.p("type").isEmpty() ? "file" : r.p("type");
        JsonArray tokens = new JsonArray();
        long deadline = System.currentTimeMillis() / 1000 + 3600;
        for (int i = 0; i < n; i++) {
            String key = type + "/" + DataFiles.format(System.currentTimeMillis(), "yyyyMMdd") + "/" + u.id + "_"
                    + accounts.digits(10) + ".jpg";
            JsonObject policy = new JsonObject();
            policy.addProperty("scope", "stub:" + key);
            policy.addProperty("deadline", deadline);
            Base64.Encoder b64 = Base64.getUrlEncoder();
            String token = "stub:" + b64.encodeToString(accounts.digits(20).getBytes(java.nio.charset.StandardCharsets.US_ASCII))
                    + ":" + b64.encodeToString(policy.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            accounts.uploadTokens.put(token, u.id);
            JsonObject t = new JsonObject();
            t.addProperty("fileKey", key);
            t.addProperty("token", token);
            tokens.add(t);
        }
        JsonObject data = new JsonObject();
        data.add("tokens", tokens);
        return ok(data);
    }
}
