/*
 * Base for the IM servants. It turns off anti-hijack handling and supplies addCommonParamsAndSign,
 * which each subclass calls after adding its own parameters. That method appends fixed client
 * fields and a millisecond timestamp, then computes _sign over the whole list and appends it last.
 */
package com.calbedor.imlib.servant;

import com.calbedor.framework.core.Globals;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.SignHelper;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class IMBaseServant<T> extends BaseServant<T> {

    @Override
    public boolean isAntiHijackEnable() {
        return false;
    }

    public void addCommonParamsAndSign(List<NameValuePair> params) {
        // A null list is left alone, and no signature is made.
        if (params == null){
            return;
        }
        params.add(new BasicNameValuePair("version", Globals.getVersionName()));
        params.add(new BasicNameValuePair("source", "android"));
        params.add(new BasicNameValuePair("appKey", "YOUR_IM_APP_KEY"));
        params.add(new BasicNameValuePair("sdkVersion", "2.5.3"));
        params.add(new BasicNameValuePair("_appid", "YOUR_APP_ID"));
        String _timestamp = String.valueOf(System.currentTimeMillis());
        params.add(new BasicNameValuePair("_timestamp", _timestamp));
        // The signature covers every pair added so far, including _timestamp, so it changes from
        // call to call; any pair added after this point is not covered.
        String sign = SignHelper.getInterfaceSign(params);
        params.add(new BasicNameValuePair("_sign", sign));
    }


}
