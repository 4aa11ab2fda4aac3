package com.pingan.anydoor.anydoornew.banknewui;

import android.view.animation.Interpolator;

public class SpringInterpolator implements Interpolator {

    public SpringInterpolator() {
    }

    @Override
    public float getInterpolation(float f) {
        // Linear except on (0.3, 0.4] and (0.9, 1]. There, parabolas start on the line (0.3 gives
        // 0.3, 0.9 gives 0.9) and flatten to zero slope at 0.4 and 1.0.
        if (f < 0.3) {
            return f;
        }
        if (f <= 0.4) {
            return overshootIn(f);
        } else if (f <= 0.9) {
            return f;
        }

        return overshootOut(f);
    }

    private static float overshootIn(float f) {
        return 0.4f - 10f * (f - 0.4f) * (f - 0.4f);
    }

    private static float overshootOut(float f) {
        return 1f - 10f * (f - 1f) * (f - 1f);
    }
}
