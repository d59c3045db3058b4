/*
 * Smoke-tests custom widgets under Robolectric. The round image views are laid out and drawn into
 * an off-screen bitmap both before and after switching to a rounded rectangle. The progress web
 * view's JavaScript call is read back from the shadow's last loaded URL. The scrolling title strip
 * is asked to select a channel it has no view for. The image test has no assertions, so it passes
 * as long as no draw throws.
 */
package com.braderio.m9ikandian.uikit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.braderio.m9ikandian.reversescreen.view.ReRoundImageView;
import com.braderio.m9ikandian.uikit.webview.ProgressWebView;
import com.qihoo360.videosdk.data.model.info.channel.VideoChannel;
import com.qihoo360.videosdk.ui.common.ScrollTitle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The image, web and title widgets, drawn and driven as their screens do. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /**
     * Measures at exactly 100x100 and lays out first so the view has a size when drawing into the
     * 100x100 bitmap.
     */
    private static void drawAt100(ImageView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        view.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    }

    /** A laid-out circle switched to a rounded rectangle draws as one; the mirroring one also draws a plain colour. */
    @Test
    public void roundImagesSwitchedToRoundRectDrawAndTakeAColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoundImageView round = new RoundImageView(activity);
        round.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        drawAt100(round);
        // Switching type after a first draw makes the next draw take the rounded-rectangle path.
        round.setType(RoundImageView.TYPE_ROUND_RECT);
        drawAt100(round);

        ReRoundImageView mirror = new ReRoundImageView(activity);
        // A ColorDrawable has no bitmap behind it, covering the plain-colour case.
        mirror.setImageDrawable(new ColorDrawable(Color.RED));
        drawAt100(mirror);
        mirror.setType(ReRoundImageView.TYPE_ROUND_RECT);
        drawAt100(mirror);
    }

    @Test
    public void executeJsHandsThePageItsParameters() {
        ProgressWebView web = new ProgressWebView(Robolectric.buildActivity(Activity.class).setup().get());
        web.executeJs("changeSearch", "天气", "it's");
        // Each argument is wrapped in single quotes and joined with commas; the apostrophe is
        // escaped with a backslash and the Chinese text passes through unencoded.
        assertEquals("javascript: changeSearch('天气','it\\'s')", shadowOf(web).getLastLoadedUrl());
    }

    /** Selecting a channel past the built titles (the list grew, no refresh yet) leaves the titles as they were. */
    @Test
    public void titleSelectedPastTheBuiltTitlesIsIgnored() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollTitle titles = new ScrollTitle(activity, null);
        new FrameLayout(activity).addView(titles);
        List<VideoChannel> channels = new ArrayList<VideoChannel>();
        for (String name : new String[]{"推荐", "娱乐"}) {
            VideoChannel channel = new VideoChannel();
            channel.name = name;
            channels.add(channel);
        }
        titles.setData(channels);
        titles.refresh();
        // Grows the list to three after refresh, so position 2 has no title view.
        channels.add(new VideoChannel());
        titles.selectPosition(2);
        assertEquals(2, titles.getChildCount());
    }
}
