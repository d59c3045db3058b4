// Stand-in for the 360 video SDK's ColorTextRedDotView (a channel title with a red dot): a frame
// holding one TextView that shows the title.
package com.qihoo360.videosdk.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qihoo360.videosdk.data.model.info.channel.VideoChannel;

public class ColorTextRedDotView extends FrameLayout {
    private final TextView textView;
    private boolean redDotVisible;

    public ColorTextRedDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        addView(textView);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
    }

    public void setShowText(String text) {
        textView.setText(text);
    }

    public void setTheme(int theme) {
    }

    public void setChannel(VideoChannel channel) {
    }

    public void setRedDotVisible(boolean visible) {
        redDotVisible = visible;
    }

    public boolean isRedDotVisible() {
        return redDotVisible;
    }

    public void setHighlightRange(int start, int end) {
    }
}
