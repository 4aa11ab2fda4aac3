/*
 * Builds a register-and-login POST request from a LoginInfo plus device, network and version
 * details, sends it asynchronously, and turns the JSON reply into a numeric result code for a
 * callback. Callers set the callbacks with success and error and then call execute. execute hands
 * REGISTER_AND_LOGIN_FLAG and mSuccessAction to the HTTP layer as request data, and onHttpFinish
 * reads both back to choose the branch and the action to call. On a successful reply the parsed
 * user goes into LoginManager, and the collection client is restarted under the customer id.
 */
package com.quanora.iloanlib.api;

import android.content.Context;
import android.text.TextUtils;

import cn.pinan.safe.CollectClient;

import com.quanora.framework.basiclibrary.http.HttpResponse;
import com.quanora.framework.basiclibrary.http.action.HttpActionResponse;
import com.quanora.framework.basiclibrary.http.listener.HttpSimpleListener;
import com.quanora.framework.basiclibrary.utils.SharedPreferencesUtil;
import com.quanora.framework.pahybrid.AppGlobal;
import com.quanora.framework.pahybrid.manager.update.callback.Action;
import com.quanora.framework.pahybrid.manager.update.works.IWork;
import com.quanora.iloanlib.platform.components.login.dto.UserDTO;
import com.quanora.iloanlib.platform.httpmanager.HttpBasicMethod;
import com.quanora.iloanlib.platform.utils.AESUtils;
import com.quanora.iloanlib.platform.utils.CollectDataListener;
import com.quanora.iloanlib.platform.utils.CommonUtil;
import com.quanora.iloanlib.platform.utils.DeviceInfoUtils;
import com.quanora.iloanlib.platform.utils.EnvHandle;
import com.quanora.iloanlib.platform.utils.FindMalicAppInfoWork;
import com.quanora.iloanlib.platform.utils.LoginManager;
import com.quanora.iloanlib.platform.utils.SecurityUtils;
import com.tendcloud.tenddata.kpl.TCAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginWork implements IWork<UserDTO>, HttpSimpleListener {
    /**
     * Request tag sent with the HTTP call; onHttpFinish matches it in its switch, and a response
     * with any other tag does nothing.
     */
    public static final int REGISTER_AND_LOGIN_FLAG = 0; // 注册登录

    /**
     * Code given to the callback only when the reply flag is "1" and its data object is present
     * and not "{}"; SDKExternalAPI compares against it to open the main screen.
     */
    public static final int SUCCESS = 1; // 登录成功

    /**
     * Code for a nonzero state code, a reply without "flag", any exception while handling the
     * reply, and flag "1" with missing or empty data.
     */
    public static final int ERROR_LOGIN_FAIL = 20; // 登录失败

    /**
     * Code sent when the server flag is "15"; SDKExternalAPI then opens the OTP verification
     * screen instead of the main one.
     */
    public static final int DEVICE_CHANGED = 3;

    //发送的数据
    private LoginInfo mLoginfo;
    // 成功回调
    private Action mSuccessAction;
    // 错误回调
    private Action mErrorAction;

    /**
     * Holds the user parsed from the most recent successful reply; it is not reset on failure.
     */
    private UserDTO userDto;

    public LoginWork(LoginInfo loginInfo) { //注册登录参数自己传入
        mLoginfo = loginInfo;
    }

    @Override
    public IWork success(Action<UserDTO> action) {
        // A null action is replaced with Action.DEFAULT; returns this so setters can be chained
        // before execute.
        mSuccessAction = action == null ? Action.DEFAULT : action;
        return this;
    }

    @Override
    public IWork error(Action action) {
        // A null action is replaced with Action.DEFAULT, as in success.
        mErrorAction = action == null ? Action.DEFAULT : action;
        return this;
    }

    @Override
    public void execute() {
        Context context = AppGlobal.getInstance().getApplicationContext();
        //获取客户端版本号
        String curVer = CommonUtil.getVersion(context);
        HttpBasicMethod httpBasicMethod = HttpBasicMethod.Factory.create();
        Map<String, String> paramData = new HashMap<>();

        String timestamp = String.valueOf(System.currentTimeMillis());
        String networkType = DeviceInfoUtils.getNetworkType(context);
        // The count is stored encrypted in shared preferences, and the default "0" also goes
        // through decrypt; an empty or null result falls back to "0".
        String maliciousAppCnt = (String) SharedPreferencesUtil.getValue(context,
                FindMalicAppInfoWork.UPLOAD_MALICE_INFO, FindMalicAppInfoWork.UPLOAD_NUMBER, "0");
        maliciousAppCnt = AESUtils.decrypt(maliciousAppCnt);
        if (TextUtils.isEmpty(maliciousAppCnt)) maliciousAppCnt = "0";
        // Only mobile, name and id are RSA-encoded; city, coordinates, address and channel are
        // sent as given.
        paramData.put("mobile", SecurityUtils.RSAEncode(mLoginfo.getLoginMobile()));
        paramData.put("custName", SecurityUtils.RSAEncode(mLoginfo.getLoginCustName()));
        paramData.put("id", SecurityUtils.RSAEncode(mLoginfo.getLoginId()));
        paramData.put("city", mLoginfo.getLoginCity());
        paramData.put("cityName", mLoginfo.getLoginCity());
        paramData.put("lng", mLoginfo.getLoginLng());
        paramData.put("lat", mLoginfo.getLoginLat());
        paramData.put("channelName", mLoginfo.getLoginChannelId());
        // The same device id fills both machineId and machineSN.
        paramData.put("machineId", Initializer.getInstance().getDeviceId(context));
        paramData.put("machineSN", Initializer.getInstance().getDeviceId(context));
        paramData.put("mobileOsVer", "android" + DeviceInfoUtils.getDeviceVersion());
        paramData.put("sdkReturnStr", DeviceInfoUtils.getTDbackInfo(context));
        paramData.put("mobileBrand", DeviceInfoUtils.getDeviceBand());
        paramData.put("isEmulator", DeviceInfoUtils.isEmulator());
        paramData.put("platform", "android");
        paramData.put("os", "A");
        paramData.put("timestamp", timestamp);
        // Binds the request time to the client version in one encoded value: timestamp T and
        // version 2.1 are encoded as "T|2.1", while T is also sent in plain text under timestamp.
        paramData.put("kaipuleVer", SecurityUtils.RSAEncode(timestamp + "|" + curVer));
        paramData.put("curVer", curVer);
        paramData.put("reqkaipule", "Y");
        paramData.put("connection_type", networkType);
        paramData.put("malicious_app_cnt", maliciousAppCnt);
        paramData.put("address", mLoginfo.getLoginAddress());
        paramData.put("mac", DeviceInfoUtils.getLocalMacAddressFromIp(context));
        paramData.put("packageDate", "20170405");
        paramData.put("imei", DeviceInfoUtils.getMobileIMEI(context));
        paramData.put("sparta_deviceid", "");

        String urlString = EnvHandle.getInstance().getIpHttpsUrl() + "/common/sdkRegister.do";
        // Location, address and channel are copied into LoginManager before the request, so they
        // are set whatever the reply turns out to be.
        LoginManager.getInstance().setLng(mLoginfo.getLoginLng());
        LoginManager.getInstance().setLat(mLoginfo.getLoginLat());
        LoginManager.getInstance().setCity(mLoginfo.getLoginCity());
        LoginManager.getInstance().setAddress(mLoginfo.getLoginAddress());
        LoginManager.getInstance().setSource(mLoginfo.getLoginChannelId());
        // The collection client is started under the "kaipule_sdk" tag before login; after a
        // successful login it is started again with the customer id.
        CollectClient client = Initializer.getInstance().getClient();
        client.start("kaipule_sdk");
        client.setCollectDataList(new CollectDataListener(), "kaipule_sdk");
        // REGISTER_AND_LOGIN_FLAG and mSuccessAction travel as request data and come back as
        // objs[0] and objs[1] in onHttpFinish, so success must be called before execute.
        httpBasicMethod.sendAsyncHttpRequest("POST", urlString, null, this, 200, paramData, null, REGISTER_AND_LOGIN_FLAG, mSuccessAction);
    }

    /**
     * Expects the request data to be an Object[] holding the Integer tag first and the Action
     * second, as execute passes them.
     */
    @Override
    public void onHttpFinish(HttpResponse httpResponse) {
        Object data = httpResponse.getHttpRequest().getData();
        Object[] objs = (Object[]) data;
        Integer requestType = (Integer) objs[0];
        switch (requestType.intValue()) {
            case REGISTER_AND_LOGIN_FLAG:
                HttpActionResponse actionResponse = (HttpActionResponse) httpResponse;
                final Action action = (Action) objs[1];
                actionResponse.getStateCode();
                try {
                    // State code 0 means the HTTP exchange itself succeeded; anything else reports
                    // a network error without looking at the body.
                    if (actionResponse.getStateCode() == 0) {
                        JSONObject responseJSON = (JSONObject) actionResponse.getResponseData();
                        // This is a substring test on the whole JSON text, so "flag" appearing
                        // anywhere passes; optString then yields "" if there is no top-level flag.
                        if (responseJSON.toString().contains("flag")) {

                            String flag = responseJSON.optString("flag"); //成功和失败
                            String msg = responseJSON.optString("msg"); //错误信息
                            JSONObject data1 = responseJSON.optJSONObject("data"); //返回数据

                            // Success needs all three conditions; flag "1" with null data or "{}"
                            // falls through to the final else.
                            if ("1".equals(flag) && data1 != null && !data1.toString().equals("{}")) {
                                // The data object is mapped onto a new UserDTO and stored in
                                // LoginManager as the logged-in user.
                                userDto = (UserDTO) (CommonUtil.jsonToObject(data1, new UserDTO()));
                                LoginManager.getInstance().setLoginUser(userDto);
                                TCAgent.onEvent(AppGlobal.getInstance().getApplicationContext(), "01-登录",
                                        "Kepler0101-登录");
                                // The client is given the customer id as its user name, then
                                // started again with a fresh listener.
                                CollectClient client = Initializer.getInstance().getClient();
                                client.setUsrName(userDto.getCustId(), "kaipule_sdk");
                                client.start("kaipule_sdk");
                                client.setCollectDataList(new CollectDataListener(), "kaipule_sdk");
                                action.doAction(SUCCESS, msg, data1);
                            } else if ("4".equals(flag)) {

                                // Flag "4" is passed through as code 4 with the server message,
                                // and no failure event is recorded.
                                action.doAction(Integer.parseInt(flag), msg, data1);
                            } else if ("15".equals(flag)) {
                                action.doAction(DEVICE_CHANGED, "设备更换,跳转OTP校验界面", data1);
                            } else {
                                startTalkingData("业务类错误",
                                        "用户身份信息认证失败");
                                // Flag "1" with empty data maps to 20, and other numeric flags
                                // pass through unchanged ("7" gives 7); a non-numeric flag makes
                                // parseInt throw, and the catch below turns that into
                                // ERROR_LOGIN_FAIL.
                                action.doAction("1".equals(flag) ? ERROR_LOGIN_FAIL : Integer.parseInt(flag), msg, data1);
                            }
                        } else { //返回登录失败 ，系统繁忙
                            startTalkingData("系统类错误", "其它错误");
                            action.doAction(ERROR_LOGIN_FAIL, "系统繁忙，请稍候再试", new JSONObject());
                        }
                    } else {
                        startTalkingData("系统类错误", "网络连接错误");
                        action.doAction(ERROR_LOGIN_FAIL, "网络异常，请检查网络配置", new JSONObject());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    startTalkingData("系统类错误", "其它错误");
                    action.doAction(ERROR_LOGIN_FAIL, "网络异常，请检查网络配置试", new JSONObject());
                }
                break;
        }
    }

    /**
     * Records one login-failure TCAgent event whose map holds a single category-to-detail entry,
     * e.g. "系统类错误" → "网络连接错误".
     */
    private void startTalkingData(String type, String msg) {

        HashMap<String, Object> map = new HashMap<>();
        map.put(type, msg);
        TCAgent.onEvent(AppGlobal.getInstance().getApplicationContext(), "01-登录", "Kepler0102-登录失败",
                map);
    }
}
