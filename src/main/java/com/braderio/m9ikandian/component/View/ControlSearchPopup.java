/*
 * A popup that lists devices found on the local network, can switch to a grid of box types to
 * search for one box at a time, and shows Wi-Fi, help or no-device panels when nothing can be
 * listed. showAt opens it with an enter animation and starts a LAN search if none is running. It
 * also registers the popup with AppSession, BoxSearcher, WifiReceiver and ActivityRegistry, and
 * dismiss removes these registrations before an exit animation closes the window. The static flags
 * canRefresh and searchCompleted are the shared mode and search state: while canRefresh is true,
 * LAN search callbacks drive the list, and while it is false, the single-box callbacks do. A Timer
 * advances the percentage on the scan button once a second, separately from any search callback,
 * and box connection states are reported to the ConnectResultListener.
 */
package com.braderio.m9ikandian.component.View;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.model.BaseBoxInfo;
import com.braderio.m9ikandian.common.box.BoxManager;
import com.braderio.m9ikandian.common.box.DeviceCache;
import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.common.device.BoxSearcher;
import com.braderio.m9ikandian.common.device.DevActions;
import com.braderio.m9ikandian.common.event.ActivityCallback;
import com.braderio.m9ikandian.common.event.ActivityRegistry;
import com.braderio.m9ikandian.common.util.NotifyUtils;
import com.braderio.m9ikandian.common.util.ToastUtil;
import com.braderio.m9ikandian.component.activity.DevHelperActivity;
import com.braderio.m9ikandian.component.activity.MainActivity;
import com.braderio.m9ikandian.component.adapter.BoxAdapter;
import com.braderio.m9ikandian.component.adapter.DevAdapter;
import com.braderio.m9ikandian.component.base.BasePopupWindow;
import com.braderio.m9ikandian.component.receiver.WifiReceiver;
import com.braderio.m9ikandian.entity.DevInfo;
import com.braderio.m9ikandian.common.utils.NetworkUtils;
import com.braderio.m9ikandian.uikit.NoDeviceView;
import com.braderio.m9ikandian.uikit.RippleBackground;
import com.braderio.m9ikandian.uikit.WifiTipView;
import com.braderio.m9ikandianyk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 包含搜索设备的PopupWindow
 */
