// Stand-in for the 360 video SDK's HttpCallback: result of an HttpManager request.
package com.qihoo360.videosdk.net.callback;

public interface HttpCallback {
    void onSuccess(String url, int statusCode, String content);

    void onFailure(String url, int statusCode, String errorMessage);
}
