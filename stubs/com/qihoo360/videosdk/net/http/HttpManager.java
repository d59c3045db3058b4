// Replacement for the 360 video SDK's HttpManager: POSTs the params as a UTF-8 form on a
// background thread and calls the HttpCallback back on the main thread.
package com.qihoo360.videosdk.net.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo360.videosdk.net.callback.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpManager {
    private static final HttpManager instance = new HttpManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpManager getInstance() {
        return instance;
    }

    public void request(Context context, final String url, final Map<String, String> params, final HttpCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String body = null;
                String error = null;
                try {
                    StringBuilder form = new StringBuilder();
                    if (params != null) {
                        for (Map.Entry<String, String> e : params.entrySet()) {
                            if (form.length() > 0) {
                                form.append('&');
                            }
                            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                        }
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(form.toString().getBytes("UTF-8"));
                    out.close();
                    code = conn.getResponseCode();
                    InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] b = new byte[4096];
                    for (int n; in != null && (n = in.read(b)) != -1; ) {
                        buf.write(b, 0, n);
                    }
                    if (in != null) {
                        in.close();
                    }
                    conn.disconnect();
                    body = buf.toString("UTF-8");
                    if (code >= 400) {
                        error = "HTTP " + code;
                    }
                } catch (Exception e) {
                    error = String.valueOf(e);
                }
                final int status = code;
                final String content = body;
                final String failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (failure == null) {
                            callback.onSuccess(url, status, content);
                        } else {
                            callback.onFailure(url, status, failure);
                        }
                    }
                });
            }
        }).start();
    }
}
