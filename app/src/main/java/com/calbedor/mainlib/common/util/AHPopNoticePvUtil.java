/*
 * Reports analytics events for a small in-app notice pop-up and its message list through
 * UmsAnalytics. Each method builds a UmsParams whose fields sit in numbered positions, with null
 * or empty text replaced by "" through getContent. It then posts under a fixed event name. The
 * show and click reports use the same event name and differ only in which posting method they
 * call.
 */
package com.calbedor.mainlib.common.util;

import android.text.TextUtils;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.core.AHBaseApplication;

public class AHPopNoticePvUtil {
    private volatile static AHPopNoticePvUtil instance;

    public static AHPopNoticePvUtil getInstance() {
        if (instance == null) {
            synchronized (AHPopNoticePvUtil.class) {
                if (instance == null) {
                    instance = new AHPopNoticePvUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 小弹窗 展现
     * 页面标识
     * 消息数或是红点标识 1 未读数量  2 红点
     * 弹窗内容标识
     */
    public void reportPopNoticeShow(String location, boolean isNumType, String messType) {
        UmsParams params = new UmsParams();
        params.put("location", getContent(location), 1);
        // true sends "1" (unread count) and false sends "2" (red dot).
        params.put("num_type", isNumType ? "1" : "2", 2);
        params.put("mess_type", getContent(messType), 3);
        UmsAnalytics.postEventWithShowParams("car_aide_remind_insite", params);
    }

    /**
     * 点击事件上报
     * 页面标识
     * 消息数或是红点标识 1 未读数量  2 红点
     * 弹窗内容标识
     */

    public void reportPopNoticeClick(String location, boolean isNumType, String messType) {
        UmsParams params = new UmsParams();
        params.put("location", getContent(location), 1);
        params.put("num_type", isNumType ? "1" : "2", 2);
        params.put("mess_type", getContent(messType), 3);
        // Same event name and parameters as reportPopNoticeShow, but posted with
        // postEventWithParams instead of postEventWithShowParams.
        UmsAnalytics.postEventWithParams("car_aide_remind_insite", params);
    }

    /**
     * 列表页pv
     * 弹窗内容标识
     */
    public void reportNoticeListPv(String messType) {
        UmsParams params = new UmsParams();
        params.put("mess_type", getContent(messType), 1);
        // The key becomes "car_aide_remind_list_pv". It is posted with the page name and the raw
        // HashMap of params, using the application Context.
        String key = TextUtils.concat("car_aide_remind_list", "_pv").toString();

        UmsAnalytics.postEvent(AHBaseApplication.getContext(), key, "car_aide_remind_list", params.getHashMap());
    }

    /**
     * 列表页消息单条点击
     * 弹窗内容标识
     *
     * @param messType
     */
    public void reportNoticeListItemClick(String messType) {
        UmsParams params = new UmsParams();
        params.put("mess_type", getContent(messType), 1);
        UmsAnalytics.postEventWithParams("car_aide_remind_list_mess", params);
    }

    /**
     * Turns null into "" so that no parameter carries a null value.
     */
    private String getContent(String txt) {
        if (TextUtils.isEmpty(txt))
            return "";
        return txt;
    }
}
