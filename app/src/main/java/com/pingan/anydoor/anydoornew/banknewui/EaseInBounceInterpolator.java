/*
 * An interpolator that rises quadratically to 1 at the midpoint, dips to 0.5625 at 0.75, and
 * returns to exactly 1 at the end, giving one bounce.
 */
package com.pingan.anydoor.anydoornew.banknewui;

import android.view.animation.Interpolator;

public class EaseInBounceInterpolator implements Interpolator {

    EaseInBounceInterpolator() {
    }

    private static float easeOutPart(float t) {
        double offset = t - 0.75;
        return (float) (7.0 * offset * offset);
    }

    @Override
    public float getInterpolation(float input) {
        // At 0.5 both halves give 1.0 (4·0.25 and 1 + 7·0.0625 − 0.4375), so the curve is
        // continuous.
        if (input <= 0.5) return easeInPart(input);

        // The offset 0.4375 cancels 7·0.25² at input 1, so the animation ends exactly at 1.
        return 1.0f + easeOutPart(input) - 0.4375f;
    }

    private static float easeInPart(float t) {
        return t * t * 4.0f;
    }

}
