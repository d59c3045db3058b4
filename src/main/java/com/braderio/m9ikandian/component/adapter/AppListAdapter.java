/*
 * Shows one fixed-size slice of a shared app list, so several adapters, each built with its own
 * page number, can share one list and cover it page by page. setData swaps the list and redraws,
 * and taps go through AdapterHelper with positions relative to the page.
 */
package com.braderio.m9ikandian.component.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandian.entity.AppInfoModel;
import com.braderio.m9ikandianyk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the TV app grid: items page * 8 to page * 8 + 7 of the list. Positions reported to
 * the listener are offsets within the page.
 */
public class AppListAdapter extends AdapterHelper<AppListAdapter.Holder> {
    public static final int PAGE_SIZE = 8;
    private final int page;
    private List<AppInfoModel> apps = new ArrayList<>();

    public AppListAdapter(int page) {
        this.page = page;
    }

    public void setData(List<AppInfoModel> apps) {
        this.apps = apps;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_app_list, parent, false));
        bindClick(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Maps the in-page position back to the whole list: on page 2, position 3 reads item 19.
        holder.name.setText(apps.get(page * PAGE_SIZE + position).appName);
    }

    @Override
    public int getItemCount() {
        // Counts the items left from this page's start. With 20 apps, page 2 leaves 4 and page 3
        // leaves -4, which the clamp below turns into 4 rows and 0 rows.
        int left = apps == null ? 0 : apps.size() - page * PAGE_SIZE;
        return Math.max(0, Math.min(PAGE_SIZE, left));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name_item_app_list);
        }
    }
}
