/*
 * Builds a signed POST for creating an order from an InquirySubmitEntity and sends it through the
 * BaseServant machinery. send copies the entity fields into a map, adds a timestamp, signs it into
 * mParams and then calls getData, and getPostParams hands mParams back as the body. parseData
 * returns the raw response text, logging it first.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.servant;

import com.calbedor.mainlib.business.cardbox.nonoperate.bean.InquirySubmitEntity;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.SignHelper;
import com.calbedor.mainlib.common.util.TimeStampHelper;
import com.calbedor.net.core.ResponseListener;

import java.util.Map;
import java.util.TreeMap;

/**
 * 车商回报Servant
 */

public class InquirySubmitServant extends BaseServant<String> {

    private static final String TAG = "InquirySubmitServant";
    private static String URL = "https://push.app.example/mdg/order/create";

    /**
     * Holds the params from the last send; null until send has run, so getPostParams depends on
     * send being called first.
     */
    private Map<String,String> mParams;

    public void send(InquirySubmitEntity entity, ResponseListener<String> listener){
        // A TreeMap keeps keys in sorted order, so the map passed to the signing helper has a
        // fixed order regardless of insertion order.
        Map<String,String> map = new TreeMap<>();
        map.put("OrderType", entity.orderType);
        map.put("Multi", entity.seriesSpecJson);
        map.put("MemberId", entity.userId);
        map.put("UserName", entity.userName);
        map.put("Phone", entity.phone);
        map.put("Cid", entity.cid);
        map.put("ProductId", entity.productId);
        map.put("SiteId", entity.siteId);
        map.put("Eid", entity.eId);
        map.put("PvSite", entity.pvSite);
        map.put("PvCategory", entity.pvCategory);
        map.put("PvSubCategory", entity.pvSubCategory);
        map.put("AppVersion", entity.appVersion);
        map.put("_timestamp", TimeStampHelper.getTimeStamp());
        mParams = SignHelper.makePostParamsWithTimeStamp(map);
        getData(URL,listener);
    }

    @Override
    public Map<String, String> getPostParams() {
        return mParams;
    }

    @Override
    public String parseData(String data) throws Exception {
        LogUtil.d(TAG, "接口返回  ： " + data);
        return data;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
