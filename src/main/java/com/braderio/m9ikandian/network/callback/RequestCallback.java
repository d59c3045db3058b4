package com.braderio.m9ikandian.network.callback;

/** Told by the page bridge (JitvAppClass.setIdentifyResponse) the user id the page reports. */
public interface RequestCallback {

    void onUserIdReceived(String userId);
}
