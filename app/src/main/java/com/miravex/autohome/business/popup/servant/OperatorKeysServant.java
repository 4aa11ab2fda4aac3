/*
 * Requests one-click login keys for a channel and converts the reply into LoginKeyBean objects,
 * decoding each appid through PlatformEncryption.decode. getOperatorKeys builds the query with
 * URLFormatter and passes the finished URL straight to getData instead of using setUrl. parseData
 * first stores the raw reply under OPERATEKEYS through AHSpOperateHelper, so the text is saved
 * even when parsing it later fails.
 */
package com.miravex.autohome.business.popup.servant;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.PlatformEncryption;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.onekeylogin.bean.LoginKeyBean;
import com.miravex.autohome.business.popup.util.AHSpOperateHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class OperatorKeysServant extends BaseServant<List<LoginKeyBean>> {

    /**
     * Public storage key under which parseData saves every raw reply.
     */
    public static final String OPERATEKEYS = "operateNewKeys";
    public final String GETLOGINKEY = "https://cards.api.example/user_v8.3.5/onelogin/channelloginkeynew";


    public void getOperatorKeys(int channel, ResponseListener<List<LoginKeyBean>> listener) {
        List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
        urlParams.add(new BasicNameValuePair("pm", "2"));
        urlParams.add(new BasicNameValuePair("a", "2"));
        urlParams.add(new BasicNameValuePair("v", AHClientConfig.getInstance().getAhClientVersion()));
        urlParams.add(new BasicNameValuePair("channel", String.valueOf(channel)));
        urlParams.add(new BasicNameValuePair("env", String.valueOf(0)));
        getData(URLFormatter.getEqualsListsReqURL2(GETLOGINKEY, urlParams), listener);
    }


    @Override
    public List<LoginKeyBean> parseData(String data) throws Exception {

        // Saved before any check, so a reply that fails to parse or has a nonzero returncode also
        // replaces the previously stored text.
        AHSpOperateHelper.commitString(OPERATEKEYS, data);

        List<LoginKeyBean> keyList = new ArrayList<>();
        LoginKeyBean bean = null;
        JSONObject jsonObject = null;
        // Any exception, including a missing field in one entry, ends parsing and is passed
        // on to the caller instead of returning a partial list.
        try {
            jsonObject = new JSONObject(data);
            // A nonzero returncode or a missing result gives an empty list, not an exception. A
            // missing returncode, however, makes getInt throw.
            if (jsonObject.getInt("returncode") == 0 && jsonObject.has("result")) {
                JSONObject resultObj = jsonObject.getJSONObject("result");
                // Without appkeys the list is also empty.
                if (resultObj.has("appkeys")) {
                    JSONArray array = resultObj.getJSONArray("appkeys");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject keyobj = (JSONObject) array.get(i);
                        bean = new LoginKeyBean();
                        // Only appid is decoded, and appkey and the channel fields are stored as
                        // read.
                        bean.setAppid(PlatformEncryption.decode(keyobj.getString("appid")));
                        bean.setAppkey(keyobj.getString("appkey"));
                        bean.setChannelcode(keyobj.getInt("channelcode"));
                        bean.setChanneldesc(keyobj.getString("channeldesc"));
                        keyList.add(bean);
                    }
                }
            }
        } catch (Exception e) {
            throw e;
        }
        return keyList;
    }
}
