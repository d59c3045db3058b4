/*
 * Sends framed data over a real loopback socket to BufferedPacketReader and PacketReader. The
 * first frame's 8-byte header is split across two writes, and a Recorder captures each onFrame
 * call and whether disconnect was called once the sender closed. BufferedPacketReader is expected
 * to pass each whole frame, header included. PacketReader is expected to pass only the body,
 * including an empty one.
 */
package com.braderio.m9ikandian.reversescreen.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braderio.m9ikandian.reversescreen.callback.FrameCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** The mirroring stream's framing: [int type][int length][length bytes], big-endian. */
@RunWith(RobolectricTestRunner.class)
public class PacketReaderTest {

    /**
     * For example, type 7 with the five-byte body "frame" gives 13 bytes: 00 00 00 07, then 00 00
     * 00 05, then the body. ByteBuffer writes ints big-endian by default.
     */
    private static byte[] frame(int type, byte[] body) {
        return ByteBuffer.allocate(8 + body.length).putInt(type).putInt(body.length).put(body).array();
    }

    /** Writes two frames, the first header split over two TCP writes, then closes. */
    private static Socket serve(final ServerSocket server, final byte[] first, final byte[] second) throws Exception {
        // The sender writes only 3 header bytes and flushes. It pauses 100 ms, then writes the
        // rest of both frames. Closing the socket through try-with-resources ends the stream, and
        // its exceptions are swallowed so the thread just ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (Socket s = server.accept()) {
                    OutputStream out = s.getOutputStream();
                    out.write(first, 0, 3);
                    out.flush();
                    Thread.sleep(100);
                    out.write(first, 3, first.length - 3);
                    out.write(second);
                    out.flush();
                } catch (Exception ignored) {
                }
            }
        }).start();
        // Connects from the test thread while the sender thread is accepting; the backlog of one
        // holds this single connection.
        return new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
    }

    /**
     * Implements both callback interfaces so one object can be passed as both arguments to
     * receive.
     */
    private static class Recorder implements FrameCallback, SocketConnection.SocketCallback {
        final List<Integer> types = new ArrayList<>();
        final List<byte[]> frames = new ArrayList<>();
        boolean disconnected;

        @Override public void onFrame(int type, int size, byte[] bytes) {
            types.add(type);
            frames.add(bytes);
        }
        @Override public void onPingQuality(int level, int delay) { }
        @Override public void connected() { }
        @Override public void disconnect() { disconnected = true; }
        @Override public void error() { }
    }

    @Test
    public void bufferedReaderHandsOverHeaderAndBodyOfEachFrameAndReportsTheEnd() throws Exception {
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        byte[] first = frame(1, jpeg);
        // A 3000-byte zero body, so the second frame is 3008 bytes long.
        byte[] second = frame(2, new byte[3000]);
        Recorder rec = new Recorder();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The assertions that follow rely on receive having read up to the end of the stream.
            new BufferedPacketReader().receive(serve(server, first, second), rec, rec);
        }
        assertEquals(2, rec.frames.size());
        assertEquals(Integer.valueOf(1), rec.types.get(0));
        assertArrayEquals(first, rec.frames.get(0));
        assertEquals(Integer.valueOf(2), rec.types.get(1));
        assertArrayEquals(second, rec.frames.get(1));
        // The sender's close must be reported through disconnect.
        assertTrue(rec.disconnected);
    }

    @Test
    public void packetReaderHandsOverTheBodyOnly() throws Exception {
        byte[] body = "frame".getBytes("UTF-8");
        Recorder rec = new Recorder();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new PacketReader().receive(serve(server, frame(7, body), frame(8, new byte[0])), rec, rec);
        }
        assertEquals(2, rec.frames.size());
        assertEquals(Integer.valueOf(7), rec.types.get(0));
        assertArrayEquals(body, rec.frames.get(0));
        // A frame with an empty body is still reported, as a zero-length array.
        assertEquals(0, rec.frames.get(1).length);
        assertTrue(rec.disconnected);
    }
}
