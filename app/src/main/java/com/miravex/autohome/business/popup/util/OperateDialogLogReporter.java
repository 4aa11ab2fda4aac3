/*
 * Sends one template log event per call for operate-dialog steps, using a fixed event type and a
 * subtype chosen by the caller, with a permission string and a 0/1 state carried as JSON. A call
 * does nothing when SdkUtil.is818Event() is true, and failures are printed rather than thrown.
 */
package com.miravex.autohome.business.popup.util;

import com.calbedor.common.reactnative.preload.util.RNLogUtil;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import org.json.JSONException;
import org.json.JSONObject;

public class OperateDialogLogReporter {
    private static final String TAG = "OperateDialogLogReporter[devuser-operatedialog] ";

    /**
     * Every report uses this type. The subtypes below pair with it: 18600x for the API request and
     * 18601x for ad display and image outcomes.
     */
    public static final int EVENT_TYPE = 186000;

    public static final int EVENT_SUBTYPE_REQUEST_OPEARTE_API = 186003;
    public static final int EVENT_SUBTYPE_REQUEST_OPEARTE_API_STATUS = 186004;

    public static final int EVENT_SUBTYPE_REQUEST_OPEARTE_AD_SHOW = 186010;
    public static final int EVENT_SUBTYPE_OPEARTE_AD_SHOW_OK = 186011;
    public static final int EVENT_SUBTYPE_OPEARTE_AD_SHOW_FAILED = 186012;
    public static final int EVENT_SUBTYPE_OPEARTE_AD_IMG_OK = 186013;
    public static final int EVENT_SUBTYPE_OPEARTE_AD_IMG_FAILED = 186014;



    public static void postOperateDialogLog(int subtype, boolean state, String permission){
        if (SdkUtil.is818Event()){
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            // Null is replaced because JSONObject.put with a null value removes the key. For
            // permission "camera" and state true, the payload is
            // {"permission":"camera","state":1}.
            if (permission == null) permission = "";
            try {
                jsonObject.put("permission", permission);
                jsonObject.put("state", state?1:0);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            TemplateReport.generalTempReportLog(EVENT_TYPE,subtype,"",jsonObject.toString());
            RNLogUtil.d(TAG,">>>>> postOperateDialogShowLog type "+subtype +" msg:  "+jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
