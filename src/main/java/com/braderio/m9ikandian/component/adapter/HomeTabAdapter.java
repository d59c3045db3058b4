package com.braderio.m9ikandian.component.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandian.entity.HomeTabInfo;
import com.braderio.m9ikandianyk.R;

import java.util.List;

/**
 * One grid of the tab manager: kind 0 lists the shown tabs (the first one stays in place and is
 * drawn as fixed), kind 1 the hidden ones. The list is the caller's own; it moves the items and
 * sends the notifications itself.
 */
public class HomeTabAdapter extends AdapterHelper<HomeTabAdapter.Holder> {
    public interface OnItemDragListener {
        void onItemClick(RecyclerView.ViewHolder viewHolder, int position);
    }

    private final List<HomeTabInfo> tabs;
    private final int kind;
    private OnItemDragListener dragListener;

    public HomeTabAdapter(List<HomeTabInfo> tabs, int kind) {
        this.tabs = tabs;
        this.kind = kind;
    }

    public void setOnItemDragListener(OnItemDragListener listener) {
        this.dragListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_tab, parent, false));
        bindClick(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(tabs.get(position).getName());
        // The first shown tab can be neither hidden nor dragged.
        holder.name.setEnabled(!(kind == 0 && position == 0));
    }

    @Override
    protected void onItemClicked(Holder holder, int position) {
        if (dragListener != null) {
            dragListener.onItemClick(holder, position);
        }
        super.onItemClicked(holder, position);
    }

    @Override
    public int getItemCount() {
        return tabs == null ? 0 : tabs.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name_item_home_tab);
        }
    }
}
