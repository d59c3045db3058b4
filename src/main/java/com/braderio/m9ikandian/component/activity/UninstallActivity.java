/*
 * Lists apps on the connected TV that can be uninstalled, and sends uninstall requests. onCreate
 * builds the list and title bar, starts an HTTP request to the box and registers on CommandBus.
 * onResponse appends the parsed apps to appList, the same list the adapter shows. A tap sends an
 * AppEntry for that app and opens NewControlActivity. A type 27 PackageEvent removes the matching
 * app. It extends AppCompatActivity directly, so it sets up its own content and title bar.
 */
package com.braderio.m9ikandian.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.braderio.m9ikandian.common.base.M9iApp;
import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.common.util.AppConfig;
import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandian.common.protocol.command.BaseCommand;
import com.braderio.m9ikandian.common.response.PackageEvent;
import com.braderio.m9ikandian.common.protocol.message.AppEntry;
import com.braderio.m9ikandian.common.dispatch.ControlEventListener;
import com.braderio.m9ikandian.common.util.ApiRequest;
import com.braderio.m9ikandian.common.util.ToastUtil;
import com.braderio.m9ikandian.component.View.ControlSearchPopup;
import com.braderio.m9ikandian.component.View.listener.PopupListener;
import com.braderio.m9ikandian.component.View.titlebar.TitleBar;
import com.braderio.m9ikandian.component.adapter.AdapterHelper;
import com.braderio.m9ikandian.component.adapter.AppUninstallAdapter;
import com.braderio.m9ikandian.entity.AppFromTvModel;
import com.braderio.m9ikandian.entity.AppInfoModel;
import com.braderio.m9ikandian.network.UrlConfig;
import com.braderio.m9ikandian.network.callback.NetworkCallback;
import com.braderio.m9ikandian.util.JsonUtils;
import com.braderio.m9ikandian.common.utils.NetworkUtils;
import com.braderio.m9ikandianyk.R;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.request.param.HttpParamModel;

import java.util.ArrayList;
import java.util.List;

public class UninstallActivity extends AppCompatActivity implements ControlEventListener
        , PopupListener
        ,AdapterHelper.ItemClickListener
        , NetworkCallback {

    /**
     * Created in the constructor and passed to the adapter in initView, so the activity and the
     * adapter share one list. Each change must be followed by notifyDataSetChanged.
     */
    private List<AppInfoModel> appList;
    private AppUninstallAdapter appAdapter;
    private boolean hasPendingRequest;
    private TitleBar titleBar;
    private View popupAnchor;
    private ControlSearchPopup popupHelper;

    /**
     * The list exists before onCreate, so initView can pass a non-null list to the adapter.
     */
    public UninstallActivity() {
        appList = new ArrayList<AppInfoModel>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstall);
        popupHelper = new ControlSearchPopup(this);
        // initView runs before the HTTP request, so appAdapter already exists when onResponse uses
        // it.
        initView();
        initTitleBar();
        // The list comes from the box's own HTTP port. Only responses tagged with pageId6 are
        // handled in onResponse, so the page id here must
        // match.
        ApiRequest.request(M9iApp.getInstance().getContext(), "http://" + AppSession.currentDevice.getIp() + ":" + AppConfig.tvPort + UrlConfig.appListPath + "?uninstall=1", (HttpParamModel) null, UrlConfig.pageId6, this);
        CommandBus.getInstance().register(this);
    }

    private void initTitleBar() {
        RelativeLayout rl_add_title = findViewById(R.id.rl_add_title_uninstall_app_ac);
        titleBar = new TitleBar.TitleBarBuilder(this)
                .setTitle("卸载")
                .setBackgroundColor(R.color.titlebar_bg)
                .setPopupListener(this)
                .build();
        // The built title bar is placed inside the layout's placeholder container.
        rl_add_title.addView(titleBar);
    }

    @Override
    protected void onDestroy() {
        CommandBus.getInstance().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        RecyclerView rv = findViewById(R.id.rv_uninstall_ac);
        rv.setLayoutManager(new LinearLayoutManager(this));
        appAdapter = new AppUninstallAdapter(appList);
        rv.setAdapter(appAdapter);
        appAdapter.setOnItemClickListener(this);
        popupAnchor = findViewById(R.id.view_show_pop_uninstall_ac);
    }

    @Override
    public void onResponse(int pageId, String body) {
        if (pageId == UrlConfig.pageId6) {
            AppFromTvModel infoModels = JsonUtils.fromJson(body, AppFromTvModel.class);
            // Appends to the current entries rather than replacing them.
            appList.addAll(infoModels.getData());
            appAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Failures are not shown to the user; the list stays as it was.
     */
    @Override
    public void onError(int pageId, HttpException errorResponse, int errorCode) {

    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int pos) {
        // pos indexes appList directly, which matches the adapter's rows because both use the same
        // list.
        AppInfoModel appInfoModel = appList.get(pos);
        AppEntry appEntry = new AppEntry();
        appEntry.packageName = appInfoModel.packageName;
        appEntry.appName = appInfoModel.appName;
        CommandBus.getInstance().send(appEntry);
        ToastUtil.show(this, "正在请求卸载" + appInfoModel.appName);
        // After the request is sent, opens the control screen with a custom enter and exit
        // transition.
        startActivity(new Intent(this, NewControlActivity.class));
        overridePendingTransition(R.anim.rescreen_in, R.anim.push_static_out);
    }

    @Override
    public boolean onPopupRequested(int id) {
        switch (id) {
            // Only the device popup id shows the popup, but every id reports the request as handled.
            case TitleBar.POPUP_DEVICE:
                // The popup is anchored to popupAnchor at offset 0,0 and is told whether the phone
                // is on Wi-Fi.
                popupHelper.showAt(popupAnchor, 0, 0, NetworkUtils.isWifi(this));
                break;
        }
        return true;
    }

    @Override
    public void onControlMessage(BaseCommand command) {
        switch (command.getCtrlType()) {
            case 27:
                PackageEvent event = (PackageEvent) command;
                String pkg = event.getPackageName();
                if (pkg != null) {
                    // Linear search by package name. The break after the first match stops the
                    // loop right after removal, so the shifted indices are never visited.
                    for (int i = 0; i < appList.size(); i++) {
                        if (pkg.equals(appList.get(i).packageName)) {
                            ToastUtil.show(this, appList.get(i).appName + " 卸载成功！");
                            appList.remove(i);
                            // Passes the same list back to the adapter and then refreshes the
                            // rows.
                            appAdapter.setData(appList);
                            appAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                break;
        }
    }
}
