// Part of the stand-in for the app's API server (see StubServer): reads the read-only content from the
// JSON data files, fills the date placeholders, picks the entry for a request's parameter, filters and
// pages lists, and indexes the matches, plans and experts the stateful endpoints refer to.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The data folder: one file per API path, named after the path with '/' replaced by '_'. The
 * rules for the files (placeholders, "@by", paging, filters) are described at the top of
 * StubServer.
 */
final class DataFiles {

    /** A basketball match id is below this; football ids are this or above (GuessUtils.openMatchDetail). */
    static final int FOOTBALL_ID_MIN = 1000000;

    private static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /** "${now-90m}" standing alone as a JSON string becomes a bare number. */
    private static final Pattern QUOTED_NOW = Pattern.compile("\"\\$\\{now(?:([+-]\\d+)([smhd]?))?\\}\"");
    private static final Pattern PLACEHOLDER =
            Pattern.compile("\\$\\{(today|now|week)(?:([+-]\\d+)([smhd]?))?(?::([^}]*))?\\}");
    /** Names of the list members paging and filters apply to, in order of preference. */
    private static final String[] LIST_NAMES = {"items", "records", "matchs", "news", "details", "activities",
            "goods", "props", "vips", "tasks", "address", "tokens"};
    private static final long INDEX_TTL_MS = 30000;

    private final File dir;
    private Index index;
    private long indexBuiltAt;
    private long indexStamp;

    DataFiles(File dir) {
        this.dir = dir;
    }

    File dir() {
        return dir;
    }

    static String fileName(String path) {
        return path.replace('/', '_') + ".json";
    }

    boolean exists(String path) {
        return new File(dir, fileName(path)).isFile();
    }

    /**
     * The file for the path, its placeholders filled and parsed, with no "@by" entry chosen; null
     * when there is no file.
     */
    JsonElement read(String path) {
        File file = new File(dir, fileName(path));
        if (!file.isFile()) {
            return null;
        }
        return parseFile(file);
    }

