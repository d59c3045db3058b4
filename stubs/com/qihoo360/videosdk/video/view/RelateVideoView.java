// Stand-in for the 360 video SDK's related-video row view: an empty row.
package com.qihoo360.videosdk.video.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.qihoo360.videosdk.data.model.info.RelateVideo;

public class RelateVideoView extends FrameLayout {
    public RelateVideoView(Context context) {
        super(context);
    }

    public static RelateVideoView create(Context context) {
        return new RelateVideoView(context);
    }

    public void setRelateVideoData(RelateVideo video) {
    }
}
