/*
 * Checks ApiRequest.postCached against a local HttpServer that records the request's raw query and
 * If-Modified-Since header and always answers 304 with no body, echoing that header back as
 * Last-Modified. The callback is delivered through the main looper, so the test idles it until
 * answer is filled. It then asserts that the 304 arrives through onFailure with the request id and
 * the echoed header, and that the POST put nothing in the query string.
 */
package com.braderio.m9ikandian.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.braderio.m9ikandian.entity.httpparam.HomeConParam;
import com.braderio.m9ikandian.network.callback.ApiCallback;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {

    private HttpServer server;
    private String base;
    /**
     * Written on the server's thread and read by the test thread, hence AtomicReference.
     */
    private final AtomicReference<String> seenQuery = new AtomicReference<String>();
    private final AtomicReference<String> seenIfModifiedSince = new AtomicReference<String>();
    /**
     * Slots filled by onFailure: request id, status code, Last-Modified value; slot 0 instead gets
     * a text on an unexpected success, which makes the id assertion fail.
     */
    private final Object[] answer = new Object[3];

    @Before
    public void startServer() throws IOException {
        // Port 0 picks a free port; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                seenQuery.set(exchange.getRequestURI().getRawQuery());
                seenIfModifiedSince.set(exchange.getRequestHeaders().getFirst("If-Modified-Since"));
                // Closes the body unread; only the query and the header are checked.
                exchange.getRequestBody().close();
                // String.valueOf turns a missing header into the text null, so the reply always
                // carries Last-Modified.
                exchange.getResponseHeaders().add("Last-Modified", String.valueOf(seenIfModifiedSince.get()));
                // A length of -1 sends no response body, as a 304 has none.
                exchange.sendResponseHeaders(304, -1);
                exchange.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Runs posted UI-thread work until the answer has arrived. */
    private void awaitAnswer() throws InterruptedException {
        // Up to 500 polls of 10 ms, about 5 seconds; there is no assert here, so a timeout shows
        // as the first assertEquals on answer failing.
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void postCachedSendsStoredHeaderAndReportsNotModifiedThroughOnFailure() throws Exception {
        LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("If-Modified-Since", "Wed, 01 Jan 2025 00:00:00 GMT");
        // Request id 7 must come back unchanged in the callback; the headers map carries the
        // stored validator the server echoes.
        ApiRequest.postCached(new LiteHttp(), base + "/action/selectTag.action", new HomeConParam("1", 0, 5), 7, headers, new ApiCallback() {
            @Override
            public void onSuccess(int requestId, String body, NameValuePair[] replyHeaders, HttpStatus status) {
                answer[0] = "success " + status;
            }

            @Override
            public void onFailure(int requestId, HttpException error, int statusCode, NameValuePair[] replyHeaders, HttpStatus status) {
                answer[0] = requestId;
                answer[1] = status.getCode();
                for (NameValuePair header : replyHeaders) {
                    if ("Last-Modified".equalsIgnoreCase(header.getName())) {
                        answer[2] = header.getValue();
                    }
                }
            }
        });
        awaitAnswer();

        // Equals 7 only if onFailure ran; onSuccess would have stored a string there.
        assertEquals(7, answer[0]);
        assertEquals(304, answer[1]);
        assertEquals("Wed, 01 Jan 2025 00:00:00 GMT", answer[2]);
        assertEquals("Wed, 01 Jan 2025 00:00:00 GMT", seenIfModifiedSince.get());
        // A null raw query means the HomeConParam fields were not appended to the URL.
        assertNull("a POST carries its fields in the body", seenQuery.get());
    }
}
