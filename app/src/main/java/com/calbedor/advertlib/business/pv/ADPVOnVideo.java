/*
 * Reports the start of playback for each video advert: beginOnce rebuilds a list of one or two
 * AdvertPVEntity objects for the given advert and passes it to ADPVProxy. The overridden lifecycle
 * methods are empty, so beginOnce is the only method here that sends anything, and
 * setEnable(false) silences it. The list given to initPVData is kept in mADList but not read in
 * this class.
 */
package com.calbedor.advertlib.business.pv;

import com.calbedor.advertlib.business.request.bean.VideoAdvertEntity;
import com.calbedor.advertlib.common.bean.AdvertBaseEntity;
import com.calbedor.advertlib.common.bean.AdvertPVEntity;
import com.calbedor.advertlib.common.pv.AbsADPV;
import com.calbedor.advertlib.common.storage.AdvertSPHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频广告开始播放时的PV
 * 
 */
public class ADPVOnVideo extends AbsADPV {

	private List<AdvertPVEntity> adverts = new ArrayList<AdvertPVEntity>();
	private String TAG = "ADPVOnVideo";
	public List<VideoAdvertEntity> mADList;

	/**
	 * 是否参与PV，默认参与
	 */
	private boolean isEnable = true;

	@Override
	public void beginCurrentPV() {

	}

	@Override
	public void endCurrentPV() {

	}

	@Override
	public void forceBeginPV() {

	}

	@Override
	public void forceEndPV() {

	}

	@Override
	public void initPVData(AdvertBaseEntity advert) {
		// use initPVData(List<VideoAdvertEntity> list) instead
	}

	/**
	 * 
	 * 初始化视频广告列表
	 * 
	 * @param list
	 */
	public void initPVData(List<VideoAdvertEntity> list) {
		mADList = list;
	}

	/**
	 * 广告开始播放
	 */
	public void beginOnce(VideoAdvertEntity ad) {
		// A null advert or a disabled instance sends nothing and leaves the previous list as it
		// was.
		if (ad == null || !isEnable) {
			return;
		}
		// Cleared on each call so the list holds only this advert's entities: always a type-1
		// entity, plus a type-0 one when the advert has content.
		adverts.clear();
		AdvertSPHelper.saveAD_SendURL(ad.rdPostUrl);
		adverts.add(new AdvertPVEntity(ad.pvid, 1));
		if (ad.isHaveAd) {
			adverts.add(new AdvertPVEntity(ad.pvid, 0));
		}
		if (!adverts.isEmpty()) {
			ADPVProxy.beginADPV(TAG, adverts);
		}
	}

	/**
	 * true-可以参与PV false-不允许参与PV
	 * 
	 * @param isEnable
	 */
	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

}
