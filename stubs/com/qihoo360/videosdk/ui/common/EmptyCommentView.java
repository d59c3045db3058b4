// Stand-in for the 360 video SDK's "no comments yet" placeholder view: an empty view.
package com.qihoo360.videosdk.ui.common;

import android.content.Context;
import android.widget.FrameLayout;

public class EmptyCommentView extends FrameLayout {
    public EmptyCommentView(Context context) {
        super(context);
    }
}
