/*
 * Answers a JS fetch with phone-number login data as a JSON string. A logged-in user gets data
 * built at once from the operator module's cached phone info plus the account's phone, token and
 * app id. Otherwise the operator login module is asked for phone info, and its callback resolves
 * or rejects the promise. Success payloads serialise a ResultBean with returncode 0 and message
 * success, while failures carry a JSON object with returncode -1 and the message.
 */
package com.calbedor.mainlib.business.reactnative.module;

import com.calbedor.mainlib.common.util.LogUtil;
import android.text.TextUtils;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.onekeylogin.bean.LoginKeyBean;
import com.calbedor.onekeylogin.bean.PhoneAndCompanyInfo;
import com.calbedor.onekeylogin.bean.PhoneInfo;
import com.calbedor.onekeylogin.contract.GetPhoneInfoCallback;
import com.calbedor.onekeylogin.manager.AHOperatorLogin;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 用户一键登陆
 */
public class AHRNOneKeyLoginModule extends ReactContextBaseJavaModule{

    private static final String TAG = AHRNOneKeyLoginModule.class.getSimpleName();
    /**
     * One Gson instance shared by the builders below to serialise PhoneAndCompanyInfo and
     * ResultBean.
     */
    Gson gson = new Gson();
    public AHRNOneKeyLoginModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void fetch(final Promise promise) {
        LogUtil.d(TAG, "fetch >>> in thread name : " + Thread.currentThread().getName());
        if(UserHelper.isLogin() && null != UserHelper.getUser()){
            promise.resolve(createPhoneInfoDataForlogin());
        }
        else {
            // In this branch the promise is settled only from inside these callbacks. A failure
            // rejects with code -1 and passes the JSON string as the message.
            AHOperatorLogin.getInstance().getPhoneInfo(new GetPhoneInfoCallback() {
                @Override
                public void onGetPhoneInfoCallback(PhoneAndCompanyInfo phoneAndCompanyInfo) {
                    promise.resolve(createPhoneInfoData(phoneAndCompanyInfo,null));
                }

                @Override
                public void oFail(String response) {
                    promise.reject("-1", createPhoneInfoData(null,response));
                }
            });
        }
    }

    @Override
    public String getName() {
        return TAG;
    }

    /**
     * Shape of the success payload; Gson writes its public fields, giving returncode, message and
     * result, with result as the phone info object.
     */
    public static class ResultBean {
        public int returncode;
        public String message;
        public PhoneAndCompanyInfo result;
    }

    /*
     * 构建手机号信息返回数据
     */
    private String createPhoneInfoData(PhoneAndCompanyInfo phoneAndCompanyInfo, String message) {
        JSONObject json = new JSONObject();
        String data = null;
        try {
            // Success needs both a non-null info and an empty message, so an info paired with a
            // message still goes down the error branch. On success json is filled but only the
            // Gson string is returned, so result appears there as a nested object rather than as
            // the string put into json.
            if(null != phoneAndCompanyInfo && TextUtils.isEmpty(message)){
                json.put("returncode", 0);
                json.put("message", "success");
                ResultBean resultBean = new ResultBean();
                resultBean.returncode = 0;
                resultBean.message = "success";
                // device_id is written onto the caller's info object before serialising, so the
                // instance passed in is changed too.
                phoneAndCompanyInfo.device_id = AHDeviceUtils.getDeviceId(AHBaseApplication.getContext());
                String origin = gson.toJson(phoneAndCompanyInfo);
                json.put("result",origin );
                resultBean.result = phoneAndCompanyInfo;
                data = gson.toJson(resultBean);
                return data;
            }else{
                json.put("returncode", -1);
                json.put("message", message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    private String createPhoneInfoDataForlogin() {
        JSONObject json = new JSONObject();
        String data = null;
        try {
            PhoneAndCompanyInfo info = onPhoneAndCompanyInfo();
            json.put("returncode", 0);
            json.put("message", "success");
            ResultBean resultBean = new ResultBean();
            resultBean.returncode = 0;
            resultBean.message = "success";
            info.device_id = AHDeviceUtils.getDeviceId(AHBaseApplication.getContext());
            json.put("result",gson.toJson(info));
            resultBean.result = info;
            data = gson.toJson(resultBean);
            return data;
        } catch (Exception e) {
            e.printStackTrace();
            return json.toString();
        }
    }

    /**
     * Starts from the cached phone info and sets fields for a signed-in account. It clears token
     * and expand_code, sets agent_type to 0, sets bundle_name to the app package, and takes app_id
     * from the current key when one is present.
     */
    private static PhoneAndCompanyInfo onPhoneAndCompanyInfo(){
        PhoneInfo phoneInfo = AHOperatorLogin.getInstance().getCachedPhoneInfo();
        LoginKeyBean loginKeyBean = AHOperatorLogin.getInstance().getCurrentKeyAndAppid();
        PhoneAndCompanyInfo info = new PhoneAndCompanyInfo(phoneInfo);
        // getUser() must be non-null here; fetch calls this only after checking isLogin and
        // getUser. The mobile number is replaced only when the account's number is non-empty.
        if(!TextUtils.isEmpty(UserHelper.getUser().getMobilePhone())){
            info.mobile = UserHelper.getUser().getMobilePhone();
        }
        info.token = "";
        info.agent_type = 0;
        info.expand_code = "";
        info.bundle_name = AHBaseApplication.getInstance().getPackageName();
        if(loginKeyBean != null){
            info.app_id = loginKeyBean.getAppid();
        }
        // expand_auth carries the user token when logged in, and is empty otherwise.
        if(UserHelper.isLogin() && null != UserHelper.getUser()){
            info.expand_auth = UserHelper.getUser().getUserToken();
        }else{
            info.expand_auth = "";
        }
        info.device_id = AHDeviceUtils.getDeviceId(AHBaseApplication.getContext());
        return info;
    }
}
