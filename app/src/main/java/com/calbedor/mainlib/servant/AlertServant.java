/*
 * Requests the prompt list from the getprompt endpoint and turns the JSON reply into AlertEntity
 * objects, each with its buttons. getRequestParams builds the query pairs and decides which
 * channel to send by comparing the application channel with the one stored in SpHelper. It then
 * formats the URL and passes it to getData, and the base class hands the response text to
 * parseData. parseData returns an empty list when returncode is not 0 or result is absent, and
 * wraps any JSONException in an ApiException with code -20002.
 */
package com.calbedor.mainlib.servant;

import android.text.TextUtils;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.bean.AlertEntity;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.MIUIUtils;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.mainlib.common.view.swipemenu.util.SchemeItem;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.core.ResponseListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertServant extends BaseServant<ArrayList<AlertEntity>>{
    /**
     * Channel value that is stored when nothing is stored yet, but never replaces a different
     * stored channel.
     */
    private static final String SYS_CHANNEL = "m.autohome";
    /**
     * Sent as the channel when the application reports an empty channel.
     */
    private static final String ERR_CHANNEL = "android_error";

    public void getRequestParams(ResponseListener<ArrayList<AlertEntity>> responseListener) {
        List<NameValuePair> pairList = new LinkedList<>();
        pairList.add(new BasicNameValuePair("app", "2"));
        pairList.add(new BasicNameValuePair("platform","2"));
        // When this flag is on, a fixed version string is sent instead of the configured client
        // version.
        if (HotfixURLFormatter.isHoxfixABOpen()) {
            pairList.add(new BasicNameValuePair("version", "10.17.5"));
        } else {
            pairList.add(new BasicNameValuePair("version", AHClientConfig.getInstance().getAhClientVersion()));
        }
        pairList.add(new BasicNameValuePair("cityid", LocationHelper.getInstance().getCurrentCityId()));
        pairList.add(new BasicNameValuePair("deviceid", DeviceHelper.getIMEI()));

        String ch = AHBaseApplication.getInstance().getUMSChannelValue();
        if(TextUtils.isEmpty(ch)) {
            ch = ERR_CHANNEL;
        }
        // The stored channel is replaced when nothing is stored, or when the current channel
        // differs from it and is not SYS_CHANNEL. Example: stored "abc" with current "m.autohome"
        // keeps "abc"; stored "abc" with current "xyz" stores "xyz"; nothing stored with current
        // "m.autohome" stores "m.autohome".
        String oldChannel = SpHelper.getChannel();
        if(TextUtils.isEmpty(oldChannel) || (!ch.equals(oldChannel) && !SYS_CHANNEL.equals(ch))) {
            SpHelper.setChannel(ch);
        }
        // The stored value is sent, not ch, so an older stored channel wins over SYS_CHANNEL.
        pairList.add(new BasicNameValuePair("channel", SpHelper.getChannel()));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM,
                URLFormatter.EParamInfo.NULL, pairList,
                "https://comm.app.carportal.example/mobile_v9.13.5" + "/getprompt");
        getData(formatter.getFormatUrl(), responseListener);
    }

    @Override
    public ArrayList<AlertEntity> parseData(String jsonText) throws ApiException {
        ArrayList<AlertEntity> aList = new ArrayList<>();
        JSONArray alertlist = null;

        try {
            JSONObject orgJson = new JSONObject(jsonText) ;
            // getInt throws if returncode is missing, and that surfaces as an ApiException; a
            // nonzero code only leaves the list empty.
            int returncode = orgJson.getInt("returncode");

            if(0 == returncode && orgJson.has("result")) {
                orgJson = orgJson.getJSONObject("result");
                alertlist = orgJson.getJSONArray("alertlist") ;
                JSONObject alert;
                for(int i=0 ; i<alertlist.length(); i++) {
                    alert = alertlist.getJSONObject(i);

                    AlertEntity entity = new AlertEntity();
                    // id and interval are read with throwing getters, so one alert that lacks
                    // either fails the whole parse; the other alert fields fall back to an empty
                    // string or 0.
                    entity.setSign(alert.getString("id"));
                    entity.setTitle(alert.optString("title"));
                    entity.setMessage(alert.optString("content"));
                    entity.setDelayMinite(alert.getInt("interval"));

                    // 弹窗、升级样式
                    int type = alert.optInt("type");
                    entity.setType(type);
                    entity.setImgUrl(alert.optString("imgurl"));
                    // 按钮解析
                    JSONArray btnList = alert.getJSONArray("buttonlist");
                    JSONObject btnJson;
                    for(int j=0; j<btnList.length(); j++) {
                        btnJson = btnList.getJSONObject(j);

                        AlertEntity.BtnEntity button = entity.new BtnEntity();

                        String btnType = btnJson.optString("type");
                        //按钮是升级
                        if("2".equals(btnType)) {
                            // The update flag is set before the market filter below, so it stays
                            // set even when the button itself is dropped.
                            entity.setUpdate(true);
                        }
                        //按钮是应用市场下载，需要判断系统
                        if(!"3".equals(btnType) || MIUIUtils.isMIUI() || MIUIUtils.queryMarket()) {
                            if("6".equals(btnType)){
                                // A type 6 button must carry a list array; otherwise getJSONArray
                                // throws and the whole parse fails.
                                JSONArray schemeListArery = btnJson.getJSONArray("list");
                                if(schemeListArery!=null&&schemeListArery.length()>0){
                                    int length = schemeListArery.length();
                                    List<SchemeItem> schemeList = new ArrayList<>(length);
                                    for(int k=0; k<length; k++) {
                                        JSONObject schemeObject = schemeListArery.getJSONObject(k);
                                        String schemeStr = schemeObject.optString("scheme");
                                        // -1 marks a missing times value, and an explicit -1 from
                                        // the server is treated the same way, so the item is
                                        // skipped.
                                        int times = schemeObject.optInt("times", -1);
                                        //scheme为空或缺少次数时无效
                                        if (!TextUtils.isEmpty(schemeStr) && times != -1) {
                                            if(schemeStr.endsWith("?") || schemeStr.endsWith("/")){
                                                // 自动去除尾部的 ? 和 / 等
                                                schemeStr = schemeStr.substring(0, schemeStr.length()-1);
                                            }
                                            SchemeItem schemeItem = new SchemeItem(schemeStr, times);
                                            schemeItem.setName(schemeObject.optString("name"));
                                            schemeList.add(schemeItem);
                                        }
                                    }
                                    button.setSchemeItemList(schemeList);
                                }
                            }
                            button.setType(btnType);
                            // These four fields are required, and a missing one aborts parsing;
                            // the share and title fields below default to an empty string.
                            button.setAction(btnJson.getString("action"));
                            button.setBackurl(btnJson.getString("backurl"));
                            button.setBtntitle(btnJson.getString("btntitle"));
                            button.setOpenurl(btnJson.getString("openurl")) ;

                            button.setShareurl(btnJson.optString("shareurl"));
                            button.setSharelogo(btnJson.optString("sharelogo"));
                            button.setSharecontent(btnJson.optString("sharecontent"));
                            button.setTitle(btnJson.optString("title"));
                            entity.getBtnList().add(button);
                        }
                    }
                    aList.add(entity);
                }
            }
        } catch (JSONException e) {
            throw new ApiException(-20002,"解析Json异常",e);
        }
        return aList ;
    }

    public String getCachekey() {
        return "";
    }
}
