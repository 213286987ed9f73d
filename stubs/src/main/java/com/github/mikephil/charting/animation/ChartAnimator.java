// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which no registry reachable here
// serves. Only what the app's bar chart uses: the Y animation of the bars and the two phases the
// renderers read.
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;

public class ChartAnimator {

    /** Told on every animation step (the chart redraws itself). */
    private final ValueAnimator.AnimatorUpdateListener mListener;

    protected float mPhaseY = 1f;

    protected float mPhaseX = 1f;

    /** The Y animation now running, if any. */
    private ValueAnimator mAnimatorY;

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        mListener = listener;
    }

    /**
     * Lets the Y phase run from 0 to 1 in the given time; a running Y animation is stopped first,
     * so a duration of 0 ends it at once with the bars at full height.
     */
    public void animateY(int durationMillis) {
        // A running Y animation is cancelled first, whereas the library starts a new animator
        // without stopping an earlier one.
        if (mAnimatorY != null) {
            mAnimatorY.cancel();
        }
        mAnimatorY = ValueAnimator.ofFloat(0f, 1f);
        mAnimatorY.setDuration(durationMillis);
        mAnimatorY.addUpdateListener(animation -> {
            mPhaseY = (float) animation.getAnimatedValue();
            if (mListener != null) {
                mListener.onAnimationUpdate(animation);
            }
        });
        mAnimatorY.start();
    }

    public float getPhaseY() {
        return mPhaseY;
    }

    public void setPhaseY(float phase) {
        mPhaseY = phase;
    }

    public float getPhaseX() {
        return mPhaseX;
    }

    public void setPhaseX(float phase) {
        mPhaseX = phase;
    }
}
