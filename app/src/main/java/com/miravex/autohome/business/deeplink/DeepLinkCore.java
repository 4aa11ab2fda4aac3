/*
 * Fetches a deep link in two chained network requests and hands the result to a listener supplied
 * by the caller. execute checks connectivity, then VivoSignServant posts the JSON request string;
 * when its sign arrives, VivoDeepLinkServant posts that sign with a newly built request string. A
 * non-null deeplink goes to onResponse, and a failure in either request or an empty result goes to
 * onFailed. onDestroy cancels whichever servants are still held.
 */
package com.miravex.autohome.business.deeplink;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.calbedor.commontools.android.AppUtils;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.ums.common.CommonUtil;
import com.miravex.autohome.business.deeplink.bean.VivoDeepLinkData;
import com.miravex.autohome.business.deeplink.servant.VivoDeepLinkServant;
import com.miravex.autohome.business.deeplink.servant.VivoSignServant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 唤起系统 deeplink 服务
 */
public class DeepLinkCore {

    /**
     * Both servants are kept so that onDestroy can cancel them; each is replaced when its step
     * starts.
     */
    private VivoSignServant mSignServant;
    private VivoDeepLinkServant mVivoDeepLinkServant;
    private Context mContext;
    /**
     * Set on every execute call, so a later call replaces the listener that both response
     * callbacks report to.
     */
    private OnDeepLinkResponseListener mResponseListener;

    private static final String TAG = "DeepLinkCore";

    public DeepLinkCore(Context context) {
        mContext = context;
    }


    /**
     * Returns an empty string for a null error; otherwise code 500 with message timeout gives
     * "errorCode:500 errorMsg:timeout".
     */
    private String getErrorMessage(AHError error) {
        StringBuilder sb = new StringBuilder();
        if (error != null) {
            sb.append("errorCode:").append(error.errorcode).append(" errorMsg:").append(error.errorMsg);
        }
        return sb.toString();
    }

    /**
     * 先去请求 sign, 当 response 回调后再执行请求 deeplink
     */
    public void execute(OnDeepLinkResponseListener responseListener) {
        LogUtil.d(TAG, "execute");
        mResponseListener = responseListener;
        // Without a network connection the listener gets neither onResponse nor onFailed; only a
        // debug line is logged.
        if (NetUtil.CheckNetState()) {
            mSignServant = new VivoSignServant(getRequestStr());
            mSignServant.getSign(mSignResponseListener);
        } else {
            LogUtil.d(TAG, "execute#无网络");
        }
    }

    private ResponseListener<String> mSignResponseListener = new ResponseListener<String>() {
        @Override
        public void onReceiveData(String data, EDataFrom efrom, Object otag2) {
            LogUtil.d(TAG, "sign = " + data);
            mVivoDeepLinkServant = new VivoDeepLinkServant();
            // getRequestStr runs again here, so the second request carries a newly built string
            // and not the one sent for the sign.
            mVivoDeepLinkServant.deepLink(data, getRequestStr(), mDeepLinkResponseListener);
        }

        @Override
        public void onFailure(AHError error, Object otag2) {
            super.onFailure(error, otag2);
            if (LogUtil.isDebug) {
                LogUtil.d(TAG, "DeepLinkCore#sign onFailed1 = " + getErrorMessage(error));
            }
            if (mResponseListener != null) {
                mResponseListener.onFailed();
            }
        }
    };

    /**
     * Each call here or in onFailure reaches the listener through onResponse or onFailed; nothing
     * is reported when no listener is set.
     */
    private ResponseListener<VivoDeepLinkData> mDeepLinkResponseListener = new ResponseListener<VivoDeepLinkData>() {
        @Override
        public void onReceiveData(VivoDeepLinkData data, EDataFrom efrom, Object otag2) {
            LogUtil.d(TAG, "deeplink data = " + data);
            // Only a non-null deeplink reaches the caller. A null result from a non-zero code or a
            // parse error is reported through onFailed.
            if (data != null && data.deeplink != null && mResponseListener != null) {
                mResponseListener.onResponse(data.deeplink);
            } else if (mResponseListener != null) {
                mResponseListener.onFailed();
            }
        }

        @Override
        public void onFailure(AHError error, Object otag2) {
            super.onFailure(error, otag2);

            if (LogUtil.isDebug) {
                LogUtil.d(TAG, "DeepLinkCore#deeplink onFailed2 = " + getErrorMessage(error));
            }
            if (mResponseListener != null) {
                mResponseListener.onFailed();
            }
        }
    };

    /**
     * Builds the body for both requests, for example
     * {"deviceId":"…","deviceType":"OAID","packageName":"…"}; above API 28 the id is the OAID, at
     * 28 and below it comes from getRealIMEI.
     */
    public String getRequestStr() {
        JSONObject requestObject = new JSONObject();
        String deviceId;
        String deviceType;
        if (Build.VERSION.SDK_INT > 28) {
            deviceId = CommonUtil.getOaId(mContext);
            deviceType = "OAID";
        } else {
            deviceId = getRealIMEI(mContext);
            deviceType = "IMEI";
        }

        // JSONObject.put with a null value removes the key, so a null device id leaves deviceId
        // out of the string.
        try {
            requestObject.put("deviceId", deviceId);
            requestObject.put("deviceType", deviceType);
            requestObject.put("packageName", AppUtils.getAppPackageName(mContext));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (LogUtil.isDebug) {
            LogUtil.d(TAG, "getRequestStr: " + requestObject.toString());
        }
        return requestObject.toString();
    }

    /**
     * 解绑回收资源
     * 请务必调用 否知会造成内存泄漏
     */
    public void onDestroy() {
        // Cancels any servant still held and drops the references together with the context.
        if (mVivoDeepLinkServant != null) {
            mVivoDeepLinkServant.cancel();
            mVivoDeepLinkServant = null;
        }
        if (mSignServant != null) {
            mSignServant.cancel();
            mSignServant = null;
        }

        if (mContext != null) {
            mContext = null;
        }
    }

    /**
     * 获得唯一的IMEI
     * 判断权限和获取
     */
    public static String getRealIMEI(Context context) {
        // With READ_PHONE_STATE granted the id comes from TelephonyManager.getDeviceId; otherwise
        // DeviceHelper.getIMEI supplies it, and no permission is requested here.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            String deviceId = tm.getDeviceId();
            return deviceId;
        } else {  //没有READ_PHONE_STATE权限就通过DeviceHelper获取
            return DeviceHelper.getIMEI();
        }
    }

    /**
     * onResponse receives the deeplink string, and onFailed carries no error detail.
     */
    public interface OnDeepLinkResponseListener {
        void onResponse(String url);

        /**
         * 用于之后埋点统计
         */
        void onFailed();
    }
}
