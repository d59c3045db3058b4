// Stand-in for LiteHttp's HttpException (com.litesuits.http.exception), as the code names it:
// a failed request, with the reply's status and headers when the server answered (e.g. 404, 304).
package com.b.a.d;

import com.b.a.c.d;
import com.b.a.c.f;

public class c_2 extends Exception {

    private final d status;
    private final f[] headers;
    private final String body;

    /** The server answered with a status other than 2xx. */
    public c_2(d status, f[] headers, String body) {
        super("HTTP " + status);
        this.status = status;
        this.headers = headers;
        this.body = body;
    }

    /** No reply: connection, I/O or URL failure. */
    public c_2(Throwable cause) {
        super(cause);
        this.status = null;
        this.headers = new f[0];
        this.body = null;
    }

    /** The reply's status code, or -1 when there was no reply. */
    public int getStatusCode() {
        return status == null ? -1 : status.getCode();
    }

    /** The reply's status line, or null when there was no reply. */
    public d getHttpStatus() {
        return status;
    }

    /** The reply's headers (empty when there was no reply). */
    public f[] getHeaders() {
        return headers;
    }

    /** The reply's body, or null. */
    public String getBody() {
        return body;
    }
}
