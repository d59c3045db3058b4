/*
 * Drives the mirroring activity against a loopback ServerSocket that plays the TV box. The frame
 * test wires a draw thread into the activity's view, connects the shared ReScreenClient, waits for
 * the connected status text and then reads the draw thread's private frame queue. The failure test
 * connects to a port with nothing listening and waits for the error text. Status changes reach the
 * label through the main looper, so statusAfter idles it while polling.
 */
package com.braderio.m9ikandian.reversescreen.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.braderio.m9ikandian.reversescreen.config.ReScreenClient;
import com.braderio.m9ikandian.reversescreen.view.ReverseScreenDrawThread;
import com.braderio.m9ikandianyk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Queue;

/** The mirroring screen against a TV-box-like loopback server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ReScreenActivityBaseTest {

    /**
     * Polls for up to 5 s, running queued main-looper tasks each round so posted label updates
     * land, and returns the last text seen so a mismatch shows the real status.
     */
    private static String statusAfter(ReScreenActivityBase activity, String expected) {
        long end = System.currentTimeMillis() + 5000;
        String text = "";
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            text = activity.qualityView.getText().toString();
            if (text.equals(expected)) break;
            sleep();
        }
        return text;
    }

    private static boolean sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException ignored) {
        }
        return true;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void framesFromTheBoxReachTheDrawQueue() throws Exception {
        ReScreenActivityBase activity = Robolectric.buildActivity(ReScreenActivityBase.class).setup().get();
        ReverseScreenDrawThread drawThread = new ReverseScreenDrawThread(activity.reverseScreenView.getHolder(), activity, 720, 1280);
        // The view must hold this draw thread before connecting, so received frames go to the
        // queue read below.
        activity.reverseScreenView.drawThread = drawThread;
        final byte[] first = "frame-one".getBytes("UTF-8");
        final byte[] second = "frame-two!".getBytes("UTF-8");
        // Port 0 asks for any free port, and the loopback address keeps it local to the test.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket s = server.accept()) {
                    OutputStream out = s.getOutputStream();
                    // Each frame is two big-endian ints, 1 then the payload length, followed by
                    // the payload: "frame-one" is 9 bytes, so the buffer is 17.
                    out.write(ByteBuffer.allocate(8 + first.length).putInt(1).putInt(first.length).put(first).array());
                    out.write(ByteBuffer.allocate(8 + second.length).putInt(1).putInt(second.length).put(second).array());
                    out.flush();
                    // Holds the socket open so the client can read both frames before the
                    // connection closes.
                    Thread.sleep(2000);
                } catch (Exception ignored) {
                }
            }
        }).start();

        ReScreenClient.getInstance().connectSocket("127.0.0.1", server.getLocalPort());

        assertEquals(activity.getString(R.string.rescreen_connected), statusAfter(activity, activity.getString(R.string.rescreen_connected)));
        Field field = ReverseScreenDrawThread.class.getDeclaredField("frameQueue");
        field.setAccessible(true);
        Queue<byte[]> queue = (Queue<byte[]>) field.get(drawThread);
        long end = System.currentTimeMillis() + 5000;
        while (queue.size() < 2 && System.currentTimeMillis() < end) sleep();
        assertArrayEquals(first, queue.poll());
        assertArrayEquals(second, queue.poll());
        ReScreenClient.getInstance().stopSocket();
        server.close();
    }

    @Test
    public void aFailedConnectionIsReported() throws Exception {
        ReScreenActivityBase activity = Robolectric.buildActivity(ReScreenActivityBase.class).setup().get();
        // Binding then closing leaves a port with nothing listening, so the connect fails.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = closed.getLocalPort();
        closed.close();

        ReScreenClient.getInstance().connectSocket("127.0.0.1", port);

        assertEquals(activity.getString(R.string.rescreen_error), statusAfter(activity, activity.getString(R.string.rescreen_error)));
    }
}
