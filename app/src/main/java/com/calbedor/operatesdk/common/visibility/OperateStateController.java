/*
 * Decides when an operation item's exposure counts as a show, and reports shows and clicks through
 * OperateReportManager. Per-id state lives in a static map shared by every controller. putReqBean
 * resets an id when it is requested, putbindBean marks it bound when a view binds it, and
 * reportOperatePVData sends a show only for a bound id. Visibility arrives through onVisible and
 * data through setData, and onChanged rechecks while the item is visible.
 */
package com.calbedor.operatesdk.common.visibility;

import android.database.DataSetObserver;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.operatesdk.common.bean.OperateItemBean;

import java.util.HashMap;

public class OperateStateController  extends DataSetObserver implements
        IVisibilityListener {
    private OperateItemBean operateItemBean;
    /**
     * The last visibility seen; onVisible reports only when this goes from false to true.
     */
    private boolean currentOperateVisible;
    private boolean isOutputLog;
    public static final String APPEND_PV_KEY = "ev_content";
    public void setOperatePVDataAdapter(AbsDataAdapter<OperateItemBean> adapter) {
        // The adapter argument is not kept; this call only rechecks the current item.
        onChanged();
    }

    @Override
    public void onChanged() {
        super.onChanged();
        if (currentOperateVisible) {
            reportOperatePVData();
        }
    }

    @Override
    public void onVisible(boolean isOperateVisible) {
        LogUtils.i("onion","最终可见性"+isOperateVisible);
        // Only a rise reports: the sequence true, true, false, true reports on the first and last
        // calls.
        if (isOperateVisible != currentOperateVisible && isOperateVisible) {
            reportOperatePVData();
        }
        currentOperateVisible = isOperateVisible;
    }

    private void reportOperatePVData() {
        if (operateItemBean != null) {
            if(stateBeans.containsKey(operateItemBean.getOperateid())&&stateBeans.get(operateItemBean.getOperateid())!=null){
                ShowStateBean bean = stateBeans.get(operateItemBean.getOperateid());
               // In once mode, a bound id reports until isShow is set, so each request reset
               // allows one show. In repeat mode, every report while bound increments the count
               // first, so the first exposure carries count 1.
               if(OperateReportManager.showModeOnce&&bean.isbind&&!bean.isShow){
                   //每次刷新只上报一次
                   OperateReportManager.reportOperateShow(operateItemBean,bean);
                   bean.isShow=true;
               }else if(!OperateReportManager.showModeOnce&&bean.isbind){
                   //一直都上报
                   bean.showGrown();
                   OperateReportManager.reportOperateShow(operateItemBean,bean);
                   bean.isShow=true;
               }
            }
        }

    }
    public void printstack(){
        RuntimeException here = new RuntimeException();
        StackTraceElement[] mStackTraceElements = here.getStackTrace();
        for (int i = 0; i < mStackTraceElements.length; i++) {
            LogUtils.i("onion", mStackTraceElements[i].toString());
        }
    }
    public void reportOperateClickPV() {
        if (operateItemBean != null) {
            // The state is null if the id was never requested; the click is reported anyway.
            ShowStateBean bean = stateBeans.get(operateItemBean.getOperateid());
            OperateReportManager.reportOperateClick(operateItemBean,bean);
        }
    }

    public void setData(OperateItemBean operateItemBean, OperateReportManager.AdvertReporter reporter, boolean currentOperateVisible) {
        ShowStateBean bean=null;
        try{
            // A null item throws here; the exception is printed and bean stays null.
            bean = stateBeans.get(operateItemBean.getOperateid());
        }catch (Exception e){
            e.printStackTrace();
        }
        // A new item, compared by reference, is marked bound if it was requested before. If the
        // view is already visible the item is reported now; otherwise the flag is cleared so the
        // next visible event reports it.
        if (this.operateItemBean != operateItemBean && operateItemBean != null ) {
            this.operateItemBean = operateItemBean;
            putbindBean(operateItemBean.getOperateid());
            if(currentOperateVisible){
                onChanged();
            }else{
                this.currentOperateVisible = false;
            }
        }else{
            // Covers the same item, or null, whose id state is unbound, for example after a new
            // request reset it. The flag is cleared so visibility has to rise again.
            if(bean!=null&&!bean.isbind)
                this.currentOperateVisible = false;
        }
        if(bean!=null){
            // Stored on the shared state, so the advert reporter follows the id rather than this
            // view; an id never requested keeps none.
            bean.reporter = reporter;
        }
    }
    public void setOutputLog(boolean isOutputLog) {
        this.isOutputLog = isOutputLog;
    }

    /**
     * This class only adds or updates entries, keyed by operate id, and every controller reads the
     * same map.
     */
    static HashMap<String, ShowStateBean> stateBeans = new HashMap<>();


    public static void putShowBean(String id) {
        try {
            ShowStateBean bean = getStateBean(id);
            bean.operateId = id;
            bean.isbind = true;
            // Marks an id as already shown, which suppresses once-mode show reports until
            // putReqBean resets it.
            bean.isShow = true;
            stateBeans.put(id, bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ShowStateBean putReqBean(String id,boolean isCache) {
        ShowStateBean bean=null;
        try {
            bean= getStateBean(id);
            bean.operateId = id;
            bean.isbind = false;
            bean.isShow = false;
            bean.setIsCache(isCache ? 1 : 0);
            bean.showCount = 0;
            stateBeans.put(id, bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }
    public static void putbindBean(String id) {
        try {
            // Binding an id that was never requested only logs an error and leaves the map
            // unchanged, so no show can be reported for it.
            if(stateBeans.containsKey(id)){
                ShowStateBean bean = getStateBean(id);
                bean.operateId = id;
                bean.isbind = true;
                stateBeans.put(id, bean);
            }else{
                LogUtils.e("OperateSDK","请先请求曝光，再绑定view");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the stored instance, so callers mutate shared state; a new instance is not stored
     * until the caller puts it.
     */
    public static ShowStateBean getStateBean(String id){
       if(stateBeans.containsKey(id)&&stateBeans.get(id)!=null){
           return stateBeans.get(id);//直接用，不需要新建
       }else{
           return new ShowStateBean();//全新的
       }
    }
    /**
     * Per-id show state shared by the request, bind and report steps.
     */
    static class ShowStateBean{
        //控件是否绑定数据
        boolean isbind;
        //控件是否上报
        boolean isShow;
        //控件是否来自缓存
        private int isCache=0;
        //曝光次数
        private int showCount = 0;
        //operatid 做唯一标识
        String operateId;
        OperateReportManager.AdvertReporter reporter;

        public int getShowCount() {
            return showCount;
        }

        void showGrown(){
            showCount++;
        }
        public int getIsCache() {
            return isCache;
        }
        public void setIsCache(int isCache) {
            this.isCache = isCache;
        }
    }
}
