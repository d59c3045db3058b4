/*
 * Builds the home screen: it loads the home tab list as JSON, turns it into a pager of
 * HomeTabFragment pages with a tab indicator, and runs the title bar, search hints, voice search
 * and a last-played banner. The JSON comes from MainActivity's cached copy, from the tab request
 * (matched by the hash code of UrlConfig.selectTagUrl in onResponse, onSuccess and onFailure) or
 * from the local database. Every source ends in applyTabData, which rebuilds the fragments, the
 * adapter and the indicator. visibleTabs, hiddenTabs, tabFragments, tabFragmentMap and selectedTab
 * are shared by every method, and the pager adapter reads the lists live, so they must be changed
 * together. A background thread rotates the search hint through hintList until onDestroy or
 * detachment.
 */
package com.braderio.m9ikandian.component.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.common.data.CacheStore;
import com.braderio.m9ikandian.common.manager.DeviceManager;
import com.braderio.m9ikandian.common.manager.SpeechRecognizer;
import com.braderio.m9ikandian.common.event.ActivityCallback;
import com.braderio.m9ikandian.common.event.ActivityRegistry;
import com.braderio.m9ikandian.common.util.AppConfig;
import com.braderio.m9ikandian.common.util.ApiRequest;
import com.braderio.m9ikandian.common.util.ToastUtil;
import com.braderio.m9ikandian.component.util.Logger;
import com.braderio.m9ikandian.common.utils.UrlUtils;
import com.braderio.m9ikandian.component.View.topbar.TopBarView;
import com.braderio.m9ikandian.component.View.ControlSearchPopup;
import com.braderio.m9ikandian.component.activity.FilterActivity;
import com.braderio.m9ikandian.component.activity.HomeTabMgrActivity;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.component.activity.MovieDetailActivity;
import com.braderio.m9ikandian.component.activity.PlayLiveDetailActivity;
import com.braderio.m9ikandian.component.activity.ReserveActivity;
import com.braderio.m9ikandian.component.activity.SearchActivity;
import com.braderio.m9ikandian.component.activity.SectionActivity;
import com.braderio.m9ikandian.component.base.BaseNonetFragment;
import com.braderio.m9ikandian.database.AppDatabaseManager;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.entity.HomeTabDBInfo;
import com.braderio.m9ikandian.entity.HomeTabInfo;
import com.braderio.m9ikandian.entity.HomeTabModel;
import com.braderio.m9ikandian.entity.PhoneInfo;
import com.braderio.m9ikandian.entity.TabHintInfo;
import com.braderio.m9ikandian.entity.TabModel;
import com.braderio.m9ikandian.entity.httpparam.HomeTabParam;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandian.network.callback.ApiCallback;
import com.braderio.m9ikandian.network.callback.NetworkCallback;
import com.braderio.m9ikandian.uikit.ScrollVTextView;
import com.braderio.m9ikandian.uikit.WebViewPage;
import com.braderio.m9ikandian.uikit.tablayout.CommonNavigator;
import com.braderio.m9ikandian.uikit.tablayout.CommonNavigatorAdapter;
import com.braderio.m9ikandian.uikit.tablayout.IPagerIndicator;
import com.braderio.m9ikandian.uikit.tablayout.IPagerTitleView;
import com.braderio.m9ikandian.uikit.tablayout.LinePagerIndicator;
import com.braderio.m9ikandian.uikit.tablayout.MagicIndicator;
import com.braderio.m9ikandian.uikit.tablayout.PagerTitleView;
import com.braderio.m9ikandian.uikit.tablayout.TabTitleView;
import com.braderio.m9ikandian.uikit.tablayout.UIUtil;
import com.braderio.m9ikandian.uikit.tablayout.ViewPagerHelper;
import com.braderio.m9ikandianyk.R;
import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home main page.
 */
