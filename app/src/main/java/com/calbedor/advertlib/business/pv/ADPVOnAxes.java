/*
 * Tracks page-view exposure of a single ad block by its vertical scroll position. initPVData fills
 * the list of PV entries. pv(y) tests the block against the visible band in the fields inherited
 * from AbsADPV, and beginOnce or endOnce passes the whole list to ADPVProxy. isBeginPv makes start
 * and end alternate, so repeated scroll events send no duplicates. endCurrentPV and beginCurrentPV
 * pause and resume only when the last pv call found the block in view.
 */
package com.calbedor.advertlib.business.pv;

import com.calbedor.advertlib.common.bean.AdvertBaseEntity;
import com.calbedor.advertlib.common.bean.AdvertPVEntity;
import com.calbedor.advertlib.common.pv.AbsADPV;
import com.calbedor.advertlib.common.storage.AdvertSPHelper;

import java.util.ArrayList;
import java.util.List;

public class ADPVOnAxes extends AbsADPV {

    /**
     * True between a start and its end; it is the only guard against repeated calls to ADPVProxy.
     */
    private volatile boolean isBeginPv;
    private volatile boolean isVisibleAxisY;
    private List<AdvertPVEntity> adverts = new ArrayList<>();
    private boolean isEnable = true;
    private String TAG;

    public ADPVOnAxes(String TAG) {
        this.TAG = TAG;
    }

    @Override
    public void initPVData(AdvertBaseEntity advert) {
        if (advert != null) {
            AdvertSPHelper.saveAD_SendURL(advert.rdPostUrl);
            adverts.clear();
            if (advert.isHaveAd) {
                // With an ad, the list holds two entries for the same pvid, with 0 and then 1 as
                // the second argument; without an ad, it holds only the second entry.
                adverts.add(new AdvertPVEntity(advert.pvid, 0));
            }
            adverts.add(new AdvertPVEntity(advert.pvid, 1));
        }
    }

    public void initPVData(AdvertBaseEntity[] adList) {
        if (adList != null) {
            adverts.clear();
            for (AdvertBaseEntity ad : adList) {
                if (ad != null) {
                    AdvertSPHelper.saveAD_SendURL(ad.rdPostUrl);
                    if (ad.isHaveAd) {
                        adverts.add(new AdvertPVEntity(ad.pvid, 0));
                    }
                    adverts.add(new AdvertPVEntity(ad.pvid, 1));
                }
            }
        }
    }

    public void pv(int currTopItemY) {
        if (!isEnable) {
            return;
        }
        // The block counts as visible when any part overlaps the band. Example with top 100,
        // bottom 900 and height 200: y = -150 gives -150 + 200 = 50 < 100, so it is out of view. y
        // = -50 gives 150, so it is in view. y = 950 is past the bottom.
        if ((currTopItemY + advertAreaHeight >= axesVisibleTop) && (currTopItemY <= axesVisibleBottom)) {
            isVisibleAxisY = true;
            beginOnce();
        } else {
            isVisibleAxisY = false;
            endOnce();
        }
    }

    private void beginOnce() {
        // With an empty list, nothing is sent and isBeginPv stays false, so a later endOnce also
        // sends nothing.
        if (!isBeginPv && !adverts.isEmpty()) {
            isBeginPv = true;
            ADPVProxy.beginADPV(TAG, adverts);
        }
    }

    private void endOnce() {
        if (isBeginPv && !adverts.isEmpty()) {
             isBeginPv = false;
            ADPVProxy.endADPV(TAG, adverts);
        }
    }

    @Override
    public void endCurrentPV() {
        // A block already out of view has nothing open to end, so pausing leaves it alone.
        if (!isVisibleAxisY || !isEnable) {
            return;
        }
        endOnce();
    }

    @Override
    public void beginCurrentPV() {
        if (!isVisibleAxisY || !isEnable) {
            return;
        }
        beginOnce();
    }

    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    @Override
    public void forceBeginPV() {
        isVisibleAxisY = true;
        beginOnce();
    }

    @Override
    public void forceEndPV() {
        isVisibleAxisY = false;
        endOnce();
    }

    /**
     * Later calls use the new tag, including the end of an exposure that began under the old tag.
     */
    public void setTAG(String TAG) {
        this.TAG = TAG;
    }
}
