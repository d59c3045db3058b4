// Stand-in for the 360 video SDK's comment row view: an empty row.
package com.qihoo360.videosdk.comment;

import android.content.Context;
import android.widget.FrameLayout;

import com.qihoo360.videosdk.comment.model.JSONP2;

public class InfoCommentItemView extends FrameLayout {
    public InfoCommentItemView(Context context) {
        super(context);
    }

    public static InfoCommentItemView create(Context context) {
        return new InfoCommentItemView(context);
    }

    public void bindData(String sourceId, String sourceType, JSONP2 comment) {
    }

    public void refresh() {
    }
}