public class ReFragmentHome extends BaseNonetFragment implements View.OnClickListener, ActivityCallback,
		ApiCallback, NetworkCallback {
	/**
	 * Replaced whenever the tab list is rebuilt; it records the page the pager shows as primary,
	 * which refreshCurrentTab reads.
	 */
	private ReFragmentHome.HomeTabPagerAdapter tabAdapter; //tab viewpager
	/**
	 * Request code for the tab manager screen, checked again in onActivityResult.
	 */
	private final int REQUEST_TAB_MANAGER = 0x65;
	/**
	 * Permission request code matched in onRequestPermissionsResult.
	 */
	private final int REQUEST_AUDIO_PERMISSION = 0x457;
	private ScrollVTextView searchHintView;
	/**
	 * Loop flag of the hint rotation thread. The delayed banner hide in showRecordTips also checks
	 * it, so that hide does nothing once onDestroy has cleared it.
	 */
	private boolean hintRunning = true;
	private RelativeLayout searchLayout;

	private TextView reserveText;
	private ImageView filterIcon;

	/**
	 * Fragment for every tab id, visible and hidden; cleared by resetTabViews and refilled in
	 * applyTabData.
	 */
	private Map<String, Fragment> tabFragmentMap = new HashMap<>();
	/**
	 * Pages of the pager, in the same order and count as visibleTabs, because the adapter takes
	 * its count from visibleTabs and its pages from here.
	 */
	private List<Fragment> tabFragments = new ArrayList<>();
	private List<HomeTabInfo> visibleTabs = new ArrayList<>();
	/**
	 * Tabs left out of the pager; they are passed to the tab manager and opened in SectionActivity
	 * by selectTabById.
	 */
	private List<HomeTabInfo> hiddenTabs = new ArrayList<>();

	public static boolean sFirstLaunch = true;
	private String searchHint;
	private int hintIndex;
	private final String LOG_TAG = "ReFragmentHome";

	/**
	 * Replaced as a whole by setTabHints and read on the UI thread by the rotation runnable.
	 */
	private List<TabHintInfo> hintList = new ArrayList<>();
	private CommonNavigator tabNavigator;
	private MagicIndicator tabIndicator;
	private RelativeLayout playLastLayout;
	/**
	 * One-shot gate for showRecordTips: it is set to false on the first call and never set back.
	 */
	private boolean playAllowed = true;
	private String playLastUrl;
	private boolean playLastDismissed;
	/**
	 * Cached headers from CacheStore sent with the tab request; they are read again before each
	 * request.
	 */
	private LinkedHashMap<String, String> requestHeaders;
	private TopBarView loadingView;

	private WebViewPage contentPager;
	/**
	 * Null until the first tab list is applied. setCurrentTab ignores calls before then, and the
	 * reserve click checks it.
	 */
	private HomeTabInfo selectedTab;
    private RelativeLayout titleBarLayout;
    private View tabBgView;
	/**
	 * Compared with a tab id in onClick and with a resource id in updateReserveFilterUi.
	 */
	public static final String RESERVE_TAB_ID = "81db97c32d9a4cbd97d6fc2cc9883be8";

	/**
	 * Created once from a ViewStub by the first showPlayingBanner call that gets past its gate,
	 * then reused.
	 */
	private FragmentPagerAdapter playingAdapter;
	private ViewPager playingPager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_re_home;
    }

    /**
     * Both loadData and onRetry go through loadTabs, which sends a request only while no tabs are
     * loaded.
     */
    @Override
    protected void loadData() {
        loadTabs();
    }

    @Override
    protected void onRetry(int type) {
        loadTabs();
    }

    @Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected void initView() {
		ActivityRegistry.getInstance().register(this);
		tabIndicator = findView(R.id.magic_indicator);
        playLastLayout = findView(R.id.rl_play_last_home_fr);
        contentPager = findView(R.id.vp_re_home_fragment);
        searchLayout = findView(R.id.rl_search_re_home_fr);
        reserveText = findView(R.id.tv_reserve_re_home_fr);
        filterIcon = findView(R.id.iv_filter_re_home_fr);
        titleBarLayout = findView(R.id.rl_titlebar_home_fragment);
        tabBgView = findView(R.id.rl_frame_tab_bg);
        ImageView speechSearch = findView(R.id.iv_search_re_home_fr);

		// The speech button is shown and clickable only on devices that report speech support;
		// otherwise it is hidden and gets no listener.
		if (DeviceManager.getInstance().isSpeechSupported()) {
			speechSearch.setImageResource(R.mipmap.icon_speech_btn_first);
			speechSearch.setOnClickListener(this);
			speechSearch.setVisibility(View.VISIBLE);
		} else {
			speechSearch.setImageResource(R.mipmap.ic_home_search);
			speechSearch.setVisibility(View.GONE);
		}
		findView(R.id.iv_more_tab_re_home_fragment).setOnClickListener(this);
		findView(R.id.rl_reserve_re_home_fr).setOnClickListener(this);
		searchHintView = findView(R.id.tv_search_re_home_fr);
		searchHintView.setOnClickListener(this);
		// Rotates the search hint every five seconds while the fragment is alive
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (hintRunning) {
					SystemClock.sleep(5000);
					// Once the activity is gone the loop ends for good; onDestroy also ends it at
					// the next wake-up by clearing hintRunning.
					// Read once, as the fragment can detach between the check and the call.
					Activity hintActivity = ReFragmentHome.this.getActivity();
					if (hintActivity == null) {
						hintRunning = false;
						break;
					}
					hintActivity.runOnUiThread(
							new Runnable() {
								@Override
								public void run() {
									// hintIndex is incremented before use and wraps with the
									// modulo: with 3 hints, index 4 shows hint 1. After
									// setTabHints resets it to 0, the first rotation shows hint
									// 1, since hint 0 is already on screen.
									hintIndex++;
									if( hintList.size() >0 ){
										searchHint = hintList.get(hintIndex % hintList.size()).getText();
										searchHintView.startScroll();
									}else{
										searchHint = "输入影视/演员名称搜索";
									}
									// With an empty hint list, the placeholder is shown without
									// starting the scroll effect.
									searchHintView.setText(searchHint);
								}
							});
				}
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		// Cleared first so the hint thread stops at its next wake-up and the pending banner hide
		// skips its work.
		hintRunning = false;
		ActivityRegistry.getInstance().unregister(this);
		SpeechRecognizer.getInstance(getActivity()).destroy();
		super.onDestroy();
	}

	@Override
	protected void onFirstShow() {
		requestHeaders = CacheStore.getInstance(getActivity()).getCacheHeaders();
		ActivityRegistry.getInstance().register(this);
		// The host activity must be MainActivity, or this cast throws.
		String cache = ((MainActivity) activity).getTabInfos();
		if (cache == null) {
			Log.d(LOG_TAG, "request tabInfos from Service");
			ApiRequest.request(requestQueue, UrlConfig.selectTagUrl, new HomeTabParam(PhoneInfo.mDeviceId, null),
					UrlConfig.selectTagUrl.hashCode(), requestHeaders , this);
			showLoading(UrlConfig.selectTagUrl.hashCode());
		} else {
			Log.d(LOG_TAG, "deal tabInfos from MainActivity");
			// On this path dismissLoading runs before applyTabData, while the network paths apply the
			// data first.
			dismissLoading();
			applyTabData(cache);
		}
		ControlSearchPopup.canRefresh = true;
		SpeechRecognizer.getInstance(getActivity()).start();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only the audio permission code is handled. A grant starts voice search; a denial shows a
		// toast and then opens the settings intent from UrlUtils.
		if( requestCode == REQUEST_AUDIO_PERMISSION ){
			if( grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ){
				startVoiceSearch();
			}else{
				ToastUtil.show(activity, activity.getString(R.string.please_open_audio_permission));
				startActivity(UrlUtils.getSettingsIntent(activity));
			}
		}
	}

	@Override
	protected View createHeaderView() {
		// The top bar is attached to the title bar layout here, and null is returned to the base
		// class.
		loadingView = new TopBarView.TopBarBuilder(activity).build();
		titleBarLayout.addView(loadingView);
		return null;
	}

    /**
     * Last JSON applied. applyTabData skips a string equal to it, so repeated identical responses
     * or cache reads don't rebuild the pager. Starting at "" lets the first non-empty body
     * through.
     */
    private String currentTabData = "";

	@Override
	public void onResponse(int requestCode, String data) {
		// Stores the raw JSON in the database under id 1, applies it, then hides the loading
		// state.
		if (requestCode == UrlConfig.selectTagUrl.hashCode() && data != null ) {
			AppDatabaseManager.getInstance(getActivity()).saveHomeTab(new HomeTabDBInfo(1L, data));
			applyTabData(data);
			dismissLoading();
		}
	}

	private void applyTabData(String data){
	    // Identical JSON returns at once, so every view, fragment and the selection stay as they
	    // are.
	    if( !currentTabData.equals(data) ){
			currentTabData = data;
			resetTabViews();
			visibleTabs.clear();
			// visibleTabs was just cleared, so this block always runs.
			if (visibleTabs.size() == 0) {
				// If the JSON has no visible list, visibleTabs stays empty. If it has no hidden
				// list, hiddenTabs keeps its earlier content.
				TabModel model = JsonUtils.fromJson(data, TabModel.class);
				List<HomeTabInfo> showInfo = model.getList();
				if (showInfo != null) {
					visibleTabs = showInfo;
				}
				List<HomeTabInfo> hideInfo = model.getListHide();
				if (hideInfo != null) {
					hiddenTabs = hideInfo;
				}
				tabFragments.clear();
				// Index of the previously selected tab's id in the new list, or 0 when it is gone.
				// For example, with "b" selected and new tabs [a, b, c], tabPosition is 1.
				int tabPosition = 0;
				for (int i = 0; i < visibleTabs.size(); i++) {
					HomeTabInfo visible = visibleTabs.get(i);
					HomeTabFragment fragment = HomeTabFragment.newInstance(visible);
					tabFragments.add(fragment);
					tabFragmentMap.put(visible.getId(), fragment);
					if (selectedTab != null && visible.getId().equals(selectedTab.getId())) {
						tabPosition = i;
					}
				}
				// Hidden tabs get fragments in the id map but not in the pager.
				for (HomeTabInfo hide : hiddenTabs) {
					HomeTabFragment fragment = HomeTabFragment.newInstance(hide);
					tabFragmentMap.put(hide.getId(), fragment);
				}
				// A new adapter is needed because the page count and page set have changed.
				tabAdapter = new HomeTabPagerAdapter(getChildFragmentManager());
				contentPager.setAdapter(tabAdapter);
				setupTabLayout();
				if (visibleTabs.size() > 0) {
					// selectedTab and the reserve/filter button follow the pager's current item at
					// this point; the move to tabPosition comes afterwards.
					int currentPos = contentPager.getCurrentItem();
					selectedTab = visibleTabs.get(currentPos);
					updateReserveFilterUi(selectedTab.getResourceId());
					tabBgView.setVisibility(View.GONE);
				}
				contentPager.setCurrentItem(tabPosition, false);
			}
		}
	}

	/**
	 * Drops the current tab fragments before a rebuild, so the new adapter pages the new ones.
	 */
	private void resetTabViews() {
		// Removes the current page fragments from the child manager. The commit runs at once so
		// they are gone before a new adapter is set, and it is allowed after state has been saved.
		// tabFragments itself is cleared by the caller.
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		for (Fragment fragment : tabFragments) {
			transaction.remove(fragment);
		}
		transaction.commitNowAllowingStateLoss();
		tabFragmentMap.clear();
	}

	@Override
	public void onError(int requestCode, HttpException mediaResponse, int errorCode) {

	}

	@Override
	public void onSuccess(int id, String data, NameValuePair[] headers, HttpStatus response) {
		// Only the tab request is handled. A "Last-Modified" header, matched case-sensitively, is
		// saved to CacheStore.
		if (id == UrlConfig.selectTagUrl.hashCode()) {
			if( headers != null && headers.length > 0 ){
				for (int i = 0; i < headers.length; i++) {
					if(!TextUtils.isEmpty(headers[i].getName()) && headers[i].getName().equals("Last-Modified")){
						CacheStore.getInstance(getActivity()).saveLastModified(headers[i].getValue());
					}
				}
			}
			if( response != null ){
				int code = response.getCode();
				// Only a 200 stores and applies the body, and loading is hidden only when that
				// body is non-empty. Any other code, 304 included, leaves the tabs and the loading
				// state as they are.
				if( code == 200 ){
					AppDatabaseManager.getInstance(getActivity()).saveHomeTab(new HomeTabDBInfo(1L,data));
					applyTabData(data);
					if( !TextUtils.isEmpty(data) ){
						dismissLoading();
					}
				}else if( code == 304 ){
				}
			}
		}
	}

	@Override
	public void onFailure(int id, HttpException resp, int errorCode, NameValuePair[] headers, HttpStatus response) {
		// On failure, any Last-Modified header is saved the same way, then the database copy is
		// tried.
		if( id == UrlConfig.selectTagUrl.hashCode() ){
			if( headers != null && headers.length > 0 ){
				for (int i = 0; i < headers.length; i++) {
					if(!TextUtils.isEmpty(headers[i].getName()) && headers[i].getName().equals("Last-Modified")){
						Log.i("db_cache", "name:"+headers[i].getName()+" value:"+headers[i].getValue());
						CacheStore.getInstance(getActivity()).saveLastModified(headers[i].getValue());
					}
				}
			}
			if( response != null ){
				int code = response.getCode();
				if( code == 200 ){
					Log.i("db_cache", "F:200");
				}else if( code == 304 ){
					Log.i("db_cache", "F:304");
				}
			}
			boolean hasData = loadTabsFromCache();
			// With nothing stored, the request is sent again through the overload without cached
			// headers, and the loading state stays up.
			if(!hasData){
				Log.i("db_cache", "无缓存无数据");
				ApiRequest.request(requestQueue, UrlConfig.selectTagUrl, new HomeTabParam(PhoneInfo.mDeviceId, null),
						UrlConfig.selectTagUrl.hashCode(), this);
			}else{
				dismissLoading();
			}
		}
	}

	/**
	 * Applies the JSON of the first stored row. It returns true whenever a row exists, even if
	 * applyTabData skips it as unchanged.
	 */
	private boolean loadTabsFromCache(){
		boolean result = false;
			List<HomeTabDBInfo> infoList = AppDatabaseManager.getInstance(getActivity()).getHomeTabList();
			if( infoList != null && infoList.size() > 0){
				String jsonData = infoList.get(0).getHometabData();
				Log.i("db_cache", "ReFragmentHome拿数据库:"+jsonData);
				applyTabData(jsonData);
				result = true;
			}
		return result;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_more_tab_re_home_fragment:
			// The tab manager opens only once tabs have loaded, getting both lists as Serializable
			// extras.
			if (visibleTabs.size() > 0) {
				Intent intent = new Intent(activity, HomeTabMgrActivity.class);
				intent.putExtra("extra_tab_show", (Serializable) visibleTabs);
				intent.putExtra("extra_tab_hide", (Serializable) hiddenTabs);
				startActivityForResult(intent, REQUEST_TAB_MANAGER);
			} else{
				ToastUtil.show(activity, "Tab数据缺失");
			}
			break;

		case R.id.tv_search_re_home_fr:
			// The placeholder text is sent as an empty search text, so the search screen opens
			// blank instead of searching the placeholder.
			String word = searchHint;
			if ("输入影视/演员名称搜索".equals(searchHint)){
				word = "";
			}
			Intent intentSearch = new Intent(activity, SearchActivity.class);
			intentSearch.putExtra("extra_search", false);
			intentSearch.putExtra("extra_search_text", word);
			intentSearch.putExtra("url", UrlConfig.searchUrl);
			intentSearch.putExtra("show", false);
			intentSearch.putExtra("from", "search_data");
			startActivity(intentSearch);
			break;
		case R.id.rl_reserve_re_home_fr:
			// Before the tabs have loaded there is no tab to act on.
			if (selectedTab == null) break;
			// 预约
			if (RESERVE_TAB_ID.equals(selectedTab.getId())) {
				Intent intentReserve = new Intent(activity, ReserveActivity.class);
				startActivity(intentReserve);
			} else {
				Intent intent = new Intent(activity, FilterActivity.class);
				intent.putExtra("extra_type", selectedTab);
				startActivity(intent);
			}
			break;
		case R.id.iv_search_re_home_fr:
			Intent i = new Intent(activity, SearchActivity.class);
			// On speech-capable devices the search screen opens in speech mode without hint text;
			// otherwise it gets the same hint text as the search box.
			boolean supported = DeviceManager.getInstance().isSpeechSupported();
			if( supported ){
				i.putExtra("speech_search", true);
			}else{
				String word1 = searchHint;
				if ("输入影视/演员名称搜索".equals(searchHint)){
					word1 = "";
				}
				i.putExtra("speech_search", false);
				i.putExtra("extra_search", false);
				i.putExtra("extra_search_text", word1);
			}
			i.putExtra("url", UrlConfig.searchUrl);
			i.putExtra("show", false);
			i.putExtra("from", "search_data");
			startActivity(i);
			break;
		case R.id.rl_play_last_home_fr:
			Intent intentPlay = new Intent();
			intentPlay.putExtra("url", playLastUrl);
			// A URL containing "selectchannel=zhibotai" opens the live detail screen, any other
			// URL the movie detail screen; then the tip slides away.
			if (playLastUrl.contains("selectchannel=zhibotai")) {
				intentPlay.setClass(activity, PlayLiveDetailActivity.class);
			} else {
				intentPlay.setClass(activity, MovieDetailActivity.class);
			}
			startActivityForResult(intentPlay, HomeTabFragment.MOVIE_DETAIL_REQUEST);
			dismissPlayLast(); //dismiss
			break;
		case R.id.iv_close_play_last_home_fr:
			if (!playLastDismissed){
				dismissPlayLast();
			}
			break;
		default:
			break;
		}
	}
	// Blocks repeated speech searches for one second after one has started
	public static boolean sSpeechDebounce = true;
	/**
	 * Created on the thread that builds the fragment; it posts the debounce reset, the
	 * device-change request and the resume refresh.
	 */
	private Handler handler = new Handler();

	/**
	 * Partial and final results do the same thing: the first non-empty result while
	 * sSpeechDebounce is true opens SearchActivity, and others within the next second are dropped.
	 * For example, a partial at 0.2 s opens search, a final at 0.8 s is ignored, and a result at
	 * 1.3 s opens search again.
	 */
	private void startVoiceSearch() {
		SpeechRecognizer.getInstance(getActivity()).init(getActivity(), 1);
		SpeechRecognizer.getInstance(getActivity()).setMode(1);
		SpeechRecognizer.getInstance(getActivity()).listen(activity, new SpeechRecognizer.SpeechCallback() {
			@Override
			public void onPartialResult(String result) {
				if( TextUtils.isEmpty(result) ){
					return;
				}
				if( sSpeechDebounce ){
					sSpeechDebounce = false;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							sSpeechDebounce = true;
						}
					}, 1000);
					Intent it = new Intent(activity, SearchActivity.class);
					it.putExtra("speech_search", true);
					it.putExtra("extra_search", true);
					it.putExtra("extra_search_text", result);
					it.putExtra("url", UrlConfig.searchUrl);
					it.putExtra("show", false);
					it.putExtra("from", "search_data");
					startActivity(it);
				}
			}

			@Override
			public void onFinalResult(String result) {
				if( TextUtils.isEmpty(result) ){
					return;
				}
				if( sSpeechDebounce ){
					sSpeechDebounce = false;
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							sSpeechDebounce = true;
						}
					}, 1000);
					Intent it = new Intent(activity, SearchActivity.class);
					it.putExtra("speech_search", true);
					it.putExtra("extra_search", true);
					it.putExtra("extra_search_text", result);
					it.putExtra("url", UrlConfig.searchUrl);
					it.putExtra("show", false);
					it.putExtra("from", "search_data");
					startActivity(it);
				}
			}
		});
	}

	/**
	 * Reads the outer lists directly rather than copies, so any change to visibleTabs or
	 * tabFragments needs a new adapter or a notify.
	 */
	private class HomeTabPagerAdapter extends FragmentPagerAdapter {
		private HomeTabFragment selectedFragment;

		public HomeTabFragment getSelectedFragment(){
			return selectedFragment;
		}

		public HomeTabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return tabFragments.get(position);
		}

		@Override
		public int getCount() {
			return visibleTabs.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return visibleTabs.get(position).getName();
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			// Every page is assumed to be a HomeTabFragment; this keeps track of the page
			// currently shown.
			selectedFragment = (HomeTabFragment) object;
			super.setPrimaryItem(container, position, object);
		}
	}

	/**
	 * Updates the selected tab and the title bar for it.
	 */
	public void setCurrentTab(HomeTabInfo tab) {
		if (selectedTab != null){
			this.selectedTab = tab;
			String id = selectedTab.getResourceId();
			if ("live".equals(id) && searchLayout.getVisibility() == View.VISIBLE) {
                searchLayout.setVisibility(View.GONE);
			} else if (!"live".equals(id) && searchLayout.getVisibility() == View.GONE) {
                searchLayout.setVisibility(View.VISIBLE);
			}
			updateReserveFilterUi(id);
		}
	}

	private void updateReserveFilterUi(String resId) {
		// 显示筛选和预约
		if (RESERVE_TAB_ID.equals(resId)) {
            reserveText.setText("预约");
            filterIcon.setImageResource(R.mipmap.ic_home_reserve);
		} else if ("-111".equals(resId)){

		} else {
            reserveText.setText("筛选");
            filterIcon.setImageResource(R.mipmap.ic_filter_home);
		}
	}
	/**
	 * Switches the home page to the tab whose id is the BID in the given JSON; a hidden tab opens
	 * in its own page (selectTabById).
	 *
	 * @param data
	 */
	public void switchToTab(String data) {
		// Needs loaded tabs, as it reads the current visible tab. A BID equal to the current tab
		// does nothing; a visible one is moved to directly; any other BID goes to selectTabById,
		// which can open a hidden tab.
		HomeTabModel model = JsonUtils.fromJson(data, HomeTabModel.class);
		String bid = model.getBID();
		HomeTabInfo nowTab = visibleTabs.get(contentPager.getCurrentItem());
		if (bid == null) {
			Logger.e(LOG_TAG, "changeHomeTab mName is null");
		} else if (!bid.equals(nowTab.getId())) {
			for (int i = 0; i < visibleTabs.size(); i++) {
				if (bid.equals(visibleTabs.get(i).getId())) {
					contentPager.setCurrentItem(i, false);
					return;
				}
			}
			selectTabById(bid);
		}
	}

	/**
	 * Sets the hints shown in the search box.
	 * @param info
	 */
	public void setTabHints(List<TabHintInfo> info) {
		// Resets the rotation index and shows the first hint at once. info must not be null.
		hintList = info;
		hintIndex = 0;
		if (info.size() > 0) {
			searchHintView.setText(info.get(0).getText());
		}else{
			searchHintView.setText("输入影视/演员名称搜索");
		}
	}


	/**
	 * Selects a visible tab by id, or opens a hidden one in its own page.
	 * @param id
	 */
	public void selectTabById(@NonNull String id){
		// Visible tabs are searched first. A hidden match opens SectionActivity, and an unknown id
		// does nothing.
		boolean found = false;
		for (int i = 0; i < visibleTabs.size(); i++) {
			if (id.equals(visibleTabs.get(i).getId())) {
				contentPager.setCurrentItem(i, false);
				found = true;
				break;
			}
		}
		if (!found) {
			for (HomeTabInfo hidden : hiddenTabs) {
				if (id.equals(hidden.getId())) {
					Intent intent = new Intent(activity, SectionActivity.class);
					intent.putExtra("extra_tab_info", hidden);
					startActivity(intent);
					break;
				}
			}
		}
	}

	public void loadTabs() {
		// Sends a request only while no tabs are loaded, so a retry after tabs have loaded does
		// not fetch again.
		if (visibleTabs.size() == 0) {
			requestHeaders = CacheStore.getInstance(getActivity()).getCacheHeaders();
			ApiRequest.request(requestQueue, UrlConfig.selectTagUrl, new HomeTabParam(PhoneInfo.mDeviceId, null),
					UrlConfig.selectTagUrl.hashCode(), requestHeaders, this);
			showLoading(UrlConfig.selectTagUrl.hashCode());
		}
	}

	@Override
	public void onBoxStateChanged(Object data) {
		// device change
		int flag = (int) data;
		if (flag == 1) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					requestHeaders = CacheStore.getInstance(getActivity()).getCacheHeaders();
					ApiRequest.request(requestQueue, UrlConfig.selectTagUrl, new HomeTabParam(PhoneInfo.mDeviceId,
							AppSession.currentDevice.getBoxId()+""), UrlConfig.selectTagUrl.hashCode(),
							requestHeaders, ReFragmentHome.this);
				}
			},600);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only when the tab manager returns REQUEST_TAB_CHANGE with data and the new visible
		// list differs; the comparison is element-wise through HomeTabInfo.equals.
		if (requestCode == REQUEST_TAB_MANAGER && resultCode == HomeTabMgrActivity.REQUEST_TAB_CHANGE
				&& data != null) {
			List<HomeTabInfo> newShow = (List<HomeTabInfo>) data
					.getSerializableExtra("extra_tab_show");
			List<HomeTabInfo> newHide = (List<HomeTabInfo>) data
					.getSerializableExtra("extra_tab_hide");
			if (!visibleTabs.equals(newShow)) {
				visibleTabs = newShow;
				hiddenTabs = newHide;
				// The new order is sent to the server before the pager is rebuilt.
				saveTabOrder(newShow, newHide); //SAVE back
				FragmentManager mgr = getChildFragmentManager();
				FragmentTransaction transaction = mgr.beginTransaction();
				for (int i = 0; i < tabFragments.size(); i++) {
					// Every old page except the one at index 0 is removed from the child manager,
					// and new fragments are created for every visible tab.
					if( i !=0 ){
						transaction.remove(tabFragments.get(i));
					}
				}
				tabFragments.clear();
				for (int i = 0; i < newShow.size(); i++) {
					tabFragments.add(HomeTabFragment.newInstance(newShow.get(i)));
				}
				// Committed at once so the removals are done before the new adapter is attached.
				transaction.commitNowAllowingStateLoss();
				//re-sort
				int tabIndex = -1;
				for (int i = 0; i < newShow.size(); i++) {
					// selectedTab must be non-null here; tabIndex is its position in the new
					// order, or -1 if it was hidden.
					if (newShow.get(i).getId().equals(selectedTab.getId())) {
						tabIndex = i;
						break;
					}
				}
				tabAdapter = new HomeTabPagerAdapter(mgr);
				contentPager.setAdapter(tabAdapter);
				// When the selected tab was hidden, selectedTab becomes the first visible tab; the
				// pager's position is not set in this branch.
				if (tabIndex == -1) {
					// 当前选中TAB被隐藏了
					if (newShow.size() > 0) {
						selectedTab = newShow.get(0);
						updateReserveFilterUi(selectedTab.getResourceId());
					}
				} else {
					contentPager.setCurrentItem(tabIndex, false);
					updateReserveFilterUi(selectedTab.getResourceId());
				}
				setupTabLayout();
                if (visibleTabs.size() > 0) {
                    tabBgView.setVisibility(View.GONE);
                }
			}
		}
	}

	/**
	 * Each tab becomes an object with id, name, resourceId and img. A JSONException leaves that
	 * object partly filled but still adds it. Both arrays are posted with an empty userToken and
	 * the device id, and none of this class's handlers act on that response id.
	 */
	private void saveTabOrder(List<HomeTabInfo> newShow, List<HomeTabInfo> newHide) {
		JSONArray titleArr = new JSONArray();
		for(HomeTabInfo show : newShow) {
			JSONObject object = new JSONObject();
			try {
				object.put("id", show.getId());
				object.put("name", show.getName());
				object.put("resourceId", show.getResourceId());
				object.put("img", show.getImg());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			titleArr.put(object);
		}
		JSONArray deleteTitleArr = new JSONArray();
		for(HomeTabInfo hide : newHide) {
			JSONObject object = new JSONObject();
			try {
				object.put("id", hide.getId());
				object.put("name", hide.getName());
				object.put("resourceId", hide.getResourceId());
				object.put("img", hide.getImg());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			deleteTitleArr.put(object);
		}
        ApiRequest.request(requestQueue, UrlConfig.updateTagUrl, new String[]{"userToken", "deviceId", "title", "deleteTitle"},
                new String[]{"", PhoneInfo.mDeviceId, titleArr.toString(), deleteTitleArr.toString()},
                UrlConfig.updateTagUrl.hashCode(), this);
	}

	public void refreshLoadingView() {
		// loadingView is created in createHeaderView, so this must run after that.
		loadingView.refresh();
	}

	/**
	 * @param showImmediately show the banner even when none is pending
	 */
	protected void showPlayingBanner(boolean showImmediately) {
		// Runs only when playing is not disabled and either a banner is pending or the caller
		// forces it; the pending flag is used up here.
		if (!AppConfig.playingDisabled && (AppState.bannerPending || showImmediately)){
			AppState.bannerPending = false;
		} else{
			return;
		}
		if (playingPager == null) {
			ViewStub viewStub = findView(R.id.sb_playing);
			playingPager = (ViewPager) viewStub.inflate();
			// A fixed id for the inflated pager, which FragmentPagerAdapter needs to tag its
			// fragments.
			playingPager.setId("ADVP".hashCode());
			playingPager.setVisibility(View.VISIBLE);

			playingAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
				@Override
				public Fragment getItem(int position) {
					PlayingFragment f = (PlayingFragment) PlayingFragment.newInstance(position);
					// showImmediately is captured from the call that created the adapter; later
					// calls reuse that adapter and value.
					f.setContinueWatching(showImmediately);
					return f;
				}

				@Override
				public int getCount() {
					return 2;
				}
			};
			playingPager.setAdapter(playingAdapter);

			playingPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
					// Position 0 with a pixel offset of 0 means the banner has settled fully on
					// its first page, which hides it.
					if (position == 0 && positionOffsetPixels == 0) {
						hidePlayingBanner();
					}
				}
				@Override
				public void onPageSelected(int value) {

				}
				@Override
				public void onPageScrollStateChanged(int value) {

				}
			});
			// Each showing starts on page 1, so swiping back to page 0 dismisses it.
			playingPager.setCurrentItem(1);
		} else {
			playingPager.removeAllViews();
			playingPager.setVisibility(View.VISIBLE);
			playingPager.setAdapter(playingAdapter);
			playingPager.setCurrentItem(1);
		}
	}

	public void hidePlayingBanner() {
        if( playingPager != null ){
			// Clearing playUrl stops onStart from showing the banner again.
			AppState.playUrl = "";
            Animation hideAnim = AnimationUtils.loadAnimation(activity, R.anim.anim_playing_hide);
            playingPager.startAnimation(hideAnim);
            playingPager.setVisibility(View.GONE);
        }
	}

	@Override
	public void onStart() {
		// Shows the banner whenever a play URL is set, still subject to the pending flag.
		if (!"".equals(AppState.playUrl)) {
			showPlayingBanner(false);
		}
		super.onStart();
	}

	public void setBannerTouching(boolean touching) {
		// The main pager stops intercepting touches while touching is true.
		contentPager.setIntercept(!touching);
	}

	/**
	 * Shows the last played item once.
	 * @param playName
	 * @param extData
	 */
	public synchronized void showRecordTips(String playName, String extData) {
		// Only the first call does anything; a null extData uses up that chance without showing a
		// banner. The banner is hidden after 4 s unless the tip was dismissed or the fragment
		// destroyed.
		if (playAllowed) {
			playAllowed = false;
			if (extData != null) {
				playLastUrl = extData;
				AppState.playName = playName;
				AppState.playUrl = extData;
				showPlayingBanner(true);
                playLastLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!playLastDismissed && hintRunning) {
							hidePlayingBanner();
                        }
                    }
                }, 4000);
			}
		}
	}

	private void dismissPlayLast() {
		if (!playLastDismissed) {
			playLastDismissed = true;
			// Slides the layout down by its own height over 500 ms, then hides it;
			// playLastDismissed makes this happen once.
			ValueAnimator animator = ValueAnimator.ofFloat(0, playLastLayout.getHeight());
			animator.setTarget(playLastLayout);
			animator.setDuration(500).start();
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
                    playLastLayout.setTranslationY((float) animation.getAnimatedValue());
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
                    playLastLayout.setVisibility(View.GONE);
				}
			});
		}
	}

	public void refreshCurrentTab() {
		if (visibleTabs.size() >= 1) {
			// Scrolls the page the adapter marked as primary back to the top.
			HomeTabFragment fragment = tabAdapter.getSelectedFragment();
			fragment.scrollToTop(false);
		}
	}

    @Override
    public void onResume() {
        super.onResume();
        // When MainActivity flags it, the flag is cleared and the top bar refreshed after 200 ms.
        boolean needRefresh = ((MainActivity) activity).getCanSearch();
        if (needRefresh) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((MainActivity) activity).setCanSearch(false);
                    refreshLoadingView();
                }
            }, 200);
        }
    }

    private void setupTabLayout() {
		// Builds a new navigator each call from visibleTabs. Clicking a title moves the pager, and
		// the indicator is a 24 dp by 2 dp line bound to the pager through ViewPagerHelper.
		if (visibleTabs == null || visibleTabs.size() == 0) {
			return;
		}
		tabNavigator = new CommonNavigator(getActivity());
		tabNavigator.setScrollPivotX(0.65f);
		tabNavigator.setAdapter(new CommonNavigatorAdapter() {
			@Override
			public int getCount() {
				return visibleTabs == null ? 0 : visibleTabs.size();
			}
			@Override
			public IPagerTitleView getTitleView(Context
					context, final int index) {
				PagerTitleView simplePagerTitleView = new TabTitleView(context);
				simplePagerTitleView.setText(visibleTabs.get(index).getName());
				simplePagerTitleView.setNormalColor(getActivity().getResources().getColor(R.color.text_color));
				simplePagerTitleView.setSelectedColor(getActivity().getResources().getColor(R.color.main));
				simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						contentPager.setCurrentItem(index);
					}
				});
				return simplePagerTitleView;
			}

			@Override
			public IPagerIndicator getIndicator(Context context) {
				LinePagerIndicator indicator = new LinePagerIndicator(context);
				indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
				indicator.setLineHeight(UIUtil.dip2px(context, 2.0));
				indicator.setLineWidth(UIUtil.dip2px(context, 24.0));
				indicator.setRoundRadius(UIUtil.dip2px(context, 1.0));
				indicator.setStartInterpolator(new AccelerateInterpolator());
				indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
				indicator.setColors(getActivity().getResources().getColor(R.color.main));
				return indicator;
			}
		});
		tabIndicator.setNavigator(tabNavigator);
		ViewPagerHelper.bind(tabIndicator, contentPager);
		tabNavigator.getAdapter().getTitleView(getActivity(), 0);
	}
}
