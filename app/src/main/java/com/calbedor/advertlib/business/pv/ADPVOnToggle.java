/*
 * Starts and ends page-view reports as an advert's visibility toggles, keeping at most one begun
 * report open through the isBeginPv flag. initPVData must run first, because pv and the begin/end
 * helpers do nothing while pvid is null. Each begin or end sends a type-1 entity, plus a type-0
 * entity when the advert has content, both stamped with the current time.
 */
package com.calbedor.advertlib.business.pv;

import com.calbedor.advertlib.common.bean.AdvertBaseEntity;
import com.calbedor.advertlib.common.bean.AdvertPVEntity;
import com.calbedor.advertlib.common.pv.AbsADPV;
import com.calbedor.advertlib.common.storage.AdvertSPHelper;

/**
 * 按可见状态切换开始/结束PV，同一时间只会有一次PV处于开始状态
 */
public class ADPVOnToggle extends AbsADPV {

	private String TAG;

	/**
	 * True between a begin and its matching end; it blocks a second begin and an end with no
	 * begin.
	 */
	private volatile boolean isBeginPv;
	/**
	 * 是否显示
	 */
	private volatile boolean isVisible;
	/**
	 * 是否有内容
	 */
	private boolean isHaveContent;

	private String pvid;

	public ADPVOnToggle(String tag) {
		TAG = tag;
	}

	@Override
	public void initPVData(AdvertBaseEntity advert) {

		AdvertSPHelper.saveAD_SendURL(advert.rdPostUrl);
		pvid = advert.pvid;
		isHaveContent = advert.isHaveAd;
	}

	/**
	 * 是否可见
	 * 
	 * @param isVisible
	 *            true可见,false不可见
	 */
	public void pv(boolean isVisible) {
		// Repeating the current state is ignored, so calling pv(true) twice sends only one begin.
		if (pvid == null || this.isVisible == isVisible) {
			return;
		}

		this.isVisible = isVisible;

		if (isVisible) {
			// auto start
			beginOnce();
		} else {
			endOnce();
		}
	}

	/**
	 * 未开始时开始一次PV
	 */
	private void beginOnce() {
		if (!isBeginPv && pvid != null) {
			isBeginPv = true;
			long time = System.currentTimeMillis();
			if (isHaveContent) {
				// Begin entities carry the time in the third constructor argument and 0 in the
				// fourth; endOnce swaps these.
				ADPVProxy.beginADPV(TAG, new AdvertPVEntity(pvid, 1, time, 0, ""), new AdvertPVEntity(pvid, 0, time, 0, ""));
			} else {
				ADPVProxy.beginADPV(TAG, new AdvertPVEntity(pvid, 1, time, 0, ""));
			}
		}
	}

	/**
	 * 已开始时结束本次PV
	 */
	private void endOnce() {
		if (isBeginPv && pvid != null) {
			isBeginPv = false;
			long time = System.currentTimeMillis();
			if (isHaveContent) {
				ADPVProxy.endADPV(TAG, new AdvertPVEntity(pvid, 1, 0, time, ""), new AdvertPVEntity(pvid, 0, 0, time, ""));
			} else {
				ADPVProxy.endADPV(TAG, new AdvertPVEntity(pvid, 1, 0, time, ""));
			}
		}
	}

	/**
	 * 可见时才开始
	 */
	@Override
	public void beginCurrentPV() {
		// Resumes only while the last pv call reported visible; forceBeginPV skips this check.
		if (isVisible) {
			beginOnce();
		}
	}

	@Override
	public void endCurrentPV() {
		if (isVisible) {
			endOnce();
		}
	}

	/**
	 * 强制开始
	 */
	@Override
	public void forceBeginPV() {
		beginOnce();
	}

	/**
	 * 强制结束
	 */
	@Override
	public void forceEndPV() {
		endOnce();
	}

	/**
	 * 设置是否有内容
	 * @param isHaveContent
	 */
	public void setHaveContent(boolean isHaveContent) {
		// Affects only begins and ends sent after this call.
		this.isHaveContent = isHaveContent;
	}
}
