/*
 * Sends a car's details, with signed user and device fields, to add it, modify it or submit
 * captcha answers for it, and turns the reply into a VioAddCarResult. addCar stores the car, the
 * code list and the captcha flag in fields, then starts the request. getPostParams, parseData and
 * the data checker all read those fields afterwards, so addCar must run first, and each call
 * overwrites the previous values. On success parseData writes the server's carid, logo and a local
 * creation time into the same car object and hands it back. It also builds city, violation,
 * captcha and task lists from the reply.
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
import com.miravex.autohome.business.platform.violation.bean.VioAddCarResult;
import com.miravex.autohome.business.platform.violation.bean.VioCarEntity;
import com.miravex.autohome.business.platform.violation.bean.VioCityGroupEntity;
import com.miravex.autohome.business.platform.violation.bean.VioCodeEntity;
import com.miravex.autohome.business.platform.violation.bean.VioCodeList;
import com.miravex.autohome.business.platform.violation.bean.VioTaskEntity;
import com.miravex.autohome.business.platform.violation.bean.VioViolationEntity;
import com.miravex.autohome.business.platform.violation.util.VioErrCodeMap;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.PhoneHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加或者修改车辆
 */
public class VioAddOrModifyCarServant extends BaseServent<VioAddCarResult> {

    /**
     * The car being submitted; on a successful reply parseData mutates this object (carid, create
     * time, logo) and returns it as result.carEntity.
     */
    private VioCarEntity carEntity;
    /**
     * Read only when isSubmitWithCode is true; its carid replaces the car's own carid in the
     * posted params.
     */
    private VioCodeList paramCodeList;
    /**
     * Chooses the endpoint, whether carid comes from the code list, and whether the verifycodes
     * param is added.
     */
    private boolean isSubmitWithCode = false;

    // 生成验证码参数：{"carid":..., "citys":[{"cityid":..., "timestamp":"", "authcode":...}]}，只包含已填写验证码的城市
    private String generateCodeJsonParams(VioCodeList codeList) {
        // Cities whose code is empty are dropped entirely, so codes "ab", "" and "cd" for three
        // cities yield a citys array of two entries; carid is always written even if no city
        // remains.
        try {
            JSONObject carcode = new JSONObject();
			JSONArray codelist = new JSONArray();
			carcode.put("carid", codeList.carid);
			for (VioCodeEntity code : codeList.codeList) {
				JSONObject city = new JSONObject();
				city.put("cityid", code.getCityid());
				// timestamp is always sent as an empty string, whatever the code entity holds.
				city.put("timestamp", "");
				if (!TextUtils.isEmpty(code.getCode())) {
					city.put("authcode", code.getCode());
					codelist.put(city);
				}
			}
			carcode.put("citys", codelist);
			return carcode.toString();
        } catch(Exception e) {
            // Any failure, including a null list, is logged and yields an empty string, so
            // verifycodes is then posted as "" rather than the request being aborted.
            LogUtil.e("violation", "VioAddOrModifyCarServant, param err:", e);
        }
        return "";
    }

    /**
     * 添加车辆或者带验证码的添加车辆
     * @param carEntity 车辆信息项
     * @param isSubmitWithCode 是否是带验证码的添加
     * @param codeList 验证码信息，当isSubmitWithCode=true时有效
     * @param responseListener 返回监听
     */
    public void addCar(VioCarEntity carEntity,
                       boolean isSubmitWithCode,
                       VioCodeList codeList,
                       ResponseListener<VioAddCarResult> responseListener) {
        // These fields must be set before getData, because the params, the parsing and the error
        // message are all derived from them.
        this.carEntity = carEntity;
        this.paramCodeList = codeList;
        this.isSubmitWithCode = isSubmitWithCode;
        setMethod(1);
        setRetryPolicyEnable(false);
        // With captcha answers the car goes to the captcha endpoint; otherwise one endpoint serves
        // both add and modify, and the checker tells them apart by whether carid is 0.
        if(isSubmitWithCode) {
            getData("https://platform.app.example/api/violateQuery/addViolationCaptcha", responseListener, PlatformHttpQueue.getQueue());
        } else {
            getData("https://platform.app.example/api/violateQuery/addOrUpdateQueryCar", responseListener, PlatformHttpQueue.getQueue());
        }

    }

