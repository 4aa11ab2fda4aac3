/*
 * Supplies the VR library with a projection strategy for one custom mode ID: createStrategy
 * returns a vertical MultiFishEyeProjection for that ID and null for every other mode.
 */
package com.calbedor.platform.player.vrmediaplayer;

import com.asha.vrlib.common.MDDirection;
import com.asha.vrlib.strategy.projection.AbsProjectionStrategy;
import com.asha.vrlib.strategy.projection.IMDProjectionFactory;
import com.asha.vrlib.strategy.projection.MultiFishEyeProjection;

public class CustomProjectionFactory implements IMDProjectionFactory {

    public static final int CUSTOM_PROJECTION_FISH_EYE_RADIUS_VERTICAL = 9611;

    @Override
    public AbsProjectionStrategy createStrategy(int mode) {
        switch (mode) {
            case CUSTOM_PROJECTION_FISH_EYE_RADIUS_VERTICAL:
                return new MultiFishEyeProjection(0.745f, MDDirection.VERTICAL);

        }
        // Any other mode yields null, so this factory provides only the one strategy.
        return null;
    }
}
