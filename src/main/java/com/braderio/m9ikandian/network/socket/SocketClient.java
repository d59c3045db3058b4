/*
 * Keeps one TCP connection. connect() starts a thread that connects with a 5 s timeout, reports
 * connected(), then passes each chunk it reads to onData until end of stream or an error, and
 * finally calls close(). send() queues writes on the writer executor, and each write goes to
 * whatever socket is current. The disconnected flag lets disconnect() fire at most once, and only
 * for a socket that was open.
 */
package com.braderio.m9ikandian.network.socket;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Asynchronous TCP client: connect and read run on their own thread, writes on a single writer
 * thread. The listener is called on the reader thread.
 */
public class SocketClient {
    private static final int CONNECT_TIMEOUT = 5000;

    public interface Listener {
        void connected();

        void onData(byte[] chunk);

        void disconnect();

        void error();
    }

    private Listener listener;
    /**
     * Published only after a successful connect, so send() and isConnected() see null until then.
     */
    private volatile Socket socket;
    /**
     * Set by close(); a connect that finishes after it closes the new socket and reports nothing.
     */
    private volatile boolean closed;
    private final AtomicBoolean disconnected = new AtomicBoolean();
    private final ExecutorService writer = Executors.newSingleThreadExecutor();

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void connect(final String ip, final int port) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Socket s = new Socket();
                try {
                    s.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
                    socket = s;
                    if (closed) {
                        s.close();
                        return;
                    }
                } catch (IOException e) {
                    if (!closed && listener != null) {
                        listener.error();
                    }
                    return;
                }
                if (listener != null) {
                    listener.connected();
                }
                byte[] buffer = new byte[8192];
                try {
                    InputStream in = s.getInputStream();
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (listener != null) {
                            // Copied so the listener can keep the chunk while the buffer is
                            // reused; a 5-byte read yields a 5-byte array.
                            listener.onData(Arrays.copyOf(buffer, n));
                        }
                    }
                } catch (IOException ignored) {
                }
                close();
            }
        }, "SocketClient").start();
    }

    public boolean isConnected() {
        Socket s = socket;
        return s != null && s.isConnected() && !s.isClosed();
    }

    public void send(final byte[] data) {
        // close() shuts the executor down, so later sends are dropped.
        if (writer.isShutdown()) {
            return;
        }
        writer.execute(new Runnable() {
            @Override
            public void run() {
                Socket s = socket;
                if (s == null || s.isClosed()) {
                    return;
                }
                try {
                    s.getOutputStream().write(data);
                    s.getOutputStream().flush();
                } catch (IOException e) {
                    // A failed write ends the connection the same way end of stream does.
                    close();
                }
            }
        });
    }

    public void close() {
        closed = true;
        Socket s = socket;
        // Read before closing, because afterwards isClosed() is true; a socket that never opened
        // must not report disconnect().
        boolean wasOpen = s != null && s.isConnected() && !s.isClosed();
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        writer.shutdown();
        if (wasOpen && disconnected.compareAndSet(false, true) && listener != null) {
            listener.disconnect();
        }
    }
}
