/*
 * Requests the promotional configuration list and parses it into beans. getOperatePropaConfigInfo
 * builds a GET query string from fixed, version, device and city parameters, sets it as the
 * request URL and starts the base-class request, whose response text reaches parseData. parseData
 * turns each entry of the "result" array into a bean, putting type-0 entries ahead of the others.
 */
package com.miravex.autohome.business.popup;

import android.content.Context;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.util.DeviceHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.business.popup.bean.OperatePropaBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 运营宣传配置接口
 *
 */
public class OperatePropaServant extends AHBaseServant<ArrayList<OperatePropaBean>> {

    private static final String TAG = "OperatePropaServant";

    public OperatePropaServant() {}

    /**
     * 获取 运营活动
     */
    public void getOperatePropaConfigInfo(Context mContext, String cityId, ResponseListener<ArrayList<OperatePropaBean>> mListener) {

        //申明一个list对象
        List<NameValuePair> mParams = new ArrayList<NameValuePair>();
        //根据具体的业务逻辑,动态添加参数
        mParams.add(new BasicNameValuePair("pm", "2"));
        mParams.add(new BasicNameValuePair("a", "2"));
        mParams.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        mParams.add(new BasicNameValuePair("deviceid", DeviceHelper.getIMEI() ));
        mParams.add(new BasicNameValuePair("cityid", cityId ));

        // setUrl must precede getData, because the request is made to the URL set here.
        setUrl(getEqualsListsReqURL("https://platform.app.example/api/opt/propaganda", mParams));

        getData(mListener);
    }

    /**
     * url 添加参数
     */
    public static String getEqualsListsReqURL(String baseURL, List<NameValuePair> mParamsList) {
        // Joins the pairs as name=value separated by &, with no URL encoding; e.g. pm=2 and a=2
        // give base?pm=2&a=2, and an empty list leaves a trailing ?.
        final StringBuilder sb = new StringBuilder();
        sb.append(baseURL);
        sb.append("?");
        for (int index = 0; index < mParamsList.size(); index++) {

            NameValuePair mNameValuePair = mParamsList.get(index);

            sb.append(mNameValuePair.getName());
            sb.append("=");
            sb.append(mNameValuePair.getValue());

            if (index != mParamsList.size() - 1) {
                sb.append("&");
            }
        }
        return sb.toString();
    }


    @Override
    public ArrayList<OperatePropaBean> parseData(String data) throws Exception {

        LogUtil.d(TAG, "运营宣传请求  :  "+data);

        ArrayList<OperatePropaBean>  propaBeanArrayList = new ArrayList<OperatePropaBean>();

        //第一步：解析原始数据
        JSONObject mJsonObject = new JSONObject(data);

        //第二步解析 result 节点
        JSONArray resultArray = mJsonObject.optJSONArray("result");
        // A missing or empty "result" array yields an empty list rather than an error.
        if(resultArray != null && resultArray.length() > 0) {
            //一个对象
            for(int i = 0 ; i < resultArray.length(); i++){

                OperatePropaBean mOperatePropaBean = new OperatePropaBean();

                //数据完整性校验,提示信息
                int returncode = mJsonObject.optInt("returncode");
                // returncode and message come from the top-level object, so every bean in one
                // response gets the same values.
                String message = mJsonObject.optString("message");
                mOperatePropaBean.returncode = returncode;
                mOperatePropaBean.message = message;

                //获取广告里面的字段
                final JSONObject jsonObject = resultArray.optJSONObject(i);

                // Absent numeric fields default to -1, but showtype and type use getInt, which
                // throws JSONException when the key is absent; that exception propagates out of
                // parseData.
                mOperatePropaBean.setMsgid(jsonObject.optInt("msgid", -1));

                mOperatePropaBean.setShowcount(jsonObject.optInt("showcount", -1));

                mOperatePropaBean.setLocation(jsonObject.optInt("location", -1));

                mOperatePropaBean.setPicurl(jsonObject.optString("picurl"));


                mOperatePropaBean.setShowType(jsonObject.getInt("showtype"));

                mOperatePropaBean.setTargeturl(jsonObject.optString("targeturl"));

                int type = jsonObject.optInt("type", -1);//弹框优先级type == 0 ,type =1;先显示Type == 0 的,type =1次的;
                mOperatePropaBean.setType(jsonObject.getInt("type"));
                // Type-0 beans are inserted at index 0 and others appended, so response types
                // [1,0,2,0] come out as [fourth, second, first, third]: later type-0 entries come
                // first.
                if(type == 0){
                    propaBeanArrayList.add(0,mOperatePropaBean);
                }else
                    propaBeanArrayList.add(mOperatePropaBean);

            }
        }

        return propaBeanArrayList;
    }

	@Override
    public int getMethod() {
        return 0;
    }

}
