/*
 * Hosts one home-screen tab as a WebView page and routes what happens in it. For an ordinary tab,
 * initData reads the last saved content for the tab id from the local database and sends a content
 * request carrying stored cache headers. A 200 reply is saved and the page reloaded, and once the
 * page reports 100% progress the saved JSON is handed to the page's loadData function. The tab
 * named 电视台 skips this content path and just loads its URL. Links the page opens are mapped to
 * activities in shouldOverrideUrl, page script calls arrive through handleJsCall, and visibility
 * changes and onLazyLoad share flags that decide when tab hints are fetched and page views
 * reported.
 */
package com.braderio.m9ikandian.component.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.common.data.CacheStore;
import com.braderio.m9ikandian.common.util.ActivityNavigator;
import com.braderio.m9ikandian.common.util.ApiRequest;
import com.braderio.m9ikandian.common.util.GuideStateUtils;
import com.braderio.m9ikandian.common.utils.UrlUtils;
import com.braderio.m9ikandian.component.activity.ComWebActivity;
import com.braderio.m9ikandian.component.activity.LookBackActivity;
import com.braderio.m9ikandian.component.activity.MovieDetailActivity;
import com.braderio.m9ikandian.component.activity.NextUrlActivity;
import com.braderio.m9ikandian.component.activity.PlayLiveDetailActivity;
import com.braderio.m9ikandian.component.base.BaseWebFragment;
import com.braderio.m9ikandian.component.web.listener.WebLoadListener;
import com.braderio.m9ikandian.database.AppDatabaseManager;
import com.braderio.m9ikandian.entity.HomeContentDBInfo;
import com.braderio.m9ikandian.entity.HomeTabInfo;
import com.braderio.m9ikandian.entity.HomeTabModel;
import com.braderio.m9ikandian.entity.PhoneInfo;
import com.braderio.m9ikandian.entity.TabHintInfo;
import com.braderio.m9ikandian.entity.TabHintModel;
import com.braderio.m9ikandian.entity.httpparam.HomeConParam;
import com.braderio.m9ikandian.entity.httpparam.HomeTabHintParam;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandian.network.callback.ApiCallback;
import com.braderio.m9ikandian.network.callback.NetworkCallback;
import com.braderio.m9ikandian.network.js.JitvAppClass;
import com.braderio.m9ikandian.uikit.springview.SpringFooter;
import com.braderio.m9ikandian.uikit.springview.SpringHeader;
import com.braderio.m9ikandian.uikit.springview.SpringView;
import com.braderio.m9ikandian.uikit.webview.ProgressWebView;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.common.utils.NetworkUtils;
import com.braderio.m9ikandianyk.R;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the reply callback for every request it sends, telling replies apart by the hashCode
 * of the request URL used as request id, and as the listener for the JitvAppClass script bridge.
 */
public class HomeTabFragment extends BaseWebFragment implements ApiCallback, NetworkCallback, JitvAppClass.JavascriptListener {

	/**
	 * Key under which newInstance stores the tab info and initData reads it back.
	 */
	private static final String TAB_INFO_KEY = "extra_tab_info";
	private final String LOG_TAG = HomeTabFragment.class.getSimpleName();
	private final String ON_VALUE = "1";
	private final String OFF_VALUE = "0";
	/**
	 * Request codes used in shouldOverrideUrl; their results reach onActivityResult, which ignores
	 * them.
	 */
	public static final int MOVIE_DETAIL_REQUEST = 14;
	public static final int ALL_CHANNEL_REQUEST = 121;
	private HomeTabInfo tabInfo;
    private RelativeLayout loadingLayout;
	private String mBaseUrl;
	private String mName;
	private String mid;
	private String bid;
	private String dataId;
	private boolean isStationTab;
	private boolean visibleToUser;
	private ReFragmentHome homeFragment;
	/**
	 * Sent as the hint request parameter; stays "-111" until initData copies the tab's resource
	 * id.
	 */
	private String resourceId = "-111";
	private SpringView springView;
	/**
	 * Set in onLazyLoad; until then requestTabHints sends nothing.
	 */
	private boolean hintsRequestable;
    private ReFragmentHome parentHomeFragment;
    private List<TabHintInfo> tabHints = new ArrayList<>();
    /**
     * Set on the first hint reply, even one that fails to parse, so no hint request is sent after
     * that.
     */
    private boolean hintsLoaded;
    /**
     * Set in onLazyLoad; gates reportPageBehavior together with visibility.
     */
    private boolean behaviorReady;
    private TextView syncTextView;
    private WebLoadListener webLoadListener;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that builds the
     * fragment; script-bridge work is posted through it.
     */
    private Handler mHandler = new Handler();

