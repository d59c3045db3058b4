/*
 * Checks whether a host can be reached by running the system ping command every two seconds, and
 * reports the results through a SocketConnection.SocketCallback. One shared instance owns a
 * one-thread scheduler for the runs and a one-thread executor that parses each run's output. The
 * parser takes the average from the min/avg/max/mdev summary and maps it to LEVEL_GOOD,
 * LEVEL_NORMAL or LEVEL_BAD. A non-zero exit code counts as a failure, and error fires on every
 * failure after the second. The running flag only decides whether a scheduled tick pings; it does
 * not cancel the schedule.
 */
package com.braderio.m9ikandian.reversescreen.util;

import android.text.TextUtils;
import android.util.Log;

import com.braderio.m9ikandian.reversescreen.config.SocketConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Description : 网络检测类
 */
public class PingMonitor {

    public static PingMonitor instance = null;
    public static final int LEVEL_GOOD = 0;
    public static final int LEVEL_NORMAL = 1;
    public static final int LEVEL_BAD = 2;
    public ScheduledExecutorService scheduler;
    /**
     * Checked at each tick; setting it false skips pings while the repeating task keeps firing.
     */
    public boolean running = true;
    /**
     * Reset only by startPing, never by a successful ping, so failures add up over the whole
     * session.
     */
    private int failCount = 0;
    /**
     * The last summary text captured, written on the parse thread.
     */
    private String pingStats;
    private ExecutorService parseExecutor;

    public static PingMonitor getInstance() {
        if (instance == null) {
            instance = new PingMonitor();
        }
        return instance;
    }

    public void startPing(final String host, final SocketConnection.SocketCallback callback) {
        running = true;
        failCount = 0;
        // The scheduler is reused, so each further startPing adds another repeating task to the
        // same single thread.
        if (scheduler == null) {
            scheduler = Executors.newScheduledThreadPool(1);
        }
        // The first run comes after 100 ms, then one every 2000 ms. A run that takes longer delays
        // the next one rather than overlapping it.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (running)
                    pingHost(host, callback);
            }
        }, 100, 2000, TimeUnit.MILLISECONDS);
    }

    public boolean pingHost(String host, SocketConnection.SocketCallback callback) {
        String line = "";
        String result = null;
        Process process;
        try {
            // -w 2 gives the ping a two-second deadline, which matches the tick period.
            process = Runtime.getRuntime().exec("ping  -w 2 " + host);
            int status = 0;
            InputStream output = process.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(output));
            StringBuffer stringBuffer = new StringBuffer();

            // readLine drops line breaks, so the summary becomes part of one long line that the
            // single-line regex in parseResult can match.
            while ((line = bufferedReader.readLine()) != null)
                stringBuffer.append(line);
            Log.i("xxx", "result content : " + stringBuffer.toString());
            // Output is handed off before waitFor, so a quality level can be reported even for a
            // run that then counts as failed.
            parseInBackground(stringBuffer.toString(), callback);
            // Exit code 0 means at least one reply came back; any other code counts toward
            // failCount.
            status = process.waitFor();
            // Each run's pipes and process are released, as one starts every two seconds.
            bufferedReader.close();
            process.destroy();
            if (status == 0) {
                result = "ping Success";
                return true;
            } else {
                failCount++;
                result = "ping Failure";
                // failCount starts at 0, so the third failed run, at count 3, is the first to call
                // error, and each later failure calls it again.
                if (failCount > 2) {
                    if (callback != null) callback.error();
                }
            }
        } catch (IOException e) {
            // Exec or read failures return false without changing failCount or calling the
            // callback.
            result = "failed~ IOException";
        } catch (InterruptedException e) {
            result = "failed~ InterruptedException";
        } finally {
            Log.i("xxx", "result = " + result);
        }
        return false;
    }

    private void parseResult(String source, SocketConnection.SocketCallback callback) {
        if (!TextUtils.isEmpty(source)) {
            // Group 1 is the text after the last label. For example, " = 10.1/12.5/15.0/1.2 ms"
            // splits on / into four parts, and part 1, "12.5", becomes a delay of 12.
            Pattern pattern = Pattern
                    .compile(".*min/avg/max/mdev(.*)");
            Matcher matcher = pattern.matcher(source);
            if (matcher.matches()) {
                pingStats = matcher.group(1);
                if (!TextUtils.isEmpty(pingStats)) {
                    String[] split = pingStats.split("/");
                    if (split.length > 1) {
                        String average = split[1];
                        if (!TextUtils.isEmpty(average)) {
                            // The cast truncates toward zero, so 20.9 ms becomes 20 and still
                            // counts as good.
                            int delay = (int) Float.parseFloat(average);
                            // The bands are 0 to 20 good, 21 to 79 normal, and 80 or more bad.
                            if (delay <= 20) {
                                if (callback != null) callback.onPingQuality(LEVEL_GOOD, delay);
                            } else if (delay > 20 && delay < 80) {
                                if (callback != null) callback.onPingQuality(LEVEL_NORMAL, delay);
                            } else {
                                if (callback != null) callback.onPingQuality(LEVEL_BAD, delay);
                            }
                        }
                    }
                }
            } else {
                // Output without the summary label reports bad with delay 0; empty output reports
                // nothing at all.
                if (callback != null) callback.onPingQuality(LEVEL_BAD, 0);
            }
        }
    }

    private void parseInBackground(final String source, final SocketConnection.SocketCallback callback) {
        if (parseExecutor == null) {
            // Created on first use and kept afterwards; parses run one at a time in the order they
            // were handed in.
            parseExecutor = Executors.newSingleThreadExecutor();
        }
        parseExecutor.execute(new Runnable() {
            @Override
            public void run() {
                parseResult(source, callback);
            }
        });
    }

    public void release() {

    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

}
