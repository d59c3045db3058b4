package com.braderio.m9ikandian.network.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.b.a.c_2;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandian.network.callback.NetworkCallback;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JitvAppClassTest {

    @Test
    public void pageCallReachesListenerByNameAndItsAnswerGoesBackAsText() {
        JitvAppClass bridge = new JitvAppClass(null, null);
        final StringBuilder calls = new StringBuilder();
        bridge.setJavascriptListener(new JitvAppClass.JavascriptListener() {
            @Override
            public Object handleJsCall(String method, String data) {
                calls.append(method).append('(').append(data).append(')');
                return "toSearchPage".equals(method) ? Boolean.TRUE : null;
            }
        });

        assertNull(bridge.navGoBack("x"));
        assertEquals("true", bridge.toSearchPage("{\"key\":1}"));
        assertEquals("navGoBack(x)toSearchPage({\"key\":1})", calls.toString());
    }

    @Test
    public void playListRequestRunsOnTheGivenClientAndAnswersWithThePlayListId() throws Exception {
        final String[] query = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                query[0] = exchange.getRequestURI().getRawQuery();
                byte[] body = "{\"list\":[]}".getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        String oldUrl = UrlConfig.playListUrl;
        UrlConfig.playListUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/play/list.action";
        final Object[] answer = new Object[2];
        try {
            JitvAppClass bridge = new JitvAppClass(null, new NetworkCallback() {
                @Override
                public void onResponse(int requestId, String body) {
                    answer[0] = requestId;
                    answer[1] = body;
                }

                @Override
                public void onError(int requestId, com.b.a.d.c_2 error, int statusCode) {
                    answer[0] = requestId;
                }
            });
            bridge.setLiteHttp(new c_2());
            bridge.playList("channelId=7");
            for (int i = 0; i < 500 && answer[0] == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            UrlConfig.playListUrl = oldUrl;
            server.stop(0);
        }
        assertEquals("channelId=7", query[0]);
        assertEquals(UrlConfig.pageId1, answer[0]);
        assertEquals("{\"list\":[]}", answer[1]);
    }
}
