/*
 * Lists found boxes followed by one action footer, and starts a connection when a box row is
 * tapped. connectingPosition ties the tap to the next bind: onClick stores it and redraws, then
 * onBindViewHolder marks that row. A row whose device is the session's current one while
 * AppState.connected is set shows as connected instead. One click listener serves both row taps
 * and the three footer buttons, which it tells apart by view id.
 */
package com.braderio.m9ikandian.component.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braderio.m9ikandian.common.base.AppState;
import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.common.manager.DeviceManager;
import com.braderio.m9ikandian.entity.DevInfo;
import com.braderio.m9ikandianyk.R;

import java.util.List;

/**
 * Boxes found on the LAN, then one footer row: search by box brand, cancel, go to the home page.
 * Tapping a box connects it; the row shows "connecting" until resetState, and the result comes
 * back through ActivityRegistry.
 */
public class DevAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private static final int TYPE_DEV = 0;
    private static final int TYPE_FOOTER = 1;

    public interface DevClickListener {
        void onSearchStart();

        void onCancel();

        void onGoHome();
    }

    private final Context context;
    private List<DevInfo> devList;
    private final DevClickListener listener;
    private RecyclerView recyclerView;
    /**
     * -1 means no row is connecting; any other value is an index into devList.
     */
    private int connectingPosition = -1;

    public DevAdapter(Context context, List<DevInfo> devList, DevClickListener listener) {
        this.context = context;
        this.devList = devList;
        this.listener = listener;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setData(List<DevInfo> devList) {
        // Swaps only the reference. The caller notifies the adapter, and connectingPosition still
        // holds the index from the old list.
        this.devList = devList;
    }

    /** Clears the "connecting" mark of the tapped row. */
    public void resetState() {
        // Does not redraw, so the caller notifies the adapter to make the mark disappear.
        connectingPosition = -1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 devices, positions 0..2 are devices and position 3 is the footer.
        return position < devList.size() ? TYPE_DEV : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_FOOTER) {
            View footer = inflater.inflate(R.layout.item_dev_footer, parent, false);
            // The footer root gets no listener; only its three buttons do, so onClick sees their
            // ids.
            footer.findViewById(R.id.tv_search_box_item_dev_footer).setOnClickListener(this);
            footer.findViewById(R.id.tv_cancel_item_dev_footer).setOnClickListener(this);
            footer.findViewById(R.id.tv_home_item_dev_footer).setOnClickListener(this);
            return new RecyclerView.ViewHolder(footer) {
            };
        }
        View row = inflater.inflate(R.layout.item_dev, parent, false);
        row.setOnClickListener(this);
        return new DevHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer holder has no fields to fill.
        if (!(holder instanceof DevHolder)) {
            return;
        }
        DevHolder devHolder = (DevHolder) holder;
        DevInfo dev = devList.get(position);
        devHolder.name.setText(dev.getBoxName());
        devHolder.ip.setText(dev.getIp());
        // Connected takes precedence over connecting, so the tapped row switches to connected once
        // the session's device equals it.
        if (AppState.connected && dev.equals(AppSession.currentDevice)) {
            devHolder.state.setText(R.string.dev_state_connected);
        } else if (position == connectingPosition) {
            devHolder.state.setText(R.string.dev_state_connecting);
        } else {
            // Cleared explicitly because a reused holder could keep another row's state text.
            devHolder.state.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so an empty list still shows it.
        return devList.size() + 1;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_search_box_item_dev_footer) {
            listener.onSearchStart();
        } else if (id == R.id.tv_cancel_item_dev_footer) {
            listener.onCancel();
        } else if (id == R.id.tv_home_item_dev_footer) {
            listener.onGoHome();
        } else {
            // Any other view is a box row. Its position is looked up through the RecyclerView, so
            // setRecyclerView must be called before the first tap.
            int position = recyclerView.getChildAdapterPosition(v);
            // Rejects NO_POSITION (-1) and the footer index.
            if (position < 0 || position >= devList.size()) {
                return;
            }
            connectingPosition = position;
            // Redraws every row, so a previously marked row loses its connecting text before the
            // connect call starts.
            notifyDataSetChanged();
            DeviceManager.getInstance().connect(devList.get(position));
        }
    }

    static class DevHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView ip;
        final TextView state;

        DevHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name_item_dev);
            ip = itemView.findViewById(R.id.tv_ip_item_dev);
            state = itemView.findViewById(R.id.tv_state_item_dev);
        }
    }
}
