package com.qihoo360.videosdk.net.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qihoo360.videosdk.net.callback.HttpCallback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {
    private HttpServer server;
    private String base;
    private final String[] result = new String[1];

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws java.io.IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                for (int c; (c = in.read()) != -1; ) buf.write(c);
                byte[] body = (ex.getRequestMethod() + " " + URLDecoder.decode(buf.toString("UTF-8"), "UTF-8")).getBytes("UTF-8");
                ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? 404 : 200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String call(String path, Map<String, String> params) throws InterruptedException {
        result[0] = null;
        HttpManager.getInstance().request(RuntimeEnvironment.getApplication(), base + path, params, new HttpCallback() {
            @Override
            public void onSuccess(String url, int statusCode, String content) {
                result[0] = "ok " + statusCode + " " + content;
            }

            @Override
            public void onFailure(String url, int statusCode, String errorMessage) {
                result[0] = "fail " + statusCode;
            }
        });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }

    @Test
    public void postsParamsAsFormAndReportsStatus() throws Exception {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("deviceId", "a b");
        params.put("form", "收藏");
        assertEquals("ok 200 POST deviceId=a b&form=收藏", call("/list", params));
        assertEquals("fail 404", call("/missing", params));
    }
}
