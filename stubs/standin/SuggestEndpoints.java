package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the suggest server: suggestions computed from the typed query over the word list
 * of suggest-data.txt, each user's search history (kept in memory, by uid, uuid or device id),
 * and the session statistics it is sent (kept in memory, readable by tests).
 *
 * <ul>
 * <li>/suggest?part=&amp;pos=: [query, reqid, [words], nav entries..., {"suggestions": [...]}].
 * The user's history queries starting with the query come first (src "Pers"), then the phrases of
 * the word list; the words complete the last word typed; a site whose title or address starts
 * with the query becomes a "nav" entry, its icon at /suggest-icon?host=.</li>
 * <li>/suggest-history/import?lasttime=[&amp;force_history=1]: {"status", "items":[{text,time}]},
 * status 304 when nothing changed since lasttime.</li>
 * <li>/suggest-history/export (POST [{"text"|"deleted-text", "time"}]): {"status", "queries"}.</li>
 * <li>/suggest-history/delete?text_to_delete=, /suggest-history/delete-all?time=: empty.</li>
 * <li>/clck/jclck/...: the statistics record is kept, empty answer.</li>
 * </ul>
 */
public final class SuggestEndpoints {

    private final List<String> phrases = new ArrayList<>();
    private final List<String[]> sites = new ArrayList<>();
    /** user -> (time -> query), and the time of the user's last change. */
    private final Map<String, TreeMap<Long, String>> histories = new HashMap<>();
    private final Map<String, Long> changed = new HashMap<>();
    private final List<String> statistics = Collections.synchronizedList(new ArrayList<String>());
    private int requestCounter;

