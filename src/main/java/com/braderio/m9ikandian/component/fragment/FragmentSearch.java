/*
 * Hosts the search web page in a WebView and links it to native screens and voice input.
 * onWebViewReady registers a JitvAppClass bridge with this fragment as its listener, builds
 * mBaseUrl and loads it if the network is up. onNetworkRestored and onRetryClicked reload that
 * same URL, so they need onWebViewReady to have run first. shouldOverrideUrl matches each URL the
 * page navigates to by substring and opens a native activity in its place. Page calls reach
 * handleJsCall: "hasNetwork" reports connectivity, and "speechStrat" checks or requests the
 * record-audio permission and then starts recognition, whose text goes back to the page's
 * speechBack function.
 */
package com.braderio.m9ikandian.component.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.braderio.m9ikandian.common.manager.SpeechRecognizer;
import com.braderio.m9ikandian.common.util.ActivityNavigator;
import com.braderio.m9ikandian.component.util.Logger;
import com.braderio.m9ikandian.common.util.ToastUtil;
import com.braderio.m9ikandian.common.utils.UrlUtils;
import com.braderio.m9ikandian.component.activity.AppDetailActivity;
import com.braderio.m9ikandian.component.activity.ComWebActivity;
import com.braderio.m9ikandian.component.activity.MovieDetailActivity;
import com.braderio.m9ikandian.component.activity.NextUrlActivity;
import com.braderio.m9ikandian.component.activity.PlayLiveDetailActivity;
import com.braderio.m9ikandian.component.base.NetworkWebFragment;
import com.braderio.m9ikandian.common.utils.NetworkUtils;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandian.network.js.JitvAppClass;
import com.braderio.m9ikandian.uikit.webview.ProgressWebView;
import com.braderio.m9ikandianyk.R;

public class FragmentSearch extends NetworkWebFragment implements JitvAppClass.JavascriptListener {

