// Stand-in for the 360 video SDK's UpdatableView: a feed item view that rebinds to an item.
package com.qihoo360.videosdk.view;

import com.qihoo360.videosdk.data.model.ListItem;

public interface UpdatableView {
    void updateView(ListItem item);
}
