/*
 * Owns a ReverseScreenDrawThread for as long as its surface exists. surfaceCreated starts a new
 * thread when none is running and passes it the stored video size; surfaceDestroyed stops that
 * thread and waits for it to finish. Callers reach the thread through the public drawThread field,
 * which is null before the first surface and after each one is destroyed.
 */
package com.braderio.m9ikandian.reversescreen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

public class ReverseScreenView extends SurfaceView implements SurfaceHolder.Callback {
    private final String TAG = "ReverseScreenView";
    public ReverseScreenDrawThread drawThread;

    public int videoWidth;

    public int videoHeight;

    public ReverseScreenView(Context context) {
        super(context);
        init();
    }

    public ReverseScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Registers this view for its own surface lifecycle, which starts and stops the drawing
        // thread.
        getHolder().addCallback(this);
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceCreated(SurfaceHolder holder) {
        Log.i(TAG, "surfaceCreated");
        // Skips starting a second thread while one is still running.
        if (this.drawThread == null || !this.drawThread.running) {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            // The display height and width are passed in the order the constructor's parameters
            // declare.
            this.drawThread = new ReverseScreenDrawThread(holder, getContext(), windowManager.getDefaultDisplay().getHeight(), windowManager.getDefaultDisplay().getWidth());
            this.drawThread.setVideoSize(videoWidth, videoHeight);
            this.drawThread.running = true;
            this.drawThread.start();
        }
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i(TAG, "surfaceDestroyed");
        // The thread leaves its loop after the current pass, which is waited for so that nothing
        // draws on the surface once it is gone.
        drawThread.running = false;
        try {
            drawThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Cleared so the next surfaceCreated builds a fresh thread, since a finished Thread cannot
        // be started again.
        drawThread = null;
    }

    /**
     * Only updates the view's copy; the thread receives it at the next surfaceCreated.
     */
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }
}
