/*
 * Holds process-wide reporting settings in static fields and sends operation events through a
 * host-supplied PVReporter. init stores the reporter, model and client version, and quaryPlanValue
 * chooses between reporting a show once or on every exposure. Request, show, click and autoplay
 * events each use a fixed event id and action type. Show and click events also go to a per-item
 * AdvertReporter when the item carries review data. Before request and show reports, the current
 * show state is written into the item's pvdata.
 */
package com.calbedor.operatesdk.common.visibility;

import android.text.TextUtils;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.operatesdk.common.bean.OperateItemBean;

import java.util.List;

import org.json.JSONObject;

public class OperateReportManager {

    private static String mClientVersion;
    private static PVReporter reporter;
    /**
     * Stays 1 until init sets it.
     */
    private static int model = 1;
    public static EnReqHelper enReqHelper;
    /**
     * OperateStateController reads this when deciding whether to report a repeated show.
     */
    public static boolean showModeOnce = true;
    private static String planShowAB = "X";
    public static final String APPEND_PV_KEY = "ev_content";

    /**
     * 如果之前调用了这个方法，不影响使用。透传的enreq为null。
     */
    @Deprecated
    public static void init(PVReporter r, String clientVersion, int m){
        OperateReportManager.reporter = r;
        model = m;
        OperateReportManager.mClientVersion = clientVersion;
    }
    public static void  init(PVReporter r, String clientVersion, int m, EnReqHelper helper){
        OperateReportManager.reporter = r;
        model = m;
        OperateReportManager.mClientVersion = clientVersion;
        OperateReportManager.enReqHelper = helper;
    }


    public static void quaryPlanValue(SDKUtilCallBack sdkCallBack) {
        if (sdkCallBack == null) {
            return;
        }
        planShowAB = sdkCallBack.getSdkABVersion("OperateSDKShowTestAndroid");
        // Once mode holds when the returned value is empty, null, A or X; any other value turns on
        // a report for every exposure.
        showModeOnce = TextUtils.isEmpty(planShowAB) || "A".equals(planShowAB) || "X"
                .equals(planShowAB);
    }

    public static int getModel(){
        return model;
    }

    public static String getmClientVersion(){
        return mClientVersion;
    }
    /**
     * Instance state used only by its setter, which returns this so calls can be chained.
     */
    private String sourceTag = "";
    public OperateReportManager setSourceTag(String str){
        if(str!=null){
            this.sourceTag = str;
        }
        return this;
    }
    public static void reportOperateShow(OperateItemBean bean,OperateStateController.ShowStateBean showTime){
        // Without a reporter from init, nothing is sent, including the advert show report.
        if(reporter!=null){
            //补上需要统计的数据
            initPvdata(bean,APPEND_PV_KEY,showTime);
            reporter.reportPV(bean,"operation_sight","show");
            LogUtils.i("onion","曝光show"+bean.pvdata);
            if(bean.getReviewdata()!=null){
                if(showTime!=null&&showTime.reporter!=null){
                    showTime.reporter.reportAdvertShow(bean,bean.getReviewdata().rdpvurls);
                }
            }
        }
    }
    @Deprecated
    public static void reportOperateClick(OperateItemBean bean) {
        reportOperateClick(bean,null);
    }

    public static void reportOperateClick(OperateItemBean bean, OperateStateController.ShowStateBean showTime) {
        // Unlike a show, the advert click still goes out when no PVReporter has been set.
        if (reporter != null) {
            reporter.reportPV(bean,"operation", "click");
        }
        if(bean.getReviewdata()!=null){
             if(showTime!=null&&showTime.reporter!=null){
                 showTime.reporter.reportAdvertClick(bean,bean.getReviewdata().links);
             }
        }
    }

    public static void reportOperateAutoPlay(OperateItemBean bean){
        if (reporter != null) {
            reporter.reportPV(bean,"operation_autoplay", "click");
        }
    }


    /**
     *保留之前的方法
     */
    public static void reportOperateData(List<OperateItemBean> data){
        reportOperateData(data,false);
    }

    /**
     * 将请求埋点队列传给主端
     */
    public static void reportOperateData(List<OperateItemBean> data,boolean isCache) {
        if (data!=null&&reporter != null) {
            for (int i = 0;i< data.size();i++) {
                OperateItemBean bean = data.get(i);
                if(isCache){
                    // putReqBean resets this id's show state to unbound, not shown and count 0, so
                    // a later bind and exposure can report a show again.
                    initPvdata(bean,APPEND_PV_KEY, OperateStateController.putReqBean(bean.getOperateid(),isCache));
                    reporter.reportPV(bean,"operation_req","show");
                }else{
                    initPvdata(bean,APPEND_PV_KEY, OperateStateController.putReqBean(bean.getOperateid(),isCache));
                    reporter.reportPV(bean,"operation_req","show");
                }

            }
        }
    }

    private static void initPvdata(OperateItemBean bean, String key, OperateStateController.ShowStateBean showTime) {
        JSONObject o = new JSONObject();
        try {
            // Items with empty pvdata are sent unchanged. Any exception, including one from a null
            // state, is printed and leaves pvdata as it was.
            if(bean.getPvdata().isEmpty()){
                return;
            }
            o.put("iscache",showTime.getIsCache());
            o.put("showcount",showTime.getShowCount());
            // Stored as a JSON string under the given key, replacing any earlier value there.
            bean.getPvdata().put(key,o.toString());
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * @param bean 当前的实体
     *             PVReporter 用于上报统计数据的回调接口
     *             eventid,意味着pv的事件类型
     * @param actiontype 事件类型
     */
    public interface PVReporter {
        void reportPV(OperateItemBean bean,String eventid, String actiontype);
    }

    public interface SDKUtilCallBack{
        String getSdkABVersion(String abTestCaseId);
    }

    /**
     * Set by the four-argument init; the three-argument init does not touch it.
     */
    public interface EnReqHelper {
        String enRequest(String enRequest);
    }
    public interface AdvertReporter{
        /**
         * @param showUrls 广告曝光pv
         */
        void reportAdvertShow(OperateItemBean bean,List<String> showUrls);
        /**
         * @param clickUrls 广告点击pv
         */
        void reportAdvertClick(OperateItemBean bean, List<String> clickUrls);

    }
}
