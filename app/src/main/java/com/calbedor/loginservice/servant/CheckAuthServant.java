/*
 * Checks an auth token by putting all its parameters into the url rather than a post body.
 * checkAuth builds pm, auth, client version and a timestamp in seconds, signs them, appends the
 * pairs through URLFormatter and calls getData. parseData reads returncode and message from the
 * JSON reply into a Result.
 */
package com.calbedor.loginservice.servant;

import android.text.TextUtils;

import com.calbedor.loginservice.bean.Result;
import com.calbedor.loginservice.manager.AHLoginService;
import com.calbedor.loginservice.net.BaseServant;
import com.calbedor.loginservice.net.URLFormatter;
import com.calbedor.loginservice.util.SignHelper;
import com.calbedor.net.core.ResponseListener;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckAuthServant extends BaseServant<Result>{


    public void checkAuth(String token, ResponseListener<Result> listener){
        setConnectionTimeOut(15);
        // With an empty or null token nothing is requested, and this method never passes the
        // listener to getData.
        if(!TextUtils.isEmpty(token)){
            List<NameValuePair> nameValuePairs = new LinkedList<>();
            nameValuePairs.add(new BasicNameValuePair("pm", "2"));
            nameValuePairs.add(new BasicNameValuePair("auth", token));
            nameValuePairs.add(new BasicNameValuePair("v", AHLoginService.getInstance().getClientVersion()));
            // The timestamp is in seconds since the epoch, so 1700000000123 ms becomes
            // "1700000000".
            nameValuePairs.add(new BasicNameValuePair("_timestamp", System.currentTimeMillis() / 1000 + ""));
            // The sign is computed over the four pairs already in the list, so _sign must stay
            // last; a pair added after this line would not be part of the signed list.
            nameValuePairs.add(new BasicNameValuePair("_sign", SignHelper.getInterfaceSign(nameValuePairs)));
            URLFormatter url = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL,
                    nameValuePairs, "https://mobile.app.example/user_v8.3.5/user/checkauth");
            getData(url.getFormatUrl(), listener);
        }
    }

    @Override
    public Result parseData(String data){
        Result result = new Result();
        try {
            JSONObject json = new JSONObject(data);
            // optInt and optString return 0 and an empty string for missing keys instead of
            // throwing. Only text that is not a JSON object reaches the catch, and the Result is
            // then returned with its fields unset.
            result.returncode = json.optInt("returncode");
            result.message = json.optString("message");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
