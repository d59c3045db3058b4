/*
 * Calls the comment service with HTTP POST to fetch comment lists and hot comments and to like a
 * comment, and checks a user's status with GET. Each POST builds a CommentParams map with fixed
 * client fields plus the page identity. RequestUtil.toParams turns that map into form pairs,
 * HttpUtil sends them, and the reply is parsed. Failures are swallowed and show up as null, 1 or
 * false. A static list tracks subject ids that callers add and remove.
 */
package com.qihoo360.videosdk.video.net;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.videosdk.comment.model.JSONP;
import com.qihoo360.videosdk.util.PageKeyUtil;
import com.qihoo360.videosdk.util.TokenUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentApi {

    /**
     * Static list shared by every caller; addPending keeps it free of duplicates and ignores empty
     * ids.
     */
    public final static List<String> pendingIds = new ArrayList<String>();

    /**
     * Form fields for one comment request; extending HashMap lets the fields go straight to
     * RequestUtil.toParams.
     */
    private static class CommentParams extends HashMap<String, String> {

        private String pageKey;

        public CommentParams(String pageUrl, String pageKey) {
            this(pageUrl, pageKey, false);
        }

        /**
         * An empty pageKey is replaced by one generated from pageUrl. With isFromCache, the url
         * and key are packed as a JSON array string under "urls", like
         * [{"url":"…"},{"page_key":"…"}]. Otherwise they are sent as separate url and page_key
         * fields. An empty pageUrl sends neither, and a JSON error also leaves both out.
         */
        public CommentParams(String pageUrl, String pageKey, boolean isFromCache) {
            put("client_id", "15");
            put("src", "android");
            this.pageKey = pageKey;
            if (TextUtils.isEmpty(this.pageKey)) {
                this.pageKey = PageKeyUtil.generate(pageUrl);
            }

            try {
                if (!TextUtils.isEmpty(pageUrl)) {
                    if (isFromCache) {
                        JSONArray array = new JSONArray();
                        JSONObject url = new JSONObject();
                        url.put("url", pageUrl);
                        array.put(url);
                        JSONObject k = new JSONObject();
                        k.put("page_key", this.pageKey);
                        array.put(k);
                        put("urls", array.toString());
                    } else {
                        put("page_key", this.pageKey);
                        put("url", pageUrl);
                    }

                }
            } catch (Exception e) {
            }
        }

    }

    public static JSONP getCommentList(Context context, int type, String pid, String pageUrl, String pageKey, int page,
            int num) {
        // type, num and page are sent as decimal strings. A null pid is dropped later, because
        // toParams skips empty values.
        CommentParams params = new CommentParams(pageUrl, pageKey);
        params.put("type", "" + type);
        params.put("pid", pid);
        params.put("num", "" + num);
        params.put("page", "" + page);
        params.put("sub_limit", "0");
        String cookie = getCookie(context);
        // httpPost returns null on a network failure, which makes the JSONObject constructor
        // throw. The catch then leaves result null, just as it does for a malformed body.
        String body = HttpUtil.httpPost("http://gcs.so.com/comment/lists", RequestUtil.toParams(params), false, cookie);
        JSONP result = null;
        try {
            result = JSONP
                    .parseList(new JSONObject(body));
        } catch (Exception e) {
        }

        return result;
    }

    public static JSONP getHotComments(Context context, String pageUrl, String pageKey) {
        CommentParams params = new CommentParams(pageUrl, pageKey);
        String cookie = getCookie(context);
        String body = HttpUtil.httpPost("http://gcs.so.com/comment/hot", RequestUtil.toParams(params), false, cookie);
        JSONP result = null;
        try {
            result = JSONP
                    .parseHot(new JSONObject(body));
        } catch (Exception e) {
        }

        return result;
    }

    public static int likeComment(Context context, String pageUrl, String pageKey, String commentId) {
        // Starts at 1, so a failed request or an unparsable body also yields 1.
        int result = 1;
        CommentParams params = new CommentParams(pageUrl, pageKey);
        params.put("comment_id", commentId);
        params.put("is_index", "0");
        String cookie = getCookie(context);
        String body = HttpUtil.httpPost("http://gcs.so.com/comment/like", RequestUtil.toParams(params), false, cookie);
        try {
            JSONObject json = new JSONObject(body);
            int errno = json.optInt("errno");
            // only errno 1200 is reported as -1, everything else as 1
            if (errno != 0 && errno == 1200) {
                result = -1;
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Appends "&" unless the url already ends with one, then adds a URL-encoded token; for example
     * "…?a=1" becomes "…?a=1&token=<encoded>". Returns true only when errno is 0 and data is 1. An
     * empty url or any exception gives false.
     */
    public static boolean checkUserStatus(Context context, String feedbackUrl) {
        boolean valid = false;
        try {
            if (!TextUtils.isEmpty(feedbackUrl)) {
                if (!feedbackUrl.endsWith("&")) {
                    feedbackUrl += "&";
                }

                feedbackUrl += "token=" + URLEncoder.encode(TokenUtil.getToken(context), "UTF-8");
                String resp = HttpUtil.httpGet(feedbackUrl, false);
                JSONObject json = new JSONObject(resp);
                if (json.optInt("errno") == 0) {
                    int status = json.optInt("data");
                    if (status == 1) {
                        valid = true;
                    }
                }

            }
        } catch (Exception e) {
        }

        return valid;
    }

    /**
     * Returns null, so HttpUtil adds no Cookie header to any of these requests.
     */
    public static String getCookie(Context context) {
        return null;
    }

    public static void addPending(String subjectId) {
        if (!TextUtils.isEmpty(subjectId)) {
            if (!pendingIds.contains(subjectId)) {
                pendingIds.add(subjectId);
            }
        }
    }

    /**
     * remove(Object) drops the first matching id and does nothing when the id is absent.
     */
    public static void removePending(String subjectId) {
        if (!TextUtils.isEmpty(subjectId)) {
            pendingIds.remove(subjectId);
        }
    }
}