    @Override
    public Map<String, String> getPostParams() {
        // Common user and device fields come first, then car fields, then _timestamp and finally
        // _sign, which is computed over every entry already in the map; anything put after the
        // signature would not be covered by it.
        Map<String, String> params = new HashMap<>();
        params.put("v", AHClientConfig.getInstance().getAhClientVersion());
        params.put("pm", "2");
        params.put("a", "2");
        String auth = MyApplication.getInstance().getUser_2().getKey();
        // A missing login key is sent as an empty string, so the map and the signature input never
        // hold null for auth.
        auth = auth == null ? "" : auth;
        params.put("auth", auth);
        params.put("udid", PhoneHelper.getUniqueId(MyApplication.getContext()));
        params.put("deviceid", PhoneHelper.getIMEI());
        params.put("userid", String.valueOf(Ah2User.getUserId()));
        params.put("net", PhoneHelper.getNetType(MyApplication.getContext()));
        // In captcha mode the carid comes from the code list, which parseData fills from the carid
        // in a -50 reply, rather than from the car entity.
        if(isSubmitWithCode) {
            params.put("carid", String.valueOf(paramCodeList.carid));
        } else {
            params.put("carid", String.valueOf(carEntity.getCarid()));
        }
        params.put("brandtype", String.valueOf(carEntity.getCarType()));
        params.put("carnumber", carEntity.getCarNum());
        params.put("brandid", String.valueOf(carEntity.getBrandId()));
        params.put("seriesid", String.valueOf(carEntity.getSeriesId()));
        params.put("specid", String.valueOf(carEntity.getSpecId()));
        params.put("querycityids", carEntity.getCityIds());
        params.put("enginenum", carEntity.getEnginenumber());
        params.put("framenum", carEntity.getFramenumber());
        // registernum is always empty and iscomplete always "1" for this request.
        params.put("registernum", "");
        params.put("username", carEntity.getUsername());
        params.put("userpwd", carEntity.getUserpwd());
        params.put("memo", carEntity.getCarName());
        params.put("iscomplete", "1");

        // verifycodes is only present in captcha mode, so it takes part in the signature only
        // then.
        if (isSubmitWithCode) {
            String codeJson = generateCodeJsonParams(paramCodeList);
            params.put("verifycodes", codeJson);
        }

        // The timestamp is added just before signing so it is part of the signed data.
        params.put("_timestamp", String.valueOf(System.currentTimeMillis()));
        String signature = AHCommonSignUtil.getInstance().getPostSignature(params, PlatformAPI.getPlatformAPIKey());
        params.put("_sign", signature);
        // Logged after signing, so the log shows _sign too.
        printParamLog(params, "https://platform.app.example/api/violateQuery/addOrUpdateQueryCar");
        return params;
    }

    /**
     * Logs each param as key=value, replacing the login key and the password with "***"; all other
     * values, including _sign, are printed as they are.
     */
    private void printParamLog(Map<String, String> params, String URL) {
        LogUtil.d("POST URL:"+URL);
        LogUtil.d("POST DATA:");
        if(params!=null) {
            for(String key : params.keySet()) {
                String value = params.get(key);
                // 不输出登录凭证和密码
                if ("auth".equals(key) || "userpwd".equals(key)) {
                    value = "***";
                }
                LogUtil.d("platform", new StringBuilder(key).append("=").append(value)
                        .toString());
            }
        }
    }

