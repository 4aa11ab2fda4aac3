/*
 * Builds and sends the car sync POST. sync packs the local cars into a JSON array held in
 * paramJson, then calls getData on the platform queue. getPostParams reads paramJson for the cars
 * field and signs the whole form. Responses go through DebugServantDataChecker. parseData then
 * turns the result list into MyCarEntity objects and, on success, stores the raw response as the
 * cached my-car list.
 */
package com.miravex.autohome.business.platform.common.util;

import com.calbedor.mainlib.common.util.AHCommonSignUtil;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.IDataChecker;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.platform.common.constant.PlatformAPI;
import com.miravex.autohome.business.platform.common.dataService.BaseServent;
import com.miravex.autohome.business.platform.common.dataService.PlatformHttpQueue;
import com.miravex.autohome.business.platform.garage.bean.MyCarEntity;
import com.miravex.autohome.business.platform.violation.bean.VioCarEntity;
import com.miravex.autohome.common.cache.HttpCacheDb;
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
 * 车辆同步
 * 
 */
class VioCarSyncServant extends BaseServent<List<MyCarEntity>> {

	/**
	 * Holds the array text from the latest sync call; it is empty when there were no cars or
	 * packing failed.
	 */
	private String paramJson = "";

	public void sync(List<VioCarEntity> list,
			ResponseListener<List<MyCarEntity>> responseListener) {
		paramJson = packJsonParam(list);
		// POST
		setMethod(1);
		// Retry is turned off, so a failed sync is not resent by this request.
		setRetryPolicyEnable(false);
		String url = "http://platform.app.carsite.example/api/violateQuery/syncCar";
		this.getData(url, responseListener, PlatformHttpQueue.getQueue());
	}

	/**
	 * 组装json参数
	 */
	private String packJsonParam(List<VioCarEntity> list) {
		// Null or empty input gives an empty string, so the cars field is empty rather than "[]".
		if (list == null || list.isEmpty()) {
			return "";
		}
		JSONArray jarray = new JSONArray();
		JSONObject jobj;
		try {
			for (VioCarEntity car : list) {
				jobj = new JSONObject();
				jobj.put("carid", car.getCarid());
				// Each car becomes one object; its name is sent as memo and its create time stamp
				// as carstimestamp.
				jobj.put("carstimestamp", car.getCreateTimeStamp());
				jobj.put("brandtype", car.getCarType());
				jobj.put("carnumber", car.getCarNum());
				jobj.put("brandid", car.getBrandId());
				jobj.put("seriesid", car.getSeriesId());
				jobj.put("specid", car.getSpecId());
				jobj.put("querycityids", car.getCityIds());
				jobj.put("enginenum", car.getEnginenumber());
				jobj.put("framenum", car.getFramenumber());
				jobj.put("registernum", car.getRegisternumber());
				jobj.put("username", car.getUsername());
				jobj.put("userpwd", car.getUserpwd());
				jobj.put("memo", car.getCarName());
				jarray.put(jobj);
			}
			return jarray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public Map<String, String> getPostParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("v",
				AHClientConfig.getInstance().getAhClientVersion());
		params.put("pm", "2");
		params.put("a", "2");
		String auth = MyApplication.getInstance().getUser_2().getKey();
		// A null key becomes an empty string so the map never holds a null auth value.
		auth = auth == null ? "" : auth;
		params.put("auth", auth);
		params.put("udid", PhoneHelper.getUniqueId(MyApplication.getContext()));
		params.put("deviceid", PhoneHelper.getIMEI());
		params.put("userid", String.valueOf(Ah2User.getUserId()));
		params.put("cars", paramJson);
		params.put("_timestamp", String.valueOf(System.currentTimeMillis()));
		params.put("net", PhoneHelper.getNetType(MyApplication.getContext()));
		// The signature covers every entry added so far, including the fresh millisecond
		// timestamp; _sign is put in afterwards, so it is not part of its own input.
		String signature = AHCommonSignUtil.getInstance().getPostSignature(params, PlatformAPI.getPlatformAPIKey());
		params.put("_sign", signature);
		return params;
	}

	@Override
	public List<MyCarEntity> parseData(String data) throws Exception {
		List<MyCarEntity> result = new ArrayList<MyCarEntity>();
		JSONObject jroot = new JSONObject(data);
		// returncode, message and result are all read before the code is checked, so a response
		// missing any of them throws, even an error response.
		int jcode = jroot.getInt("returncode");
		String jmsg = jroot.getString("message");
		JSONObject jresult = jroot.getJSONObject("result");
		if(jcode == 0){
			JSONArray jlist = jresult.getJSONArray("list");
			// Every listed field is required; one missing or mistyped key throws and fails the
			// whole parse.
			for(int i=0; i<jlist.length(); i++){
				JSONObject jcar = jlist.getJSONObject(i);
				MyCarEntity car = new MyCarEntity();
				car.setAutoid(jcar.getInt("autoid"));
				car.setAutoprop(jcar.getInt("autoprop"));
				car.setBrandid(jcar.getInt("brandid"));
				car.setBrandlogo(jcar.getString("brandlogo"));
				car.setBrandname(jcar.getString("brandname"));
				car.setCarid(jcar.getInt("carid"));
				car.setCarnumber(jcar.getString("carnumber"));
				car.setEnginenum(jcar.getString("enginenum"));
				car.setFramenum(jcar.getString("framenum"));
				car.setIscomplete(jcar.getInt("iscomplete"));
				car.setLicenseurl(jcar.getString("licenseurl"));
				car.setPwd(jcar.getString("pwd"));
				car.setQuerycityids(jcar.getString("querycityids"));
				car.setRegistnum(jcar.getString("registnum"));
				car.setSeriesid(jcar.getInt("seriesid"));
				car.setSeriesname(jcar.getString("seriesname"));
				car.setSpecid(jcar.getInt("specid"));
				car.setSpecname(jcar.getString("specname"));
				car.setStatus(jcar.getInt("status"));
				car.setUsername(jcar.getString("username"));
				car.setCreatetime(jcar.getString("ctime"));
				result.add(car);
			}
			// Replaces the cache entry under OwnerMyCarListServant with this raw response.
			HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();
			httpCacheDb.delete("OwnerMyCarListServant");
			httpCacheDb.add("OwnerMyCarListServant", data, "");
		}else{
			// A nonzero code is only logged, and the caller gets an empty list.
			LogUtil.e("vio car sync, return code:" + jcode +",return msg:" +jmsg);
		}
		return result;
	}

	@Override
	public IDataChecker getDataChecker() {
		return new DebugServantDataChecker();
	}
}
