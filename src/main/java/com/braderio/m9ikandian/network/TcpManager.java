/*
 * Drives a TV box link through TvHelper. connect runs a chain of background ConnectTask steps:
 * connect, then init data, then a repeating heartbeat. Key presses are routed by the current
 * device's control type and box id to the command bus, to a protocol object, or to a background
 * send step. Each ConnectTask carries a name string that runTask and onTaskResult compare to pick
 * the TvHelper call and the follow-up. The heartbeat timer, key, autoReconnect and static
 * needReinit are shared by these paths, and a failed key send can start reconnect.
 */
package com.braderio.m9ikandian.network;

import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.yumeng.tvhelper.TvHelper;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.common.event.ActivityRegistry;
import com.braderio.m9ikandian.common.report.DeviceReport;
import com.braderio.m9ikandian.common.report.DeviceReportBuilder;
import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandian.common.control.sender.ProtocolFactory;
import com.braderio.m9ikandian.common.control.message.ControlMessage;
import com.braderio.m9ikandian.common.protocol.message.KeyEventMessage;
import com.braderio.m9ikandian.component.util.Logger;
import com.braderio.m9ikandian.common.utils.NetworkUtils;
import com.braderio.m9ikandian.common.util.GuideStateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;

/**
 * TCP 连接管理者
 */
public class TcpManager {
    /**
     * Integer.getInteger reads the system property tvbox.port; when it is unset or not a number,
     * the port is 25852.
     */
    public static int port = Integer.getInteger("tvbox.port", 25852);
    private final String LOG_TAG = "TCPManager";

    private static TcpManager instance = null;

    private TcpManager() {
    }

    /**
     * Creates the instance on the first call, with no locking, and returns that same object
     * afterwards.
     */
    public static TcpManager getInstance() {
        if (null == instance) {
            instance = new TcpManager();
        }
        return instance;
    }

    /**
     * Makes the next heartbeat tick run its connected or lost handling even if the state did not
     * change; it starts true, so the first tick always does this, and disconnect sets it again.
     */
    public static boolean needReinit = true;

    /**
     * Ids of zero or below are ignored. Id 101 only sets the activity registry state to 1 and
     * opens no link here. Any other positive id goes to connect with autoReconnect off. The
     * heartbeat's lost-link branch also calls this with the current device.
     */
    public void onResult(String ip, int boxId) {
        if (boxId > 0) {
            if (boxId == 101) {
                ActivityRegistry.getInstance().setState(1);
            } else {
                connect(ip, boxId, false);//连接电视
            }
        }
    }

    /**
     * Ids 100 and below 1 do nothing. autoReconnect is saved before the task starts because the
     * init step later passes it to startHeartbeat; the box 9 sending branch leaves it unchanged.
     */
    public void connect(final String ip, int boxId, boolean autoReconnect) {
        if (boxId != 100 && boxId >= 1) {
            if (boxId == 9 && !AppSession.currentDevice.getArgs().contains("cookie"))  // 参数中还没有 cookie 时先发送 10008 指令
            {
                ProtocolFactory.create(boxId, ip).send(10008, null);
            } else {
                this.autoReconnect = autoReconnect;
                // The task reads ip and box id from AppSession.currentDevice, not from these parameters.
                // On success it chains to the init task, which then starts the heartbeat.
                new ConnectTask().executeOnExecutor(Executors.newCachedThreadPool(), connectTaskName);
            }

        }

    }

    /**
     * Cancels any earlier timer so one heartbeat runs at a time, then ticks first after 1000 ms
     * and every 3500 ms after that. ip is only used in the saved device report's description.
     */
    public void startHeartbeat(final String ip, boolean autoReconnect) {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
        }

