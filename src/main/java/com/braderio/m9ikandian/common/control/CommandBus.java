/*
 * Keeps one line-based JSON channel to a TV at a time and turns its traffic into listener calls on
 * the main thread. connect opens a SocketClient whose callbacks carry that client, so events from
 * a replaced client are dropped. Received bytes are cut into lines, decoded by ctrl type and
 * posted to the control listeners, while state changes go to the state listeners. Outgoing
 * commands are queued until the socket is up and the TV's state sync has arrived, and sendPending
 * flushes the queue. When this channel is what marked the box connected, its loss also marks the
 * box disconnected.
 */
package com.braderio.m9ikandian.common.control;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.common.control.command.VolumeStateCommand;
import com.braderio.m9ikandian.common.control.message.ControlMessage;
import com.braderio.m9ikandian.common.dispatch.ConnectionStateListener;
import com.braderio.m9ikandian.common.dispatch.ConnectionStates;
import com.braderio.m9ikandian.common.dispatch.ControlEventListener;
import com.braderio.m9ikandian.common.event.ActivityRegistry;
import com.braderio.m9ikandian.common.protocol.command.BaseCommand;
import com.braderio.m9ikandian.common.protocol.message.AppRunReturnMessage;
import com.braderio.m9ikandian.common.protocol.message.ControlNetMessage;
import com.braderio.m9ikandian.common.protocol.message.MemoryInfoMessage;
import com.braderio.m9ikandian.common.protocol.message.PlaceholderMessage;
import com.braderio.m9ikandian.common.protocol.message.PlayListMessage;
import com.braderio.m9ikandian.common.protocol.message.command.ReScreenActionMessage;
import com.braderio.m9ikandian.common.response.AppInfoResp;
import com.braderio.m9ikandian.common.response.AppNameResp;
import com.braderio.m9ikandian.common.response.AppStatusResp;
import com.braderio.m9ikandian.common.response.IsPlayingResp;
import com.braderio.m9ikandian.common.response.PackageEvent;
import com.braderio.m9ikandian.common.response.PlayResultResp;
import com.braderio.m9ikandian.common.response.ScreenSizeResp;
import com.braderio.m9ikandian.common.response.SpeedResp;
import com.braderio.m9ikandian.common.response.TrashSizeResp;
import com.braderio.m9ikandian.common.response.VolumeResp;
import com.braderio.m9ikandian.network.socket.SocketClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The command channel to the TV companion app: one TCP connection to the box, carrying one JSON
 * packet per line ({"ctrlType":n, ...fields}) both ways. Replies are decoded by ctrl type and
 * handed, with the channel's state changes, to the listeners on the main thread.
 */
public class CommandBus {
    private static final String TAG = "CommandBus";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** The state request; the TV answers with the state sync of the same number. */
    public static final int STATE_REQUEST = 100;

    private static CommandBus instance;

    /**
     * Copy-on-write lists let a listener unregister while a dispatch loop walks the list, without
     * a ConcurrentModificationException.
     */
    private final List<ControlEventListener> controlListeners = new CopyOnWriteArrayList<>();
    private final List<ConnectionStateListener> stateListeners = new CopyOnWriteArrayList<>();
    /**
     * Encoded packet texts waiting to be sent. Closing the channel does not empty it, so they
     * survive a reconnect and are flushed by sendPending.
     */
    private final List<String> pending = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SocketClient socket;
    private String ip;
    /**
     * Set by requestState and cleared when the channel closes; onConnected sends the state request
     * only while it is set.
     */
    private boolean stateRequested;
    /** The channel is the box's only link (it reported the box connected), so its loss disconnects the box. */
    private boolean boxLink;
    private BaseCommand currentPlay;

    public static synchronized CommandBus getInstance() {
        if (instance == null) {
            instance = new CommandBus();
        }
        return instance;
    }

    public void register(ControlEventListener listener) {
        if (!controlListeners.contains(listener)) {
            controlListeners.add(listener);
        }
    }

