/*
 * Tracks ad exposure in a list whose ads are stored by adapter position in mAds. Each scroll turns
 * the visible range [first, last] into start and end calls, but only for entries whose in-range
 * state changed. movePosition relocates an ad, and an ad it displaces can be parked in mBackUpAds,
 * which is tracked the same way while allowBackUp is on. The last range is remembered, so
 * beginCurrentPV can resume after endCurrentPV has ended every open exposure. pv and onScroll do
 * nothing while isUIVisible from AbsADPV is false.
 */
package com.calbedor.advertlib.business.pv;

import android.util.SparseArray;
import android.widget.AbsListView;

import com.calbedor.advertlib.common.bean.AdvertBaseEntity;
import com.calbedor.advertlib.common.bean.AdvertPVEntity;
import com.calbedor.advertlib.common.pv.AbsADPV;
import com.calbedor.advertlib.common.storage.AdvertSPHelper;

public class ADPVOnInfoStream extends AbsADPV implements AbsListView.OnScrollListener {

    private SparseArray<AdvertPVEntity> mAds = new SparseArray<>(); //第一次初始化的
    private SparseArray<AdvertPVEntity> mBackUpAds = new SparseArray<>(); //需要多拉一次的新闻列表
    private boolean allowBackUp = true; //是否需要允许多拉一次的新闻列表

    /**
     * The last range given to pv. Both start at 0 until pv has run.
     */
    private int keepFirstVisibleItem, keepLastVisibleItem;
    /**
     * Set only by putADEntity, so pv and endCurrentPV do nothing until an ad is added.
     */
    private int mapSize;
    private String TAG;


    public ADPVOnInfoStream(String TAG) {
        this.TAG = TAG;
    }

    @Override
    public void initPVData(AdvertBaseEntity advert) {

    }

    public void pv(int firstVisibleItem, int lastVisibleItem) {
        if (mapSize <= 0) {
            return;
        }
        if (!isUIVisible()) {
            return;
        }
        changeVisible(mAds, firstVisibleItem, lastVisibleItem);
        if (allowBackUp) {
            changeVisible(mBackUpAds, firstVisibleItem, lastVisibleItem);
        }
        keepFirstVisibleItem = firstVisibleItem;
        keepLastVisibleItem = lastVisibleItem;
    }

    public void changeVisible(SparseArray<AdvertPVEntity> mAds, int firstVisibleItem, int lastVisibleItem) {
        for (int i = 0; i < mAds.size(); i++) {
            AdvertPVEntity bean = mAds.valueAt(i);
            int key = mAds.keyAt(i);
            boolean currStatus = key >= firstVisibleItem && key <= lastVisibleItem;
            // The XOR is true only when the stored state differs from the new one, so unchanged
            // entries send nothing. Example with range 3..7: key 5 not yet visible starts, key 9
            // still marked visible ends, and key 4 already visible is skipped.
            if (bean.isVisable ^ currStatus) {
                bean.isVisable = currStatus;
                if (currStatus) { //begin
                    ADPVProxy.beginADPV(bean.pvid, System.currentTimeMillis(), bean.isHaveContent, TAG);
                } else { //end
                    ADPVProxy.endADPV(bean.pvid, bean.isHaveContent, TAG);
                }
            }
        }
    }

    public void putADEntity(int position, AdvertBaseEntity adObj) {
        AdvertBaseEntity ad = adObj;
        if (ad != null) {
            AdvertSPHelper.saveAD_SendURL(ad.rdPostUrl);
            AdvertPVEntity bean = new AdvertPVEntity(ad.pvid, ad.isHaveAd);
            // Overwrites any ad already at this position without moving it to the backups.
            mAds.put(position, bean);
            mapSize = mAds.size();
        }
    }

    public void movePosition(int formPostion, int toPosition) {
        AdvertPVEntity bean = mAds.get(formPostion);
        if (bean != null) {
            // An ad already at the target goes to mBackUpAds under the same key when backups are
            // allowed; otherwise it is no longer tracked. Example: moving 2 to 6 with 6 occupied
            // parks the old ad at backup key 6, then places the ad from 2 at 6. The moved entry
            // keeps its isVisable state.
            AdvertPVEntity backUp = mAds.get(toPosition);
            if (backUp != null) {
                if (allowBackUp) {
                    mBackUpAds.put(toPosition, backUp);
                }
            }
            mAds.remove(formPostion);
            mAds.put(toPosition, bean);
        }
    }

    public void setAllowBackUp(boolean allowBackUp) {
        this.allowBackUp = allowBackUp;
    }

    public void clearAD() {
        // Ends every open exposure first, since the entries are gone once the arrays are cleared.
        endCurrentPV();
        mAds.clear();
        mBackUpAds.clear();
    }

    @Override
    public void endCurrentPV() {
        if (mapSize <= 0) {
            return;
        }
        for (int i = 0; i < mAds.size(); i++) {
            AdvertPVEntity bean = mAds.valueAt(i);
            if (bean.isVisable) {
                ADPVProxy.endADPV(bean.pvid, bean.isHaveContent, TAG);
                bean.isVisable = false;
            }
        }
        // Backups are ended only while allowBackUp is on, matching when pv starts them.
        if (allowBackUp) {
            for (int i = 0; i < mBackUpAds.size(); i++) {
                AdvertPVEntity bean = mBackUpAds.valueAt(i);
                if (bean.isVisable) {
                    ADPVProxy.endADPV(bean.pvid, bean.isHaveContent, TAG);
                    bean.isVisable = false;
                }
            }
        }
    }

    /**
     * 用上次记录的可见范围重新起一次 pv
     */
    @Override
    public void beginCurrentPV() {
        // If pv has never run, the range is 0..0, so only an ad at position 0 could start.
        pv(keepFirstVisibleItem, keepLastVisibleItem);
    }

    @Override
    public void forceBeginPV() {

    }

    @Override
    public void forceEndPV() {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (!isUIVisible()) {
            return;
        }
        // Example: first item 10 with 4 visible gives the range 10..13.
        pv(firstVisibleItem, (firstVisibleItem + visibleItemCount - 1));
    }

    public void setTAG(String TAG) {
        this.TAG = TAG;
    }
}
