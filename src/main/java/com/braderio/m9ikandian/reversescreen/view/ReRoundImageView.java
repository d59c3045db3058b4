/*
 * Draws the view's drawable as either a circle or a rounded rectangle by filling that shape with a
 * BitmapShader made from the drawable's bitmap. The constructor reads the shape type and corner
 * radius from styled attributes. In circle mode, onMeasure squares the view and stores the side
 * and radius; in round-rect mode, onSizeChanged builds the rect. Each onDraw rebuilds the shader
 * before filling the shape. The type and corner radius survive state saving in a Bundle that wraps
 * the superclass state.
 */
package com.braderio.m9ikandian.reversescreen.view;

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

import com.braderio.m9ikandianyk.R;

/**
 * 圆角类.
 */
public class ReRoundImageView extends ImageView {

    /**
     * Shape codes held in type; onDraw treats any value other than TYPE_ROUND_RECT as a circle.
     */
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND_RECT = 1;
    // 圆角大小的默认值
    private static final int DEFAULT_BORDER_RADIUS = 10;
    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState; the superclass state is
     * nested under the first key.
     */
    private static final String KEY_STATE_INSTANCE = "state_instance";
    private static final String KEY_STATE_TYPE = "state_type";
    private static final String KEY_STATE_BORDER_RADIUS = "state_border_radius";
    /**
     * Reused by every updateShader call; paint keeps the latest shader, so the two together decide
     * what onDraw fills.
     */
    private Matrix mMatrix = new Matrix();
    private Paint paint = new Paint();
    private BitmapShader shader;
    // 圆角的大小
    private int borderRadius;
    // 类型，圆形或者圆角矩形
    private int type;
    // 圆形图片的宽度
    private int mWidth;
    private RectF rect;

    /**
     * Set only by onMeasure in circle mode; the circle is drawn centred at (radius, radius) with
     * this radius.
     */
    private int radius;

    public ReRoundImageView(Context context) {
        this(context, null);
    }

    /**
     * 初始化 获取类型，圆角弧度
     * @param context
     * @param attrs
     */
    public ReRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setAntiAlias(true);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
        // An explicit attribute value is used as pixels; otherwise the 10dp default is converted,
        // e.g. 20px at density 2.0.
        borderRadius = ta.getDimensionPixelSize(
                R.styleable.RoundImageView_borderRadius,
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        DEFAULT_BORDER_RADIUS,
                        getResources().getDisplayMetrics()));
        // Kept as read; only setType folds unknown values back to TYPE_CIRCLE.
        type = ta.getInt(R.styleable.RoundImageView_type, TYPE_CIRCLE);// 默认为Circle
        // The TypedArray must be recycled once the values are copied out.
        ta.recycle();
    }

    /**
     * 圆形时强制改为正方形
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 如果是圆形 重新设置宽高
        if (type == TYPE_CIRCLE) {
            // E.g. measured 300x200 gives mWidth 200 and radius 100, and the view becomes 200x200.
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
        // CLAMP repeats the bitmap's edge pixels wherever the shape reaches past the scaled
        // bitmap.
        Bitmap bitmap = toBitmap(drawable);
        // 将bitmap作为着色器来创建一个BitmapShader
        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        float scaleX = 1.0f;
        float scaleY = 1.0f;
        if (type == TYPE_CIRCLE) {
            // 拿到bitmap宽或高的小值
            int bSize = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // One uniform factor maps the bitmap's shorter side onto the view's side. E.g. a
            // 400x600 bitmap in a 200px view gives 0.5, so the bitmap becomes 200x300 from the
            // top-left corner, and the circle covers its top 200x200.
            scaleY = mWidth * 1.0f / bSize;
            scaleX = scaleY;

        } else if (type == TYPE_ROUND_RECT) {
            if (!(bitmap.getWidth() == getWidth() && bitmap.getHeight() == getHeight())) {

                // 如果图片的宽或者高与view的宽高不匹配，分别计算出宽和高需要缩放的比例
                scaleX = getWidth() * 1.0f / bitmap.getWidth();
                scaleY = getHeight() * 1.0f / bitmap.getHeight();
            }
        }
        // shader的变换矩阵，我们这里主要用于放大或者缩小
        mMatrix.setScale(scaleX, scaleY);
        // 设置变换矩阵
        shader.setLocalMatrix(mMatrix);
        // 设置shader
        paint.setShader(shader);
    }

    /**
     * 绘制图片
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (getDrawable() == null) {
            return;
        }
        // The shader is rebuilt on every draw, so a newly set drawable or changed size is picked
        // up without other hooks.
        updateShader();
        if (type == TYPE_ROUND_RECT) {
            canvas.drawRoundRect(rect, borderRadius, borderRadius, paint);
        } else {
            canvas.drawCircle(radius, radius, radius, paint);
        }
    }

    /**
     * 设置rect区域
     * @param w
     * @param h
     * @param oldw
     * @param oldh
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (type == TYPE_ROUND_RECT) {
            // Built here in round-rect mode, and in setType for a view already sized; onDraw's
            // round-rect branch draws with it.
            rect = new RectF(0, 0, w, h);
        }
    }

    /**
     * drawable转bitmap
     * @param drawable
     * @return
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            // A BitmapDrawable hands back its own bitmap. Other drawables are rasterized at their
            // intrinsic size.
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable with no size of its own (a colour, say) is drawn at the view's size.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        // Rasterizes into a new ARGB bitmap; createBitmap rejects a zero width or height, which
        // happens when neither the drawable nor the view has a size yet.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Wraps the superclass state together with type and borderRadius so both can be restored
        // after recreation.
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_STATE_INSTANCE,
                super.onSaveInstanceState());
        bundle.putInt(KEY_STATE_TYPE, type);
        bundle.putInt(KEY_STATE_BORDER_RADIUS, borderRadius);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Only a Bundle made by onSaveInstanceState is unpacked; any other state goes straight to
        // the superclass.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle
                    .getParcelable(KEY_STATE_INSTANCE));
            // Restored values are assigned directly, without setType's folding and without a new
            // layout request.
            this.type = bundle.getInt(KEY_STATE_TYPE);
            this.borderRadius = bundle.getInt(KEY_STATE_BORDER_RADIUS);
        } else {
            super.onRestoreInstanceState(state);
        }

    }

    /**
     * Takes pixels, used as both corner radii in drawRoundRect; an unchanged value does nothing,
     * and a new value only redraws because the size is unaffected.
     */
    public void setBorderRadius(int borderRadius) {
        if (this.borderRadius != borderRadius) {
            this.borderRadius = borderRadius;
            invalidate();
        }
    }

    /**
     * A change of type can change the measured size, since circle mode forces a square, so a
     * layout is requested rather than just a redraw.
     */
    public void setType(int type) {
        if (this.type != type) {
            this.type = type;
            if (this.type != TYPE_ROUND_RECT
                    && this.type != TYPE_CIRCLE) {
                this.type = TYPE_CIRCLE;
            }
            // A switch without a size change gets no onSizeChanged, so the rect is set here.
            rect = new RectF(0, 0, getWidth(), getHeight());
            requestLayout();
        }
    }
}
