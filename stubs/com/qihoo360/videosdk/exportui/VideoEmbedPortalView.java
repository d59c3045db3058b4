// Stand-in for the 360 video SDK's embeddable short-video portal view: a frame that, once created,
// shows the names of the channels the host handed over (ChannelConfig.channelListJson, under "channel_list"), one text
// row each, and reports itself shown through the hide callback (so the host drops its loading
// view). It plays nothing.
package com.qihoo360.videosdk.exportui;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo360.videosdk.ChannelConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
        removeAllViews();
        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        try {
            JSONArray channels = new JSONObject(ChannelConfig.channelListJson == null ? "{}" : ChannelConfig.channelListJson).optJSONArray("channel_list");
            for (int i = 0; channels != null && i < channels.length(); i++) {
                TextView row = new TextView(getContext());
                row.setText(channels.getJSONObject(i).optString("name"));
                row.setTextSize(16);
                row.setPadding(32, 24, 32, 24);
                rows.addView(row);
            }
        } catch (JSONException ignored) {
        }
        addView(rows);
        if (hideListener != null) hideListener.callback();
    }

    public void callOnPause() {
    }

    public void callOnDestroy() {
    }
}
