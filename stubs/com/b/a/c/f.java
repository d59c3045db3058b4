// Stand-in for LiteHttp's NameValuePair (com.litesuits.http.data), as the code names it: one HTTP header.
package com.b.a.c;

public class f {

    private final String name;
    private final String value;

    public f(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name + ": " + value;
    }
}
