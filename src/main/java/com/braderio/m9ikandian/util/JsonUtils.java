package com.braderio.m9ikandian.util;

import com.google.gson.Gson;

/** JSON to and from beans (Gson). fromJson throws JsonSyntaxException on malformed text. */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
