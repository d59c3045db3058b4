package com.b.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.braderio.m9ikandian.entity.httpparam.CollectParam;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Collections;

/** The LiteHttp replacement against a server on 127.0.0.1 that echoes each request. */
public class HttpClientTest {

    private HttpServer server;
    private String base;

    @Before
    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                for (int b; (b = in.read()) >= 0; ) {
                    body.write(b);
                }
                byte[] reply = (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " "
                        + ex.getRequestHeaders().getFirst("If-Modified-Since") + " " + body).getBytes("UTF-8");
                ex.getResponseHeaders().add("Last-Modified", "Tue, 01 Dec 2026 10:00:00 GMT");
                ex.sendResponseHeaders(200, reply.length);
                ex.getResponseBody().write(reply);
                ex.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void getSendsParamModelFieldsUnderTheirKeysAndHeaders() throws Exception {
        c_2.Response r = new c_2().get(base + "/echo?v=1", c_2.params(new CollectParam("dev 1", "r9")),
                Collections.singletonMap("If-Modified-Since", "X"));
        assertEquals(200, r.getHttpStatus().getCode());
        assertEquals("GET v=1&deviceId=dev+1&resourceId=r9 X ", r.getBody());
        boolean found = false;
        for (com.b.a.c.f h : r.getHeaders()) {
            found |= h.getName().equalsIgnoreCase("Last-Modified") && h.getValue().startsWith("Tue, 01 Dec 2026");
        }
        assertTrue(found);
    }

    @Test
    public void postSendsAForm() throws Exception {
        c_2.Response r = new c_2().post(base + "/echo",
                c_2.params(new String[] { "deviceId", "pageId" }, new String[] { "d&1", "7" }), null);
        assertEquals("POST null null deviceId=d%261&pageId=7", r.getBody());
    }

    @Test
    public void notFoundRaisesHttpExceptionWithStatus() {
        try {
            new c_2().get(base + "/missing", null, null);
            fail();
        } catch (com.b.a.d.c_2 e) {
            assertEquals(404, e.getStatusCode());
            assertEquals(404, e.getHttpStatus().getCode());
        }
    }
}
