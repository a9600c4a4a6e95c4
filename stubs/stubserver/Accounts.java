// Part of the stand-in for the app's API server (see StubServer): the users it has made and what each
// has sent, kept in memory for the life of the server.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Users by id, token and phone, the SMS and picture codes issued, and the counters for ids. All
 * access goes through the one StubServer lock.
 */
final class Accounts {

    /** One user and everything the app has sent for them. */
    static final class User {
        final long id;
        String token;
        String nickname;
        String avatar;
        int gender;
        String signature;
        String phone;
        String qq;
        String wx;
        long coins;
        long extraCoins;
        int diamonds;
        /** The last day signed, yyyy-MM-dd, and the days signed in a row up to it (1..7). */
        String lastSignDate;
        int signDays;
        final Set<Integer> followedMatches = new LinkedHashSet<>();
        final Set<Long> followedExperts = new LinkedHashSet<>();
        /** planId to purchase time, in purchase order. */
        final Map<Integer, Long> boughtPlans = new LinkedHashMap<>();
        final List<Order> orders = new ArrayList<>();
        JsonObject address;
        final List<JsonObject> feedback = new ArrayList<>();
        /** ExchangeRecords.ExchangeRecord objects, oldest first. */
        final List<JsonObject> exchanges = new ArrayList<>();
        /** goodCode to how many times the user has exchanged it. */
        final Map<Integer, Integer> exchangedGoods = new HashMap<>();
        /** ValidRps.Item objects. */
        final List<JsonObject> coupons = new ArrayList<>();
        /** AccountDetails.Record objects for coins and for diamonds, oldest first. */
        final List<JsonObject> coinRecords = new ArrayList<>();
        final List<JsonObject> diamondRecords = new ArrayList<>();
        /** taskId, or "vip" + vipId, to the last day its coins were claimed. */
        final Map<String, String> claims = new HashMap<>();
        /** Per day (yyyy-MM-dd) counters of what the user did: sign, orders, follows, plans, exchanges, shares. */
        final Map<String, Integer> dayCounters = new HashMap<>();
        final List<Vip> vips = new ArrayList<>();

        User(long id) {
            this.id = id;
        }

        void count(String what) {
            String key = DataFiles.today() + "/" + what;
            Integer n = dayCounters.get(key);
            dayCounters.put(key, n == null ? 1 : n + 1);
        }

        int countToday(String what) {
            Integer n = dayCounters.get(DataFiles.today() + "/" + what);
            return n == null ? 0 : n;
        }

        int ordersOn(int matchId) {
            int n = 0;
            for (Order order : orders) {
                if (order.matchIds.contains(matchId)) {
                    n++;
                }
            }
            return n;
        }
    }

    /** A placed order: the record as the order lists send it, and the matches it is on. */
    static final class Order {
        final String orderId;
        final int cursor;
        final JsonObject item;
        final List<Integer> matchIds = new ArrayList<>();
        /** The red packets made by sharing this order, once made. */
        JsonObject shareGroup;

        Order(String orderId, int cursor, JsonObject item) {
            this.orderId = orderId;
            this.cursor = cursor;
            this.item = item;
        }
    }

    /** A VIP card the user holds: its daily coins until endDate (yyyy-MM-dd, inclusive). */
    static final class Vip {
        long vipId;
        int vipType;
        int perDayCoins;
        String iconUrl;
        String endDate;
    }

    /** An SMS code sent to a phone, and the picture code asked of it before the next one. */
    static final class PhoneCodes {
        String smsCode;
        long smsSentAt;
        String picCode;
    }

    /** A payment order made by mall/pay; paid only when a test marks it so. */
    static final class PayOrder {
        String orderId;
        long userId;
        String goodType;
        JsonObject product;
        boolean paid;
        JsonObject result;
    }

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, User> byToken = new HashMap<>();
    final Map<String, User> byPhone = new HashMap<>();
    final Map<String, PhoneCodes> codes = new HashMap<>();
    final Map<String, PayOrder> payOrders = new LinkedHashMap<>();
    /** Upload tokens issued by common/uploadToken, to the user they were issued to. */
    final Map<String, Long> uploadTokens = new HashMap<>();

