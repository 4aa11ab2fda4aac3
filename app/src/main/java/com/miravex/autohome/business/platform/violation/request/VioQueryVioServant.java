/*
 * Sends a signed POST that asks the violation platform for traffic violations of one or more cars
 * across their cities, or resubmits the same car-city list with the captcha codes the user typed
 * in. query stores the list and the mode in fields and then starts the request, so getPostParams
 * must run after query. getPostParams serialises that list through generateCodeJsonParams. The
 * checker accepts only return codes 0 and -50. parseData turns the response into per-car entries
 * that hold city groups, captcha images to show and violations, plus a separate list of pending
 * tasks.
 */
package com.miravex.autohome.business.platform.violation.request;

import android.text.TextUtils;

import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.platform.common.constant.PlatformAPI;
import com.miravex.autohome.business.platform.common.dataService.BaseServent;
import com.miravex.autohome.business.platform.common.dataService.PlatformHttpQueue;
import com.miravex.autohome.business.platform.common.util.Ah2User;
import com.calbedor.mainlib.common.util.AHCommonSignUtil;
import com.miravex.autohome.business.platform.violation.bean.VioCityGroupEntity;
import com.miravex.autohome.business.platform.violation.bean.VioCodeEntity;
import com.miravex.autohome.business.platform.violation.bean.VioCodeList;
import com.miravex.autohome.business.platform.violation.bean.VioQueryEntity;
import com.miravex.autohome.business.platform.violation.bean.VioQueryParamEntity;
import com.miravex.autohome.business.platform.violation.bean.VioQueryResult;
import com.miravex.autohome.business.platform.violation.bean.VioTaskEntity;
import com.miravex.autohome.business.platform.violation.bean.VioViolationEntity;
import com.miravex.autohome.business.platform.violation.util.VioErrCodeMap;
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

public class VioQueryVioServant extends BaseServent<VioQueryResult> {

	/**
	 * Cars with their city groups to query. getPostParams reads this list, so query must set it
	 * before the request body is built.
	 */
	private List<VioQueryParamEntity> queryParam;
	/**
	 * Chooses both the endpoint and the POST key, verifycodes or cars, under which the car-city
	 * JSON is sent.
	 */
	private boolean isSubmitWithCode = false;

	/**
	 * @param queryParam
	 * @param isSubmitWithCode
	 *            ：是否提交带验证码的请求
	 * @param responseListener
	 */
	public void query(List<VioQueryParamEntity> queryParam,
			boolean isSubmitWithCode,
			ResponseListener<VioQueryResult> responseListener) {
		// Stored before getData because getPostParams takes no arguments and can only read the
		// list and mode from these fields.
		this.queryParam = queryParam;
		this.isSubmitWithCode = isSubmitWithCode;
		// POST
		setMethod(1);
		setRetryPolicyEnable(false);
		// With codes the list goes to the captcha endpoint, otherwise to the plain query endpoint.
		// Both are sent on the shared platform queue.
		if (isSubmitWithCode) {
			getData(
					"https://platform.carsvc.example/api/violateQuery/getViolationCaptcha",
					responseListener, PlatformHttpQueue.getQueue());
		} else {
			getData(
					"https://platform.carsvc.example/api/violateQuery/queryCarViolation",
					responseListener, PlatformHttpQueue.getQueue());
		}
	}

	/**
	 * Builds the form body in this order: client and device identity, the car-city JSON, a
	 * millisecond timestamp, and last a signature over all of the entries added before it.
	 */
	@Override
	public Map<String, String> getPostParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", AHClientConfig.getInstance().getAhClientVersion());
		params.put("pm", "2");
		params.put("a", "2");

		// A null user key is sent as an empty auth value, so the auth entry is always present in
		// the signed map.
		String auth = MyApplication.getInstance().getUser_2().getKey();
		if (auth == null) {
			auth = "";
		}
		params.put("auth", auth);
		params.put("udid", PhoneHelper.getUniqueId(MyApplication.getContext()));
		params.put("deviceid", PhoneHelper.getIMEI());
		params.put("userid", String.valueOf(Ah2User.getUserId()));
		params.put("carstimestamp", "0");
		params.put("net", PhoneHelper.getNetType(MyApplication.getContext()));

		// The same JSON array is sent under one of two keys, depending on the mode. If
		// serialisation failed it is an empty string.
		String codeJson = generateCodeJsonParams(queryParam);
		if (isSubmitWithCode) {
			params.put("verifycodes", codeJson);
		} else {
			params.put("cars", codeJson);
		}

