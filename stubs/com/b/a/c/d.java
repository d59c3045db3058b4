// Stand-in for LiteHttp's HttpStatus (com.litesuits.http.data), as the code names it: a reply's status line.
package com.b.a.c;

public class d {

    private final int code;
    private final String description;

    public d(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return code + " " + description;
    }
}
