/*
 * Wraps the Apache HttpClient to make GET and POST requests that return the response body as a
 * string. httpGet and httpPost build a fresh client per call through doGet or doPost. That client
 * gets 10-second connect and read timeouts and optional Cookie and gzip headers, and its response
 * goes to readBody. Errors are printed and turned into a null result instead of being thrown.
 * replaceUrlParam is a separate string helper that sets, replaces or removes one query parameter.
 */
package com.qihoo360.videosdk.video.net;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpUtil {

    /**
     * Used both to encode POST form bodies and to decode response bodies. It is public and static,
     * so changing it affects every request.
     */
    public static String charset = "UTF-8";

    public static String httpGet(String url, boolean gzip) {
        return httpGetWithCookie(url, gzip, null);
    }

    /**
     * If doGet returns null after a network error, readBody throws on it and the catch turns that
     * into a null result, so callers must handle null.
     */
    public static String httpGetWithCookie(String url, boolean gzip, String cookie) {
        String result = null;
        try {
            HttpResponse response = doGet(url, gzip, cookie);
            result = readBody(response);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String httpPost(String url, List<NameValuePair> params, boolean gzip, String cookie) {
        String result = null;
        try {
            HttpResponse response = doPost(url, params, gzip, cookie);
            result = readBody(response);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns null when execute throws IOException. Other HTTP statuses come back as normal
     * responses, so error pages still reach readBody.
     */
    public static HttpResponse doGet(String url, boolean gzip, String cookie) {
        HttpParams httpParams = new BasicHttpParams();

        setTimeouts(httpParams);

        DefaultHttpClient client = new DefaultHttpClient(httpParams);

        HttpGet httpGet = new HttpGet(url);

        if (!TextUtils.isEmpty(cookie)) {
            httpGet.addHeader("Cookie", cookie);
        }

        // Only asks the server for compression; readBody decides from the response's
        // Content-Encoding whether to unzip.
        if (gzip) {
            httpGet.addHeader("Accept-Encoding", "gzip,deflate");
        }

        HttpResponse response = null;
        try {
            response = client.execute(httpGet);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    public static HttpResponse doPost(String url, List<NameValuePair> nameValuePairs, boolean gzip, String cookie) {
        HttpParams httpParams = new BasicHttpParams();

        setTimeouts(httpParams);

        DefaultHttpClient client = new DefaultHttpClient(httpParams);

        HttpPost httpPost = new HttpPost(url);

        try {
            // A null list sends the POST with no body.
            if (nameValuePairs != null) {
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, charset));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(cookie)) {
            httpPost.addHeader("Cookie", cookie);
        }

        if (gzip) {
            httpPost.addHeader("Accept-Encoding", "gzip,deflate");
        }

        HttpResponse response = null;
        try {
            response = client.execute(httpPost);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return response;
    }

    private static void setTimeouts(HttpParams httpParams) {
        // The same 10000 ms applies to making the connection and to waiting between chunks of
        // received data.
        int timeoutMS = 10000;
        HttpConnectionParams.setConnectionTimeout(httpParams, timeoutMS);
        HttpConnectionParams.setSoTimeout(httpParams, timeoutMS);
    }

    /**
     * Reads the whole entity as charset text, unzipping first when any Content-Encoding header
     * equals gzip, ignoring case. Lines are joined without their line breaks, so "a\nb" becomes
     * "ab", which suits single-document JSON. A null response or entity throws a
     * NullPointerException to the caller.
     */
    private static String readBody(HttpResponse response) {
        GZIPInputStream gzipInputStream = null;
        InputStream inputStream = null;
        BufferedReader bufferedReader = null;
        StringBuilder sb = new StringBuilder();
        String resultString = "";

        try {
            HttpEntity entity = response.getEntity();
            try {
                inputStream = entity.getContent();
            } catch (IOException e) {
                e.printStackTrace();
            }

            boolean isGzip = false;
            Header[] headers = response.getHeaders("Content-Encoding");
            if (headers != null) {
                for (Header header : headers) {
                    if (header != null && "gzip".equalsIgnoreCase(header.getValue())) {
                        isGzip = true;
                        break;
                    }
                }
            }
            InputStream readStream = inputStream;
            if (isGzip) {
                try {
                    gzipInputStream = new GZIPInputStream(inputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                readStream = gzipInputStream;
            }

            try {
                // The second argument sets the reader's buffer to 8 characters.
                bufferedReader = new BufferedReader(new InputStreamReader(readStream, charset), 8);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String line = null;
            try {
                while ((line = bufferedReader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        } finally {
            // Closes the gzip wrapper before the raw stream; a failure on either close is printed
            // and ignored.
            if (gzipInputStream != null) {
                try {
                    gzipInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        resultString = sb.toString();

        return resultString;
    }

    /**
     * Handles only the first "&key=" or "?key=" match. An empty url or key returns url unchanged,
     * and a null value removes the parameter instead of setting it.
     */
    public static String replaceUrlParam(String url, String key, String value) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(key)) {
            String start = "&" + key + "=";
            String start2 = "?" + key + "=";
            // Key after "&": the old pair is cut out and the new one appended at the end. For
            // example, "a?x=1&k=2&y=3" with k=5 gives "a?x=1&y=3&k=5".
            if (url.contains(start)) {
                int i = url.indexOf(start);
                int j = -1;
                try {
                    j = url.indexOf("&", i + start.length());
                } catch (Exception e) {
                }

                if (j > -1) {
                    url = url.substring(0, i) + url.substring(j, url.length());
                } else {
                    url = url.substring(0, i);
                }

                if (value != null) {
                    url = url + start + value;
                }
            } else if (url.contains(start2)) {
                int i = url.indexOf(start2);
                int j = -1;
                try {
                    j = url.indexOf("&", i + start2.length());
                } catch (Exception e) {
                }

                if (j > -1) {
                    url = url.substring(0, i) + "?" + url.substring(j + 1, url.length());
                    if (value != null) {
                        url = url + start + value;
                    }
                } else {
                    url = url.substring(0, i);
                    if (value != null) {
                        url = url + start2 + value;
                    }
                }
            } else {
                // Key absent: it is appended with "&" if the url already has a query, so "a?x=1"
                // becomes "a?x=1&k=5". Otherwise it is appended with "?", so "a" becomes "a?k=5".
                if (value != null) {
                    if (url.contains("?")) {
                        url += start + value;
                    } else {
                        url += start2 + value;
                    }
                }
            }
        }

        return url;
    }
}
