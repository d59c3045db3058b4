/*
 * Lays out a box-brand grid around a caller-owned list. View types split position 0, the brand
 * rows and the last row, onBindViewHolder fills only brand rows, and one shared click listener
 * turns a tapped row's adapter position back into a list index or a rescan request.
 * setRecyclerView must be called before any tap, because onClick resolves positions through that
 * RecyclerView.
 */
package com.braderio.m9ikandian.component.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandian.common.model.BaseBoxInfo;
import com.braderio.m9ikandianyk.R;

import java.util.ArrayList;

/**
 * Box brands in a grid: a full-width header at 0, the brands at 1..size, and a full-width
 * "rescan all" footer at size + 1. A picked brand is reported by its index in the list.
 */
public class BoxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_BOX = 1;
    private static final int TYPE_FOOTER = 2;

    public interface BoxClickListener {
        void onBoxSelected(int index);

        void onRescanAll();
    }

    private final Context context;
    private final ArrayList<BaseBoxInfo> boxList;
    private final BoxClickListener listener;
    private RecyclerView recyclerView;

    public BoxAdapter(Context context, ArrayList<BaseBoxInfo> boxList, BoxClickListener listener) {
        this.context = context;
        this.boxList = boxList;
        this.listener = listener;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        // With 5 brands, positions 1..5 are brands and position 6 is the footer.
        return position == boxList.size() + 1 ? TYPE_FOOTER : TYPE_BOX;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        if (viewType == TYPE_HEADER) {
            view = inflater.inflate(R.layout.item_box_header, parent, false);
        } else if (viewType == TYPE_FOOTER) {
            view = inflater.inflate(R.layout.item_box_footer, parent, false);
            // The header gets no listener, so taps on it never reach onClick.
            view.setOnClickListener(this);
        } else {
            view = inflater.inflate(R.layout.item_box, parent, false);
            view.setOnClickListener(this);
        }
        // A plain anonymous holder caches no views, so the brand name's TextView is looked up
        // again on each bind.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_BOX) {
            ((TextView) holder.itemView.findViewById(R.id.tv_name_item_box))
                    .setText(boxList.get(position - 1).getBoxName());
        }
    }

    @Override
    public int getItemCount() {
        // The header and footer add two rows, so an empty list still shows both.
        return boxList.size() + 2;
    }

    @Override
    public void onClick(View v) {
        // Taps get NO_POSITION when the view is detached or its position is pending after a
        // change, and such taps are dropped.
        int position = recyclerView.getChildAdapterPosition(v);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The footer is checked first. Any other positive position is a brand, reported as
        // position - 1, so position 3 selects index 2. Position 0, the header, matches neither
        // branch.
        if (position == boxList.size() + 1) {
            listener.onRescanAll();
        } else if (position > 0) {
            listener.onBoxSelected(position - 1);
        }
    }
}
