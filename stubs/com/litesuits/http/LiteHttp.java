// Stand-in for the LiteHttp client (com.litesuits.http.LiteHttp): a small
// synchronous HTTP client on HttpURLConnection. Callers run it off the main thread.
package com.litesuits.http;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.param.HttpParam;
import com.litesuits.http.request.param.HttpParamModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LiteHttp {

    private final int connectTimeout;
    private final int readTimeout;

    /** A client with 15 s connect and read timeouts. */
    public LiteHttp() {
        this.connectTimeout = 15000;
        this.readTimeout = 15000;
    }

    /** A reply with a 2xx status. */
    public static class Response {
        private final HttpStatus status;
        private final NameValuePair[] headers;
        private final String body;

        Response(HttpStatus status, NameValuePair[] headers, String body) {
            this.status = status;
            this.headers = headers;
            this.body = body;
        }

        /** Status line (code and reason). */
        public HttpStatus getHttpStatus() {
            return status;
        }

        /** All reply headers, one pair per value. */
        public NameValuePair[] getHeaders() {
            return headers;
        }

        /** The reply body decoded as text (charset from Content-Type, else UTF-8). */
        public String getBody() {
            return body;
        }
    }

    /**
     * GET {@code url} with {@code params} appended as the query (after any query the url has).
     * @param params query keys and values in order, or null; null values are left out
     * @param headers request headers (e.g. If-Modified-Since), or null
     * @return the reply when its status is 2xx
     * @throws HttpException for any other status (carrying status, headers and body) or when no
     *         reply came (status code -1)
     */
    public Response get(String url, Map<String, String> params, Map<String, String> headers) throws HttpException {
        String query = encode(params);
        if (query.length() > 0) {
            url += (url.indexOf('?') < 0 ? "?" : (url.endsWith("?") || url.endsWith("&") ? "" : "&")) + query;
        }
        return execute("GET", url, null, headers);
    }

    /**
     * POST {@code params} to {@code url} as an application/x-www-form-urlencoded body.
     * Headers, reply and failures as for {@link #get}.
     */
    public Response post(String url, Map<String, String> params, Map<String, String> headers) throws HttpException {
        return execute("POST", url, encode(params), headers);
    }

    /**
     * The fields of a param model as request parameters: each non-static, non-final field of the
     * class and its superclasses, keyed by its @HttpParam value or else its name; null fields are
     * left out.
     */
    public static LinkedHashMap<String, String> params(HttpParamModel model) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        for (Class<?> c = model.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || field.isSynthetic()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(model);
                    HttpParam key = field.getAnnotation(HttpParam.class);
                    String name = key != null ? key.value() : field.getName();
                    if (value != null && !map.containsKey(name)) {
                        map.put(name, String.valueOf(value));
                    }
                } catch (IllegalAccessException ex) {
                    throw new IllegalStateException(ex);
                }
            }
        }
        return map;
    }

    /** Pairs keys[i] with values[i] as request parameters. */
    public static LinkedHashMap<String, String> params(String[] keys, String[] values) {
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        for (int i = 0; i < keys.length; i++) {
            map.put(keys[i], values[i]);
        }
        return map;
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (entry.getValue() == null) {
                        continue;
                    }
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            } catch (IOException ex) {
                throw new IllegalStateException(ex);
            }
        }
        return sb.toString();
    }

    private Response execute(String method, String url, String form, Map<String, String> headers) throws HttpException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setUseCaches(false);
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            if (form != null) {
                byte[] data = form.getBytes("UTF-8");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                conn.setFixedLengthStreamingMode(data.length);
                OutputStream out = conn.getOutputStream();
                out.write(data);
                out.close();
            }
            int code = conn.getResponseCode();
            HttpStatus status = new HttpStatus(code, conn.getResponseMessage());
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                if (entry.getKey() != null) {
                    for (String value : entry.getValue()) {
                        list.add(new NameValuePair(entry.getKey(), value));
                    }
                }
            }
            NameValuePair[] replyHeaders = list.toArray(new NameValuePair[list.size()]);
            String body = read(code >= 300 ? conn.getErrorStream() : conn.getInputStream(), conn.getContentType());
            if (code < 200 || code >= 300) {
                throw new HttpException(status, replyHeaders, body);
            }
            return new Response(status, replyHeaders, body);
        } catch (IOException ex) {
            throw new HttpException(ex);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in, String contentType) throws IOException {
        if (in == null) {
            return null;
        }
        String charset = "UTF-8";
        if (contentType != null && contentType.toLowerCase().contains("charset=")) {
            charset = contentType.substring(contentType.toLowerCase().indexOf("charset=") + 8).split(";")[0].trim();
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString(charset);
        } finally {
            in.close();
        }
    }
}
