/*
 * Lists installed TV apps by name, one row per list item in list order. Taps go through
 * AdapterHelper with the row position, which equals the index in the list.
 */
package com.braderio.m9ikandian.component.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandian.entity.AppInfoModel;
import com.braderio.m9ikandianyk.R;

import java.util.List;

/**
 * Apps installed on the TV, one row each; a tap asks to uninstall it.
 */
public class AppUninstallAdapter extends AdapterHelper<AppUninstallAdapter.Holder> {
    private List<AppInfoModel> apps;

    public AppUninstallAdapter(List<AppInfoModel> apps) {
        this.apps = apps;
    }

    /**
     * Only swaps the list reference and does not call notifyDataSetChanged, so the caller triggers
     * the redraw.
     */
    public void setData(List<AppInfoModel> apps) {
        this.apps = apps;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_app_uninstall, parent, false));
        bindClick(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(apps.get(position).appName);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return apps == null ? 0 : apps.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name_item_app_uninstall);
        }
    }
}
