/*
 * Tracks ad exposure in a looping focus pager whose pages are numbered 1 to totalFrame, with ads
 * keyed by page position in mADMap. pv(position, offset) runs on each scroll. During a swipe
 * (offset > 0), it keeps the two pages on screen exposed through keepCurrPosition and
 * keepNextPosition. Once the pager settles (offset 0), it keeps only the current page exposed.
 * beginOnce and endOnce flip each entry's isVisable, so each start and end reaches ADPVProxy once.
 * Each constructor registers the instance in a static map under a class's simple name, which the
 * static setAlreadyAtPosition and beginAsyncExposure use to reach it.
 */
package com.calbedor.advertlib.business.pv;

import android.util.SparseArray;

import com.calbedor.advertlib.common.bean.AdvertBaseEntity;
import com.calbedor.advertlib.common.bean.AdvertPVEntity;
import com.calbedor.advertlib.common.pv.AbsADPV;
import com.calbedor.advertlib.common.storage.AdvertSPHelper;
import com.calbedor.advertlib.common.util.L;

import java.util.HashMap;
import java.util.Map;

public class ADPVOnFocusPager extends AbsADPV {

    protected String TAG;
    protected boolean isEnable = true;
    protected volatile boolean isVisibleAxisY = true;
    protected int currPosition = 1;
    protected int nextPosition = 1;
    protected int totalFrame;
    protected int keepCurrPosition = -1, keepNextPosition = -1;  //上一次的 Pagers 的 position
    protected SparseArray<AdvertPVEntity> mADMap = new SparseArray<>();
    protected int mapSize;
    /**
     * One instance per class simple name: a newer instance replaces the older one, which stays
     * referenced until then.
     */
    private static Map<String, ADPVOnFocusPager> allChilds = new HashMap<>();

    /**
     * Package-private; outside code creates these through the public subclass constructor.
     */
    ADPVOnFocusPager(Class clazz, String TAG) {
        String key = clazz.getSimpleName();
        allChilds.remove(key);
        allChilds.put(key, this);
        this.TAG = TAG;
    }

    @Override
    public void initPVData(AdvertBaseEntity advert) {

    }

    /**
     * adapter.notifyDataSetChanged() 设置了内容加载完成后的回调之后
     * 再调用这个方法
     * @param clazz
     * @param position
     * @param isContentLoaded
     */
    public static void setAlreadyAtPosition(Class clazz, int position, boolean isContentLoaded) {
        String key = clazz.getSimpleName();
        ADPVOnFocusPager obj = allChilds.get(key);
        // Returns without effect when no instance is registered for the class or it has no ads
        // yet.
        if (obj == null || obj.mapSize == 0) {
            return;
        }
        AdvertPVEntity bean = obj.mADMap.get(position);
        if (bean != null) {
            bean.isContentLoaded = isContentLoaded;
        }
    }

    public static void beginAsyncExposure(Class clazz, int position) {
        String key = clazz.getSimpleName();
        ADPVOnFocusPager obj = allChilds.get(key);
        if (obj == null || obj.mapSize == 0 || !obj.isEnable) {
            return;
        }
        AdvertPVEntity bean = obj.mADMap.get(position);
        // Only a page that is currently exposed and whose content has loaded gets the extra start.
        // A new entity built from the same pvid and the current time is sent, so the stored entry
        // is left unchanged.
        if (bean != null
                && bean.isHaveContent
                && bean.isVisable
                && bean.isContentLoaded) { //已经显示
            bean = new AdvertPVEntity(bean.pvid, 0, System.currentTimeMillis(), 0L, "");
            ADPVProxy.beginADPV(obj.TAG, bean);
        }
    }


    public void put(int position, AdvertBaseEntity adObj) {
        AdvertBaseEntity advert = adObj;
        if (advert != null) {
            AdvertSPHelper.saveAD_SendURL(advert.rdPostUrl);
            AdvertPVEntity bean = new AdvertPVEntity(advert.pvid, advert.isHaveAd);
            // SparseArray.append is fastest for ascending keys. A position already present is
            // replaced.
            mADMap.append(position, bean);
            // The guards in pv, endCurrentPV and beginCurrentPV test this cached count, not mADMap
            // directly.
            mapSize = mADMap.size();
            currPosition = 1;
        }
    }

    public void setTotalFrame(int totalFrame) {
        this.totalFrame = totalFrame;
    }

    public void clearAD() {
        // Ends both exposed pages before the map is emptied, because endOnce needs the entries to
        // report the end.
        endOnce(keepCurrPosition);
        endOnce(keepNextPosition);
        keepCurrPosition = -1;
        keepNextPosition = -1;
        mADMap.clear();
    }

