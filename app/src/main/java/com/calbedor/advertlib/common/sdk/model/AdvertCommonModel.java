/*
 * Base ad model that creates its own AdvertRequestManagerImpl with itself as the callback, and
 * forwards load, priority and cancel calls to it. On each result it first runs
 * AdvertRequestUtil.thirdReport, then passes the data to the subclass's two-argument
 * onReceiveData.
 */
package com.calbedor.advertlib.common.sdk.model;

import com.calbedor.advertlib.common.sdk.request.impl.AdvertRequestManagerImpl;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;
import com.calbedor.advertsdk.common.request.AdvertRequestUtil;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.error.AHError;

import java.util.HashMap;

/**
 * 关于广告的model，所有在使用中，都需要继承此 model
 * 
 */
public abstract class AdvertCommonModel extends AdvertBaseModel {
	protected AdvertRequestManagerImpl servant;

	public AdvertCommonModel() {
		servant = new AdvertRequestManagerImpl(this);
	}

	/**
	 * 设置广告请求的优先级
	 * 
	 * @param pr
	 */
	public void setAdvertPriority(AHBaseServant.AHPriority pr) {
		if (null != servant) {
			servant.setAdvertPriority(pr);
		}
	}

	/**
	 * 加载广告
	 * 
	 * @param p
	 */
	public void loadSDKAdvert(HashMap<String, String> p, Object tag) {
		if (null != servant) {
			servant.loadSDKAdvert(p, tag);
		}
	}
	@Override
	public void loadSDKAdvert(HashMap<String, String> p) {
		if (null != servant) {
			servant.loadSDKAdvert(p);
		}
	}

	@Override
	public void cancelSDKAdvert() {
		if (null != servant) {
			servant.cancelSDKAdvert();
			// Once cancelled, servant stays null, so later load and priority calls do nothing and
			// the model cannot be reused.
			servant = null;
		}
	}
	/**
	 * 处理广告的第三方上报后回调 onReceiveData(data, tag)
	 */
	@Override
	public void onReceiveData(AdvertResultBean data, EDataFrom from, Object tag) {
		AdvertRequestUtil.thirdReport(data);
		onReceiveData(data, tag);
	}
	public abstract void onReceiveData(AdvertResultBean data, Object tag);
	/**
	 * Failures are ignored here unless a subclass overrides this.
	 */
	@Override
	public void onFailure(AHError error, Object tag) {

	}
}
