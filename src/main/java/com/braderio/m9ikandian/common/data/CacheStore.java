package com.braderio.m9ikandian.common.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.LinkedHashMap;

/**
 * Small preference store for cache state: the Last-Modified values the server sent (one for the
 * home tab list, one per home tab id for its content), turned back into If-Modified-Since
 * request headers; the login state and the per-film play state seen when the page was last
 * loaded online.
 */
public class CacheStore {

    private static final String PREFS_NAME = "cache_store";
    private static final String KEY_TAB_LAST_MODIFIED = "last_modified";
    private static final String KEY_CONTENT_LAST_MODIFIED = "last_modified_";
    private static final String KEY_LOGIN_STATE = "login_state";
    private static final String KEY_PLAY_STATE = "play_state_";
    private static final String HEADER_IF_MODIFIED_SINCE = "If-Modified-Since";

    private static CacheStore instance;
    private final Context context;
    private final SharedPreferences prefs;

    private CacheStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** A new application context (a new process, or each test) gets a new store. */
    public static synchronized CacheStore getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CacheStore(context.getApplicationContext());
        }
        return instance;
    }

    /** Headers for the home tab list request; empty until a Last-Modified value was saved. */
    public LinkedHashMap<String, String> getCacheHeaders() {
        return buildHeaders(prefs.getString(KEY_TAB_LAST_MODIFIED, null));
    }

    public void saveLastModified(String value) {
        prefs.edit().putString(KEY_TAB_LAST_MODIFIED, value).apply();
    }

    /** Headers for the content request of one home tab. */
    public LinkedHashMap<String, String> getHeaders(String tabId) {
        return buildHeaders(prefs.getString(KEY_CONTENT_LAST_MODIFIED + tabId, null));
    }

    public void saveLastModified(String tabId, String value) {
        prefs.edit().putString(KEY_CONTENT_LAST_MODIFIED + tabId, value).apply();
    }

    private static LinkedHashMap<String, String> buildHeaders(String lastModified) {
        LinkedHashMap<String, String> headers = new LinkedHashMap<String, String>();
        if (!TextUtils.isEmpty(lastModified)) {
            headers.put(HEADER_IF_MODIFIED_SINCE, lastModified);
        }
        return headers;
    }

    /** 1 when a user token existed at the last online visit, 0 otherwise. */
    public void setLoginState(int state) {
        prefs.edit().putInt(KEY_LOGIN_STATE, state).apply();
    }

    public int getLoginState() {
        return prefs.getInt(KEY_LOGIN_STATE, 0);
    }

    public void savePlayState(String resourceId, int state) {
        prefs.edit().putInt(KEY_PLAY_STATE + resourceId, state).apply();
    }

    public int getPlayState(String resourceId) {
        return prefs.getInt(KEY_PLAY_STATE + resourceId, 0);
    }
}
