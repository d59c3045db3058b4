/*
 * Builds ready-to-start fade and slide animations for views in one call each; both factories set
 * duration, start delay and fill-after, so a view stays at its final alpha or offset once the
 * animation ends instead of snapping back.
 */
package com.braderio.m9ikandian.utils.helper;

import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;

/** Ready-made view animations that keep their end state. */
public class AnimationFactory {

    public static AlphaAnimation createAlphaAnimation(float from, float to, long durationMs, long startOffsetMs) {
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(durationMs);
        animation.setStartOffset(startOffsetMs);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Takes the start offset before the duration, the reverse of createAlphaAnimation's order, so
     * callers must swap the two arguments between the factories.
     */
    public static TranslateAnimation createTranslateAnimation(float fromX, float toX, float fromY, float toY,
                                                              long startOffsetMs, long durationMs) {
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setStartOffset(startOffsetMs);
        animation.setDuration(durationMs);
        animation.setFillAfter(true);
        return animation;
    }
}
