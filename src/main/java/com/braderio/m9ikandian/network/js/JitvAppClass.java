/*
 * Each page call either goes to the screen through handOn, which turns the listener's answer into
 * text, or is handled here (playList, postUserId and loadUrl). Every collaborator except the
 * context and the NetworkCallback arrives later through a setter. Each bridge method checks for
 * its collaborator first, so a call that comes before the setter ran returns null or does nothing.
 * playList is the only call that starts network work, and it uses the LiteHttp client when one was
 * set.
 */
package com.braderio.m9ikandian.network.js;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.braderio.m9ikandian.common.util.ApiRequest;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandian.network.callback.JsCallback;
import com.braderio.m9ikandian.network.callback.NetworkCallback;
import com.braderio.m9ikandian.network.callback.RequestCallback;
import com.litesuits.http.LiteHttp;

/**
 * The object pages reach as window.JitvAppClass. Each page call is handed, with its name and
 * data, to the screen's JavascriptListener on the WebView's bridge thread, and what the listener
 * returns goes back to the page as text. The requests a page asks for run on the HTTP client the
 * screen gives and answer the screen's NetworkCallback.
 */
public class JitvAppClass {

    /** Receives every page call by name; the return value is handed back to the page. */
    public interface JavascriptListener {
        /**
         * Called for every bridge method except playList, postUserId and loadUrl; method is the
         * Java method's own name, e.g. "share".
         */
        Object handleJsCall(String method, String data);
    }

    /**
     * Read only by playList, and only when no LiteHttp was set.
     */
    private final Context context;
    /**
     * Receives the play-list reply under the request id UrlConfig.pageId1.
     */
    private final NetworkCallback callback;
    /**
     * When set, playList sends through this client instead of the context-based request.
     */
    private LiteHttp liteHttp;
    private JavascriptListener javascriptListener;
    /**
     * Null until setIdentifyResponse; postUserId does nothing while it is null.
     */
    private RequestCallback identifyResponse;
    /**
     * Null until setLoginResponse; loadUrl does nothing while it is null.
     */
    private JsCallback loginResponse;

    public JitvAppClass(Context context, NetworkCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setLiteHttp(LiteHttp liteHttp) {
        this.liteHttp = liteHttp;
    }

    public void setJavascriptListener(JavascriptListener listener) {
        this.javascriptListener = listener;
    }

    public void setIdentifyResponse(RequestCallback identifyResponse) {
        this.identifyResponse = identifyResponse;
    }

    public void setLoginResponse(JsCallback loginResponse) {
        this.loginResponse = loginResponse;
    }

    /**
     * Shared body of the pass-through methods. It gives null when no listener is set or the
     * listener returns null, and otherwise the String.valueOf text of the result. A returned
     * Integer 3 reaches the page as "3", and Boolean true as "true".
     */
    private String handOn(String method, String data) {
        if (javascriptListener == null) {
            return null;
        }
        Object result = javascriptListener.handleJsCall(method, data);
        return result == null ? null : String.valueOf(result);
    }

    @JavascriptInterface
    public String checkUpdate(String data) {
        return handOn("checkUpdate", data);
    }

    @JavascriptInterface
    public String navGoBack(String data) {
        return handOn("navGoBack", data);
    }

    @JavascriptInterface
    public String toHomePage(String data) {
        return handOn("toHomePage", data);
    }

    @JavascriptInterface
    public String showLoadProgress(String data) {
        return handOn("showLoadProgress", data);
    }

    @JavascriptInterface
    public String endPullDownToRefresh(String data) {
        return handOn("endPullDownToRefresh", data);
    }

    @JavascriptInterface
    public String toSearchPage(String data) {
        return handOn("toSearchPage", data);
    }

    @JavascriptInterface
    public String videoInfo(String data) {
        return handOn("videoInfo", data);
    }

    @JavascriptInterface
    public String postImgName(String data) {
        return handOn("postImgName", data);
    }

    @JavascriptInterface
    public String share(String data) {
        return handOn("share", data);
    }

    @JavascriptInterface
    public String collectionResult(String data) {
        return handOn("collectionResult", data);
    }

    @JavascriptInterface
    public String hideCtrl(String data) {
        return handOn("hideCtrl", data);
    }

    @JavascriptInterface
    public String showCtrl(String data) {
        return handOn("showCtrl", data);
    }

    @JavascriptInterface
    public String collectResult(String data) {
        return handOn("collectResult", data);
    }

    @JavascriptInterface
    public String speechStrat(String data) {
        return handOn("speechStrat", data);
    }

    @JavascriptInterface
    public String hasNetwork(String data) {
        return handOn("hasNetwork", data);
    }

    @JavascriptInterface
    public String commonBreak(String data) {
        return handOn("commonBreak", data);
    }

    @JavascriptInterface
    public String photoScreen(String data) {
        return handOn("photoScreen", data);
    }

    @JavascriptInterface
    public String videoScreen(String data) {
        return handOn("videoScreen", data);
    }

    @JavascriptInterface
    public String musicScreen(String data) {
        return handOn("musicScreen", data);
    }

    @JavascriptInterface
    public String connectTv(String data) {
        return handOn("connectTv", data);
    }

    @JavascriptInterface
    public String recordTips(String data) {
        return handOn("recordTips", data);
    }

    @JavascriptInterface
    public String onTouchBanner(String data) {
        return handOn("onTouchBanner", data);
    }

    @JavascriptInterface
    public String gotoTab(String data) {
        return handOn("gotoTab", data);
    }

    @JavascriptInterface
    public String getRemindState(String data) {
        return handOn("getRemindState", data);
    }

    @JavascriptInterface
    public String getRedianTab(String data) {
        return handOn("getRedianTab", data);
    }

    @JavascriptInterface
    public String getHomeTab(String data) {
        return handOn("getHomeTab", data);
    }

    @JavascriptInterface
    public String columsReturn(String data) {
        return handOn("columsReturn", data);
    }

    @JavascriptInterface
    public String changeHead(String data) {
        return handOn("changeHead", data);
    }

    @JavascriptInterface
    public String askedToChange(String data) {
        return handOn("askedToChange", data);
    }

    @JavascriptInterface
    public String appPlay(String data) {
        return handOn("appPlay", data);
    }

    /** The page asks for the play list; data is the query the server takes. */
    @JavascriptInterface
    public void playList(String data) {
        // Null or empty data asks for the bare list URL; otherwise the data is appended as given
        // after a '?', so "page=2" gives playListUrl + "?page=2".
        String url = TextUtils.isEmpty(data) ? UrlConfig.playListUrl : UrlConfig.playListUrl + "?" + data;
        // Prefers the screen's LiteHttp client and falls back to the context overload when none
        // was set.
        if (liteHttp != null) {
            ApiRequest.request(liteHttp, url, UrlConfig.pageId1, callback);
        } else {
            ApiRequest.request(context, url, UrlConfig.pageId1, callback);
        }
    }

    /** The page reports the signed-in user's id. */
    @JavascriptInterface
    public void postUserId(String userId) {
        // Dropped when no RequestCallback is set.
        if (identifyResponse != null) {
            identifyResponse.onUserIdReceived(userId);
        }
    }

    /** The page asks the screen to load another address, e.g. after signing in. */
    @JavascriptInterface
    public void loadUrl(String url) {
        // Dropped when no JsCallback is set; the address is passed on unchanged.
        if (loginResponse != null) {
            loginResponse.loadUrlOnMain(url);
        }
    }
}
