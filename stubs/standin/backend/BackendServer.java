/*
 * Stand-in for the content backend the app reaches under UrlConfig's base (…/jitvui), which cannot
 * be had here. A small HTTP server on 127.0.0.1 that answers the endpoints the app calls, with the
 * fields the app parses, from the data file backend-data.json beside this file. Writes (collect,
 * play records, tab order, behaviour reports) change its in-memory state. The web pages the app's
 * WebViews load answer one plain HTML page that names the page and lists its data as links of the
 * forms the app intercepts; the real pages' scripts are not rebuilt. Unknown paths answer 404.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import javax.imageio.ImageIO;

public class BackendServer implements Runnable {

    public static final String DEFAULT_DATA = "stubs/standin/backend/backend-data.json";
    private static final String BASE = "/jitvui";

    private static BackendServer server;

    private final JsonObject data;
    /** Whole seconds, as Last-Modified carries them. */
    private final long startTime = System.currentTimeMillis() / 1000 * 1000;
    private final Map<String, JsonObject> tabsByDevice = new HashMap<String, JsonObject>();
    private final Map<String, Long> tabsModified = new HashMap<String, Long>();
    private final Map<String, Set<String>> collects = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> appointments = new HashMap<String, Set<String>>();
    private final Map<String, List<String>> plays = new HashMap<String, List<String>>();
    private final Set<String> devices = new LinkedHashSet<String>();

    private final ServerSocket socket;

    BackendServer(JsonObject data, ServerSocket socket) {
        this.data = data;
        this.socket = socket;
    }

    /** Starts the stand-in on 127.0.0.1:port (0 picks a free port) and returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        return start(port, new File(DEFAULT_DATA), InetAddress.getLoopbackAddress());
    }

    static synchronized int start(int port, File dataFile, InetAddress bind) throws IOException {
        stop();
        Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8);
        try {
            JsonObject data = JsonParser.parseReader(reader).getAsJsonObject();
            ServerSocket socket = new ServerSocket();
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(bind, port));
            server = new BackendServer(data, socket);
            new Thread(server, "standin-backend").start();
            return socket.getLocalPort();
        } finally {
            reader.close();
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            try {
                server.socket.close();
            } catch (IOException ignored) {
            }
            server = null;
        }
    }

    /** Arguments: [--port N] [--data FILE] [--bind ADDRESS]. */
    public static void main(String[] args) throws IOException {
        int port = 8090;
        String dataFile = DEFAULT_DATA;
        String bind = "127.0.0.1";
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--port".equals(args[i])) port = Integer.parseInt(args[i + 1]);
            else if ("--data".equals(args[i])) dataFile = args[i + 1];
            else if ("--bind".equals(args[i])) bind = args[i + 1];
        }
        int bound = start(port, new File(dataFile), InetAddress.getByName(bind));
        System.out.println("Stand-in backend on http://" + bind + ":" + bound + BASE);
    }

    /** Accepts connections until stop() closes the socket; one request per connection. */
    @Override
    public void run() {
        while (!socket.isClosed()) {
            try {
                final Socket client = socket.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            handle(new Exchange(client));
                        } catch (IOException ignored) {
                        } finally {
                            try {
                                client.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }).start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    void handle(Exchange ex) throws IOException {
        if (!ex.path.startsWith(BASE + "/")) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        Map<String, String> p = params(ex);
        String host = "http://" + ex.header("host");
        try {
            synchronized (this) {
                route(ex, ex.path.substring(BASE.length()), p, host);
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private void route(Exchange ex, String path, Map<String, String> p, String host) throws IOException {
        String device = str(p.get("deviceId"));
        if (path.equals("/action/selectTag.action")) {
            Long modified = tabsModified.get(device);
            long lm = modified != null ? modified : startTime;
            if (notModified(ex, lm)) return;
            JsonObject tabs = tabsByDevice.containsKey(device) ? tabsByDevice.get(device) : data.getAsJsonObject("tabs");
            ex.headers.put("Last-Modified", httpDate(lm));
            json(ex, expand(tabs.toString(), host));
        } else if (path.equals("/action/updateTag.action")) {
            JsonObject tabs = new JsonObject();
            tabs.add("title", knownTabs(p.get("title")));
            tabs.add("deleteTitle", knownTabs(p.get("deleteTitle")));
            tabsByDevice.put(device, tabs);
            tabsModified.put(device, Math.max(System.currentTimeMillis() / 1000 * 1000, startTime + 1000));
            json(ex, ok());
        } else if (path.equals("/action/tv/selectNewRecommendByPoltId.action")) {
            if (notModified(ex, startTime)) return;
            List<JsonObject> items = videosOfTab(str(p.get("poltId")));
            int pageIndex = num(p.get("pageIndex"), 0), pageSum = num(p.get("pageSum"), items.size());
            JsonObject r = list(items.subList(Math.min(items.size(), pageIndex * pageSum),
                    Math.min(items.size(), (pageIndex + 1) * pageSum)), host);
            r.addProperty("total", items.size());
            ex.headers.put("Last-Modified", httpDate(startTime));
            json(ex, r.toString());
        } else if (path.equals("/action/selectLMDefaultSearch.action")) {
            JsonArray result = new JsonArray();
            for (JsonObject v : videos()) {
                if ("0".equals(str(p.get("type"))) || str(p.get("type")).equals(str(v, "resourceType"))) {
                    JsonObject hint = new JsonObject();
                    hint.addProperty("name", str(v, "name"));
                    result.add(hint);
                }
            }
            JsonObject r = new JsonObject();
            r.add("result", result);
            json(ex, r.toString());
        } else if (path.equals("/dic/menu/get.action")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("menu")) {
                JsonObject m = e.getAsJsonObject(), item = new JsonObject();
                item.addProperty("name", str(m, "name"));
                item.addProperty("unClickedImg", host + BASE + "/img/" + str(m, "icon") + "_off.png");
                item.addProperty("clickedImg", host + BASE + "/img/" + str(m, "icon") + "_on.png");
                list.add(item);
            }
            JsonObject r = new JsonObject();
            r.add("list", list);
            json(ex, r.toString());
        } else if (path.startsWith("/img/") && path.endsWith(".png")) {
            send(ex, 200, "image/png", png(path.contains("_on.") ? new Color(0x2E7D32) : new Color(0x9E9E9E)));
        } else if (path.equals("/action/BrandImgAction/selectAllJson.action")
                || path.equals("/action/BrandImgAction/selectList.action")) {
            JsonObject r = new JsonObject();
            r.add("results", data.getAsJsonArray("brands"));
            json(ex, expand(r.toString(), host));
        } else if (path.equals("/action/DeviceRegister/addOrUpDeviceRegisterByDeviceId.action")) {
            devices.add(device);
            json(ex, ok());
        } else if (path.equals("/action/collect/addchanneltocollect.action")) {
            Set<String> c = set(collects, str(p.get("uniqueIdentifier")));
            for (JsonObject v : videos()) {
                if (v.has("live")) c.add(str(v, "videoId"));
            }
            json(ex, ok());
        } else if (path.equals("/action/collect/getListAll.action")) {
            Set<String> ids = "appointment".equals(p.get("form")) ? appointmentsOf(device) : set(collects, device);
            List<JsonObject> items = byIds(ids);
            int pageIndex = num(p.get("pageIndex"), 0), pageSum = num(p.get("pageSum"), items.size());
            JsonObject r = list(items.subList(Math.min(items.size(), pageIndex * pageSum),
                    Math.min(items.size(), (pageIndex + 1) * pageSum)), host);
            r.addProperty("total", items.size());
            json(ex, r.toString());
        } else if (path.equals("/action/tv/ondemandDetails/getDetails.action")) {
            JsonObject v = video(str(p.get("resourceId")));
            if (v == null) {
                send(ex, 404, "application/json", "{}");
                return;
            }
            JsonObject r = new JsonObject();
            r.add("result", item(v, host));
            json(ex, r.toString());
        } else if (path.equals("/action/mobile/play/addplay.action")) {
            if (video(str(p.get("id"))) != null) {
                List<String> list = plays.get(device);
                if (list == null) plays.put(device, list = new ArrayList<String>());
                list.remove(p.get("id"));
                list.add(p.get("id"));
            }
            json(ex, ok());
        } else if (path.equals("/mobile/playrecord/lastplay.action")) {
            JsonObject v = null;
            for (JsonObject c : videos()) {
                if (str(c, "name").equals(p.get("playName"))) v = c;
            }
            List<String> played = plays.get(device);
            if (v == null && played != null && !played.isEmpty()) v = video(played.get(played.size() - 1));
            playList(ex, device, v, host);
        } else if (path.equals("/action/mobile/play/list.action")) {
            playList(ex, device, video(str(p.get("videoId"))), host);
        } else if (path.equals("/version/channel/latestversion.action")
                || path.equals("/action/channel/downloadWaistcoatDrainageUrl.action")) {
            JsonObject r = new JsonObject();
            r.add("info", data.getAsJsonObject(path.startsWith("/version/") ? "version" : "fullApp"));
            json(ex, expand(r.toString(), host));
        } else if (path.startsWith("/download/") && data.getAsJsonObject("downloads").has(path.substring(10))) {
            send(ex, 200, "application/vnd.android.package-archive", str(data.getAsJsonObject("downloads"), path.substring(10)));
        } else if (path.equals("/action/ShortVideoAction/selectShortVideo.action")) {
            JsonObject r = new JsonObject();
            r.add("result", data.getAsJsonArray("shortVideoChannels"));
            json(ex, r.toString());
        } else if (path.equals("/action/my/init.action")) {
            JsonObject r = new JsonObject();
            r.add("list", data.getAsJsonArray("myTvTabs"));
            json(ex, expand(r.toString(), host));
        } else if (path.equals("/ingkee/list/type.action")) {
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("liveStreams")) {
                if (e.getAsJsonObject().get("type").getAsString().equals(p.get("type"))) list.add(e);
            }
            JsonObject r = new JsonObject();
            r.add("data", list);
            json(ex, r.toString());
        } else if (path.startsWith("/action/feedback/getFeedback.action")) {
            json(ex, "{\"errno\":0,\"data\":" + (str(p.get("token")).length() > 0 ? 1 : 0) + "}");
        } else if (path.equals("/action/insertRecordingByPage.action") || path.equals("/action/behavior/installApp.action")
                || path.equals("/tv/addsysteminfodocking.action")) {
            json(ex, ok());
        } else if (path.endsWith(".html")) {
            page(ex, path, p, host);
        } else {
            send(ex, 404, "text/plain", "not found");
        }
    }

    /** One plain page naming the page and listing its data as links of the forms the app intercepts. */
    private void page(Exchange ex, String path, Map<String, String> p, String host) throws IOException {
        String device = str(p.get("deviceId"));
        String title;
        List<JsonObject> items = new ArrayList<JsonObject>();
        List<String> lines = new ArrayList<String>();
        if (path.equals("/index2.html")) {
            title = "index2 " + str(p.get("id"));
            items = videosOfTab(str(p.get("id")));
        } else if (path.equals("/page/search/search.html")) {
            title = "search";
            for (JsonObject v : videos()) {
                if (str(v, "name").contains(str(p.get("keyword")))) items.add(v);
            }
        } else if (path.equals("/siftings/index.html")) {
            title = "siftings " + str(p.get("videoType"));
            for (JsonObject v : videos()) {
                if (str(v, "resourceType").equals(str(p.get("videoType")))) items.add(v);
            }
        } else if (path.equals("/page/Coll/coll.html") || path.equals("/page/Coll/newcoll.html")
                || path.startsWith("/page/my/favorite")) {
            title = "collect";
            items = ofType(byIds(set(collects, device)), path);
        } else if (path.equals("/page/order/order_1.html") || path.startsWith("/page/my/order")) {
            title = "order";
            items = ofType(byIds(appointmentsOf(device)), path);
        } else if (path.equals("/page/detail/newVideoDetails.html") || path.equals("/page/tv/zhibotai.html")) {
            JsonObject v = video(str(p.get("videoId")));
            if (v == null) {
                send(ex, 404, "text/plain", "not found");
                return;
            }
            title = "detail " + str(v, "name");
            lines.add(str(v, "info"));
        } else if (path.equals("/page/mytv/apps.html")) {
            title = "my apps";
            for (JsonElement e : data.getAsJsonArray("apps")) {
                JsonObject a = e.getAsJsonObject();
                lines.add("<a href=\"" + host + BASE + "/page/app/ApplicationDetail.html?packageName="
                        + enc(str(a, "packageName")) + "\">" + esc(str(a, "appName")) + "</a>");
            }
        } else if (path.equals("/page/my/my.html")) {
            title = "my";
            for (JsonElement e : data.getAsJsonArray("myPageLinks")) {
                JsonObject l = e.getAsJsonObject();
                lines.add("<a href=\"" + esc(expand(str(l, "url"), host)) + "\">" + esc(str(l, "name")) + "</a>");
            }
        } else if (path.equals("/page/my/about.html") || path.equals("/page/my/register.html")) {
            title = path.substring("/page/my/".length(), path.length() - ".html".length());
        } else if (path.equals("/page/app/ApplicationDetail.html")) {
            title = "application " + str(p.get("packageName"));
        } else if (path.equals("/page/deviceConnectionUseHelp/useHelp.html")) {
            title = "use help";
        } else {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(title)).append("</title></head><body><h1>").append(esc(title)).append("</h1><ul>");
        for (JsonObject v : items) {
            b.append("<li><a href=\"").append(esc(link(v, host))).append("\">").append(esc(str(v, "name"))).append("</a></li>");
        }
        for (String line : lines) {
            b.append("<li>").append(line.startsWith("<a ") ? line : esc(line)).append("</li>");
        }
        send(ex, 200, "text/html; charset=utf-8", b.append("</ul></body></html>").toString());
    }

    /** Detail links: "nextPage=1" (home, search), "VideoDetails.html" or "selectchannel=zhibotai" (collect). */
    private static String link(JsonObject v, String host) {
        String q = "?videoId=" + enc(str(v, "videoId")) + "&resourceType=" + enc(str(v, "resourceType"));
        return v.has("live") ? host + BASE + "/page/tv/zhibotai.html" + q + "&selectchannel=zhibotai&nextPage=1"
                : host + BASE + "/page/detail/newVideoDetails.html" + q + "&nextPage=1";
    }

    private JsonObject item(JsonObject v, String host) {
        JsonObject i = new JsonObject();
        i.addProperty("videoId", str(v, "videoId"));
        i.addProperty("name", str(v, "name"));
        i.addProperty("info", str(v, "info"));
        i.addProperty("resourceType", str(v, "resourceType"));
        i.addProperty("imgUrl", host + BASE + "/img/" + str(v, "videoId") + ".png");
        i.addProperty("url", link(v, host));
        return i;
    }

    private JsonObject list(List<JsonObject> videos, String host) {
        JsonArray a = new JsonArray();
        for (JsonObject v : videos) a.add(item(v, host));
        JsonObject r = new JsonObject();
        r.add("result", a);
        return r;
    }

    /** A PlayListServer.PlayListEntity for the video, played by the data file's player app. */
    private JsonObject playEntry(JsonObject v, String host) {
        JsonObject e = data.getAsJsonObject("player").deepCopy();
        e.addProperty("videoId", str(v, "videoId"));
        e.addProperty("id", str(v, "videoId"));
        e.addProperty("playName", str(v, "name"));
        e.addProperty("videoType", str(v, "resourceType"));
        e.addProperty("videoNum", str(v, "videoNum"));
        e.addProperty("playType", 1);
        e.addProperty("series", "1".equals(str(v, "videoNum")) ? "one" : "more");
        e.addProperty("url", link(v, host));
        return e;
    }

    /** A PlayListServer reply: the video's entry, or an empty list when there is no video. */
    private void playList(Exchange ex, String device, JsonObject v, String host) throws IOException {
        JsonObject r = new JsonObject();
        r.addProperty("ctrlType", "com_play");
        r.addProperty("deviceId", device);
        JsonArray list = new JsonArray();
        if (v != null) list.add(playEntry(v, host));
        r.add("list", list);
        json(ex, r.toString());
    }

    /** Tabs named by id in the app's updateTag JSON, completed from the data file's tabs. */
    private JsonArray knownTabs(String json) {
        JsonArray out = new JsonArray();
        if (json == null || json.length() == 0) return out;
        JsonObject all = data.getAsJsonObject("tabs");
        for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
            JsonObject sent = e.getAsJsonObject(), found = sent;
            for (String key : new String[]{"title", "deleteTitle"}) {
                for (JsonElement t : all.getAsJsonArray(key)) {
                    if (str(t.getAsJsonObject(), "id").equals(str(sent, "id"))) found = t.getAsJsonObject();
                }
            }
            out.add(found);
        }
        return out;
    }

    private List<JsonObject> videos() {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : data.getAsJsonArray("videos")) out.add(e.getAsJsonObject());
        return out;
    }

    private JsonObject video(String id) {
        for (JsonObject v : videos()) {
            if (str(v, "videoId").equals(id)) return v;
        }
        return null;
    }

    private List<JsonObject> videosOfTab(String tabId) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject v : videos()) {
            for (JsonElement t : v.getAsJsonArray("tabs")) {
                if (t.getAsString().equals(tabId)) out.add(v);
            }
        }
        return out;
    }

    private List<JsonObject> byIds(Set<String> ids) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (String id : ids) {
            JsonObject v = video(id);
            if (v != null) out.add(v);
        }
        return out;
    }

    /** The film pages list films (type 1), the TV pages series (type 2), the others everything. */
    private static List<JsonObject> ofType(List<JsonObject> items, String path) {
        String type = path.endsWith("film.html") ? "1" : path.endsWith("tv.html") ? "2" : null;
        if (type == null) return items;
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject v : items) {
            if (type.equals(str(v, "resourceType"))) out.add(v);
        }
        return out;
    }

    /** A device's appointments, seeded from the data file's on first use. */
    private Set<String> appointmentsOf(String device) {
        if (!appointments.containsKey(device)) {
            for (JsonElement e : data.getAsJsonArray("appointments")) set(appointments, device).add(e.getAsString());
        }
        return set(appointments, device);
    }

    private static Set<String> set(Map<String, Set<String>> map, String key) {
        Set<String> s = map.get(key);
        if (s == null) map.put(key, s = new LinkedHashSet<String>());
        return s;
    }

    private static boolean notModified(Exchange ex, long lastModified) throws IOException {
        String since = ex.header("if-modified-since");
        if (since == null) return false;
        try {
            if (lastModified > dateFormat().parse(since).getTime()) return false;
        } catch (ParseException e) {
            return false;
        }
        ex.headers.put("Last-Modified", httpDate(lastModified));
        send(ex, 304, null, new byte[0]);
        return true;
    }

    private static SimpleDateFormat dateFormat() {
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f;
    }

    private static String httpDate(long time) {
        return dateFormat().format(new Date(time));
    }

    /** Query parameters, then form-encoded body parameters. */
    private static Map<String, String> params(Exchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<String, String>();
        int amp = ex.path.indexOf('&');
        decode(amp >= 0 ? ex.path.substring(amp + 1) : null, p);
        decode(ex.query, p);
        decode(new String(ex.body, StandardCharsets.UTF_8), p);
        return p;
    }

    private static void decode(String s, Map<String, String> p) throws IOException {
        if (s == null || s.length() == 0) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static String expand(String json, String host) {
        return json.replace("{host}", host);
    }

    private static String ok() {
        return "{\"code\":0,\"msg\":\"ok\"}";
    }

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static int num(String s, int fallback) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A small solid square, the placeholder for every icon and poster. */
    private static byte[] png(Color color) throws IOException {
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) img.setRGB(x, y, color.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static void json(Exchange ex, String body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", body);
    }

    public static void send(Exchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(Exchange ex, int code, String type, byte[] body) throws IOException {
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(code)
                .append(code == 200 ? " OK" : code == 304 ? " Not Modified" : code == 404 ? " Not Found" : " Error").append("\r\n");
        if (type != null) ex.headers.put("Content-Type", type);
        ex.headers.put("Content-Length", String.valueOf(body.length));
        ex.headers.put("Connection", "close");
        for (Map.Entry<String, String> h : ex.headers.entrySet()) {
            head.append(h.getKey()).append(": ").append(h.getValue()).append("\r\n");
        }
        OutputStream out = ex.client.getOutputStream();
        out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
        if (!"HEAD".equals(ex.method)) out.write(body);
        out.flush();
    }

    /** One HTTP/1.1 request read from a connection, and the headers of its answer (names as written). */
    public static class Exchange {
        final Socket client;
        public final String method, path, query;
        final Map<String, String> requestHeaders = new HashMap<String, String>();
        public final Map<String, String> headers = new LinkedHashMap<String, String>();
        final byte[] body;

        public Exchange(Socket client) throws IOException {
            this.client = client;
            InputStream in = new BufferedInputStream(client.getInputStream());
            String[] line = readLine(in).split(" ");
            method = line[0];
            String target = line.length > 1 ? line[1] : "/";
            int q = target.indexOf('?');
            path = q >= 0 ? target.substring(0, q) : target;
            query = q >= 0 ? target.substring(q + 1) : null;
            for (String h; (h = readLine(in)).length() > 0; ) {
                int colon = h.indexOf(':');
                if (colon > 0) requestHeaders.put(h.substring(0, colon).trim().toLowerCase(Locale.US), h.substring(colon + 1).trim());
            }
            body = new byte[num(requestHeaders.get("content-length"), 0)];
            for (int off = 0, n; off < body.length && (n = in.read(body, off, body.length - off)) > 0; ) off += n;
        }

        String header(String lowerName) {
            return requestHeaders.get(lowerName);
        }

        private static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int c; (c = in.read()) >= 0 && c != '\n'; ) {
                if (c != '\r') line.write(c);
            }
            return new String(line.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
