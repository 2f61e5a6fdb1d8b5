/*
 * Writes each animator frame into a GradientCircularProgressIndicator's drawing fields. The
 * constructor byte chooses between the gradient rotation and the indeterminate arc, and this$0
 * must be set before the animator runs.
 */
package com.google.android.setupdesign.view;

import android.animation.ValueAnimator;

public final class GradientCircularProgressIndicator$startGradientAnimation$1$1
        implements ValueAnimator.AnimatorUpdateListener {

    public final byte $classId;
    public GradientCircularProgressIndicator this$0;

    public GradientCircularProgressIndicator$startGradientAnimation$1$1(byte classId) {
        this.$classId = classId;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        switch (this.$classId) {
            case 0:
                this.this$0.gradientRotation =
                        ((Float) animator.getAnimatedValue()).floatValue();
                // The rotation is stored on every frame, but a redraw is requested only in
                // multi-color mode.
                if (this.this$0.isMultiColor) {
                    this.this$0.invalidate();
                    return;
                }
                return;
            default:
                float floatValue = ((Float) animator.getAnimatedValue()).floatValue();
                // The offset turns twice per unit of animated value, so a value of 0.5 gives 0.5 *
                // 360 * 2 = 360.
                this.this$0.indeterminateOffset = floatValue * 360.0f * 2.0f;
                // The sine is shifted by a quarter turn, so the sweep starts at its minimum: a
                // value of 0 gives (sin(-π/2) + 1) / 2 * 280 + 20 = 20, and 0.5 gives (1 + 1) / 2
                // * 280 + 20 = 300, which keeps the arc between 20 and 300.
                this.this$0.indeterminateSweep =
                        (float)
                                (((Math.sin((floatValue * Math.PI * 2.0d)
                                                        - 1.5707963267948966d)
                                                + 1.0d)
                                        / 2.0d
                                        * 280.0d)
                                        + 20.0d);
                this.this$0.invalidate();
                return;
        }
    }
}
