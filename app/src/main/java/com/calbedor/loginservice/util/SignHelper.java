package com.calbedor.loginservice.util;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's request signing, as the login service's requests use it.
 */
public class SignHelper extends com.calbedor.mainlib.common.util.SignHelper {

    /**
     * The signature of parameters that already hold their _timestamp.
     */
    public static String getInterfaceSign(List<NameValuePair> params) {
        long timeStamp = System.currentTimeMillis() / 1000;
        for (NameValuePair pair : params) {
            if (KEY_TIMESTAMP.equals(pair.getName())) {
                timeStamp = Long.parseLong(pair.getValue());
            }
        }
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        for (NameValuePair pair : params) {
            if (!KEY_TIMESTAMP.equals(pair.getName())) {
                list.add(pair);
            }
        }
        return getInterfaceSign(list, timeStamp);
    }

    /**
     * The parameters with the given time stamp and their signature added.
     */
    public static Map<String, String> makePostParamsWithTimeStamp(List<NameValuePair> params, String timestamp) {
        long time = Long.parseLong(timestamp);
        List<NameValuePair> list = new ArrayList<NameValuePair>(params);
        list.add(new BasicNameValuePair(KEY_TIMESTAMP, timestamp));
        list.add(new BasicNameValuePair(KEY_SIGN, getInterfaceSign(params, time)));
        return convertNameValuePairToMap(list);
    }
}
