// Stand-in for LiteHttp's NameValuePair under another package name this code uses: one reply
// header. It is com.b.a.c.f under this name.
package com.httpclient.core.http;

public class Header extends com.b.a.c.f {

    public Header(String name, String value) {
        super(name, value);
    }
}