    /**
     * Last known content for this tab: read from the database in loadHomeContent, replaced or
     * created on each 200 reply, and injected into the page at 100% progress.
     */
    private HomeContentDBInfo cachedContent;
    
    private long lastUpdateTime;
    
    /**
     * Gates the injection of cached content in onProgressChanged.
     */
    private boolean cacheEnabled = true;

	/**
	 * Passes the tab through the arguments bundle, which the framework keeps when it re-creates
	 * the fragment.
	 */
	public static HomeTabFragment newInstance(HomeTabInfo tabInfo) {
		Bundle args = new Bundle();
		args.putSerializable(TAB_INFO_KEY, tabInfo);
		HomeTabFragment fragment = new HomeTabFragment();
		fragment.setArguments(args);
        return fragment;
	}
    @Override
    public void onResume() {
        // Passes 1 to the page's tvSliderToggle when the tab resumes; onPause passes 0 after the
        // base pause.
        webView.loadUrl("javascript: tvSliderToggle(1)");
        super.onResume();
    }
    
    @Override
    public void onPause() {
    	super.onPause();
        webView.loadUrl("javascript: tvSliderToggle(0)");
    }

    @Override
    protected int getLayoutId() {
        // isStationTab is false until initData sets it, so the layout chosen depends on initData
        // having run first.
        return isStationTab ? R.layout.fragment_home_station_tab : R.layout.fragment_home_tab;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        tabInfo = (HomeTabInfo) getArguments().getSerializable(TAB_INFO_KEY);
        if (null != tabInfo) {
            // Appends the token, then PhoneInfo's channel type and number as extra query
            // parameters; this token-bearing URL is what onReload, onRetry and fresh content
            // replies load.
            mBaseUrl = UrlUtils.appendToken(tabInfo.getUrl()) + "&channelType=" + PhoneInfo.mChannelType + "&channelNumber=" + PhoneInfo.mChannelNum;
			resourceId = tabInfo.getResourceId();
            parentHomeFragment = (ReFragmentHome) getParentFragment();
            if (visibleToUser && null != tabInfo) {
                ((ReFragmentHome) getParentFragment()).setCurrentTab(tabInfo);
            }
			// The station tab is recognised by its display name; it never sends the content
			// request, and when offline it only hides the loading view.
			if ("电视台".equals(tabInfo.getName())) {
				isStationTab = true;
				if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    setLoadingVisible(false);
                }
			} else {
				isStationTab = false;
				// Ordinary tabs read the cache and send the content request here, keyed by the tab
				// id.
				loadHomeContent(tabInfo.getId());
			}
        }
    }
    
    /**
     * 读取本地缓存并请求最新内容
     */
    private void loadHomeContent(String indexId) {
    		// A null id sends nothing and leaves cachedContent unchanged.
    		if (null != indexId) {
    			cachedContent = AppDatabaseManager.getInstance(getContext()).getHomeContentByIndexId(indexId);
    			LinkedHashMap<String, String> cache = CacheStore.getInstance(getContext()).getHeaders(indexId);
    			// The stored headers go with the request; onSuccess and onFailure save each
    			// Last-Modified value under the tab id, so a 304 reply is possible and is handled
    			// there. The URL's hashCode is the id those callbacks compare against.
    			ApiRequest.request(M9iApp.getInstance().getLiteHttp(), UrlConfig.recommendByPoltIdUrl,
                          new HomeConParam(indexId, 0, 5), UrlConfig.recommendByPoltIdUrl.hashCode(), cache, this);
    		}
    }
    
    /**
     * 判断网络，处理数据
     */
    private void checkCachedContent(String indexId) {
    		// Acts only offline; with a network it returns at once and leaves the error view
    		// alone.
    		if (TextUtils.isEmpty(indexId)) {
    			return;
    		}
    		if (NetworkUtils.isNetworkAvailable(mActivity)) {
    			return;
    		}
		// This local shadows the field, so cachedContent is not changed here. A stored row with a
		// non-empty index id counts as usable cache and hides the error view; a missing row or
		// empty id shows it.
		HomeContentDBInfo cachedContent = AppDatabaseManager.getInstance(getContext()).getHomeContentByIndexId(indexId);
    		if (null != cachedContent) {
    			if (!TextUtils.isEmpty(cachedContent.getIndexId())) {
    				setErrorVisible(false);
    			} else {
					showErrorView();
    			}
    		} else {
    			showErrorView();
    		}
    }

    @Override
    protected void initViews() {
		syncTextView = findView(R.id.tv_home_tab_sy);
        loadingLayout = findView(R.id.rl_loading);
		// initSpringView reads isStationTab, so pull-to-refresh is set up only for ordinary tabs.
		initSpringView();
		setRefreshEnabled(false);
    }

    @Override
    protected ProgressWebView getWebView() {
        return findView(R.id.web_home_tab_fr);
    }

    @Override
    protected void onLazyLoad() {
		// Both flags are set before the calls that test them: without hintsRequestable first,
		// requestTabHints would send nothing, and without behaviorReady, reportPageBehavior would
		// skip the report.
		hintsRequestable = true;
		// homeFragment is first set here, so gotoTab calls from the page rely on this having run.
		homeFragment = (ReFragmentHome) getParentFragment();
		requestTabHints();
		behaviorReady = true;
		reportPageBehavior();
        // The station tab shows the error view whenever it is offline; other tabs show it offline
        // only when no usable cache row exists.
        if ("电视台".equals(tabInfo.getName())) {
            if(!NetworkUtils.isNetworkAvailable(getContext())) {
                showErrorView();
            }
        } else {
			checkCachedContent(tabInfo.getId());
        }
    }

    @Override
    protected View getTitleView() {
        return null;
    }

	@Override
	protected void onProgressChanged(WebView view, int newProgress) {
		if(newProgress == 100) {
			// At 100% the loading placeholder is cleared, then the saved JSON is passed to the
			// page's loadData as a literal argument, so the stored text must be a valid script
			// expression. Station tabs and empty data are skipped.
			loadingLayout.removeAllViews();
			if (null != webView && null != cachedContent && !TextUtils.isEmpty(cachedContent.getHomeContentData()) && !isStationTab && cacheEnabled) {
				webView.loadUrl("javascript: loadData("+cachedContent.getHomeContentData()+")");
			}
		}
	}
	
	@Override
	protected void onPageFinished(WebView view, int newProgress) {
		if (null != webLoadListener) {
			webLoadListener.onLoadFinished();
		}
        // The box id is concatenated as a bare token. AppSession.currentDevice must be set before any
        // page finishes loading.
        view.loadUrl("javascript: getUrlParam(" + AppSession.currentDevice.getBoxId() + ")");
    }

    @Override
    protected boolean shouldOverrideUrl(WebView view, String url) {

        Log.i(LOG_TAG, "Home onOverrideUrl url: " + url);

		// Two forms are kept, noTokenUrl without the token and newUrl with it; targets that get
		// the bundle receive both.
		String noTokenUrl = UrlUtils.removeToken(url);
        String newUrl = UrlUtils.appendToken(url);
		// Index pages are left to the WebView by returning false; every other URL is handled here
		// and the method returns true so the WebView does not navigate.
		if (newUrl.contains(UrlConfig.baseUrl + UrlConfig.indexPath)) {
			return false;
        }

		Bundle bundle = new Bundle();
		bundle.putString("url", newUrl);
		bundle.putString("noTokenUrl", noTokenUrl);
        
		// Links marked nextPage=1 open for a result: with selectchannel=zhibotai the live detail
		// screen with show false, otherwise the movie detail screen, whose bundle holds only the
		// two URLs. E.g. a URL containing nextPage=1&selectchannel=zhibotai opens
		// PlayLiveDetailActivity.
		if (newUrl.contains("nextPage=1")) {
                Intent intent = new Intent();
                if (newUrl.contains("selectchannel=zhibotai")) {
                    bundle.putBoolean("show", false);
                    bundle.putString("from", "homePlayDetailUrl");
	    				intent.setClass(mActivity, PlayLiveDetailActivity.class);
	            } else {
	                intent.setClass(mActivity, MovieDetailActivity.class);
	            }
				intent.putExtras(bundle);
				startActivityForResult(intent, MOVIE_DETAIL_REQUEST);
		} else {

			// The remaining routes are substring checks taken in order, so a URL matching several
			// goes to the first; e.g. one with both Columns and allchannel1.html opens with
			// request code 1, not ALL_CHANNEL_REQUEST.
			bundle.putBoolean("show", true);
			bundle.putString("from", "homePlayDetailUrl");

			if (newUrl.contains("Columns")) {
				Intent intent = new Intent();
				intent.setClass(mActivity, NextUrlActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
                mActivity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);

			} else if (newUrl.contains("allchannel1.html")) {
				Log.e(LOG_TAG, "allchannel1.html");
				Intent intent = new Intent();
				intent.setClass(mActivity, NextUrlActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, ALL_CHANNEL_REQUEST);
                mActivity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
			} else if (newUrl.contains("newVideoDetails.html")) {
				// This route and the next three put extras on the intent directly instead of using
				// the bundle, so show and from are not passed.
				Intent intent = new Intent(mActivity, MovieDetailActivity.class);
				intent.putExtra("url", newUrl);
				intent.putExtra("noTokenUrl", noTokenUrl);
				startActivity(intent);
			} else if (newUrl.contains("review/review.html")) {
				Intent intent = new Intent(mActivity, LookBackActivity.class);
				intent.putExtra("extra_url", newUrl);
				startActivity(intent);
            } else if (newUrl.contains("program/program")) {
                Intent intent = new Intent(mActivity, ComWebActivity.class);
                intent.putExtra("extra_url", newUrl);
                intent.putExtra("extra_show_title", false);
                startActivity(intent);
            } else if (newUrl.contains("undercarriage")) {
                Intent intent = new Intent(mActivity, ComWebActivity.class);
                intent.putExtra("extra_show_title", true);
                intent.putExtra("extra_title_name", "资源已下架");
                intent.putExtra("extra_url", newUrl);
                startActivity(intent);
			} else if (newUrl.equals(mBaseUrl)) {
				view.loadUrl(mBaseUrl);
			} else {
				// Anything else is handed with the full bundle to ActivityNavigator for
				// NextUrlActivity.
				ActivityNavigator.start(mActivity, NextUrlActivity.class, bundle, false);
			}
		}
		return true;
    }
	/**
	 * Results from the activities started for a result in shouldOverrideUrl arrive here and are
	 * ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

    @SuppressLint("AddJavascriptInterface")
	@Override
	protected void initWebView(ProgressWebView view) {

        webView.setBackgroundResource(R.mipmap.ic_bg_home_frame);
        webView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        JitvAppClass jsInterface = new JitvAppClass(mActivity, this);
        jsInterface.setLiteHttp(liteHttp);
		jsInterface.setJavascriptListener(this);
		// The bridge is exposed to page script under the name JitvAppClass, with this fragment as
		// the listener whose handleJsCall receives its calls.
		webView.addJavascriptInterface(jsInterface, "JitvAppClass");
        WebSettings webSettings = webView.getSettings();

		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDatabasePath(getContext().getDir("database", Context.MODE_PRIVATE).getPath());
		// LOAD_CACHE_ELSE_NETWORK lets the WebView use cached resources whatever their age, going
		// to the network only when none is stored.
		webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        // Station tabs load at once. Ordinary tabs load only if a cached row with data exists:
        // online with the token URL, offline with a token-free URL built the same way. With no
        // cached data nothing loads here; the first 200 content reply loads mBaseUrl.
        if (isStationTab) {
            webView.loadUrl(mBaseUrl);
        } else {
            if(null != cachedContent) {
                if(!TextUtils.isEmpty(cachedContent.getHomeContentData())) {
                    if (NetworkUtils.isNetworkAvailable(mActivity)) {
                        webView.loadUrl(mBaseUrl);
                    } else {
                        String offlineUrl = UrlUtils.removeToken(tabInfo.getUrl()) + "&channelType=" + PhoneInfo.mChannelType + "&channelNumber=" + PhoneInfo.mChannelNum;
                        webView.loadUrl(offlineUrl);
                    }
                }
            }
        }

	}
    
    @Override
	protected void onReload() {
        // Same as onRetry: restores the cache mode and loads the token URL.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		webView.loadUrl(mBaseUrl);
	}

    @Override
    public Object handleJsCall(String method, String data) {
        if ("onTouchBanner".equals(method)) {
            // "0" marks the banner as touched in the parent; any other value, null included,
            // clears it.
            if (OFF_VALUE.equals(data)) {
                ((ReFragmentHome) getParentFragment()).setBannerTouching(true);
			} else {
                ((ReFragmentHome) getParentFragment()).setBannerTouching(false);
            }
        } else if ("getHomeTab".equals(method) || "getRedianTab".equals(method)) {
            // The page's tab details are kept in fields; the JSON is expected to map to
            // HomeTabModel.
            HomeTabModel tabModel = JsonUtils.fromJson(data, HomeTabModel.class);
            mName = tabModel.getName();
            mid = tabModel.getMID();
            bid = tabModel.getBID();
            dataId = tabModel.getDataid();
        } else if ("getRemindState".equals(method)) {
            try {
                JSONObject param = new JSONObject(data);
                // Missing keys become empty strings through optString; each value passes through
                // jsString, and the fixed arguments 'Android' and '' sit between the token and
                // part.
                String resId = param.optString("resourceId");
                String type = param.optString("type");
                String part = param.optString("part");
                String token = GuideStateUtils.getUserToken(M9iApp.getInstance());
                final String script = "javascript:returnState(" + jsString(resId) + "," + jsString(type) + ","
                        + jsString(token) + ",'Android',''," + jsString(part) + ")";
                // loadUrl is posted to the UI thread because WebView methods must be called there.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(script);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("gotoTab".equals(method)) {
            // A null tab name is ignored; otherwise the parent's tab switch runs on mHandler's
            // thread.
            if (null == data) {
                return null;
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    homeFragment.switchToTab(data);
                }
            });
        }

        // A separate if chain, but the method names are distinct, so at most one branch of either
        // chain runs per call.
        if ("recordTips".equals(method)) {
            final ReFragmentHome fragment = (ReFragmentHome) getParentFragment();
            if (null != fragment) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Missing name or url become empty strings; malformed JSON is only logged.
                    final String name = jsonObject.optString("name");
                    final String url = jsonObject.optString("url");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            fragment.showRecordTips(name, url);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
			}
        } else if ("endPullDownToRefresh".equals(method)) {
			// The page calls this when its own pull-down refresh ends, closing the loop started by
			// onRefresh in initSpringView.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
			        stopRefreshing();
				}
			});
		}
        // Every method returns null to the bridge.
        return null;
    }
    
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser){
		super.setUserVisibleHint(isVisibleToUser);
		// Can run before initData, so tabInfo may still be null. The three calls at the end each
		// re-check visibility and their own flags, so they do nothing until onLazyLoad has set
		// them.
		visibleToUser = getUserVisibleHint();
        Log.d("HomeTabTest", "setUserVisibleHint: " + visibleToUser);
        if (visibleToUser && null != getParentFragment()) {
            if (null != tabInfo) {
                ((ReFragmentHome) getParentFragment()).setCurrentTab(tabInfo);
            }
            ((ReFragmentHome) getParentFragment()).setBannerTouching(false);
        }
 		reportPageBehavior();
		requestTabHints();
		applyTabHints();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResponse(int requestId, String responseString) {
		// Replies after the fragment is detached are dropped, since getContext and the parent
		// fragment are then unavailable.
		if (!isAdded()) {
			return;
		}

		if (requestId == UrlConfig.defaultSearchUrl.hashCode()) {
			// Set before parsing, so even a malformed reply stops further hint requests; a parse
			// error keeps the previous hints.
			hintsLoaded = true;
			try {
				TabHintModel tabHintModel = JsonUtils.fromJson(responseString, TabHintModel.class);
				tabHints = tabHintModel.getResult();
				applyTabHints();
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
		} else if (requestId == UrlConfig.recommendByPoltIdUrl.hashCode()) {
			// A non-empty body for a tab with an id is saved to the database; the in-memory copy
			// is updated and the page reloaded only when the WebView exists, and the reload leads
			// to injection at 100% progress.
			if (!TextUtils.isEmpty(responseString) && !TextUtils.isEmpty(tabInfo.getId())) {
				Log.i("db_cache", "Content-original");
				AppDatabaseManager.getInstance(getContext()).saveHomeContent(new HomeContentDBInfo(tabInfo.getId(), responseString));
				if (null != webView) {
					if (null != cachedContent) {
						cachedContent.setHomeContentData(responseString);
					} else {
						cachedContent = new HomeContentDBInfo(tabInfo.getId(), responseString);
					}
					webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
					webView.loadUrl(mBaseUrl);
				}
			}
		}
	}

	@Override
	public void onError(int requestId, HttpException response, int statusCode) {

	}

	@Override
	protected void onRetry() {
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.loadUrl(mBaseUrl);
	}

    private void reportPageBehavior() {
        // Posts a page view only when the tab is visible and onLazyLoad has run; e.g. tab id 42
        // sends pageId index2.html?id=42 with the device id and user token. No branch in the
        // callbacks here tests this reply's id.
        if (visibleToUser && behaviorReady && null != tabInfo) {
            Log.d("HomeTabTest", "pageId: " + "index2.html?" + tabInfo.getId());
            ApiRequest.postForm(liteHttp, UrlConfig.POST_BEHAVIOR, new String[] { "deviceId", "pageId", "userToken" },
                  new String[] { PhoneInfo.getDeviceId(), "index2.html?id=" + tabInfo.getId(), GuideStateUtils.getUserToken(mActivity) }, UrlConfig.POST_BEHAVIOR.hashCode(), this);
        }
    }


	private static String jsString(String value) {
        return JSONObject.quote(value == null ? "" : value)
                .replace("%", "\\u0025")
                .replace(String.valueOf((char) 0x2028), "\\u2028")
                .replace(String.valueOf((char) 0x2029), "\\u2029");
    }

	private void applyTabHints() {
        // Pushes hints to the parent only while visible; before any reply the list is the empty
        // one from the field initializer, so the parent gets an empty list.
        if (visibleToUser && null != tabHints && null != getParentFragment()) {
            ((ReFragmentHome) getParentFragment()).setTabHints(tabHints);
        }
    }
	
	private void requestTabHints() {
        // hintsLoaded is set only when the reply arrives, so another visibility change before then
        // sends a second request.
        if (!hintsLoaded && visibleToUser && hintsRequestable) {
            ApiRequest.request(liteHttp, UrlConfig.defaultSearchUrl, new HomeTabHintParam(resourceId),
                  UrlConfig.defaultSearchUrl.hashCode(), this);
        }
    }

	@Override
	public void onSuccess(int requestId, String responseStr, NameValuePair[] headers, HttpStatus result) {
		if (!isAdded()) {
			return;
		}
		if (requestId == UrlConfig.recommendByPoltIdUrl.hashCode()) {
			if (null != headers && headers.length > 0) {
               for (int j = 0; j < headers.length; j++) {
            	   		// Header names are matched exactly and case-sensitively; if several
            	   		// Last-Modified headers come back, the last one saved wins.
            	   		if (!TextUtils.isEmpty(headers[j].getName()) && headers[j].getName().equals("Last-Modified")) {
        				   CacheStore.getInstance(getContext()).saveLastModified(tabInfo.getId(), headers[j].getValue());
            	   		}
               }
           }
		   if (null != result) {
			   // On 200 the body is saved and shown as in onResponse, except that an empty body is
			   // saved too.
			   if (result.getCode() == 200) {
				   Log.i("db_cache", "Content:200");
				   if (!TextUtils.isEmpty(tabInfo.getId())) {
					   AppDatabaseManager.getInstance(getContext()).saveHomeContent(new HomeContentDBInfo(tabInfo.getId(), responseStr));
					   if (null != webView) {
						   if (null != cachedContent) {
							   cachedContent.setHomeContentData(responseStr);
						   } else {
							   cachedContent = new HomeContentDBInfo(tabInfo.getId(), responseStr);							
						   }
						   webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
						   webView.loadUrl(mBaseUrl);
					   }
				   }
			   } else if (result.getCode() == 304) {
				   Log.i("db_cache", "Content:304");
				   if (null != cachedContent) {
					   if (TextUtils.isEmpty(cachedContent.getHomeContentData())) {
						   //重新拉取
						   ApiRequest.request(M9iApp.getInstance().getLiteHttp(), UrlConfig.recommendByPoltIdUrl,
								   new HomeConParam(tabInfo.getId(), 0, 5), UrlConfig.recommendByPoltIdUrl.hashCode(), this);
					   }
				   } else {
					   //重新拉取
					   ApiRequest.request(M9iApp.getInstance().getLiteHttp(), UrlConfig.recommendByPoltIdUrl,
							   new HomeConParam(tabInfo.getId(), 0, 5), UrlConfig.recommendByPoltIdUrl.hashCode(), this);
				   }

			   } else {
				   //其他处理
				   Log.i("db_cache", "Content:other code:"+result.getCode());
				   // Any other code follows the 304 rule: refetch only when no cached data exists.
				   if (null != cachedContent) {
					   if (TextUtils.isEmpty(cachedContent.getHomeContentData())) {
						   ApiRequest.request(M9iApp.getInstance().getLiteHttp(), UrlConfig.recommendByPoltIdUrl,
								   new HomeConParam(tabInfo.getId(), 0, 5), UrlConfig.recommendByPoltIdUrl.hashCode(), this);
					   }
				   } else {
					   ApiRequest.request(M9iApp.getInstance().getLiteHttp(), UrlConfig.recommendByPoltIdUrl,
							   new HomeConParam(tabInfo.getId(), 0, 5), UrlConfig.recommendByPoltIdUrl.hashCode(), this);
				   }
			   }
		   }
		}
	}

	@Override
	public void onFailure(int requestId, HttpException errorResponse, int statusCode, NameValuePair[] headers, HttpStatus result) {
		if (!isAdded()) {
			return;
		}
		// Mirrors onSuccess for the header save and the 304 refetch; codes other than 200 and 304
		// do nothing here.
		if (requestId == UrlConfig.recommendByPoltIdUrl.hashCode()) {
			if (null != headers && headers.length > 0) {
               for (int j = 0; j < headers.length; j++) {
            	   		if (!TextUtils.isEmpty(headers[j].getName()) && headers[j].getName().equals("Last-Modified")) {
        				   CacheStore.getInstance(getContext()).saveLastModified(tabInfo.getId(), headers[j].getValue());
            	   		}
               }
           }
			if (null != result) {
				// A 200 reply here is only logged. Saving and reloading happen in
				// onSuccess.
				if (result.getCode() == 200) {
					Log.i("db_cache", "F-Content:200");
				} else if (result.getCode() == 304) {
					Log.i("db_cache", "F-Content:304");
					   if (null != cachedContent) {
						   if (TextUtils.isEmpty(cachedContent.getHomeContentData())) {
							   //重新拉取
							   ApiRequest.request(M9iApp.getInstance().getLiteHttp(), UrlConfig.recommendByPoltIdUrl,
									   new HomeConParam(tabInfo.getId(), 0, 5), UrlConfig.recommendByPoltIdUrl.hashCode(), this);
						   }
					   } else {
						   //重新拉取
						   ApiRequest.request(M9iApp.getInstance().getLiteHttp(), UrlConfig.recommendByPoltIdUrl,
								   new HomeConParam(tabInfo.getId(), 0, 5), UrlConfig.recommendByPoltIdUrl.hashCode(), this);
					   }
				}
			}
		}
	}

    private void initSpringView() {
        // Station tabs skip setup and springView stays null, which stopRefreshing guards against.
        if (!isStationTab) {
			springView = findView(R.id.springview);
			springView.setScrollCallback(new SpringView.ScrollListener() {
				@Override
				public void onScrolled(int scrollY) {
					// The hint text fades in between 300 and 600 px of pull: scrollY 450 gives
					// (150 / 300) × 255 = 127, and 600 or more is capped at 255.
					int alpha = scrollY <= 300 ? 0 : scrollY;
					alpha = Math.min(255, (int) ((alpha - 300) / 300f * 255f));
					syncTextView.setTextColor(Color.argb(alpha, 200, 200, 200));
				}

				@Override
				public void onScrollEnd() {
					// Hidden again, fully transparent, once scrolling ends.
					syncTextView.setTextColor(Color.argb(0, 200, 200, 200));
				}
			});
			springView.setType(SpringView.SpringType.FOLLOW);
			springView.setListener(new SpringView.RefreshListener() {
				@Override
				public void onRefresh() {
					if (null != webView) {
						// Refresh is delegated to page script; the native spinner stops when the
						// page calls endPullDownToRefresh through the bridge.
						webView.loadUrl("javascript:jiPullRefresh.pullDownByNative()");
					}
				}

				@Override
				public void onLoadMore() {
				}
			});
			springView.setHeader(new SpringHeader(getContext()));
			springView.setFooter(new SpringFooter(getContext()));
		}
    }

    private void stopRefreshing() {
        if (null != springView) {
			springView.finishRefresh();
        }
    }

    public void scrollToTop(boolean refresh) {
        if (null != webView) {
            // With refresh set, the page's pageinit runs first; then scrollY animates from its
            // current value to 0 over 200 ms.
            if (refresh) {
                webView.loadUrl("javascript: pageinit()");
            }
            ObjectAnimator
                  .ofInt(webView, "scrollY", webView.getScrollY(), 0)
                  .setDuration(200)
                  .start();
        }
    }

}
