/*
 * Turns touches on a mirrored-screen view into coordinates for the remote screen. A pinch sets a
 * zoom between 1 and 1.5 about the pinch focus, and a drag pans the zoomed picture within bounds.
 * Each down, move, up and single tap is mapped back through pan, zoom and the client scale, then
 * passed to a TouchCallback. onTouch feeds every event to both detectors before its own switch, so
 * onScale and onSingleTapUp can update scale and focus or fire taps first. clampTranslate writes
 * the pan that handleClick and notifyMove read, and the view's draw thread is handed the same
 * scale and pan values.
 */
package com.braderio.m9ikandian.reversescreen.view.touch;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.braderio.m9ikandian.reversescreen.config.ReScreenClient;
import com.braderio.m9ikandian.reversescreen.view.ReverseScreenView;

public class TouchEventListener implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {

    private final String TAG = "TouchEventListener";

    private ScaleGestureDetector scaleDetector;
    private GestureDetector mGestureDetector;

    /**
     * Zoom factor, 1 meaning none. Only onScale changes it, and it always stays in the range 1 to
     * 1.5.
     */
    private float scale = 1;
    private float focusX;
    private float focusY;
    /**
     * Last pan handed to the draw thread; the coordinate mapping subtracts it.
     */
    private float mTranslateY, mTranslateX = 0;
    private float clickScale = 1;


    /**
     * Point of the last ACTION_DOWN taken outside a pinch; clampTranslate measures the drag from
     * here.
     */
    private float downY, downX;

    public int mHeight;
    public int mWidth;
    private Context mContext;
    private ReverseScreenView reverseScreenView;
    /**
     * Set by clampTranslate and read on the next move, so a move is forwarded only if the previous
     * move hit a pan bound on some axis.
     */
    private boolean canMove = true;
    private boolean outOfBoundsX = true;
    private boolean outOfBoundsY = true;
    private boolean scaled = false;

    private int viewWidth, viewHeight;

    /**
     * Set when a pinch is accepted and cleared on ACTION_UP; while set, down and move events are
     * neither forwarded nor used to pan.
     */
    private boolean isScaling = false;


