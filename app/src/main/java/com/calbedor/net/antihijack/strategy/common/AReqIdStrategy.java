/*
 * Forms the base for anti-hijack strategies. makeStrategyRequest clones the request and, when
 * isReqIdStrategy() is true, adds a "reqid" header and a "sample" header. The id has the form
 * deviceId/currentTimeMillis/three-digit random number. An id is generated only when a context is
 * configured, and headers are added only when reqid is enabled in AHNetConfigs. The last non-empty
 * id is kept so getReqId can report it after the request is built.
 */
package com.calbedor.net.antihijack.strategy.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.antihijack.exception.MakeStrategyRequestFailException;
import com.calbedor.net.dns.util.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * REQID策略基类
 *
 * 在makeStrategyRequest时，克隆传入的Request；当isReqIdStrategy() == true，对克隆出的新的Request调用markRequestWithReqId
 */
public abstract class AReqIdStrategy extends AntiHijackStrategy implements IReqIdStrategy {

    public static final String TYPE = "REQID";

    private static final String TAG = "ReqIdStrategy";

    /**
     * Holds the last non-empty generated id. An empty id leaves the previous value unchanged.
     */
    private String mReqId;



    public AReqIdStrategy(Request<?> request) throws MakeStrategyRequestFailException {
        super(request);
    }

    @Override
    public String getReqId() {
        return mReqId;
    }

    protected void setReqId(String reqId){
        if(TextUtils.isEmpty(reqId)){
            LogUtil.w(TAG, "reqid invalid");
            return;
        }
        mReqId = reqId;
    }

    @Override
    public Request<?> makeStrategyRequest(Request<?> request) throws MakeStrategyRequestFailException {
        Request<?> copyRequest = request.clone();
        if(isReqIdStrategy()){
            markRequestWithReqId(copyRequest);
        }
        return copyRequest;
    }

    /**
     * Synchronized so concurrent callers generate ids one at a time. The suffix is
     * nextInt(900)+100, a number from 100 to 999. Without a context it returns "", which makes
     * markRequestWithReqId skip the headers.
     */
    protected static synchronized String generateReqId(){
        Context context = AHNetConfigs.getInstance().getContext();
        if(context != null){
            return getDeviceId(context) + "/" + Long.toString(System.currentTimeMillis()) + "/" + (new Random().nextInt(900) + 100);
        }else{
            return "";
        }
    }


    @SuppressLint({"MissingPermission", "HardwareIds"})
    private static String getDeviceId(Context context) {
        // A configured device id is used first. TelephonyManager is consulted only if
        // READ_PHONE_STATE is granted on API 23 and up; older APIs grant permissions at install.
        String deviceId = AHNetConfigs.getInstance().getDeviceId();
        if(!TextUtils.isEmpty(deviceId)){
            return deviceId;
        }
        try {
            if (Build.VERSION.SDK_INT >= 23 &&
                    context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return "";
            }
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            return manager.getDeviceId();
        } catch (Exception e) {
            // Any failure here returns the configured value, which at this point is empty or null.
            return deviceId;
        }

    }

    /**
     * 对Request注入reqid及sample请求头
     * @param request
     */
    protected void markRequestWithReqId(Request<?> request){
        // The id is stored before the enable flag is checked, so getReqId returns it even when no
        // header is written.
        String reqId = generateReqId();
        setReqId(reqId);

        if(TextUtils.isEmpty(reqId)){
            return;
        }

        if(!AHNetConfigs.getInstance().isEnableReqId()){
            return;
        }

        try{
            Map<String, String> requestHeaderMap = request.getHeaders();
            if(requestHeaderMap == null){
                requestHeaderMap = new HashMap<>();
            }
            requestHeaderMap.put("reqid", reqId);
            // sample is "0" when called by a strategy whose isReqIdStrategy() is false, such as
            // DirectStrategy, and "1" otherwise.
            if(!isReqIdStrategy()){
                requestHeaderMap.put("sample", "0");
            }else{
                requestHeaderMap.put("sample", "1");
            }
            // The map is written back through setHeaders. If anything throws, the error is logged
            // and the request goes on without these headers.
            request.setHeaders(requestHeaderMap);
        }catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }


    }

    @Override
    public String getType() {
        return TYPE;
    }

    @Override
    public boolean isReqIdStrategy() {
        return true;
    }
}
