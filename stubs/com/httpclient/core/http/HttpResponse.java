// Stand-in for LiteHttp's HttpStatus under another package name this code uses: a reply's status
// line. It is com.b.a.c.d under this name.
package com.httpclient.core.http;

public class HttpResponse extends com.b.a.c.d {

    public HttpResponse(int code, String description) {
        super(code, description);
    }
}
