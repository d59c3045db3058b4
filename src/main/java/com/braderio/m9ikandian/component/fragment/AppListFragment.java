/*
 * Shows one page of a four-column grid of TV apps inside a parent AppListControlPop fragment.
 * newInstance() stores the page index in the fragment's arguments, and onCreateView() reads it to
 * build the grid. Tapping an item turns the page-relative position into an index into the full app
 * list. The tap then sends an AppLaunchCommand for that app through CommandBus, shows a toast and
 * dismisses the parent popup.
 */
package com.braderio.m9ikandian.component.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braderio.m9ikandian.common.control.CommandBus;
import com.braderio.m9ikandian.common.protocol.message.AppLaunchCommand;
import com.braderio.m9ikandian.common.util.ToastUtil;
import com.braderio.m9ikandian.component.View.AppListControlPop;
import com.braderio.m9ikandian.component.adapter.AdapterHelper;
import com.braderio.m9ikandian.component.adapter.AppListAdapter;
import com.braderio.m9ikandian.entity.AppInfoModel;
import com.braderio.m9ikandianyk.R;

import java.util.ArrayList;
import java.util.List;

public class AppListFragment extends Fragment implements AdapterHelper.ItemClickListener {

    /**
     * Overwritten by every newInstance() call, so it refers only to the most recently created
     * page.
     */
    private static AppListFragment instance;
    private static final String ARG_POSITION = "extar_position";
    private View rootView;
    private int page;
    private AppListAdapter adapter;
    private List<AppInfoModel> apps = new ArrayList<>();
    private AppListControlPop controlPop;

    public static AppListFragment newInstance(int position) {
        instance = new AppListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_app_list, container, false);
        // The parent fragment must be an AppListControlPop, or this cast throws a
        // ClassCastException.
        controlPop = (AppListControlPop) getParentFragment();
        Bundle args = getArguments();
        if (args != null) {
            // Without arguments the page stays 0.
            page = args.getInt(ARG_POSITION, 0);
        }
        RecyclerView rv_app_list = rootView.findViewById(R.id.rv_app_list_control_pop);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
        rv_app_list.setLayoutManager(manager);
        // The adapter receives the page index together with the whole app list.
        adapter = new AppListAdapter(page);
        // Apps set before the view existed are picked up here, because setApps() only stores the
        // list while the adapter is null.
        adapter.setData(apps);
        rv_app_list.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        return rootView;
    }

    /**
     * Replaces the list reference. If the view is not created yet, onCreateView() will pass the
     * list to the adapter later.
     */
    public void setApps(List<AppInfoModel> apps) {
        this.apps = apps;
        if (adapter != null)
            adapter.setData(this.apps);
    }


    /**
     * Position counts from the start of this page. With a PAGE_SIZE of 8, page 2 at position 3
     * reads apps index 2×8+3 = 19.
     */
    @Override
    public void onItemClick(RecyclerView.ViewHolder holder, int position) {
        // each page shows 8 apps
        AppInfoModel app = apps.get(page * AppListAdapter.PAGE_SIZE + position);
        AppLaunchCommand command = new AppLaunchCommand();
        command.packageName = app.packageName;
        command.appName = app.appName;
        CommandBus.getInstance().send(command);
        ToastUtil.show(getActivity(), "正在电视上打开" + app.appName);
        // The popup is closed right after the launch command is sent.
        controlPop.dismiss();
    }
}
