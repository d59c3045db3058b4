package com.braderio.m9ikandian.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Sends a file (an APK) to a box's HTTP server as the body of a POST, on its own thread. */
public class FileUploader {

    public interface Listener {
        /** The HTTP status, or -1 when the upload failed before a reply. */
        void onUploaded(int requestId, int statusCode);
    }

    /**
     * @param listener  told the result, may be null
     * @param requestId handed back to the listener
     * @param retries   further attempts after a failed one
     * @param timeoutMs connect and read timeout, 0 for 15 s
     */
    public static void upload(final Listener listener, final int requestId, final int retries, final int timeoutMs,
                              final InputStream data, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int status = -1;
                try {
                    for (int attempt = 0; attempt <= retries && status == -1; attempt++) {
                        status = post(url, data, timeoutMs > 0 ? timeoutMs : 15000);
                    }
                } finally {
                    try {
                        data.close();
                    } catch (IOException ignored) {
                    }
                }
                if (listener != null) {
                    listener.onUploaded(requestId, status);
                }
            }
        }).start();
    }

    private static int post(String url, InputStream data, int timeoutMs) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/vnd.android.package-archive");
            conn.setChunkedStreamingMode(8192);
            OutputStream out = conn.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = data.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            return conn.getResponseCode();
        } catch (IOException e) {
            return -1;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
