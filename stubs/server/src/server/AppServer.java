// Stands in for the app's own server: its API under /api/v1/ on 127.0.0.1, answering from stubs/server/data.json.
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import javax.imageio.ImageIO;

/**
 * The server replacement: a small HTTP server on loopback. It reads its content from the data file and keeps what
 * the app posts (accounts, shelves, ...) in memory while it runs. Every answer is the envelope
 * {"code":0,"msg":"ok","data":...}; an error has a code other than 0 and its msg. One handler per path: add a line to
 * {@link #routes()} and a method. Images under /static/img/&lt;rrggbb&gt;.png?w=&amp;h= are plain solid PNGs.
 */
public final class AppServer {

    /** One path's handler: returns the envelope's data, or throws {@link ApiError}. */
    interface Route {
        Object handle(Request request) throws ApiError;
    }

    static final class ApiError extends Exception {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static final Path DATA = Path.of("stubs", "server", "data.json");

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final String baseUrl;
    private final JsonObject data;
    private final Map<String, Route> routes = new HashMap<>();

    /** What the app posts, kept while the server runs. */
    private final Map<Integer, JsonObject> accounts = new LinkedHashMap<>();
    private final Map<String, Map<String, Long>> shelves = new HashMap<>();

    /** Starts the server on a free port of 127.0.0.1 with the data file beside it. */
    public static AppServer start() throws IOException {
        return new AppServer(0, DATA);
    }

    private AppServer(int port, Path dataFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        // The data file names the server's own images by path; they are served from this address.
        String text = Files.readString(dataFile).replace("\"/static/", "\"" + baseUrl + "/static/");
        data = JsonParser.parseString(text).getAsJsonObject();
        for (JsonElement user : data.getAsJsonArray("users")) {
            accounts.put(user.getAsJsonObject().get("id").getAsInt(), user.getAsJsonObject());
        }
        routes();
        http.createContext("/api/v1/", this::api);
        http.createContext("/static/img/", this::image);
        http.start();
    }

    /** The root the app's FileConfig takes (system property app.base_url). */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
    }

    private void routes() {
        routes.put("app/config", r -> data.get("config"));
        routes.put("user/register", this::register);
        routes.put("user/login", this::login);
        routes.put("user/info", this::userInfo);
        routes.put("novel/list", this::novelList);
        routes.put("shelf/sync", this::shelfSync);
        routes.put("reader/correct_tags", r -> data.get("correctTags"));
        routes.put("reader/correction", this::readerCorrection);
        routes.put("reader/reward", this::readerReward);
    }

    // ---- users

    private Object register(Request r) throws ApiError {
        String account = r.need("account"), password = r.need("password");
        if (findAccount(account) != null) throw new ApiError(1001, "账号已存在");
        int id = accounts.keySet().stream().max(Integer::compare).orElse(0) + 1;
        JsonObject info = new JsonObject();
        info.addProperty("nickname", r.str("nickname") != null ? r.str("nickname") : "书友" + id);
        info.addProperty("avatar", baseUrl + "/static/img/90a4ae.png?w=96&h=96");
        info.addProperty("badgeCount", 0);
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("account", account);
        user.addProperty("password", password);
        user.add("userInfo", info);
        accounts.put(id, user);
        return publicUser(user);
    }

    private Object login(Request r) throws ApiError {
        JsonObject user = findAccount(r.need("account"));
        if (user == null || !user.get("password").getAsString().equals(r.need("password"))) {
            throw new ApiError(1002, "账号或密码错误");
        }
        return publicUser(user);
    }

    private Object userInfo(Request r) throws ApiError {
        JsonObject user = accounts.get(r.integer("userId", 0));
        if (user == null) throw new ApiError(1003, "用户不存在");
        return publicUser(user);
    }

    private JsonObject findAccount(String account) {
        return accounts.values().stream().filter(u -> u.get("account").getAsString().equals(account)).findFirst().orElse(null);
    }

    private static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    // ---- novels

