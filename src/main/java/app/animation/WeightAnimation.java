/*
 * Animates a LinearLayout child's weight from a start value to an end value, writing the
 * interpolated weight into the view's layout params on each animation frame.
 */
package app.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public final class WeightAnimation extends Animation {

    public final float startWeight;

    public final float weightDelta;

    public View view;

    public WeightAnimation(View animatedView, float startWeightValue, float endWeight) {
        startWeight = startWeightValue;
        weightDelta = endWeight - startWeightValue;
        view = animatedView;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation transformation) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Linear in interpolatedTime: from start 1 to end 3, a time of 0.5 gives 1 + 2 × 0.5 = 2.
        layoutParams.weight = startWeight + weightDelta * interpolatedTime;
        view.setLayoutParams(layoutParams);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
