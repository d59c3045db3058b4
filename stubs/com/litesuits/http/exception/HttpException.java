// Stand-in for LiteHttp's HttpException (com.litesuits.http.exception):
// a failed request, with the reply's status and headers when the server answered (e.g. 404, 304).
package com.litesuits.http.exception;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;

public class HttpException extends Exception {

    private final HttpStatus status;
    private final NameValuePair[] headers;
    private final String body;

    /** The server answered with a status other than 2xx. */
    public HttpException(HttpStatus status, NameValuePair[] headers, String body) {
        super("HTTP " + status);
        this.status = status;
        this.headers = headers;
        this.body = body;
    }

    /** No reply: connection, I/O or URL failure. */
    public HttpException(Throwable cause) {
        super(cause);
        this.status = null;
        this.headers = new NameValuePair[0];
        this.body = null;
    }

    /** The reply's status code, or -1 when there was no reply. */
    public int getStatusCode() {
        return status == null ? -1 : status.getCode();
    }

    /** The reply's status line, or null when there was no reply. */
    public HttpStatus getHttpStatus() {
        return status;
    }

    /** The reply's headers (empty when there was no reply). */
    public NameValuePair[] getHeaders() {
        return headers;
    }

    /** The reply's body, or null. */
    public String getBody() {
        return body;
    }
}
