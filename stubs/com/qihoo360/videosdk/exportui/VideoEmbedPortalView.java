// Stand-in for the 360 video SDK's embeddable short-video portal view: an empty frame that, once
// created, reports itself shown through the hide callback (so the host drops its loading view).
package com.qihoo360.videosdk.exportui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VideoEmbedPortalView extends FrameLayout {
    private HideListener hideListener;

    public interface HideListener {
        void callback();
    }

    public VideoEmbedPortalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHideCallback(HideListener listener) {
        hideListener = listener;
    }

    public void callOnFocus(boolean focus) {
    }

    public void manualStart(Bundle extras) {
    }

    public void callOnCreate() {
        if (hideListener != null) hideListener.callback();
    }

    public void callOnPause() {
    }

    public void callOnDestroy() {
    }
}
