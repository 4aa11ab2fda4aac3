/*
 * Shared helpers for the servants. A parameter map is copied into Apache NameValuePair objects,
 * which URLFormatter then attaches to a base URL as URL parameters, and the user getters read the
 * currently signed-in user from UserHelper.
 */
package com.miravex.autohome.debug.floatview.servant;

import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.URLFormatter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FloatServantHelper {

    public static List<NameValuePair> genUrlParams(Map<String, String> paramsMap) {

        // A null map gives an empty list rather than null, so the result can always go straight to
        // getFormatUrl. Pairs follow the map's iteration order, which for the HashMaps the
        // servants pass in is unspecified.
        List<NameValuePair> param = new LinkedList<>();
        if (paramsMap == null) {
            return param;
        }

        Set<Map.Entry<String, String>> params = paramsMap.entrySet();
        Iterator<Map.Entry<String, String>> iterator = params.iterator();

        while (iterator.hasNext()) {

            Map.Entry<String, String> next = iterator.next();
            param.add(new BasicNameValuePair(next.getKey(), next.getValue()));
        }
        return param;
    }

    public static String getFormatUrl(String url, List<NameValuePair> param) {
        return new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.NULL, param, url)
                .getFormatUrl();
    }

    public static String getUserId() {
        // UserHelper.getUser is called twice, once for the check and once for the value. With no
        // user the id is null, whereas getUserToken returns an empty string in the same case.
        return (UserHelper.getUser() == null) ? null : String.valueOf(UserHelper.getUser().getUserId());
    }

    public static String getUserToken() {
        return (UserHelper.getUser() == null) ? "" : UserHelper.getUser().getUserToken();
    }

}
