/*
 * Groups static entry points for the review flow: each builds one request object, runs it and
 * returns the parsed result, or passes ApiException up to the caller. publishKoubei is the only
 * method that chains requests. It turns local picture paths into upload results, then hands those
 * results to KoubeiPublishRequest.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.car.bean.KoubeiPublishEntity;
import com.miravex.autohome.business.car.bean.KoubeiPublishResultEntity;
import com.miravex.autohome.business.car.bean.KoubeiSpecDealerEntity;
import com.miravex.autohome.business.car.bean.KoubeiUploadImageEntity;
import com.miravex.autohome.business.car.bean.KoubeiUserIsSendResultEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 发表口碑
 *
 */
public class KoubeiPublishManager {

	/**
	 * 获取车型下的经销商列表
	 */
	public static List<KoubeiSpecDealerEntity> getDealers(Context context,String cid,String sid)
			throws ApiException {
		KoubeiDealersRequest request = new KoubeiDealersRequest(cid,sid,context);
		return request.getData(false,false);
	}
	
	public static List<ChooseEntity> getBuyCarPurposer(Context context)
			throws ApiException{
		KoubeiBuyCarPurposeRequest request = new KoubeiBuyCarPurposeRequest(context);
		return request.getData(false,false);
	}
	/**
	 * 发表口碑，会将图片都上传完成后，再发表口碑。
	 */
	public static KoubeiPublishResultEntity publishKoubei(Context context,KoubeiPublishEntity publishEntity,List<String> mPicList) throws ApiException{
		List<KoubeiUploadImageEntity> images = new ArrayList<KoubeiUploadImageEntity>();
		// Uploads run one at a time in mPicList order, so images keeps that order for the publish
		// request. An empty list goes straight to publishing with no photos.
		for(String o:mPicList){
			KoubeiUploadImageRequest  upload = new KoubeiUploadImageRequest (context,o);
			try {
				LogUtil.i("KoubeiPublishManager", "start upload :"+o);
				KoubeiUploadImageEntity e = upload.postData();//上传图片
				LogUtil.i("KoubeiPublishManager", "end upload :"+o);
				if(e.getReturnCode() !=0){
					throw new ApiException(-20000,"图片上传失败!",null);
				}
				images.add(e);
			} catch (Exception e) {
				e.printStackTrace();
				throw new ApiException(-20000,"图片上传失败!",null);
			}
		}
		KoubeiPublishRequest koubeiPublishRequest = new KoubeiPublishRequest(context, publishEntity, images);
		KoubeiPublishResultEntity result = koubeiPublishRequest.postData();
		return result;
	}
	
	public static KoubeiUserIsSendResultEntity canPublishKoubei(Context context,int specId) throws ApiException{
		KoubeiCanPublishRequest request = new KoubeiCanPublishRequest(context, specId);
		return request.getData(false, false);
	}
}
