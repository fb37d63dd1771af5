// Stand-in for the maker's and the carrier's servers (configuration, carrier MSISDN header,
// achievements, analytics collector, media feed with its images and homepage logo, search
// suggestions, search pages): those servers can't be had here. A plain JDK HTTP server on
// 127.0.0.1 that answers from its data files in stubs/stubserver/data.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The replacement server. Every address it hands out is built from the Host header the request
 * came with, so they point back at this server. Data files are read on each request, so edits
 * show at once; a missing file answers as empty. {base} in a data file stands for
 * "http://host:port" of the request.
 *
 * GET  /config[?densityDpi=N]  The app's configuration: a JSON object of SettingDefinition
 *      constant names to string values, from data/config.properties ({densityDpi} is the query
 *      value, else 160), e.g. {"END_POINT_ACHIEVEMENTS":"http://127.0.0.1:8686/achievements",...}.
 *      END_POINT_SEARCH and END_POINT_ASGS end in "?q=": the app appends the URL-encoded words.
 * HEAD|GET /msisdn  The carrier check (END_POINT_CARRIER_ID; no "{appid}" in it, so
 *      MSISDNRequestCheck asks it). 200 with header X-MSISDN: the number data/msisdn.properties
 *      gives the client's address (e.g. 127.0.0.1=5551230001); 200 without the header if none.
 * POST /achievements  Body {carrierId, modifiedSinceDt, carrierName, uniqueUserId, sessionId}
 *      (AchievementsWriter). Answer {achievements:[...], totalMegabytesAwarded, defaultLang,
 *      asOfTime}: only the achievements of that number in data/achievements.json whose
 *      lastUpdateTime is after modifiedSinceDt, each {id, order, visible, lastUpdateTime,
 *      startTime, endTime (0 = never ends), achievementType, imageType, name, description,
 *      actions:[{id, actionType, actionDescription, currentCount, nextThreshold, awardMb}]}.
 *      name, description and actionDescription are JSON text of language -> words, e.g.
 *      "{\"en\":\"Explorer\",\"es\":\"Explorador\"}". achievementType is "absolute_count" or
 *      "day_streak"; imageType is "browse", "search", "video" or "streak"; actionType is "count"
 *      or "day". totalMegabytesAwarded sums awardMb of the number's completed actions
 *      (currentCount >= nextThreshold), whatever changed; asOfTime is the server's clock (ms),
 *      to be sent back as the next modifiedSinceDt. An unknown number gets no achievements.
 * POST /analytics  Keeps the body as it came (in memory). GET /analytics answers a JSON array of
 *      every body received, in order, each as a JSON string.
 * GET  /feed  The media feed of data/feed.json: {"feeds":[{id, heading, subHeading, layoutType,
 *      headingTextColor, headingSize, ..., channels:[{id, status, name, cardLayoutType,
 *      cardSizeWidth, cardSizeHeight, cardShadow, cardOverlayImage, title/description/source
 *      Color and Size, nameTextColor, nameBgColor, nameTextSize, contentObjects:[{id, title,
 *      description, sourceText, sourceImage, thumbnailImage, destinationUrl,
 *      durationInSeconds}]}]}]}: keys are the field names of MediaFeeds, Channels and
 *      ContentObjects; colours "#RRGGBB", sizes whole numbers, cardShadow a boolean,
 *      durationInSeconds always with a decimal point (a Double). Feeds "favorites" and
 *      "mostvisited" have no channels; "static_presets" has one stamp channel whose
 *      contentObjects name the app's presets by staticName (the app shows its database's presets
 *      and only counts these to space the row).
 * GET  /img/NAME.png  Images of data/img. GET /logo.png[?densityDpi=N] the homepage logo
 *      (data/img/logo_xhdpi.png from 320 dpi up, else logo_mdpi.png).
 * GET  /suggest?q=words  A JSON array of at most 10 strings from data/suggest.txt: those that
 *      start with the words first, then those that contain them, ignoring case; [] for no words.
 * GET  /search?q=words and any other path: a small HTML page whose title names the query or
 *      the page.
 */
