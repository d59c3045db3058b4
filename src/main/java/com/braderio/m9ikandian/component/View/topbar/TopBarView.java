/*
 * Draws a filled bar whose width follows an animated fraction, giving a one-shot progress sweep
 * that hides itself at the end. The builder sizes it to full width and 2 dp high, pinned to the
 * bottom of a RelativeLayout parent.
 */
package com.braderio.m9ikandian.component.View.topbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.RelativeLayout;

import com.braderio.m9ikandianyk.R;

/**
 * Thin loading line along the bottom of the home title bar; refresh() runs it once across.
 */
public class TopBarView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fraction from 0 to 1 of the width to fill; the animator writes it and onDraw reads it.
     */
    private float progress;

    public TopBarView(Context context) {
        super(context);
        paint.setColor(context.getResources().getColor(R.color.widget_accent));
        setVisibility(GONE);
    }

    public void refresh() {
        setVisibility(VISIBLE);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
                // Hides the line once the sweep reaches the end, and it stays hidden until the
                // next refresh.
                if (progress >= 1f) {
                    setVisibility(GONE);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Fill width is width times progress: on a 1080 px wide view at progress 0.5, the rect
        // spans 0 to 540.
        canvas.drawRect(0, 0, getWidth() * progress, getHeight(), paint);
    }

    public static class TopBarBuilder {

        private final Context context;

        public TopBarBuilder(Context context) {
            this.context = context;
        }

        public TopBarView build() {
            TopBarView view = new TopBarView(context);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) (2 * context.getResources().getDisplayMetrics().density));
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            view.setLayoutParams(lp);
            return view;
        }
    }
}
