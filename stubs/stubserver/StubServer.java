/*
 * Stand-in for the app's API server (which can't be had), on the JDK's com.sun.net.httpserver. It
 * answers every path network/ServerApi (and ProjectApplication.cacheAreas) calls, in the envelope
 * NetWorkListener reads: {"status":200,"data":...} or {"status":N,"message":"..."}. It also takes the
 * Qiniu SDK's form uploads and serves the pictures back. Everything the app sends is kept in memory
 * only, for the life of the server.
 *
 * Use: StubServer.start() (any free port) or start(port); baseUrl() is the API base; useForApp()
 * points the app at it by setting the system properties the app reads:
 *   app.api.base     API base URL, ending in "/": http://127.0.0.1:PORT/app/   (ApiEndpoints)
 *   app.image.base   image base URL: http://127.0.0.1:PORT/files/               (ApiEndpoints)
 *   app.upload.host  Qiniu upload host: 127.0.0.1:PORT                          (ProjectApplication)
 * Without them the app keeps its production addresses. The properties are read once, when those
 * classes load, so one server per JVM (shared()) with reset() between tests is the safe pattern.
 * main(String[]) runs it on the given port (default 8080) until killed.
 *
 * HTTP:
 *   GET|POST /app/<path>   the API; GET parameters in the query, other methods a JSON body; the user
 *                          is the one whose token comes in the "token" (or "Token") header, with
 *                          "userId" when sent. Repeated slashes in the path are ignored.
 *   POST / (multipart)     Qiniu form upload: fields token, key, file; answers {"key","hash"}.
 *   POST /mkblk /bput /mkfile   the Qiniu SDK's upload in blocks (files over 4 MB).
 *   GET /files/<key>       an uploaded file, else the file data/files/<key> in the data folder.
 *
 * Stateful paths (answered in code, see Endpoints): users/login/verify (SMS code, printed to stdout and
 * given by smsCode(phone); a second request within 10 minutes is answered 100000002 with a picture
 * code, printed and given by picCode(phone)), users/login (phone + that code; makes or finds the user
 * and a token), and the paths of the user's own things: user info, profile, address, feedback, phone,
 * follows of matches and experts and their lists, orders and their lists, red packets, sign-in, tasks,
 * VIP claims, exchanges and their tracking, plan purchases, balance records, payments, upload tokens,
 * logout. Those need a valid token; without one they answer status 1100 (the app then opens the login
 * screen).
 *
 * Data files (read-only content), in the folder named by the system property stubserver.data, else
 * stubs/stubserver/data under the working directory; read again on every request:
 *   - One file per API path: the path with '/' replaced by '_' plus ".json" (main/match/intime ->
 *     main_match_intime.json), holding the "data" value the server wraps in the envelope.
 *   - Placeholders, filled on every read so dates stay current (N a whole number, may be negative):
 *       ${today}  ${today+N}  ${today-N}      the date N days from today, yyyy-MM-dd
 *       ${today+N:PATTERN}                     that date in a SimpleDateFormat pattern, e.g. MM-dd
 *       ${now}  ${now+N<u>}  ${now-N<u>}      epoch millis now +- N units; u = s, m, h or d (m if
 *                                              omitted). Written as a whole JSON string ("${now-90m}")
 *                                              it becomes a bare number.
 *       ${now+N<u>:PATTERN}                    that moment formatted, e.g. ${now+2h:yyyy-MM-dd HH:mm}
 *       ${week}  ${week+N}                     the weekday of that day: 周一 .. 周日
 *   - Choosing by a parameter: an object {"@by": "matchId", "1000001": {...}, "*": {...}} stands for
 *     the entry named by the request's matchId (any parameter name; "*" for any other value or none;
 *     nesting allowed). Dates as keys may be placeholders: {"@by":"date","${today-1}":{...}}.
 *   - Lists: the list member of the data (items, records, matchs, news, ... else the first array) is
 *     filtered by leagueIds (comma-separated; items with a leagueId not among them are dropped) and
 *     paged: after the item whose "cursor" (or, without cursor, "id") equals the cursor parameter,
 *     from offset, at most limit items. Without those parameters the whole list is sent. Before
 *     paging it is sorted when sortColumn is given: the number field of that snake_case name
 *     (accuracy_rate -> accuracyRate) in the item or an object inside it, sortType asc or desc.
 *   - Match ids: basketball below 1000000, football 1000000 and above (GuessUtils.openMatchDetail).
 *     Follows, orders and the followed lists find matches in any data file by matchId (rows with
 *     homeTeam and awayTeam): the followed score lists copy the row of main_match_* /
 *     main_basketball_* files, the date being that of the row's time or matchStartTime (or the @by
 *     date key, or today for *_intime / *_latest); the followed betting lists take a row with
 *     guessNum and time when there is one.
 *   - The user's state is laid over every answer: isConcern / concern (by matchId; always set on
 *     the match rows of main/match/*, main/basketball/*, guess/*, bst/guess/*), concerned /
 *     followed (by userId, experts), bought (by planId), remainNum (by goodCode), orderNum and the
 *     follow flag of match/score and bst/detail/score, the user's own row ("user") in rankinglist/*,
 *     and "first" of mall/props (true until the user's first paid order).
 *   - Files the stateful paths read: users_login.json (a new user's nickname prefix, avatar, gender,
 *     signature, coins, extraCoins, diamonds), coupon_mine_list.json (a new user's red packets:
 *     {"items":[{type, reward, limit, expireAt}]}), users_sign.json ({"rewards":[{coins|diamonds} x7]}
 *     for days 1..7 of a run), users_free_coin.json (the day's tasks; "@progress" names the user's
 *     count of the day it follows: sign, orders, follows, plans, exchanges, shares), mall_props.json /
 *     mall_vips.json / mall_diamonds.json (products for mall/pay), the goods (objects with goodCode,
 *     coins, goodType in any file), the plans (objects with planId and price; the expert from the
 *     "star" beside it or the @by starUserId key) and experts (objects with userId and nickname).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public final class StubServer {

    /** The API base path under the server's root, as in the production address. */
    private static final String API_PREFIX = "/app/";
    private static final String FILES_PREFIX = "/files/";

    private static StubServer shared;

    private final HttpServer http;
    private final ExecutorService executor;
    private final DataFiles files;
    private final Object lock = new Object();
    private Accounts accounts;
    private Endpoints endpoints;
    /** Uploaded files by key: content type and bytes. */
    private final Map<String, Object[]> uploads = new HashMap<>();
    /** Blocks of uploads in progress, by their latest ctx. */
    private final Map<String, byte[]> blocks = new HashMap<>();
    private long nextBlock = 1;
    private final boolean verbose = Boolean.getBoolean("stubserver.verbose");

    private StubServer(int port, File dataDir) throws IOException {
        files = new DataFiles(dataDir);
        accounts = new Accounts();
        endpoints = new Endpoints(files, accounts);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    /** Starts a server on any free loopback port. */
    public static StubServer start() throws IOException {
        return start(0);
    }

    /** Starts a server on the loopback port (0: any free one). */
    public static StubServer start(int port) throws IOException {
        String dir = System.getProperty("stubserver.data");
        File dataDir = new File(dir != null && !dir.isEmpty() ? dir : "stubs/stubserver/data");
        if (!dataDir.isDirectory()) {
            throw new IOException("stubserver: no data folder " + dataDir.getAbsolutePath()
                    + " (set -Dstubserver.data or run from the project root)");
        }
        StubServer server = new StubServer(port, dataDir);
        server.http.start();
        return server;
    }

    /** One server for the whole JVM, started on first use and pointed at by the app's properties. */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) {
            shared = start();
            shared.useForApp();
        }
        return shared;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        synchronized (StubServer.class) {
            if (shared == this) {
                shared = null;
            }
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The API base URL, ending in "/". */
    public String baseUrl() {
        return "http://" + uploadHost() + API_PREFIX;
    }

    public String filesUrl() {
        return "http://" + uploadHost() + FILES_PREFIX;
    }

    /** host:port of the loopback address the server listens on. */
    public String uploadHost() {
        InetAddress address = http.getAddress().getAddress();
        String host = address.getHostAddress();
        return (address instanceof Inet6Address ? "[" + host + "]" : host) + ":" + port();
    }

    /** Sets app.api.base, app.image.base and app.upload.host to this server. */
    public StubServer useForApp() {
        System.setProperty("app.api.base", baseUrl());
        System.setProperty("app.image.base", filesUrl());
        System.setProperty("app.upload.host", uploadHost());
        return this;
    }

    /** Forgets every user, code, order and upload, as after a restart. */
    public void reset() {
        synchronized (lock) {
            accounts = new Accounts();
            endpoints = new Endpoints(files, accounts);
            uploads.clear();
            blocks.clear();
        }
    }

    /** The SMS code last sent to the phone and not yet used, or null. */
    public String smsCode(String phone) {
        synchronized (lock) {
            Accounts.PhoneCodes codes = accounts.codes.get(phone);
            return codes == null ? null : codes.smsCode;
        }
    }

    /** The picture code the phone must answer before its next SMS code, or null. */
    public String picCode(String phone) {
        synchronized (lock) {
            Accounts.PhoneCodes codes = accounts.codes.get(phone);
            return codes == null ? null : codes.picCode;
        }
    }

    /** Marks a payment order paid (as the payment provider's callback would) and credits the user. */
    public boolean markPaid(String orderId) {
        synchronized (lock) {
            return endpoints.markPaid(orderId);
        }
    }

    /** The id of the newest payment order (mall/pay) of the user with this phone, or null. */
    public String lastPayOrder(String phone) {
        synchronized (lock) {
            Accounts.User user = accounts.byPhone.get(phone);
            String last = null;
            for (Accounts.PayOrder order : accounts.payOrders.values()) {
                if (user != null && order.userId == user.id) {
                    last = order.orderId;
                }
            }
            return last;
        }
    }

    /**
     * Lets a day pass for the user with this phone, as if what they did today had been done the day
     * before: the sign-in date, claims, day counters and VIP end dates move one day back. False for
     * no such user.
     */
    public boolean passDay(String phone) {
        synchronized (lock) {
            Accounts.User user = accounts.byPhone.get(phone);
            if (user == null) {
                return false;
            }
            user.lastSignDate = dayBefore(user.lastSignDate);
            for (Map.Entry<String, String> claim : user.claims.entrySet()) {
                claim.setValue(dayBefore(claim.getValue()));
            }
            Map<String, Integer> counters = new HashMap<>(user.dayCounters);
            user.dayCounters.clear();
            for (Map.Entry<String, Integer> counter : counters.entrySet()) {
                // keys are "yyyy-MM-dd/what"
                String key = counter.getKey();
                user.dayCounters.put(dayBefore(key.substring(0, 10)) + key.substring(10), counter.getValue());
            }
            for (Accounts.Vip vip : user.vips) {
                vip.endDate = dayBefore(vip.endDate);
            }
            return true;
        }
    }

    private static String dayBefore(String date) {
        if (date == null) {
            return null;
        }
        return LocalDate.parse(date).minusDays(1).toString();
    }

    /** Ships every mailed exchange still waiting: status 1 (mailing). Returns how many. */
    public int shipExchanges() {
        synchronized (lock) {
            int n = 0;
            for (Accounts.User user : accounts.users.values()) {
                for (JsonObject record : user.exchanges) {
                    if (DataFiles.longOf(record, "goodType", -1) == 0 && DataFiles.longOf(record, "status", -1) == 0) {
                        record.addProperty("status", 1);
                        record.addProperty("shippedAt", System.currentTimeMillis());
                        n++;
                    }
                }
            }
            return n;
        }
    }

    /** An uploaded file's bytes, or null. */
    public byte[] uploaded(String key) {
        synchronized (lock) {
            Object[] file = uploads.get(key);
            return file == null ? null : (byte[]) file[1];
        }
    }

    /** The feedback the user with this phone has sent, oldest first, as a JSON array; null for no such user. */
    public String feedback(String phone) {
        synchronized (lock) {
            Accounts.User user = accounts.byPhone.get(phone);
            return user == null ? null : Accounts.array(user.feedback).toString();
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String method = exchange.getRequestMethod();
            if (path.startsWith(API_PREFIX)) {
                api(exchange);
            } else if (path.startsWith(FILES_PREFIX) && ("GET".equals(method) || "HEAD".equals(method))) {
                file(exchange, URLDecoder.decode(path.substring(FILES_PREFIX.length()), "UTF-8"));
            } else if ("POST".equals(method) && contentType(exchange).startsWith("multipart/form-data")) {
                upload(exchange);
            } else if ("POST".equals(method) && (path.startsWith("/mkblk/") || path.startsWith("/bput/") || path.startsWith("/mkfile/"))) {
                resumableUpload(exchange, path);
            } else {
                send(exchange, 404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            System.err.println("[stubserver] " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " failed: " + e);
            e.printStackTrace();
            JsonObject error = Endpoints.fail(500, "服务器繁忙，请稍后再试").toJson();
            send(exchange, 200, "application/json;charset=utf-8", error.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static String contentType(HttpExchange exchange) {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        return type == null ? "" : type.toLowerCase();
    }

    private void api(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Endpoints.Request r = new Endpoints.Request();
        r.method = exchange.getRequestMethod();
        r.path = uri.getRawPath().substring(API_PREFIX.length()).replaceAll("/+", "/").replaceAll("^/|/$", "");
        r.path = URLDecoder.decode(r.path, "UTF-8");
        String query = uri.getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                r.params.put(name, value);
            }
        }
        byte[] body = readAll(exchange.getRequestBody());
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            try {
                JsonElement parsed = new JsonParser().parse(text);
                r.body = parsed.getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : r.body.entrySet()) {
                    JsonElement v = entry.getValue();
                    if (v.isJsonPrimitive()) {
                        r.params.put(entry.getKey(), v.getAsString());
                    }
                }
            } catch (JsonParseException | IllegalStateException e) {
                sendJson(exchange, Endpoints.fail(Endpoints.BAD_REQUEST, "请求格式错误").toJson());
                return;
            }
        } else if (!text.isEmpty() && text.contains("=")) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    r.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        r.token = exchange.getRequestHeaders().getFirst("token");
        r.userId = exchange.getRequestHeaders().getFirst("userId");
        Endpoints.Reply reply;
        synchronized (lock) {
            reply = endpoints.handle(r);
        }
        JsonObject json = reply.toJson();
        if (verbose) {
            System.out.println("[stubserver] " + r.method + " " + r.path + " " + r.params + " -> " + reply.status
                    + (reply.message == null ? "" : " " + reply.message));
        }
        sendJson(exchange, json);
    }

    private static void sendJson(HttpExchange exchange, JsonObject json) throws IOException {
        send(exchange, 200, "application/json;charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void file(HttpExchange exchange, String key) throws IOException {
        Object[] file;
        synchronized (lock) {
            file = uploads.get(key);
        }
        if (file != null) {
            send(exchange, 200, (String) file[0], (byte[]) file[1]);
            return;
        }
        File dir = new File(files.dir(), "files").getCanonicalFile();
        File onDisk = new File(dir, key).getCanonicalFile();
        if (!key.isEmpty() && onDisk.getPath().startsWith(dir.getPath() + File.separator) && onDisk.isFile()) {
            String type = Files.probeContentType(onDisk.toPath());
            send(exchange, 200, type == null ? guessType(key) : type, Files.readAllBytes(onDisk.toPath()));
            return;
        }
        send(exchange, 404, "text/plain;charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static String guessType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".gif")) {
            return "image/gif";
        } else if (n.endsWith(".webp")) {
            return "image/webp";
        } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        return "application/octet-stream";
    }

    /**
     * A Qiniu form upload: the token must be one issued by common/uploadToken; the file is kept
     * under the key (the token's scope key when the form has none).
     */
    private void upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = null;
        for (String part : type.split(";")) {
            String p = part.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                boundary = p.substring("boundary=".length()).replace("\"", "");
            }
        }
        byte[] body = readAll(exchange.getRequestBody());
        Map<String, Multipart.Part> form = boundary == null ? null : Multipart.parse(body, boundary);
        Multipart.Part tokenPart = form == null ? null : form.get("token");
        Multipart.Part filePart = form == null ? null : form.get("file");
        String token = tokenPart == null ? null : tokenPart.text();
        JsonObject answer = new JsonObject();
        int code;
        synchronized (lock) {
            if (token == null || !accounts.uploadTokens.containsKey(token)) {
                code = 401;
                answer.addProperty("error", "bad token");
            } else if (filePart == null) {
                code = 400;
                answer.addProperty("error", "file is empty");
            } else {
                Multipart.Part keyPart = form.get("key");
                String key = keyPart != null ? keyPart.text() : scopeKey(token);
                if (key == null || key.isEmpty()) {
                    key = sha1(filePart.data);
                }
                String fileType = filePart.contentType == null || filePart.contentType.startsWith("application/octet")
                        ? guessType(key) : filePart.contentType;
                uploads.put(key, new Object[]{fileType, filePart.data});
                code = 200;
                answer.addProperty("key", key);
                // The hash is the URL-safe Base64 of the bare SHA-1 digest of the file, unlike
                // Qiniu, whose hash is its etag: a 0x16 byte put before the SHA-1 for files up to
                // 4 MB, and a hash over the blocks' SHA-1 digests for larger ones. A hash the SDK
                // or a test works out the Qiniu way therefore never equals the one answered here.
                answer.addProperty("hash", sha1(filePart.data));
            }
        }
        if (verbose) {
            System.out.println("[stubserver] upload -> " + code + " " + answer);
        }
        exchange.getResponseHeaders().set("X-Reqid", "stub" + System.nanoTime());
        send(exchange, code, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The Qiniu SDK's upload in blocks (files over its form-upload threshold): mkblk starts a block
     * with its first chunk, bput adds a chunk, both answering the block's ctx and the chunk's crc32;
     * mkfile joins the blocks named by the ctx list in the body and keeps the file under the key.
     */
    private void resumableUpload(HttpExchange exchange, String path) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("UpToken ") ? auth.substring("UpToken ".length()).trim() : null;
        byte[] body = readAll(exchange.getRequestBody());
        JsonObject answer = new JsonObject();
        int code = 200;
        synchronized (lock) {
            if (token == null || !accounts.uploadTokens.containsKey(token)) {
                code = 401;
                answer.addProperty("error", "bad token");
            } else if (path.startsWith("/mkfile/")) {
                String[] parts = path.substring(1).split("/");
                String key = null;
                String mime = null;
                for (int i = 2; i + 1 < parts.length; i += 2) {
                    String value = new String(Base64.getUrlDecoder().decode(parts[i + 1]), StandardCharsets.UTF_8);
                    if (parts[i].equals("key")) {
                        key = value;
                    } else if (parts[i].equals("mimeType")) {
                        mime = value;
                    }
                }
                if (key == null) {
                    key = scopeKey(token);
                }
                ByteArrayOutputStream file = new ByteArrayOutputStream();
                for (String ctx : new String(body, StandardCharsets.UTF_8).split(",")) {
                    byte[] block = blocks.remove(ctx.trim());
                    if (block == null) {
                        code = 400;
                        break;
                    }
                    file.write(block);
                }
                if (code == 200) {
                    byte[] data = file.toByteArray();
                    if (key == null || key.isEmpty()) {
                        // With neither a key nor a scope key, the stored key is this bare SHA-1
                        // digest, where Qiniu would use the file's etag as the key. The hash
                        // answered below is the same bare digest, not the etag.
                        key = sha1(data);
                    }
                    uploads.put(key, new Object[]{mime == null || mime.startsWith("application/octet") ? guessType(key) : mime, data});
                    answer.addProperty("key", key);
                    answer.addProperty("hash", sha1(data));
                } else {
                    answer.addProperty("error", "unknown ctx");
                }
            } else {
                ByteArrayOutputStream block = new ByteArrayOutputStream();
                if (path.startsWith("/bput/")) {
                    String ctx = URLDecoder.decode(path.substring("/bput/".length(), path.lastIndexOf('/')), "UTF-8");
                    byte[] earlier = blocks.remove(ctx);
                    if (earlier == null) {
                        code = 400;
                    } else {
                        block.write(earlier);
                    }
                }
                if (code == 200) {
                    block.write(body);
                    String ctx = "blk" + (nextBlock++);
                    blocks.put(ctx, block.toByteArray());
                    java.util.zip.CRC32 crc = new java.util.zip.CRC32();
                    crc.update(body);
                    answer.addProperty("ctx", ctx);
                    answer.addProperty("checksum", sha1(body));
                    answer.addProperty("crc32", crc.getValue());
                    answer.addProperty("offset", block.size());
                    answer.addProperty("host", "http://" + uploadHost());
                    answer.addProperty("expired_at", System.currentTimeMillis() / 1000 + 86400);
                } else {
                    answer.addProperty("error", "unknown ctx");
                }
            }
        }
        exchange.getResponseHeaders().set("X-Reqid", "stub" + System.nanoTime());
        send(exchange, code, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String scopeKey(String token) {
        String[] parts = token.split(":");
        if (parts.length != 3) {
            return null;
        }
        try {
            JsonObject policy = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(parts[2]),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            String scope = DataFiles.string(policy, "scope");
            return scope == null || scope.indexOf(':') < 0 ? null : scope.substring(scope.indexOf(':') + 1);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String sha1(byte[] data) {
        try {
            return Base64.getUrlEncoder().withoutPadding().encodeToString(MessageDigest.getInstance("SHA-1").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the server on the port given (default 8080) until the process is stopped. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        System.out.println("stubserver: API " + server.baseUrl() + "  files " + server.filesUrl()
                + "  data " + server.files.dir().getAbsolutePath());
        System.out.println("point the app at it with -Dapp.api.base=" + server.baseUrl() + " -Dapp.image.base="
                + server.filesUrl() + " -Dapp.upload.host=" + server.uploadHost());
    }

    /** A multipart/form-data body split into its named parts. */
    static final class Multipart {
        static final class Part {
            String contentType;
            byte[] data;

            String text() {
                return new String(data, StandardCharsets.UTF_8);
            }
        }

        static Map<String, Part> parse(byte[] body, String boundary) {
            Map<String, Part> parts = new HashMap<>();
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break; // closing delimiter
                }
                start = skipLine(body, start);
                int next = indexOf(body, delimiter, start);
                if (next < 0) {
                    break;
                }
                int end = next;
                if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                    end -= 2;
                }
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd >= 0 && headerEnd < end) {
                    String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                    Part part = new Part();
                    String name = null;
                    for (String line : headers.split("\r\n")) {
                        String lower = line.toLowerCase();
                        if (lower.startsWith("content-disposition:")) {
                            name = attribute(line, "name");
                        } else if (lower.startsWith("content-type:")) {
                            part.contentType = line.substring("content-type:".length()).trim();
                        }
                    }
                    int dataStart = headerEnd + 4;
                    part.data = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, end));
                    if (name != null) {
                        parts.put(name, part);
                    }
                }
                pos = next;
            }
            return parts;
        }

        private static String attribute(String header, String name) {
            for (String piece : header.split(";")) {
                String p = piece.trim();
                if (p.startsWith(name + "=")) {
                    return p.substring(name.length() + 1).replace("\"", "");
                }
            }
            return null;
        }

        private static int skipLine(byte[] body, int from) {
            for (int i = from; i < body.length - 1; i++) {
                if (body[i] == '\r' && body[i + 1] == '\n') {
                    return i + 2;
                }
            }
            return body.length;
        }

        private static int indexOf(byte[] haystack, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= haystack.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (haystack[i + j] != needle[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
