/*
 * Stand-in for the TV box and its companion app, a device that can't be had here. It speaks the
 * TV command channel described in README ("TV command channel": TCP, one JSON packet per line):
 * it answers the box search (301), the state sync (100), memory (30), speed-up (22), trash (56),
 * net speed (58), uninstall (19 -> 27), app launch (26), volume (401 and the volume keys),
 * install status (36 -> 11, 23/32 install -> 11), screen size (53) and play lists (1/38 -> 13 or 39);
 * it takes a picture to show (47), mirroring text input (51) and touches (54) without a reply.
 * It serves the TV's HTTP port (/applist/apps, /getVolumeInfo) and the mirroring stream
 * (int32 type + int32 length, big-endian, then a JPEG frame) on 43781. It keeps its state
 * (volume, installed and running apps, trash, the last 47/51/54 packet) in memory, seeded from
 * tvbox-data.json beside this file, and prints each packet it receives.
 */
package standin.tvbox;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.backend.BackendServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class TvBoxServer {

    public static final String DEFAULT_DATA = "stubs/standin/tvbox/tvbox-data.json";

    private static TvBoxServer box;

    private final JsonObject data;
    private final List<ServerSocket> sockets = new ArrayList<ServerSocket>();
    private final Map<String, JsonObject> installed = new LinkedHashMap<String, JsonObject>();
    private final Set<String> running = new LinkedHashSet<String>();
    /** The last picture path (47), text input (51) and touch (54) packets, by ctrl type. */
    private final Map<Integer, JsonObject> taken = new LinkedHashMap<Integer, JsonObject>();
    private int curVolume, width = 640, height = 360, httpPort;
    private long systemTrash, appTrash;
    private boolean muted;

    TvBoxServer(JsonObject data) {
        this.data = data;
        curVolume = data.get("curVolume").getAsInt();
        systemTrash = data.get("systemTrash").getAsLong();
        appTrash = data.get("appTrash").getAsLong();
        for (JsonElement e : data.getAsJsonArray("apps")) {
            installed.put(e.getAsJsonObject().get("packageName").getAsString(), e.getAsJsonObject());
        }
    }

    /** Starts the box on bind: command channel on port, HTTP on httpPort, mirroring on mirrorPort (0 = free port). */
    public static synchronized int[] start(InetAddress bind, int port, int httpPort, int mirrorPort, File dataFile) throws IOException {
        stop();
        Reader reader = Files.newBufferedReader(dataFile.toPath(), StandardCharsets.UTF_8);
        try {
            box = new TvBoxServer(JsonParser.parseReader(reader).getAsJsonObject());
        } finally {
            reader.close();
        }
        final TvBoxServer b = box;
        int[] ports = new int[3];
        ports[1] = b.httpPort = b.listen(bind, httpPort, new Handler() {
            public void serve(Socket s) throws IOException { b.http(s); }
        });
        ports[0] = b.listen(bind, port, new Handler() {
            public void serve(Socket s) throws IOException { b.commands(s); }
        });
        ports[2] = b.listen(bind, mirrorPort, new Handler() {
            public void serve(Socket s) throws IOException { b.mirror(s); }
        });
        return ports;
    }

    /** The last packet of that ctrl type (keys 42/102, 47, 51, 54) the running box took, or null. */
    public static synchronized JsonObject taken(int ctrlType) {
        if (box == null) {
            return null;
        }
        synchronized (box) {
            return box.taken.get(ctrlType);
        }
    }

    public static synchronized void stop() {
        if (box == null) return;
        for (ServerSocket s : box.sockets) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        box = null;
    }

    /** Arguments: [--port 25852] [--http-port 25853] [--mirror-port 43781] [--bind 127.0.0.1] [--data FILE]. */
    public static void main(String[] args) throws IOException {
        int port = 25852, httpPort = 25853, mirrorPort = 43781;
        String bind = "127.0.0.1", dataFile = DEFAULT_DATA;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--port".equals(args[i])) port = Integer.parseInt(args[i + 1]);
            else if ("--http-port".equals(args[i])) httpPort = Integer.parseInt(args[i + 1]);
            else if ("--mirror-port".equals(args[i])) mirrorPort = Integer.parseInt(args[i + 1]);
            else if ("--bind".equals(args[i])) bind = args[i + 1];
            else if ("--data".equals(args[i])) dataFile = args[i + 1];
        }
        int[] p = start(InetAddress.getByName(bind), port, httpPort, mirrorPort, new File(dataFile));
        System.out.println("Stand-in TV box on " + bind + ": commands " + p[0] + ", http " + p[1] + ", mirroring " + p[2]);
    }

    interface Handler {
        void serve(Socket s) throws IOException;
    }

    private int listen(InetAddress bind, int port, final Handler handler) throws IOException {
        final ServerSocket server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(bind, port));
        sockets.add(server);
        new Thread(new Runnable() {
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket s = server.accept();
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    handler.serve(s);
                                } catch (IOException ignored) {
                                } finally {
                                    try {
                                        s.close();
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
        }, "standin-tvbox-" + port).start();
        return server.getLocalPort();
    }

    /** The command channel: one JSON packet per line each way. */
    private void commands(Socket s) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        OutputStream out = s.getOutputStream();
        for (String line; (line = in.readLine()) != null; ) {
            JsonObject p;
            try {
                p = JsonParser.parseString(line).getAsJsonObject();
            } catch (RuntimeException e) {
                continue;
            }
            System.out.println("TV box stand-in received: " + line);
            List<JsonObject> replies = new ArrayList<JsonObject>();
            boolean close;
            synchronized (this) {
                close = answer(p, replies);
            }
            for (JsonObject r : replies) {
                out.write((r + "\n").getBytes(StandardCharsets.UTF_8));
            }
            out.flush();
            if (close) return;
        }
    }

    /** Fills the replies to one packet from the box's state; true when the connection ends (probe). */
    private boolean answer(JsonObject p, List<JsonObject> replies) {
        int type = p.has("ctrlType") ? p.get("ctrlType").getAsInt() : -1;
        String pkg = str(p, "packageName");
        switch (type) {
            case 301:
                replies.add(packet(301).put("boxName", str(data, "boxName")).o);
                return true;
            case 100:
                replies.add(packet(100).put("playing", !running.isEmpty()).put("tvDeviceId", str(data, "tvDeviceId"))
                        .put("controlType", data.get("controlType").getAsInt()).put("version", data.get("version").getAsInt())
                        .put("channelType", str(data, "channelType")).put("channelNumber", str(data, "channelNumber"))
                        .put("reScreenSupported", true).put("needReport", false).put("port", httpPort)
                        .put("packageName", str(data, "packageName")).put("maxVolume", maxVolume()).put("curVolume", curVolume).o);
                break;
            case 102:
            case 42:
                int key = p.has("keyCode") ? p.get("keyCode").getAsInt() : p.has("command") ? p.get("command").getAsInt() : -1;
                if (key == 7 || key == 8) replies.add(volume(key, -1));
                taken.put(type, p);
                break;
            case 401:
                replies.add(volume(p.has("action") ? p.get("action").getAsInt() : 0,
                        p.has("curVolume") ? p.get("curVolume").getAsInt() : -1));
                break;
            case 30:
                List<String> runningNames = new ArrayList<String>();
                for (String r : running) runningNames.add(str(installed.get(r), "appName"));
                replies.add(memory(30, join(runningNames)));
                break;
            case 22:
                List<String> names = new ArrayList<String>();
                for (String r : running) names.add(str(installed.get(r), "appName"));
                running.clear();
                replies.add(memory(22, join(names)));
                break;
            case 56:
                replies.add(packet(56).put("systemTrash", String.valueOf(systemTrash)).put("appTrash", String.valueOf(appTrash))
                        .put("TotalSize", String.valueOf(systemTrash + appTrash)).o);
                systemTrash = appTrash = 0;
                break;
            case 58:
                replies.add(packet(58).put("speed", data.get("netSpeedKBps").getAsInt()).put("status", "ok").o);
                break;
            case 19:
                JsonObject removed = installed.remove(pkg);
                running.remove(pkg);
                if (removed != null) replies.add(packet(27).put("packageName", pkg).put("appName", str(removed, "appName")).o);
                break;
            case 26:
                JsonObject app = installed.get(pkg);
                if (app != null) running.add(pkg);
                replies.add(packet(26).put("resultCode", app != null ? 1 : 0).put("appName", str(p, "appName")).put("packageName", pkg).o);
                break;
            case 23:
            case 32:
                JsonObject added = p.deepCopy();
                added.remove("ctrlType");
                installed.put(pkg, added);
                replies.add(status(pkg));
                break;
            case 36:
                replies.add(status(pkg));
                break;
            case 53:
                width = p.has("width") ? p.get("width").getAsInt() : width;
                height = p.has("height") ? p.get("height").getAsInt() : height;
                replies.add(packet(53).put("canRecord", true).put("isIdle", true).put("width", width).put("height", height)
                        .put("screenWidth", data.get("screenWidth").getAsInt()).put("screenHeight", data.get("screenHeight").getAsInt()).o);
                break;
            case 47:
            case 51:
            case 54:
                taken.put(type, p);
                break;
            case 1:
            case 38:
                JsonArray list = p.has("playList") ? p.getAsJsonArray("playList") : new JsonArray();
                // the pages hand over their lists with action 0 and the last-play resume with 1:
                // the box plays either; a list with no entry stops the named player
                if (list.size() == 0) {
                    running.remove(str(p, "playPackageName"));
                    break;
                }
                JsonObject entry = list.get(0).getAsJsonObject();
                String player = str(entry, "packageName");
                if (!installed.containsKey(player)) {
                    replies.add(packet(39).put("appName", str(entry, "appName")).o);
                    break;
                }
                running.add(player);
                JsonObject played = entry.deepCopy();
                played.addProperty("ctrlType", 13);
                played.addProperty("type", type);
                played.addProperty("isMute", muted);
                replies.add(played);
                break;
            default:
                break;
        }
        return false;
    }

    private JsonObject volume(int action, int set) {
        if (set >= 0) curVolume = Math.min(maxVolume(), set);
        if (action == 7) curVolume = Math.min(maxVolume(), curVolume + 1);
        if (action == 8) curVolume = Math.max(0, curVolume - 1);
        muted = curVolume == 0;
        return packet(401).put("maxVolume", maxVolume()).put("curVolume", curVolume).put("isMute", muted).o;
    }

    private JsonObject memory(int type, String appNames) {
        long total = data.get("totalMemory").getAsLong(), used = data.get("baseUsedMemory").getAsLong();
        for (String r : running) used += installed.get(r).get("appSize").getAsLong();
        used = Math.min(total, used);
        return packet(type).put("totalMemory", total).put("availMemory", total - used).put("usedMemory", used)
                .put("usedPercent", String.format("%02d", used * 100 / total)).put("appNames", appNames)
                .put("showPrecent", true).o;
    }

    private JsonObject status(String pkg) {
        JsonObject app = installed.get(pkg);
        Packet r = packet(11).put("packageName", pkg).put("status", app != null ? 1 : 0);
        if (app != null) {
            r.put("appId", str(app, "appId")).put("appName", str(app, "appName")).put("versionName", str(app, "versionName"));
            if (app.has("versionCode")) r.put("versionCode", app.get("versionCode").getAsInt());
            if (app.has("appSize")) r.put("appSize", app.get("appSize").getAsLong());
        }
        return r.o;
    }

    private int maxVolume() {
        return data.get("maxVolume").getAsInt();
    }

    /** The TV's HTTP port: the installed apps and the volume. */
    private void http(Socket s) throws IOException {
        BackendServer.Exchange ex = new BackendServer.Exchange(s);
        String body;
        synchronized (this) {
            if (ex.path.equals("/applist/apps")) {
                JsonArray list = new JsonArray();
                for (JsonObject app : installed.values()) list.add(app);
                JsonObject r = new JsonObject();
                r.add("data", list);
                body = r.toString();
            } else if (ex.path.equals("/getVolumeInfo")) {
                body = "{\"maxVolume\":" + maxVolume() + ",\"curVolume\":" + curVolume + "}";
            } else {
                body = null;
            }
        }
        if (body == null) BackendServer.send(ex, 404, "text/plain", "not found");
        else BackendServer.send(ex, 200, "application/json; charset=utf-8", body);
    }

    /** The mirroring stream: a JPEG frame of the box screen about five times a second until the phone leaves. */
    private void mirror(Socket s) throws IOException {
        DataOutputStream out = new DataOutputStream(s.getOutputStream());
        for (int frame = 0; box == this; frame++) {
            int w, h, volume;
            boolean playing;
            synchronized (this) {
                w = width;
                h = height;
                volume = curVolume;
                playing = !running.isEmpty();
            }
            // Each frame is drawn here rather than captured from a real screen, as a TV box
            // mirroring its display would send. Its hue steps through 60 shades, one per frame
            // (about 12 seconds a cycle at the 200 ms sleep), and it is brighter while any app is
            // running. A white bar along the bottom, h/12 tall, is as wide as curVolume out of
            // maxVolume: with w = 640, volume 5 and maxVolume 15 it is 213 pixels wide.
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((frame % 60) / 60f, 0.5f, playing ? 0.8f : 0.4f));
            g.fillRect(0, 0, w, h);
            g.setColor(Color.WHITE);
            g.fillRect(0, h - h / 12, w * volume / Math.max(1, maxVolume()), h / 12);
            g.dispose();
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            ImageIO.write(img, "jpg", jpeg);
            out.writeInt(1);
            out.writeInt(jpeg.size());
            jpeg.writeTo(out);
            out.flush();
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static String join(List<String> names) {
        StringBuilder b = new StringBuilder();
        for (String n : names) b.append(b.length() > 0 ? "," : "").append(n);
        return b.toString();
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static Packet packet(int type) {
        return new Packet().put("ctrlType", type);
    }

    private static class Packet {
        final JsonObject o = new JsonObject();

        Packet put(String key, Object value) {
            if (value instanceof Number) o.addProperty(key, (Number) value);
            else if (value instanceof Boolean) o.addProperty(key, (Boolean) value);
            else o.addProperty(key, String.valueOf(value));
            return this;
        }
    }
}
