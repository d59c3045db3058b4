/*
 * TextView that is measured, laid out and drawn with width and height swapped, so its text shows
 * rotated a quarter turn. Bottom vertical gravity is rewritten to top and selects the opposite
 * rotation.
 */
package com.braderio.m9ikandian.uikit.verticalview.child;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class VerticalTextView extends TextView {
    final boolean topGravity;

    public VerticalTextView(Context context, AttributeSet attrs){
        super(context, attrs);
        int gravity = getGravity();
        // Only bottom gravity flips the rotation direction, and the horizontal gravity bits are
        // kept.
        if(Gravity.isVertical(gravity) && (gravity&Gravity.VERTICAL_GRAVITY_MASK)== Gravity.BOTTOM){
            setGravity((gravity&Gravity.HORIZONTAL_GRAVITY_MASK)| Gravity.TOP);
            topGravity = false;
        } else {
            topGravity = true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring with swapped specs lays the text out along the long axis, and the result is
        // then swapped back.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // 交换宽和高
        return super.setFrame(l,t, b-t+l,r-l+t);
    }

    @Override
    public void draw(Canvas canvas) {
        if (topGravity) {
            canvas.translate(getHeight(),0);
            canvas.rotate(90);
        } else {
            canvas.translate(0,getWidth());
            canvas.rotate(-90);
        }
        // 在绘制自身内容前先剪切画布，让后续绘制只在当前View所覆盖的范围内有效
        canvas.clipRect(0,0,this.getWidth(),this.getHeight(),Region.Op.REPLACE);
        super.draw(canvas);
    }
}
