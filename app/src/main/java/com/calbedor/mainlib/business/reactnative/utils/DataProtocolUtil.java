/*
 * Reports analytics events recording which data protocol was invoked, from either a web view or a
 * React Native component. Both senders build a UmsParams with four positional "typeid" values:
 * invoke type, host type, page id, then a fixed source tag. They then post it as an app_invokedata
 * event using the application context.
 */
package com.calbedor.mainlib.business.reactnative.utils;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.core.AHBaseApplication;

public class DataProtocolUtil {
    /**
     * The volatile modifier lets the double-checked locking in getInstance publish a fully
     * constructed instance to other threads.
     */
    private volatile static DataProtocolUtil instance;
    /**
     * The class holds no state, so the shared instance and any directly constructed one behave the
     * same.
     */
    public DataProtocolUtil(){}
    public static DataProtocolUtil getInstance() {
        if (instance == null) {
            synchronized (DataProtocolUtil.class) {
                if (instance == null) {
                    instance = new DataProtocolUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 发送H5数据协议pv
     * @param invoketype
     * @param hosttype
     * @param pageid
     */
    public void sendH5DataProtocolPv(String invoketype, String hosttype, String pageid){
        UmsParams mParams = new UmsParams();
        mParams.put("typeid", invoketype, 1);
        mParams.put("typeid", hosttype, 2);
        mParams.put("typeid", pageid, 3);
        // Position 4 tags the source as "webview". This is the only difference from
        // sendRNDataProtocolPv, which uses "rncomponents".
        mParams.put("typeid", "webview", 4);
        UmsAnalytics.postEvent(AHBaseApplication.getContext(), "app_invokedata_type","app_invokedata",mParams.getHashMap());
    }
    /**
     * 发送App2RN数据协议pv
     * @param invoketype
     * @param hosttype
     * @param pageid
     */
    public void sendRNDataProtocolPv(String invoketype, String hosttype, String pageid){
        UmsParams mParams = new UmsParams();
        mParams.put("typeid", invoketype, 1);
        mParams.put("typeid", hosttype, 2);
        mParams.put("typeid", pageid, 3);
        mParams.put("typeid", "rncomponents", 4);
        UmsAnalytics.postEvent(AHBaseApplication.getContext(), "app_invokedata_type","app_invokedata",mParams.getHashMap());
    }

}
