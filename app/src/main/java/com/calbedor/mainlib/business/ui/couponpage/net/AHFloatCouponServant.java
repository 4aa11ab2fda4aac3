/*
 * Requests resource data for a floating coupon view and turns the response into Cell objects.
 * requestCouponData puts fixed, location, user and caller-supplied query pairs into one list. It
 * builds a URL on mHostUrl from that list and passes the URL and the listener to
 * BaseServant.getData. parseData overrides the base parsing step and keeps only those cells of the
 * first card whose resource data is complete enough for style 1, 2 or 3. Responses it cannot use
 * are handed back to the base class parsing.
 */
package com.calbedor.mainlib.business.ui.couponpage.net;

import android.text.TextUtils;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.business.cardbox.nonoperate.bean.CouponEntity;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.ui.couponpage.bean.Cell;
import com.calbedor.mainlib.business.ui.couponpage.bean.PvData;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationCallBack;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.mainlib.utils.CheckUtil;
import com.calbedor.net.core.ResponseListener;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class AHFloatCouponServant extends BaseServant<List<Cell>> {
    private static final String TAG = "AHFloatCouponServant";
    /**
     * Base address that URLFormatter turns into the request URL together with the query pairs.
     */
    private String mHostUrl = "https://push.app.carportal.example/oneflow/resource/queryresourcedatas";
    private String mDataUrl;
    
    public void requestCouponData(String pagetag,String objmap,String args,String position,String rightCid,String dynamicParams,final ResponseListener<List<Cell>> listener){
        // One list carries every query pair in insertion order; it is final so the location
        // callback below can append to it.
        final List<BasicNameValuePair> params = new LinkedList<BasicNameValuePair>();
        // a and pm are always sent as 2; v is the client version from AHClientConfig.
        params.add(new BasicNameValuePair("a",2+""));
        params.add(new BasicNameValuePair("pm",2+""));
        params.add(new BasicNameValuePair("v",AHClientConfig.getInstance().getAhClientVersion()));
        // cid is added inside the callback, so it reaches the URL only if getSyncCity has invoked
        // the callback before URLFormatter reads the list further down.
        LocationHelper.getInstance().getSyncCity(new LocationCallBack() {
            
            @Override
            public void onCallback(String cityId, String name, String latitude, String longitude) {
                if(LogUtils.isDebug){
                    LogUtils.d(TAG, ",,,,,,getSyncCity:"+ cityId);
                }
                // An empty city id or "0" is replaced by the fixed id 110100; any other id is sent
                // unchanged.
                params.add(new BasicNameValuePair("cid",TextUtils.isEmpty(cityId) || cityId.equals("0")?"110100" :cityId)); 
            }
        });
        params.add(new BasicNameValuePair("pagetags",pagetag));
        params.add(new BasicNameValuePair("args",args));
        params.add(new BasicNameValuePair("position",position));
        params.add(new BasicNameValuePair("model",SpHelper.getOperatorCardState()+""));
        params.add(new BasicNameValuePair("objmap",objmap));
        params.add(new BasicNameValuePair("userid", UserHelper.getUserId()+""));
        /**动态参数*/
        String decodeParams;
        try {
            // Extra pairs arrive as URL-encoded JSON. For example, %7B%22k%22%3A%221%22%7D decodes
            // to {"k":"1"} and adds k=1. Each key goes in after the fixed pairs, so a key that is
            // already present, such as cid, appears twice in the list.
            if(!TextUtils.isEmpty(dynamicParams)){
                decodeParams = URLDecoder.decode(dynamicParams,"UTF-8");
                JSONObject dynamicJobj = new JSONObject(decodeParams);
                Iterator<String> dynamicKeyIterator = dynamicJobj.keys();
                while(dynamicKeyIterator.hasNext()){
                    String key = dynamicKeyIterator.next();
                    // optString gives the text of non-string values, so a number 5 becomes "5" and
                    // a nested object becomes its JSON text.
                    String value = dynamicJobj.optString(key);
                    if(LogUtils.isDebug){
                        LogUtils.d(TAG, ",,,动态key_value# key:"+ key +",,,value" + value);
                    }
                    params.add(new BasicNameValuePair(key,value));
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, ",,,动态参数 E:"+ e.getMessage());
        }
        String dataUrl = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, (List) params ,mHostUrl).getFormatUrl();
        if (LogUtil.isDebug) {
            LogUtil.d(TAG, ",,,,requestCouponData url:"+ dataUrl);
        }
        getData(dataUrl,listener);
    }

    @Override
    public List<Cell> parseData(String responseString) throws Exception {
        if(LogUtils.isDebug){
            LogUtils.d(TAG,",,,,,parseData:"+responseString);
        }
        // An empty response gives null instead of falling through to the base parsing.
        if(TextUtils.isEmpty(responseString)){
            return null;
        }
        if(!TextUtils.isEmpty(responseString)){
            JSONObject rootObj = new JSONObject(responseString);
            // optInt also returns 0 when returncode is missing, so a body without that key counts
            // as success.
            if(rootObj.optInt("returncode") == 0){
                JSONObject resultObj = rootObj.optJSONObject("result");
                if(resultObj != null){
                    JSONArray cardsArray = resultObj.optJSONArray("cards");
                    if(cardsArray != null && cardsArray.length()>0){
                        JSONObject cardsObj = cardsArray.optJSONObject(0);
                        if(cardsObj != null){
                            JSONArray cellsArray = cardsObj.optJSONArray("cells");
                            // From here on a list is always returned, and it is empty when no cell
                            // passes the filter below.
                            if(cellsArray != null && cellsArray.length()>0){
                                List<Cell> cellList = new ArrayList<>();/** 返回卡片列表*/
                                for (int i = 0; i < cellsArray.length(); i++) {
                                    // getJSONObject throws for an element that is not an object,
                                    // which aborts the whole parse through the method's throws
                                    // clause.
                                    JSONObject cellsObj = cellsArray.getJSONObject(i);
                                    Cell cell = new Cell();
                                    JSONObject resourceObj = cellsObj.optJSONObject("resourcedata");
                                    CouponEntity coupon = new CouponEntity();
                                    // When resourcedata is empty, the CouponEntity keeps its unset
                                    // values, and the filter below decides whether the cell is
                                    // used.
                                    if (!CheckUtil.isEmpty(resourceObj)) {
                                        coupon.setTitle(resourceObj.optString("title"));
                                        coupon.setPicUrl(resourceObj.optString("picurl"));
                                        coupon.setButton(resourceObj.optString("button"));
                                        coupon.setTabname(resourceObj.optString("tabname"));
                                        coupon.setPrice(resourceObj.optString("price"));
                                        coupon.setSubtitle(resourceObj.optString("subtitle"));
                                        coupon.setMarkColor(resourceObj.optString("markcolor"));
                                        coupon.setText(resourceObj.optString("text"));
                                        coupon.setTag1(resourceObj.optString("tag1"));
                                        coupon.setTag2(resourceObj.optString("tag2"));
                                        coupon.setTicketname(resourceObj.optString("ticketname"));
                                        int style;
                                        // style arrives as text. "2" parses to 2, while a missing
                                        // key (optString gives "") or "a" throws and becomes -1,
                                        // which the filter rejects.
                                        try {
                                            style = Integer.parseInt(resourceObj.optString("style"));
                                        } catch (Exception e) {
                                            style = -1;
                                        }
                                        coupon.setStyle(style);
                                        coupon.setLinkurl(resourceObj.optString("linkurl"));
                                        coupon.setMark(resourceObj.optString("mark"));
                                        coupon.setPriceUnit(resourceObj.optString("priceunit"));
                                        coupon.setPosition(resourceObj.optInt("position"));
                                        coupon.setObjectid(resourceObj.optString("objectid"));
                                    }
                                    if(LogUtil.isDebug){
                                        LogUtil.d(TAG,",,,,resourceStyle:"+coupon.toString());
                                    }
                                    // A cell is kept only for style 1, 2 or 3 with non-empty
                                    // title, subtitle, linkurl and picurl. Because && binds
                                    // tighter than ||, style 1 also needs price and priceunit. For
                                    // example, style 2 with no price passes, but style 1 with
                                    // price "9.9" and an empty priceunit is dropped.
                                    if (( coupon.getStyle() == 1 || coupon.getStyle() == 2 || coupon.getStyle() == 3 ) && 
                                            !TextUtils.isEmpty(coupon.getTitle())&& !TextUtils.isEmpty(coupon.getSubtitle())&& 
                                            !TextUtils.isEmpty(coupon.getLinkurl())&& !TextUtils.isEmpty(coupon.getPicUrl())&& 
                                            (!(coupon.getStyle() == 1) || !TextUtils.isEmpty(coupon.getPrice()) &&!TextUtils.isEmpty(coupon.getPriceUnit()))) {
                                        cell.setResourcedata(coupon);
                                        // pvdata may be a plain string or an object; any other
                                        // JSON type, such as a number or an array, leaves both
                                        // pvdata fields of the cell unset.
                                        Object pvdataObje = cellsObj.opt("pvdata");
                                        if(pvdataObje != null){/**请求结果有两种类型*/
                                            if(pvdataObje instanceof String){ 
                                                cell.setPvdataString((String) pvdataObje);
                                            }else{
                                                if(pvdataObje instanceof JSONObject){ 
                                                    // The PvData is attached even when CheckUtil reports
                                                    // the object empty; its fields then stay unset.
                                                    PvData pv = new PvData();
                                                    if(!CheckUtil.isEmpty(pvdataObje)){
                                                        JSONObject pvDataObj = (JSONObject) pvdataObje;
                                                        pv.setItem_id(pvDataObj.optString("item_id"));
                                                        pv.setItem_type(pvDataObj.optString("item_type"));
                                                        pv.setPosition(pvDataObj.optString("position"));
                                                        pv.setProduct_type(pvDataObj.optString("product_type"));
                                                        pv.setYldf_locationid(pvDataObj.optString("yldf_locationid"));
                                                    }
                                                    cell.setPvdata(pv);
                                                }
                                            }
                                        }
                                        cellList.add(cell);
                                    }
                                }
                                return cellList;
                            }
                        }
                    }
                }
            }
        }
        // Reached when returncode is nonzero, result is missing, cards is empty, the first card is
        // null or cells is empty; parsing is then left to BaseServant.
        return super.parseData(responseString);
    }
}
