/*
 * Each touch event clamps x to the strip, turns its travel since the last step into volume keys,
 * moves the knob view and reports the clamped position. lastStepX is the anchor: it is set on
 * down, then moved by whole steps as keys go out, so leftover travel carries into the next move.
 * Keys go out through TcpManager only while AppSession is connected, but the anchor moves either
 * way.
 */
package com.braderio.m9ikandian.component.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.network.TcpManager;
import com.braderio.m9ikandianyk.R;

/**
 * Horizontal slide-volume strip: dragging right sends volume up (key 7), left volume down (key 8),
 * one key per tenth of the strip. The knob view follows the finger; the listener gets each touch
 * with the position as 0..100.
 */
public class ControlVolumeSlide extends View {

    public interface SlideTouchListener {
        void onSlide(MotionEvent event, int progress);
    }

    private static final int KEY_VOLUME_UP = 7;
    private static final int KEY_VOLUME_DOWN = 8;
    private static final int STEPS = 10;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ControlVolumeMove moveView;
    private SlideTouchListener slideTouchListener;
    private float lastStepX;

    public ControlVolumeSlide(Context context) {
        this(context, null);
    }

    public ControlVolumeSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(context.getResources().getColor(R.color.widget_divider));
    }

    public void setMoveView(ControlVolumeMove moveView) {
        this.moveView = moveView;
    }

    public void setSlideTouchListener(SlideTouchListener slideTouchListener) {
        this.slideTouchListener = slideTouchListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // At least 1 so step and the progress division never divide by zero before layout.
        int width = Math.max(getWidth(), 1);
        // Clamping stops a finger past either end from adding steps or leaving the 0..100 range.
        float x = Math.max(0, Math.min(event.getX(), width));
        float step = width / (float) STEPS;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastStepX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // One key per whole step crossed, so a fast move can send several: on a 300 px
                // strip the step is 30, and moving from 10 to 75 sends two volume-up keys and
                // leaves lastStepX at 70.
                while (x - lastStepX >= step) {
                    lastStepX += step;
                    sendKey(KEY_VOLUME_UP);
                }
                while (lastStepX - x >= step) {
                    lastStepX -= step;
                    sendKey(KEY_VOLUME_DOWN);
                }
                break;
            default:
                break;
        }
        if (moveView != null) {
            // getLeft converts x into the parent's coordinates, which works when the knob shares
            // this view's parent; subtracting half the knob's width centres it on the finger.
            moveView.setTranslationX(getLeft() + x - moveView.getLeft() - moveView.getWidth() / 2f);
        }
        if (slideTouchListener != null) {
            // Whole percent of the clamped x: 150 on a 300 px strip gives 50.
            slideTouchListener.onSlide(event, (int) (x * 100 / width));
        }
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }

    private void sendKey(int key) {
        if (AppSession.isConnected()) {
            TcpManager.getInstance().sendKey(key);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track is an eighth of the view's height, at least 2 px, and centred vertically.
        float h = Math.max(2, getHeight() / 8f);
        canvas.drawRect(0, (getHeight() - h) / 2, getWidth(), (getHeight() + h) / 2, paint);
    }
}
