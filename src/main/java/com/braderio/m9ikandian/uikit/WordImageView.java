package com.braderio.m9ikandian.uikit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Key image that writes its content description over its image: the placeholder art carries no
 * word, so the word tells one key from another. White with a dark shadow, readable on any colour.
 */
public class WordImageView extends ImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WordImageView(Context context) {
        this(context, null);
    }

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setShadowLayer(3, 0, 0, Color.BLACK);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (word == null || word.length() == 0) {
            return;
        }
        // 14sp at most, smaller where the key is too narrow for the word
        paint.setTextSize(Math.min(14 * getResources().getDisplayMetrics().scaledDensity,
                getWidth() * 0.9f / word.length()));
        float baseline = (getHeight() - paint.ascent() - paint.descent()) / 2;
        canvas.drawText(word.toString(), getWidth() / 2f, baseline, paint);
    }
}
