/*
 * RecyclerView adapter that lists apps followed by a single add button. Positions 0 to size-1 are
 * app rows and position size is the add button, so getItemCount is size + addButtonCount. For
 * example, three apps give four items, with the button at position 3. One shared clickListener
 * serves both kinds of row, and app rows carry their AppInfo as the view tag so the listener can
 * tell which app was tapped.
 */
package com.braderio.m9ikandian.reversescreen.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.braderio.m9ikandianyk.R;
import com.braderio.m9ikandian.reversescreen.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class ReverseAppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    //头部View个数
    private int headerCount = 1;
    //底部View个数
    private int addButtonCount = 1;
    //条目类型
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_APP = 1;
    public static final int TYPE_ADD = 2;

    private List<AppInfo> apps = new ArrayList<>();

    private LayoutInflater inflater;

    //应用与添加按钮的点击（应用条目的 tag 为其 AppInfo）
    public View.OnClickListener clickListener;

    public ReverseAppAdapter(Context context, List<AppInfo> list) {
        this.apps = list;
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void setData(List<AppInfo> list) {
        // Replaces the list without notifying; call refresh() afterwards so the item count and the
        // rows update.
        this.apps = list;
    }

    public int getDataCount() {
        return apps.size();
    }

    public boolean isHeaderPosition(int position) {
        return headerCount != 0 && position < headerCount;
    }

    public boolean isAddPosition(int position) {
        // No header is laid out, so the add button follows the apps, as in getItemViewType.
        return addButtonCount != 0 && position >= getDataCount();
    }

    @Override
    public int getItemViewType(int position) {
        int count = getDataCount();
        // Any position at or beyond the app count is the add button and every earlier one is an
        // app; with an empty list, position 0 is the add button.
        if (addButtonCount != 0 && position >= count) {
            return TYPE_ADD;
        }
        return TYPE_APP;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_APP) {
            return new AppViewHolder(inflater.inflate(R.layout.item_reverse_screen_applist, parent, false));
        } else if (viewType == TYPE_ADD) {
            return new AddButtonViewHolder(inflater.inflate(R.layout.item_bottom_addbtn, parent, false));
        } else {
            // getItemViewType produces only TYPE_APP and TYPE_ADD, so it never leads here.
            return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof AppViewHolder) {
            AppViewHolder holder = (AppViewHolder)viewHolder;

            AppInfo appInfo = apps.get(position);
            holder.appNameView.setText(appInfo.appName);
            Glide.with(mContext).load(appInfo.appIcon).into(holder.iconView);
            // The shared clickListener reads this tag to find the tapped app. It is set again on
            // every bind because rows are recycled.
            holder.itemView.setTag(appInfo);
            // clickListener is read at bind time, so a later change to it takes effect only after
            // the rows rebind.
            holder.itemView.setOnClickListener(clickListener);
        } else if(viewHolder instanceof AddButtonViewHolder) {
            final AddButtonViewHolder holder = (AddButtonViewHolder)viewHolder;
            // This wrapper reads clickListener at tap time, so the add button follows later
            // changes to it. The view passed on is the button ImageView, not the whole row.
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) clickListener.onClick(v);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the add button when addButtonCount is 1.
        return getDataCount() + addButtonCount;
    }

    public class AddButtonViewHolder extends RecyclerView.ViewHolder {
        /**
         * 添加按钮
         */
        private ImageView addButton;

        public AddButtonViewHolder(View itemView) {
            super(itemView);
            addButton = itemView.findViewById(R.id.iv_add_btn);
        }
    }

    public class AppViewHolder extends RecyclerView.ViewHolder {
        private TextView appNameView;
        /**
         * 应用程序图标
         */
        private ImageView iconView;

        public AppViewHolder(View itemView) {
            super(itemView);
            appNameView = itemView.findViewById(R.id.iv_app_name);
            iconView = itemView.findViewById(R.id.iv_app_icon);
        }
    }
}