    private static JsonElement parseFile(File file) {
        String text;
        try {
            text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file + ": " + e.getMessage(), e);
        }
        try {
            return new JsonParser().parse(fillPlaceholders(text, System.currentTimeMillis()));
        } catch (JsonParseException e) {
            throw new IllegalStateException("bad JSON in " + file + ": " + e.getMessage(), e);
        }
    }

    /**
     * The data for a request: the file's content with the "@by" entries chosen by the request's
     * parameters. Null when there is no file or no entry for the parameter's value.
     */
    JsonElement load(String path, Map<String, String> params) {
        JsonElement data = read(path);
        return data == null ? null : select(data, params);
    }

    // ---------------------------------------------------------------- placeholders

    static String fillPlaceholders(String text, long now) {
        if (text.indexOf("${") < 0) {
            return text;
        }
        Matcher quoted = QUOTED_NOW.matcher(text);
        StringBuffer out = new StringBuffer();
        while (quoted.find()) {
            long value = now + offsetMillis(quoted.group(1), quoted.group(2));
            quoted.appendReplacement(out, Long.toString(value));
        }
        quoted.appendTail(out);
        Matcher m = PLACEHOLDER.matcher(out.toString());
        StringBuffer result = new StringBuffer();
        while (m.find()) {
            String kind = m.group(1);
            String pattern = m.group(4);
            String value;
            if ("now".equals(kind)) {
                long millis = now + offsetMillis(m.group(2), m.group(3));
                value = pattern == null ? Long.toString(millis) : format(millis, pattern);
            } else {
                // today and week shift by whole days
                Calendar day = Calendar.getInstance();
                day.setTimeInMillis(now);
                if (m.group(2) != null) {
                    day.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(2)));
                }
                if ("week".equals(kind)) {
                    value = WEEKDAYS[day.get(Calendar.DAY_OF_WEEK) - 1];
                } else {
                    value = format(day.getTimeInMillis(), pattern == null ? "yyyy-MM-dd" : pattern);
                }
            }
            m.appendReplacement(result, Matcher.quoteReplacement(value));
        }
        m.appendTail(result);
        return result.toString();
    }

    private static long offsetMillis(String amount, String unit) {
        if (amount == null) {
            return 0;
        }
        long n = Long.parseLong(amount);
        if ("s".equals(unit)) {
            return n * 1000L;
        } else if ("h".equals(unit)) {
            return n * 3600000L;
        } else if ("d".equals(unit)) {
            return n * 86400000L;
        }
        return n * 60000L; // minutes, also when no unit is written
    }

    static String format(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    static String today() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    // ---------------------------------------------------------------- @by

    /** Replaces every {"@by": param, value: data, "*": data} object by the entry for the param's value. */
    static JsonElement select(JsonElement data, Map<String, String> params) {
        while (data != null && data.isJsonObject() && data.getAsJsonObject().has("@by")) {
            JsonObject byObject = data.getAsJsonObject();
            String param = byObject.get("@by").getAsString();
            String value = params.get(param);
            JsonElement chosen = value == null ? null : byObject.get(value);
            if (chosen == null) {
                chosen = byObject.get("*");
            }
            data = chosen;
        }
        return data;
    }

    // ---------------------------------------------------------------- lists

    /** The list member of an object that paging and filters apply to, or null. */
    static String listName(JsonObject object) {
        for (String name : LIST_NAMES) {
            if (object.has(name) && object.get(name).isJsonArray()) {
                return name;
            }
        }
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            if (entry.getValue().isJsonArray()) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Keeps the list items whose leagueId is among the comma-separated leagueIds, then pages the
     * list: after the item whose cursor (or id) equals the cursor parameter, or from offset, at
     * most limit items. Items without a leagueId are not filtered. Returns a copy.
     */
    static JsonElement filterAndPage(JsonElement data, Map<String, String> params) {
        if (data == null) {
            return null;
        }
        boolean paging = params.containsKey("cursor") || params.containsKey("offset") || params.containsKey("limit");
        String leagueIds = params.get("leagueIds");
        boolean filtering = leagueIds != null && !leagueIds.trim().isEmpty();
        if (!paging && !filtering) {
            return data;
        }
        JsonArray list;
        JsonObject holder = null;
        String name = null;
        if (data.isJsonArray()) {
            list = data.getAsJsonArray();
        } else if (data.isJsonObject()) {
            holder = data.getAsJsonObject();
            name = listName(holder);
            if (name == null) {
                return data;
            }
            list = holder.getAsJsonArray(name);
        } else {
            return data;
        }
        List<JsonElement> items = new ArrayList<>();
        for (JsonElement item : list) {
            items.add(item);
        }
        if (filtering) {
            Set<String> wanted = new HashSet<>();
            for (String id : leagueIds.split(",")) {
                if (!id.trim().isEmpty()) {
                    wanted.add(id.trim());
                }
            }
            List<JsonElement> kept = new ArrayList<>();
            for (JsonElement item : items) {
                String league = item.isJsonObject() ? string(item.getAsJsonObject(), "leagueId") : null;
                if (league == null || wanted.contains(league)) {
                    kept.add(item);
                }
            }
            items = kept;
        }
        items = page(items, params);
        JsonArray paged = new JsonArray();
        for (JsonElement item : items) {
            paged.add(item);
        }
        if (holder == null) {
            return paged;
        }
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : holder.entrySet()) {
            copy.add(entry.getKey(), entry.getKey().equals(name) ? paged : entry.getValue());
        }
        return copy;
    }

    /** The items after the one whose cursor (or id) is the cursor parameter, or from offset; at most limit. */
    static <T extends JsonElement> List<T> page(List<T> items, Map<String, String> params) {
        int from = 0;
        String cursor = params.get("cursor");
        if (cursor != null && !cursor.isEmpty()) {
            from = items.size();
            for (int i = 0; i < items.size(); i++) {
                JsonElement item = items.get(i);
                if (item.isJsonObject() && (cursor.equals(string(item.getAsJsonObject(), "cursor"))
                        || (!item.getAsJsonObject().has("cursor") && cursor.equals(string(item.getAsJsonObject(), "id"))))) {
                    from = i + 1;
                    break;
                }
            }
        }
        Integer offset = intParam(params, "offset");
        if (offset != null) {
            from = Math.max(from, offset);
        }
        int to = items.size();
        Integer limit = intParam(params, "limit");
        if (limit != null && limit > 0) {
            to = Math.min(to, from + limit);
        }
        if (from >= to) {
            return new ArrayList<>();
        }
        return new ArrayList<>(items.subList(from, to));
    }

    static Integer intParam(Map<String, String> params, String name) {
        String value = params.get(name);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A member as a string (numbers without a fraction print as integers); null if absent or null. */
    static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        if (value.isJsonPrimitive()) {
            JsonPrimitive primitive = value.getAsJsonPrimitive();
            if (primitive.isNumber()) {
                double d = primitive.getAsDouble();
                if (d == Math.rint(d) && Math.abs(d) < 1e15) {
                    return Long.toString((long) d);
                }
            }
            return primitive.getAsString();
        }
        return value.toString();
    }

    static long longOf(JsonObject object, String name, long fallback) {
        String value = string(object, name);
        if (value == null) {
            return fallback;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(value.trim());
            } catch (NumberFormatException e2) {
                return fallback;
            }
        }
    }

    // ---------------------------------------------------------------- index

    /** What the stateful endpoints need to know about the content, gathered from every data file. */
    static final class Index {
        final Map<Integer, MatchInfo> matches = new LinkedHashMap<>();
        final Map<Integer, PlanInfo> plans = new LinkedHashMap<>();
        final Map<Long, JsonObject> experts = new LinkedHashMap<>();
        final Map<Integer, JsonObject> goods = new LinkedHashMap<>();
    }

    static final class MatchInfo {
        int matchId;
        /** The row of a main/match/... (football) or main/basketball/... list. */
        JsonObject scoreRow;
        /** A row with guessNum and time, as the betting lists send it. */
        JsonObject guessRow;
        String homeTeam;
        String awayTeam;
        String leagueName;
        long time;
        String date;

        boolean basketball() {
            return matchId < FOOTBALL_ID_MIN;
        }
    }

    static final class PlanInfo {
        int planId;
        int price;
        int state;
        long starUserId;
        JsonObject plan;
    }

    synchronized Index index() {
        long now = System.currentTimeMillis();
        long stamp = folderStamp();
        if (index == null || stamp != indexStamp || now - indexBuiltAt > INDEX_TTL_MS) {
            index = buildIndex();
            indexBuiltAt = now;
            indexStamp = stamp;
        }
        return index;
    }

    private long folderStamp() {
        File[] files = dir.listFiles();
        long stamp = 0;
        if (files != null) {
            for (File f : files) {
                stamp = stamp * 31 + f.lastModified() + f.getName().hashCode();
            }
        }
        return stamp;
    }

    private Index buildIndex() {
        Index idx = new Index();
        File[] files = dir.listFiles();
        if (files == null) {
            return idx;
        }
        java.util.Arrays.sort(files);
        for (File file : files) {
            if (!file.isFile() || !file.getName().endsWith(".json")) {
                continue;
            }
            String name = file.getName().substring(0, file.getName().length() - ".json".length());
            JsonElement content;
            try {
                content = parseFile(file);
            } catch (IllegalStateException e) {
                System.err.println("[stubserver] " + e.getMessage());
                continue;
            }
            String defaultDate = name.endsWith("_intime") || name.endsWith("_latest") ? today() : null;
            walk(idx, name, content, defaultDate, 0L);
        }
        return idx;
    }

    private void walk(Index idx, String file, JsonElement element, String date, long starUserId) {
        if (element == null) {
            return;
        }
        if (element.isJsonArray()) {
            for (JsonElement item : element.getAsJsonArray()) {
                walk(idx, file, item, date, starUserId);
            }
            return;
        }
        if (!element.isJsonObject()) {
            return;
        }
        JsonObject object = element.getAsJsonObject();
        if (object.has("@by")) {
            String by = object.get("@by").getAsString();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                if (entry.getKey().equals("@by")) {
                    continue;
                }
                String entryDate = date;
                long entryStar = starUserId;
                if (by.equals("date") && entry.getKey().matches("\\d{4}-\\d{2}-\\d{2}")) {
                    entryDate = entry.getKey();
                } else if (by.equals("starUserId") && entry.getKey().matches("\\d+")) {
                    entryStar = Long.parseLong(entry.getKey());
                }
                walk(idx, file, entry.getValue(), entryDate, entryStar);
            }
            return;
        }
        noteMatch(idx, file, object, date);
        if (object.has("planId") && object.has("price")) {
            notePlan(idx, object, starUserId);
        }
        if (object.has("plan") && object.get("plan").isJsonObject() && object.has("star") && object.get("star").isJsonObject()) {
            JsonObject plan = object.getAsJsonObject("plan");
            long star = longOf(object.getAsJsonObject("star"), "userId", 0);
            if (plan.has("planId")) {
                notePlan(idx, plan, star);
            }
        }
        if (object.has("userId") && object.has("nickname")) {
            long userId = longOf(object, "userId", 0);
            JsonObject known = idx.experts.get(userId);
            if (known == null || known.size() < object.size()) {
                idx.experts.put(userId, object);
            }
        }
        if (object.has("goodCode") && object.has("coins") && object.has("goodType")) {
            idx.goods.put((int) longOf(object, "goodCode", 0), object);
        }
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            if (entry.getValue().isJsonObject() || entry.getValue().isJsonArray()) {
                long star = starUserId;
                if (entry.getKey().equals("plan") && object.has("star") && object.get("star").isJsonObject()) {
                    star = longOf(object.getAsJsonObject("star"), "userId", 0);
                }
                walk(idx, file, entry.getValue(), date, star);
            }
        }
    }

    private static void notePlan(Index idx, JsonObject plan, long starUserId) {
        int planId = (int) longOf(plan, "planId", 0);
        PlanInfo info = idx.plans.get(planId);
        if (info == null) {
            info = new PlanInfo();
            info.planId = planId;
            idx.plans.put(planId, info);
        }
        if (plan.has("price")) {
            info.price = (int) longOf(plan, "price", 0);
        }
        if (plan.has("state")) {
            info.state = (int) longOf(plan, "state", 0);
        }
        if (starUserId != 0) {
            info.starUserId = starUserId;
        }
        // a plan as the lists send it (with price and bought) is preferred to the detail's plan
        if (info.plan == null || (plan.has("price")
                && (!info.plan.has("price") || info.plan.size() < plan.size()))) {
            info.plan = plan;
        }
    }

    private static void noteMatch(Index idx, String file, JsonObject object, String date) {
        if (!object.has("matchId") || !object.has("homeTeam") || !object.has("awayTeam")) {
            return;
        }
        int matchId = (int) longOf(object, "matchId", 0);
        MatchInfo info = idx.matches.get(matchId);
        if (info == null) {
            info = new MatchInfo();
            info.matchId = matchId;
            idx.matches.put(matchId, info);
        }
        boolean scoreList = (file.startsWith("main_match_") || file.startsWith("main_basketball_"))
                && !file.contains("_filter_");
        if (scoreList && info.scoreRow == null) {
            info.scoreRow = object;
        }
        if (object.has("guessNum") && object.has("time") && info.guessRow == null) {
            info.guessRow = object;
        }
        if (info.homeTeam == null) {
            info.homeTeam = string(object, "homeTeam");
            info.awayTeam = string(object, "awayTeam");
        }
        if (info.leagueName == null) {
            info.leagueName = string(object, "leagueName");
        }
        long time = matchTime(object, date);
        if (time > 0 && (info.time == 0 || scoreList)) {
            info.time = time;
            info.date = format(time, "yyyy-MM-dd");
        }
        if (info.date == null && date != null) {
            info.date = date;
        }
    }

    /** The start time in millis from time, startTime or matchStartTime (with the date of the list); 0 if unknown. */
    private static long matchTime(JsonObject object, String date) {
        for (String name : new String[]{"time", "startTime", "matchStartTime"}) {
            String value = string(object, name);
            if (value == null || value.isEmpty()) {
                continue;
            }
            if (value.matches("\\d{10,}")) {
                return Long.parseLong(value);
            }
            String year = format(System.currentTimeMillis(), "yyyy");
            String[][] patterns = {{"yyyy-MM-dd HH:mm:ss", value}, {"yyyy-MM-dd HH:mm", value},
                    {"yyyy-MM-dd HH:mm", year + "-" + value}, {"yyyy/MM/dd HH:mm", year + "/" + value},
                    {"yyyy-MM-dd HH:mm", (date == null ? today() : date) + " " + value}};
            for (String[] p : patterns) {
                try {
                    SimpleDateFormat f = new SimpleDateFormat(p[0], Locale.CHINA);
                    f.setLenient(false);
                    return f.parse(p[1]).getTime();
                } catch (ParseException e) {
                    // try the next form
                }
            }
        }
        return 0;
    }
}