public class StubServer {
    static final int DEFAULT_PORT = 8686;
    private static final int MAX_SUGGESTIONS = 10;

    private final File dataDir;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<String> analytics = Collections.synchronizedList(new ArrayList<String>());

    public StubServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange);
                } catch (RuntimeException e) {
                    send(exchange, 500, "text/plain", String.valueOf(e));
                } finally {
                    exchange.close();
                }
            }
        });
        server.setExecutor(executor);
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/stubserver/data");
        StubServer stubServer = new StubServer(port, dataDir).start();
        System.out.println("Replacement server at http://127.0.0.1:" + stubServer.getPort()
                + "/ (data " + dataDir + "); configuration at /config");
    }

    private void route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String base = "http://" + (exchange.getRequestHeaders().getFirst("Host") != null
                ? exchange.getRequestHeaders().getFirst("Host") : "127.0.0.1:" + getPort());

        if (path.equals("/config")) {
            String dpi = query.containsKey("densityDpi") ? query.get("densityDpi") : "160";
            Map<String, Object> config = new TreeMap<>();
            Properties properties = readProperties("config.properties");
            for (String name : properties.stringPropertyNames()) {
                config.put(name, properties.getProperty(name).replace("{base}", base).replace("{densityDpi}", dpi));
            }
            sendJson(exchange, Json.write(config));
        } else if (path.equals("/msisdn")) {
            String msisdn = readProperties("msisdn.properties")
                    .getProperty(exchange.getRemoteAddress().getAddress().getHostAddress());
            if (msisdn != null && !msisdn.trim().isEmpty()) {
                exchange.getResponseHeaders().add("X-MSISDN", msisdn.trim());
            }
            send(exchange, 200, "text/plain", "");
        } else if (path.equals("/achievements") && method.equals("POST")) {
            Object request;
            try {
                request = Json.parse(readBody(exchange));
            } catch (IllegalArgumentException e) {
                send(exchange, 400, "text/plain", e.getMessage());
                return;
            }
            if (!(request instanceof Map)) {
                send(exchange, 400, "text/plain", "JSON object expected");
                return;
            }
            sendJson(exchange, Json.write(achievements((Map<?, ?>) request, System.currentTimeMillis())));
        } else if (path.equals("/analytics")) {
            if (method.equals("POST")) {
                analytics.add(readBody(exchange));
                send(exchange, 200, "text/plain", "");
            } else {
                synchronized (analytics) {
                    sendJson(exchange, Json.write(new ArrayList<>(analytics)));
                }
            }
        } else if (path.equals("/feed")) {
            Object feed = readJson("feed.json");
            if (feed instanceof Map) {
                ((Map<?, ?>) feed).remove("_about");
            }
            sendJson(exchange, Json.write(feed == null ? new LinkedHashMap<>() : withBase(feed, base)));
        } else if (path.equals("/logo.png")) {
            String dpi = query.get("densityDpi");
            boolean large = dpi != null && dpi.matches("\\d+") && Integer.parseInt(dpi) >= 320;
            sendFile(exchange, new File(dataDir, large ? "img/logo_xhdpi.png" : "img/logo_mdpi.png"));
        } else if (path.matches("/img/[A-Za-z0-9_-]+\\.png")) {
            sendFile(exchange, new File(dataDir, path.substring(1)));
        } else if (path.equals("/suggest")) {
            sendJson(exchange, Json.write(suggestions(query.get("q"))));
        } else if (path.equals("/search")) {
            String words = query.containsKey("q") ? query.get("q") : "";
            sendPage(exchange, words + " - Search", "Results for \"" + words + "\"");
        } else {
            String name = path.substring(path.lastIndexOf('/') + 1);
            sendPage(exchange, name.isEmpty() ? "Home" : name, "Page " + path);
        }
    }

    /** The answer to an achievements request, per the wire format in the top comment. */
    Map<String, Object> achievements(Map<?, ?> request, long now) {
        Object data = readJson("achievements.json");
        Map<?, ?> root = data instanceof Map ? (Map<?, ?>) data : new HashMap<>();
        Object numbers = root.get("numbers");
        Object own = numbers instanceof Map ? ((Map<?, ?>) numbers).get(String.valueOf(request.get("carrierId"))) : null;
        long modifiedSince = request.get("modifiedSinceDt") instanceof Number
                ? ((Number) request.get("modifiedSinceDt")).longValue() : 0;

        List<Object> changed = new ArrayList<>();
        long totalMb = 0;
        if (own instanceof List) {
            for (Object item : (List<?>) own) {
                Map<String, Object> achievement = new LinkedHashMap<>();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) item).entrySet()) {
                    achievement.put(String.valueOf(entry.getKey()), localized(entry.getKey(), entry.getValue()));
                }
                List<Object> actions = new ArrayList<>();
                for (Object actionItem : (List<?>) achievement.get("actions")) {
                    Map<String, Object> action = new LinkedHashMap<>();
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) actionItem).entrySet()) {
                        action.put(String.valueOf(entry.getKey()), localized(entry.getKey(), entry.getValue()));
                    }
                    if (((Number) action.get("currentCount")).longValue() >= ((Number) action.get("nextThreshold")).longValue()) {
                        totalMb += ((Number) action.get("awardMb")).longValue();
                    }
                    actions.add(action);
                }
                achievement.put("actions", actions);
                if (((Number) achievement.get("lastUpdateTime")).longValue() > modifiedSince) {
                    changed.add(achievement);
                }
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("achievements", changed);
        answer.put("totalMegabytesAwarded", totalMb);
        answer.put("defaultLang", root.containsKey("defaultLang") ? root.get("defaultLang") : "en");
        answer.put("asOfTime", now);
        return answer;
    }

    /** Localized texts are kept as objects in the data file and sent as JSON text. */
    private static Object localized(Object key, Object value) {
        boolean text = "name".equals(key) || "description".equals(key) || "actionDescription".equals(key);
        return text && value instanceof Map ? Json.write(value) : value;
    }

    private List<String> suggestions(String words) throws IOException {
        List<String> starting = new ArrayList<>();
        List<String> containing = new ArrayList<>();
        String typed = words == null ? "" : words.trim().toLowerCase(Locale.ROOT);
        File file = new File(dataDir, "suggest.txt");
        if (!typed.isEmpty() && file.isFile()) {
            for (String line : new String(readFile(file), StandardCharsets.UTF_8).split("\n")) {
                String phrase = line.trim();
                String lower = phrase.toLowerCase(Locale.ROOT);
                if (phrase.isEmpty() || phrase.startsWith("#")) {
                    continue;
                }
                if (lower.startsWith(typed)) {
                    starting.add(phrase);
                } else if (lower.contains(typed)) {
                    containing.add(phrase);
                }
            }
        }
        starting.addAll(containing);
        return starting.size() > MAX_SUGGESTIONS ? starting.subList(0, MAX_SUGGESTIONS) : starting;
    }

    /** Replaces {base} in every string of a parsed JSON value. */
    private static Object withBase(Object value, String base) {
        if (value instanceof String) {
            return ((String) value).replace("{base}", base);
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), withBase(entry.getValue(), base));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(withBase(item, base));
            }
            return list;
        }
        return value;
    }

    private Object readJson(String name) {
        File file = new File(dataDir, name);
        try {
            return file.isFile() ? Json.parse(new String(readFile(file), StandardCharsets.UTF_8)) : null;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Properties readProperties(String name) throws IOException {
        Properties properties = new Properties();
        File file = new File(dataDir, name);
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            }
        }
        return properties;
    }

    private static byte[] readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return readAll(in);
        }
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        return new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                if (!query.containsKey(key)) {
                    query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (file.isFile()) {
            send(exchange, 200, "image/png", readFile(file));
        } else {
            send(exchange, 404, "text/plain", "Not found");
        }
    }

    private static void sendPage(HttpExchange exchange, String title, String body) throws IOException {
        send(exchange, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + escape(title) + "</title></head><body><h1>" + escape(body) + "</h1></body></html>");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void sendJson(HttpExchange exchange, String json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json);
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
