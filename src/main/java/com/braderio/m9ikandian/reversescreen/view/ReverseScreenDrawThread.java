/*
 * Runs a background loop that decodes queued encoded image frames and paints them onto a
 * SurfaceHolder's canvas with a zoom-and-pan transform. Producers call offerFrame, which copies
 * the bytes into a queue guarded by queueLock. While running is true, each pass of run takes one
 * frame, decodes it, keeps a copy in frameBitmap, and draws it. When the queue is empty, the last
 * kept frame is redrawn, so values from setScale and setTranslate still take effect. The owner
 * sets running true before start and false to end the loop.
 */
package com.braderio.m9ikandian.reversescreen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ReverseScreenDrawThread extends Thread {

    private static final String TAG = "ReverseScreenCanvas";

    private SurfaceHolder surfaceHolder;
    private Paint borderPaint;
    private Context context;
    /**
     * Written by the owning view's thread and read at the top of each loop pass; volatile makes
     * the stop request visible to this thread.
     */
    public volatile boolean running;

    /**
     * LinkedList is not thread-safe, so polls and offers go through queueLock.
     */
    private Queue<byte[]> frameQueue = new LinkedList<>();
    private Lock queueLock = new ReentrantLock();

    /**
     * The last decoded frame, redrawn while no new frames arrive; the previous copy is recycled
     * when it is replaced.
     */
    private Bitmap frameBitmap;

    public int videoWidth;

    public int videoHeight;

    /**
     * Static, so it is shared by every instance; it is applied before the per-instance scale.
     */
    public static float baseScale = 1.0f;

    public float scale = 1.0f;

    public float pivotX;
    public float pivotY;

    public float translateX;
    public float translateY;

    public ReverseScreenDrawThread(SurfaceHolder surfaceHolder, Context context, int surfaceViewHeight, int surfaceViewWidth) {
        this.surfaceHolder = surfaceHolder;
        this.context = context;
        running = false;

        borderPaint = new Paint();
        borderPaint.setColor(Color.YELLOW);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void offerFrame(byte[] data, int off, int len) {
        // With more than 15 frames pending, the whole backlog is dropped so the display catches
        // up; e.g. 16 queued become 0, then this frame makes 1.
        if (frameQueue.size() > 15) {
            queueLock.lock();
            frameQueue.clear();
            queueLock.unlock();
        }

        byte[] frameCopy = null;
        // The queue keeps its own copy, so later changes to the caller's array do not affect
        // queued frames.
        try {
            frameCopy = new byte[len];
            System.arraycopy(data, off, frameCopy, 0 , len);
        } catch (IndexOutOfBoundsException e) {
            System.out.println("拷贝发生异常：数据越界。");
        }

        queueLock.lock();
        if(frameCopy!=null){
            frameQueue.offer(frameCopy);
        }
        queueLock.unlock();
    }

    @Override
    public void run() {
        Canvas canvas = null;
        Matrix matrix;
        while (running) {
            try {
                // Each pass holds the holder's monitor, so other code synchronizing on the same
                // holder waits for the pass to finish.
                synchronized (surfaceHolder) {
                    if (frameQueue.size() > 0) {
                        queueLock.lock();
                        byte[] frame = frameQueue.poll();
                        queueLock.unlock();
                        // Each frame is an encoded image; one that cannot be decoded is skipped.
                        Bitmap decoded = BitmapFactory.decodeByteArray(frame, 0, frame.length);
                        // canvas is still null here, so the finally block posts nothing for a
                        // skipped frame.
                        if (decoded == null) continue;
                        if (frameBitmap != null && !frameBitmap.isRecycled()) {
                            frameBitmap.recycle();
                        }
                        // A separate copy is kept because decoded is recycled at the end of this
                        // pass, while frameBitmap must stay drawable for idle passes.
                        frameBitmap = Bitmap.createBitmap(decoded.getWidth(), decoded.getHeight(), decoded.getConfig());
                        Canvas copyCanvas = new Canvas(frameBitmap);
                        Paint paint = new Paint();
                        copyCanvas.drawBitmap(decoded, 0, 0, paint);

                        canvas = surfaceHolder.lockCanvas(null);
                        matrix = new Matrix();
                        canvas.drawColor(Color.BLACK);
                        canvas.save();
                        // Base scale about the origin comes first, then the user scale about the
                        // pivot, then the pan. E.g. with base 2, scale 1.5 at pivot (100,100) and
                        // translate (10,0), the point (50,0) goes to (100,0), then (100,-50), then
                        // (110,-50).
                        matrix.postScale(baseScale, baseScale);
                        matrix.postScale(scale, scale, pivotX, pivotY);
                        matrix.postTranslate(translateX, translateY);
                        canvas.drawBitmap(decoded, matrix, paint);
                        Log.i("xyz", "tranX:" + translateX + " tranY:" + translateY);
                        canvas.restore();
                        if (!decoded.isRecycled()) {
                            decoded.recycle();
                        }
                    } else {
                        if (frameBitmap != null) {
                            canvas = surfaceHolder.lockCanvas(null);
                            if (canvas != null) {
                                matrix = new Matrix();
                                canvas.drawColor(Color.BLACK);
                                canvas.save();
                                matrix.postScale(baseScale, baseScale);
                                matrix.postScale(scale, scale, pivotX, pivotY);
                                matrix.postTranslate(translateX, translateY);
                                canvas.drawBitmap(frameBitmap, matrix, borderPaint);
                                canvas.restore();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "+++++  show_tv Exception:", e);
                // A failed pass is logged; the next frame is drawn again.
            } finally {
                // Every canvas locked in this pass is posted here; resetting it to null stops the
                // next pass from posting it again.
                if (canvas != null) {
                    try {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                        canvas = null;
                    } catch (Exception e) {
                        Log.e(TAG, "+++++  show_tv Exception:", e);
                    }
                }
            }
        }
    }

    /**
     * Returns a resized copy of origin, or null if createBitmap throws.
     */
    private Bitmap scaleBitmap(Bitmap origin, float wScale, float hScale) {
        Matrix matrix = new Matrix();
        matrix.postScale(wScale, hScale); // 长和宽放大缩小的比例
        Bitmap resizeBitmap = null;
        try {
            resizeBitmap = Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);
        } catch (Exception e) {

        }
        return resizeBitmap;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    /**
     * The pivot is in canvas coordinates and is used by the next pass of run.
     */
    public void setScale(float scale, float pivotX, float pivotY) {
        this.scale = scale;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    public float getScale() {
        return scale;
    }

    public void setTranslate(float x, float y) {
        this.translateX = x;
        this.translateY = y;
    }
}