    /**
     * @param currPosition 当前滚动到的图
     * @param currOffset   滚动的像素偏移
     */
    @SuppressWarnings("all")
    public void pv(int currPosition, int currOffset) {
        this.currPosition = currPosition;
        // Example with totalFrame 5: position 3 gives next 4, and position 5 gives next 1.
        nextPosition = currPosition >= totalFrame ? 1 : currPosition + 1; // 滚动到最后一个 Pager 时，nextPosition 回到 1

        if (mapSize == 0) {
            return;
        }
        if (!isEnable) {
            return;
        }
        if (!isVisibleAxisY) {
            return;
        }
        // A positive offset means a swipe is in progress with two pages partly on screen.
        if (currOffset > 0) {
            //end
            if (keepCurrPosition != currPosition && keepCurrPosition != nextPosition && keepCurrPosition != -1) {
                L.d("ad_pv", "a,end:" + keepCurrPosition);
                endOnce(keepCurrPosition);
                keepCurrPosition = -1;
            }

            if (keepNextPosition != currPosition && keepNextPosition != nextPosition && keepNextPosition != -1) {
                L.d("ad_pv", "c,end:" + keepNextPosition);
                endOnce(keepNextPosition);
                keepNextPosition = -1;
            }

            //begin
            if (keepCurrPosition == -1) {
                if (keepNextPosition == -1) {
                    keepCurrPosition = currPosition;
                } else {
                    if (keepNextPosition == currPosition) {
                        keepCurrPosition = nextPosition;
                    } else if (keepNextPosition == nextPosition) {
                        keepCurrPosition = currPosition;
                    }
                }
                L.d("ad_pv", "b,start:" + keepCurrPosition);
                beginOnce(keepCurrPosition);
            }
            // Same refill for the second slot. It is the one taken when both slots were free, so a
            // fresh swipe starts both pages.
            if (keepNextPosition == -1) {
                if (keepCurrPosition == -1) {
                    keepNextPosition = nextPosition;
                } else {
                    if (keepCurrPosition == currPosition) {
                        keepNextPosition = nextPosition;
                    } else if (keepCurrPosition == nextPosition) {
                        keepNextPosition = currPosition;
                    }
                }
                L.d("ad_pv", "d,start:" + keepNextPosition);
                beginOnce(keepNextPosition);
            }
        } else {
            //end
            if (keepCurrPosition == currPosition) {
                if (keepNextPosition != -1) {
                    L.d("ad_pv", "e,end:" + keepNextPosition);
                    endOnce(keepNextPosition);
                    keepNextPosition = -1;
                }

            } else if (keepNextPosition == currPosition) {
                if (keepCurrPosition != -1) {
                    L.d("ad_pv", "f,end:" + keepCurrPosition);
                    endOnce(keepCurrPosition);
                    keepCurrPosition = -1;
                }
            } else {
                // Neither slot holds the page, for example after a jump with no swipe. Both are
                // ended, and only currPosition is started, in the first slot.
                endOnce(keepCurrPosition);
                endOnce(keepNextPosition);
                keepCurrPosition = -1;
                keepNextPosition = -1;
                if (keepCurrPosition == -1 && keepNextPosition == -1) {
                    keepCurrPosition = currPosition;
                    beginOnce(keepCurrPosition);
                    L.d("ad_pv", "g,begin:" + keepCurrPosition);
                }
            }
        }
    }

    protected void beginOnce(int position) {

        // Positions with no ad, including the -1 of an empty slot, are ignored.
        if (mADMap.indexOfKey(position) >= 0) {
            AdvertPVEntity bean = mADMap.get(position);
            // isVisable makes repeated starts no-ops until an end clears it.
            if (bean != null && !bean.isVisable) {
                bean.isVisable = true;
                long begin_time = System.currentTimeMillis();
                // The flag is true only when the page has content and setAlreadyAtPosition has
                // marked it loaded.
                ADPVProxy.beginADPV(bean.pvid, begin_time, bean.isHaveContent && bean.isContentLoaded, TAG);
            }
        }

    }

    protected void endOnce(int position) {
        if (mADMap.indexOfKey(position) >= 0) {
            AdvertPVEntity bean = mADMap.get(position);
            if (bean != null && bean.isVisable) {
                bean.isVisable = false;
                ADPVProxy.endADPV(bean.pvid, bean.isHaveContent && bean.isContentLoaded, TAG);
            }
        }
    }

    @Override
    public void endCurrentPV() {
        if (mapSize == 0) {
            return;
        }
        if (!isEnable) {
            return;
        }
        if (!isVisibleAxisY) {
            return;
        }
        // Acts only on currPosition, so a second page exposed mid-swipe is not ended here.
        endOnce(currPosition);
    }

    @Override
    public void beginCurrentPV() {
        if (mapSize == 0) {
            return;
        }
        if (!isEnable) {
            return;
        }
        if (!isVisibleAxisY) {
            return;
        }
        beginOnce(currPosition);
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    @Override
    public void forceBeginPV() {
        // Like forceEndPV, this skips the mapSize, isEnable and isVisibleAxisY guards.
        beginOnce(currPosition);
    }

    @Override
    public void forceEndPV() {
        endOnce(currPosition);
    }
}
