// Stand-in for the 360 video SDK's feed item view factory: one view type, an empty view.
package com.qihoo360.videosdk.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qihoo360.videosdk.data.model.ListItem;

public class ItemViewFactory {
    public static int getViewTypeCount() {
        return 1;
    }

    public static int getViewType(ListItem item) {
        return 0;
    }

    public static View createView(Context context, ListItem item) {
        return new ItemView(context);
    }

    private static class ItemView extends FrameLayout implements UpdatableView {
        ItemView(Context context) {
            super(context);
        }

        @Override
        public void updateView(ListItem item) {
        }
    }
}
