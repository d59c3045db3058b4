package com.braderio.m9ikandian.network.callback;

/** Asked by the page bridge (JitvAppClass.setLoginResponse) to load a URL on the UI thread. */
public interface JsCallback {

    void loadUrlOnMain(String url);
}
