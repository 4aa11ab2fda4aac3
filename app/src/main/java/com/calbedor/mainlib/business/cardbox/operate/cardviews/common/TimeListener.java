/*
 * Declares a single callback method that passes a BaseCardEntity to whatever implements it.
 */
package com.calbedor.mainlib.business.cardbox.operate.cardviews.common;

import com.calbedor.mainlib.business.cardbox.operate.model.BaseCardEntity;

public interface TimeListener {
    public void onTimeDismiss(BaseCardEntity baseCardEntity);
}
