/*
 * Shows a splash screen that gathers runtime permissions, starts the startup requests and, after a
 * two-second delay, opens the next screen. onCreate runs handleIntent, which builds the storage
 * dialog, checks permissions and reads the push extras, before initView and initData, which load
 * cached tabs, add a GL surface and request the brand list and menu. Once permissions allow,
 * initAppData sends the device and tab requests and either schedules the home screens itself or
 * hands off to routeByIntent. Responses are told apart by request id, mostly the URL's hash code,
 * and the tab JSON held in tabInfos goes to whichever screen opens.
 */
package com.braderio.m9ikandian.component.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.litesuits.http.data.HttpStatus;
import com.litesuits.http.data.NameValuePair;
import com.litesuits.http.exception.HttpException;
import com.qihoo360.videosdk.ui.common.ScrollTitle;
import com.qihoo360.videosdk.view.impl.ContainerNews21;
import com.tendcloud.tenddata.TCAgent;
import com.braderio.m9ikandian.common.base.BaseActivity;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.base.NetworkTypeHelper;
import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.common.data.CacheStore;
import com.braderio.m9ikandian.common.device.DevActions;
import com.braderio.m9ikandian.common.manager.DeviceManager;
import com.braderio.m9ikandian.common.data.StoragePaths;
import com.braderio.m9ikandian.common.report.DeviceReportBuilder;
import com.braderio.m9ikandian.common.util.ActivityNavigator;
import com.braderio.m9ikandian.common.util.ApiRequest;
import com.braderio.m9ikandian.common.util.GuideStateUtils;
import com.braderio.m9ikandian.component.util.Logger;
import com.braderio.m9ikandian.common.utils.UrlUtils;
import com.braderio.m9ikandian.common.utils.gl.GlErrorListener;
import com.braderio.m9ikandian.common.utils.gl.SplashRenderer;
import com.braderio.m9ikandian.component.View.behavior.AppbarLayoutNewBehavior;
import com.braderio.m9ikandian.component.base.WarningDialog;
import com.braderio.m9ikandian.component.dialog.ComDialog;
import com.braderio.m9ikandian.component.service.JIService;
import com.braderio.m9ikandian.database.AppDatabaseManager;
import com.braderio.m9ikandian.entity.BottomTabInfo;
import com.braderio.m9ikandian.entity.DeviceInfo;
import com.braderio.m9ikandian.entity.GetBottomTabModel;
import com.braderio.m9ikandian.entity.GetDeviceInfoModel;
import com.braderio.m9ikandian.entity.HomeTabDBInfo;
import com.braderio.m9ikandian.entity.PhoneInfo;
import com.braderio.m9ikandian.entity.httpparam.AddChannelParam;
import com.braderio.m9ikandian.entity.httpparam.HomeTabParam;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandian.network.callback.ApiCallback;
import com.braderio.m9ikandian.network.callback.NetworkCallback;
import com.braderio.m9ikandian.util.Downloader;
import com.braderio.m9ikandian.util.FileNameUtils;
import com.braderio.m9ikandian.util.JsonUtils;
import com.google.gson.JsonSyntaxException;
import com.braderio.m9ikandian.util.display.DensityUtils;
import com.braderio.m9ikandianyk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class SplashActivity extends BaseActivity implements GlErrorListener, ApiCallback, NetworkCallback {
    /**
     * Log tag, also used as the page name in the statistics calls in onResume and onPause.
     */
    private final String LOG_TAG = "SplashActivity";
    /**
     * Request code matched in onActivityResult; a result with this code runs the permission check
     * again.
     */
    private final int settingsRequestCode = 12432;
    private RelativeLayout rootLayout;
    private GLSurfaceView glSurfaceView;
    private SplashRenderer renderer = new SplashRenderer();
    private ImageView adImage;
    /**
     * Set in onDestroy; the two-second navigation tasks read it and open nothing once it is true.
     */
    private boolean destroyed;
    /**
     * A guide state at or above this value means the guide has been passed; lower values send the
     * user to GuideActivity.
     */
    private final int guidePassedState = 1;
    private final int maxRetries = 3;
    /**
     * Matched in onRequestPermissionsResult; a result with any other code only clears
     * permissionChecked.
     */
    private final int permissionRequestCode = 4;
    /**
     * Assigned in initAppData before the add-channel post is sent, so the add-channel branch in
     * onResponse can write the isAdd flag.
     */
    private SharedPreferences prefs;

    /**
     * Home-tab JSON, filled from the database in initData and then replaced by a tab response;
     * whatever it holds when the delayed route runs is put into the next screen's extras.
     */
    private String tabInfos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        handleIntent(getIntent());
        initView();
        initData();
    }


    /**
     * Built in handleIntent before the first permission request, because
     * onRequestPermissionsResult shows it when storage is denied.
     */
    private ComDialog storageDialog;

    /**
     * Permissions still missing from the last request; onRequestPermissionsResult removes the
     * granted ones and decides from what is left.
     */
    private List<String> pendingPermissions;

    ////////////////////////////  权限处理
    private Handler mHandler = new Handler();

    /**
     * permissionChecked starts true, so the first onStart skips the check that handleIntent has
     * just made. After a permission result that left storage denied it is false, so every later
     * onStart, such as returning from the settings screen, checks again.
     */
    @Override
    protected void onStart() {
        if (!permissionChecked) {
            //动态申请权限
            requestPermissions();
            permissionChecked = false;
        }
        super.onStart();
    }

    private boolean permissionChecked = true;

    /**
     * Starts from all three permissions and drops each one already granted, so only missing ones
     * are requested. Example: with phone state granted, the array holds storage and location, and
     * the answer comes back in onRequestPermissionsResult under permissionRequestCode. With
     * nothing missing, app data starts at once.
     */
    private void requestPermissions() {
        pendingPermissions = new ArrayList<>();
        pendingPermissions.add(Manifest.permission.READ_PHONE_STATE);
        pendingPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pendingPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            pendingPermissions.remove(Manifest.permission.READ_PHONE_STATE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            pendingPermissions.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            pendingPermissions.remove(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (pendingPermissions.size() == 0) {
            initAppData();
        } else {
            // Copies the list into the array form the request API takes, keeping the list order.
            String[] arrays = new String[pendingPermissions.size()];
            for (int i = 0; i < pendingPermissions.size(); i++) {
                arrays[i] = pendingPermissions.get(i);
            }
            //没有权限
            //请求权限
            ActivityCompat.requestPermissions(this,
                    arrays,
                    permissionRequestCode);
        }
    }


    /**
     * PhoneInfo.init must run first, because the device id it sets is read on the next lines and
     * sent in the add-channel post, the device registration and the tab request.
     */
    private void initAppData() {
        PhoneInfo.init(this);
        DeviceInfo.init(this);
        ContainerNews21.deviceId = PhoneInfo.mDeviceId;
        prefs = getSharedPreferences("frist", 0);
        // isAdd stays 0 until an add-channel response arrives, so the post is sent again on each
        // launch until one does.
        int added = prefs.getInt("isAdd", 0);
        if (added == 0)
            ApiRequest.post(M9iApp.getInstance().getRequestQueue(),
                    UrlConfig.addChannelToCollectUrl,
                    new AddChannelParam(PhoneInfo.mDeviceId),
                    UrlConfig.addChannelToCollectUrl.hashCode(),
                    this);
        //上传push设备信息
        ApiRequest.get(M9iApp.getInstance().getRequestQueue(), UrlConfig.registerDeviceUrl +
                        "?deviceId=" + PhoneInfo.mDeviceId + "&deviceType=android",
                UrlConfig.registerDeviceUrl.hashCode(),
                this);
        ScrollTitle.POST_BEHAVIOR = UrlConfig.POST_BEHAVIOR;
        M9iApp app = M9iApp.getInstance();
        // Cached headers go out with the tab request; the status of its answer decides in
        // onSuccess and onFailure whether tabs come from the body or from the database.
        LinkedHashMap<String, String> headerValue = CacheStore.getInstance(SplashActivity.this).getCacheHeaders();
        //  把cache值传进去
        ApiRequest.postCached(app.getRequestQueue(),
                UrlConfig.selectTagUrl,
                new HomeTabParam(PhoneInfo.mDeviceId, null),
                UrlConfig.selectTagUrl.hashCode(),
                headerValue,
                this);
        DeviceManager.getInstance().start();
        // loadHomeTabs returns false for a deep link, a push or an unfinished guide; only then
        // does routeByIntent choose the screen.
        if (!loadHomeTabs())
            routeByIntent();
    }

    /**
     * Runs ten seconds after a GL error, once the error message has been stored on
     * NetworkTypeHelper.
     */
    private void reportError() {
        NetworkTypeHelper ntHelper = new NetworkTypeHelper(this);
        ntHelper.report();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void handleIntent(Intent intent) {
        M9iApp.getInstance().getRequestQueue();
        //  准备channel
        prepareChannelInBackground();
        showStoragePermissionDialog();
        // May call initAppData at once when nothing is missing, so it can run before the push
        // extras below are read; routeByIntent reads those extras only after its two-second delay.
        requestPermissions();
        pushType = intent.getStringExtra("extra_push_type");
        pushUrl = intent.getStringExtra("url");
        showFlag = intent.getBooleanExtra("show", false);
        startService(new Intent(this, JIService.class));
    }

    private boolean showFlag;
    private String pushUrl;
    private String pushInfo;
    private String pushType;

    /**
     * The negative button closes the dialog and finishes the splash; the positive one opens the
     * settings screen without finishing, so the next onStart checks permissions again on return.
     */
    private void showStoragePermissionDialog() {
        storageDialog = new ComDialog.ComDialogBuilder(this)
                .setNegativeText("取消")
                .setPositiveText("设置")
                .setTitle("提示")
                .setMessage("SDCard读写权限为必要权限，打开后才能完整体验9i看点服务哦！")
                .build();
        storageDialog.setComDialogListener(new ComDialog.ComDialogListener() {
            @Override
            public void onNegative() {
                //通知关闭
                storageDialog.dismiss();
                finish();
            }

            @Override
            public void onPositive() {
                Intent appsettings = UrlUtils.getSettingsIntent(SplashActivity.this);
                startActivity(appsettings);
            }
        });
    }

    /**
     * The device report runs on a new plain thread so onCreate does not wait for it; the thread
     * holds a reference to the activity until it ends.
     */
    private void prepareChannelInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceReportBuilder drb = new DeviceReportBuilder();
                drb.report(SplashActivity.this);
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the settings request code triggers a new permission check.
        if (requestCode == settingsRequestCode) {
            requestPermissions();
        }

    }

    @Override
    protected void initView() {
        rootLayout = (RelativeLayout) findView(R.id.layout);
        adImage = (ImageView) findView(R.id.iv_ad_splash_ac);
    }

    @Override
    protected void initData() {
        //品牌设备信息
        ApiRequest.get(M9iApp.getInstance().getRequestQueue(),
                UrlConfig.brandJsonUrl,
                0,
                new NetworkCallback() {
                    @Override
                    public void onResponse(int requestId, String response) {
                        // Device infos are replaced only when the body yields a model with
                        // results; otherwise, and on error, the previous list stays as it is.
                        if (response != null) {
                            GetDeviceInfoModel gmodel = JsonUtils.fromJson(response, GetDeviceInfoModel.class);
                            if (gmodel != null && gmodel.getResults() != null) {
                                AppSession.deviceInfos.clear();
                                AppSession.deviceInfos.addAll(gmodel.getResults());
                            }
                        }
                    }

                    @Override
                    public void onError(int requestId, HttpException exception, int statusCode) {

                    }
                });
        // Fills tabInfos from the cached row first, so a tab value exists even if no network
        // answer arrives before the route runs.
        loadTabsFromDb();
        initAppbarHeight();
        M9iApp.launchState = 0;
        initGlSurface();
        DevActions.getInstance(this).sync();
        WarningDialog.reset();
        reset();
        // The menu answer is handled in onResponse under the menu URL's hash code.
        ApiRequest.get(M9iApp.getInstance().getRequestQueue(), UrlConfig.menuUrl + "?sizeType=" + 1 + "&systemType=" + "Android",
                UrlConfig.menuUrl.hashCode(),
                this);
    }

    private void initAppbarHeight() {
        AppbarLayoutNewBehavior.toolbarHeight = DensityUtils.dp2px(this, 44.0F);
    }

    /**
     * Returns true when it has scheduled the home screens itself, and false when routing is left
     * to routeByIntent.
     */
    private boolean loadHomeTabs() {
        CacheStore cache = CacheStore.getInstance(SplashActivity.this);
        LinkedHashMap<String, String> headerValue = cache.getCacheHeaders();
        ApiRequest.postCached(M9iApp.getInstance().getRequestQueue(),
                UrlConfig.selectTagUrl,
                new HomeTabParam(PhoneInfo.mDeviceId, null),
                UrlConfig.selectTagUrl.hashCode(),
                headerValue,
                this);
        // A deep link, a push or a first run (guide not passed) is left to routeByIntent.
        Uri uri = getIntent().getData();
        // Example: an intent whose data starts with the checked scheme returns false here, and so
        // does any intent carrying a push type extra.
        if ((uri != null && uri.toString().startsWith("jikandian://")) || getIntent().hasExtra("extra_push_type")
                || GuideStateUtils.getGuideState(this) < guidePassedState) {
            return false;
        }
        // After two seconds HomeYkActivity and then NewControlActivity are started, so the second
        // sits on top, and the splash then finishes.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Leaving the splash within the 2 s (back) opens nothing.
                if (destroyed) return;
                SplashActivity.this.startActivity(new Intent(SplashActivity.this, HomeYkActivity.class));
                SplashActivity.this.startActivity(new Intent(SplashActivity.this, NewControlActivity.class));
                SplashActivity.this.overridePendingTransition(R.anim.rescreen_in, R.anim.push_static_out);
                finish();
            }
        }, 2000);
        // The device refresh runs at once, not after the two-second delay.
        DeviceManager dm = DeviceManager.getInstance();
        dm.refresh();
        return true;
    }

    @Override
    protected View getCustomView() {
        return null;
    }

    @Override
    protected void refresh() {

    }

    /**
     * The surface is added to rootLayout, so initView must have run first; renderer errors come
     * back through onGlError.
     */
    private void initGlSurface() {
        renderer.setListener(SplashActivity.this);
        glSurfaceView = new GLSurfaceView(this);
        // false asks GLSurfaceView for a config without a depth buffer.
        glSurfaceView.setEGLConfigChooser(false);
        glSurfaceView.setRenderer(renderer);
        rootLayout.addView(glSurfaceView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                // An empty result means the request was interrupted; nothing starts, and the flag
                // set below makes the next onStart ask again.
                if (grantResults.length > 0) {
                    boolean hasSdcardPermission = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            pendingPermissions.remove(permissions[i]);
                        } else {
                            // Only a storage denial blocks startup; a denied phone or location
                            // permission still lets initAppData run.
                            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i]))
                                hasSdcardPermission = false;
                        }
                    }
                    if (pendingPermissions.size() == 0) {
                        //都允许
                        //初始化
                        initAppData();
                        // Started once: a later onStart does not ask again.
                        return;
                    } else {
                        if (hasSdcardPermission) {
                            initAppData();
                            return;
                        }
                        // Shown after 500 ms on the main handler; the dialog leads either to
                        // settings or to finishing, and the next onStart asks again.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                storageDialog.show(getSupportFragmentManager(), "");
                            }
                        }, 500);
                    }
                }
                break;

        }
        // Unless app data was initialised above, the next onStart requests permissions again.
        permissionChecked = false;
    }

    @Override
    protected void onClick(View v, int id) {
    }

    @Override
    public void onResponse(int requestId, String response) {
        // Each branch matches the id sent with its request, which is the hash code of that
        // request's URL.
        if (requestId == UrlConfig.registerDeviceUrl.hashCode()) {
            Logger.d("SplashActivity", "上传push设备信息： " + response);
        } else if (UrlConfig.returnPictureUrl.hashCode() == requestId) {
            // 无需处理
        } else if (requestId == UrlConfig.recommendUrl.hashCode()) {
            pushInfo = response;
        } else if (requestId == UrlConfig.addChannelToCollectUrl.hashCode()) {

            // Marks the add-channel post as done, so initAppData skips it on later launches.
            prefs.edit().putInt("isAdd", 1).apply();
        } else if (requestId == UrlConfig.selectTagUrl.hashCode()) {  ///主页
            // A later answer on this id replaces whatever tabInfos holds, including the database
            // copy.
            tabInfos = response;
        } else if (requestId == UrlConfig.menuUrl.hashCode()) {  ///首页menu变化
            if (!TextUtils.isEmpty(response)) {
                // The stored menu is overwritten only when the new body differs from it.
                String savedMenu = GuideStateUtils.getMenuData(SplashActivity.this);
                if ("".equals(savedMenu) || !response.equals(savedMenu)) {
                    GuideStateUtils.saveMenuData(SplashActivity.this, response);
                }
                // A body that is not the menu model (null, or not JSON) is skipped.
                GetBottomTabModel entity = null;
                try {
                    entity = JsonUtils.fromJson(response, GetBottomTabModel.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                List<BottomTabInfo> list = entity == null ? null : entity.getList();
                if (list != null) {
                    // One new thread per tab; each thread downloads the unselected and selected
                    // icons only when both URLs are non-empty.
                    for (final BottomTabInfo bottomTab : list) {
                        final String cacheDir = StoragePaths.getImageDir(this);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                String imgUrl1 = bottomTab.getUnClickedImg();
                                String imgUrl2 = bottomTab.getClickedImg();
                                if (!TextUtils.isEmpty(imgUrl1) && !TextUtils.isEmpty(imgUrl2)) {
                                    String urlName1 = imgUrl1.substring(imgUrl1.lastIndexOf("/") + 1);
                                    String fileName1 = FileNameUtils.toFileName(urlName1) + ".png";
                                    String urlName2 = imgUrl2.substring(imgUrl2.lastIndexOf("/") + 1);
                                    String fileName2 = FileNameUtils.toFileName(urlName2) + ".png";
                                    File file1 = new File(StoragePaths.getImageDir(SplashActivity.this), fileName1);
                                    File file2 = new File(StoragePaths.getImageDir(SplashActivity.this), fileName2);
                                    // Files already on disk are not fetched again, so each icon
                                    // name downloads only once.
                                    if (!file1.exists()) {
                                        Downloader.download(imgUrl1, new File(cacheDir, fileName1));
                                    }
                                    if (!file2.exists()) {
                                        Downloader.download(imgUrl2, new File(cacheDir, fileName2));
                                    }
                                }
                            }
                        }).start();
                    }
                }
            }
        }
    }

    @Override
    public void onError(int requestId, HttpException exception, int statusCode) {
        // Errors on other requests are ignored here.
        if (requestId == UrlConfig.registerDeviceUrl.hashCode())
            Logger.i(LOG_TAG, "上传push设备信息失败");
    }

    /**
     * Passes the current tab JSON to GuideActivity and finishes the splash.
     */
    private void openGuide() {
        Intent intent = new Intent(SplashActivity.this,
                GuideActivity.class);
        intent.putExtra("extra_tabinfos", tabInfos);
        SplashActivity.this.startActivity(intent);
        SplashActivity.this.finish();
    }

    /**
     * After two seconds, if the activity still exists, picks the target in this order: a data URI
     * first, then a system push with a url, then a feedback push, and otherwise the guide or the
     * main screen.
     */
    private void routeByIntent() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    Bundle bun = new Bundle();
                    Uri uri = SplashActivity.this.getIntent().getData();
                    if (uri != null) {
                        String url = uri.toString();
                        url = url.replace("jikandian://?url=", "");
                        // The main screen starts first, so the detail screen opens above it.
                        startMainActivity(bun);
                        if (url != null) {
                            Intent intent = new Intent();
                            intent.putExtra("url", url);
                            if (url.contains("selectchannel=zhibotai")) {
                                bun.putBoolean("show", false);
                                bun.putString("from", "homePlayDetailUrl");
                                intent.putExtras(bun);
                                intent.setClass(SplashActivity.this, PlayLiveDetailActivity.class);
                            } else {
                                intent.setClass(SplashActivity.this, MovieDetailActivity.class);
                            }
                            SplashActivity.this.startActivity(intent);
                        }
                    } else if ("system".equals(pushType) && pushUrl != null) {
                        bun.putString("url", pushUrl);
                        bun.putBoolean("show", showFlag);
                        if (pushUrl.contains("selectchannel=zhibotai")) {
                            startMainActivity(bun);
                            ActivityNavigator.start(SplashActivity.this, PlayLiveDetailActivity.class, bun, true);
                        } else {
                            startMainActivity(bun);
                            ActivityNavigator.start(SplashActivity.this, MovieDetailActivity.class, bun, true);
                        }
                    } else if ("feedback".equals(pushType)) {
                        startMainActivity(bun);
                        bun.putString("url", pushUrl);
                        ActivityNavigator.start(SplashActivity.this, PushMessageActivity.class, bun, true);

                    } else {
                        /*跳转到guideactivity*/
                        int guideState = GuideStateUtils.getGuideState(SplashActivity.this);
                        if (guideState < guidePassedState)
                            openGuide();
                        else {
                            startMainActivity(bun);
                        }
                    }
                }
            }
        }, 2000);
    }

    private void startMainActivity(Bundle bun) {
        // Writes tabInfos into the given bundle, so a bundle the caller later passes to a detail
        // screen carries it too.
        bun.putString("extra_tabinfos", tabInfos);

        ActivityNavigator.start(SplashActivity.this, MainActivity.class, bun, true);
    }

    /**
     * Gl异常
     *
     * @param message
     */
    @Override
    public void onGlError(final String message) {
        // The view is changed inside runOnUiThread, so a call from a thread other than the UI
        // thread, such as GLSurfaceView's rendering thread, still works; the surface is removed
        // and the report follows ten seconds later.
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rootLayout.removeView(glSurfaceView);
                    //报错
                    NetworkTypeHelper.setErrorMessage(message);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            reportError();
                        }
                    }, 10000);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Page start and end are both reported under LOG_TAG only when statistics are enabled,
        // which keeps the two calls paired.
        if (M9iApp.statEnabled) {
            TCAgent.onPageStart(this, LOG_TAG);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (M9iApp.statEnabled) {
            TCAgent.onPageEnd(this, LOG_TAG);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Set before super, so delayed tasks that run afterwards see it.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onSuccess(int requestId, String body, NameValuePair[] headers, HttpStatus statusLine) {
        // Stores any Last-Modified header through CacheStore; a 200 then replaces tabInfos and the
        // database row, while a 304 keeps what loadTabsFromDb has already loaded.
        if (requestId == UrlConfig.selectTagUrl.hashCode()) {
            if (headers != null && headers.length > 0) {
                for (int i = 0; i < headers.length; i++) {
                    if (!TextUtils.isEmpty(headers[i].getName())) {
                        if (headers[i].getName().equals("Last-Modified")) {  ///有缓存
                            Log.i("db_cache", "name:" + headers[i].getName() + " value:" + headers[i].getValue());
                            CacheStore cs = CacheStore.getInstance(this);
                            cs.saveLastModified(headers[i].getValue());
                        }
                    }
                }
            }

            if (statusLine != null) {
                if (statusLine.getCode() == 200) {
                    tabInfos = body;  ///tab数据用新的
                    //  缓存数据库
                    AppDatabaseManager db = AppDatabaseManager.getInstance(this);
                    // Saved under id 1; loadTabsFromDb reads the first row of the list.
                    db.saveHomeTab(new HomeTabDBInfo(1l, body));
                    Log.i("db_cache", "存数据库:" + body);
                } else if (statusLine.getCode() == 304) {
                    Log.i("db_cache", "304");
                }
            }
        }
    }

    @Override
    public void onFailure(int requestId, HttpException exception, int statusCode, NameValuePair[] headers, HttpStatus statusLine) {
        Log.i("db_cache", "RequestFailure");
        // Same header handling as onSuccess; here a 304 reloads tabInfos from the database row.
        if (requestId == UrlConfig.selectTagUrl.hashCode()) {
            if (headers != null && headers.length > 0) {
                for (NameValuePair header : headers) {
                    if (!TextUtils.isEmpty(header.getName())) {
                        if (header.getName().equals("Last-Modified")) {  ///有缓存
                            Log.i("db_cache", "name:" + header.getName() + " value:" + header.getValue());
                            CacheStore cs = CacheStore.getInstance(this);
                            cs.saveLastModified(header.getValue());
                        }
                    }
                }
            }

            if (statusLine != null) {
                if (statusLine.getCode() == 200) {
                    Log.i("db_cache", "F:200");
                } else if (statusLine.getCode() == 304) {
                    Log.i("db_cache", "F:304");
                    loadTabsFromDb();
                }
            }
        }

    }

    /**
     * Leaves tabInfos unchanged when the list is null or empty.
     */
    private void loadTabsFromDb() {
        AppDatabaseManager db = AppDatabaseManager.getInstance(this);
        List<HomeTabDBInfo> tabList = db.getHomeTabList();
        if (tabList != null && tabList.size() > 0) {
            HomeTabDBInfo tabRow = tabList.get(0);
            tabInfos = tabRow.getHometabData();
            Log.i("db_cache", "SplashActivity拿数据库:" + tabInfos);
        }
    }

}