    /**
     * Bound to the looper of the thread that creates the fragment; its only use is the delayed
     * reset of speechAvailable.
     */
    private Handler speechHandler=new Handler();
    private final int audioPermissionRequestCode=1111;
    /**
     * Debounce flag for "speechStrat": it is cleared when a request is accepted and set back 1000
     * ms later, so further requests within that second are ignored.
     */
    public boolean speechAvailable=true;
    /**
     * Assigned in onWebViewReady and null until then; every reload uses it.
     */
    private String mBaseUrl;

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web;
    }

    @Override
    protected void initContent() {

    }

    @Override
    protected ProgressWebView getWebView() {
        return findView(R.id.web);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected View createHeaderView() {
        return null;
    }

    @Override
    protected void onWebProgressChanged(WebView view, int progress) {

    }

    @Override
    protected void onWebLoadFinished(WebView view, int progress) {
    }

    @Override
    protected boolean shouldOverrideUrl(WebView view, String url) {
        // Matching, logging and the extras handed to activities all use the formatted URL, not the
        // raw one.
        String newUrl = UrlUtils.formatUrl(url);
        Logger.d("加载网址=>" + newUrl);

        // 处理点击后的跳转
        if (newUrl.contains("nextPage=1")) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("url", newUrl);
            if (newUrl.contains("selectchannel=zhibotai")) {
                bundle.putBoolean("show", false);
                bundle.putString("from", "homePlayDetailUrl");
                intent.setClass(activity, PlayLiveDetailActivity.class);
            } else {
                intent.setClass(activity, MovieDetailActivity.class);
            }
            intent.putExtras(bundle);
            startActivity(intent);
            return true;
        } else if (newUrl.contains("Reply.html")) {
            Bundle b = new Bundle();
            b.putString("url", newUrl);
            b.putBoolean("show", false);
            ActivityNavigator.startActivity(activity, NextUrlActivity.class, b, false);
        } else if (newUrl.contains("GameDetails.html") || newUrl.contains("ApplicationDetail.html")) {
            Bundle b = new Bundle();
            b.putString("url", newUrl);
            b.putBoolean("show", false);
            ActivityNavigator.startActivity(activity, NextUrlActivity.class, b, false);
        } else if (newUrl.contains("undercarriage")) {
            Intent intent = new Intent(activity, ComWebActivity.class);
            intent.putExtra("extra_show_title", true);
            intent.putExtra("extra_title_name", "资源已下架");
            intent.putExtra("extra_url", newUrl);
            startActivity(intent);
        } else if (newUrl.contains("undercarriage")) {
            Intent intent = new Intent(activity, ComWebActivity.class);
            intent.putExtra("extra_show_title", true);
            intent.putExtra("extra_title_name", "资源已下架");
            intent.putExtra("extra_url", newUrl);
            startActivity(intent);

        } else if (newUrl.contains("ApplicationDetail.html")) {
            Intent intent = new Intent(activity, AppDetailActivity.class);
            intent.putExtra("extra_url", newUrl);
            startActivity(intent);
        } else {
            return false;
        }

        return true;
    }

    @Override
    protected void onWebViewReady(final ProgressWebView view) {
        // Page scripts see the bridge under the name JitvAppClass. Calls it forwards arrive in
        // handleJsCall because this fragment is its listener.
        JitvAppClass jc = new JitvAppClass(activity, null);
        jc.setJavascriptListener(this);
        view.addJavascriptInterface(jc, "JitvAppClass");
        mBaseUrl = UrlUtils.formatUrl(UrlConfig.searchUrl) + "&isShowBack=1&deviceType=Android";

        // When offline nothing is loaded here; the page is loaded later by onNetworkRestored or
        // onRetryClicked.
        if (NetworkUtils.isNetworkAvailable(activity)) {
            view.loadUrl(mBaseUrl);
        }

    }

    @Override
    protected void onNetworkRestored() {
        webView.loadUrl(mBaseUrl);
    }

    @Override
    protected void onRetryClicked() {
        webView.loadUrl(mBaseUrl);
    }

    /**
     * 处理网页接口调用
     *
     * @param action 接口名称
     * @param data   数据
     * @return true代表结果正常
     */
    @Override
    public Object handleJsCall(String action, String data) {
        // Results are the strings "true" or "false", not booleans. Any action other than
        // "hasNetwork" gets "true", including a "speechStrat" that was ignored.
        if ("hasNetwork".equals(action)) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                return "true";
            } else {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(activity,"网络未连接,请先连接网络");
                    }
                });

                return "false";
            }

        } else if ("speechStrat".equals(action)) {
            // Trace: a call at 0 ms clears the flag and proceeds. A second call at 500 ms skips
            // this block and just returns "true", and the flag is set again at 1000 ms.
            if (speechAvailable) {
                speechAvailable = false;
                speechHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        speechAvailable = true;
                    }
                }, 1000);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The permission check and request run on the UI thread. If the permission
                        // is missing on API levels below 23, no request is made and nothing else
                        // happens.
                        int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO);
                        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                            // 进入到这里代表没有权限
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                                        audioPermissionRequestCode);
                            }
                        } else {
                            startAudio();
                        }
                    }
                });
            }
        }

        return "true";
    }

    /**
     * 开始记录音频
     */
    private void startAudio() {
        // Recognition also needs write access to external storage. That permission is only
        // reported with a toast and is never requested here.
        int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            // 进入到这里代表没有权限
            ToastUtil.show(activity, "请打开sd卡读写权限");
        } else {
            startSpeechRecognition();
        }
    }

    /**
     * 开启语音识别
     */
    private void startSpeechRecognition() {
        SpeechRecognizer.getInstance(activity).prepare(activity, 1);
        SpeechRecognizer.getInstance(activity).startListening(activity, new SpeechRecognizer.SpeechCallback() {
            @Override
            public void onFinalResult(String text) {
                // Empty or null final results are not sent, but partial results are always
                // forwarded. Both reach the page by calling its speechBack function through a
                // javascript: URL.
                if (!TextUtils.isEmpty(text)) {
                    webView.loadUrl("javascript: speechBack('" + escapeJsString(text) + "')");
                }
            }

            @Override
            public void onPartialResult(String curText) {
                webView.loadUrl("javascript: speechBack('" + escapeJsString(curText) + "')");
            }
        });
    }

    // 转义文本, 使其可以安全地放入单引号的js字符串中
    private static String escapeJsString(String text) {
        if (text == null) {
            return null;
        }
        // Backslashes are escaped first, or the backslash added before each quote would be
        // doubled. Example: it's becomes it\'s and a\b becomes a\\b, so the text cannot end the
        // single-quoted literal early.
        return text.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    // 这里处理运行时权限请求的回调
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the audio request is handled, and an empty grantResults array counts as denial.
        // Denial shows a toast and opens the screen from UrlUtils.getSettingsIntent. A grant goes
        // through startAudio, which still checks the storage permission.
        if (requestCode == audioPermissionRequestCode) {
            if ((grantResults.length > 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 权限被赋予
                startAudio();
            } else {
                // 权限被拒绝
                ToastUtil.show(activity, activity.getString(R.string.please_open_audio_permission));
                startActivity(UrlUtils.getSettingsIntent(activity));
            }
        }
    }

}
