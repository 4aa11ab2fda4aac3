/*
 * Sends a finished review to the server as a signed form post and reads back the new review id.
 * makeParams uses getPostJson to flatten the entity and the already uploaded images into key/value
 * pairs, signs those pairs, then appends the signature and timestamp. parseData maps the reply's
 * returncode onto a success flag. The image list must come from finished uploads, because only
 * their url, width and height are copied into the request.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.car.bean.KoubeiPublishEntity;
import com.miravex.autohome.business.car.bean.KoubeiPublishResultEntity;
import com.miravex.autohome.business.car.bean.KoubeiUploadImageEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.NetConstant;
import com.miravex.autohome.common.dataservice.CommRequestManager;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SysUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表口碑
 */
public class KoubeiPublishRequest extends
		AHDispenseRequest<KoubeiPublishResultEntity> {
	private Context mContext;
	private List<KoubeiUploadImageEntity> images;
	private KoubeiPublishEntity koubeiPublishEntity;
	public KoubeiPublishRequest(Context context,
			KoubeiPublishEntity koubeiPublishEntity, List<KoubeiUploadImageEntity> images) {
		// No listener is given here; KoubeiPublishManager calls postData directly and uses its
		// return value.
		super(context, null);
		mContext = context;
		this.images = images;
		this.koubeiPublishEntity = koubeiPublishEntity;
	}
	@Override
	public RequestParams makeParams() throws ApiException {
		try {
			String APPKEY = DataCache.getAppKey();
			Map<String,String> map = getPostJson(koubeiPublishEntity,images);
			List<NameValuePair> params = new LinkedList< NameValuePair>();
			for(Map.Entry<String, String> entry : map.entrySet()){
				String value = entry.getValue();
				// Null getter results become empty strings. Every key in the map is therefore sent
				// with a non-null value, and the signed pairs match the pairs that are sent.
				if(value==null){
					value = "";
				}
				params.add(new BasicNameValuePair(entry.getKey(), value));
			}
			// The signature covers the form fields only, because _sign and _timestamp are appended
			// afterwards; a field added after this line would go out unsigned. The timestamp used
			// for signing and the one sent are fetched by separate calls with different arguments.
			String sign = this.getInterfaceSign(params, APPKEY, Long.parseLong(CommRequestManager.getInstance().getTimeStamp("app.android")));
			LogUtil.i(KoubeiPublishRequest.class.getSimpleName(), "sign:" + sign);
			params.add(new BasicNameValuePair("_sign", sign));
			params.add(new BasicNameValuePair("_timestamp",  CommRequestManager.getInstance().getTimeStamp("app")));
			RequestParams rp = new RequestParams();
			rp.setEncodeing("utf-8");
			rp.setParams(params);
			rp.setUrl("https://api.carreviews.example/api/Evaluation/add?_appid=app.android");
			return rp;
		} catch (Exception e) {
			e.printStackTrace();
			throw new ApiException(-20002,
					"解析Json异常", e);
		}
		
	}

	@Override
	public String getCachekey() {
		return "KoubeiPublishRequest";
	}

	@Override
	public KoubeiPublishResultEntity parseData(String jsonTxt)
			throws ApiException {
		KoubeiPublishResultEntity entity = new KoubeiPublishResultEntity();
		try {
			JSONObject root = new JSONObject(jsonTxt);
			entity.setMsg(root.getString("message"));
			// message is read first and is required even on success. koubeiid is read only when
			// returncode is 0, so a failed reply leaves it unset.
			if(root.getInt("returncode")==0){
				entity.setSucceed(true);
				entity.setKoubeiid(root.getJSONObject("result").getInt("koubeiid"));
			}else{
				entity.setSucceed(false);
			}
			return entity;
		} catch (JSONException e) {
			throw new ApiException(-20002,
					"解析Json异常", e);
		}
	}
	

	
	/**
	 * 获取发表口碑的post参数
	 * @param e 口碑内容
	 * @param images 已上传的图片
	 * @throws Exception
	 */
	
	private Map<String,String> getPostJson(KoubeiPublishEntity e,List<KoubeiUploadImageEntity> images) throws Exception{
		String ip =SysUtil.getIP();
		String auth = MyApplication.getInstance().getUser_2().getKey();
		LogUtil.i("KoubeiPublishRequest", "ip:"+ip);
		Map<String,String> map = new HashMap<String, String>();
		map.put("_appid", "app.android");
		map.put("auth",auth);
		map.put("IP",ip);
		
		// Numbers are turned into strings by concatenation, so a zero value is sent as "0" rather
		// than left out.
		map.put("specid",e.getSpecid()+"");
		map.put("autohomeua", NetConstant.USER_AGENT);
		map.put("price", e.getLuochePrice()+"");
		// -1 marks an unset value. drivekilometer, oil and electricity are left out of the request
		// in that case, while the other score and text fields are put unconditionally.
		if(e.getXingShiGongLi()!=-1){
			map.put("drivekilometer", e.getXingShiGongLi()+"");
		}
		// The pattern holds only year and month, so the parsed day defaults to 1 and the sent
		// string always ends in -01. Text in any other form throws ParseException, which
		// makeParams turns into ApiException.
		String buyTime = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("yyyy年MM月").parse(e.getBuyTime()));
		LogUtil.i("KoubeiPublishRequest", "buyTime:"+buyTime);
		map.put("boughtdate", buyTime);
		
		map.put("boughtprovince", e.getProvinceId()+"");
		map.put("boughtcity", e.getCityId()+"");
		map.put("dealer", e.getDealerid()+"");
		
		map.put("satisfaction",e.getManYiValue()+"");
		map.put("purpose", e.getPurposeIds());
		LogUtil.i("KoubeiPublishRequest", "purPoseIds:"+e.getPurposeIds());
		if(e.getOilUse()!=-1.0F){
			map.put("oil",e.getOilUse()+"");
		}
		if(e.getElectricityUse()!=-1.0F){
			map.put("electricity",e.getElectricityUse()+"");
		}
		
		map.put("feeling", e.getFeelContent());
		
		map.put("best", e.getFeelGood());
		map.put("worst", e.getFeelNotGood());
		map.put("reason",e.getChooseReason());
		map.put("spacescore", e.getSpaceValue()+"");
		map.put("powerscore", e.getDongLiValue()+"");
		map.put("maneuverabilityscore", e.getCaoKongValue()+"");
		map.put("oilscore",e.getOilUseValue()+"");
		
		map.put("comfortablenessscore", e.getShuShiValue()+"");
		map.put("apperancescore",e.getWaiGuanValue()+"");
		map.put("internalscore",e.getNeiShiValue()+"");
		map.put("costefficientscore", e.getXinJiaBiValue()+"");
		
		
		map.put("spacefeeling", e.getSpaceContent());
		map.put("powerfeeling",e.getDongLiContent());
		map.put("maneuverabilityfeeling",e.getCaoKongContent());
		map.put("oilfeeling", e.getOilUseContent());
		
		map.put("comfortablenessfeeling", e.getShuShiContent());
		map.put("apperancefeeling",e.getWaiGuanContent());
		map.put("internalfeeling", e.getNeiShiContent());
		map.put("costefficientfeeling", e.getXinJiaBiContent());
		
		// Each image becomes an object with Key, width and height, and no images gives the array
		// "[]". A failure here is only printed, so the request can still go out without a
		// koubeiphotos field.
		try {
			JSONArray ja = new JSONArray();
			for(KoubeiUploadImageEntity image : images){
				JSONObject job = new JSONObject();
				// Adding the object before filling it works because the array holds the reference,
				// so the later puts still appear in toString.
				ja.put(job);
				job.put("Key", image.getImageUrl());
				job.put("width", image.getWidth());
				job.put("height", image.getHeight());
			}
			map.put("koubeiphotos", ja.toString());
		} catch (Exception ee) {
			ee.printStackTrace();
		}
		return map;
		
	}
	
	

}