    /** Filters by gender, categoryId, state (1 serial, 2 finished), isNew and keyword; sorts; pages. */
    private Object novelList(Request r) {
        int gender = r.integer("gender", 0), categoryId = r.integer("categoryId", 0), state = r.integer("state", 0);
        String keyword = r.str("keyword");
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("novels")) {
            JsonObject n = e.getAsJsonObject();
            if (gender != 0 && n.get("gender").getAsInt() != gender) continue;
            if (categoryId != 0 && n.get("categoryId").getAsInt() != categoryId) continue;
            if (state != 0 && n.get("state").getAsInt() != state) continue;
            if (r.integer("isNew", 0) == 1 && !n.get("isNew").getAsBoolean()) continue;
            if (keyword != null && !keyword.isBlank() && !matches(n, keyword)) continue;
            list.add(n);
        }
        String sort = r.str("sort");
        if (sort != null) {
            String field = switch (sort) {
                case "score" -> "score";
                case "words" -> "wordCount";
                case "update" -> "updateTime";
                case "hot" -> "readNum";
                default -> null;
            };
            if (field != null) list.sort(Comparator.comparingDouble((JsonObject n) -> n.get(field).getAsDouble()).reversed());
        }
        return page(list, r, AppServer::summary);
    }

    private static boolean matches(JsonObject book, String keyword) {
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        StringBuilder text = new StringBuilder(book.get("name").getAsString()).append(' ').append(book.get("author").getAsString());
        if (book.has("category")) text.append(' ').append(book.get("category").getAsString());
        for (JsonElement tag : book.getAsJsonArray("tags")) text.append(' ').append(tag.getAsString());
        return text.toString().toLowerCase(Locale.ROOT).contains(k);
    }

    /** A book without its chapters and sources, with its chapter count and last chapter. */
    private static JsonObject summary(JsonObject book) {
        JsonObject s = book.deepCopy();
        JsonArray chapters = (JsonArray) s.remove("chapters");
        s.remove("sources");
        s.addProperty("chapterCount", chapters.size());
        s.addProperty("lastChapter", chapters.isEmpty() ? "" : chapters.get(chapters.size() - 1).getAsJsonObject().get("title").getAsString());
        return s;
    }

    private JsonObject findBook(String bookId) {
        for (String kind : Arrays.asList("novels", "comics")) {
            for (JsonElement e : data.getAsJsonArray(kind)) {
                if (e.getAsJsonObject().get("id").getAsString().equals(bookId)) return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- shelf

    /** Merges the posted shelf into the user's (union by bookId, the newer updateTime wins) and returns it. */
    private Object shelfSync(Request r) throws ApiError {
        Map<String, Long> shelf = shelves.computeIfAbsent(r.need("userId"), k -> new HashMap<>());
        JsonArray books = r.body != null && r.body.has("books") ? r.body.getAsJsonArray("books") : new JsonArray();
        for (JsonElement e : books) {
            JsonObject b = e.getAsJsonObject();
            shelf.merge(b.get("bookId").getAsString(), b.get("updateTime").getAsLong(), Math::max);
        }
        JsonArray out = new JsonArray();
        shelf.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed()).forEach(entry -> {
            JsonObject book = findBook(entry.getKey());
            JsonObject item = new JsonObject();
            item.addProperty("bookId", entry.getKey());
            if (book != null) {
                JsonObject s = summary(book);
                for (String key : Arrays.asList("name", "author", "cover", "lastChapter", "chapterCount", "wordCount", "state")) {
                    if (s.has(key)) item.add(key, s.get(key));
                }
            }
            item.addProperty("updateTime", entry.getValue());
            out.add(item);
        });
        return out;
    }

    // ---- reader

    /** The error reports the reader posts, kept while the server runs. */
    private final List<JsonObject> corrections = new ArrayList<>();

    /** Sets a value of the app config the server serves (a test's own setting, e.g. a chapter lock). */
    public void setConfig(String key, JsonElement value) {
        data.getAsJsonObject("config").add(key, value);
    }

    /** Keeps an error report on a book's chapter (the book must exist). */
    private Object readerCorrection(Request r) throws ApiError {
        String bookId = r.need("bookId");
        if (findBook(bookId) == null) throw new ApiError(1301, "书籍不存在");
        JsonObject report = new JsonObject();
        report.addProperty("id", corrections.size() + 1);
        for (String key : Arrays.asList("type", "deviceId", "bookId", "title", "model", "osVersion", "appVersion",
                "chapterId", "correctSource", "content")) {
            report.addProperty(key, r.str(key));
        }
        corrections.add(report);
        return report;
    }

    /** Adds a reading reward's coins to the user's coins and returns the new total. */
    private Object readerReward(Request r) throws ApiError {
        JsonObject user = accounts.get(r.integer("userId", 0));
        if (user == null) throw new ApiError(1003, "用户不存在");
        int coin = r.integer("coin", 0);
        if (coin <= 0) throw new ApiError(1302, "金币数无效");
        JsonObject info = user.getAsJsonObject("userInfo");
        int total = (info.has("coin") ? info.get("coin").getAsInt() : 0) + coin;
        info.addProperty("coin", total);
        JsonObject result = new JsonObject();
        result.addProperty("coin", total);
        return result;
    }

    // ---- plumbing

    /** The page of [list] that page (from 1) and size ask for. */
    private static JsonObject page(List<JsonObject> list, Request r, Function<JsonObject, JsonObject> map) {
        int page = Math.max(1, r.integer("page", 1)), size = Math.max(1, r.integer("size", 20));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(list.size(), page * size); i++) items.add(map.apply(list.get(i)));
        JsonObject result = new JsonObject();
        result.add("list", items);
        result.addProperty("page", page);
        result.addProperty("size", size);
        result.addProperty("total", list.size());
        result.addProperty("isLastPage", page * size >= list.size());
        return result;
    }

    private void api(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/v1/".length());
        Route route = routes.get(path);
        JsonObject envelope = new JsonObject();
        int status = 200;
        if (route == null) {
            status = 404;
            envelope.addProperty("code", 404);
            envelope.addProperty("msg", "no such path: " + path);
        } else {
            try {
                JsonElement result = gson.toJsonTree(route.handle(new Request(exchange)));
                envelope.addProperty("code", 0);
                envelope.addProperty("msg", "ok");
                envelope.add("data", result);
            } catch (ApiError e) {
                envelope.addProperty("code", e.code);
                envelope.addProperty("msg", e.getMessage());
            } catch (RuntimeException e) {
                envelope.addProperty("code", 500);
                envelope.addProperty("msg", String.valueOf(e));
            }
        }
        send(exchange, status, "application/json; charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/static/img/".length()).replace(".png", "");
        Request r = new Request(exchange);
        int w = r.integer("w", 90), h = r.integer("h", 120);
        int color;
        try {
            color = Integer.parseInt(name, 16);
        } catch (NumberFormatException e) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, color);
        image.setRGB(0, 0, w, h, pixels, 0, w);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, 200, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A request's parameters: query and form fields, and a JSON body. */
    static final class Request {
        final Map<String, String> params = new HashMap<>();
        JsonObject body;

        Request(HttpExchange exchange) throws IOException {
            parse(exchange.getRequestURI().getRawQuery());
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.contains("json") && !text.isBlank()) body = JsonParser.parseString(text).getAsJsonObject();
            else if (type.contains("form-urlencoded")) parse(text);
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) return;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        String str(String name) {
            if (params.containsKey(name)) return params.get(name);
            return body != null && body.has(name) && body.get(name).isJsonPrimitive() ? body.get(name).getAsString() : null;
        }

        String need(String name) throws ApiError {
            String value = str(name);
            if (value == null || value.isBlank()) throw new ApiError(400, "缺少参数 " + name);
            return value;
        }

        int integer(String name, int def) {
            String value = str(name);
            try {
                return value == null || value.isEmpty() ? def : Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }
}
