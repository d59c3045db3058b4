/*
 * An ImageView that paints its drawable through a BitmapShader. The picture is clipped either to a
 * circle (the default) that fits the smaller side, or to a rectangle with borderRadius corners. In
 * circle mode onMeasure makes the view square and sets radius; onSizeChanged and setType set
 * roundRect for round-rectangle mode. onDraw rebuilds the shader from the current drawable on
 * every frame, scaling the bitmap to fit, then draws the shape. type and borderRadius are saved
 * and restored with the instance state.
 */
package com.braderio.m9ikandian.uikit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

public class RoundImageView extends ImageView {
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND_RECT = 1;

    /**
     * In dp; the constructor converts it to px.
     */
    private static final int DEFAULT_BORDER_RADIUS = 10;
    private static final String STATE_INSTANCE_KEY = "state_instance";
    private static final String STATE_TYPE_KEY = "state_type";
    private static final String STATE_BORDER_RADIUS_KEY = "state_border_radius";

    /**
     * 圆角大小
     */
    private int borderRadius;

    /**
     * 绘图的Paint
     */
    private Paint paint;

    /**
     * 圆角的矩形区域
     */
    private RectF roundRect;

    /**
     * 控件宽
     */
    private int mWidth;

    /**
     * TYPE_CIRCLE or TYPE_ROUND_RECT. onDraw treats any value other than TYPE_ROUND_RECT as a
     * circle.
     */
    private int type;

    private Matrix mMatrix;
    private BitmapShader shader;

    /**
     * Set only by onMeasure in circle mode.
     */
    private int radius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMatrix = new Matrix();
        paint = new Paint();
        paint.setAntiAlias(true);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        borderRadius = a.getDimensionPixelSize(R.styleable.RoundImageView_borderRadius,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        DEFAULT_BORDER_RADIUS, getResources().getDisplayMetrics()));
        type = a.getInt(R.styleable.RoundImageView_type, TYPE_CIRCLE);// 默认为Circle
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (type == TYPE_CIRCLE) {
            // A measured size of 300×200 becomes a 200 px square with radius 100.
            mWidth = Math.min(getMeasuredWidth(), getMeasuredHeight());
            radius = mWidth / 2;
            setMeasuredDimension(mWidth, mWidth);
        }
    }

    /**
     * 初始化BitmapShader
     */
    private void updateShader() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }

        Bitmap bmp = toBitmap(drawable);

        // With no offset in the matrix, the image is anchored at the top-left corner of the view.
        shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        float scaleX = 1.0f;
        float scaleY = 1.0f;
        if (type == TYPE_CIRCLE) {
            // 拿到bitmap宽或高的小值
            int bSize = Math.min(bmp.getWidth(), bmp.getHeight());
            // Scales so the short side fills the circle, and the long side is cropped at the right
            // or bottom. A 400×300 bitmap in a 200 px circle gives 200 / 300 = 0.667 on both axes.
            scaleX = mWidth * 1.0f / bSize;
            scaleY = scaleX;

        } else if (type == TYPE_ROUND_RECT) {

            if (!(bmp.getWidth() == getWidth() && bmp.getHeight() == getHeight())) {
                // 如果图片的宽或者高与view的宽高不匹配，分别计算出宽和高需要缩放的比例
                scaleX = getWidth() * 1.0f / bmp.getWidth();
                scaleY = getHeight() * 1.0f / bmp.getHeight();
            }
        }
        // shader的变换矩阵，我们这里主要用于放大或者缩小
        mMatrix.setScale(scaleX, scaleY);
        // 设置变换矩阵
        shader.setLocalMatrix(mMatrix);
        // 设置shader
        paint.setShader(shader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn without a drawable. super.onDraw is never called, so ImageView's own
        // scale type and padding do not apply.
        if (getDrawable() == null) {
            return;
        }
        updateShader();
        if (type == TYPE_ROUND_RECT) {
            // roundRect is created in onSizeChanged, or in setType for a view already sized.
            canvas.drawRoundRect(roundRect, borderRadius, borderRadius, paint);
        } else {
            // The circle sits at the view's top-left square of side 2 × radius.
            canvas.drawCircle(radius, radius, radius, paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 圆角图片的范围
        if (type == TYPE_ROUND_RECT)
            roundRect = new RectF(0, 0, w, h);
    }

    public int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * drawable转bitmap
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            return bd.getBitmap();
        }
        // Other drawables are rendered into a new bitmap at their intrinsic size on every draw. A
        // drawable reporting no intrinsic size (−1) makes createBitmap throw
        // IllegalArgumentException.
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The parent's state is wrapped under its own key so onRestoreInstanceState can unwrap it
        // before reading type and radius.
        bundle.putParcelable(STATE_INSTANCE_KEY, super.onSaveInstanceState());
        bundle.putInt(STATE_TYPE_KEY, type);
        bundle.putInt(STATE_BORDER_RADIUS_KEY, borderRadius);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(STATE_INSTANCE_KEY));
            this.type = bundle.getInt(STATE_TYPE_KEY);
            this.borderRadius = bundle.getInt(STATE_BORDER_RADIUS_KEY);
        } else {
            super.onRestoreInstanceState(state);
        }

    }

    public void setBorderRadius(int borderRadius) {
        // Takes dp, while the XML attribute is read as px: 8 dp at density 2 becomes 16 px.
        // Comparing in px avoids a redundant redraw.
        int pxVal = dpToPx(borderRadius);
        if (this.borderRadius != pxVal) {
            this.borderRadius = pxVal;
            invalidate();
        }
    }

    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            if (this.type != TYPE_ROUND_RECT && this.type != TYPE_CIRCLE) {
                // Any unknown type falls back to a circle.
                this.type = TYPE_CIRCLE;
            }
            // A switch without a size change gets no onSizeChanged, so the area is set here.
            roundRect = new RectF(0, 0, getWidth(), getHeight());
            // A new measure pass lets onMeasure make the view square, or leave it as measured.
            requestLayout();
        }
    }

}
