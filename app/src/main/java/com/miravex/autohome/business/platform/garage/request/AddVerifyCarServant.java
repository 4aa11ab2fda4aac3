/*
 * Uploads a driving-licence image together with brand, series, spec and car-type ids to certify a
 * car. getServant stores the VerifyCarEntity and starts the request on PlatformHttpQueue's queue.
 * getPostParams builds the signed form fields, and getPostParts attaches the image file, named
 * from its path. parseData rebuilds the saved car from the reply. On success it also reads the
 * overall certification status and the car list, and passes both to OwnerUserFragment through its
 * static setCertCarStute.
 */
package com.miravex.autohome.business.platform.garage.request;

import com.calbedor.net.core.FilePart;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.IDataChecker;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.platform.common.constant.PlatformAPI;
import com.miravex.autohome.business.platform.common.dataService.BaseServent;
import com.miravex.autohome.business.platform.common.dataService.PlatformHttpQueue;
import com.miravex.autohome.business.platform.common.util.Ah2User;
import com.miravex.autohome.business.platform.common.util.DebugServantDataChecker;
import com.calbedor.mainlib.common.util.AHCommonSignUtil;
import com.miravex.autohome.business.platform.garage.bean.AddOrUpdateVerifyCarResult;
import com.miravex.autohome.business.platform.garage.bean.VerifyCarEntity;
import com.miravex.autohome.business.user.owner.ui.fragment.OwnerUserFragment;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加认证车辆服务接口
 * @ClassName: AddVerifyCarServant 
 */
public class AddVerifyCarServant extends BaseServent<AddOrUpdateVerifyCarResult> {
	
	/**
	 * Set by getServant and read by both getPostParams and getPostParts, so both need getServant
	 * to have run first with a non-null entity.
	 */
	private VerifyCarEntity mReqVerifyCarEntity;

	public void getServant(VerifyCarEntity mReqCarEntity,ResponseListener<AddOrUpdateVerifyCarResult> mListener){
		// Null input returns before any request, and the listener hears nothing.
		if (null == mReqCarEntity) {
			return;
		}
		mReqVerifyCarEntity = mReqCarEntity;
		String mUrl = "https://platform.api.example/api/certcar/car";
		// Unlike the other servants in this package, this one passes a specific request queue to
		// getData.
		getData(mUrl, mListener,PlatformHttpQueue.getQueue());
	}
	
	@Override
	public Map<String, String> getPostParams() {
		Map<String, String> mMap = new HashMap<String, String>();
		mMap.put("pm", "2");
		mMap.put("a", "1");
		mMap.put("v", AHClientConfig.getInstance().getAhClientVersion());
		mMap.put("auth", MyApplication.getInstance().getUser_2().getKey());
		mMap.put("userid", Ah2User.getUserId() + "");
		mMap.put("deviceid", PhoneHelper.getIMEI());
		mMap.put("_timestamp", String.valueOf(System.currentTimeMillis()));
		mMap.put("brandid", mReqVerifyCarEntity.getBrandid() + "");
		mMap.put("seriesid", mReqVerifyCarEntity.getSeriesid() + "");
		mMap.put("specid", mReqVerifyCarEntity.getSpecid() + "");
		// The entity's autoprop value is sent as cartype, and parseData maps cartype back into
		// autoprop.
		mMap.put("cartype", mReqVerifyCarEntity.getAutoprop() + "");
		// The file name is everything after the last '/' of licenseurl: "/sdcard/pics/lic.jpg"
		// gives "/lic.jpg" and then "lic.jpg". licenseurl must be non-null and contain a '/',
		// because lastIndexOf returns -1 otherwise and substring(-1, ...) throws.
		String picName = mReqVerifyCarEntity.getLicenseurl().substring(mReqVerifyCarEntity.getLicenseurl().lastIndexOf("/"),
				mReqVerifyCarEntity.getLicenseurl().length()).replace("/", "");
		// Sent as a form field so that it is covered by the signature, and it equals the name
		// given to the file part.
		mMap.put("filename", picName);
		String signature = AHCommonSignUtil.getInstance().getPostSignature(mMap, PlatformAPI.getPlatformAPIKey());
		mMap.put("_sign", signature);
		return mMap;
	}
	
	@Override
	public Map<String, FilePart> getPostParts() {
		String picName = mReqVerifyCarEntity.getLicenseurl().substring(mReqVerifyCarEntity.getLicenseurl().lastIndexOf("/"),
				mReqVerifyCarEntity.getLicenseurl().length()).replace("/", "");
		// The licenseurl value serves as the path of the uploaded file, declared as image/jpeg and
		// stored under the key drivinglicense.
		FilePart mFilePart = new FilePart(picName,mReqVerifyCarEntity.getLicenseurl(), "image/jpeg");
		Map<String, FilePart> mMap = new HashMap<String, FilePart>();
		mMap.put("drivinglicense", mFilePart);
		return mMap;
	}

