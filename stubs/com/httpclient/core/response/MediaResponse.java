// Stand-in for LiteHttp's HttpException under another package name this code uses: the failure
// payload of a request callback. It is com.b.a.d.c_2 under this name.
package com.httpclient.core.response;

public class MediaResponse extends com.b.a.d.c_2 {

    public MediaResponse(com.b.a.c.d status, com.b.a.c.f[] headers, String body) {
        super(status, headers, body);
    }
}
