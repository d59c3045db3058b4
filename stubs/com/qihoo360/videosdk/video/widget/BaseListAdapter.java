// Stand-in for the 360 video SDK's BaseListAdapter: a list-backed BaseAdapter whose items the
// caller replaces; subclasses build the views.
package com.qihoo360.videosdk.video.widget;

import android.widget.BaseAdapter;

import java.util.Collection;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected final List<T> list;

    public BaseListAdapter(List<T> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("unchecked")
    public <E> void replaceItems(Collection<?> data) {
        list.clear();
        if (data != null) list.addAll((Collection<? extends T>) data);
        notifyDataSetChanged();
    }
}