    @Override
    public VioAddCarResult parseData(String jsonText) throws Exception {
        VioAddCarResult result = new VioAddCarResult();
        // returncode, message and the result object are read with get calls, which throw when a
        // key is missing, so a reply lacking any of them fails the parse whatever its code.
        JSONObject root = new JSONObject(jsonText);
        result.returncode = root.getInt("returncode");
        result.message = root.getString("message");
        //result
        JSONObject jresult = root.getJSONObject("result");
        // -50 means the server wants captchas: each listed city gives an image and a description,
        // and the carid read here later fills the carid param when the answers are sent with
        // isSubmitWithCode true.
        if(result.returncode == -50) {
            //需要验证码
            VioCodeList vioCodeList = new VioCodeList();
            vioCodeList.codeList = new ArrayList<>();
            vioCodeList.carid = jresult.getInt("carid");
            //citys
            JSONArray jcitys = jresult.getJSONArray("citys");
            for(int i=0;i<jcitys.length();i++) {
                JSONObject jcity = jcitys.getJSONObject(i);
                VioCodeEntity codeEntity = new VioCodeEntity();
                codeEntity.setCarid(vioCodeList.carid);
                codeEntity.setCityid(jcity.getInt("cityid"));
                codeEntity.setCodebase64(jcity.getString("authimage"));
                codeEntity.setCodedesc(jcity.getString("authinfo"));

                vioCodeList.codeList.add(codeEntity);
            }
            result.codeList = vioCodeList;
        } else if(result.returncode==0) {
            //添加成功
            //数据整理
            //车辆信息，需要补充主键及创建时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // Creation time is stamped from the local clock at parse time in yyyy-MM-dd HH:mm:ss
            // form, not taken from the server.
            carEntity.setCreateTime(sdf.format(new Date()));
            // The server-assigned carid overwrites the car's id before any child entity is built,
            // since cities, codes and violations all copy carEntity.getCarid().
            carEntity.setCarid(jresult.getInt("carid"));
            if(jresult.has("logourl")) {
                carEntity.setCarLogo(jresult.getString("logourl"));
            }

            ArrayList<VioViolationEntity> violationList = new ArrayList<>();
            ArrayList<VioCityGroupEntity> cityGroupList = new ArrayList<>();
            // On success the code list collects only cities whose authimage is non-empty, so it
            // can be empty even when cities are returned.
            VioCodeList vioCodeList = new VioCodeList();
            vioCodeList.codeList = new ArrayList<>();
            vioCodeList.carid = carEntity.getCarid();
            //citys
            JSONArray jcitys = jresult.getJSONArray("citys");
            for(int i=0;i<jcitys.length();i++) {
                JSONObject jcity = jcitys.getJSONObject(i);

                //城市信息
                VioCityGroupEntity cityGroup = new VioCityGroupEntity();
                cityGroup.setCarid(carEntity.getCarid());
                cityGroup.setCityid(jcity.getInt("cityid"));
                cityGroup.setCityname(jcity.getString("cityname"));
                // The same city timestamp is stored on the city group and passed into that city's
                // code entity.
                String stamp = jcity.getString("timestamp");
                cityGroup.setTimestamp(stamp);

                if(jcity.has("violationurl")) {
                    cityGroup.setViolationurl(jcity.getString("violationurl"));
                }
                if(jcity.has("violationmsg")) {
                    cityGroup.setViolationmsg(jcity.getString("violationmsg"));
                }

                cityGroupList.add(cityGroup);

                //验证码项
                String authimage = jcity.getString("authimage");
                String codedesc = jcity.getString("authinfo");
                // A city with an empty authimage still gets a city group and its violations, but
                // no captcha entry.
                if(!TextUtils.isEmpty(authimage))
                    vioCodeList.codeList.add(new VioCodeEntity(carEntity.getCarid(), cityGroup.getCityid(), cityGroup.getCityname(), authimage, codedesc, stamp));

                //violationdata
                JSONArray jvios = jcity.getJSONArray("violationdata");
                for(int j=0;j<jvios.length();j++) {
                    JSONObject jvio = jvios.getJSONObject(j);

                    //违章信息
                    VioViolationEntity vioEntity = new VioViolationEntity();
                    // carid and cityid come from the car and enclosing city, not from the
                    // violation's own JSON.
                    vioEntity.setCarid(carEntity.getCarid());
                    vioEntity.setRecordid(jvio.getInt("recordid"));
                    vioEntity.setCityid(cityGroup.getCityid());
                    vioEntity.setDesc(jvio.getString("content"));
                    vioEntity.setLoc(jvio.getString("location"));
                    vioEntity.setPay(jvio.getInt("pay"));
                    vioEntity.setScore(jvio.getInt("score"));
                    vioEntity.setTime(jvio.getString("time"));
                    vioEntity.setLat(jvio.getDouble("lat"));
                    vioEntity.setLng(jvio.getDouble("lng"));

                    violationList.add(vioEntity);
                }
            }

            result.cityGroupList = cityGroupList;
            result.violationList = violationList;
            result.codeList = vioCodeList;

            //taskitems
            if (jresult.has("taskitems")) {
                ArrayList<VioTaskEntity> taskList = new ArrayList<>();
                JSONArray jtasks = jresult.getJSONArray("taskitems");
                for (int i = 0; i < jtasks.length(); i++) {
                    JSONObject jtask = jtasks.getJSONObject(i);

                    //任务信息
                    VioTaskEntity taskEntity = new VioTaskEntity();
                    taskEntity.setTaskid(jtask.getInt("taskid"));
                    // Unlike violations, a task's carid is read from the task JSON itself.
                    taskEntity.setCarid(jtask.getInt("carid"));
                    taskEntity.setCityid(jtask.getInt("cityid"));
                    taskEntity.setCityname(jtask.getString("cityname"));
                    taskEntity.setStep(jtask.getInt("step"));
                    taskEntity.setAuthimage(jtask.getString("authimage"));
                    taskEntity.setPostdada(jtask.getString("postdada"));
                    taskEntity.setHost(jtask.getString("host"));
                    taskEntity.setPort(jtask.getInt("port"));
                    taskEntity.setAuthinfo(jtask.getString("authinfo"));

                    taskList.add(taskEntity);
                }

                result.taskList = taskList;
            }
        }

        // Set for every returncode; for -50 and other codes the car is returned unmodified.
        result.carEntity = carEntity;

        return result;
    }

