/*
 * Shows a caller-owned list of app names as plain rows with no click handling. The adapter keeps
 * the list reference, so changes to the list appear only after the caller notifies the adapter.
 */
package com.braderio.m9ikandian.component.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandianyk.R;

import java.util.ArrayList;

/**
 * Names of the TV apps whose cache is being cleaned, one row each.
 */
public class CleanCacheAdapter extends RecyclerView.Adapter<CleanCacheAdapter.Holder> {
    private final Context context;
    private final ArrayList<String> appNames;

    public CleanCacheAdapter(Context context, ArrayList<String> appNames) {
        this.context = context;
        this.appNames = appNames;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's context.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_clean_cache, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(appNames.get(position));
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so the list passed in must not be null.
        return appNames.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name_item_clean_cache);
        }
    }
}
