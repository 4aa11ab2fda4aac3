/*
 * Builds a signed GET request that asks the server whether the logged-in user may be authorized,
 * then reduces the JSON reply to an access token string. oAuthPA puts each parameter into both a
 * map used for signing and a list used for the URL. It appends the signature last and passes the
 * URL to the base class's getData, and parseData turns the reply into the token or "".
 */
package com.miravex.autohome.util.anydoor;

import android.text.TextUtils;

import com.calbedor.commonlib.tools.EncryptionUtil;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.servant.HotfixURLFormatter;
import com.calbedor.net.core.ResponseListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PAAnyDoorOauthServant extends BaseServant<String> {
    @Override
    public int getMethod() {
        // GET
        return 0;
    }

    @Override
    public String parseData(String responseValue) throws Exception {
        JSONObject json = new JSONObject(responseValue);
        // A missing returncode reads as -1 and a missing result as "", so any reply without both
        // returns "". Input that is not JSON throws from the JSONObject constructor and leaves
        // parseData, as its signature allows.
        int code = json.optInt("returncode",-1);
        String acessToken = json.optString("result","");

        if(code ==0 && !TextUtils.isEmpty(acessToken)){
            return acessToken;
        }else{
            return "";
        }

    }

    /**
     * @param listener 回调监听
     */
    public void oAuthPA(ResponseListener<String> listener) {
        Map<String, String> signParam = new HashMap<String, String>();
        List<NameValuePair> urlParameters = new LinkedList<NameValuePair>();

        String pm = "2";
        String v = AHClientConfig.getInstance().getAhClientVersion();
        String _timestamp = "" + System.currentTimeMillis();
        // Needs a logged-in user, because getUser() is dereferenced directly.
        String auth = UserHelper.getUser().getUserToken();

        appenParams(signParam,urlParameters,"pm",pm);
        appenParams(signParam,urlParameters,"v",v);
        appenParams(signParam,urlParameters,"_timestamp",_timestamp);
        appenParams(signParam,urlParameters,"auth",auth);

        // The signature is computed before _sign is added, so _sign itself is not signed. It is
        // added to the URL list afterwards.
        String _sign = getPostSignature(signParam,"YOUR_SIGN_SECRET");
        appenParams(signParam,urlParameters,"_sign",_sign);
        String url = "https://mobile.app.example/user_v8.3.5/User/GetisAllowpa";
        String mAnyDoorAasyncOauthUrl = HotfixURLFormatter.getEqualsListsReqURL2(url, urlParameters);

        getData(mAnyDoorAasyncOauthUrl,listener);
    }


    private void appenParams(Map<String, String> signParams,List<NameValuePair> lPairs, String key, String value) {
        signParams.put(key,value);
        lPairs.add(new BasicNameValuePair(key, value));
    }


    private String getPostSignature(Map<String, String> map, String secretkey) {
        // TreeMap orders keys by string order, and '_' sorts before lowercase letters, so the
        // order is _timestamp, auth, pm, v.
        Map<String, String> sortparams = new TreeMap<String, String>();
        Set<String> mapKey = map.keySet();
        for (String key : mapKey) {
            sortparams.put(key, map.get(key));
        }

        StringBuffer signstr = new StringBuffer();
        signstr.append(secretkey);
        Set<Map.Entry<String, String>> set = sortparams.entrySet();
        Iterator<Map.Entry<String, String>> it = set.iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            signstr.append(entry.getKey());
            signstr.append(entry.getValue());
        }

        // With secret S, timestamp T, token A and version V, the signed text is
        // "S_timestampTauthApm2vVS". Its MD5 hex is then upper-cased.
        String signstr2 = signstr.append(secretkey).toString();
        return EncryptionUtil.md5s(signstr2).toUpperCase();
    }


}
