/*
 * A layout that draws rippleAmount circles stacked at its centre. Each circle grows from 1 to
 * rippleScale and fades out over duration ms, and repeats forever. Start delays are staggered by
 * duration / rippleAmount so the ripples are evenly spaced. init reads the attributes once and
 * builds every circle view and animator into a single AnimatorSet; start and stop only toggle that
 * set and a flag. Type 0 fills the circles, and any other type draws them as outlines.
 */
package com.braderio.m9ikandian.uikit;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class RippleBackground extends RelativeLayout {
    private static final int DEFAULT_DURATION = 3000;
    private static final int DEFAULT_AMOUNT = 6;
    private static final float DEFAULT_SCALE = 6.0f;
    private static final int DEFAULT_TYPE = 0;
    private Paint paint;
    private int rippleColor;
    private float strokeWidth;
    private float radius;
    private int duration;
    private int rippleAmount;
    private float rippleScale;
    private int rippleType;
    private AnimatorSet animatorSet;
    private ArrayList<Animator> animatorList;
    private ArrayList<RippleCircleView> rippleViewList = new ArrayList<>();
    private LayoutParams rippleParams;
    private boolean animationRunning = false;
    private int rippleDelay;

    /**
     * Builds no circles or animators; only the constructors that take attributes call init.
     */
    public RippleBackground(Context context) {
        super(context);
    }

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RippleBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context,AttributeSet attrs){
        // In the layout editor's preview no attributes are read and no circles are built.
        if(!isInEditMode()){
            if(attrs == null){
                throw new IllegalArgumentException("Attributes should be provided to this view,");
            }
            final TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.RippleBackground);
            rippleColor = typedArray.getColor(R.styleable.RippleBackground_rb_color, getResources().getColor(R.color.rippelColor));
            strokeWidth = typedArray.getDimension(R.styleable.RippleBackground_rb_strokeWidth, getResources().getDimension(R.dimen.rippleStrokeWidth));
            radius = typedArray.getDimension(R.styleable.RippleBackground_rb_radius, getResources().getDimension(R.dimen.rippleRadius));
            duration = typedArray.getInt(R.styleable.RippleBackground_rb_duration, DEFAULT_DURATION);
            rippleAmount = typedArray.getInt(R.styleable.RippleBackground_rb_rippleAmount, DEFAULT_AMOUNT);
            rippleScale = typedArray.getFloat(R.styleable.RippleBackground_rb_scale, DEFAULT_SCALE);
            rippleType = typedArray.getInt(R.styleable.RippleBackground_rb_type, DEFAULT_TYPE);
            typedArray.recycle();
            // 3000 ms over 6 ripples gives 500 ms, so circle i starts at 500 × i ms. A
            // rippleAmount of 0 makes this integer division throw ArithmeticException.
            rippleDelay = duration / rippleAmount;
            paint = new Paint();
            paint.setAntiAlias(true);
            if(rippleType == 0){
                // Filled circles need no stroke, so the view size below becomes exactly twice the
                // radius.
                strokeWidth = 0;
                paint.setStyle(Paint.Style.FILL);
            }else{
                paint.setStyle(Paint.Style.STROKE);
            }
            paint.setColor(rippleColor);
            // Each circle view is a square of side 2 × (radius + strokeWidth), which leaves room
            // for the outline around the radius: radius 64 and stroke 2 give 132 px.
            rippleParams = new LayoutParams((int)(2*(radius+strokeWidth)), (int)(2*(radius+strokeWidth)));
            rippleParams.addRule(CENTER_HORIZONTAL, TRUE);
            rippleParams.addRule(CENTER_VERTICAL, TRUE);
            animatorSet = new AnimatorSet();
            // An interpolator set on the AnimatorSet is applied to every child animator.
            animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
            animatorList = new ArrayList<>();
            for(int i = 0;i < rippleAmount;i++){
                final RippleCircleView rippleCircleView = new RippleCircleView(getContext());
                addView(rippleCircleView, rippleParams);
                rippleViewList.add(rippleCircleView);
                // ObjectAnimator finds setScaleX from the property name. The view scales about its
                // pivot, which by default is its centre, so ripples grow outward from the middle.
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleCircleView, "ScaleX", 1.0f, rippleScale);
                scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
                // A start delay applies only to the first run; later repeats restart at once, so
                // the stagger set here lasts for the whole animation.
                scaleXAnimator.setStartDelay(rippleDelay * i);
                scaleXAnimator.setDuration(duration);
                animatorList.add(scaleXAnimator);

                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleCircleView, "ScaleY", 1.0f, rippleScale);
                scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);
                scaleYAnimator.setStartDelay(rippleDelay * i);
                scaleYAnimator.setDuration(duration);
                animatorList.add(scaleYAnimator);

                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleCircleView, "Alpha", 1.0f, 0f);
                alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
                alphaAnimator.setStartDelay(rippleDelay * i);
                alphaAnimator.setDuration(duration);
                animatorList.add(alphaAnimator);
            }
            // All 3 × rippleAmount animators start together, each after its own delay.
            animatorSet.playTogether(animatorList);

        }

    }

    private class RippleCircleView extends View{
        public RippleCircleView(Context context) {
            super(context);
            // Hidden until startRippleAnimation, so the stacked circles are not shown at scale 1
            // before animating.
            this.setVisibility(INVISIBLE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int width = getWidth();
            int height = getHeight();
            // Draws at radius, not at the full view half-size, leaving the stroke margin unused
            // when filled.
            canvas.drawCircle(width/2, height/2, radius, paint);
        }
    }

    public void startRippleAnimation(){
        if(!isRippleAnimating()){
            for(RippleCircleView rippleView:rippleViewList){
                rippleView.setVisibility(VISIBLE);
            }
            animatorSet.start();
            animationRunning = true;
        }
    }

    public void stopRippleAnimation(){
        if(isRippleAnimating()){
            // Circle visibility is left as it is.
            animatorSet.end();
            animationRunning = false;
        }
    }

    /**
     * Reports the flag kept by start and stop, not the AnimatorSet's own running state.
     */
    public boolean isRippleAnimating(){
        return animationRunning;
    }

}
