/*
 * Reports one server-issued violation task back to the platform, carrying either a captcha code
 * the user typed or the agent data stored on the task, and reads what the server returns next.
 * send stores the task type and the task in fields before starting the signed POST, and
 * getPostParams copies them into the body. parseData yields either the next task to run or, when
 * no task is pending, flat lists of cars, cities and violations. The checker accepts only return
 * codes 0 and -50.
 */
package com.miravex.autohome.business.platform.violation.request;

import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.datachecker.CheckerResult;
import com.calbedor.net.datachecker.IDataChecker;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.platform.common.constant.PlatformAPI;
import com.miravex.autohome.business.platform.common.dataService.BaseServent;
import com.miravex.autohome.business.platform.common.dataService.PlatformHttpQueue;
import com.miravex.autohome.business.platform.common.util.Ah2User;
import com.calbedor.mainlib.common.util.AHCommonSignUtil;
import com.miravex.autohome.business.platform.violation.bean.VioCarEntity;
import com.miravex.autohome.business.platform.violation.bean.VioCityGroupEntity;
import com.miravex.autohome.business.platform.violation.bean.VioTaskBackResult;
import com.miravex.autohome.business.platform.violation.bean.VioTaskEntity;
import com.miravex.autohome.business.platform.violation.bean.VioViolationEntity;
import com.miravex.autohome.business.platform.violation.util.ProxyExecutor;
import com.miravex.autohome.business.platform.violation.util.VioErrCodeMap;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交验证码、抓取成功数据池中的某一城市数据
 * 
 */
public class VioTaskBackServant extends BaseServent<VioTaskBackResult> {

	/**
	 * Selects which of verifycode and agentdata gets a value in the body. The other one is sent
	 * empty.
	 */
	private ProxyExecutor.TaskType mTaskType;
	/**
	 * Supplies taskid, carid, cityid, step and the code or agent data. It must be non-null when
	 * getPostParams runs.
	 */
	private VioTaskEntity mTask;

	/**
	 * 未抓到验证码的，传入verifycode或agentdata
	 * @param taskType
	 * @param task
	 * @param responseListener
	 */
	public void send(ProxyExecutor.TaskType taskType, VioTaskEntity task, ResponseListener<VioTaskBackResult> responseListener) {
		// Both fields are set before getData so that getPostParams, which takes no arguments, can
		// read them.
		mTaskType = taskType;
		mTask = task;
		// POST
		setMethod(1);
		setRetryPolicyEnable(false);
		getData("https://platform.carsvc.example/api/violateQuery/submitTask", responseListener, PlatformHttpQueue.getQueue());
	}

	/**
	 * Builds the form body: identity fields, the task's ids and step, the answer that matches the
	 * task type, and a timestamp. All of these are then signed.
	 */
	@Override
	public Map<String, String> getPostParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("v", AHClientConfig.getInstance().getAhClientVersion());
		params.put("pm", "2");
		params.put("a", "2");

		String auth = MyApplication.getInstance().getUser_2().getKey();
		if (auth == null) {
			auth = "";
		}
		params.put("auth", auth);
		params.put("udid", PhoneHelper.getUniqueId(MyApplication.getContext()));
		params.put("deviceid", PhoneHelper.getIMEI());
		params.put("userid", String.valueOf(Ah2User.getUserId()));
		params.put("net", PhoneHelper.getNetType(MyApplication.getContext()));
		params.put("taskid", String.valueOf(mTask.getTaskid()));
		params.put("carid", String.valueOf(mTask.getCarid()));
		params.put("cityid", String.valueOf(mTask.getCityid()));
		params.put("step", String.valueOf(mTask.getStep()));
		// TASK_CODE sends the task's verifycode with an empty agentdata, and TASK_AGENT does the
		// reverse. For any other type neither key is added, so the signed map has two fewer
		// entries.
		if (mTaskType == ProxyExecutor.TaskType.TASK_CODE) {
			params.put("verifycode", mTask.getVerifycode());
			params.put("agentdata", "");
		} else if (mTaskType == ProxyExecutor.TaskType.TASK_AGENT) {
			params.put("verifycode", "");
			params.put("agentdata", mTask.getAgentdata());
		}
		// The timestamp is added before signing so it is covered. _sign is put in afterwards.
		params.put("_timestamp", String.valueOf(System.currentTimeMillis()));

		String signature = AHCommonSignUtil.getInstance().getPostSignature(params, PlatformAPI.getPlatformAPIKey());
		params.put("_sign", signature);

		printParamLog(params, "https://platform.carsvc.example/api/violateQuery/submitTask");