		// The timestamp is added before signing so the signature covers it. _sign itself is put in
		// afterwards and is not part of the map that gets signed.
		params.put("_timestamp", String.valueOf(System.currentTimeMillis()));
		String signature = AHCommonSignUtil.getInstance().getPostSignature(params,
				PlatformAPI.getPlatformAPIKey());
		params.put("_sign", signature);

		printParamLog(
				params,
				"https://platform.carsvc.example/api/violateQuery");

		return params;
	}

	/**
	 * Debug-logs each POST entry and masks only the auth value with asterisks. A null map logs
	 * just the two header lines.
	 */
	private void printParamLog(Map<String, String> params, String URL) {
		LogUtil.d("POST URL:" + URL);
		LogUtil.d("POST DATA:");
		if (params != null) {
			for (String key : params.keySet()) {
				if ("auth".equals(key)) {
					LogUtil.d(key + "=***");
				} else {
					LogUtil.d(key + "=" + params.get(key));
				}
			}
		}
	}

	/**
	 * returncode, message and the result object are read unconditionally, so a response with no
	 * result object throws even when its code is nonzero. The lists are filled only for return
	 * code 0; for any other code vioQueryList and taskList are not assigned here.
	 */
	@Override
	public VioQueryResult parseData(String jsonText) throws Exception {
		VioQueryResult result = new VioQueryResult();

		JSONObject root = new JSONObject(jsonText);
		result.returncode = root.getInt("returncode");
		result.message = root.getString("message");
		JSONObject jresult = root.getJSONObject("result");

		if (result.returncode == 0) {
			// items
			final JSONArray jcarVios = jresult.getJSONArray("items");
			result.vioQueryList = new ArrayList<VioQueryEntity>();
			for (int i = 0; i < jcarVios.length(); i++) {
				JSONObject jcarVio = jcarVios.getJSONObject(i);
				VioQueryEntity vqe = new VioQueryEntity();
				vqe.carid = jcarVio.getInt("carid");
				vqe.carReturnCode = jcarVio.getInt("carreturncode");
				vqe.carReturnMsg = jcarVio.getString("returnmessage");

				// citys
				final JSONArray jCitys = jcarVio.getJSONArray("citys");
				vqe.cityGroupList = new ArrayList<VioCityGroupEntity>();
				vqe.codeList = new VioCodeList();
				vqe.violationList = new ArrayList<VioViolationEntity>();
				for (int j = 0; j < jCitys.length(); j++) {
					final JSONObject jcity = jCitys.getJSONObject(j);
					VioCityGroupEntity cityGourp = new VioCityGroupEntity();
					cityGourp.setCarid(vqe.carid);
					cityGourp.setCityid(jcity.getInt("cityid"));
					cityGourp.setCityname(jcity.getString("cityname"));
					cityGourp.setTimestamp(jcity.getString("timestamp"));
					if (jcity.has("violationurl")) {
						cityGourp.setViolationurl(jcity
								.getString("violationurl"));
					}
					if (jcity.has("violationmsg")) {
						cityGourp.setViolationmsg(jcity
								.getString("violationmsg"));
					}
					vqe.cityGroupList.add(cityGourp);

					// authimage and authinfo are required keys, but a city gets a captcha entry
					// only when authimage is non-empty. Example: for a car with two cities where
					// only the second has an image, codeList ends with one entry for that city. A
					// car with no images keeps codeList.codeList null, and codeList.carid is never
					// assigned.
					String authimage = jcity.getString("authimage");
					String codedesc = jcity.getString("authinfo");
					if (!TextUtils.isEmpty(authimage)) {
						vqe.codeList.carid = vqe.carid;
						if (vqe.codeList.codeList == null) {
							vqe.codeList.codeList = new ArrayList<VioCodeEntity>();
						}
						VioCodeEntity code = new VioCodeEntity(vqe.carid,
								cityGourp.getCityid(), cityGourp.getCityname(),
								authimage, codedesc, cityGourp.getTimestamp());
						vqe.codeList.codeList.add(code);
					}

					// vio data
					final JSONArray jvios = jcity.getJSONArray("violationdata");
					for (int k = 0; k < jvios.length(); k++) {
						final JSONObject jvio = jvios.getJSONObject(k);
						VioViolationEntity vio = new VioViolationEntity();
						vio.setCarid(vqe.carid);
						vio.setCityid(cityGourp.getCityid());
						vio.setCityname(cityGourp.getCityname());
						vio.setDesc(jvio.getString("content"));
						vio.setLat(jvio.getDouble("lat"));
						vio.setLoc(jvio.getString("location"));
						vio.setLng(jvio.getDouble("lng"));
						vio.setPay(jvio.getInt("pay"));
						vio.setRecordid(jvio.getInt("recordid"));
						vio.setScore(jvio.getInt("score"));
						vio.setTime(jvio.getString("time"));
						// Every violation parsed by this servant is tagged with type 0.
						vio.setVioType(0);

						vqe.violationList.add(vio);
					}
				}

				result.vioQueryList.add(vqe);
			}

			// taskitems
			final JSONArray jtasks = jresult.getJSONArray("taskitems");
			result.taskList = new ArrayList<VioTaskEntity>();
			for (int i = 0; i < jtasks.length(); i++) {
				final JSONObject jtask = jtasks.getJSONObject(i);
				VioTaskEntity taskEntity = new VioTaskEntity();
				taskEntity.setTaskid(jtask.getInt("taskid"));
				taskEntity.setCarid(jtask.getInt("carid"));
				taskEntity.setCityid(jtask.getInt("cityid"));
				taskEntity.setCityname(jtask.getString("cityname"));
				taskEntity.setStep(jtask.getInt("step"));
				taskEntity.setAuthimage(jtask.getString("authimage"));
				taskEntity.setPostdada(jtask.getString("postdada"));
				taskEntity.setHost(jtask.getString("host"));
				taskEntity.setPort(jtask.getInt("port"));
				taskEntity.setAuthinfo(jtask.getString("authinfo"));
				result.taskList.add(taskEntity);
			}
		}

		return result;
	}

	/**
	 * Passes only a JSON object that has both returncode and message and whose code is 0 or -50.
	 * Any other code fails with that code and a text from VioErrCodeMap, which is given a fixed
	 * default text and the server message. A missing key or unparsable text fails with code -1.
	 */
	@Override
	public IDataChecker getDataChecker() {
		return new IDataChecker() {
			@Override
			public CheckerResult checkData(String data) {
				CheckerResult result = null;

				try {
					JSONObject obj = new JSONObject(data);
					if (!obj.has("returncode")) {
						LogUtil.e("platform",
								"VioQueryVioServant, checkData:" + data);
						result = new CheckerResult(false, -1,
								"data has no 'returncode' param!");
					} else {
						final int returncode = obj.getInt("returncode");
						if (!obj.has("message")) {
							LogUtil.e("platform",
									"VioQueryVioServant, checkData:" + data);
							result = new CheckerResult(false, -1,
									"data has no 'message' param!");
						} else {
							String message = obj.getString("message");
							if (returncode != -50 && returncode != 0) {
								LogUtil.e("platform",
										"VioQueryVioServant, checkData:"
												+ data);
								message = VioErrCodeMap.getMsg(returncode,
										"查询失败", message);
								result = new CheckerResult(false, returncode,
										message);
							} else {
								result = new CheckerResult(true, returncode,
										message);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					result = new CheckerResult(false, -1, e.getMessage());
				}

				return result;
			}
		};
	}

	/**
	 * Serialises the cars as a JSON array such as [{carid:5, citys:[{cityid:12, timestamp:"",
	 * authcode:"ab3x"}]}]. Empty or null timestamps and auth codes are written as empty strings,
	 * so every city object carries both keys.
	 */
	private String generateCodeJsonParams(List<VioQueryParamEntity> queryParam) {
		try {
			JSONArray jroot = new JSONArray();

			for (VioQueryParamEntity p : queryParam) {
				JSONObject jCarCity = new JSONObject();
				jCarCity.put("carid", p.carid);
				JSONArray jCitys = new JSONArray();
				ArrayList<VioCityGroupEntity> cityList = p.cityGroupList;
				for (VioCityGroupEntity city : cityList) {
					JSONObject jcity = new JSONObject();
					jcity.put("cityid", city.getCityid());

					if (!TextUtils.isEmpty(city.getTimestamp())) {
						jcity.put("timestamp", city.getTimestamp());
					} else {
						jcity.put("timestamp", "");
					}

					if (!TextUtils.isEmpty(city.getAuthCode())) {
						jcity.put("authcode", city.getAuthCode());
					} else {
						jcity.put("authcode", "");
					}

					jCitys.put(jcity);
				}
				jCarCity.put("citys", jCitys);
				jroot.put(jCarCity);
			}

			return jroot.toString();
		} catch (Exception e) {
			LogUtil.e("violation", "VioQueryVioServant, param err:", e);
		}

		return "";
	}
}
