package com.braderio.m9ikandian.network.callback;

import com.b.a.c.d;
import com.b.a.c.f;
import com.b.a.d.c_2;

/**
 * Answer to a conditional request (ApiRequest.postCached), with the reply's headers and status so
 * the caller can keep Last-Modified. A 304 (not modified) arrives through onFailure.
 */
public interface ApiCallback {

    void onSuccess(int requestId, String body, f[] headers, d status);

    void onFailure(int requestId, c_2 error, int statusCode, f[] headers, d status);
}