		return params;
	}

	/**
	 * Debug-logs each POST entry and masks only the auth value.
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
	 * returncode, message and result must be present in any case, but the lists are filled only
	 * when returncode is 0.
	 */
	@Override
	public VioTaskBackResult parseData(String jsonText) throws Exception {
		VioTaskBackResult result = new VioTaskBackResult();

		JSONObject root = new JSONObject(jsonText);
		result.returncode = root.getInt("returncode");
		result.message = root.getString("message");

		JSONObject jresult = root.getJSONObject("result");

		if (result.returncode == 0) {
			// A non-empty taskitems array takes priority. Only its first element is parsed and the
			// method returns at once, so items in the same response are ignored. Example: with two
			// tasks and three items, taskList holds one task and carList stays unassigned.
			if (jresult.has("taskitems")) {
				JSONArray jtasks = jresult.getJSONArray("taskitems");
				if (jtasks.length() > 0) {
					result.taskList = new ArrayList<VioTaskEntity>();
					JSONObject jtask = jtasks.getJSONObject(0);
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
					return result;
				}
			}

			// With no pending task, all cars, their cities and their violations are flattened into
			// three separate lists, linked only by carid and cityid.
			if (jresult.has("items")) {
				JSONArray jitems = jresult.getJSONArray("items");
				result.carList = new ArrayList<VioCarEntity>();
				result.violationList = new ArrayList<VioViolationEntity>();
				result.cityGrouplist = new ArrayList<VioCityGroupEntity>();
				for (int i = 0; i < jitems.length(); i++) {
					JSONObject jitem = jitems.getJSONObject(i);
					VioCarEntity carEntity = new VioCarEntity();
					carEntity.setCarid(jitem.getInt("carid"));
					carEntity.setCarreturncode(jitem
							.getInt("carreturncode"));
					carEntity.setReturnmessage(jitem
							.getString("returnmessage"));
					result.carList.add(carEntity);

					// citys
					JSONArray jcitys = jitem.getJSONArray("citys");
					for (int ii = 0; ii < jcitys.length(); ii++) {
						JSONObject jcity = jcitys.getJSONObject(ii);
						VioCityGroupEntity cityGroupEntity = new VioCityGroupEntity();
						// The car and city ids are read again from the enclosing JSON objects, not
						// taken from the entities built above.
						cityGroupEntity.setCarid(jitem.getInt("carid"));
						cityGroupEntity.setCityid(jcity.getInt("cityid"));
						cityGroupEntity.setCityname(jcity
								.getString("cityname"));
						if (jcity.has("violationurl")) {
							cityGroupEntity.setViolationurl(jcity
									.getString("violationurl"));
						}
						if (jcity.has("violationmsg")) {
							cityGroupEntity.setViolationmsg(jcity
									.getString("violationmsg"));
						}
						String timestamp = jcity.getString("timestamp");
						cityGroupEntity.setTimestamp(timestamp);
						result.cityGrouplist.add(cityGroupEntity);

						// violationdata
						JSONArray jviolations = jcity
								.getJSONArray("violationdata");
						for (int iii = 0; iii < jviolations.length(); iii++) {
							JSONObject jvio = jviolations.getJSONObject(iii);
							VioViolationEntity vio = new VioViolationEntity();
							vio.setCarid(jitem.getInt("carid"));
							vio.setRecordid(jvio.getInt("recordid"));
							vio.setCityid(jcity.getInt("cityid"));
							vio.setDesc(jvio.getString("content"));
							vio.setLoc(jvio.getString("location"));
							vio.setPay(jvio.getInt("pay"));
							vio.setScore(jvio.getInt("score"));
							vio.setTime(jvio.getString("time"));
							vio.setLat(jvio.getDouble("lat"));
							vio.setLng(jvio.getDouble("lng"));

							result.violationList.add(vio);
						}
					}
				}
			}
		}

		return result;
	}

	/**
	 * Uses the same acceptance rule as the query servant: returncode and message must be present,
	 * and only codes 0 and -50 pass.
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
								"VioTaskBackServant, checkData:" + data);
						result = new CheckerResult(false, -1,
								"data has no 'returncode' param!");
					} else {
						final int returncode = obj.getInt("returncode");
						if (!obj.has("message")) {
							LogUtil.e("platform",
									"VioTaskBackServant, checkData:" + data);
							result = new CheckerResult(false, -1,
									"data has no 'message' param!");
						} else {
							String message = obj.getString("message");
							// Any other code fails with that code and a text from VioErrCodeMap,
							// which is given a fixed default text and the server message.
							if (returncode != -50 && returncode != 0) {
								LogUtil.e("platform",
										"VioTaskBackServant, checkData:"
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
}