    public void unregister(ControlEventListener listener) {
        controlListeners.remove(listener);
    }

    public void register(ConnectionStateListener listener) {
        if (!stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void unregister(ConnectionStateListener listener) {
        stateListeners.remove(listener);
    }

    /** Opens the channel to the box, unless it is already open or opening to that address. */
    public synchronized void connect(String ip, int port) {
        // An open or still-opening socket to the same address is kept, so repeated calls do not
        // restart it.
        if (socket != null && ip.equals(this.ip)) {
            return;
        }
        // Tears down the old channel first, which publishes IDLE, when one existed, before the
        // CONNECTING below.
        disconnect();
        this.ip = ip;
        final SocketClient client = new SocketClient();
        // Holds the bytes of a line not yet ended. It persists across chunks, so a packet split
        // over two reads is joined before decoding.
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        client.setListener(new SocketClient.Listener() {
            @Override
            public void connected() {
                onConnected(client);
            }

            @Override
            public void onData(byte[] chunk) {
                for (byte b : chunk) {
                    if (b == '\n') {
                        // Decoding the whole line at once keeps a multi-byte UTF-8 character split
                        // across chunks intact.
                        onLine(new String(received.toByteArray(), UTF8));
                        received.reset();
                    } else {
                        received.write(b);
                    }
                }
            }

            @Override
            public void disconnect() {
                // A normal close and an error are handled the same way.
                onClosed(client);
            }

            @Override
            public void error() {
                onClosed(client);
            }
        });
        socket = client;
        // Published before the connect call, so listeners see CONNECTING ahead of CONNECTED or
        // IDLE.
        publish(ConnectionStates.ConnectionState.CONNECTING);
        client.connect(ip, port);
    }

    public synchronized void disconnect() {
        SocketClient client = socket;
        // Clearing socket before close makes the old client's own close callback fail the client
        // != socket check, so teardown runs once, here.
        socket = null;
        ip = null;
        if (client != null) {
            client.close();
            closed();
        }
        // Unlike onClosed, this path clears the box's connected flag without posting a box state.
        if (boxLink) {
            boxLink = false;
            AppState.connected = false;
        }
    }

    public synchronized boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    /** Asks the TV for its full state; opens the channel first when needed. */
    public synchronized void requestState(String ip, int port) {
        stateRequested = true;
        // With the channel already open to this box, the request goes out now; otherwise
        // onConnected sends it, because stateRequested is set.
        if (isConnected() && ip.equals(this.ip)) {
            write(new VolumeStateCommand());
        } else {
            connect(ip, port);
        }
    }

    /**
     * Sends the command; until the TV's state sync has arrived it is queued, and sendPending
     * sends the queue.
     */
    public synchronized void send(BaseCommand command) {
        if (command instanceof PlayListMessage) {
            // A play list with any other action clears the tracked play.
            currentPlay = ((PlayListMessage) command).getAction() == PlayListMessage.ACTION_PLAY ? command : null;
        }
        if (isConnected() && AppState.stateReceived) {
            write(command);
        } else {
            String text = encode(command);
            // A command that encodes to null is dropped rather than queued.
            if (text != null) {
                pending.add(text);
            }
        }
    }

    public synchronized void sendPending() {
        if (!isConnected()) {
            return;
        }
        // Sends in the order queued; when not connected, the queue is kept for a later call.
        for (String text : pending) {
            socket.send((text + "\n").getBytes(UTF8));
        }
        pending.clear();
    }

    /** The play list last sent with ACTION_PLAY, or null once stopped or disconnected. */
    public synchronized BaseCommand getCurrentPlay() {
        return currentPlay;
    }

    /**
     * Callers must hold a live socket: send and requestState check isConnected, and onConnected
     * runs only for the current client.
     */
    private void write(BaseCommand command) {
        String text = encode(command);
        if (text != null) {
            socket.send((text + "\n").getBytes(UTF8));
        }
    }

    /** The packet text: the ctrl type plus the command's own fields. */
    public static String encode(BaseCommand command) {
        JSONObject packet = new JSONObject();
        try {
            packet.put("ctrlType", command.getCtrlType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // toJson receives the packet already holding ctrlType and returns the line text; a null
        // return means nothing is sent.
        return command.toJson(packet);
    }

    /** Builds the message class for a received packet, or null for an unknown ctrl type. */
    public static BaseCommand decode(String line) {
        int type;
        try {
            // A packet without ctrlType reads as 0 and falls to the default case, returning null.
            type = new JSONObject(line).optInt("ctrlType");
        } catch (JSONException e) {
            Log.w(TAG, "not a packet: " + line);
            return null;
        }
        BaseCommand command;
        switch (type) {
            case 11: command = new AppStatusResp(); break;
            case 13: command = new PlayResultResp(); break;
            case 15: command = new AppInfoResp(); break;
            case 16: command = new IsPlayingResp(); break;
            // 22 and 30 share one message class; setCtrlType below records which of the two
            // arrived.
            case 22:
            case 30: command = new MemoryInfoMessage(); break;
            case 26: command = new AppRunReturnMessage(); break;
            case 27: command = new PackageEvent(); break;
            case 39: command = new AppNameResp(); break;
            case 42: command = new ControlMessage(); break;
            case 46: command = new PlaceholderMessage(); break;
            case 50: command = new ControlNetMessage(); break;
            case 53: command = new ScreenSizeResp(); break;
            case 55: command = new ReScreenActionMessage(); break;
            case 56: command = new TrashSizeResp(); break;
            case 58: command = new SpeedResp(); break;
            case 100: command = new VolumeStateCommand(); break;
            case 401: command = new VolumeResp(); break;
            default: return null;
        }
        command.parse(line);
        // Set after parse, so the received number is what the command carries; e.g. a line with
        // ctrlType 30 yields a MemoryInfoMessage holding 30.
        command.setCtrlType(type);
        return command;
    }

    private void onLine(String line) {
        // Decoding runs on the thread delivering data; only the listener calls are moved to the
        // main thread.
        final BaseCommand command = decode(line);
        if (command == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ControlEventListener listener : controlListeners) {
                    listener.onControlMessage(command);
                }
            }
        });
    }

    private synchronized void onConnected(SocketClient client) {
        // Events from a client that connect or disconnect has replaced are ignored.
        if (client != socket) {
            return;
        }
        AppState.socketConnected = true;
        if (stateRequested) {
            write(new VolumeStateCommand());
        }
        publish(ConnectionStates.ConnectionState.CONNECTED);
        // If nothing else had marked the box connected, this channel becomes its link and posts
        // state 1, which onClosed later answers with state 3.
        if (!AppState.connected) {
            boxLink = true;
            postBoxState(1);
        }
    }

    private synchronized void onClosed(SocketClient client) {
        if (client != socket) {
            return;
        }
        socket = null;
        ip = null;
        closed();
        if (boxLink) {
            boxLink = false;
            AppState.connected = false;
            postBoxState(3);
        }
    }

    /**
     * Resets the per-connection flags, so the next connection must receive a new state sync before
     * send writes directly. It also forgets the tracked play.
     */
    private void closed() {
        AppState.socketConnected = false;
        AppState.stateReceived = false;
        stateRequested = false;
        currentPlay = null;
        publish(ConnectionStates.ConnectionState.IDLE);
    }

    /**
     * Box states go to ActivityRegistry through the main-thread handler, so they reach it after
     * any state change already posted.
     */
    private void postBoxState(final int state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ActivityRegistry.getInstance().setState(state);
            }
        });
    }

    private void publish(final ConnectionStates.ConnectionState state) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ConnectionStateListener listener : stateListeners) {
                    listener.onStateChanged(state);
                }
            }
        });
    }
}
