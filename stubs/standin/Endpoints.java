package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The answers of the stand-in server, each computed from the request parameters and the data.
 */
final class Endpoints {

    private Endpoints() {
    }

    /** Region search: {"results":[{"geoid","title","subtitle"}]} for titles holding "part". */
    static String regions(StandinServer.StandinData data, Map<String, String> q) throws StandinServer.BadRequest {
        String part = q.get("part");
        if (part == null) {
            throw new StandinServer.BadRequest("part is required");
        }
        int limit = q.containsKey("n") ? Integer.parseInt(q.get("n")) : 20;
        String needle = part.trim().toLowerCase(Locale.ROOT);
        Json results = Json.array();
        int count = 0;
        for (String[] r : data.regions) {
            if (count >= limit) {
                break;
            }
            if (r[2].toLowerCase(Locale.ROOT).contains(needle)) {
                results.add(Json.object().put("geoid", Integer.parseInt(r[1])).put("title", r[2]).put("subtitle", r[3]));
                count++;
            }
        }
        return Json.object().put("query", part).put("results", results).toString();
    }

    /**
     * Informers: the blocks named in "block" (traffic, weather, stocks) for the region given by
     * "geo", else the one nearest to "lat"/"lon", else the first one of the data.
     */
    static String informers(StandinServer.StandinData data, Map<String, String> q) throws StandinServer.BadRequest {
        String[] region = findRegion(data, q);
        List<String> keys = new ArrayList<>();
        Json block = Json.array();
        Json names = Json.array();
        block.add(names);
        String blocks = q.get("block");
        List<String> wanted = blocks == null || blocks.isEmpty() ? new ArrayList<>() : Arrays.asList(blocks.split(","));
        int geo = Integer.parseInt(region[1]);
        for (String key : wanted) {
            Json value;
            switch (key) {
                case "weather": {
                    int temperature = Integer.parseInt(region[6]);
                    value = Json.object()
                            .put("important_info", region[7])
                            .put("t1", Json.object().put("value", temperature).put("unit", "C"))
                            .put("iv3u1", region[8])
                            .put("now_url", q.get("_base") + "/pages/weather?geo=" + geo)
                            .put("geoid", geo);
                    break;
                }
                case "traffic": {
                    int level = Integer.parseInt(region[9]);
                    value = Json.object()
                            .put("rate", level)
                            .put("icon", level <= 3 ? "green" : level <= 6 ? "yellow" : "red")
                            .put("description", level + (level == 1 ? " point" : " points"))
                            .put("url", q.get("_base") + "/pages/traffic?geo=" + geo + "&ll=" + region[5] + "," + region[4])
                            .put("latitude", Double.parseDouble(region[4]))
                            .put("longitude", Double.parseDouble(region[5]));
                    break;
                }
                case "stocks": {
                    Set<String> currencies = null;
                    String only = q.get("currency");
                    if (only != null && !only.isEmpty()) {
                        currencies = new HashSet<>(Arrays.asList(only.toUpperCase(Locale.ROOT).split(",")));
                    }
                    Json rows = Json.array();
                    for (String[] r : data.rates) {
                        if (currencies == null || currencies.contains(r[1])) {
                            rows.add(Json.object().put("t", r[1]).put("v1", r[2]).put("trend", r[3])
                                    .put("url", q.get("_base") + "/pages/rates/" + r[1].toLowerCase(Locale.ROOT)).put("format", ",2"));
                        }
                    }
                    value = Json.object().put("groups", Json.array().add(Json.object().put("rows", rows)));
                    break;
                }
                default:
                    continue;
            }
            keys.add(key);
            names.add(key);
            block.add(Json.object().put("ttl", 1800).put("ttv", 3600).put("data", value));
        }
        return Json.object()
                .put("block", block)
                .put("geo", geo)
                .put("city", region[2])
                .put("district", region[3])
                .toString();
    }

    /**
     * The pages the informer links open in the browser: /pages/weather, /pages/traffic,
     * /pages/rates/<currency>, /pages/news, /pages/widget-help, for the region of "geo" (or the
     * first one).
     */
    static String page(StandinServer.StandinData data, String path, Map<String, String> q) throws StandinServer.BadRequest {
        String[] region = findRegion(data, q);
        String[] parts = path.substring("/pages/".length()).split("/");
        StringBuilder body = new StringBuilder();
        switch (parts[0]) {
            case "weather":
                body.append("<h1>Weather: ").append(region[2]).append("</h1><p>").append(region[6]).append(" C, ")
                        .append(region[7]).append("</p>");
                break;
            case "traffic":
                body.append("<h1>Traffic: ").append(region[2]).append("</h1><p>").append(region[9]).append(" points</p>");
                break;
            case "rates": {
                String currency = parts.length > 1 ? parts[1].toUpperCase(Locale.ROOT) : "";
                for (String[] r : data.rates) {
                    if (currency.isEmpty() || r[1].equals(currency)) {
                        body.append("<p>").append(r[1]).append(": ").append(r[2]).append(" (").append(r[3]).append(")</p>");
                    }
                }
                if (body.length() == 0) {
                    throw new StandinServer.BadRequest("no rate " + currency);
                }
                break;
            }
            case "news":
                body.append("<h1>News</h1>");
                for (String[] n : data.news) {
                    body.append("<p>").append(n[1]).append("</p>");
                }
                break;
            case "widget-help":
                body.append("<h1>Widget help</h1><p>Touch and hold the widget to resize it.</p>");
                break;
            default:
                throw new StandinServer.BadRequest("no page " + path);
        }
        return "<html><body>" + body + "</body></html>";
    }

    static String[] findRegion(StandinServer.StandinData data, Map<String, String> q) throws StandinServer.BadRequest {
        if (data.regions.isEmpty()) {
            throw new StandinServer.BadRequest("no regions in the data file");
        }
        String geo = q.get("geo");
        if (geo != null) {
            for (String[] r : data.regions) {
                if (r[1].equals(geo)) {
                    return r;
                }
            }
        }
        if (q.containsKey("lat") && q.containsKey("lon")) {
            double lat = Double.parseDouble(q.get("lat"));
            double lon = Double.parseDouble(q.get("lon"));
            String[] best = null;
            double bestDistance = Double.MAX_VALUE;
            for (String[] r : data.regions) {
                double dLat = Double.parseDouble(r[4]) - lat;
                double dLon = Double.parseDouble(r[5]) - lon;
                double d = dLat * dLat + dLon * dLon;
                if (d < bestDistance) {
                    bestDistance = d;
                    best = r;
                }
            }
            return best;
        }
        return data.regions.get(0);
    }
}
