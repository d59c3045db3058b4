/*
 * Keeps the selected box in a static field and runs the LAN search. startSearch starts a
 * coordinator thread that queues one probe per address on a 32-thread pool. Each probe opens a
 * socket, writes one encoded line and reads one reply line. Each hit is posted to the main thread,
 * added to devList once and announced through onSearchChanged. When the pool drains, or after a
 * minute, searching is cleared on the main thread and every listener gets onSearchFinished.
 */
package com.braderio.m9ikandian.common.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandian.common.protocol.message.ProbeMessage;
import com.braderio.m9ikandian.common.utils.NetworkUtils;
import com.braderio.m9ikandian.entity.DevInfo;
import com.braderio.m9ikandian.network.TcpManager;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The selected box and the whole-LAN search for boxes running the TV companion app: each address
 * of the phone's /24 network gets a probe (command 301) on the command channel's port, and a box
 * that answers is listed.
 */
public class AppSession {
    /**
     * In milliseconds, for the connect; the read then waits twice as long, 800 ms.
     */
    private static final int PROBE_TIMEOUT = 400;

    /** The selected box; an empty DevInfo when none is. */
    public static DevInfo currentDevice = new DevInfo();
    /** Brand list from the server (brandJsonUrl). */
    public static List<Object> deviceInfos = new ArrayList<>();

    /**
     * Static, so every caller shares one list that lasts across searches until clear runs; it is
     * written only inside main-thread handler posts.
     */
    private static final List<DevInfo> devList = new ArrayList<>();
    private static AppSession instance;
    /**
     * volatile because it is set on the calling thread, cleared on the main thread and read by
     * isBusy from any thread.
     */
    private static volatile boolean searching;

    /**
     * A copy-on-write list lets a listener remove itself inside a callback, as DeviceCache does in
     * onSearchFinished, without breaking the loop that is calling it.
     */
    private final List<DevSearchListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface DevSearchListener {
        void onSearchChanged();

        void onSearchFinished(DevSearchListener listener);
    }

    public static synchronized AppSession getInstance(Context context) {
        if (instance == null) {
            instance = new AppSession();
        }
        return instance;
    }

    public static boolean hasDevice() {
        // A box counts as selected only when its ip is non-empty.
        return currentDevice != null && !currentDevice.getIp().isEmpty();
    }

    public static boolean isConnected() {
        return hasDevice() && AppState.connected;
    }

    /** A search is running. */
    public static boolean isBusy() {
        return searching;
    }

    /** Found boxes; used on the main thread. */
    public static List<DevInfo> getDevList() {
        return devList;
    }

    public void addListener(DevSearchListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DevSearchListener listener) {
        listeners.remove(listener);
    }

    public void clear() {
        devList.clear();
    }

    public void startSearch() {
        // A call made while a search runs returns at once; it neither restarts nor queues a
        // search.
        if (searching) {
            return;
        }
        searching = true;
        final String prefix = NetworkUtils.getLocalIpPrefix();
        // -Dtvbox.host=<address> (or System.setProperty) points the search at that one machine
        final String host = System.getProperty("tvbox.host");
        // Read once before the thread starts, so all probes of one search use the same port.
        final int port = TcpManager.port;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 254 addresses in batches of 32 take about eight rounds, each bounded by roughly
                // 400 ms to connect plus 800 ms to read.
                ExecutorService pool = Executors.newFixedThreadPool(32);
                // With host set the bound is 2, so i takes only the value 1 and the one address
                // probed is host itself.
                for (int i = 1; i < (host != null ? 2 : 255); i++) {
                    final String ip = host != null ? host : prefix + i;
                    pool.execute(new Runnable() {
                        @Override
                        public void run() {
                            final DevInfo dev = probe(ip, port);
                            if (dev != null) {
                                // Results go through the main-thread handler, so devList and the
                                // listener calls are touched on that thread only.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // contains relies on DevInfo equality, so a box that
                                        // answers in two searches is listed once.
                                        if (!devList.contains(dev)) {
                                            devList.add(dev);
                                        }
                                        for (DevSearchListener listener : listeners) {
                                            listener.onSearchChanged();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
                // shutdown lets queued probes finish but accepts no new ones; awaitTermination
                // then blocks this thread for up to a minute.
                pool.shutdown();
                try {
                    pool.awaitTermination(1, TimeUnit.MINUTES);
                } catch (InterruptedException ignored) {
                }
                // Once the pool has drained, every result post is already queued ahead of this
                // one, so listeners see onSearchFinished after all onSearchChanged calls of this
                // search.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // searching is cleared only here, so startSearch keeps returning early
                        // until the finish callbacks run.
                        searching = false;
                        for (DevSearchListener listener : listeners) {
                            // Each listener is passed itself as the argument.
                            listener.onSearchFinished(listener);
                        }
                    }
                });
            }
        }).start();
    }

    /** Sends the probe packet; a box answers with {"ctrlType":301,"boxName":...}. */
    static DevInfo probe(String ip, int port) {
        Socket socket = new Socket();
        try {
            // Every failure, such as a refused or timed-out connect, a read timeout or a bad
            // reply, lands in the catch, and probe returns null.
            socket.connect(new InetSocketAddress(ip, port), PROBE_TIMEOUT);
            socket.setSoTimeout(PROBE_TIMEOUT * 2);
            OutputStream out = socket.getOutputStream();
            // One newline-terminated line is sent, matching the single readLine used for the
            // reply.
            out.write((CommandBus.encode(new ProbeMessage()) + "\n").getBytes("UTF-8"));
            out.flush();
            String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8")).readLine();
            if (line == null) {
                return null;
            }
            JSONObject reply = new JSONObject(line);
            // Any other reply is not a box. A reply without ctrlType also fails this test, because
            // optInt gives 0.
            if (reply.optInt("ctrlType") != 301) {
                return null;
            }
            // boxId is always 100 here; the name falls back to the ip when the reply has no
            // boxName.
            return new DevInfo(ip, 100, reply.optString("boxName", ip));
        } catch (Exception e) {
            return null;
        } finally {
            try {
                // The finally block closes the socket on every path, early returns included.
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }
}
