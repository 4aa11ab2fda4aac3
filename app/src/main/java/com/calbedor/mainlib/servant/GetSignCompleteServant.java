/*
 * Reports a completed sign-in task and returns the server's returncode. report gathers the user
 * token, the device id and the task identifiers into query pairs and sends them through getData.
 * parseData yields the returncode, or null when the body is empty or is not valid JSON.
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

/**
 * 上报签到任务完成
 */
public class GetSignCompleteServant extends BaseServant<Integer> {
    private static final String baseUrl = "https://activity.app.carportal.example/acti818/sign/task/complete";

    @Override
    public int getMethod() {
        return 0;
    }

    @Override
    public Integer parseData(String jsonText) throws Exception {
        if (!TextUtils.isEmpty(jsonText)) {
            try {
                JSONObject orgJson = new JSONObject(jsonText);
                // optInt gives 0 when returncode is absent, which reads the same as a code of 0.
                return orgJson.optInt("returncode");
            } catch (JSONException e) {
                // The exception stops here, and the method falls through to return null.
                e.printStackTrace();
            }
        }
        return null;
    }

    public void report(int source_id, int task_id, String comefrom, String type_id, ResponseListener<SignInfo> responseListener) {
        List<NameValuePair> pairList = new LinkedList<>();
        User user = UserHelper.getUser();
        // A logged-out user still sends an empty auth value, so the request goes out either way.
        if (user != null) {
            String userToken = user.getUserToken();
            pairList.add(new BasicNameValuePair("auth", userToken));
        } else {
            pairList.add(new BasicNameValuePair("auth", ""));
        }
        pairList.add(new BasicNameValuePair("deviceid", AHDeviceUtils.getDeviceId(AHBaseApplication.getContext())));
        // Integer ids are turned into text by string concatenation; for example, 42 becomes "42".
        pairList.add(new BasicNameValuePair("sourceid", "" + source_id));
        pairList.add(new BasicNameValuePair("taskid", "" + task_id));
        pairList.add(new BasicNameValuePair("comefrom", comefrom));
        pairList.add(new BasicNameValuePair("type_id", type_id));
        URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM, pairList, baseUrl);

        getData(formatter.getFormatUrl(), responseListener);
    }
}
