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
import java.util.regex.Matcher;
import java.util.regex.Pattern;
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
    /** Comments (seeded from the data file's "comments", then what the app posts), replies, likes and reports. */
    private final List<JsonObject> comments = new ArrayList<>();
    private final List<JsonObject> replies = new ArrayList<>();
    private final Map<String, Integer> likes = new HashMap<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final List<JsonObject> feedbacks = new ArrayList<>();
    /** Per user id: the ids of the messages read, and of those deleted. */
    private final Map<Integer, java.util.Set<Integer>> readMessages = new HashMap<>();
    private final Map<Integer, java.util.Set<Integer>> deletedMessages = new HashMap<>();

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
        if (data.has("comments")) {
            for (JsonElement c : data.getAsJsonArray("comments")) {
                JsonObject comment = c.getAsJsonObject().deepCopy();
                JsonArray seeded = (JsonArray) comment.remove("replies");
                comments.add(comment);
                if (seeded != null) for (JsonElement reply : seeded) replies.add(reply.getAsJsonObject());
            }
        }
        routes();
        http.createContext("/api/v1/", this::api);
        http.createContext("/static/img/", this::image);
        http.createContext("/static/apk/", this::apk);
        http.createContext("/static/font/", this::font);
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
        routes.put("shelf/sync", this::shelfSync);
        routes.put("shelf/delete", this::shelfDelete);
        routes.put("user/feedback_tags", r -> data.get("feedbackTags"));
        routes.put("user/feedback", this::feedback);
        routes.put("user/help", r -> data.get("help"));
        routes.put("user/messages", this::messages);
        routes.put("user/messages/read", this::readMessages);
        routes.put("user/messages/delete", this::deleteMessages);
        routes.put("bookstore/heat_tags", this::heatTags);
        routes.put("store/books", this::storeBooks);
        routes.put("store/tags", this::storeTags);
        routes.put("store/final", this::storeFinal);
        routes.put("store/classify", this::storeClassify);
        routes.put("store/ranking", this::storeRanking);
        routes.put("store/column", this::storeColumn);
        routes.put("store/theme", this::storeTheme);
        routes.put("store/updates", this::storeUpdates);
        routes.put("book/chapters", this::chapterList);
        routes.put("book/chapter", this::chapterText);
        routes.put("search/hot", this::hotSearch);
        routes.put("search/quick", this::quickSearch);
        routes.put("search/books", this::searchBooks);
        routes.put("comic/home", this::comicHome);
        routes.put("comic/heat_tags", this::comicHeatTags);
        routes.put("comic/tag_books", this::comicTagBooks);
        routes.put("comic/areas", this::comicAreas);
        routes.put("comic/area_books", this::comicAreaBooks);
        routes.put("book/detail", this::bookDetail);
        routes.put("book/author_works", this::authorWorks);
        routes.put("book/recommend", this::recommend);
        routes.put("comment/list", this::commentList);
        routes.put("comment/like", this::commentLike);
        routes.put("comment/reply", this::commentReply);
        routes.put("comment/report", this::commentReport);
        routes.put("comment/delete", this::commentDelete);
        routes.put("comment/sublist", this::commentSublist);
        routes.put("comment/user_reviews", this::userReviews);
        routes.put("comment/submit", this::commentSubmit);
        routes.put("app/version", this::appVersion);
        routes.put("user/read_time", this::readTime);
        routes.put("store/home", this::storeHome);
        routes.put("circle/topics", this::circleTopics);
        routes.put("circle/posts", this::circlePosts);
        routes.put("circle/post", this::circlePost);
        routes.put("circle/post/like", this::circleLike);
        routes.put("circle/publish", this::circlePublish);
        routes.put("circle/post/delete", this::circleDelete);
        routes.put("circle/report", this::circleReport);
        routes.put("circle/comments", this::circleComments);
        routes.put("circle/replies", this::circleReplies);
        routes.put("circle/comment/like", this::circleCommentLike);
        routes.put("circle/comment", this::circleComment);
        routes.put("circle/comment/delete", this::circleCommentDelete);
        routes.put("reader/correct_tags", r -> data.get("correctTags"));
        routes.put("reader/correction", this::readerCorrection);
        routes.put("reader/reward", this::readerReward);
        routes.put("reader/sources", this::readerSources);
        routes.put("reader/fonts", r -> data.get("fonts"));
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

    /** A book without its chapters and sources, with its chapter count and last chapter. */
    private static JsonObject summary(JsonObject book) {
        JsonObject s = book.deepCopy();
        JsonArray chapters = (JsonArray) s.remove("chapters");
        s.remove("sources");
        s.addProperty("chapterCount", chapters.size());
        s.addProperty("lastChapter", chapters.isEmpty() ? "" : chapters.get(chapters.size() - 1).getAsJsonObject().get("title").getAsString());
        // The app's book status: 1 finished (the data's state 2), 0 serialising.
        s.addProperty("status", s.get("state").getAsInt() == 2 ? 1 : 0);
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

    /** Takes the books (bookIds, comma separated) off the user's shelf; returns how many were on it. */
    private Object shelfDelete(Request r) throws ApiError {
        Map<String, Long> shelf = shelves.computeIfAbsent(r.need("userId"), k -> new HashMap<>());
        int removed = 0;
        for (String id : r.need("bookIds").split(",")) {
            if (shelf.remove(id.trim()) != null) removed++;
        }
        return removed;
    }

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
                for (String key : Arrays.asList("name", "author", "cover", "lastChapter", "chapterCount", "wordCount")) {
                    if (s.has(key)) item.add(key, s.get(key));
                }
                item.add("state", s.get("status")); // the app's book status, as the other answers give it
            }
            item.addProperty("updateTime", entry.getValue());
            out.add(item);
        });
        return out;
    }

    // ---- user

    /** Keeps a feedback: tagId and content are needed; userId, bookId, chapterId and the names are kept if sent. */
    private Object feedback(Request r) throws ApiError {
        String content = r.need("content");
        int tagId = r.integer("tagId", 0);
        boolean known = false;
        for (JsonElement tag : data.getAsJsonArray("feedbackTags")) known |= tag.getAsJsonObject().get("id").getAsInt() == tagId;
        if (!known) throw new ApiError(400, "请选择反馈类型");
        JsonObject item = new JsonObject();
        item.addProperty("id", feedbacks.size() + 1);
        item.addProperty("tagId", tagId);
        item.addProperty("content", content);
        for (String key : Arrays.asList("userId", "bookId", "bookName", "chapterId", "chapterName")) {
            if (r.str(key) != null) item.addProperty(key, r.str(key));
        }
        feedbacks.add(item);
        return feedbacks.size();
    }

    /** The messages of the user (all users get the same ones), newest first, less those deleted, status 1 when read. */
    private Object messages(Request r) {
        int userId = r.integer("userId", 0);
        java.util.Set<Integer> read = readMessages.getOrDefault(userId, java.util.Set.of());
        java.util.Set<Integer> deleted = deletedMessages.getOrDefault(userId, java.util.Set.of());
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            int id = m.get("id").getAsInt();
            if (deleted.contains(id)) continue;
            m.addProperty("status", read.contains(id) ? 1 : 0);
            list.add(m);
        }
        list.sort(Comparator.comparingLong((JsonObject m) -> m.get("time").getAsLong()).reversed());
        return list;
    }

    private Object readMessages(Request r) throws ApiError {
        return markMessages(r, readMessages);
    }

    private Object deleteMessages(Request r) throws ApiError {
        return markMessages(r, deletedMessages);
    }

    /** Adds the ids (comma separated) to the user's set; returns how many were new. */
    private static int markMessages(Request r, Map<Integer, java.util.Set<Integer>> sets) throws ApiError {
        java.util.Set<Integer> set = sets.computeIfAbsent(r.integer("userId", 0), k -> new java.util.HashSet<>());
        int added = 0;
        for (String id : r.need("ids").split(",")) {
            try {
                if (set.add(Integer.parseInt(id.trim()))) added++;
            } catch (NumberFormatException e) {
                throw new ApiError(400, "ids: " + id);
            }
        }
        return added;
    }

    /** The heat tags of a type (1 boys, 2 girls), in the data's order. */
    private Object heatTags(Request r) {
        int type = r.integer("type", 1);
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("heatTags")) {
            if (e.getAsJsonObject().get("type").getAsInt() == type) out.add(e);
        }
        return out;
    }

    // ---- store

    /** "novel" (default) or "comic": the data file's list of that kind. */
    private JsonArray kindList(Request r) throws ApiError {
        String kind = r.str("kind");
        if (kind == null || kind.isEmpty() || kind.equals("novel")) return data.getAsJsonArray("novels");
        if (kind.equals("comic")) return data.getAsJsonArray("comics");
        throw new ApiError(400, "未知类型 " + kind);
    }

    /** A book as the app's SimpleNovelBean. */
    private static JsonObject storeBook(JsonObject book) {
        JsonObject s = summary(book);
        JsonObject b = new JsonObject();
        b.addProperty("bookId", s.get("id").getAsLong());
        b.add("title", s.get("name"));
        b.add("cover", s.get("cover"));
        b.add("score", s.get("score"));
        b.add("intro", s.get("intro"));
        b.add("author", s.get("author"));
        b.add("category", s.get("category"));
        b.add("status", s.get("status"));
        b.addProperty("wordCount", s.has("wordCount") ? s.get("wordCount").getAsInt() : 0);
        b.add("latestChapter", s.get("lastChapter"));
        return b;
    }

    /** The category id of a book: its categoryId, else the comic category of its category name. */
    private int categoryIdOf(JsonObject book) {
        if (book.has("categoryId")) return book.get("categoryId").getAsInt();
        for (JsonElement e : data.getAsJsonArray("comicCategories")) {
            if (e.getAsJsonObject().get("name").getAsString().equals(book.get("category").getAsString())) {
                return e.getAsJsonObject().get("id").getAsInt();
            }
        }
        return 0;
    }

    private String tagName(int tagId) throws ApiError {
        for (JsonElement e : data.getAsJsonArray("tags")) {
            if (e.getAsJsonObject().get("id").getAsInt() == tagId) return e.getAsJsonObject().get("name").getAsString();
        }
        throw new ApiError(404, "标签不存在");
    }

    private static boolean hasTag(JsonObject book, String tag) {
        for (JsonElement t : book.getAsJsonArray("tags")) if (t.getAsString().equals(tag)) return true;
        return false;
    }

    private static double num(JsonObject book, String field) {
        return book.has(field) ? book.get(field).getAsDouble() : 0;
    }

    /**
     * Filters by gender (0 = both), categoryId, tagId; the order hot (read count), score, words, update (update
     * time), new (new books, latest first), finished / serial (that state, by read count); no order keeps the
     * data's order.
     */
    private Object storeBooks(Request r) throws ApiError {
        int gender = r.integer("gender", 0), categoryId = r.integer("categoryId", 0), tagId = r.integer("tagId", 0);
        String tag = tagId != 0 ? tagName(tagId) : null;
        String order = r.str("order");
        if (order != null && order.isEmpty()) order = null;
        int state = "finished".equals(order) ? 2 : "serial".equals(order) ? 1 : 0;
        String field = order == null ? null : switch (order) {
            case "hot", "finished", "serial" -> "readNum";
            case "score" -> "score";
            case "words" -> "wordCount";
            case "update", "new" -> "updateTime";
            default -> throw new ApiError(400, "未知排序 " + order);
        };
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : kindList(r)) {
            JsonObject b = e.getAsJsonObject();
            if (gender != 0 && b.get("gender").getAsInt() != gender) continue;
            if (categoryId != 0 && categoryIdOf(b) != categoryId) continue;
            if (tag != null && !hasTag(b, tag)) continue;
            if (state != 0 && b.get("state").getAsInt() != state) continue;
            if ("new".equals(order) && !b.get("isNew").getAsBoolean()) continue;
            list.add(b);
        }
        if (field != null) list.sort(Comparator.comparingDouble((JsonObject b) -> num(b, field)).reversed());
        return page(list, r, AppServer::storeBook);
    }

    /** The categories of the kind and gender (0 = both), each with the cover of its most read book. */
    private Object storeTags(Request r) throws ApiError {
        boolean comic = "comic".equals(r.str("kind"));
        return categories(comic ? "comicCategories" : "categories", kindList(r), r.integer("gender", 0));
    }

    private JsonArray categories(String key, JsonArray books, int gender) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(key)) {
            JsonObject c = e.getAsJsonObject();
            if (gender != 0 && c.get("gender").getAsInt() != gender) continue;
            JsonObject tag = new JsonObject();
            tag.add("id", c.get("id"));
            tag.add("name", c.get("name"));
            tag.add("gender", c.get("gender"));
            tag.addProperty("kind", key.equals("comicCategories") ? "comic" : "novel");
            JsonObject top = null;
            for (JsonElement b : books) {
                JsonObject book = b.getAsJsonObject();
                if (categoryIdOf(book) == c.get("id").getAsInt() && (top == null || num(book, "readNum") > num(top, "readNum"))) top = book;
            }
            tag.addProperty("cover", top != null ? top.get("cover").getAsString() : baseUrl + "/static/img/bdbdbd.png");
            out.add(tag);
        }
        return out;
    }

    /** The finished novels of a gender, a block per category that has some, best score first, at most size each. */
    private Object storeFinal(Request r) throws ApiError {
        int size = Math.max(1, r.integer("size", 6));
        JsonArray out = new JsonArray();
        for (JsonElement t : categories("categories", data.getAsJsonArray("novels"), r.integer("gender", 0))) {
            JsonObject tag = t.getAsJsonObject();
            List<JsonObject> books = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("novels")) {
                JsonObject b = e.getAsJsonObject();
                if (b.get("categoryId").getAsInt() == tag.get("id").getAsInt() && b.get("state").getAsInt() == 2) books.add(b);
            }
            if (books.isEmpty()) continue;
            books.sort(Comparator.comparingDouble((JsonObject b) -> num(b, "score")).reversed());
            if (books.size() > size) tag.add("moreCategory", tag.get("id"));
            JsonArray list = new JsonArray();
            books.stream().limit(size).forEach(b -> list.add(storeBook(b)));
            JsonObject block = new JsonObject();
            block.add("tag", tag);
            block.add("books", list);
            out.add(block);
        }
        return out;
    }

    /** The comic classify page of a gender: categories, the rankings as menus, the tags its comics carry. */
    private Object storeClassify(Request r) {
        int gender = r.integer("gender", 0);
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.add("categoryTags", categories("comicCategories", data.getAsJsonArray("comics"), gender));
        JsonArray menus = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("comicRankings")) {
            JsonObject ranking = e.getAsJsonObject();
            if (gender != 0 && ranking.get("gender").getAsInt() != gender) continue;
            JsonObject menu = new JsonObject();
            menu.add("id", ranking.get("id"));
            menu.add("name", ranking.get("name"));
            menus.add(menu);
        }
        out.add("rankingMenus", menus);
        JsonArray tags = new JsonArray();
        for (JsonElement t : data.getAsJsonArray("tags")) {
            String name = t.getAsJsonObject().get("name").getAsString();
            for (JsonElement e : data.getAsJsonArray("comics")) {
                JsonObject b = e.getAsJsonObject();
                if ((gender == 0 || b.get("gender").getAsInt() == gender) && hasTag(b, name)) {
                    tags.add(t);
                    break;
                }
            }
        }
        out.add("bookTags", tags);
        return out;
    }

    /** A ranking (id and gender) of the kind's rankings, its books in order, paged. */
    private Object storeRanking(Request r) throws ApiError {
        String id = r.need("id");
        int gender = r.integer("gender", 1);
        String key = "comic".equals(r.str("kind")) ? "comicRankings" : "rankings";
        for (JsonElement e : data.getAsJsonArray(key)) {
            JsonObject ranking = e.getAsJsonObject();
            if (ranking.get("id").getAsString().equals(id) && ranking.get("gender").getAsInt() == gender) {
                return page(books(ranking.getAsJsonArray("books")), r, AppServer::storeBook);
            }
        }
        throw new ApiError(404, "榜单不存在");
    }

    private List<JsonObject> books(JsonArray ids) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject book = findBook(id.getAsString());
            if (book != null) list.add(book);
        }
        return list;
    }

    /** A column's books in order, paged. */
    private Object storeColumn(Request r) throws ApiError {
        String key = r.need("key");
        for (JsonElement e : data.getAsJsonArray("columns")) {
            if (e.getAsJsonObject().get("key").getAsString().equals(key)) {
                return page(books(e.getAsJsonObject().getAsJsonArray("books")), r, AppServer::storeBook);
            }
        }
        throw new ApiError(404, "栏目不存在");
    }

    /** The comics of the theme at position (from 0), paged. */
    private Object storeTheme(Request r) throws ApiError {
        JsonArray themes = data.getAsJsonArray("themes");
        int position = r.integer("position", -1);
        if (position < 0 || position >= themes.size()) throw new ApiError(404, "专题不存在");
        return page(books(themes.get(position).getAsJsonObject().getAsJsonArray("books")), r, AppServer::storeBook);
    }

    /** The comics of a gender (0 = both), the last updated first, paged. */
    private Object storeUpdates(Request r) {
        int gender = r.integer("gender", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("comics")) {
            JsonObject b = e.getAsJsonObject();
            if (gender == 0 || b.get("gender").getAsInt() == gender) list.add(b);
        }
        list.sort(Comparator.comparingDouble((JsonObject b) -> num(b, "updateTime")).reversed());
        return page(list, r, AppServer::storeBook);
    }

    // ---- chapters

    /** The chapters of a book, or of its source (the source parameter names a source id). */
    private JsonArray chaptersOf(Request r) throws ApiError {
        JsonObject book = findBook(r.need("bookId"));
        if (book == null) throw new ApiError(404, "书籍不存在");
        String source = r.str("source");
        if (source == null || source.isEmpty() || !book.has("sources")) return book.getAsJsonArray("chapters");
        for (JsonElement e : book.getAsJsonArray("sources")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(source)) return e.getAsJsonObject().getAsJsonArray("chapters");
        }
        return book.getAsJsonArray("chapters");
    }

    /** The chapter list (BookChapterBean: id, title, bookId, chapterIndex, updateTime in seconds, images). */
    private Object chapterList(Request r) throws ApiError {
        JsonArray chapters = chaptersOf(r);
        JsonArray out = new JsonArray();
        for (int i = 0; i < chapters.size(); i++) {
            JsonObject c = chapters.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("id", c.get("id").getAsString());
            item.addProperty("chapterId", c.get("id").getAsString());
            item.add("title", c.get("title"));
            item.addProperty("bookId", r.str("bookId"));
            item.addProperty("chapterIndex", i);
            item.addProperty("updateTime", c.get("updateTime").getAsLong() / 1000);
            if (c.has("images")) {
                item.add("images", c.get("images"));
                // Each page also at half its size, shown until its origin is asked for.
                JsonArray thumbnails = new JsonArray();
                for (JsonElement image : c.getAsJsonArray("images")) thumbnails.add(halfSize(image.getAsString()));
                item.add("thumbnails", thumbnails);
            }
            out.add(item);
        }
        return out;
    }

    /** An image address of this server's (?w=&h=) at half its width and height. */
    private static String halfSize(String url) {
        Matcher m = Pattern.compile("\\b([wh])=(\\d+)").matcher(url);
        StringBuilder out = new StringBuilder();
        while (m.find()) m.appendReplacement(out, m.group(1) + "=" + Integer.parseInt(m.group(2)) / 2);
        return m.appendTail(out).toString();
    }

    /** One chapter's text (a comic chapter: its images). */
    private Object chapterText(Request r) throws ApiError {
        String chapterId = r.need("chapterId");
        for (JsonElement e : chaptersOf(r)) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("id").getAsString().equals(chapterId)) {
                JsonObject out = new JsonObject();
                out.addProperty("bookId", r.str("bookId"));
                out.addProperty("chapterId", chapterId);
                out.add("title", c.get("title"));
                out.addProperty("content", c.has("content") ? c.get("content").getAsString() : "");
                if (c.has("images")) out.add("images", c.get("images"));
                return out;
            }
        }
        throw new ApiError(404, "章节不存在");
    }

    // ---- search

    /** Novels and comics, or comics only when kind is "comic". */
    private List<JsonObject> searchable(Request r) {
        List<JsonObject> books = new ArrayList<>();
        for (String kind : "comic".equals(r.str("kind")) ? List.of("comics") : List.of("novels", "comics")) {
            for (JsonElement e : data.getAsJsonArray(kind)) books.add(e.getAsJsonObject());
        }
        return books;
    }

    /** The ten most read books, most read first. */
    private Object hotSearch(Request r) {
        List<JsonObject> books = searchable(r);
        books.sort(Comparator.comparingLong((JsonObject b) -> b.get("readNum").getAsLong()).reversed());
        JsonArray out = new JsonArray();
        for (JsonObject b : books.subList(0, Math.min(10, books.size()))) {
            JsonObject item = new JsonObject();
            item.addProperty("name", b.get("name").getAsString());
            item.addProperty("bookId", b.get("id").getAsString());
            out.add(item);
        }
        return out;
    }

    /**
     * Suggestions for a keyword, one per text shown: an author (type 0 whole name, 1 part of it), a lead character
     * (2), a book name (3 whole, 4 part). Sorted by type, then paged.
     */
    private Object quickSearch(Request r) throws ApiError {
        String k = r.need("keyword").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> list = new ArrayList<>();
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (JsonObject b : searchable(r)) {
            String author = b.get("author").getAsString(), name = b.get("name").getAsString();
            String role = b.has("protagonist") ? b.get("protagonist").getAsString() : "";
            String a = author.toLowerCase(Locale.ROOT), n = name.toLowerCase(Locale.ROOT), p = role.toLowerCase(Locale.ROOT);
            if (a.contains(k) && seen.add("author:" + author)) list.add(searchItem(b, a.equals(k) ? 0 : 1));
            if (!p.isEmpty() && p.contains(k) && seen.add("role:" + role)) list.add(searchItem(b, 2));
            if (n.contains(k)) list.add(searchItem(b, n.equals(k) ? 3 : 4));
        }
        list.sort(Comparator.comparingInt((JsonObject o) -> o.get("type").getAsInt()));
        return page(list, r, Function.identity());
    }

    /**
     * The books whose name or author holds the keyword, or whose lead character does (so a suggested character finds
     * its book); whole-word matches of name or author first, then the most read.
     */
    private Object searchBooks(Request r) throws ApiError {
        String k = r.need("keyword").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : searchable(r)) {
            String a = b.get("author").getAsString().toLowerCase(Locale.ROOT), n = b.get("name").getAsString().toLowerCase(Locale.ROOT);
            String p = b.has("protagonist") ? b.get("protagonist").getAsString().toLowerCase(Locale.ROOT) : "";
            if (a.contains(k) || n.contains(k) || (!p.isEmpty() && p.contains(k))) list.add(b);
        }
        list.sort(Comparator.comparingInt((JsonObject b) -> b.get("name").getAsString().equalsIgnoreCase(k)
                || b.get("author").getAsString().equalsIgnoreCase(k) ? 0 : 1)
                .thenComparing(Comparator.comparingLong((JsonObject b) -> b.get("readNum").getAsLong()).reversed()));
        return page(list, r, b -> searchItem(b, 4));
    }

    /** A book as search lists it; status 1 is finished (the data's state 2), 0 still serialising. */
    private static JsonObject searchItem(JsonObject book, int type) {
        JsonObject s = summary(book);
        JsonObject item = new JsonObject();
        item.addProperty("id", s.get("id").getAsString());
        item.addProperty("bookId", s.get("id").getAsString());
        item.add("name", s.get("name"));
        item.add("bookName", s.get("name"));
        item.add("author", s.get("author"));
        item.add("authorName", s.get("author"));
        if (s.has("protagonist")) {
            item.add("protagonist", s.get("protagonist"));
            item.add("roleName", s.get("protagonist"));
        }
        item.add("score", s.get("score"));
        item.add("status", s.get("status"));
        item.add("lastChapter", s.get("lastChapter"));
        item.add("cover", s.get("cover"));
        item.add("category", s.get("category"));
        item.add("count", s.get("readNum"));
        JsonArray tags = s.getAsJsonArray("tags");
        item.add("label", tags != null && !tags.isEmpty() ? tags.get(0) : s.get("category"));
        item.addProperty("type", type);
        return item;
    }

    // ---- comic store

    /** The comics of a gender (0 = both), in the data's order. */
    private List<JsonObject> comicsOf(int gender) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("comics")) {
            JsonObject b = e.getAsJsonObject();
            if (gender == 0 || b.get("gender").getAsInt() == gender) list.add(b);
        }
        return list;
    }

    /** The first n of the comics by field, highest first, as SimpleNovelBeans. */
    private static JsonArray top(List<JsonObject> comics, String field, int n) {
        List<JsonObject> sorted = new ArrayList<>(comics);
        sorted.sort(Comparator.comparingDouble((JsonObject b) -> num(b, field)).reversed());
        JsonArray out = new JsonArray();
        sorted.stream().limit(n).forEach(b -> out.add(storeBook(b)));
        return out;
    }

    /**
     * The comic home of a gender: the three most read comics as the featured list, then the sections (index,
     * title, list): the most read and the best scored comics, at most size each.
     */
    private Object comicHome(Request r) {
        int size = Math.max(1, r.integer("size", 6));
        List<JsonObject> comics = comicsOf(r.integer("gender", 0));
        JsonObject out = new JsonObject();
        out.add("list", top(comics, "readNum", 3));
        String[][] sections = {{"人气推荐", "readNum"}, {"好评如潮", "score"}};
        JsonArray list = new JsonArray();
        for (int i = 0; i < sections.length; i++) {
            JsonObject section = new JsonObject();
            section.addProperty("index", i);
            section.addProperty("title", sections[i][0]);
            section.add("list", top(comics, sections[i][1], size));
            list.add(section);
        }
        out.add("sections", list);
        return out;
    }

    /** The themes that hold comics of the gender, each {id: its position in themes (store/theme), name}. */
    private Object comicHeatTags(Request r) {
        int gender = r.integer("gender", 0);
        JsonArray themes = data.getAsJsonArray("themes"), out = new JsonArray();
        for (int i = 0; i < themes.size(); i++) {
            JsonObject theme = themes.get(i).getAsJsonObject();
            for (JsonObject b : books(theme.getAsJsonArray("books"))) {
                if (gender == 0 || b.get("gender").getAsInt() == gender) {
                    JsonObject tag = new JsonObject();
                    tag.addProperty("id", i);
                    tag.add("name", theme.get("name"));
                    out.add(tag);
                    break;
                }
            }
        }
        return out;
    }

    /** For each tag of ids (comma-separated), {tag, books}: the first size comics of the gender with it, most read first; a tag no comic carries is left out. */
    private Object comicTagBooks(Request r) throws ApiError {
        int gender = r.integer("gender", 0), size = Math.max(1, r.integer("size", 3));
        JsonArray out = new JsonArray();
        for (String id : r.need("ids").split(",")) {
            int tagId;
            try {
                tagId = Integer.parseInt(id.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(400, "标签不对 " + id);
            }
            String name = tagName(tagId);
            List<JsonObject> comics = new ArrayList<>();
            for (JsonObject b : comicsOf(gender)) if (hasTag(b, name)) comics.add(b);
            if (comics.isEmpty()) continue;
            JsonObject tag = new JsonObject();
            tag.addProperty("id", tagId);
            tag.addProperty("name", name);
            JsonObject block = new JsonObject();
            block.add("tag", tag);
            block.add("books", top(comics, "readNum", size));
            out.add(block);
        }
        return out;
    }

    /** The areas (comicAreas) that hold comics of the gender, each {id, name}. */
    private Object comicAreas(Request r) {
        int gender = r.integer("gender", 0);
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("comicAreas")) {
            JsonObject area = e.getAsJsonObject();
            for (JsonObject b : books(area.getAsJsonArray("books"))) {
                if (gender == 0 || b.get("gender").getAsInt() == gender) {
                    JsonObject tag = new JsonObject();
                    tag.add("id", area.get("id"));
                    tag.add("name", area.get("name"));
                    out.add(tag);
                    break;
                }
            }
        }
        return out;
    }

    /** The comics of an area (areaId) and a gender (0 = both), most read first, paged. */
    private Object comicAreaBooks(Request r) throws ApiError {
        int areaId = r.integer("areaId", 0), gender = r.integer("gender", 0);
        for (JsonElement e : data.getAsJsonArray("comicAreas")) {
            JsonObject area = e.getAsJsonObject();
            if (area.get("id").getAsInt() != areaId) continue;
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject b : books(area.getAsJsonArray("books"))) {
                if (gender == 0 || b.get("gender").getAsInt() == gender) list.add(b);
            }
            list.sort(Comparator.comparingDouble((JsonObject b) -> num(b, "readNum")).reversed());
            return page(list, r, AppServer::storeBook);
        }
        throw new ApiError(404, "地区不存在");
    }

    // ---- detail

    /** A book with its rating, the comment count and, for userId, the user's own review. Chapters come from the chapter path. */
    private Object bookDetail(Request r) throws ApiError {
        JsonObject book = findBook(r.need("bookId"));
        if (book == null) throw new ApiError(404, "书籍不存在");
        JsonObject s = summary(book);
        JsonObject d = new JsonObject();
        d.add("id", s.get("id"));
        d.add("title", s.get("name"));
        for (String key : Arrays.asList("cover", "author", "category", "intro", "wordCount", "score", "tags", "readNum", "lastChapter", "chapterCount")) {
            if (s.has(key)) d.add(key, s.get(key));
        }
        d.add("status", s.get("status"));
        d.addProperty("starMark", Math.round(s.get("score").getAsFloat() * 5) / 10f);
        d.add("popularity", s.get("readNum"));
        d.addProperty("updateTime", s.get("updateTime").getAsLong() / 1000);
        d.add("updateCount", s.get("chapterCount"));
        // A book still serialising shows its last update; the chapters follow from book/chapters when it has any.
        d.addProperty("showtime", s.get("status").getAsInt() == 0);
        d.addProperty("chapterLoading", s.get("chapterCount").getAsInt() > 0);
        String bookId = s.get("id").getAsString();
        d.addProperty("comment", bookComments(bookId).size());
        int userId = r.integer("userId", 0);
        for (JsonObject c : bookComments(bookId)) {
            if (c.get("userId").getAsInt() == userId) {
                d.addProperty("comment_user_has", 1);
                d.add("comment_rank", c.get("score"));
                d.add("comment_addtime", c.get("createTime"));
                d.add("comment_content", c.get("content"));
            }
        }
        return d;
    }

    /** The author's books (all of them; the app leaves out the one it shows). */
    private Object authorWorks(Request r) throws ApiError {
        String author = r.need("author");
        JsonArray out = new JsonArray();
        for (String kind : Arrays.asList("novels", "comics")) {
            for (JsonElement e : data.getAsJsonArray(kind)) {
                if (e.getAsJsonObject().get("author").getAsString().equals(author)) out.add(simpleNovel(e.getAsJsonObject()));
            }
        }
        return out;
    }

    /** Books of the same kind and gender as bookId, not itself, the most read first; size of them. */
    private Object recommend(Request r) throws ApiError {
        String bookId = r.need("bookId");
        JsonObject book = findBook(bookId);
        if (book == null) throw new ApiError(404, "书籍不存在");
        String kind = data.getAsJsonArray("comics").contains(book) ? "comics" : "novels";
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(kind)) {
            JsonObject n = e.getAsJsonObject();
            if (!n.get("id").getAsString().equals(bookId) && n.get("gender").getAsInt() == book.get("gender").getAsInt()) list.add(n);
        }
        for (JsonElement e : data.getAsJsonArray(kind)) {
            JsonObject n = e.getAsJsonObject();
            if (!n.get("id").getAsString().equals(bookId) && !list.contains(n)) list.add(n);
        }
        list.sort(Comparator.comparingInt((JsonObject n) -> n.get("gender").getAsInt() == book.get("gender").getAsInt() ? 0 : 1)
                .thenComparing(Comparator.comparingLong((JsonObject n) -> n.get("readNum").getAsLong()).reversed()));
        JsonArray out = new JsonArray();
        list.stream().limit(r.integer("size", 6)).forEach(n -> out.add(simpleNovel(n)));
        return out;
    }

    private static JsonObject simpleNovel(JsonObject book) {
        JsonObject s = summary(book), b = new JsonObject();
        b.add("bookId", s.get("id"));
        b.add("title", s.get("name"));
        for (String key : Arrays.asList("cover", "score", "intro", "author", "category", "wordCount")) if (s.has(key)) b.add(key, s.get(key));
        b.add("status", s.get("status"));
        b.add("latestChapter", s.get("lastChapter"));
        return b;
    }

    private List<JsonObject> bookComments(String bookId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments) if (c.get("bookId").getAsString().equals(bookId)) list.add(c);
        return list;
    }

    private JsonObject findComment(int id) throws ApiError {
        for (JsonObject c : comments) if (c.get("id").getAsInt() == id) return c;
        throw new ApiError(404, "评论不存在");
    }

    private List<JsonObject> repliesOf(int commentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject reply : replies) if (reply.get("commentId").getAsInt() == commentId) list.add(reply);
        return list;
    }

    private JsonObject account(int userId) throws ApiError {
        JsonObject user = accounts.get(userId);
        if (user == null) throw new ApiError(401, "请先登录");
        return user;
    }

    private void author(JsonObject out, int userId) {
        JsonObject user = accounts.get(userId);
        JsonObject info = user == null ? null : user.getAsJsonObject("userInfo");
        out.addProperty("nickname", info == null ? "" : info.get("nickname").getAsString());
        out.addProperty("avatar", info == null ? "" : info.get("avatar").getAsString());
    }

    /** A comment as the app shows it: author, like count and viewer's like state (1 liked, 2 not), reply count, the first two replies. */
    private JsonObject commentView(JsonObject c, int viewer) {
        JsonObject v = c.deepCopy();
        author(v, c.get("userId").getAsInt());
        v.addProperty("headImg", v.get("avatar").getAsString());
        v.add("time", c.get("createTime"));
        v.add("mark", c.get("score"));
        v.add("star", c.get("score"));
        v.addProperty("commentType", 1);
        String key = "c" + c.get("id").getAsInt();
        v.addProperty("likeCount", likes.keySet().stream().filter(k -> k.startsWith(key + ":")).count());
        v.addProperty("likeState", likes.containsKey(key + ":" + viewer) ? 1 : 2);
        List<JsonObject> rs = repliesOf(c.get("id").getAsInt());
        v.addProperty("replyCount", rs.size());
        JsonArray sub = new JsonArray();
        rs.stream().limit(2).forEach(reply -> sub.add(replyView(reply, viewer)));
        v.add("subComments", sub);
        return v;
    }

    private JsonObject replyView(JsonObject reply, int viewer) {
        JsonObject v = reply.deepCopy();
        author(v, reply.get("userId").getAsInt());
        String key = "r" + reply.get("id").getAsInt();
        v.addProperty("likeCount", likes.keySet().stream().filter(k -> k.startsWith(key + ":")).count());
        v.addProperty("likeState", likes.containsKey(key + ":" + viewer) ? 1 : 0);
        int parentId = reply.get("parentId").getAsInt();
        if (parentId != 0) {
            JsonObject parent = new JsonObject();
            parent.addProperty("id", parentId);
            for (JsonObject p : replies) {
                if (p.get("id").getAsInt() == parentId) {
                    parent.add("content", p.get("content"));
                    parent.add("status", p.get("status"));
                    parent.add("userId", p.get("userId"));
                    author(parent, p.get("userId").getAsInt());
                }
            }
            if (!parent.has("content")) parent.addProperty("status", 0);
            v.add("parent", parent);
        }
        return v;
    }

    /** A book's comments, sort hot (most liked, then newest) or new (newest), paged; the viewer's own ones in any state, others' approved only. */
    private Object commentList(Request r) throws ApiError {
        String bookId = r.need("bookId");
        int viewer = r.integer("userId", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : bookComments(bookId)) {
            if (c.get("status").getAsInt() == 1 || c.get("userId").getAsInt() == viewer) list.add(commentView(c, viewer));
        }
        Comparator<JsonObject> newest = Comparator.comparingLong((JsonObject c) -> c.get("createTime").getAsLong()).reversed();
        list.sort("hot".equals(r.str("sort"))
                ? Comparator.comparingLong((JsonObject c) -> c.get("likeCount").getAsLong()).reversed().thenComparing(newest)
                : newest);
        return page(list, r, c -> c);
    }

    /** Likes (flag 1) or unlikes (flag 2) a comment, or a reply when replyId is given; returns the new count. */
    private Object commentLike(Request r) throws ApiError {
        int userId = account(Integer.parseInt(r.need("userId"))).get("id").getAsInt();
        String key = r.str("replyId") != null ? "r" + r.need("replyId") : "c" + findComment(Integer.parseInt(r.need("commentId"))).get("id").getAsInt();
        if (r.integer("flag", 1) == 1) likes.put(key + ":" + userId, 1);
        else likes.remove(key + ":" + userId);
        return likes.keySet().stream().filter(k -> k.startsWith(key + ":")).count();
    }

    /** Replies to a comment, or to one of its replies (parentId). */
    private Object commentReply(Request r) throws ApiError {
        int userId = account(Integer.parseInt(r.need("userId"))).get("id").getAsInt();
        JsonObject comment = findComment(Integer.parseInt(r.need("commentId")));
        String content = r.need("content");
        JsonObject reply = new JsonObject();
        reply.addProperty("id", replies.stream().mapToInt(x -> x.get("id").getAsInt()).max().orElse(0) + 1);
        reply.add("commentId", comment.get("id"));
        reply.addProperty("userId", userId);
        reply.addProperty("parentId", r.integer("parentId", 0));
        reply.addProperty("content", content);
        reply.addProperty("status", 1);
        reply.addProperty("time", System.currentTimeMillis() / 1000);
        replies.add(reply);
        return replyView(reply, userId);
    }

    /** Reports a comment or reply: the menu's type and the reported text are kept. */
    private Object commentReport(Request r) throws ApiError {
        JsonObject report = new JsonObject();
        report.addProperty("id", Integer.parseInt(r.need("id")));
        report.addProperty("type", r.integer("type", 0));
        report.addProperty("content", r.str("content"));
        report.addProperty("userId", account(Integer.parseInt(r.need("userId"))).get("id").getAsInt());
        reports.add(report);
        return reports.size();
    }

    /** Deletes the user's own comment (with its replies) or own reply (replyId). */
    private Object commentDelete(Request r) throws ApiError {
        int userId = account(Integer.parseInt(r.need("userId"))).get("id").getAsInt();
        if (r.str("replyId") != null) {
            int replyId = Integer.parseInt(r.need("replyId"));
            JsonObject reply = replies.stream().filter(x -> x.get("id").getAsInt() == replyId).findFirst().orElseThrow(() -> new ApiError(404, "回复不存在"));
            if (reply.get("userId").getAsInt() != userId) throw new ApiError(403, "只能删除自己的回复");
            replies.remove(reply);
            return true;
        }
        JsonObject comment = findComment(Integer.parseInt(r.need("commentId")));
        if (comment.get("userId").getAsInt() != userId) throw new ApiError(403, "只能删除自己的评论");
        comments.remove(comment);
        replies.removeIf(x -> x.get("commentId").getAsInt() == comment.get("id").getAsInt());
        return true;
    }

    /** A comment and a page of its replies, oldest first. */
    private Object commentSublist(Request r) throws ApiError {
        int viewer = r.integer("userId", 0);
        JsonObject comment = findComment(Integer.parseInt(r.need("commentId")));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject reply : repliesOf(comment.get("id").getAsInt())) list.add(replyView(reply, viewer));
        JsonObject result = page(list, r, x -> x);
        result.add("comment", commentView(comment, viewer));
        return result;
    }

    /** A user's reviews with their review state and their books, newest first; the user's nickname and avatar. */
    private Object userReviews(Request r) throws ApiError {
        int userId = Integer.parseInt(r.need("userId")), viewer = r.integer("viewerId", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments) {
            if (c.get("userId").getAsInt() != userId) continue;
            JsonObject view = commentView(c, viewer), item = new JsonObject();
            for (String key : Arrays.asList("id", "status", "content", "createTime", "replyCount", "likeCount", "score", "reason")) if (view.has(key)) item.add(key, view.get(key));
            item.addProperty("isLike", view.get("likeState").getAsInt() == 1 ? 1 : 0);
            JsonObject book = findBook(c.get("bookId").getAsString());
            item.addProperty("novelId", book == null ? 0 : book.get("id").getAsLong());
            if (book != null) {
                item.add("bookName", book.get("name"));
                item.add("author", book.get("author"));
                item.add("cover", book.get("cover"));
                item.addProperty("bookStatus", 1);
            }
            list.add(item);
        }
        list.sort(Comparator.comparingLong((JsonObject c) -> c.get("createTime").getAsLong()).reversed());
        JsonObject result = page(list, r, x -> x);
        author(result, userId);
        return result;
    }

    /** Rates a book (score 0-5) with a review text; a user's second rating of the book replaces the first. */
    private Object commentSubmit(Request r) throws ApiError {
        int userId = account(Integer.parseInt(r.need("userId"))).get("id").getAsInt();
        String bookId = r.need("bookId");
        if (findBook(bookId) == null) throw new ApiError(404, "书籍不存在");
        float score = Float.parseFloat(r.need("score"));
        if (score <= 0 || score > 5) throw new ApiError(400, "请选择评分");
        String content = r.str("content") == null ? "" : r.str("content").trim();
        if (content.length() > 500) throw new ApiError(400, "点评不能超过500字");
        JsonObject comment = bookComments(bookId).stream().filter(c -> c.get("userId").getAsInt() == userId).findFirst().orElse(null);
        if (comment == null) {
            comment = new JsonObject();
            comment.addProperty("id", comments.stream().mapToInt(x -> x.get("id").getAsInt()).max().orElse(0) + 1);
            comment.addProperty("bookId", Long.parseLong(bookId));
            comment.addProperty("userId", userId);
            comments.add(comment);
        }
        comment.addProperty("score", score);
        comment.addProperty("content", content);
        comment.addProperty("status", 1);
        long now = System.currentTimeMillis() / 1000;
        comment.addProperty("createTime", now);
        comment.addProperty("updateTime", now);
        return commentView(comment, userId);
    }

    // ---- main

    /** Per user id: the seconds read on each day (yyyyMMdd), seeded from the data file's "readTimes" on first use. */
    private Map<Integer, Map<Integer, Long>> readTimes;

    /**
     * The data file's "appVersion" judged against the app's versionName: isUpdate when it is newer, isForce when
     * the app's is below minVersionName.
     */
    private Object appVersion(Request r) throws ApiError {
        String current = r.need("versionName");
        JsonObject latest = data.getAsJsonObject("appVersion");
        JsonObject answer = new JsonObject();
        answer.addProperty("type", latest.get("type").getAsInt());
        answer.addProperty("isUpdate", compareVersions(latest.get("versionName").getAsString(), current) > 0);
        answer.addProperty("isForce", compareVersions(current, latest.get("minVersionName").getAsString()) < 0);
        answer.addProperty("versionName", latest.get("versionName").getAsString());
        answer.addProperty("content", latest.get("content").getAsString());
        answer.addProperty("downloadUrl", latest.get("downloadUrl").getAsString());
        return answer;
    }

    /** Compares dotted versions number by number ("1.10" > "1.9"; a missing part counts as 0). */
    private static int compareVersions(String a, String b) throws ApiError {
        String[] x = a.trim().split("\\."), y = b.trim().split("\\.");
        try {
            for (int i = 0; i < Math.max(x.length, y.length); i++) {
                int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
                if (p != q) return Integer.compare(p, q);
            }
        } catch (NumberFormatException e) {
            throw new ApiError(400, "versionName: " + a + " / " + b);
        }
        return 0;
    }

    /**
     * Keeps the seconds the device read on a day (the larger of what it sent for that day, as it sends its day's
     * running total); answers that day's seconds and the sum over all days.
     */
    private Object readTime(Request r) throws ApiError {
        int userId = r.integer("userId", 0), day = r.integer("day", 0);
        if (!accounts.containsKey(userId)) throw new ApiError(1003, "用户不存在");
        if (day <= 0) throw new ApiError(400, "缺少参数 day");
        long seconds = Math.max(0, Long.parseLong(r.need("seconds")));
        Map<Integer, Long> days = readDays(userId);
        days.merge(day, seconds, Math::max);
        JsonObject answer = new JsonObject();
        answer.addProperty("bookConsume", days.get(day));
        answer.addProperty("totalConsume", days.values().stream().mapToLong(Long::longValue).sum());
        return answer;
    }

    /** The user's seconds read per day, the data file's "readTimes" seeding them on first use. */
    private Map<Integer, Long> readDays(int userId) {
        if (readTimes == null) {
            readTimes = new HashMap<>();
            for (JsonElement e : data.getAsJsonArray("readTimes")) {
                JsonObject seed = e.getAsJsonObject();
                readTimes.computeIfAbsent(seed.get("userId").getAsInt(), k -> new HashMap<>())
                        .put(seed.get("day").getAsInt(), seed.get("seconds").getAsLong());
            }
        }
        return readTimes.computeIfAbsent(userId, k -> new HashMap<>());
    }

    /** The apk that "appVersion" names: a zip with a manifest entry and 64 KB of payload. */
    private void apk(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/static/apk/".length());
        String url = data.getAsJsonObject("appVersion").get("downloadUrl").getAsString();
        if (name.isEmpty() || !url.endsWith("/static/apk/" + name)) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("AndroidManifest.xml"));
            String version = data.getAsJsonObject("appVersion").get("versionName").getAsString();
            zip.write(("<manifest package=\"com.lanlatra.novel\" android:versionName=\"" + version + "\" />")
                    .getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new java.util.zip.ZipEntry("assets/payload.bin"));
            byte[] payload = new byte[64 * 1024];
            new java.util.Random(version.hashCode()).nextBytes(payload);
            zip.write(payload);
        }
        send(exchange, 200, "application/vnd.android.package-archive", bytes.toByteArray());
    }

    // ---- bookstore

    /**
     * The novel store page of a gender (1 boys, 2 girls): its banners, and for each row (recommend, new, finished,
     * heat) the books of the column the page names for it.
     */
    private Object storeHome(Request r) throws ApiError {
        int gender = r.integer("gender", 1);
        for (JsonElement e : data.getAsJsonArray("bookstoreHomes")) {
            JsonObject home = e.getAsJsonObject();
            if (home.get("gender").getAsInt() != gender) continue;
            JsonObject out = new JsonObject();
            out.add("banners", home.get("banners"));
            out.add("recommendsNovel", columnBooks(home.get("recommend").getAsString()));
            out.add("newNovel", columnBooks(home.get("new").getAsString()));
            out.add("classicNovel", columnBooks(home.get("classic").getAsString()));
            out.add("heatNovel", columnBooks(home.get("heat").getAsString()));
            return out;
        }
        throw new ApiError(404, "书城页不存在");
    }

    private JsonArray columnBooks(String key) throws ApiError {
        for (JsonElement e : data.getAsJsonArray("columns")) {
            if (e.getAsJsonObject().get("key").getAsString().equals(key)) {
                JsonArray out = new JsonArray();
                for (JsonObject book : books(e.getAsJsonObject().getAsJsonArray("books"))) out.add(storeBook(book));
                return out;
            }
        }
        throw new ApiError(404, "栏目不存在");
    }

    // ---- circle

    /** Posts, comments and replies (from the data file, then what the app posts), likes and reports, kept in memory. */
    private List<JsonObject> circlePostList, circleCommentList, circleReplyList;
    private final Map<String, java.util.Set<Integer>> circleLikes = new HashMap<>();
    private final List<JsonObject> circleReports = new ArrayList<>();
    private static final int INLINE_REPLIES = 2;

    private void circleData() {
        if (circlePostList != null) return;
        circlePostList = new ArrayList<>();
        circleCommentList = new ArrayList<>();
        circleReplyList = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("posts")) circlePostList.add(e.getAsJsonObject().deepCopy());
        if (data.has("circleComments")) for (JsonElement e : data.getAsJsonArray("circleComments")) circleCommentList.add(e.getAsJsonObject().deepCopy());
        if (data.has("circleReplies")) for (JsonElement e : data.getAsJsonArray("circleReplies")) circleReplyList.add(e.getAsJsonObject().deepCopy());
    }

    private synchronized Object circleTopics(Request r) {
        List<JsonObject> topics = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("topics")) topics.add(e.getAsJsonObject());
        Comparator<JsonObject> bySort = Comparator.comparingInt(t -> t.has("sort") ? t.get("sort").getAsInt() : t.get("id").getAsInt());
        topics.sort("desc".equals(r.str("order")) ? bySort.reversed() : bySort);
        JsonArray list = new JsonArray();
        for (JsonObject t : topics) {
            JsonObject topic = new JsonObject();
            topic.add("id", t.get("id"));
            topic.add("name", t.get("name"));
            topic.addProperty("sort", t.has("sort") ? t.get("sort").getAsString() : t.get("id").getAsString());
            topic.addProperty("status", 1);
            list.add(topic);
        }
        JsonObject result = new JsonObject();
        result.add("list", list);
        return result;
    }

    /** type 1: most liked first; else newest first. topicId -1 (or absent): every topic. */
    private synchronized Object circlePosts(Request r) {
        circleData();
        int topicId = r.integer("topicId", -1), userId = r.integer("userId", 0);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : circlePostList) if (topicId == -1 || p.get("topicId").getAsInt() == topicId) list.add(p);
        Comparator<JsonObject> newest = Comparator.comparingLong((JsonObject p) -> p.get("createTime").getAsLong()).reversed();
        list.sort(r.integer("type", 1) == 1
                ? Comparator.comparingInt((JsonObject p) -> likeCount("post", p)).reversed().thenComparing(newest) : newest);
        return page(list, r, p -> postView(p, userId));
    }

    private synchronized Object circlePost(Request r) throws ApiError {
        circleData();
        return postView(findPost(r.integer("id", 0)), r.integer("userId", 0));
    }

    private synchronized Object circleLike(Request r) throws ApiError {
        circleData();
        int userId = needUser(r);
        JsonObject post = findPost(r.integer("id", 0));
        like("post", post, userId, r.integer("likeStatus", 1));
        return postView(post, userId);
    }

    private synchronized Object circlePublish(Request r) throws ApiError {
        circleData();
        int userId = needUser(r);
        String content = r.need("content").trim();
        int topicId = r.integer("topicId", -1), comicId = r.integer("comicId", 0);
        boolean topicFound = false;
        for (JsonElement e : data.getAsJsonArray("topics")) topicFound |= e.getAsJsonObject().get("id").getAsInt() == topicId;
        if (!topicFound) throw new ApiError(2001, "话题不存在");
        if (comicId != 0 && findBook(String.valueOf(comicId)) == null) throw new ApiError(2002, "漫画不存在");
        JsonObject post = new JsonObject();
        post.addProperty("id", circlePostList.stream().mapToInt(p -> p.get("id").getAsInt()).max().orElse(0) + 1);
        post.addProperty("topicId", topicId);
        post.addProperty("userId", userId);
        post.addProperty("content", content);
        post.addProperty("comicId", comicId);
        post.addProperty("likeCount", 0);
        post.addProperty("createTime", System.currentTimeMillis());
        circlePostList.add(post);
        return postView(post, userId);
    }

    private synchronized Object circleDelete(Request r) throws ApiError {
        circleData();
        int userId = needUser(r);
        JsonObject post = findPost(r.integer("id", 0));
        if (post.get("userId").getAsInt() != userId) throw new ApiError(2003, "只能删除自己的内容");
        circlePostList.remove(post);
        return null;
    }

    private synchronized Object circleReport(Request r) throws ApiError {
        JsonObject report = new JsonObject();
        report.addProperty("kind", r.need("kind"));
        report.addProperty("id", Integer.parseInt(r.need("id")));
        report.addProperty("reasonId", Integer.parseInt(r.need("reasonId")));
        report.addProperty("userId", needUser(r));
        circleReports.add(report);
        return null;
    }

    /** A post's comments, oldest first, each with its first replies inline. */
    private synchronized Object circleComments(Request r) throws ApiError {
        circleData();
        int postId = r.integer("postId", 0), userId = r.integer("userId", 0);
        findPost(postId);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : circleCommentList) if (c.get("postId").getAsInt() == postId) list.add(c);
        return page(list, r, c -> {
            JsonObject view = commentView("comment", c, userId);
            List<JsonObject> own = circleRepliesOf(c.get("id").getAsInt());
            JsonArray inline = new JsonArray();
            for (int i = 0; i < Math.min(INLINE_REPLIES, own.size()); i++) inline.add(commentView("reply", own.get(i), userId));
            view.add("replies", inline);
            view.addProperty("replyCount", own.size());
            view.add("cartoon", cartoon(c.has("comicId") ? c.get("comicId").getAsInt() : 0));
            return view;
        });
    }

    private synchronized Object circleReplies(Request r) {
        circleData();
        int userId = r.integer("userId", 0);
        return page(circleRepliesOf(r.integer("commentId", 0)), r, c -> commentView("reply", c, userId));
    }

    private synchronized Object circleCommentLike(Request r) throws ApiError {
        circleData();
        String kind = r.need("kind");
        like(kind, findComment(kind, r.integer("id", 0)), needUser(r), r.integer("likeStatus", 1));
        return null;
    }

    /** A comment on the post (commentId 0) or a reply under commentId, answering replyToId (0: the comment). */
    private synchronized Object circleComment(Request r) throws ApiError {
        circleData();
        int userId = needUser(r), postId = r.integer("postId", 0), commentId = r.integer("commentId", 0);
        String content = r.need("content").trim();
        JsonObject post = findPost(postId);
        JsonObject item = new JsonObject();
        item.addProperty("userId", userId);
        item.addProperty("content", content);
        item.addProperty("createTime", System.currentTimeMillis());
        if (commentId == 0) {
            item.addProperty("id", circleCommentList.stream().mapToInt(c -> c.get("id").getAsInt()).max().orElse(0) + 1);
            item.addProperty("postId", postId);
            circleCommentList.add(item);
        } else {
            findComment("comment", commentId);
            item.addProperty("id", circleReplyList.stream().mapToInt(c -> c.get("id").getAsInt()).max().orElse(0) + 1);
            item.addProperty("commentId", commentId);
            int replyToId = r.integer("replyToId", 0);
            if (replyToId != 0) item.addProperty("replyToUserId", findComment("reply", replyToId).get("userId").getAsInt());
            circleReplyList.add(item);
        }
        post.addProperty("commentCount", commentCount(post.get("id").getAsInt()));
        return commentView(commentId == 0 ? "comment" : "reply", item, userId);
    }

    private synchronized Object circleCommentDelete(Request r) throws ApiError {
        circleData();
        String kind = r.need("kind");
        JsonObject item = findComment(kind, r.integer("id", 0));
        if (item.get("userId").getAsInt() != needUser(r)) throw new ApiError(2003, "只能删除自己的内容");
        if (kind.equals("reply")) {
            circleReplyList.remove(item);
        } else {
            circleCommentList.remove(item);
            circleReplyList.removeIf(x -> x.get("commentId").getAsInt() == item.get("id").getAsInt());
        }
        return null;
    }

    private int needUser(Request r) throws ApiError {
        int userId = r.integer("userId", 0);
        if (!accounts.containsKey(userId)) throw new ApiError(401, "请先登录");
        return userId;
    }

    private JsonObject findPost(int id) throws ApiError {
        for (JsonObject p : circlePostList) if (p.get("id").getAsInt() == id) return p;
        throw new ApiError(2004, "帖子不存在");
    }

    private JsonObject findComment(String kind, int id) throws ApiError {
        for (JsonObject c : kind.equals("reply") ? circleReplyList : circleCommentList) if (c.get("id").getAsInt() == id) return c;
        throw new ApiError(2005, "评论不存在");
    }

    private List<JsonObject> circleRepliesOf(int commentId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : circleReplyList) if (c.get("commentId").getAsInt() == commentId) list.add(c);
        return list;
    }

    private int commentCount(int postId) {
        int n = 0;
        for (JsonObject c : circleCommentList) {
            if (c.get("postId").getAsInt() == postId) n += 1 + circleRepliesOf(c.get("id").getAsInt()).size();
        }
        return n;
    }

    /** Likes are the item's likeCount from the data plus the users who liked it here. */
    private void like(String kind, JsonObject item, int userId, int likeStatus) {
        java.util.Set<Integer> users = circleLikes.computeIfAbsent(kind + ":" + item.get("id").getAsInt(), k -> new java.util.HashSet<>());
        if (likeStatus == 1) users.add(userId);
        else users.remove(userId);
    }

    private int likeCount(String kind, JsonObject item) {
        int base = item.has("likeCount") ? item.get("likeCount").getAsInt() : 0;
        return base + circleLikes.getOrDefault(kind + ":" + item.get("id").getAsInt(), java.util.Set.of()).size();
    }

    private int likeStatus(String kind, JsonObject item, int userId) {
        return circleLikes.getOrDefault(kind + ":" + item.get("id").getAsInt(), java.util.Set.of()).contains(userId) ? 1 : 2;
    }

    private JsonObject member(int userId) {
        JsonObject m = new JsonObject();
        JsonObject user = accounts.get(userId);
        m.addProperty("id", userId);
        if (user != null) {
            JsonObject info = user.getAsJsonObject("userInfo");
            m.add("nickname", info.get("nickname"));
            m.add("avatar", info.get("avatar"));
        }
        return m;
    }

    private JsonObject cartoon(int comicId) {
        JsonObject c = new JsonObject();
        JsonObject comic = comicId == 0 ? null : findBook(String.valueOf(comicId));
        c.addProperty("id", comic == null ? 0 : comicId);
        if (comic != null) {
            c.add("name", comic.get("name"));
            c.add("cover", comic.get("cover"));
            c.add("actor", comic.get("author"));
            c.add("score", comic.get("score"));
            c.addProperty("serialState", comic.get("state").getAsInt() == 2 ? 1 : 0);
            c.addProperty("updateCount", comic.getAsJsonArray("chapters").size());
        }
        return c;
    }

    /** A post as the app reads it: createTime in seconds, the author, the comic, the viewer's like state. */
    private JsonObject postView(JsonObject p, int userId) {
        JsonObject v = new JsonObject();
        v.add("id", p.get("id"));
        v.add("topicId", p.get("topicId"));
        v.add("content", p.get("content"));
        v.addProperty("createTime", p.get("createTime").getAsLong() / 1000);
        v.addProperty("likeCount", likeCount("post", p));
        v.addProperty("likeStatus", likeStatus("post", p, userId));
        v.addProperty("commentCount", commentCount(p.get("id").getAsInt()));
        v.add("member", member(p.get("userId").getAsInt()));
        v.add("cartoon", cartoon(p.has("comicId") ? p.get("comicId").getAsInt() : 0));
        return v;
    }

    private JsonObject commentView(String kind, JsonObject c, int userId) {
        JsonObject v = new JsonObject();
        v.add("id", c.get("id"));
        if (c.has("postId")) v.add("postId", c.get("postId"));
        v.add("content", c.get("content"));
        v.addProperty("createTime", c.get("createTime").getAsLong() / 1000);
        v.addProperty("likeCount", likeCount(kind, c));
        v.addProperty("likeStatus", likeStatus(kind, c, userId));
        v.add("user", member(c.get("userId").getAsInt()));
        if (c.has("replyToUserId")) v.add("replyTo", member(c.get("replyToUserId").getAsInt()));
        return v;
    }

    // ---- reader

    /** The error reports the reader posts, kept while the server runs. */
    private final List<JsonObject> corrections = new ArrayList<>();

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

    /**
     * A book's chapter sources (BookSource: id, name, chapterCount, author, updateTime in seconds of the last chapter):
     * its own chapters first, without an id (asked for with no source), then its other sources.
     */
    private Object readerSources(Request r) throws ApiError {
        JsonObject book = findBook(r.need("bookId"));
        if (book == null) throw new ApiError(1301, "书籍不存在");
        JsonArray out = new JsonArray(), sources = new JsonArray();
        JsonObject own = new JsonObject();
        own.addProperty("name", "默认源");
        own.add("chapters", book.get("chapters"));
        sources.add(own);
        if (book.has("sources")) sources.addAll(book.getAsJsonArray("sources"));
        for (JsonElement e : sources) {
            JsonObject source = e.getAsJsonObject(), item = new JsonObject();
            JsonArray chapters = source.getAsJsonArray("chapters");
            item.add("id", source.get("id"));
            item.add("name", source.get("name"));
            item.addProperty("chapterCount", chapters.size());
            item.add("author", book.get("author"));
            item.addProperty("updateTime", chapters.isEmpty() ? 0 : chapters.get(chapters.size() - 1).getAsJsonObject().get("updateTime").getAsLong() / 1000);
            out.add(item);
        }
        return out;
    }

    /** A font file that "fonts" lists, from stubs/server/fonts (a copy of a font of this machine). */
    private void font(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/static/font/".length());
        for (JsonElement e : data.getAsJsonArray("fonts")) {
            if (e.getAsJsonObject().get("normalFontName").getAsString().equals(name)) {
                send(exchange, 200, "font/ttf", Files.readAllBytes(DATA.resolveSibling("fonts").resolve(name)));
                return;
            }
        }
        send(exchange, 404, "text/plain", new byte[0]);
    }

    /** Per user id: the reading minutes already rewarded. */
    private final Map<Integer, Long> rewardedMinutes = new HashMap<>();

    /**
     * A reading reward as the config says: nothing added while readRewardEnabled is off; the config's readRewardCoin
     * (not what the app posts) once the user's read time not yet rewarded reaches readRewardMinutes; an error
     * otherwise. Returns the user's coin total.
     */
    private Object readerReward(Request r) throws ApiError {
        int userId = r.integer("userId", 0);
        JsonObject user = accounts.get(userId);
        if (user == null) throw new ApiError(1003, "用户不存在");
        JsonObject config = data.getAsJsonObject("config");
        JsonObject info = user.getAsJsonObject("userInfo");
        int total = info.has("coin") ? info.get("coin").getAsInt() : 0;
        if (config.get("readRewardEnabled").getAsBoolean()) {
            long minutes = config.get("readRewardMinutes").getAsLong();
            long read = readDays(userId).values().stream().mapToLong(Long::longValue).sum() / 60;
            long rewarded = rewardedMinutes.getOrDefault(userId, 0L);
            if (minutes <= 0 || read - rewarded < minutes) throw new ApiError(1302, "阅读时长不足");
            rewardedMinutes.put(userId, rewarded + minutes);
            total += config.get("readRewardCoin").getAsInt();
            info.addProperty("coin", total);
        }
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
