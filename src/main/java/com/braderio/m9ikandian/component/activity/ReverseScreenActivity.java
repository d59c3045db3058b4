/*
 * Shows the TV's screen and forwards taps, drags and typed text to the TV over CommandBus. It also
 * keeps up to four shortcut apps that launch on the TV. On creation it wires the touch listener
 * and both lists, loads the shortcuts from AppListPrefs and sends the phone's screen size. The add
 * control opens a selection grid, pre-checked with the current shortcuts, and fills it from the
 * TV's app list over HTTP, or from the local AppInfoStore if that request fails. The OK button
 * writes the checked apps back into the four slots.
 */
package com.braderio.m9ikandian.component.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.common.protocol.message.AppLaunchCommand;
import com.braderio.m9ikandian.common.protocol.message.ScreenSizeMessage;
import com.braderio.m9ikandian.common.protocol.message.SearchMessage;
import com.braderio.m9ikandian.common.protocol.message.TouchEventMessage;
import com.braderio.m9ikandian.common.util.ApiRequest;
import com.braderio.m9ikandian.common.util.AppConfig;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandian.network.callback.NetworkCallback;
import com.braderio.m9ikandian.reversescreen.database.AppInfoStore;
import com.braderio.m9ikandian.reversescreen.model.AppInfo;
import com.braderio.m9ikandian.reversescreen.model.AppInfoList;
import com.braderio.m9ikandian.reversescreen.ui.ReScreenActivityBase;
import com.braderio.m9ikandian.reversescreen.ui.adapter.AppSelectAdapter;
import com.braderio.m9ikandian.reversescreen.ui.adapter.ReverseAppAdapter;
import com.braderio.m9ikandian.reversescreen.util.AppListPrefs;
import com.braderio.m9ikandian.reversescreen.view.touch.TouchEventListener;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandianyk.R;
import com.litesuits.http.exception.HttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 反投：显示电视画面，触摸回传电视，底部为电视应用快捷栏（最多4个）
 */
