/*
 * Requests the login-guide card for a page and saves its display rule locally. quaryOperateInfo
 * assembles query parameters, joins them into a URL with getEqualsListsReqURL and starts the
 * request. parseData then pulls display_time and total_day from the first cell of the first card
 * and stores them as one rule string in a private preferences file. The raw response is always
 * handed back unchanged, so the listener gets the full JSON.
 */
package com.miravex.autohome.business.popup.servant;

import android.app.Activity;
import android.content.SharedPreferences;

import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.utils.settinginfo.AHSettingInfoUtil;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.MyApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/************************************************************
 * FileName  : LoginGuideServant.java
 * Desc      : 登录引导弹窗接口
 ************************************************************/
public class LoginGuideServant extends BaseServant<String>{

    private static final String TAG  = "OperatePopServant";
    public static final String LOGIN_GUIDE_POP_RULE = "login_guide_pop_login";
    /**
     * Opened once when the class loads, from the application instance, so the application must
     * exist before this class is first used.
     */
    private static SharedPreferences mySharedPreferences = MyApplication.getInstance().getApplicationContext()
            .getSharedPreferences(LOGIN_GUIDE_POP_RULE,Activity.MODE_PRIVATE);

    /**
     * Always 0, the same method code CarFloatServant and ClipboardServant pass to setMethod.
     */
    @Override
    public int getMethod() {
        return 0;
    }

    /**
     * 查询对应页面的推广信息
     */
    public void quaryOperateInfo(String pageTag,String userID,String carID,final ResponseListener<String> response){

        // The operator card state is sent in its String form under model.
        String model 	= "" + SpHelper.getOperatorCardState();
        // 设置请求参数
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        //页面表示符
        params.add(new BasicNameValuePair("pagetag", "agent_login_guide"));
        //pm 为区分站内外的标识，1:站外 2:app
        params.add(new BasicNameValuePair("pm", "2"));
        //固定参数
        params.add(new BasicNameValuePair("a", "2"));
        //版本号
        params.add(new BasicNameValuePair("v",  AHClientConfig.getInstance().getAhClientVersion()));
        //如果用户设置手机信息,则不把imei等信息传到后台
        if(!AHSettingInfoUtil.getInstance().getPersonalizedPushState()){
            params.add(new BasicNameValuePair("deviceid","-1"));
            params.add(new BasicNameValuePair("userid","-1"));

        }else {
            // With personalized push on, device and user ids are sent only when is818Event is
            // false, and when it is true neither parameter is added. With push off, both go as -1.
            if(!SdkUtil.is818Event()){
                params.add(new BasicNameValuePair("deviceid", DeviceHelper.getIMEI()));
                params.add(new BasicNameValuePair("userid", userID));
            }
        }
        params.add(new BasicNameValuePair("model",model));
        params.add(new BasicNameValuePair("cid",pageTag));
        params.add(new BasicNameValuePair("scid",carID));
        // The values go through getEqualsListsReqURL as given, in the order added above.
        setUrl(getEqualsListsReqURL("https://mobile.app.calbedor.com.cn/platform/app-ops-product-api/pageCard/queryPageCardData", params));
        getData(response);
    }

    /**
     * 拼接url
     * @param url
     * @param params
     * @return
     */
    public static String getEqualsListsReqURL(String url,List<NameValuePair> params)
    {

        // Example: params [pm=2, a=2] give url?pm=2&a=2. Values are appended exactly as given, so
        // a null value becomes the text null, and an empty list leaves a trailing ?.
        StringBuilder urlBuilder = new StringBuilder(); 
        urlBuilder.append(url).append("?");  
        for (int i = 0; i < params.size(); i++) {  
            NameValuePair pair = params.get(i);  
            urlBuilder.append(pair.getName());  
            urlBuilder.append("=");  
            urlBuilder.append(pair.getValue());  
            if (i != (params.size() - 1)) {  
                urlBuilder.append("&");  
            }  
        }
        return urlBuilder.toString();
    }

    @Override
    public String parseData(String json) throws Exception {

        JSONObject jsonValue = new JSONObject(json);
        // A missing returncode reads as -1 here, so only an explicit 0 saves the rule.
        int returncode = jsonValue.optInt("returncode", -1);
        if(returncode == 0){
            // Reads result.cards[0].cells[0]. If the cards or cells are missing, the save is skipped.
            JSONArray cards = jsonValue.optJSONObject("result").optJSONArray("cards");
            JSONObject itemJsonObject = cards == null ? null : cards.optJSONObject(0);
            JSONArray cells = itemJsonObject == null ? null : itemJsonObject.optJSONArray("cells");
            JSONObject itemCell = cells == null ? null : cells.optJSONObject(0);
            if (itemCell != null) {
            String display_time = itemCell.optString("display_time");
            String total_day = itemCell.optString("total_day");
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            // Example: display_time 3 and total_day 30 store the rule 3/30. Missing keys read as
            // empty strings, which gives just /.
            editor.putString("rule", display_time+"/"+total_day);
            // commit writes synchronously on the calling thread before the response is returned.
            editor.commit();
            }
        }

        // Returned whether or not a rule was saved.
        return json;
    }

}
