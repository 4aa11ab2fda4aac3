/*
 * Tracks page views for a single-image advert. initPVData builds one AdvertPVEntity from the
 * advert, and the begin/end methods set its type and flags before handing it to ADPVProxy under
 * this instance's tag. Instances built with a class are registered in a static map keyed by that
 * class's simple name, so static calls from that class can mark the content loaded or trigger
 * exposure without holding the instance. Exposure is sent only once the content-loaded flag is
 * set, and begin/end add a type-0 entity only when the advert has content that has loaded.
 */
package com.calbedor.advertlib.business.pv;

import com.calbedor.advertlib.common.bean.AdvertBaseEntity;
import com.calbedor.advertlib.common.bean.AdvertPVEntity;
import com.calbedor.advertlib.common.pv.AbsADPV;
import com.calbedor.advertlib.common.storage.AdvertSPHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 单张图片广告的PV </br> 1.多点pv, </br>
 * 2.pv上报时需要携带广告内容是否加载好的标志
 */
public class ADPVOnSingleImage extends AbsADPV {

	private String TAG;
	/**
	 * Null until an initPVData overload receives a non-null advert; every method that uses it does
	 * nothing while it is null.
	 */
	private AdvertPVEntity pvEntity;

	/**
	 * 所有的实例的集合
	 */
	private static Map<String, ADPVOnSingleImage> allChilds = new HashMap<String, ADPVOnSingleImage>();

	public ADPVOnSingleImage(String tag) {
		TAG = tag;
	}

	/**
	 * 
	 * @param clazz所在调用类的类对象
	 * @param tag所在调用类的标志
	 */
	public ADPVOnSingleImage(Class clazz, String tag) {
		String name = clazz.getSimpleName();
		// Keyed by simple name, so a later instance created for the same class replaces the
		// earlier one, and classes that share a simple name share one slot.
		allChilds.remove(name);
		allChilds.put(name, this);
		TAG = tag;
	}

	/**
	 * 在列表中设置广告位的位置是否已经显示
	 * 
	 * @param clazz调用该方法的实例对象类
	 * @param already已显示-true
	 *            ,not-false;
	 */
	public static void setAlreadyAtPosition(Class clazz, boolean already) {
		// Does nothing if no instance is registered for this class or that instance has not been
		// initialised yet.
		ADPVOnSingleImage thisChild = allChilds.get((clazz).getSimpleName());
		if (thisChild != null && thisChild.pvEntity != null) {
			thisChild.pvEntity.isContentLoaded = already;
		}
	}

	/**
	 * 异步曝光该类对应的ADPVOnSingleImage实例
	 * 
	 * @param clazz调用该方法的实例对象类
	 */
	public static void beginAsyncExposure(Class clazz) {
		ADPVOnSingleImage thisChild = allChilds.get(clazz.getSimpleName());
		if (thisChild != null && thisChild.pvEntity != null) {
			// All three flags must hold: the advert has content, beginVisiblePV has already run,
			// and the image is marked loaded, for example by setAlreadyAtPosition(clazz, true).
			if (thisChild.pvEntity.isHaveContent && thisChild.pvEntity.isVisable && thisChild.pvEntity.isContentLoaded) {
				thisChild.beginExposurePV();
			}
		}
	}

	@Override
	public void initPVData(AdvertBaseEntity advert) {
		if (advert != null) {
			// Saves the advert's report URL before building the entity; a null advert leaves any
			// earlier entity in place.
			AdvertSPHelper.saveAD_SendURL(advert.rdPostUrl);
			pvEntity = new AdvertPVEntity(advert.pvid, advert.isHaveAd);
		}
	}

	/**
	 * 初始化广告PV信息,带图片类型
	 * 
	 * @param advert广告数据
	 * @param imageType广告图片类型
	 */
	public void initPVData(AdvertBaseEntity advert, String imageType) {
		if (advert != null) {
			AdvertSPHelper.saveAD_SendURL(advert.rdPostUrl);
			pvEntity = new AdvertPVEntity(advert.pvid, advert.isHaveAd);
			pvEntity.imgType = imageType;
		}
	}

	/**
	 * 广告可见
	 */
	public void beginVisiblePV() {
		if (pvEntity != null) {
			pvEntity.isVisable = true;
			// Type 1 marks the visible report; beginExposurePV sends the same entity with type 0.
			pvEntity.type = 1;
			ADPVProxy.beginADPV(TAG, pvEntity);
		}
	}

	/**
	 * 广告曝光(单张图片需要在加载出图才曝光)
	 */
	public void beginExposurePV() {
		if (pvEntity != null) {
			pvEntity.isContentLoaded = true;
			pvEntity.type = 0;
			ADPVProxy.beginADPV(TAG, pvEntity);
		}
	}

	/**
	 * 根据不同情况，发送广告PV
	 */
	@Override
	public void beginCurrentPV() {
		if (pvEntity != null) {
			pvEntity.type = 1;

			// When loaded content exists, a clone set to type 0 is sent along with the type-1
			// entity, so one call reports both; otherwise only type 1 goes out.
			if (pvEntity.isHaveContent && pvEntity.isContentLoaded) {
				AdvertPVEntity pvEntity2 = pvEntity.clone();
				pvEntity2.type = 0;
				ADPVProxy.beginADPV(TAG, pvEntity, pvEntity2);
			} else

			{
				ADPVProxy.beginADPV(TAG, pvEntity);
			}
		}
	}

	/**
	 * 结束广告显示
	 */
	@Override
	public void endCurrentPV() {
		if (pvEntity != null) {
			// Mirrors beginCurrentPV, ending the same one or two reports under the same condition.
			pvEntity.type = 1;

			if (pvEntity.isHaveContent && pvEntity.isContentLoaded) {
				AdvertPVEntity pvEntity2 = pvEntity.clone();
				pvEntity2.type = 0;
				ADPVProxy.endADPV(TAG, pvEntity, pvEntity2);
			} else {
				ADPVProxy.endADPV(TAG, pvEntity);
			}
		}
	}

	/**
	 * 无效
	 */
	@Override
	public void forceBeginPV() {

	}

	/**
	 * 无效
	 */
	@Override
	public void forceEndPV() {

	}

}
