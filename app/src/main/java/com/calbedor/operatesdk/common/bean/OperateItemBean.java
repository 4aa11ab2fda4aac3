/*
 * Holds one operate unit, with resource data of type T, a map of pv values, optional ad reporting
 * data and an operate id. When the id is empty, it is derived lazily from the pv map. The class
 * reads a shared default map until setPvdata replaces it.
 */
package com.calbedor.operatesdk.common.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 配置广告具体单元信息
 */
public class OperateItemBean<T> implements Serializable{

    public T getResourcedata() {
        return resourcedata;
    }

    /**
     * When the id is null or empty and pvdata is non-null, the id becomes the concatenation of all
     * pv values in the map's iteration order, and that result is cached. For example, {"k":"42"}
     * gives "42". With several keys, the order follows the map, and for a HashMap that order is
     * unspecified. A null value appends "null". An empty map stores "", so the id is built again
     * on the next call.
     */
    public String getOperateid() {
        if(TextUtils.isEmpty(operateid)){
            if(pvdata != null){
                StringBuilder builder = new StringBuilder();
                Set<String> keySet = pvdata.keySet();
                for(String key:keySet){
                    builder.append(pvdata.get(key));
                }
                operateid = builder.toString();
            }
        }
        return operateid;
    }

    public Map<String, String> getPvdata() {
        return pvdata;
    }

    public void setPvdata(Map<String, String> pvdata) {
        this.pvdata = pvdata;
    }

    public void setResourcedata(T resourcedata) {
        this.resourcedata = resourcedata;
    }

    public Map<String,String> pvdata = new HashMap<>();
    private String operateid;
    public T resourcedata;
    public ReviewData reviewdata;

    public ReviewData getReviewdata() {
        return reviewdata;
    }

    /**
     * The ad reporting of an operation unit that is also an ad: its show and click report urls.
     */
    public static class ReviewData implements Serializable {
        public List<String> rdpvurls;
        public List<String> links;
    }
}
