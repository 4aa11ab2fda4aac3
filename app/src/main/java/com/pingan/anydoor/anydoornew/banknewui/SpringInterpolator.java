/*
 * An interpolator that follows the input linearly except in two short bends, around 0.3–0.4 and
 * 0.9–1.0, which curve it quadratically.
 */
package com.pingan.anydoor.anydoornew.banknewui;

import android.view.animation.Interpolator;

public class SpringInterpolator implements Interpolator {

    public SpringInterpolator() {
    }

    @Override
    public float getInterpolation(float input) {
        if (input < 0.3) {
            return input;
        }
        // Each bend meets the linear part at both ends: at 0.3 it gives 0.3 and at 0.4 it gives
        // 0.4, while 0.35 gives 0.375.
        if (input <= 0.4) {
            return overshootIn(input);
        } else if (input <= 0.9) {
            return input;
        }

        // Above 0.9 the curve rises from 0.9 to exactly 1, and 0.95 gives 0.975.
        return overshootOut(input);
    }

    private static float overshootIn(float input) {
        return 0.4f - 10f * (input - 0.4f) * (input - 0.4f);
    }

    private static float overshootOut(float input) {
        return 1f - 10f * (input - 1f) * (input - 1f);
    }
}
