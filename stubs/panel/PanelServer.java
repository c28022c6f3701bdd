// Stand-in for the IPTV provider's panel (Xtream-style player_api.php, xmltv.php, the get.php M3U list and the
// live/movie/series/timeshift media URLs, live channels also as HLS), answering from a catalog file. Not part of the app.
package panel;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Listens on 127.0.0.1 and answers every host name (the app reaches it through -Dhttp.proxyHost/-Dhttp.proxyPort,
 * so requests arrive in absolute form). Start with {@link #start(int)} or {@code main [port] [catalog]}.
 */
public final class PanelServer {
    public static final String DEFAULT_CATALOG = "stubs/panel/catalog.json";
    /** Live HLS: segments of SEGMENT_MS, WINDOW of them in each playlist; sequence = wall clock / SEGMENT_MS. */
    static final int SEGMENT_MS = 2000, WINDOW = 5, TS_PACKET = 188;
    private static final DateTimeFormatter PANEL_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter XMLTV_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss Z");
    private static final DateTimeFormatter SHIFT_START = DateTimeFormatter.ofPattern("yyyy-MM-dd:HH-mm");
    private static final Pattern MEDIA = Pattern.compile("/(live|movie|series)/([^/]+)/([^/]+)/(\\d+)\\.(\\w+)");
    private static final Pattern PLAIN_LIVE = Pattern.compile("/([^/]+)/([^/]+)/(\\d+)(\\.ts)?");
    private static final Pattern SEGMENT = Pattern.compile("/hls/(\\d+)/(\\d+)\\.ts");
    private static final Pattern SHIFT = Pattern.compile("/timeshift/([^/]+)/([^/]+)/(\\d+)/([^/]+)/(\\d+)\\.(\\w+)");

    private final HttpServer http;
    private final JsonObject cat;
    private final ZoneId zone;
    private final Map<String, AtomicInteger> activeCons = new ConcurrentHashMap<>();

    private PanelServer(HttpServer http, JsonObject catalog) {
        this.http = http;
        this.cat = catalog;
        this.zone = ZoneId.of(catalog.getAsJsonObject("server").get("timezone").getAsString());
    }

    /** Starts on the given port (0 = a free one) with the catalog of -Dpanel.catalog or {@link #DEFAULT_CATALOG}. */
    public static PanelServer start(int port) throws IOException {
        return start(port, System.getProperty("panel.catalog", DEFAULT_CATALOG));
    }

    public static PanelServer start(int port, String catalogPath) throws IOException {
        JsonObject catalog;
        try (Reader r = Files.newBufferedReader(Paths.get(catalogPath), StandardCharsets.UTF_8)) {
            catalog = JsonParser.parseReader(r).getAsJsonObject();
        }
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        PanelServer panel = new PanelServer(http, catalog);
        http.createContext("/", panel::handle);
        http.setExecutor(Executors.newCachedThreadPool(task -> {   // daemon threads: a test JVM may end without stop()
            Thread t = new Thread(task, "panel-http");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return panel;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        PanelServer panel = start(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                args.length > 1 ? args[1] : System.getProperty("panel.catalog", DEFAULT_CATALOG));
        System.out.println("panel listening on 127.0.0.1:" + panel.port()
                + " (use it as HTTP proxy: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + panel.port() + ")");
        new CountDownLatch(1).await();
    }

    // ---------------------------------------------------------------- HTTP plumbing

    /** An answer; user is set on media answers, counted in that user's active_cons while they are sent. */
    private record Reply(int status, String type, byte[] body, String user) {
        Reply(int status, String type, byte[] body) {
            this(status, type, body, null);
        }
    }

    private static Reply text(int status, String type, String body) {
        return new Reply(status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply json(JsonElement e) {
        return text(200, "application/json; charset=utf-8", new GsonBuilder().disableHtmlEscaping().create().toJson(e));
    }

    private static Reply refused() {
        return text(401, "text/plain", "Access denied");
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost()
                    : String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            Map<String, String> q = params(uri.getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                try (InputStream in = ex.getRequestBody()) {
                    q.putAll(params(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                }
            }
            reply = route(uri.getPath().replaceAll("/+", "/"), q, host);
        } catch (Exception e) {
            reply = text(500, "text/plain", String.valueOf(e));
        }
        AtomicInteger cons = reply.user == null ? new AtomicInteger() : activeCons.computeIfAbsent(reply.user, k -> new AtomicInteger());
        cons.incrementAndGet();
        try {
            send(ex, reply);
        } finally {
            cons.decrementAndGet();
        }
    }

    /** Writes the reply; a "Range: bytes=a-[b]" request on a 200 answer gets 206 with that slice; HEAD gets headers. */
    private static void send(HttpExchange ex, Reply r) throws IOException {
        int status = r.status;
        byte[] body = r.body;
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        if (status == 200 && m != null && m.matches() && Long.parseLong(m.group(1)) < body.length) {
            int from = Integer.parseInt(m.group(1));
            int to = m.group(2).isEmpty() ? body.length - 1 : (int) Math.min(Long.parseLong(m.group(2)), body.length - 1);
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            body = Arrays.copyOfRange(body, from, to + 1);
            status = 206;
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
        } else {
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            map.put(URLDecoder.decode(k, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private Reply route(String path, Map<String, String> q, String host) {
        Matcher m;
        if (path.equals("/player_api.php")) return playerApi(q, host);
        if (path.equals("/xmltv.php")) return xmltv(q);
        if (path.equals("/get.php")) return m3u(q, host);
        if ((m = SEGMENT.matcher(path)).matches()) return segment(Integer.parseInt(m.group(1)), Long.parseLong(m.group(2)));
        if ((m = SHIFT.matcher(path)).matches()) return timeshift(m, host);
        if ((m = MEDIA.matcher(path)).matches()) return media(m.group(1), m.group(2), m.group(3), Integer.parseInt(m.group(4)), m.group(5), host);
        if ((m = PLAIN_LIVE.matcher(path)).matches()) return media("live", m.group(1), m.group(2), Integer.parseInt(m.group(3)), "ts", host);
        return text(404, "text/plain", "Not found: " + path);
    }

    // ---------------------------------------------------------------- catalog helpers

    private JsonObject user(String username, String password) {
        for (JsonObject u : list("users")) if (str(u, "username").equals(username) && str(u, "password").equals(password)) return u;
        return null;
    }

    private JsonObject user(Map<String, String> q) {
        return user(q.get("username"), q.get("password"));
    }

    private long midnight() {
        return ZonedDateTime.now(zone).toLocalDate().atStartOfDay(zone).toEpochSecond();
    }

    private long expDate(JsonObject u) {
        // exp_date is worked out again on every call as today's midnight in the panel time zone
        // plus exp_days days, so it moves forward each day rather than staying fixed as a real
        // account's expiry does; exp_days 0 gives today's midnight, which has already passed, so
        // status() reports such a user as Expired.
        return midnight() + u.get("exp_days").getAsLong() * 86400;
    }

    /** "Active" in the catalog turns "Expired" once exp_date has passed; any other catalog status stands. */
    private String status(JsonObject u) {
        String s = str(u, "status");
        return s.equals("Active") && expDate(u) <= now() ? "Expired" : s;
    }

    private boolean active(JsonObject u) {
        return u != null && status(u).equals("Active");
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String b64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : cat.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject find(String key, String idField, String id) {
        String plain = id == null ? "" : id.replaceFirst("\\..*$", "");   // tolerate "101.ts"
        for (JsonObject o : list(key)) if (str(o, idField).equals(plain)) return o;
        return null;
    }

    private String categoryName(String kind, String id) {
        for (JsonElement e : cat.getAsJsonObject("categories").getAsJsonArray(kind)) {
            if (str(e.getAsJsonObject(), "category_id").equals(id)) return str(e.getAsJsonObject(), "category_name");
        }
        return "";
    }

    private String added(JsonObject o) {
        // Added dates also shift with the day rather than being stored: added_days 3 gives today's
        // midnight minus 259200 seconds.
        return String.valueOf(midnight() - o.get("added_days").getAsLong() * 86400);
    }

    private static String half(String rating) {
        return rating.isEmpty() ? "" : String.valueOf(Math.round(Double.parseDouble(rating) * 5) / 10.0);
    }

    private static String hms(long secs) {
        return String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60);
    }

    private static String joined(JsonObject o) {
        return String.join(",", o.getAsJsonArray("backdrops").asList().stream().map(JsonElement::getAsString).toList());
    }

    // ---------------------------------------------------------------- player_api.php

    private Reply playerApi(Map<String, String> q, String host) {
        JsonObject u = user(q);
        String action = q.getOrDefault("action", "");
        if (u == null || (!action.isEmpty() && !active(u))) {
            return json(put(new JsonObject(), "user_info", put(new JsonObject(), "auth", 0)));
        }
        String category = q.get("category_id");
        switch (action) {
            case "": return json(account(u, host));
            case "get_live_categories": return json(cat.getAsJsonObject("categories").get("live"));
            case "get_vod_categories": return json(cat.getAsJsonObject("categories").get("vod"));
            case "get_series_categories": return json(cat.getAsJsonObject("categories").get("series"));
            case "get_live_streams": return json(streams("live", category));
            case "get_vod_streams": return json(streams("movies", category));
            case "get_series": return json(streams("series", category));
            case "get_vod_info": return json(vodInfo(find("movies", "stream_id", q.get("vod_id"))));
            case "get_series_info": return json(seriesInfo(find("series", "series_id", q.get("series_id"))));
            case "get_short_epg": return json(epg(find("live", "stream_id", q.get("stream_id")),
                    q.containsKey("limit") ? Integer.parseInt(q.get("limit")) : 4, false));
            case "get_simple_data_table": return json(epg(find("live", "stream_id", q.get("stream_id")), Integer.MAX_VALUE, true));
            default: return json(new JsonArray());
        }
    }

    /** Adds key/value pairs: numbers and booleans as JSON numbers/booleans, JsonElements as they are, the rest as strings. */
    private static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(String.valueOf(v)));
        }
        return o;
    }

    /** Copies the named fields of the catalog entry as strings. */
    private static JsonObject copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) to.addProperty(k, str(from, k));
        return to;
    }

    private JsonObject account(JsonObject u, String host) {
        JsonArray formats = new JsonArray();
        formats.add("m3u8");
        formats.add("ts");
        JsonObject info = put(copy(u, new JsonObject(), "username", "password"),
                "message", str(cat.getAsJsonObject("server"), "message"), "auth", 1, "status", status(u),
                "exp_date", String.valueOf(expDate(u)), "is_trial", str(u, "is_trial"),
                "active_cons", String.valueOf(activeCons.computeIfAbsent(str(u, "username"), k -> new AtomicInteger()).get()),
                "created_at", String.valueOf(midnight() - u.get("created_days").getAsLong() * 86400),
                "max_connections", str(u, "max_connections"), "allowed_output_formats", formats);
        JsonObject server = put(new JsonObject(), "url", host);
        copy(cat.getAsJsonObject("server"), server, "port", "https_port", "server_protocol", "rtmp_port", "timezone");
        put(server, "timestamp_now", now(), "time_now", ZonedDateTime.now(zone).format(PANEL_TIME), "process", true);
        return put(new JsonObject(), "user_info", info, "server_info", server);
    }

    /** get_live_streams / get_vod_streams / get_series rows, optionally of one category; num counts the answer's rows. */
    private JsonArray streams(String key, String category) {
        JsonArray out = new JsonArray();
        for (JsonObject s : list(key)) {
            if (category != null && !category.isEmpty() && !str(s, "category_id").equals(category)) continue;
            JsonObject row = put(new JsonObject(), "num", out.size() + 1, "name", str(s, "name"));
            if (key.equals("series")) {
                put(seriesFields(s, row), "series_id", s.get("series_id").getAsInt(), "stream_type", "series");
            } else {
                put(row, "stream_type", key.equals("live") ? "live" : "movie", "stream_id", s.get("stream_id").getAsInt(),
                        "stream_icon", str(s, "stream_icon"), "added", added(s), "category_id", str(s, "category_id"));
                if (key.equals("live")) {
                    put(row, "epg_channel_id", str(s, "epg_channel_id"), "tv_archive", s.get("tv_archive").getAsInt(),
                            "tv_archive_duration", s.get("tv_archive_duration").getAsInt());
                } else {
                    put(copy(s, row, "rating", "container_extension"), "rating_5based", half(str(s, "rating")));
                }
            }
            out.add(row);
        }
        return out;
    }

    /** Series fields as get_series and get_series_info's "info" carry them; backdrop_path is one comma-joined string. */
    private JsonObject seriesFields(JsonObject s, JsonObject row) {
        copy(s, row, "cover", "plot", "cast", "director", "genre", "releaseDate", "rating", "youtube_trailer", "category_id");
        return put(row, "last_modified", added(s), "rating_5based", half(str(s, "rating")), "backdrop_path", joined(s));
    }

    private JsonObject vodInfo(JsonObject m) {
        if (m == null) return put(new JsonObject(), "info", new JsonArray(), "movie_data", new JsonArray());
        JsonObject info = copy(m, new JsonObject(), "name", "youtube_trailer", "genre", "plot", "cast", "director", "rating", "releasedate");
        put(info, "movie_image", str(m, "stream_icon"), "cover_big", str(m, "stream_icon"), "backdrop_path", joined(m),
                "description", str(m, "plot"), "actors", str(m, "cast"), "duration_secs", m.get("duration_secs").getAsLong(),
                "duration", hms(m.get("duration_secs").getAsLong()));
        JsonObject data = put(copy(m, new JsonObject(), "name", "category_id", "container_extension"),
                "stream_id", m.get("stream_id").getAsInt(), "added", added(m));
        return put(new JsonObject(), "info", info, "movie_data", data);
    }

    /** seasons, info and episodes keyed by season number; episode fields sit on the episode itself. */
    private JsonObject seriesInfo(JsonObject s) {
        JsonArray seasons = new JsonArray();
        JsonObject episodes = new JsonObject();
        JsonObject info = new JsonObject();
        if (s != null) {
            seriesFields(s, put(info, "name", str(s, "name")));
            for (Map.Entry<Integer, List<JsonObject>> season : seasons(s).entrySet()) {
                int n = season.getKey();
                JsonArray eps = new JsonArray();
                for (JsonObject e : season.getValue()) {
                    eps.add(put(copy(e, new JsonObject(), "id", "title", "container_extension", "plot", "releasedate", "rating"),
                            "episode_num", eps.size() + 1, "name", str(e, "title"), "season", n, "added", added(s),
                            "movie_image", str(s, "cover"), "cast", str(s, "cast"), "duration", hms(e.get("duration_secs").getAsLong())));
                }
                seasons.add(put(new JsonObject(), "season_number", n, "name", "Season " + n, "episode_count", eps.size(),
                        "cover", str(s, "cover")));
                episodes.add(String.valueOf(n), eps);
            }
        }
        return put(new JsonObject(), "seasons", seasons, "info", info, "episodes", episodes);
    }

    // ---------------------------------------------------------------- EPG

    private record Programme(long start, long stop, String title, String desc) {
    }

    /** The channel's schedule laid end to end from yesterday's midnight (panel time zone) to epg_days days after today's. */
    private List<Programme> programmes(JsonObject ch) {
        List<Programme> out = new ArrayList<>();
        JsonArray schedule = ch.getAsJsonArray("schedule");
        // The channel's schedule slots repeat in catalog order until the span is filled, so each
        // day carries the same cycle of titles, and the first slot always starts at yesterday's
        // midnight; a real panel's guide instead comes from its own EPG data.
        long t = midnight() - 86400, end = midnight() + cat.get("epg_days").getAsLong() * 86400;
        for (int i = 0; t < end; i++) {
            JsonObject slot = schedule.get(i % schedule.size()).getAsJsonObject();
            long stop = t + slot.get("minutes").getAsLong() * 60;
            out.add(new Programme(t, stop, str(slot, "title"), str(slot, "desc")));
            t = stop;
        }
        return out;
    }

    private String panelTime(long epochSecond) {
        return Instant.ofEpochSecond(epochSecond).atZone(zone).format(PANEL_TIME);
    }

    private boolean archived(JsonObject ch, Programme p) {
        return ch.get("tv_archive").getAsInt() == 1 && p.stop <= now()
                && p.start >= midnight() - ch.get("tv_archive_duration").getAsLong() * 86400;
    }

    /** get_short_epg (from the programme on air, at most limit) or get_simple_data_table (all); title and description base64. */
    private JsonObject epg(JsonObject ch, int limit, boolean table) {
        JsonArray rows = new JsonArray();
        List<Programme> all = ch == null ? List.of() : programmes(ch);
        for (int i = 0; i < all.size() && rows.size() < limit; i++) {
            Programme p = all.get(i);
            if (!table && p.stop <= now()) continue;
            int id = ch.get("stream_id").getAsInt();
            JsonObject row = put(new JsonObject(), "id", String.valueOf(id * 10000 + i), "epg_id", String.valueOf(id),
                    "title", b64(p.title), "lang", "en", "start", panelTime(p.start), "end", panelTime(p.stop),
                    "stop", panelTime(p.stop),   // the app reads both "end" and "stop"
                    "description", b64(p.desc), "channel_id", str(ch, "epg_channel_id"),
                    "start_timestamp", String.valueOf(p.start), "stop_timestamp", String.valueOf(p.stop));
            if (table) {
                put(row, "now_playing", p.start <= now() && now() < p.stop ? 1 : 0, "has_archive", archived(ch, p) ? 1 : 0);
            }
            rows.add(row);
        }
        return put(new JsonObject(), "epg_listings", rows);
    }

    private Reply xmltv(Map<String, String> q) {
        if (!active(user(q))) return refused();
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"panel stand-in\">\n");
        for (JsonObject ch : list("live")) {
            x.append("  <channel id=\"").append(xml(str(ch, "epg_channel_id"))).append("\">\n    <display-name>")
                    .append(xml(str(ch, "name"))).append("</display-name>\n    <icon src=\"").append(xml(str(ch, "stream_icon")))
                    .append("\"/>\n  </channel>\n");
        }
        for (JsonObject ch : list("live")) {
            for (Programme p : programmes(ch)) {
                x.append("  <programme start=\"").append(Instant.ofEpochSecond(p.start).atZone(zone).format(XMLTV_TIME))
                        .append("\" stop=\"").append(Instant.ofEpochSecond(p.stop).atZone(zone).format(XMLTV_TIME))
                        .append("\" channel=\"").append(xml(str(ch, "epg_channel_id"))).append("\">\n    <title>")
                        .append(xml(p.title)).append("</title>\n    <desc>").append(xml(p.desc)).append("</desc>\n  </programme>\n");
            }
        }
        return text(200, "application/xml; charset=utf-8", x.append("</tv>\n").toString());
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---------------------------------------------------------------- M3U list

    /** get.php?username&password&type=m3u_plus|m3u[&output=ts|m3u8], served for the hosts in the catalog's providers. */
    private Reply m3u(Map<String, String> q, String host) {
        boolean provider = false;
        for (JsonElement e : cat.getAsJsonArray("providers")) provider |= URI.create(e.getAsString()).getHost().equalsIgnoreCase(host);
        if (!provider) return text(404, "text/plain", "No playlist on " + host);
        if (!active(user(q))) return refused();
        boolean plus = !"m3u".equals(q.get("type"));
        String creds = q.get("username") + "/" + q.get("password") + "/";
        String base = "http://" + host + "/";
        String liveExt = "m3u8".equals(q.get("output")) || "hls".equals(q.get("output")) ? ".m3u8" : ".ts";
        StringBuilder out = new StringBuilder("#EXTM3U\n");
        for (JsonObject ch : list("live")) {
            entry(out, plus, str(ch, "epg_channel_id"), str(ch, "name"), str(ch, "stream_icon"), categoryName("live", str(ch, "category_id")),
                    base + "live/" + creds + str(ch, "stream_id") + liveExt);
        }
        for (JsonObject m : list("movies")) {
            entry(out, plus, "", str(m, "name"), str(m, "stream_icon"), categoryName("vod", str(m, "category_id")),
                    base + "movie/" + creds + str(m, "stream_id") + "." + str(m, "container_extension"));
        }
        for (JsonObject s : list("series")) {
            for (Map.Entry<Integer, List<JsonObject>> season : seasons(s).entrySet()) {
                int k = 0;
                for (JsonObject e : season.getValue()) {
                    entry(out, plus, "", String.format("%s S%02d E%02d", str(s, "name"), season.getKey(), ++k), str(s, "cover"),
                            categoryName("series", str(s, "category_id")),
                            base + "series/" + creds + str(e, "id") + "." + str(e, "container_extension"));
                }
            }
        }
        return text(200, "audio/x-mpegurl; charset=utf-8", out.toString());
    }

    private static void entry(StringBuilder out, boolean plus, String id, String name, String logo, String group, String url) {
        out.append("#EXTINF:-1");
        if (plus) {
            out.append(" tvg-id=\"").append(id).append("\" tvg-name=\"").append(name).append("\" tvg-logo=\"").append(logo)
                    .append("\" group-title=\"").append(group).append('"');
        }
        out.append(',').append(name).append('\n').append(url).append('\n');
    }

    // ---------------------------------------------------------------- media

    /** Deterministic bytes: TS-like packets (sync byte 0x47, then bytes of a Random seeded from (what, id, n)). */
    static byte[] bytes(String what, long id, long n, int packets) {
        byte[] b = new byte[packets * TS_PACKET];
        // The bodies are seeded random bytes with 0x47 at the start of every 188-byte packet and
        // an ASCII tag at offset 4 of the first packet, not decodable video as a real panel
        // serves; the same (what, id, n) always gives the same bytes, so a client's reads can be
        // compared with bytes() directly.
        new Random(what.hashCode() * 1_000_003L + id * 7_919L + n).nextBytes(b);
        byte[] tag = (what + " " + id + " " + n).getBytes(StandardCharsets.US_ASCII);
        for (int i = 0; i < packets; i++) b[i * TS_PACKET] = 0x47;
        System.arraycopy(tag, 0, b, 4, Math.min(tag.length, TS_PACKET - 4));
        return b;
    }

    private static long liveSequence() {
        return System.currentTimeMillis() / SEGMENT_MS;
    }

    private Reply segment(int streamId, long seq) {
        if (find("live", "stream_id", String.valueOf(streamId)) == null || seq > liveSequence()) {
            return text(404, "text/plain", "No segment " + streamId + "/" + seq);
        }
        // Each segment is 64 packets, 12032 bytes of those random bytes, whatever its duration is
        // meant to be; any sequence up to the current clock sequence is served, however old.
        return new Reply(200, "video/mp2t", bytes("live", streamId, seq, 64));
    }

    /** An HLS playlist of count segments from first; live ones slide with the clock, an archive one ends. */
    private static Reply hls(String host, int streamId, long first, long count, boolean ended) {
        StringBuilder p = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_MS / 1000
                + "\n#EXT-X-MEDIA-SEQUENCE:" + first + "\n");
        if (ended) p.append("#EXT-X-PLAYLIST-TYPE:VOD\n");
        for (long s = first; s < first + count; s++) {
            p.append("#EXTINF:").append(SEGMENT_MS / 1000).append(".000,\nhttp://").append(host).append("/hls/")
                    .append(streamId).append('/').append(s).append(".ts\n");
        }
        if (ended) p.append("#EXT-X-ENDLIST\n");
        return text(200, "application/vnd.apple.mpegurl", p.toString());
    }

    private static byte[] concat(String what, int id, long first, long count) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (long s = first; s < first + count; s++) out.writeBytes(bytes(what, id, s, 64));
        return out.toByteArray();
    }

    private Reply media(String kind, String username, String password, int id, String ext, String host) {
        if (!active(user(username, password))) return refused();
        Reply r;
        if (kind.equals("live")) {
            if (find("live", "stream_id", String.valueOf(id)) == null) return text(404, "text/plain", "No channel " + id);
            // A .ts live request gets the WINDOW most recent segments joined, 5 × 12032 = 60160
            // bytes, and the response then ends, unlike a real panel's live .ts, which keeps
            // sending for as long as the client reads.
            long first = liveSequence() - WINDOW + 1;
            r = ext.equals("m3u8") ? hls(host, id, first, WINDOW, false) : new Reply(200, "video/mp2t", concat("live", id, first, WINDOW));
        } else {
            boolean found = kind.equals("movie") ? find("movies", "stream_id", String.valueOf(id)) != null : episodeExists(id);
            if (!found) return text(404, "text/plain", "No " + kind + " " + id);
            // Every movie and episode gets the same size of body, 256 packets or 48128 bytes,
            // whatever its duration_secs or container; only the Content-Type follows the
            // extension, with mkv as Matroska and anything else as MP4.
            r = new Reply(200, ext.equals("mkv") ? "video/x-matroska" : "video/mp4", bytes(kind, id, 0, 256));
        }
        return new Reply(r.status, r.type, r.body, username);
    }

    /** Each season of the series as its number and its episodes. */
    private static Map<Integer, List<JsonObject>> seasons(JsonObject series) {
        Map<Integer, List<JsonObject>> out = new TreeMap<>();
        for (JsonElement se : series.getAsJsonArray("seasons")) {
            List<JsonObject> eps = out.computeIfAbsent(se.getAsJsonObject().get("season").getAsInt(), k -> new ArrayList<>());
            for (JsonElement e : se.getAsJsonObject().getAsJsonArray("episodes")) eps.add(e.getAsJsonObject());
        }
        return out;
    }

    private boolean episodeExists(int id) {
        for (JsonObject s : list("series")) {
            for (List<JsonObject> eps : seasons(s).values()) for (JsonObject e : eps) if (e.get("id").getAsInt() == id) return true;
        }
        return false;
    }

    /** timeshift/user/pass/minutes/yyyy-MM-dd:HH-mm/id.ext: the archived live segments of that span, if the channel keeps an archive. */
    private Reply timeshift(Matcher m, String host) {
        if (!active(user(m.group(1), m.group(2)))) return refused();
        int id = Integer.parseInt(m.group(5));
        JsonObject ch = find("live", "stream_id", String.valueOf(id));
        long minutes = Long.parseLong(m.group(3));
        long start = LocalDateTime.parse(m.group(4), SHIFT_START).atZone(zone).toEpochSecond();
        if (ch == null || ch.get("tv_archive").getAsInt() != 1 || minutes <= 0 || start + minutes * 60 > now()
                || start < midnight() - ch.get("tv_archive_duration").getAsLong() * 86400) {
            return text(404, "text/plain", "No archive for " + id + " at " + m.group(4));
        }
        long first = start * 1000 / SEGMENT_MS, count = minutes * 60_000 / SEGMENT_MS;
        return m.group(6).equals("m3u8") ? hls(host, id, first, count, true)
                : new Reply(200, "video/mp2t", concat("live", id, first, Math.min(count, WINDOW)));
    }
}
