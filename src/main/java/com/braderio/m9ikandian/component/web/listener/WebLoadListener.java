package com.braderio.m9ikandian.component.web.listener;

/** Told when a web tab has finished loading its page. */
public interface WebLoadListener {
    void onLoadFinished();
}
