/*
 * Gives the VR player library a custom projection strategy for one extra mode id.
 */
package com.calbedor.mainlib.business.vrmediaplayer;

import com.asha.vrlib.common.MDDirection;
import com.asha.vrlib.strategy.projection.AbsProjectionStrategy;
import com.asha.vrlib.strategy.projection.IMDProjectionFactory;
import com.asha.vrlib.strategy.projection.MultiFishEyeProjection;

public class CustomProjectionFactory implements IMDProjectionFactory {
    public static final int CUSTOM_PROJECTION_FISH_EYE_RADIUS_VERTICAL = 9611;    // any number but not duplicate with existing int.

    @Override
    public AbsProjectionStrategy createStrategy(int mode) {
        // Mode 9611 yields a new vertical MultiFishEyeProjection with parameter 0.745f on every
        // call, and any other mode gets null.
        switch (mode) {
            case CUSTOM_PROJECTION_FISH_EYE_RADIUS_VERTICAL:
                return new MultiFishEyeProjection(0.745f, MDDirection.VERTICAL);
            default:
                return null;
        }
    }
}
