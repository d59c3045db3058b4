/*
 * Every overload ends in one of two paths. execute reports the body or the error through
 * NetworkCallback. postCached also hands back headers and HTTP status through ApiCallback. Both
 * run the blocking call on a shared cached thread pool and post the outcome to the main looper.
 * Overloads that take a Context ignore it and use one lazily created shared client; the rest use
 * the client passed in.
 */
package com.braderio.m9ikandian.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.braderio.m9ikandian.network.callback.ApiCallback;
import com.braderio.m9ikandian.network.callback.NetworkCallback;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.param.HttpParamModel;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Server requests over the HTTP client. Each call runs on a worker thread and answers on the UI
 * thread with the request id the caller passed. request/get/send are GETs (parameters go to the
 * query); post/postForm/postCached send the parameters as a form. A null callback ignores the answer.
 */
public class ApiRequest {

    /**
     * A cached pool starts a thread for each concurrent request and reuses idle ones, so
     * simultaneous calls do not queue behind each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Created on first use by client(); the synchronized accessor gives concurrent first callers
     * the same instance.
     */
    private static LiteHttp sharedClient;

    private static synchronized LiteHttp client() {
        if (sharedClient == null) {
            sharedClient = new LiteHttp();
        }
        return sharedClient;
    }

    public static void request(LiteHttp client, String url, HttpParamModel param, int requestId, NetworkCallback callback) {
        // A null param model becomes a null parameter map, the same as the URL-only overloads
        // send.
        execute(client, false, url, param == null ? null : LiteHttp.params(param), requestId, callback);
    }

    public static void request(Context context, String url, HttpParamModel param, int requestId, NetworkCallback callback) {
        // The context is not used; the request runs on the shared client.
        request(client(), url, param, requestId, callback);
    }

    public static void request(LiteHttp client, String url, int requestId, NetworkCallback callback) {
        execute(client, false, url, null, requestId, callback);
    }

    public static void request(Context context, String url, int requestId, NetworkCallback callback) {
        request(client(), url, requestId, callback);
    }

    public static void request(LiteHttp client, String url, String[] keys, String[] values, int requestId, NetworkCallback callback) {
        execute(client, false, url, LiteHttp.params(keys, values), requestId, callback);
    }

    /**
     * This overload posts: it forwards to postCached with the headers and an ApiCallback.
     */
    public static void request(LiteHttp client, String url, HttpParamModel param, int requestId, LinkedHashMap<String, String> headers, ApiCallback callback) {
        postCached(client, url, param, requestId, headers, callback);
    }

    /**
     * get and send are the same URL-only GET as request.
     */
    public static void get(LiteHttp client, String url, int requestId, NetworkCallback callback) {
        request(client, url, requestId, callback);
    }

    public static void send(LiteHttp client, String url, int requestId, NetworkCallback callback) {
        request(client, url, requestId, callback);
    }

    public static void post(LiteHttp client, String url, HttpParamModel param, int requestId, NetworkCallback callback) {
        execute(client, true, url, LiteHttp.params(param), requestId, callback);
    }

    public static void postForm(LiteHttp client, String url, String[] keys, String[] values, int requestId, NetworkCallback callback) {
        execute(client, true, url, LiteHttp.params(keys, values), requestId, callback);
    }

    /**
     * Posts the param model with the stored cache headers (e.g. If-Modified-Since from the last
     * Last-Modified). Every status other than 2xx, 304 included, goes to onFailure with the
     * reply's headers and status.
     */
    public static void postCached(final LiteHttp client, final String url, final HttpParamModel param, final int requestId,
                                  final LinkedHashMap<String, String> headers, final ApiCallback callback) {
        // callback is called on the main thread with no null check, so this path needs a non-null
        // ApiCallback, unlike execute.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final LiteHttp.Response reply = client.post(url, param == null ? null : LiteHttp.params(param), headers);
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(requestId, reply.getBody(), reply.getHeaders(), reply.getHttpStatus());
                        }
                    });
                } catch (final HttpException ex) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(requestId, ex, ex.getStatusCode(), ex.getHeaders(), ex.getHttpStatus());
                        }
                    });
                }
            }
        });
    }

    private static void execute(final LiteHttp client, final boolean post, final String url, final Map<String, String> params,
                                final int requestId, final NetworkCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // One flag picks the verb, and both verbs send null headers. Only
                    // HttpException is caught, so any other exception thrown here ends the task
                    // without a callback.
                    final LiteHttp.Response reply = post ? client.post(url, params, null) : client.get(url, params, null);
                    // The check runs on the worker thread, so nothing is posted to the main thread
                    // when no one listens.
                    if (callback != null) MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the body is delivered; the status and headers of a successful
                            // reply are dropped on this path.
                            callback.onResponse(requestId, reply.getBody());
                        }
                    });
                } catch (final HttpException ex) {
                    if (callback != null) MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(requestId, ex, ex.getStatusCode());
                        }
                    });
                }
            }
        });
    }
}
