package com.braderio.m9ikandian.component.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the list adapters whose rows report taps through {@link ItemClickListener}.
 */
public abstract class AdapterHelper<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public interface ItemClickListener {
        void onItemClick(RecyclerView.ViewHolder holder, int position);
    }

    protected ItemClickListener itemClickListener;

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Taps on the row report the holder and its current adapter position.
     */
    protected void bindClick(final VH holder) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    onItemClicked(holder, position);
                }
            }
        });
    }

    protected void onItemClicked(VH holder, int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(holder, position);
        }
    }
}
