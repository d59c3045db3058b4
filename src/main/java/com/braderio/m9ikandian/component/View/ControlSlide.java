/*
 * A GestureDetector sorts touches into a tap or a fling. Each of these updates shownKey, redraws,
 * and sends the key through TcpManager when AppSession reports a connection. onDraw reads shownKey
 * to paint the strip on the matching edge. Touches that are neither a tap nor a fling send nothing
 * and leave the lit edge as it is.
 */
package com.braderio.m9ikandian.component.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.braderio.m9ikandian.common.data.AppSession;
import com.braderio.m9ikandian.network.TcpManager;
import com.braderio.m9ikandianyk.R;

/**
 * Touch pad of the slide remote: a swipe sends up 0 / down 1 / left 2 / right 3, a tap sends OK 4.
 * The edge in the swipe's direction lights up until the next touch or hideControls().
 */
public class ControlSlide extends ImageView {

    private static final int KEY_UP = 0;
    private static final int KEY_DOWN = 1;
    private static final int KEY_LEFT = 2;
    private static final int KEY_RIGHT = 3;
    private static final int KEY_OK = 4;

    private final GestureDetector detector;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no edge is lit; onDraw's default branch draws nothing for it.
     */
    private int shownKey = -1;

    public ControlSlide(Context context) {
        this(context, null);
    }

    public ControlSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(context.getResources().getColor(R.color.widget_accent));
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is what lets the detector follow the rest of the gesture,
                // so taps and flings get reported.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap clears any lit edge before sending OK.
                showKey(-1);
                sendKey(KEY_OK);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The first event can be null when the detector never saw the down; such a fling
                // is ignored.
                if (e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                int key;
                // The larger axis wins and a tie goes vertical: a drag 120 px right and 40 px up
                // gives dx = 120, dy = -40, so RIGHT (3).
                if (Math.abs(dx) > Math.abs(dy)) {
                    key = dx > 0 ? KEY_RIGHT : KEY_LEFT;
                } else {
                    key = dy > 0 ? KEY_DOWN : KEY_UP;
                }
                showKey(key);
                sendKey(key);
                return true;
            }
        });
    }

    /**
     * Clears the lit edge.
     */
    public void hideControls() {
        showKey(-1);
    }

    private void showKey(int key) {
        shownKey = key;
        invalidate();
    }

    private void sendKey(int key) {
        // While disconnected the key is dropped, but the edge still lights.
        if (AppSession.isConnected()) {
            TcpManager.getInstance().sendKey(key);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector goes first, and ImageView's own handling runs only for events the detector
        // does not consume.
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The strip is a twentieth of the width on every edge, top and bottom included: 20 px on a
        // 400 px wide pad.
        float edge = getWidth() / 20f;
        switch (shownKey) {
            case KEY_UP:
                canvas.drawRect(0, 0, getWidth(), edge, paint);
                break;
            case KEY_DOWN:
                canvas.drawRect(0, getHeight() - edge, getWidth(), getHeight(), paint);
                break;
            case KEY_LEFT:
                canvas.drawRect(0, 0, edge, getHeight(), paint);
                break;
            case KEY_RIGHT:
                canvas.drawRect(getWidth() - edge, 0, getWidth(), getHeight(), paint);
                break;
            default:
                break;
        }
    }
}
