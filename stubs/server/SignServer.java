/*
 * Stand-in for the sign server that the app talks to (its operator's server can't be had here).
 * It does the work that ../shared/API.md describes, on 127.0.0.1, from the settings in
 * sign.properties beside it, and routes by the path's end, whatever the root.
 * Run: java stubs/server/SignServer.java [port] [settings file]
 * and point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SignServer {

    private static final DateTimeFormatter DATETIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Properties settings = new Properties();
    private final File folder;
    private final SecureRandom random = new SecureRandom();
    /** token -> student number */
    private final Map<String, String> tokens = new HashMap<>();
    /** session cookie -> token */
    private final Map<String, String> sessions = new HashMap<>();
    /** student number -> last sign-in */
    private final Map<String, LocalDateTime> signIns = new HashMap<>();

    public SignServer(File settingsFile) throws IOException {
        folder = settingsFile.getAbsoluteFile().getParentFile();
        try (Reader in = new InputStreamReader(new FileInputStream(settingsFile), StandardCharsets.UTF_8)) {
            settings.load(in);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File settingsFile = new File(args.length > 1 ? args[1] : "stubs/server/sign.properties");
        HttpServer server = new SignServer(settingsFile).start(port);
        System.out.println("Sign server on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** Listens on 127.0.0.1 at port (0: any free one). */
    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String number = student(query.get("token"), exchange.getRequestHeaders().getFirst("Cookie"));
        byte[] body;
        if (path.endsWith("/download")) {
            body = Files.readAllBytes(new File(folder, settings.getProperty("download")).toPath());
        } else if (path.endsWith("/update")) {
            body = update(exchange);
        } else if (path.endsWith("/login")) {
            body = login(exchange, form);
        } else if (path.endsWith("/register/submit")) {
            body = number == null ? json("errorCode", "100", "message", "请重新登录") : submit(number, form);
        } else if (path.endsWith("/register")) {
            body = number == null ? json("errorCode", "100", "message", "请重新登录") : status(number);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private byte[] update(HttpExchange exchange) {
        String self = exchange.getRequestURI().getHost() != null ? exchange.getRequestURI().toString()
                : "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI();
        return json("version", Integer.parseInt(settings.getProperty("version")),
                "message", Arrays.asList(settings.getProperty("notes", "").split("\\|")),
                "location", settings.getProperty("location", ""),
                "download", self.substring(0, self.lastIndexOf('/') + 1) + "download");
    }

    private byte[] login(HttpExchange exchange, Map<String, String> form) {
        String student = form.get("name") + ":" + form.get("number");
        if (!Arrays.asList(settings.getProperty("students", "").split(",")).contains(student)) {
            return json("errorCode", "1", "message", "姓名或学号错误");
        }
        String token = newId();
        String session = newId();
        tokens.put(token, form.get("number"));
        sessions.put(session, token);
        exchange.getResponseHeaders().add("Set-Cookie", "SESSION=" + session + "; Path=/; HttpOnly");
        return json("errorCode", "0", "token", token);
    }

    /** The student number of a known token whose session cookie came with it, else null. */
    private String student(String token, String cookie) {
        for (String part : cookie == null ? new String[0] : cookie.split(";")) {
            String[] pair = part.trim().split("=", 2);
            if (pair[0].equals("SESSION") && pair.length == 2 && token != null && token.equals(sessions.get(pair[1]))) {
                return tokens.get(token);
            }
        }
        return null;
    }

    private byte[] status(String number) {
        LocalTime[] window = window();
        if (window == null) {
            return json("errorCode", "1", "message", "今天没有签到");
        }
        LocalTime start = window[0];
        LocalTime end = window[1];
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime last = signIns.get(number);
        if (signedIn(last, now, start)) {
            return json("errorCode", "3", "register_datetime", last.format(DATETIME));
        }
        if (open(now, start, end)) {
            List<Object> campuses = new ArrayList<>();
            for (String[] campus : campuses()) {
                campuses.add(object("min_lat", campus[0], "max_lat", campus[1], "min_lon", campus[2], "max_lon", campus[3]));
            }
            return json("errorCode", "0", "start_time", start.toString(), "end_time", end.toString(),
                    "deadline", Duration.between(now.toLocalTime(), end).getSeconds(), "campuses", campuses);
        }
        return json("errorCode", "2", "start_time", start.toString(), "end_time", end.toString(),
                "register_datetime", last == null ? "" : last.format(DATETIME));
    }

    private byte[] submit(String number, Map<String, String> form) {
        LocalTime[] window = window();
        LocalDateTime now = LocalDateTime.now();
        if (window != null && signedIn(signIns.get(number), now, window[0])) {
            return json("errorCode", "1", "message", "您已签到过了");
        }
        if (window == null || !open(now, window[0], window[1])) {
            return json("errorCode", "2", "message", "现在不是签到时间");
        }
        String lat = form.getOrDefault("lat", "");
        String lon = form.getOrDefault("lon", "");
        String a = md5(lat).substring(5, 21);
        String b = md5(a + lon + now.toLocalDate()).substring(8, 28);
        if (!md5(b + "www.vendor.example").equals(form.get("key"))) {
            return json("errorCode", "3", "message", "签到校验失败，请重试", "redirect", "0");
        }
        signIns.put(number, now);
        double latitude = Double.parseDouble(lat);
        double longitude = Double.parseDouble(lon);
        for (String[] campus : campuses()) {
            if (latitude >= Double.parseDouble(campus[0]) && latitude <= Double.parseDouble(campus[1])
                    && longitude >= Double.parseDouble(campus[2]) && longitude <= Double.parseDouble(campus[3])) {
                return json("errorCode", "0", "tips", "签到成功");
            }
        }
        return json("errorCode", "3", "message", "您不在校区内，签到已记录", "redirect", "1", "tips", "签到位置不在校区内");
    }

    /** Today's window as start and end, or null when no sign-in is set today. */
    private LocalTime[] window() {
        String window = settings.getProperty("window", "");
        return window.isEmpty() ? null
                : new LocalTime[]{LocalTime.parse(window.split("-")[0]), LocalTime.parse(window.split("-")[1])};
    }

    /** Signed in today's window: a sign-in today at or after its start. */
    private static boolean signedIn(LocalDateTime last, LocalDateTime now, LocalTime start) {
        return last != null && last.toLocalDate().equals(now.toLocalDate()) && !last.toLocalTime().isBefore(start);
    }

    private static boolean open(LocalDateTime now, LocalTime start, LocalTime end) {
        return !now.toLocalTime().isBefore(start) && now.toLocalTime().isBefore(end);
    }

    /** Each campus as min_lat, max_lat, min_lon, max_lon. */
    private List<String[]> campuses() {
        List<String[]> campuses = new ArrayList<>();
        for (String campus : settings.getProperty("campuses", "").split(";")) {
            if (!campus.trim().isEmpty()) {
                campuses.add(campus.trim().split("\\s*,\\s*"));
            }
        }
        return campuses;
    }

    private String newId() {
        return new BigInteger(128, random).toString(16);
    }

    private static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            String[] parts = pair.split("=", 2);
            fields.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }

    private static Map<String, Object> object(Object... pairs) {
        Map<String, Object> object = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            object.put((String) pairs[i], pairs[i + 1]);
        }
        return object;
    }

    private static byte[] json(Object... pairs) {
        return write(object(pairs)).getBytes(StandardCharsets.UTF_8);
    }

    /** JSON text of a string, number, list or map. */
    private static String write(Object value) {
        StringBuilder out = new StringBuilder();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                out.append(out.length() == 0 ? "{" : ",").append(write(entry.getKey())).append(':').append(write(entry.getValue()));
            }
            return out.length() == 0 ? "{}" : out.append('}').toString();
        }
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                out.append(out.length() == 0 ? "[" : ",").append(write(item));
            }
            return out.length() == 0 ? "[]" : out.append(']').toString();
        }
        if (value instanceof Number) {
            return value.toString();
        }
        for (char c : value.toString().toCharArray()) {
            out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return "\"" + out + "\"";
    }
}
