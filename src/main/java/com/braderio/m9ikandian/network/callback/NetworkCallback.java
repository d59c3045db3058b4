package com.braderio.m9ikandian.network.callback;

import com.litesuits.http.exception.HttpException;

/**
 * Answer to a request made through ApiRequest, delivered on the UI thread with the id the caller
 * gave the request.
 */
public interface NetworkCallback {

    /** The server answered 2xx; body is the reply text. */
    void onResponse(int requestId, String body);

    /** Any other status, or no reply (statusCode -1). */
    void onError(int requestId, HttpException error, int statusCode);
}