public class ControlSearchPopup extends BasePopupWindow implements View.OnClickListener, AppSession.DevSearchListener,
        BoxSearcher.BoxSearchListener, ActivityCallback, BoxAdapter.BoxClickListener, DevAdapter.DevClickListener,
        WifiReceiver.WifiListener {
    private static final int STATE_IDLE = 1;
    private static final int STATE_DONE = 2;
    /**
     * Receives 1 after a successful connection and 0 for box state code 3; it may be null, and
     * every call site checks for that first.
     */
    public ConnectResultListener listener;
    /**
     * 主内容布局
     */
    private RelativeLayout contentLayout;
    /**
     * 滚动提示布局
     */
    private RelativeLayout scrollTipLayout;
    private RecyclerView devRecycler;
    /**
     * 搜索设备按钮
     */
    private TextView scanButton;
    private TextView wifiNameText;
    /**
     * 扫描按钮状态
     */
    private boolean scanning;
    /**
     * 容器布局
     */
    private RelativeLayout containerLayout;
    private DevHelperView devHelperView;
    private WifiTipView wifiTipView;
    private RippleBackground searchAnim;
    private NoDeviceView noDeviceView;
    private AppSession devSearcher;
    private BoxSearcher boxSearcher;
    private List<DevInfo> devList;
    private DevAdapter devAdapter;
    private LinearLayoutManager linearLayoutManager;
    private AnimationDrawable scrollTipAnim;
    /**
     * Replaced by each startScanTimer call and cancelled whenever scanning stops, so at most one
     * timer from this popup updates the button.
     */
    private Timer mTimer;
    /**
     * Written on the Timer thread and read on the main thread through mHandler; it is reset to 0
     * when scanning stops or a running timer is replaced.
     */
    private int scanProgress;
    private final String LOG_TAG = "ControlSearchPop";
    /**
     * Created with no Looper argument, so it posts to the thread that constructs the popup; timer
     * ticks and box state changes reach the views through it.
     */
    private Handler mHandler = new Handler();
    /**
     * Static, so the value outlives one popup. True means LAN search callbacks update the list;
     * onBoxSelected sets it false so that only box search callbacks do, until onRescanAll or the
     * next showAt or dismiss.
     */
    public static boolean canRefresh = true;
    /**
     * 是否完成搜索
     */
    public static boolean searchCompleted = true;
    /**
     * 单个设备搜索相关
     */
    private RelativeLayout devListLayout;
    private RecyclerView singleDevRecycler;
    private GridLayoutManager gridLayoutManager;
    private BoxAdapter singleDevAdapter;
    private ArrayList<BaseBoxInfo> boxList;

    public ControlSearchPopup(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_dev_control_pop;
    }

    @Override
    protected void initView() {
        contentLayout = (RelativeLayout) findView(R.id.rl_context_control_pop);
        scrollTipLayout = (RelativeLayout) findView(R.id.rl_scroll_tip_control_pop);
        containerLayout = (RelativeLayout) findView(R.id.rl_devs_search_control_pop_two);
        ImageView scrollTip = (ImageView) findView(R.id.iv_scroll_tip_control_pop);
        // The ImageView's drawable must be an AnimationDrawable, or this cast throws when the view
        // is built.
        scrollTipAnim = (AnimationDrawable) scrollTip.getDrawable();/*设备列表-开始*/
        devList = AppSession.getDevList();/*设备列表-结束*/

        wifiNameText = (TextView) findView(R.id.tv_wifi_name_search_control_pop);/*wifi名字*/
        devRecycler = (RecyclerView) findView(R.id.rv_search_control_pop);/*recyclerview*/
        linearLayoutManager = new LinearLayoutManager(mContext);/*recyclerview-布局管理*/
        devRecycler.setLayoutManager(linearLayoutManager);
        devAdapter = new DevAdapter(mContext, devList, this);/*recyclerview-适配器*/
        devAdapter.setRecyclerView(devRecycler);
        devRecycler.setAdapter(devAdapter);
        // Each scroll rechecks whether the list has reached its end, to decide if the scroll hint
        // stays visible.
        devRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {/*recyclerview-监听*/
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateScrollTip();
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int state) {
                super.onScrollStateChanged(recyclerView, state);
            }
        });

        /* 背景布局滑动、点击处理*/
        RelativeLayout mainContentTouchView = (RelativeLayout) findView(R.id.rl_search_bg_control_pop);
        // Any finger lift on the background closes the popup, and so does a drag above the view's
        // top edge (y <= 0). Returning true consumes every event so it goes no further.
        mainContentTouchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        dismiss();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (event.getY() <= 0) {
                            dismiss();
                        }
                        break;
                }
                return true;
            }
        });

        /*搜索设备按钮*/
        scanButton = (TextView) findView(R.id.tv_search_search_control_pop);
        scanButton.setOnClickListener(this);

        /*单个设备搜索*/
        boxList = BoxManager.getInstance().getBoxList();
        devListLayout = (RelativeLayout) findView(R.id.rl_dev_lists);
        singleDevRecycler = (RecyclerView) findView(R.id.rv_singl_conrol_pop);
        // Three columns; the span lookup below decides which rows take the full width.
        gridLayoutManager = new GridLayoutManager(mContext, 3);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Positions 0 and boxList.size()+1 take all three columns. For example, with 4
                // boxes, positions 0 and 5 are full-width rows and positions 1 to 4 fill one
                // column each, three boxes to a row.
                return position == 0 || position == boxList.size() + 1 ? 3 : 1;
            }
        });
        singleDevRecycler.setLayoutManager(gridLayoutManager);
        //设置适配器
        singleDevAdapter = new BoxAdapter(mContext, boxList, this);
        singleDevAdapter.setRecyclerView(singleDevRecycler);
        singleDevRecycler.setAdapter(singleDevAdapter);
        //设置WIFI
        findView(R.id.tv_set_wifi_bg_control_pop).setOnClickListener(this);
        searchAnim = (RippleBackground) findView(R.id.rl_search_anim);


        /*popwindow相关*/
        this.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissAllowed = true;
            }
        });


    }

    @Override
    protected void initData() {
        // When the cache already holds devices, the list and help panel are filled now rather than
        // after the first search callback.
        if (DeviceCache.getInstance().getCount() > 0) {
            /*有数据显示主页面*/
            notifyDataSetChanged();
        }
        Log.i(LOG_TAG, "init()");
        // showAt adds these same listeners again each time it opens the popup.
        devSearcher = AppSession.getInstance(M9iApp.getInstance());
        devSearcher.addListener(this);

        //box搜索更新值
        boxSearcher = BoxSearcher.getInstance(M9iApp.getInstance());
        boxSearcher.addListener(this);

        searchAnim.startRippleAnimation();
        // Double quotes are stripped from the network name before it is put into the
        // this_wifi_name text.
        wifiNameText.setText(String.format(mContext.getResources().getString(R.string.this_wifi_name), NetworkUtils.getWifiName(AppState.mContext).replace("\"", "")));
    }

    /**
     * Guards dismiss against running twice while the exit animation plays. It is set false when a
     * dismiss begins and set true again when the animation ends or the window closes.
     */
    private boolean dismissAllowed = true;

    /**
     * 播放退出动画后再关闭
     */
    @Override
    public void dismiss() {
        // A second call during the exit animation does nothing.
        if (dismissAllowed) {
            dismissAllowed = false;
            ActivityRegistry.getInstance().unregister(this);
            WifiReceiver.removeListener(this);
            // Moves the current device to the front unless the first entry already has its IP. For
            // example, [A, B, C] with current device C becomes [C, A, B]; hasDevice is checked
            // before currentDevice.getIp is read.
            if (devList != null && devList.size() > 0 && AppSession.hasDevice() && !(AppSession.currentDevice.getIp().equals(devList.get(0).getIp()))) {
                devList.remove(AppSession.currentDevice);
                devList.add(0, AppSession.currentDevice);
            }
            searchAnim.stopRippleAnimation();
            // A scan still running loses its listeners above, so its timer stops here.
            if (scanning) {
                setScanning(false);
            }

            // Returns the shared flag to LAN mode, so the next opening starts in list mode.
            canRefresh = true;
            if (devSearcher != null) {
                devSearcher.removeListener(this);
            }
            boxSearcher.removeListener(this);
            devAdapter.notifyDataSetChanged();
            if (scrollTipAnim != null) {
                scrollTipAnim.stop();
            }
            // The real close waits for onAnimationEnd and super.dismiss, so the content slides out
            // before the window disappears.
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_search_content_out);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismissAllowed = true;
                    ControlSearchPopup.super.dismiss();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            contentLayout.startAnimation(animation);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_search_bg_control_pop:
                dismiss();
                break;
            case R.id.tv_set_wifi_bg_control_pop:
                mContext.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.tv_search_search_control_pop:
                // A scan starts only on Wi-Fi, and a tap while a scan is already running is
                // ignored.
                if (NetworkUtils.isWifi(mContext)) {
                    if (!scanning) {
                        hideDevHelper();
                        hideWifiTip();
                        setScanning(true);
                        // Shows the current value, normally 0%, right away, because the timer's
                        // first tick comes one second later.
                        scanButton.setText(scanProgress + "%");

                        // With an empty DeviceCache, refreshing the cache starts the LAN search
                        // that fills it.
                        if (DeviceCache.getInstance().getCount() <= 0) {
                            DeviceCache.getInstance().refresh();
                        } else {
                            // The flag is cleared before the search starts, so showAt and
                            // onWifiChanged do not start another search until onSearchFinished
                            // runs.
                            searchCompleted = false;
                            devSearcher.startSearch();
                            devList = AppSession.getDevList();/*设备列表-开始*/
                            devAdapter.resetState();
                        }
                    }
                } else {
                    ToastUtil.show(mContext, "请先连接wifi");
                }
                break;

        }
    }

    /**
     * 设置扫描开关
     */
    private void setScanning(boolean scanning) {
        // Turning scanning on starts the progress timer. Turning it off cancels the timer, resets
        // progress to 0 and restores the button label.
        this.scanning = scanning;
        if (scanning) {
            startScanTimer();
        } else {
            if (mTimer != null) {
                mTimer.cancel();
            }
            scanProgress = 0;
            scanButton.setText("扫描");
        }
    }

    /**
     * Cancels any earlier timer first, so two timers never add to the same progress value.
     */
    private void startScanTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            scanProgress = 0;
        }
        mTimer = new Timer();
        // Ticks after one second and then every second: +6 while progress is 80 or less, +3 above
        // that. For example, 0, 6, …, 78, 84, 87, 90, 93, 96, 99; the next step gives 102, which
        // is clamped back to 99, so the value stays at 99 until scanning stops.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (scanProgress > 80) {
                    scanProgress = scanProgress + 3;
                } else {
                    scanProgress = scanProgress + 6;
                }
                if (scanProgress > 100) scanProgress = 99;
                // The Timer runs on its own thread, so the text change is posted to mHandler; the
                // scanning check drops any tick that arrives after scanning was turned off.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (scanning) {
                            scanButton.setText(scanProgress + "%");
                        }
                    }
                });
            }
        }, 1000, 1000);
    }

    @Override
    public void onSearchChanged() {
        // Ignored in single-box mode, so LAN results do not overwrite a box search list.
        if (canRefresh) {
            notifyDataSetChanged();
            hideNoDevice();
        }
    }

    /**
     * Reloads the list from AppSession and shows help page type 0 when it is empty, hiding the
     * help otherwise.
     */
    private void notifyDataSetChanged() {
        devList = AppSession.getDevList();
        devAdapter.setData(devList);
        /*显示隐藏设备帮助页*/
        if (devList.size() == 0) {/*没有设备信息时显示设备帮助页*/
            showDevHelper(0);
        } else {
            hideDevHelper();
        }
        devAdapter.resetState();
        devAdapter.notifyDataSetChanged();
    }

    /**
     * 完成了搜索
     */
    @Override
    public void onSearchFinished(AppSession.DevSearchListener searchListener) {
        Log.i(LOG_TAG, "搜索完成");
        // Set even when canRefresh is false, so a later showAt or Wi-Fi change can start a new LAN
        // search.
        searchCompleted = true;
        if (canRefresh) {
            setScanning(false);
            hideNoDevice();
            if (AppSession.getDevList().size() == 0) {
                showDevHelper(0);
            } else {
                hideDevHelper();
                devList = AppSession.getDevList();
                devAdapter.setData(devList);
                devAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 显示 wifi 提示
     */
    private void showWifiTip(int type) {
        // The tip view is created and added to the container only once; later calls make it
        // visible again. Type 0 opens Wi-Fi settings, and types 1 and 2 replace the tip with help
        // pages 1 and 2.
        if (wifiTipView == null) {
            wifiTipView = new WifiTipView(mContext);
            containerLayout.addView(wifiTipView);
            wifiTipView.setTipClickListener(new WifiTipView.TipClickListener() {
                @Override
                public void onClick(View v, int type) {
                    if (type == 0) {
                        mContext.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    } else if (type == 1) {
                        showDevHelper(1);
                        hideWifiTip();
                    } else if (type == 2) {
                        showDevHelper(2);
                        hideWifiTip();
                    }
                }
            });
        } else {
            wifiTipView.setVisibility(View.VISIBLE);
        }
        wifiTipView.setType(type);
    }

    private void hideWifiTip() {
        if (wifiTipView != null) {
            wifiTipView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示 设备帮助
     */
    private void showDevHelper(int type) {
        // Built lazily like the Wi-Fi tip. In position 0, sub-items 0 and 1 open Wi-Fi tips 1 and
        // 2 and sub-item 2 opens DevHelperActivity. In position 1, sub-items 0 and 1 switch the
        // help page to types 1 and 2 and sub-item 2 goes to the main page.
        if (devHelperView == null) {
            devHelperView = new DevHelperView(mContext);
            devHelperView.setOnClickListener(new DevHelperView.DevHelperClickListener() {
                @Override
                public void onClick(View v, int subPosition, int position) {
                    switch (position) {
                        case 0:
                            if (subPosition == 0) {
                                showWifiTip(1);
                                hideDevHelper();
                            } else if (subPosition == 1) {
                                showWifiTip(2);
                                hideDevHelper();
                            } else if (subPosition == 2) {
                                Intent intent = new Intent(mContext, DevHelperActivity.class);
                                mContext.startActivity(intent);
                            }

                            break;
                        case 1:
                            if (subPosition == 0) {
                                showDevHelper(1);
                            } else if (subPosition == 1) {
                                showDevHelper(2);
                            } else if (subPosition == 2) {
                                openMainPage();
                            }
                            break;
                    }
                }
            });
            containerLayout.addView(devHelperView);
        } else {
            devHelperView.setVisibility(View.VISIBLE);
        }
        devHelperView.setType(type);
    }

    /**
     * Starts MainActivity with the changepagerbocast extra set to true, then closes the popup.
     */
    private void openMainPage() {
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("com.action.changepagerbocast", true);
        mContext.startActivity(intent);
        dismiss();
    }

    private void hideDevHelper() {
        if (devHelperView != null) {
            devHelperView.setVisibility(View.GONE);
        }
    }

    public boolean isSearchCompleted() {
        return searchCompleted;
    }

    /**
     * Shows the window below the anchor, resets both flags, forces list mode and starts a LAN
     * search only if the previous one finished. It then fills the panels according to connect and
     * registers every listener.
     */
    public void showAt(View anchor, int x, int y, boolean connect) {
        super.showAsDropDown(anchor, x, y);
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_search_content_in);
        contentLayout.startAnimation(animation);
        if (scrollTipAnim != null) {
            scrollTipAnim.start();
        }

        //条件 初始默认刷新开关
        canRefresh = true;
        dismissAllowed = true;
        switchMode(2);
        if (searchCompleted) {
            searchCompleted = false;
            devSearcher.startSearch();
        }

        // connect true shows the device list, or the no-device view when the list is empty; false
        // shows Wi-Fi tip type 0 and a toast.
        if (connect) {
            hideWifiTip();
            devList = AppSession.getDevList();
            if (devList != null && devList.size() > 0) {
                searchAnim.setVisibility(View.VISIBLE);
                // With devices listed but no connection, a not-connected action is sent.
                if (!AppState.connected) {
                    NotifyUtils.sendAction(mContext, DevActions.ACTION_NOT_CONNECTED);
                }
                if (devRecycler != null) {//滑动到首部
                    devRecycler.smoothScrollToPosition(0);
                }
                notifyDataSetChanged();
                wifiNameText.setText(String.format(mContext.getResources().getString(R.string.this_wifi_name), NetworkUtils.getWifiName(AppState.mContext).replace("\"", "")));
                hideNoDevice();
            } else {
                showNoDevice();
            }
        } else {
            showWifiTip(0);
            ToastUtil.show(mContext, "请先连接wifi");
        }

        if (devSearcher != null) {//局域网监听
            devSearcher.addListener(this);
        }

        if (devSearcher != null) {//box搜索监听
            boxSearcher.addListener(this);
        }
        // These two registrations are removed again in dismiss.
        WifiReceiver.addListener(this);
        ActivityRegistry.getInstance().register(this);
        searchAnim.startRippleAnimation();
    }

    /**
     * 连接状态回调
     */
    @Override
    public void onBoxStateChanged(Object state) {
        // state must be an Integer, or the cast throws. Code 1 means connected: the popup closes, a
        // notice is sent and result 1 is reported. Code 3 reports result 0. Other codes are
        // ignored.
        final int code = (Integer) state;
        // The UI work is posted to mHandler, so this callback can be delivered on a thread other
        // than the one that owns the views.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (code == 1) {
                    dismiss();
                    NotifyUtils.sendActionWithText(mContext, DevActions.ACTION_CONNECT_SUCCESS, R.string.voice_conn_tv_success);
                    if (listener != null) {
                        listener.onConnectResult(1);
                    }
                } else if (code == 3) {
                    if (listener != null) {
                        listener.onConnectResult(0);
                    }
                }
            }
        });
    }

    public void setListener(ConnectResultListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws the rows from the adapter's current data without reloading it from AppSession.
     */
    public void refreshAdapter() {
        devAdapter.notifyDataSetChanged();
    }

    @Override
    public void onWifiChanged(boolean connected, String wifiName) {
        if (wifiNameText != null) {
            // wifiName must not be null, since replace is called on it.
            wifiNameText.setText(String.format(mContext.getResources().getString(R.string.this_wifi_name), wifiName.replace("\"", "")));
        }
        if (connected) {
            hideWifiTip();//隐藏wifi提示
            hideDevHelper();
            hideNoDevice();//隐藏没设备信息
            if (devSearcher != null) {
                setScanning(true);
                scanButton.setText(scanProgress + "%");
                // Scanning is shown at once, but a new search starts only if the previous one
                // finished. In that case the no-device view stays up until onSearchChanged hides
                // it.
                if (searchCompleted) {
                    searchCompleted = false;
                    devSearcher.startSearch();
                    showNoDevice();
                }
            }
        } else {
            // When Wi-Fi is lost, only Wi-Fi tip type 0 remains visible among the overlay panels.
            hideNoDevice();//隐藏没设备信息
            hideDevHelper();
            showWifiTip(0);
        }
    }

    /**
     * Created and added once; later calls only make it visible.
     */
    private void showNoDevice() {
        if (noDeviceView == null) {
            noDeviceView = new NoDeviceView(mContext);
            containerLayout.addView(noDeviceView);
        } else {
            noDeviceView.setVisibility(View.VISIBLE);
        }
    }

    private void hideNoDevice() {
        if (noDeviceView != null) {
            noDeviceView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSearchStart() {
        // Mode 1 shows the box-type grid in place of the ripple animation and device list.
        switchMode(1);
    }

    @Override
    public void onCancel() {
        dismiss();
    }

    @Override
    public void onGoHome() {
        openMainPage();
    }

    /**
     * Hides the hint once the visible extent plus the scroll offset reaches the range. For
     * example, extent 800 + offset 200 >= range 1000 hides it, while offset 100 gives 900 and
     * shows it.
     */
    public void updateScrollTip() {
        if ((devRecycler.computeVerticalScrollExtent() + devRecycler.computeVerticalScrollOffset()) >= devRecycler.computeVerticalScrollRange()) {
            scrollTipAnim.stop();
            scrollTipLayout.setVisibility(View.GONE);
        } else {
            scrollTipAnim.start();
            scrollTipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @方法介绍 切换显示方式
     * @方法名称 switchMode
     */
    private void switchMode(int type) {
        // Type 1 shows the box grid and hides the ripple and device list; any other value reverses
        // this. Both branches scroll both lists back to the top.
        if (type == 1) {//多设备搜索
            searchAnim.setVisibility(View.GONE);
            devListLayout.setVisibility(View.VISIBLE);
            devRecycler.setVisibility(View.GONE);
            singleDevRecycler.scrollToPosition(0);
            devRecycler.scrollToPosition(0);
        } else {
            searchAnim.setVisibility(View.VISIBLE);
            devListLayout.setVisibility(View.GONE);
            devRecycler.setVisibility(View.VISIBLE);
            singleDevRecycler.scrollToPosition(0);
            devRecycler.scrollToPosition(0);
        }
    }

    /**
     * 选择了一个box
     */
    @Override
    public void onBoxSelected(int position) {
        // Switches to the list and turns off LAN updates so that only the chosen box search fills
        // it; position must be a valid index into boxList.
        switchMode(2);
        //选择了一个box之后切换界面
        canRefresh = false;
        if (boxList != null && boxList.size() > 0) {
            BaseBoxInfo baseBoxInfo = boxList.get(position);
            Log.i(LOG_TAG, "正在搜索设备：" + baseBoxInfo.getBoxName());
            devSearcher.clear();//先清空局域网
            boxSearcher.clear();//再清空box搜索结果
            // devList now refers to AppSession's cleared list, and the current device is added
            // back so it stays visible during the box search.
            devList = AppSession.getDevList();
            if (AppSession.hasDevice() && AppSession.currentDevice != null) {
                devList.add(AppSession.currentDevice);
            }
            devAdapter.notifyDataSetChanged();
            //开始搜索
            boxSearcher.searchBox(baseBoxInfo);
        }
    }

    @Override
    public void onRescanAll() {
        Log.i(LOG_TAG, "全局重新搜索");
        canRefresh = true;
        switchMode(2);
        boxSearcher.clear();//先清空box搜索结果
        devSearcher.clear();//先清空局域网

        devList = boxSearcher.getDevList();
        devAdapter.setData(devList);
        devAdapter.notifyDataSetChanged();
        //开始搜索
        searchCompleted = false;
        devSearcher.startSearch();
    }

    @Override
    public void onBoxDevicesChanged() {
        // Used only in single-box mode; in LAN mode these updates are ignored.
        if (!canRefresh) {
            hideNoDevice();
            devList = boxSearcher.getDevList();
            devAdapter.setData(devList);
            devAdapter.notifyDataSetChanged();
            singleDevRecycler.scrollToPosition(0);
            devRecycler.scrollToPosition(0);
        }
    }

    @Override
    public void onSingleScanDone() {
        Log.i(LOG_TAG, "单一搜索完成");
        // Once a single-box search ends, help page 0 is shown if it found no devices.
        if (!canRefresh) {
            hideNoDevice();
            if (boxSearcher.getDevList().size() == 0) {
                showDevHelper(0);
            } else {
                hideDevHelper();
            }
        }
    }

    /**
     * 连接结果的监听
     */
    public interface ConnectResultListener {
        void onConnectResult(int result);
    }
}