    private final SecureRandom random = new SecureRandom();
    private long nextUserId = 10001;
    private long nextId = 1;

    long nextId() {
        return nextId++;
    }

    User newUser() {
        User user = new User(nextUserId++);
        users.put(user.id, user);
        return user;
    }

    String newToken(User user) {
        if (user.token != null) {
            byToken.remove(user.token);
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        user.token = token.toString();
        byToken.put(user.token, user);
        return user.token;
    }

    void logout(User user) {
        if (user.token != null) {
            byToken.remove(user.token);
            user.token = null;
        }
    }

    /** The user of a token, if the userId sent with it (when sent) is theirs; null otherwise. */
    User byToken(String token, String userId) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        User user = byToken.get(token);
        if (user != null && userId != null && !userId.isEmpty() && !userId.equals(String.valueOf(user.id))) {
            return null;
        }
        return user;
    }

    String digits(int n) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.append((char) ('0' + random.nextInt(10)));
        }
        return s.toString();
    }

    int randomInt(int bound) {
        return random.nextInt(bound);
    }

    /** Adds (or with a negative amount takes) coins and notes it in the coin records. */
    void changeCoins(User user, long amount, String event) {
        user.coins += amount;
        record(user.coinRecords, amount, event);
    }

    /**
     * Takes amount coins, extra (bonus) coins first; the caller has checked the total. One record
     * for the whole amount.
     */
    void spendCoins(User user, long amount, String event) {
        long fromExtra = Math.min(user.extraCoins, amount);
        user.extraCoins -= fromExtra;
        user.coins -= amount - fromExtra;
        record(user.coinRecords, -amount, event);
    }

    void changeDiamonds(User user, int amount, String event) {
        user.diamonds += amount;
        record(user.diamondRecords, amount, event);
    }

    private void record(List<JsonObject> records, long amount, String event) {
        JsonObject r = new JsonObject();
        r.addProperty("cursor", String.valueOf(nextId()));
        r.addProperty("time", System.currentTimeMillis());
        r.addProperty("event", event);
        r.addProperty("changeNum", amount);
        records.add(r);
    }

    /** The user as the User model (greendao) reads it. */
    static JsonObject toJson(User user) {
        JsonObject o = new JsonObject();
        o.addProperty("id", user.id);
        o.addProperty("token", user.token);
        o.addProperty("nickname", user.nickname);
        o.addProperty("avatar", user.avatar);
        o.addProperty("gender", user.gender);
        o.addProperty("signature", user.signature);
        String today = DataFiles.today();
        String vipEnd = null;
        for (Vip vip : user.vips) {
            if (vip.endDate.compareTo(today) >= 0 && (vipEnd == null || vip.endDate.compareTo(vipEnd) > 0)) {
                vipEnd = vip.endDate;
            }
        }
        o.addProperty("isVip", vipEnd != null);
        o.addProperty("vipEndDate", vipEnd);
        o.addProperty("isSign", today.equals(user.lastSignDate));
        o.addProperty("signDays", shownSignDays(user));
        o.addProperty("coins", user.coins);
        o.addProperty("extraCoins", user.extraCoins);
        o.addProperty("diamonds", user.diamonds);
        o.addProperty("phone", user.phone);
        o.addProperty("qq", user.qq);
        o.addProperty("wx", user.wx);
        return o;
    }

    /**
     * Days signed in the current run of seven: the stored count when the last sign was today or
     * yesterday (0 after a full run of seven ended yesterday), else 0.
     */
    static int shownSignDays(User user) {
        if (user.lastSignDate == null) {
            return 0;
        }
        String today = DataFiles.today();
        String yesterday = DataFiles.format(System.currentTimeMillis() - 86400000L, "yyyy-MM-dd");
        if (today.equals(user.lastSignDate)) {
            return user.signDays;
        }
        if (yesterday.equals(user.lastSignDate)) {
            return user.signDays >= 7 ? 0 : user.signDays;
        }
        return 0;
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject item : items) {
            a.add(item);
        }
        return a;
    }
}
