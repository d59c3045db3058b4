/*
 * RecyclerView adapter for choosing up to maxSelection (4) apps from a list; each row shows the
 * app name and an icon loaded with Glide. The selection is held in selectedMap, keyed by package
 * name, together with a running selectedCount. Tapping a row toggles its entry, notifies the
 * SelectionListener and rebinds every row. Once four apps are chosen, every unchecked row shows
 * the shadow overlay. A saved selection can be restored with setSelectedMap, which recounts the
 * true entries.
 */
package com.braderio.m9ikandian.reversescreen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.braderio.m9ikandianyk.R;
import com.braderio.m9ikandian.reversescreen.model.AppInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    //选择的最大个数
    private int maxSelection = 4;
    //选中的个数
    private int selectedCount = 0;

    private List<AppInfo> apps = new ArrayList<>();
    /**
     * Each package is in one of three states: absent, true (selected) or false (deselected after
     * being chosen). Absent and false are displayed the same way.
     */
    private Map<String,Boolean> selectedMap = new HashMap<>();

    private LayoutInflater inflater;

    public AppSelectAdapter(Context context, List<AppInfo> list) {
        this.apps = list;
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setData(List<AppInfo> list) {
        this.apps = list;
    }

    public int getDataCount() {
        return apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedAppViewHolder(inflater.inflate(R.layout.item_rs_selected_applist, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        final SelectedAppViewHolder holder = (SelectedAppViewHolder)viewHolder;

        final AppInfo appInfo = apps.get(position);
        holder.appNameView.setText(appInfo.appName);
        Glide.with(mContext).load(appInfo.appIcon).into(holder.iconView);
        // Rows are recycled, so the checkbox and the shadow are both set on every path; leaving
        // either untouched would show the previous app's state in that row.
        if (selectedMap.get(appInfo.getPackageName()) != null) {
            if(selectedMap.get(appInfo.getPackageName())){
                holder.checkBox.setChecked(true);
                holder.shadowLayout.setVisibility(View.GONE);
            }else{
                holder.checkBox.setChecked(false);
                if (isSelectionFull()) {
                    holder.shadowLayout.setVisibility(View.VISIBLE);
                }else{
                    holder.shadowLayout.setVisibility(View.GONE);
                }
            }
        } else {
            //不含有key
            holder.checkBox.setChecked(false);
            if (isSelectionFull()) {
                holder.shadowLayout.setVisibility(View.VISIBLE);
            }else{
                holder.shadowLayout.setVisibility(View.GONE);
            }
        }

        // A new listener is attached on each bind and captures this row's holder and app, so a
        // recycled row never acts on its old app.
        holder.itemBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox state decides the toggle. A tap on an unchecked row once the count
                // has reached maxSelection changes nothing, but the listener still fires and the
                // list still rebinds.
                if(holder.checkBox.isChecked()){
                    selectedMap.put(appInfo.packageName,false);
                    holder.checkBox.setChecked(false);
                    selectedCount--;
                } else {
                    if(selectedCount< maxSelection){
                        selectedMap.put(appInfo.packageName,true);
                        holder.checkBox.setChecked(true);
                        selectedCount++;
                    }
                }
                if(selectionListener!=null){
                    selectionListener.onSelectionChanged();
                }
                // A full rebind is needed because reaching or leaving the limit changes the shadow
                // on every unchecked row, not just this one.
                AppSelectAdapter.this.notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns the live map, including false entries for deselected apps; changes made through it
     * do not update selectedCount.
     */
    public Map<String, Boolean> getSelectedMap() {
        return selectedMap;
    }

    public boolean isSelectionFull() {
        // Equality is enough on the click path, because clicks stop adding once the count reaches
        // maxSelection.
        return selectedCount == maxSelection;
    }

    /**
     * 设置之前的选择
     * @param map
     */
    public void setSelectedMap(Map<String, Boolean> map) {
        // The given map itself is kept, so later clicks write into it. Example: {a: true, b:
        // false, c: true} gives selectedCount 2. The view is not refreshed here, so refresh() is
        // needed to show the restored state.
        this.selectedMap = map;
        //计算选择了几个
        selectedCount = 0;
        for (Boolean selected : map.values()) {
            if (selected) selectedCount++;
        }
    }

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    public SelectionListener selectionListener;

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public interface SelectionListener {
        void onSelectionChanged();
    }

    public class SelectedAppViewHolder extends RecyclerView.ViewHolder {
        private TextView appNameView;
        /**
         * 应用程序图标
         */
        private ImageView iconView;
        /**
         * 选中框
         */
        private CheckBox checkBox;
        /**
         * 背景，用于实现点击效果
         */
        private RelativeLayout itemBackground;
        /**
         * 阴影
         */
        private RelativeLayout shadowLayout;

        public SelectedAppViewHolder(View itemView) {
            super(itemView);
            appNameView = itemView.findViewById(R.id.iv_app_name);
            iconView = itemView.findViewById(R.id.iv_app_icon);
            checkBox = itemView.findViewById(R.id.cb_item_selected);
            itemBackground = itemView.findViewById(R.id.view_item_bg);
            shadowLayout = itemView.findViewById(R.id.rl_nocheck_shadow_layout);
        }
    }
}
