/*
 * Draws a filled circle in the accent colour, as large as fits the shorter side and centred in the
 * view; it keeps no state, and its position is set from outside by translation.
 */
package com.braderio.m9ikandian.component.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.braderio.m9ikandianyk.R;

/**
 * The knob of the slide-volume strip; ControlVolumeSlide moves it under the finger.
 */
public class ControlVolumeMove extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ControlVolumeMove(Context context) {
        this(context, null);
    }

    public ControlVolumeMove(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(context.getResources().getColor(R.color.widget_accent));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is half the shorter side, so a 60x40 view gets a 20 px circle.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}
