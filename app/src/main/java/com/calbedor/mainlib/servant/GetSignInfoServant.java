/*
 * Fetches the state of a sign-in task and maps it onto a SignInfo. getSignInfo builds the same
 * auth, device and task parameters as the completion report but asks the formatter for PM_V, then
 * calls getData. parseData builds the object only when returncode is 0 and result is a JSON
 * object. Every field is read with an opt getter, so a missing key gives 0 or an empty string
 * rather than an error. null is returned for an empty body, invalid JSON, a nonzero code or a
 * missing result.
 */
package com.calbedor.mainlib.servant;

import android.text.TextUtils;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.mainlib.common.bean.SignInfo;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSignInfoServant extends BaseServant<SignInfo> {
    private static final String baseUrl = "https://activity.app.carportal.example/acti818/sign/task/view";

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public SignInfo parseData(String jsonText) throws Exception {
        if (!TextUtils.isEmpty(jsonText)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonText);
                jsonObject.optString("message ");
                // optInt yields 0 for a missing returncode, so a body that lacks it but has result
                // still parses.
                if (jsonObject.optInt("returncode") == 0 && jsonObject.has("result")) {
                    // optJSONObject returns null when result is not an object, such as a string or
                    // an array, which leads to the null return below.
                    JSONObject jsonResult = jsonObject.optJSONObject("result");
                    if (jsonResult != null) {
                        SignInfo info = new SignInfo();
                        // 是否显示签到， 1：显示，0：不显示
                        info.setIsShow(jsonResult.optInt("isshow"));
                        // Like isshow above, integer fields read through optInt become 0 when they
                        // are missing or non-numeric, so an absent isshow reads as not shown.
                        info.setStyle(jsonResult.optInt("style"));
                        info.setLabel1(jsonResult.optString("label1"));
                        info.setLabel2(jsonResult.optString("label2"));
                        info.setBtnContent(jsonResult.optString("btncontent"));
                        // The jumpurl field is stored as the schema.
                        info.setSchema(jsonResult.optString("jumpurl"));
                        // 签到未完成的情况下，显示的秒数
                        info.setDuration(jsonResult.optInt("second"));
                        info.setImgUrl(jsonResult.optString("imgurl"));
                        info.setCompleteImgUrl(jsonResult.optString("completeimgurl"));
                        //可得金币
                        info.setCoincount(jsonResult.optString("coincount"));
                        //完成百分比
                        info.setPersent(jsonResult.optInt("persent"));
                        //阅读全部文章需要的秒数
                        info.setAllsecond(jsonResult.optInt("allsecond"));
                        return info;
                    } else {
                        return null;
                    }
                }
            } catch (JSONException e) {
                // JSON errors stop here and end in the null return below.
                e.printStackTrace();
            }
        }
        return null;
    }

    public void getSignInfo(int source_id, int task_id, String comefrom, String type_id, ResponseListener<SignInfo> responseListener) {
        List<NameValuePair> pairList = new LinkedList<>();
        User user = UserHelper.getUser();
        // With no user, auth is sent empty and the request still goes out.
        if (user != null) {
            String userToken = user.getUserToken();
            pairList.add(new BasicNameValuePair("auth", userToken));
        } else {
            pairList.add(new BasicNameValuePair("auth", ""));
        }
        pairList.add(new BasicNameValuePair("deviceid", AHDeviceUtils.getDeviceId(AHBaseApplication.getContext())));
        pairList.add(new BasicNameValuePair("sourceid", "" + source_id));
        pairList.add(new BasicNameValuePair("taskid", "" + task_id));
        pairList.add(new BasicNameValuePair("comefrom", comefrom));
        pairList.add(new BasicNameValuePair("type_id", type_id));
        // This request uses PM_V parameter info, where the completion report uses PM.
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM_V, pairList, baseUrl);
        getData(formatter.getFormatUrl(), responseListener);
    }
}
