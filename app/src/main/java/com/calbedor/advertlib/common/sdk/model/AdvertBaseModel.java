package com.calbedor.advertlib.common.sdk.model;

import com.calbedor.advertlib.common.sdk.request.AdvertRequestManager;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;
import com.calbedor.net.core.ResponseListener;

/**
 * 广告Model 基类
 */
public abstract class AdvertBaseModel extends ResponseListener<AdvertResultBean> implements AdvertRequestManager {
	
}
