package com.seldevel.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's back end, which can't be had: a small HTTP server on 127.0.0.1 that
 * answers the paths {@code com.seldevel.utils.Constant} names, in the envelope the app parses
 * ({@code Status} 0 or an error code with {@code ErrMsg}, {@code Data}). Its content comes from the
 * plain data file beside it ({@code stubs/server/data.json}); what users do is kept in memory while
 * it runs. Each area of the app registers its paths in its own class (see {@link #Server(int)}).
 * <p>
 * Run on its own: {@code java com.seldevel.server.Server [port]} (default 8080).
 */
public class Server {
    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** A path's answer: a JsonElement or bean (sent as JSON), a String (HTML) or a {@link Raw}. */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /** Bytes with their content type (images, files). */
    public static class Raw {
        final String type;
        final byte[] bytes;
        /** ms between 16 KB pieces: > 0 sends the bytes slowly, as over a slow line (lesson files) */
        final int pace;

        public Raw(String type, byte[] bytes) {
            this(type, bytes, 0);
        }

        public Raw(String type, byte[] bytes, int pace) {
            this.type = type;
            this.bytes = bytes;
            this.pace = pace;
        }
    }

    /** The content: the tables of data.json. */
    public final JsonObject data;
    /** Accounts by uid. */
    public final Map<Integer, User> users = new ConcurrentHashMap<>();
    /** What the server "sent" (SMS codes and the like), newest last. */
    public final List<String> log = new ArrayList<>();

    /** the question bank's paths, whose error reports the feedback threads (HomeApi) show */
    final QuestionApi questions;

    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;

    public Server(int port) throws IOException {
        data = load(new File(System.getProperty("seldevel.server.data", "stubs/server/data.json")));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        new StartApi(this);
        new AccountApi(this);
        questions = new QuestionApi(this);
        new PaperApi(this);
        new MockApi(this);
        new VideoApi(this);
        new LiveApi(this);
        new StoreApi(this);
        new HomeApi(this);
        new NiuApi(this);
        new OldApi(this);
    }

    private static JsonObject load(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    public void route(String name, Route route) {
        routes.put(name, route);
    }

    public Server start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public synchronized void log(String line) {
        log.add(line);
        System.out.println("[server] " + line);
    }

    /** The last logged line that starts with the prefix, without it; null if none. */
    public synchronized String lastLogged(String prefix) {
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).startsWith(prefix)) {
                return log.get(i).substring(prefix.length());
            }
        }
        return null;
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** A new account (md5 password as the app sends it). */
    public synchronized User addUser(String phone, String md5Password) {
        User u = new User();
        u.uid = 1000 + users.size() + 1;
        u.phone = phone;
        u.password = md5Password;
        u.nickName = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        users.put(u.uid, u);
        return u;
    }

    /** A table of the data file (an empty one if it has none). */
    public JsonArray table(String name) {
        JsonElement t = data.get(name);
        return t == null ? new JsonArray() : t.getAsJsonArray();
    }

    /** The rows of a table whose field equals the value (compared as text). */
    public JsonArray rows(String table, String field, Object value) {
        JsonArray out = new JsonArray();
        for (JsonElement e : table(table)) {
            JsonElement f = e.getAsJsonObject().get(field);
            if (f != null && !f.isJsonNull() && f.getAsString().equals(String.valueOf(value))) {
                out.add(e);
            }
        }
        return out;
    }

    public JsonObject row(String table, String field, Object value) {
        JsonArray r = rows(table, field, value);
        return r.size() == 0 ? null : r.get(0).getAsJsonObject();
    }

    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", 0);
        o.addProperty("Ver", "1");
        o.addProperty("ErrMsg", "");
        o.add("Data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    /** One page of a list: {RowCount, MaxPage, PageSize, NowPage, List} (at least one page; 10 rows unless asked). */
    static JsonObject page(JsonArray all, int page, int size) {
        page = Math.max(page, 1);
        size = size <= 0 ? 10 : size;
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.add(all.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("RowCount", all.size());
        o.addProperty("MaxPage", Math.max(1, (all.size() + size - 1) / size));
        o.addProperty("PageSize", size);
        o.addProperty("NowPage", page);
        o.add("List", list);
        return o;
    }

    /** The time as the app's records show it. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public static JsonObject fail(int status, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", status);
        o.addProperty("Ver", "1");
        o.addProperty("ErrMsg", msg);
        o.add("Data", null);
        return o;
    }

    public static JsonObject fail(String msg) {
        return fail(1, msg);
    }

    /** One request: its path name, GET query and POST form parameters, and headers. */
    public class Call {
        public final String method;
        public final String name;
        public final String rest;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final HttpExchange exchange;
        public final byte[] body;

        Call(HttpExchange ex) throws IOException {
            exchange = ex;
            method = ex.getRequestMethod();
            String path = ex.getRequestURI().getRawPath().substring(1);
            int slash = path.indexOf('/');
            name = slash < 0 ? path : path.substring(0, slash);
            rest = slash < 0 ? "" : URLDecoder.decode(path.substring(slash + 1), "UTF-8");
            parse(ex.getRequestURI().getRawQuery());
            body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        public String str(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        public int num(String key) {
            try {
                return (int) Double.parseDouble(str(key).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public String header(String key) {
            String v = exchange.getRequestHeaders().getFirst(key);
            return v == null ? "" : v;
        }

        /** The exam the app has chosen (header "examid"). */
        public int examId() {
            try {
                return Integer.parseInt(header("examid"));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        /** The user named by the "uid" parameter or header; null if there is none. */
        public User user() {
            int uid = num("uid");
            if (uid == 0) {
                try {
                    uid = Integer.parseInt(header("uid"));
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            return users.get(uid);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * The real server's refusal of a request before any path answers it, from the headers the app
     * sends (APIUtil.getHeadMap), as TokenCallback reads it: 888 when the phone's clock (timestamp,
     * Unix seconds) is more than five minutes off the server's; 99 when the uid names no user the
     * server holds (the session is gone, as after the stand-in restarts). A request without them
     * (uid 0 before login) is not refused. Null: not refused.
     */
    private JsonObject refused(Call call) {
        try {
            if (Math.abs(Long.parseLong(call.header("timestamp")) - System.currentTimeMillis() / 1000) > 300) {
                return fail(888, "手机时间与服务器时间不一致");
            }
        } catch (NumberFormatException e) {
            // no timestamp
        }
        try {
            int uid = Integer.parseInt(call.header("uid"));
            return uid == 0 || users.containsKey(uid) ? null : fail(99, "登录已失效，请重新登录");
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] bytes;
        String type = "application/json; charset=utf-8";
        int code = 200;
        int pace = 0;
        try {
            Call call = new Call(ex);
            Route route = routes.get(call.name);
            JsonObject refused = refused(call);
            Object answer = refused != null ? refused : route == null ? null : route.answer(call);
            if (answer == null) {
                code = 404;
                bytes = ("no such path: " + call.name).getBytes(StandardCharsets.UTF_8);
            } else if (answer instanceof Raw) {
                type = ((Raw) answer).type;
                bytes = ((Raw) answer).bytes;
                pace = ((Raw) answer).pace;
            } else if (answer instanceof String) {
                type = "text/html; charset=utf-8";
                bytes = ((String) answer).replace("{host}", url()).getBytes(StandardCharsets.UTF_8);
            } else {
                // addresses in the data are written "{host}/…": they point at this server
                bytes = GSON.toJson(answer).replace("{host}", url()).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            bytes = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        if (pace > 0) {
            // a slow answer goes out on its own thread, so the other paths keep answering meanwhile
            final byte[] slow = bytes;
            final int ms = pace;
            new Thread(() -> {
                try (OutputStream out = ex.getResponseBody()) {
                    for (int i = 0; i < slow.length; i += 16384) {
                        Thread.sleep(ms);
                        out.write(slow, i, Math.min(16384, slow.length - i));
                        out.flush();
                    }
                } catch (IOException | InterruptedException e) {
                    // the client went away (a paused download)
                }
            }).start();
            return;
        }
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Server server = new Server(port).start();
        System.out.println("server stand-in on " + server.url());
    }
}