	@Override
	public int getMethod() {
		// This is the same method code as the other car servants in this package.
		return 1;
	}

	@Override
	public AddOrUpdateVerifyCarResult parseData(String data){
		LogUtil.d("AddVerifyCarServant", "添加认证车辆信息返回结果   :  " + data);
		AddOrUpdateVerifyCarResult mAddVerifyCarResult = new AddOrUpdateVerifyCarResult();
		try {
			// Any JSONException is printed and swallowed, and fields set before the failure stay
			// in the returned result. A reply that breaks after the car is read therefore keeps
			// the car but skips setCertCarStute.
			JSONObject mJSONObject = new JSONObject(data);
			int returncode = mJSONObject.getInt("returncode");
			String message = mJSONObject.getString("message");
			
			mAddVerifyCarResult.returncode = returncode;
			mAddVerifyCarResult.message = message;
			if (returncode == 0) {
				mJSONObject = mJSONObject.getJSONObject("result");
				int autoid = mJSONObject.getInt("autoid");
				int brandid = mJSONObject.getInt("brandid");
				String brandlogo = mJSONObject.getString("brandlogo");
				String brandname = mJSONObject.getString("brandname");
				// The reply's cartype fills autoprop and its brandlogo fills logourl, mirroring
				// the names used in the request.
				int cartype = mJSONObject.getInt("cartype");
				String licenseurl = mJSONObject.getString("licenseurl");
				int seriesid = mJSONObject.getInt("seriesid");
				String seriesname = mJSONObject.getString("seriesname");
				int specid = mJSONObject.getInt("specid");
				String specname = mJSONObject.getString("specname");
				VerifyCarEntity mVerifyCarEntity = new VerifyCarEntity();
				mVerifyCarEntity.setAutoid(autoid);
				mVerifyCarEntity.setBrandid(brandid);
				mVerifyCarEntity.setLogourl(brandlogo);
				mVerifyCarEntity.setBrandname(brandname);
				mVerifyCarEntity.setAutoprop(cartype);
				mVerifyCarEntity.setLicenseurl(licenseurl);
				mVerifyCarEntity.setSeriesid(seriesid);
				mVerifyCarEntity.setSeriesname(seriesname);
				mVerifyCarEntity.setSpecid(specid);
				mVerifyCarEntity.setSpecname(specname);
				mAddVerifyCarResult.setmVerifyCarEntity(mVerifyCarEntity);
				
				// status and serieslist are read from the same result object as the car just read.
				int status = mJSONObject.getInt("status");
				JSONArray mJSONArray = mJSONObject.getJSONArray("serieslist");
				int len = mJSONArray.length();
				List<VerifyCarEntity> mLists = new ArrayList<VerifyCarEntity>(); 
				// List entries carry autoprop rather than cartype and have no autoid or logo, so
				// those stay at the entity's defaults.
				for (int i = 0; i < len; i++) {
					JSONObject mJSONObject2 = mJSONArray.getJSONObject(i);
					int mBrandid = mJSONObject2.getInt("brandid");
					String mbrandname = mJSONObject2.getString("brandname");  
					int mSeriseid = mJSONObject2.getInt("seriesid");
					String mSeriesname = mJSONObject2.getString("seriesname"); 
					int mspecid = mJSONObject2.getInt("specid"); 
					String mspecname = mJSONObject2.getString("specname");
					int mautoprop = mJSONObject2.getInt("autoprop");
					String mlicenseurl = mJSONObject2.getString("licenseurl");
					VerifyCarEntity mCarInfo = new VerifyCarEntity();
					mCarInfo.setBrandid(mBrandid);
					mCarInfo.setBrandname(mbrandname);
					mCarInfo.setSeriesid(mSeriseid);
					mCarInfo.setSeriesname(mSeriesname);
					mCarInfo.setSpecid(mspecid);
					mCarInfo.setSpecname(mspecname);
					mCarInfo.setAutoprop(mautoprop);
					mCarInfo.setLicenseurl(mlicenseurl);
					mLists.add(mCarInfo);
				}
				//更新认证信息状态
				OwnerUserFragment.setCertCarStute(status, mLists);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mAddVerifyCarResult;
	}

	@Override
	public IDataChecker getDataChecker() {
		return new DebugServantDataChecker();
	}
}
