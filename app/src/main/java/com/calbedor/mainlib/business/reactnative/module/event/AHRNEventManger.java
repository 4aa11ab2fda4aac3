/*
 * Process-wide registry that maps event names to lists of DispatcherBean listeners. It fans each
 * sent event out to the beans whose module list includes the sender's module name, optionally
 * limited to one React instance. A holder-class singleton creates the sole instance on the first
 * getInstance call. After delivery, sendMessage also checks two specific event names and
 * republishes their payload fields on the app event bus. Registration, removal and sending all
 * work on one HashMap of lists, with no locking in this class.
 */
package com.calbedor.mainlib.business.reactnative.module.event;

import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.aheventbus.AHEventBus;
import com.calbedor.mainlib.business.reactnative.entity.RnRenderTimeEntity;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.CheckUtil;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AHRNEventManger {
    private HashMap<String, List<DispatcherBean>> mEventDispatcherMap = new HashMap<>();

    private AHRNEventManger(){

    }

    private static final class SINGLETON{
        private static final AHRNEventManger INSTANCE = new AHRNEventManger();
    }

    public static AHRNEventManger getInstance(){
        return SINGLETON.INSTANCE;
    }

    public void registerMessage(String event,DispatcherBean dispatcherBean){
        // Empty event names and null beans are ignored. A list is created lazily per event, and a
        // bean already present (by equals) is not added twice.
        if(TextUtils.isEmpty(event)||dispatcherBean==null){
            return;
        }
        List<DispatcherBean> dispatcherBeanList = mEventDispatcherMap.get(event);
        if(dispatcherBeanList == null){
            dispatcherBeanList = new ArrayList<>();
            mEventDispatcherMap.put(event,dispatcherBeanList);
        }
        if(!dispatcherBeanList.contains(dispatcherBean)){
            dispatcherBeanList.add(dispatcherBean);
        }
    }

    public void unRegisterMessage(String event,DispatcherBean dispatcherBean){
        if(TextUtils.isEmpty(event)||dispatcherBean==null){
            return;
        }
        List<DispatcherBean> dispatcherBeanList = mEventDispatcherMap.get(event);
        // Removing an unknown bean or event does nothing, and a list that becomes empty stays in
        // the map.
        if(dispatcherBeanList != null && dispatcherBeanList.contains(dispatcherBean)){
            dispatcherBeanList.remove(dispatcherBean);
        }
    }

    /**
     * A ReadableMap body is converted to a Bundle first. The two-argument Bundle form then passes
     * a null instance manager, which means no instance filtering.
     */
    public void sendMessage(String event,String moduleName,ReadableMap body){
        sendMessage(event,moduleName,Arguments.toBundle(body));
    }

    public void sendMessage(String event,String moduleName,Bundle body){
        sendMessage(event,moduleName,body,null);
    }

    public void sendMessage(String event,String moduleName,Bundle body,ReactInstanceManager instanceManager){
        // Delivery needs both a non-empty event and a non-empty module name. With an
        // instanceManager, beans tagged with a different hash code are skipped. A remaining bean
        // gets the event only if its moduleNameList contains moduleName: a bean listening to
        // ["index","detail"] receives events sent from "detail" but not from "home".
        if(!TextUtils.isEmpty(event)&&!TextUtils.isEmpty(moduleName)){
            List<DispatcherBean> dispatcherBeanList = mEventDispatcherMap.get(event);
            if(dispatcherBeanList!=null){
                for(DispatcherBean dispatcherBean : dispatcherBeanList){
                    if(dispatcherBean!=null){
                        if(instanceManager != null && dispatcherBean.instanceManagerId != instanceManager.hashCode()){
                            continue;
                        }
                        if(dispatcherBean.moduleNameList!=null && dispatcherBean.moduleNameList.contains(moduleName)){
                            if(dispatcherBean.eventListener!=null){
                                dispatcherBean.eventListener.onReceiveEvent(event,body);
                            }
                        }
                    }
                }
            }
        }
        // This post-processing runs whether or not any listener matched. Values are cast to
        // String, so a non-string field throws ClassCastException, which, like any other exception
        // here, is caught and only logged.
        if (!CheckUtil.isEmpty(body)) {
            try {
                if (event.equals("pageRenderTime")) {
                    String renderStartTime = (String) body.get("renderStartTime");
                    String renderEndTime = (String) body.get("renderEndTime");
                    String bundleName = (String) body.get("bundleName");
                    String componentName = (String) body.get("componentName");
                    LogUtil.d("rnFragment:", "Android get Rn " + " bundleName:" + bundleName + "--componentName:" + componentName + "--startTime-->" + renderStartTime + "---renderEndTime--->:" + renderEndTime);
                    // The render timing fields are copied into an entity and posted on the event
                    // bus; a missing key leaves its field null.
                    RnRenderTimeEntity rnRenderTimeEntity = new RnRenderTimeEntity();
                    rnRenderTimeEntity.setBundleName(bundleName);
                    rnRenderTimeEntity.setComponentName(componentName);
                    rnRenderTimeEntity.setRenderStartTime(renderStartTime);
                    rnRenderTimeEntity.setRenderEndTime(renderEndTime);
                    AHEventBus.getDefault().post(rnRenderTimeEntity);
                } else if (event.equals("event_routeName")) {
                    //在本地打印Rn页面路由
                    String routeName = (String) body.get("route_name");
                    LogUtil.d("rnFragment", "Android get Rn " + " route_name:" + routeName);
                    // The route name itself is posted as a String event, and only when it is
                    // non-empty.
                    if (!TextUtils.isEmpty(routeName)) {
                        AHEventBus.getDefault().post(routeName);
                    }
                }
            } catch (Exception e) {
                LogUtil.d("ahrn from js:"+e.getMessage());
            }
        }
    }

}
