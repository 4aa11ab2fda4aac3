package com.calbedor.advertlib.common.pv;

import com.calbedor.advertlib.common.bean.AdvertBaseEntity;

/**
 * Base of the advert pv counters of one ad place. A page hands in its ad data, then begins the
 * pv when the place comes on screen and ends it when it leaves. The place on an axis counts while
 * it lies between axesVisibleTop and axesVisibleBottom, advertAreaHeight being its height.
 */
public abstract class AbsADPV {

    protected int advertAreaHeight;
    protected int axesVisibleTop;
    protected int axesVisibleBottom;
    private boolean isUIVisible = true;

    public abstract void initPVData(AdvertBaseEntity advert);

    public abstract void beginCurrentPV();

    public abstract void endCurrentPV();

    public abstract void forceBeginPV();

    public abstract void forceEndPV();

    public void setAxesVisibleArea(int advertAreaHeight, int axesVisibleTop, int axesVisibleBottom) {
        this.advertAreaHeight = advertAreaHeight;
        this.axesVisibleTop = axesVisibleTop;
        this.axesVisibleBottom = axesVisibleBottom;
    }

    public boolean isUIVisible() {
        return isUIVisible;
    }

    public void setUIVisible(boolean isUIVisible) {
        this.isUIVisible = isUIVisible;
    }
}