        this.autoReconnect = autoReconnect;
        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                int result = TvHelper.headtBeat();
                Logger.d("心跳包 : " + result);
                AppState.connected = result != -1;
                // A result of -1 counts as lost and any other value as connected. The handling
                // below runs only when that state flips or needReinit forces it. Example:
                // lastConnected is true and a tick returns -1, so connected becomes false, which
                // differs, and the lost branch runs.
                if (AppState.connected != AppState.lastConnected || needReinit) {
                    AppState.lastConnected = AppState.connected;
                    needReinit = false;
                    if (AppState.connected) {
                        // Builds and saves the report on its own thread, so the timer tick returns
                        // without waiting for it.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                DeviceReport report = new DeviceReportBuilder().build(M9iApp.getAppContext());
                                GuideStateUtils.saveDeviceReport(M9iApp.getAppContext(), report.describe(ip));
                            }
                        }).start();
                        needReinit = false;
                    } else {
                        Log.d(LOG_TAG, "重连");
                        // Cancels this same timer, so no later ticks run. A heartbeat resumes only
                        // through a new startHeartbeat call, such as the init step after onResult
                        // reconnects. Without active Wi-Fi after the one-second pause, no retry is
                        // made here.
                        heartbeatTimer.cancel();
                        TvHelper.disconnect();
                        SystemClock.sleep(1000);
                        if (NetworkUtils.isWiFiActive(M9iApp.getAppContext())) {
                            onResult(AppSession.currentDevice.getIp(), AppSession.currentDevice.getBoxId());
                        }

                    }
                }
            }
        }, 1000, 3500);
    }

    /**
     * Saves key first, since the resend step reads the field when it runs. It then starts the
     * connect, init and resend steps, each on its own new thread pool. Only the resend step's
     * result has a follow-up.
     */
    public void reconnect(String ip, int boxId, int key) {
        if (boxId != 100 && boxId >= 1) {
            this.key = key;
            new ConnectTask().executeOnExecutor(Executors.newCachedThreadPool(), reConnectTaskName);
            new ConnectTask().executeOnExecutor(Executors.newCachedThreadPool(), reInitTaskName);
            new ConnectTask().executeOnExecutor(Executors.newCachedThreadPool(), reSendOrderTaskName);
        }
    }

    /**
     * Wraps the command in a ControlMessage and sends it on a new thread, so the caller does not
     * wait for the send.
     */
    public void sendCommand(final int command) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                CommandBus.getInstance().send(new ControlMessage(command,1));

            }
        }).start();

    }


    /**
     * Routes by control type first: any non-zero type goes to sendCommand. With type 0 the box id
     * must be at least 1 or exactly -100, or nothing is sent. Example: type 0 with box 5 falls to
     * the last branch, a background send step, while box 100 sends a KeyEventMessage on the bus.
     */
    public void sendKey(int key) {

        if (AppSession.currentDevice.getCtrlType() != 0) {
            sendCommand(key);
        } else if ((AppSession.currentDevice.getBoxId() >= 1) || AppSession.currentDevice.getBoxId() == -100) {
            if (AppSession.currentDevice.getBoxId() == 100) {
                KeyEventMessage keyEventMessage = new KeyEventMessage();
                keyEventMessage.keyCode = key;
                CommandBus.getInstance().send(keyEventMessage);

            } else if (AppSession.currentDevice.getBoxId() == 101 || AppSession.currentDevice.getBoxId() == -100) {
                if (AppSession.currentDevice.getProtocolTypes().size() > 0) {
                    AppSession.currentDevice.getProtocolTypes().valueAt(0).sendCommand(key);
                }

            } else {
                // The field also feeds reconnect's resend step if this send fails.
                this.key = key;
                new ConnectTask().executeOnExecutor(Executors.newCachedThreadPool(), sendOrderTaskName);
            }
        }
    }


    /**
     * ip and boxId are ignored; the task reads the box id from AppSession.currentDevice.
     */
    public void openServer(String ip, int boxId) {
        new ConnectTask().executeOnExecutor(Executors.newCachedThreadPool(), openServerTaskName);
    }

    /**
     * Box 101 and -100 close through the first protocol object, if there is one. Other ids run the
     * disconnect step, which also cancels the heartbeat timer. The ip and boxId parameters are not
     * read.
     */
    public void disconnect(String ip, int boxId) {
        if (AppSession.currentDevice.getBoxId() == 101 || AppSession.currentDevice.getBoxId() == -100) {
            if (AppSession.currentDevice.getProtocolTypes().size() > 0) {
                AppSession.currentDevice.getProtocolTypes().valueAt(0).disconnect();
            }
        } else {
            new ConnectTask().executeOnExecutor(Executors.newCachedThreadPool(), disconnectTaskName);
        }

        needReinit = true;
    }

    private Timer heartbeatTimer;
    /**
     * runTask and onTaskResult match these names with equals, so each must stay distinct. Each
     * re-prefixed name runs the same TvHelper call as its plain twin but gets a different
     * follow-up.
     */
    private String connectTaskName = "conncetTask";
    private String initTaskName = "initTask";
    private String reConnectTaskName = "reConncetTask";
    private String reInitTaskName = "reInitTask";
    private String sendOrderTaskName = "sendOrderTask";
    private String reSendOrderTaskName = "reSendOrderTask";

    private String openServerTaskName = "openServerTask";
    private String disconnectTaskName = "disconnect";

    private boolean autoReconnect;
    private int key;

    private android.os.Handler mHandler = new android.os.Handler(Looper.getMainLooper());

    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    /**
     * Runs one named step per instance. doInBackground stores params[0] in taskName and calls
     * TvHelper off the main thread. onPostExecute then reads taskName on the main thread to log
     * the result and chain the next step.
     */
    private class ConnectTask extends AsyncTask<String, Integer, Integer> {
        String taskName = "DoNot";

        @Override
        protected Integer doInBackground(String... params) {
            return runTask(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            onTaskResult(result);
        }

        protected Integer runTask(String... params) {
            Integer result = null;
            taskName = params[0];
            // A name that matches no branch leaves the result null.
            if (taskName.equals(connectTaskName) || taskName.equals(reConnectTaskName)) {
                result = TvHelper.connect(AppSession.currentDevice.getBoxId(), AppSession.currentDevice.getIp(), AppSession.currentDevice.getArgs());
            } else if (taskName.equals(initTaskName) || taskName.equals(reInitTaskName)) {
                result = TvHelper.sendInitData();
            } else if (taskName.equals(sendOrderTaskName) || taskName.equals(reSendOrderTaskName)) {
                result = TvHelper.sendKeyEvent(key);
            } else if (taskName.equals(openServerTaskName)) {
                result = TvHelper.open9itvServer(AppSession.currentDevice.getBoxId(), "com.braderio.t9ikandianyk");
            } else if (taskName.equals(disconnectTaskName)) {
                result = TvHelper.disconnect();
                if (null != heartbeatTimer) {
                    heartbeatTimer.cancel();
                }
            }
            return result;
        }

        protected void onTaskResult(Integer result) {
            // Only the plain connect step chains onward, and a -1 result stops the chain. The
            // connect and init results of the re-prefixed steps are only logged.
            if (taskName.equals(connectTaskName)) {
                Logger.d("开启连接电视结果 : " + result);

                if (result != -1) {
                    new ConnectTask().executeOnExecutor(Executors.newCachedThreadPool(), initTaskName);
                }
            } else if (taskName.equals(initTaskName)) {
                Logger.d("连接电视初始化数据结果 : " + result);
                if (result != -1) {
                    // When init succeeds, the registry state becomes 1 and heartbeats start with
                    // the autoReconnect value saved by connect.
                    ActivityRegistry.getInstance().setState(1);
                    startHeartbeat(AppSession.currentDevice.getIp(), autoReconnect);
                }
            } else if (taskName.equals(reConnectTaskName)) {
                Logger.d("重新开启连接电视结果 : " + result);
            } else if (taskName.equals(reInitTaskName)) {
                Logger.d("重新连接电视初始化数据结果 : " + result);
            } else if (taskName.equals(reSendOrderTaskName)) {
                Logger.d("重新发送电视指令结果 : " + result);
                // A failed resend leaves the link to the heartbeat, which reconnects at its own
                // pace. Success restarts heartbeats with auto-reconnect off.
                if (result == -1) {
                    startHeartbeat(AppSession.currentDevice.getIp(), autoReconnect);
                } else {
                    startHeartbeat(AppSession.currentDevice.getIp(), false);
                }
            } else if (taskName.equals(openServerTaskName)) {
                Logger.d("打开9I服务结果 : " + result);
            } else if (taskName.equals(sendOrderTaskName)) {
                Logger.d("发送电视指令结果 : " + result);
                // A failed send reconnects only while the session reports connected and the device
                // ip contains the local ip prefix; otherwise the failure is only logged.
                if (result == -1 && AppSession.isConnected() && AppSession.currentDevice.getIp().contains(NetworkUtils.getLocalIpPrefix())) {
                    reconnect(AppSession.currentDevice.getIp(), AppSession.currentDevice.getBoxId(), key);
                }
            }
        }
    }

}