public class ReverseScreenActivity extends ReScreenActivityBase implements TouchEventListener.TouchCallback,
        View.OnClickListener, NetworkCallback {

    /**
     * Panel holding the app selection grid and its OK button; the add control shows it and saving
     * hides it.
     */
    private View selectLayout;
    private ReverseAppAdapter appAdapter;
    private AppSelectAdapter selectAdapter;
    /**
     * Shortcut apps in slot order. The adapters are built over this list and tvApps, and the code
     * refills both in place before each refresh.
     */
    private List<AppInfo> shortcutApps = new ArrayList<>();
    private List<AppInfo> tvApps = new ArrayList<>();
    //拖动是否已开始（按下先不发送，第一次移动时补发）
    private boolean dragging;
    private int downX, downY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectLayout = findViewById(R.id.ll_rescreen_select);
        findViewById(R.id.btn_rescreen_select_ok).setOnClickListener(this);
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                sendInput();
                // Returning true consumes every editor action, so any IME action button sends the
                // text.
                return true;
            }
        });

        DisplayMetrics dm = displayMetrics;
        // The screen width and height are passed for both size pairs the listener takes.
        TouchEventListener touchListener = new TouchEventListener(reverseScreenView, dm.widthPixels, dm.heightPixels, dm.widthPixels, dm.heightPixels, this);
        touchListener.setTouchCallback(this);
        reverseScreenView.setOnTouchListener(touchListener);

        RecyclerView appList = findViewById(R.id.rv_rescreen_apps);
        appList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        appAdapter = new ReverseAppAdapter(this, shortcutApps);
        appAdapter.clickListener = this;
        appList.setAdapter(appAdapter);
        loadShortcuts();

        RecyclerView selectList = findViewById(R.id.rv_rescreen_select);
        selectList.setLayoutManager(new GridLayoutManager(this, 4));
        selectAdapter = new AppSelectAdapter(this, tvApps);
        selectList.setAdapter(selectAdapter);

        //请求电视开始投屏，电视回复 53 后 SuperRecvListener 启动连接
        ScreenSizeMessage message = new ScreenSizeMessage();
        // Reports this phone's pixel size and density dpi, read from displayMetrics.
        message.width = dm.widthPixels;
        message.height = dm.heightPixels;
        message.dpi = dm.densityDpi;
        CommandBus.getInstance().send(message);
    }

    //快捷栏：AppListPrefs 四个位置，每个保存一个应用的 JSON
    private void loadShortcuts() {
        shortcutApps.clear();
        for (String json : AppListPrefs.getAll(this)) {
            // Each stored slot string is parsed as one AppInfo.
            shortcutApps.add(JsonUtils.fromJson(json, AppInfo.class));
        }
        appAdapter.refresh();
    }

    @Override
    public void onSingleTap(int x, int y) {
        sendTouch(x, y, TouchEventMessage.ACTION_CLICK, 0);
    }

    @Override
    public void onTouchMove(int x, int y, int action) {
        //0 按下 1 抬起 2 移动；拖动作为 ACTION_SCROLL 发送，scrollType 为阶段
        if (action == 0) {
            // A press only records where it started; nothing is sent until the finger moves.
            dragging = false;
            downX = x;
            downY = y;
        } else if (action == 2) {
            if (!dragging) {
                dragging = true;
                // The first move sends the start phase (0) at the press point, so the TV sees the
                // drag begin where the finger went down. For example, down at (100,200), moves to
                // (110,210) and (120,220), then up at (125,225) sends 0 at (100,200), 2 at each
                // move and 1 at (125,225).
                sendTouch(downX, downY, TouchEventMessage.ACTION_SCROLL, 0);
            }
            sendTouch(x, y, TouchEventMessage.ACTION_SCROLL, 2);
        } else if (action == 1 && dragging) {
            // A release with no move before it sends nothing here; plain taps arrive through
            // onSingleTap as clicks.
            dragging = false;
            sendTouch(x, y, TouchEventMessage.ACTION_SCROLL, 1);
        }
    }

    private void sendTouch(int x, int y, int action, int scrollType) {
        TouchEventMessage message = new TouchEventMessage();
        message.clickX = x;
        message.clickY = y;
        message.action = action;
        message.scrollType = scrollType;
        CommandBus.getInstance().send(message);
    }

    private void sendInput() {
        String text = inputView.getText().toString();
        // Empty input sends nothing and leaves the field as it is.
        if (!TextUtils.isEmpty(text)) {
            SearchMessage message = new SearchMessage();
            message.type = SearchMessage.TYPE_TEXT;
            message.keyWord = text;
            CommandBus.getInstance().send(message);
            // Clears the field after sending so the next entry starts empty.
            inputView.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_rescreen_select_ok) {
            saveSelection();
        } else if (v.getTag() instanceof AppInfo) {
            AppInfo appInfo = (AppInfo) v.getTag();
            AppLaunchCommand command = new AppLaunchCommand();
            command.packageName = appInfo.packageName;
            command.appName = appInfo.appName;
            CommandBus.getInstance().send(command);
        } else {
            //添加按钮：打开应用选择
            Map<String, Boolean> selected = new HashMap<>();
            for (AppInfo appInfo : shortcutApps) {
                // Marks the current shortcuts as checked so the grid opens with them selected.
                selected.put(appInfo.packageName, true);
            }
            selectAdapter.setSelectedMap(selected);
            selectLayout.setVisibility(View.VISIBLE);
            // Asks the TV itself for its app list at its IP and AppConfig.tvPort. The request id
            // is the hash of the path, and onResponse does not check it.
            ApiRequest.request(this, "http://" + AppSession.currentDevice.getIp() + ":" + AppConfig.tvPort + UrlConfig.appListPath,
                    UrlConfig.appListPath.hashCode(), this);
        }
    }

    private void saveSelection() {
        List<String> slots = new ArrayList<>();
        Map<String, Boolean> selected = selectAdapter.getSelectedMap();
        for (AppInfo appInfo : tvApps) {
            Boolean checked = selected.get(appInfo.packageName);
            // Keeps checked apps in the order of the TV list and stops at four: with six checked,
            // only the first four in that order are kept. A checked shortcut whose package is not
            // in tvApps is not kept.
            if (checked != null && checked && slots.size() < 4) {
                slots.add(JsonUtils.toJson(appInfo));
            }
        }
        // Pads unused slots with empty strings so all four are overwritten and old entries are
        // cleared.
        while (slots.size() < 4) {
            slots.add("");
        }
        AppListPrefs.saveFirst(this, slots.get(0));
        AppListPrefs.saveSecond(this, slots.get(1));
        AppListPrefs.saveThird(this, slots.get(2));
        AppListPrefs.saveFourth(this, slots.get(3));
        selectLayout.setVisibility(View.GONE);
        loadShortcuts();
    }

    @Override
    public void onResponse(int requestId, String body) {
        AppInfoList list = JsonUtils.fromJson(body, AppInfoList.class);
        List<AppInfo> apps = list == null ? null : list.getData();
        if (apps != null) {
            AppInfoStore store = AppInfoStore.getInstance(this);
            for (AppInfo appInfo : apps) {
                // Adds only packages not yet stored, so the store builds up a local copy that
                // onError falls back to.
                if (!store.exists(appInfo.packageName)) {
                    store.insertAppInfo(appInfo.packageName, appInfo.appName);
                }
            }
        }
        // An unparsable body or a missing data list empties the grid.
        showApps(apps);
    }

    @Override
    public void onError(int requestId, HttpException error, int statusCode) {
        //取不到列表时用本地保存的应用
        showApps(AppInfoStore.getInstance(this).getAllAppInfo());
    }

    private void showApps(List<AppInfo> apps) {
        tvApps.clear();
        if (apps != null) {
            tvApps.addAll(apps);
        }
        selectAdapter.refresh();
    }
}
