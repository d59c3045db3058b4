/*
 * Drives the app's TCP command channel end to end against a loopback ServerSocket that the test
 * treats as the TV's end. Setup points TcpManager at that socket's port, connects through
 * DeviceManager and accepts the single link; each test then reads the phone's newline-terminated
 * JSON packets from the link and writes replies back on it. Events reach the test through two
 * recorders, an ActivityCallback collecting box states and a ControlEventListener collecting
 * decoded commands, both called on the main looper, so every wait goes through awaitOnMain.
 * AppState is static: it is reset before each connect and read afterwards to see what the app's
 * listeners stored.
 */
package com.braderio.m9ikandian.common.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.braderio.m9ikandian.StandIns;
import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.common.control.command.NetSpeedStartRequest;
import com.braderio.m9ikandian.common.dispatch.ControlEventListener;
import com.braderio.m9ikandian.common.protocol.command.BaseCommand;
import com.braderio.m9ikandian.common.response.PackageEvent;
import com.braderio.m9ikandian.common.event.ActivityCallback;
import com.braderio.m9ikandian.common.event.ActivityRegistry;
import com.braderio.m9ikandian.common.manager.DeviceManager;
import com.braderio.m9ikandian.common.protocol.message.PlayListMessage;
import com.braderio.m9ikandian.entity.DevInfo;
import com.braderio.m9ikandian.entity.PlayListServer;
import com.braderio.m9ikandian.network.TcpManager;
import com.braderio.m9ikandian.network.UrlConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The TV command channel against a stand-in TV on 127.0.0.1, joined as the app joins it
 * (M9iApp registers SuperRecvListener and BoxStateListener; needs the manifest's application entry).
 */
@RunWith(RobolectricTestRunner.class)
public class CommandChannelTest {
    /**
     * Accepts the app's one connection; backlog 1 and a 5-second accept timeout make setup fail
     * instead of hanging if the app never dials in.
     */
    private ServerSocket tv;
    private Socket link;
    private BufferedReader fromPhone;
    /**
     * Synchronized because main-looper callbacks add to it while the test thread polls it with
     * contains; after a connect it is expected to hold the Integer 1.
     */
    private final List<Object> states = Collections.synchronizedList(new ArrayList<>());
    /**
     * Decoded commands in arrival order; a test that writes one reply reads it back at index 0.
     */
    private final List<BaseCommand> messages = Collections.synchronizedList(new ArrayList<BaseCommand>());
    /**
     * Registered on CommandBus only by packetsBothWaysInWireForm; close unregisters it after every
     * test.
     */
    private final ControlEventListener received = new ControlEventListener() {
        @Override
        public void onControlMessage(BaseCommand command) {
            messages.add(command);
        }
    };
    /**
     * Registered in setup before the connect, so the connected state reported while connecting is
     * not missed.
     */
    private final ActivityCallback recorder = new ActivityCallback() {
        @Override
        public void onBoxStateChanged(Object state) {
            states.add(state);
        }
    };

    @Before
    public void connect() throws Exception {
        StandIns.oneAppOnTheBuses();
        // Port 0 lets the system pick a free port, which is then handed to TcpManager so the app
        // dials this socket.
        tv = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        tv.setSoTimeout(5000);
        TcpManager.port = tv.getLocalPort();
        // Points the system-info report at loopback port 1, so the connect path never sends it off
        // the machine.
        UrlConfig.addSystemInfoUrl = "http://127.0.0.1:1/report";
        // Both flags are static and outlive a test; clearing them means the later checks see only
        // this test's channel.
        AppState.connected = false;
        AppState.stateReceived = false;
        AppState.mContext = RuntimeEnvironment.getApplication();
        ActivityRegistry.getInstance().register(recorder);
        // Starts the app's side of the channel; the accept below blocks up to the 5-second timeout
        // until that client arrives.
        DeviceManager.getInstance().connect(new DevInfo("127.0.0.1", 100, "tv"));
        link = tv.accept();
        // Reads on the link also time out after 5 seconds, so a missing packet fails the test with
        // an exception instead of blocking it.
        link.setSoTimeout(5000);
        fromPhone = new BufferedReader(new InputStreamReader(link.getInputStream(), "UTF-8"));
    }

    @After
    public void close() throws Exception {
        // Listeners come off before the bus disconnects and the socket closes, so the shared
        // registry and bus keep none of this test's recorders for the next test.
        ActivityRegistry.getInstance().unregister(recorder);
        CommandBus.getInstance().unregister(received);
        CommandBus.getInstance().disconnect();
        tv.close();
    }

    /** Opening the channel reports the box connected to ActivityCallbacks; BoxStateListener then asks for the state. */
    @Test
    public void connectReachesCallbacksAndRequestsState() throws Exception {
        // Waits until the connected state, the Integer 1, has been delivered to the recorder on
        // the main looper.
        awaitOnMain(new Check() {
            public boolean ok() {
                return states.contains(1);
            }
        });
        // The first packet the app writes after connecting must carry ctrlType 100.
        assertEquals(100, new JSONObject(fromPhone.readLine()).getInt("ctrlType"));
        assertTrue(AppState.connected);
    }

    /** A reply in wire form reaches the listeners as its message class; a command goes out as its class writes it. */
    @Test
    public void packetsBothWaysInWireForm() throws Exception {
        // Registered before the reply is written so the decoded event is collected.
        CommandBus.getInstance().register(received);
        awaitOnMain(new Check() {
            public boolean ok() {
                return states.contains(1);
            }
        });
        // Consumes the state request written on connect; later reads go through nextPacket, which
        // skips any further state requests.
        fromPhone.readLine();
        OutputStream toPhone = link.getOutputStream();
        // Written newline-terminated, the same framing the app's own packets arrive in here;
        // ctrlType 27 must come back as a PackageEvent carrying packageName.
        toPhone.write("{\"ctrlType\":27,\"packageName\":\"com.example.game\"}\n".getBytes("UTF-8"));
        toPhone.flush();
        awaitOnMain(new Check() {
            public boolean ok() {
                return !messages.isEmpty();
            }
        });
        assertEquals("com.example.game", ((PackageEvent) messages.get(0)).getPackageName());

        // No state sync arrives in this test, so the flag is set by hand and the command is
        // written at once rather than held with the queued commands a state sync releases.
        AppState.stateReceived = true;
        PlayListMessage play = new PlayListMessage();
        PlayListServer.PlayListEntity entry = new PlayListServer.PlayListEntity();
        entry.packageName = "com.example.player";
        play.setPlayList(Collections.singletonList(entry));
        play.setAction(PlayListMessage.ACTION_PLAY);
        CommandBus.getInstance().send(play);
        // The play command may be preceded by state requests from other registered listeners;
        // nextPacket skips those.
        JSONObject packet = nextPacket();
        // ctrlType 1 and action 1 are the values PlayListMessage writes for a play list sent with
        // ACTION_PLAY.
        assertEquals(1, packet.getInt("ctrlType"));
        assertEquals(1, packet.getInt("action"));
        assertEquals("com.example.player", packet.getJSONArray("playList").getJSONObject(0).getString("packageName"));
    }

    /** A state sync in wire form reaches SuperRecvListener, which fills AppState and sends the queued commands. */
    @Test
    public void stateSyncReachesSuperRecvListener() throws Exception {
        awaitOnMain(new Check() {
            public boolean ok() {
                return states.contains(1);
            }
        });
        fromPhone.readLine();
        // Sent before any state sync, so it waits among the queued commands.
        CommandBus.getInstance().send(new NetSpeedStartRequest());
        OutputStream toPhone = link.getOutputStream();
        // A state sync line; SuperRecvListener copies version and playing into AppState and sets
        // stateReceived, which the wait below polls.
        toPhone.write("{\"ctrlType\":100,\"version\":3,\"playing\":true,\"controlType\":1,\"port\":8899}\n".getBytes("UTF-8"));
        toPhone.flush();
        awaitOnMain(new Check() {
            public boolean ok() {
                return AppState.stateReceived;
            }
        });
        assertEquals(3, AppState.tvVersion);
        assertTrue(AppState.isPlaying);
        // The queued NetSpeedStartRequest goes out once the sync is handled and is expected with
        // ctrlType 22.
        assertEquals(22, nextPacket().getInt("ctrlType"));
    }

    /**
     * The next packet past the state requests: each test's application registers its own
     * BoxStateListener on the process-wide ActivityRegistry, so every one of them asks for the state.
     */
    private JSONObject nextPacket() throws Exception {
        JSONObject packet;
        do {
            // Each readLine is one packet; if none comes within the 5-second read timeout the loop
            // ends with an exception.
            packet = new JSONObject(fromPhone.readLine());
        } while (packet.getInt("ctrlType") == CommandBus.STATE_REQUEST);
        return packet;
    }

    /**
     * Condition polled by awaitOnMain on the test thread.
     */
    private interface Check {
        boolean ok();
    }

    /**
     * Polls up to 250 times at 20 ms, about 5 seconds, idling the main looper after each sleep so
     * the runnables that call the recorders actually run; the final assert re-checks, so a timeout
     * fails the test.
     */
    private static void awaitOnMain(Check check) throws InterruptedException {
        for (int i = 0; i < 250 && !check.ok(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(check.ok());
    }
}