    public SuggestEndpoints(File dataFile) throws IOException {
        for (String line : Files.readAllLines(dataFile.toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|");
            if ("phrase".equals(f[0])) {
                phrases.add(f[1]);
            } else if ("site".equals(f[0])) {
                sites.add(f);
            }
        }
    }

    /** suggest-data.txt beside the server's own data file. */
    public static File defaultFile() {
        return new File(StandinServer.StandinData.defaultFile().getParentFile(), "suggest-data.txt");
    }

    /** The handlers by path. */
    public Map<String, HttpHandler> endpoints() {
        Map<String, HttpHandler> map = new LinkedHashMap<>();
        map.put("/suggest", exchange -> {
            Map<String, String> q = query(exchange);
            // the address this server was reached at, for the icon links
            q.put("_base", "http://" + exchange.getRequestHeaders().getFirst("Host"));
            answer(exchange, suggest(q));
        });
        map.put("/suggest-icon", exchange -> {
            byte[] png = icon(query(exchange).get("host"));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (java.io.OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        });
        map.put("/suggest-history/import", exchange -> answer(exchange, importHistory(query(exchange))));
        map.put("/suggest-history/export", exchange -> answer(exchange,
                exportHistory(query(exchange), new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8))));
        map.put("/suggest-history/delete", exchange -> answer(exchange, deleteHistory(query(exchange))));
        map.put("/suggest-history/delete-all", exchange -> answer(exchange, deleteAllHistory(query(exchange))));
        map.put("/clck", exchange -> {
            statistics.add(exchange.getRequestURI().getPath());
            answer(exchange, "");
        });
        return map;
    }

    /** The statistics paths received, in order. */
    public List<String> getStatistics() {
        return new ArrayList<>(statistics);
    }

    /** The history kept for a user (uid, uuid or device id), oldest first. */
    public synchronized List<String> getHistory(String user) {
        TreeMap<Long, String> history = histories.get(user);
        return history == null ? new ArrayList<String>() : new ArrayList<>(history.values());
    }

    synchronized String suggest(Map<String, String> q) {
        String part = q.containsKey("part") ? q.get("part") : "";
        String needle = part.trim().toLowerCase(Locale.ROOT);
        Json words = Json.array();
        Json texts = Json.array();
        Json answer = Json.array().add(part).add("reqid-" + (++requestCounter));

        Set<String> seen = new LinkedHashSet<>();
        TreeMap<Long, String> history = histories.get(user(q));
        if (history != null) {
            for (String text : history.descendingMap().values()) {
                if (text.toLowerCase(Locale.ROOT).startsWith(needle) && seen.add(text)) {
                    texts.add(Json.array().add(text).add(1.0).add(Json.object().put("src", "Pers")));
                }
            }
        }
        for (String phrase : phrases) {
            if (seen.size() >= 10) {
                break;
            }
            if (phrase.startsWith(needle) && seen.add(phrase)) {
                texts.add(Json.array().add(phrase).add(0.5).add(Json.object().put("src", "Phrase")));
            }
        }
        if (!needle.isEmpty()) {
            int lastSpace = needle.lastIndexOf(' ');
            String head = needle.substring(0, lastSpace + 1);
            String prefix = needle.substring(lastSpace + 1);
            Set<String> vocabulary = new LinkedHashSet<>();
            for (String phrase : phrases) {
                for (String word : phrase.split(" ")) {
                    if (!prefix.isEmpty() && word.startsWith(prefix) && !word.equals(prefix)) {
                        vocabulary.add(word);
                    }
                }
            }
            // the whole query with the completed word; tpah marks the word in it (start, typed end, end)
            for (String word : vocabulary) {
                words.add(Json.array().add(head + word).add(0.5).add(Json.object().put("tpah",
                        Json.array().add(head.length()).add(needle.length()).add(head.length() + word.length()))));
            }
        }
        answer.add(words);
        if (!needle.isEmpty()) {
            for (String[] site : sites) {
                if (site[1].toLowerCase(Locale.ROOT).startsWith(needle) || site[2].startsWith(needle)) {
                    answer.add(Json.array().add("nav").add(site[1]).add(site[1]).add(site[2])
                            .add("http://" + site[2] + "/")
                            .add(Json.object().put("img", Json.object()
                                    .put("url", q.get("_base") + "/suggest-icon?host=" + site[2]))));
                }
            }
        }
        answer.add(Json.object().put("suggestions", texts));
        return answer.toString();
    }

    synchronized String importHistory(Map<String, String> q) {
        String user = user(q);
        long lastTime = q.containsKey("lasttime") ? Long.parseLong(q.get("lasttime")) : 0;
        Long userChanged = changed.get(user);
        boolean force = "1".equals(q.get("force_history"));
        if (!force && (userChanged == null || userChanged <= lastTime)) {
            return Json.object().put("status", 304).toString();
        }
        Json items = Json.array();
        TreeMap<Long, String> history = histories.get(user);
        if (history != null) {
            for (Map.Entry<Long, String> e : history.entrySet()) {
                items.add(Json.object().put("text", e.getValue()).put("time", e.getKey()));
            }
        }
        return Json.object().put("status", 200).put("items", items).toString();
    }

    private static final Pattern ENTRY = Pattern.compile(
            "\\{\\s*\"(text|deleted-text)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"\\s*,\\s*\"time\"\\s*:\\s*(\\d+)\\s*}");

    synchronized String exportHistory(Map<String, String> q, String body) {
        String user = user(q);
        Matcher m = ENTRY.matcher(body);
        Json queries = Json.array();
        while (m.find()) {
            String text = unescape(m.group(2));
            long time = Long.parseLong(m.group(3));
            if ("text".equals(m.group(1))) {
                remove(user, text);
                while (history(user).containsKey(time)) {
                    time++; // times are in seconds: a second query in the same second is kept too
                }
                history(user).put(time, text);
                queries.add(text);
            } else {
                remove(user, text);
            }
        }
        touch(user, q);
        return Json.object().put("status", 200).put("queries", queries).toString();
    }

    synchronized String deleteHistory(Map<String, String> q) {
        String text = q.get("text_to_delete");
        if (text != null) {
            remove(user(q), text);
            touch(user(q), q);
        }
        return "";
    }

    synchronized String deleteAllHistory(Map<String, String> q) {
        long time = q.containsKey("time") ? Long.parseLong(q.get("time")) : Long.MAX_VALUE;
        history(user(q)).headMap(time, true).clear();
        touch(user(q), q);
        return "";
    }

    /** A JSON string's content without its escapes (org.json also escapes '/'). */
    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c != '\\' || i + 1 == s.length()) {
                sb.append(c);
                continue;
            }
            char e = s.charAt(++i);
            switch (e) {
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'n': sb.append('\n'); break;
                case 'r': sb.append('\r'); break;
                case 't': sb.append('\t'); break;
                case 'u': sb.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; break;
                default: sb.append(e); // \" \\ \/
            }
        }
        return sb.toString();
    }

    private TreeMap<Long, String> history(String user) {
        TreeMap<Long, String> history = histories.get(user);
        if (history == null) {
            history = new TreeMap<>();
            histories.put(user, history);
        }
        return history;
    }

    private void remove(String user, String text) {
        history(user).values().removeIf(text::equals);
    }

    private void touch(String user, Map<String, String> q) {
        long now = q.containsKey("now") ? Long.parseLong(q.get("now")) : System.currentTimeMillis() / 1000;
        changed.put(user, now);
    }

    /** A site's icon: a 16x16 PNG filled with a colour computed from the host name. */
    static byte[] icon(String host) throws IOException {
        int rgb = (host == null ? 0 : host.hashCode()) & 0xFFFFFF;
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (int y = 0; y < 16; y++) {
            rows.write(0);
            for (int x = 0; x < 16; x++) {
                rows.write(rgb >> 16);
                rows.write(rgb >> 8 & 0xFF);
                rows.write(rgb & 0xFF);
            }
        }
        java.util.zip.Deflater deflater = new java.util.zip.Deflater();
        deflater.setInput(rows.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[4096];
        int size = deflater.deflate(buffer);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        pngChunk(png, "IHDR", new byte[] {0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0});
        pngChunk(png, "IDAT", java.util.Arrays.copyOf(buffer, size));
        pngChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void pngChunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        java.io.DataOutputStream out = new java.io.DataOutputStream(png);
        out.writeInt(data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }

    private static String user(Map<String, String> q) {
        if (q.get("uid") != null) {
            return q.get("uid");
        }
        if (q.get("uuid") != null) {
            return q.get("uuid");
        }
        return q.containsKey("deviceid") ? q.get("deviceid") : "";
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> map = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                map.put(key, value);
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        try {
            StandinServer.send(exchange, 200, "application/json; charset=utf-8", body);
        } catch (RuntimeException e) {
            StandinServer.send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e));
        }
    }
}
