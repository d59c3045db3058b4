package com.braderio.m9ikandian.network.callback;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;

/**
 * Answer to a conditional request (ApiRequest.postCached), with the reply's headers and status so
 * the caller can keep Last-Modified. A 304 (not modified) arrives through onFailure.
 */
public interface ApiCallback {

    void onSuccess(int requestId, String body, NameValuePair[] headers, HttpStatus status);

    void onFailure(int requestId, HttpException error, int statusCode, NameValuePair[] headers, HttpStatus status);
}