    /**
     * screenWidth and screenHeight are only stored in mWidth and mHeight. Clamping uses viewWidth
     * and viewHeight.
     */
    public TouchEventListener(ReverseScreenView reverseScreenView, int screenWidth, int screenHeight, int viewWidth, int viewHeight, Context context) {

        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.reverseScreenView = reverseScreenView;
        mHeight = screenHeight;
        mWidth = screenWidth;
        mContext = context;
        scaleDetector = new ScaleGestureDetector(context, this);
        mGestureDetector = new GestureDetector(context, new ClickGestureListener());
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Because onScale returns false, the detector keeps measuring against the span at the
        // start of the pinch. The factor is therefore the total ratio for the gesture: 200 px to
        // 260 px gives 1.3, 200 to 400 gives 2.0, which is capped to 1.5, and 200 to 180 gives
        // 0.9, which resets to 1.
        float scaleTemp = detector.getScaleFactor();

        if (scaleTemp > 1.5) {
            scale = 1.5f;
            scaled = true;
        } else if (scaleTemp <= 1) {
            scale = 1;
            scaled = false;
        } else {
            scale = scaleTemp;
            scaled = true;
        }

        focusX = detector.getFocusX();
        focusY = detector.getFocusY();
        if (reverseScreenView != null && reverseScreenView.drawThread != null) {
            reverseScreenView.drawThread.setScale(scale, focusX, focusY);
        }

        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {


        float currentSpan = detector.getCurrentSpan();
        // Pinches starting with fingers more than 600 px apart are refused, so no zoom happens and
        // isScaling stays false.
        if (currentSpan > 600) {
            return false;
        }
        isScaling = true;
        return true;
    }

    /**
     * Scale and focus are kept after the fingers lift, so the zoom still applies to later pans and
     * taps.
     */
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    class ClickGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent ev) {
            handleClick(ev.getX(), ev.getY());
            return super.onSingleTapUp(ev);
        }


    }

    public void setTouchCallback(TouchCallback callback) {
        touchCallback = callback;
    }

    public TouchCallback touchCallback;

    public interface TouchCallback {

        /**
         * action is 0 for down, 1 for up and 2 for move, as passed by onTouch; x and y are already
         * in remote-screen coordinates.
         */
        public void onTouchMove(int x, int y, int action);

        public void onSingleTap(int x, int y);
    }

    @Override
    public synchronized boolean onTouch(View v, final MotionEvent event) {
        boolean moveOrQuit = true;

        // Detectors run first so a scale begun on this event sets isScaling before the switch
        // reads it.
        scaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!isScaling) {
                    dispatchTouch(event.getX(), event.getY(), 0);
                    downX = event.getX();
                    downY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:


                // Clearing isScaling first means the check below always passes. Every ACTION_UP is
                // forwarded, including the one ending a pinch, and the next gesture starts
                // unblocked.
                isScaling = false;

                if (!isScaling)
                    dispatchTouch(event.getX(), event.getY(), 1);
                break;

            case MotionEvent.ACTION_MOVE:
                if (!isScaling) {
                    if (canMove) {
                        dispatchTouch(event.getX(), event.getY(), 2);
                    }
                    clampTranslate(event.getX(), event.getY());
                }
                break;
        }

        // Always true, so the view keeps receiving the whole gesture.
        return moveOrQuit;
    }

    /**
     * 移动
     */
    private void clampTranslate(float x, float y) {
        // The pan is the offset from the latest down point, not added to mTranslateX, so each new
        // drag starts again from zero.
        float xSub = x - downX;
        float ySub = y - downY;

        // Each bound is how far the zoomed picture sticks out past that edge. With scale 1.5,
        // focusX 200 and viewWidth 1000, a drag may go right up to 100 and left up to 400; a drag
        // of +150 is clamped to 100. At scale 1 every bound is 0.
        float maxTransX1 = (scale - 1) * focusX;
        float maxTransX2 = (scale - 1) * (viewWidth - focusX);

        float maxTransY1 = (scale - 1) * focusY;
        float maxTransY2 = (scale - 1) * (viewHeight - focusY);

        float translateX;
        float translateY;

        if (xSub > 0) {
            if (xSub > maxTransX1) {
                translateX = maxTransX1;
                outOfBoundsX = true;
            } else {
                translateX = xSub;
                outOfBoundsX = false;
            }
        } else {
            if ((0 - xSub) > maxTransX2) {
                translateX = -maxTransX2;
                outOfBoundsX = true;
            } else {
                translateX = xSub;
                outOfBoundsX = false;
            }
        }

        if (ySub > 0) {
            if (ySub > maxTransY1) {
                translateY = maxTransY1;
                outOfBoundsY = true;
            } else {
                translateY = ySub;
                outOfBoundsY = false;
            }
        } else {
            if ((0 - ySub) > maxTransY2) {
                translateY = -maxTransY2;
                outOfBoundsY = true;
            } else {
                translateY = ySub;
                outOfBoundsY = false;
            }
        }


        // canMove is true when the drag reached a bound on either axis, so the next move is passed
        // on to the remote screen instead of only panning the picture.
        if (outOfBoundsX || outOfBoundsY) {
            canMove = true;
        } else {
            canMove = false;
        }

        if (reverseScreenView != null && reverseScreenView.drawThread != null) {
            reverseScreenView.drawThread.setTranslate(translateX, translateY);
            // The pan is recorded only when it reached the draw thread, so coordinate mapping
            // matches what is drawn.
            mTranslateX = translateX;
            mTranslateY = translateY;
        }

    }

    /**
     * 发送点击数据
     */
    private void handleClick(float x, float y) {
        // Undoes the pan and the zoom about the focus, then the client scale. With x 100, focusX 200,
        // scale 1.5, mTranslateX 0 and clickScale 0.5: (100 + 100) / 0.75 = 266.67. With no draw
        // thread both coordinates stay 0.
        float mFx = 0, mFy = 0;
        clickScale = ReScreenClient.getInstance().getScale();
        if (reverseScreenView != null && reverseScreenView.drawThread != null) {
            mFx = (x + focusX * (scale - 1) - mTranslateX) / (scale * clickScale);
            // The y axis divides by the client's scaleY field rather than getScale(), so width and
            // height can be scaled differently.
            mFy = (y + focusY * (scale - 1) - mTranslateY) / (scale * ReScreenClient.getInstance().scaleY);
        }

        Log.i(TAG, "click mClickScale = " + clickScale + " mFx=" + mFx + " mFy=" + mFy);
        if (touchCallback != null) {
            touchCallback.onSingleTap((int) mFx, (int) mFy);
        }
    }

    /**
     * 发送数据
     */
    private void dispatchTouch(float x, float y, int type) {
        // Only forwards to notifyMove.
        notifyMove(x, y, type);
    }

    /**
     * 通知回调
     */
    private void notifyMove(float x, float y, int type) {
        float mFx = 0, mFy = 0;
        clickScale = ReScreenClient.getInstance().getScale();
        if (reverseScreenView != null && reverseScreenView.drawThread != null) {
            // Same mapping as handleClick. With x 100, focusX 200, scale 1.5, mTranslateX 40 and
            // clickScale 0.5: (100 + 100 − 40) / 0.75 = 213.33, which the int cast below truncates
            // to 213.
            mFx = (x + focusX * (scale - 1) - mTranslateX) / (scale * clickScale);
            mFy = (y + focusY * (scale - 1) - mTranslateY) / (scale * ReScreenClient.getInstance().scaleY);
        }

        Log.i(TAG, "move mClickScale = " + clickScale + " mFx=" + mFx + " mFy=" + mFy);
        if (touchCallback != null) {
            touchCallback.onTouchMove((int) mFx, (int) mFy, type);
        }
    }


}
