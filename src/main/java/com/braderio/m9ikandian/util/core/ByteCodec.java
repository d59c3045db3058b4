package com.braderio.m9ikandian.util.core;

import android.util.Base64;

/** Base64, the transport encoding pages use for the JSON they pass to the app. */
public class ByteCodec {

    public static byte[] decode(String text) throws IllegalArgumentException {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