    @Override
    public IDataChecker getDataChecker() {
        // Replies coded 0 or -50 pass. A missing returncode or message, or malformed JSON, fails
        // with code -1. Any other code fails with its own value and a message mapped through
        // VioErrCodeMap.
        return new IDataChecker() {
            @Override
            public CheckerResult checkData(String data) {
                try {
                    JSONObject obj = new JSONObject(data);
                    if(!obj.has("returncode")) {
                        LogUtil.e("platform", "VioAddOrModifyCarServant, checkData:"+data);
                        return new CheckerResult(false, -1, "data has no 'returncode' param!");
                    }
                    int returncode = obj.getInt("returncode");
                    if(!obj.has("message")) {
                        LogUtil.e("platform", "VioAddOrModifyCarServant, checkData:"+data);
                        return new CheckerResult(false, -1, "data has no 'message' param!");
                    }
                    String message = obj.getString("message");

                    if(returncode==-50 || returncode==0) {
                        //验证码或者添加成功
                        return new CheckerResult(true, returncode, message);
                    }
                    LogUtil.e("platform", "VioAddOrModifyCarServant, checkData:"+data);

                    // A car whose carid is still 0 is treated as an add, any other id as a modify,
                    // which picks the default failure text ("add car failed" versus "modify car
                    // failed").
                    if(carEntity.getCarid()==0) {
                        message = VioErrCodeMap.getMsg(returncode, "添加车辆失败", message);
                    } else {
                        message = VioErrCodeMap.getMsg(returncode, "修改车辆失败", message);
                    }
                    return new CheckerResult(false, returncode, message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return new CheckerResult(false, -1, e.getMessage());
                }
            }
        };
    }
}
