/*
 * Builds analytics events for sharing in the web browser and posts them through UmsAnalytics,
 * using one lazily created instance. Each method fills a UmsParams with keys at fixed positions
 * starting at 1, then posts it as a plain event, a success event or a selection event. The user id
 * is read from the current user at call time and is 0 when no user is returned.
 */
package com.calbedor.mainlib.business.ui.miniprogramsbrowser.util;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;

/**
 * h5分享数据采集
 */
public class AHWebViewSharePvUtil {

    private static final String TAG = "AHWebViewSharePvUtil";

    /**
     * Together with the double check in getInstance, volatile makes sure only one instance is
     * created across threads and that other threads see it fully built.
     */
    private static volatile AHWebViewSharePvUtil instance;

    public static AHWebViewSharePvUtil getInstance() {
        if (instance == null) {
            synchronized (AHWebViewSharePvUtil.class) {
                if (instance == null) {
                    instance = new AHWebViewSharePvUtil();
                }
            }
        }
        return instance;
    }

    /**
     * (h5分享Link贴片分享成功数据采集)
     *
     * @param url    当前分享贴片url
     * @param typeid 贴片类型
     */
    public void postWebShareSuccessPV(String url, String typeid) {
        UmsParams params = new UmsParams();
        User user = UserHelper.getUser();
        // The third argument is the parameter's position, and url and typeid follow at 2 and 3.
        // This is posted as a success event under web_share, while postWebSharePV posts the same
        // event name as a plain event.
        params.put("userid", (user != null) ? String.valueOf(user.getUserId()) : "0", 1);
        params.put("url", url, 2);
        params.put("typeid", typeid, 3);
        UmsAnalytics.postEventWithSuccessParams("web_share", params);
    }

    /**
     * (h5分享Link贴片点击数据采集)
     *
     * @param url 当前分享贴片url
     */
    public void postWebSharePV(String url) {
        UmsParams params = new UmsParams();
        User user = UserHelper.getUser();
        // Same user id rule as the success record; only userid and url are sent, with no typeid.
        params.put("userid", (user != null) ? String.valueOf(user.getUserId()) : "0", 1);
        params.put("url", url, 2);
        UmsAnalytics.postEventWithParams("web_share", params);
    }

    /**
     * 分享成功后,采集PV
     */
    public void RecordShareSuccessPV(int objectType, String objectId, String seriesId, String specId, int share_type) {
        LogUtil.d(TAG, "RecordShareSuccessPV.objecttypeid:" + objectType);
        LogUtil.d(TAG, "RecordShareSuccessPV.objectid:" + objectId);
        LogUtil.d(TAG, "RecordShareSuccessPV.sharetype:" + share_type);
        UmsParams umsParams = new UmsParams();
        // Numbers and objectId are turned into text by concatenation, so a null objectId becomes
        // the text null. seriesId and specId are passed as given and may be null.
        umsParams.put("objecttypeid", "" + objectType, 1);
        umsParams.put("objectid", "" + objectId, 2);
        umsParams.put("seriesid", seriesId, 3);
        umsParams.put("specid", specId, 4);
        umsParams.put("share_type", "" + share_type, 5);
        UmsAnalytics.postEventWithSuccessParams("share_return_state", umsParams);
    }

    /**
     * 分享点击采集
     */
    public void RecordShareClickPV(int objectTypeid, String objectId, String seriesid, String specid) {
        LogUtil.d(TAG, "RecordShareClickPV.objecttypeid:" + objectTypeid);
        LogUtil.d(TAG, "RecordShareClickPV.objectid:" + objectId);
        UmsParams umsParams = new UmsParams();
        umsParams.put("objecttypeid", "" + objectTypeid, 1);
        umsParams.put("objectid", "" + objectId, 2);
        // Unlike the success and selection records, seriesid and specid are also concatenated
        // here, so a null arrives as the text null.
        umsParams.put("seriesid", "" + seriesid, 3);
        umsParams.put("specid", "" + specid, 4);
        UmsAnalytics.postEventWithParams("share_event", umsParams);
    }

    /**
     * (h5分享平台点击数据采集)
     *
     * @param url    当前分享贴片url
     * @param typeid 贴片类型
     */
    public void postWebSharePlatformPV(String url, String typeid) {
        // Sends the same three fields as the share success record, but posted as a plain event
        // named web_share_platform.
        UmsParams params = new UmsParams();
        User user = UserHelper.getUser();
        params.put("userid", (user != null) ? String.valueOf(user.getUserId()) : "0", 1);
        params.put("url", url, 2);
        params.put("typeid", typeid, 3);
        UmsAnalytics.postEventWithParams("web_share_platform", params);
    }

    /**
     * 当用户对话框有选中的操作，采集分享选中PV
     */
    public void RecordShareSelectedPV(int objectTypeid, String objectId, String seriesid, String specid, int share_type) {
        LogUtil.d(TAG, "RecordShareSelectedPV.objecttypeid:" + objectTypeid);
        LogUtil.d(TAG, "RecordShareSelectedPV.objectid:" + objectId);
        LogUtil.d(TAG, "RecordShareSelectedPV.sharetype:" + share_type);
        UmsParams umsParams = new UmsParams();
        umsParams.put("objecttypeid", "" + objectTypeid, 1);
        umsParams.put("objectid", "" + objectId, 2);
        umsParams.put("seriesid", seriesid, 3);
        umsParams.put("specid", specid, 4);
        umsParams.put("share_type", "" + share_type, 5);
        // Posted as a selection event named share_type, while the other object share records use
        // share_return_state and share_event.
        UmsAnalytics.postEventSelectWithParams("share_type", umsParams);
    }
}
