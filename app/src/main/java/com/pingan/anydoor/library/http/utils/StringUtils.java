/*
 * Builds and edits URL strings for HTTP calls: it appends a map of query parameters either as raw
 * text or through Android's Uri builder, removes one named parameter, and extracts the host. The
 * appending methods skip parameters whose value is empty, and on any exception each method returns
 * the input URL unchanged.
 */
package com.pingan.anydoor.library.http.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.net.URL;
import java.util.Map;
import java.util.Set;

public class StringUtils {


    /**
     * Joins the parameters as unencoded key=value text. It adds '&' after an existing query, adds
     * '?' when there is no query, and adds nothing when the URL already ends in '?'. For example,
     * "a?b=1" with {c=2} gives "a?b=1&c=2".
     */
    public static String makeUrl(String url, Map<String, String> params){
        if(TextUtils.isEmpty(url)){
            return url;
        }

        if(params==null || params.isEmpty()){
            return url;
        }

        try {
            StringBuilder sb = new StringBuilder();
            sb.append(url);
            if(url.contains("?")){
                if(!url.endsWith("?")){
                    sb.append("&");
                }
            }else{
                sb.append("?");
            }

            Set<String> keys = params.keySet();
            int i=0;
            for(String key : keys) {
                i++;
                String value = params.get(key);
                if(TextUtils.isEmpty(value)){
                    continue;
                }
                sb.append(key).append("=").append(value);

                if(i < keys.size()){
                    sb.append("&");
                }
            }

            url = sb.toString();
        }catch (Exception e){}

        return url;
    }
    public static String appendQueryParameter(String url, Map<String, String> params){
        if(TextUtils.isEmpty(url)){
            return url;
        }

        if(params==null || params.isEmpty()){
            return url;
        }

        try {
            Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon();
            Set<String> keys = params.keySet();
            for(String key : keys) {
                String value = params.get(key);
                if(TextUtils.isEmpty(value)){
                    continue;
                }
                builder.appendQueryParameter(key, value);
            }

            url = builder.toString();
        }catch (Exception e){}

        return url;
    }
    public static String removeUriParameter(String url, String parameterName) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(parameterName)) {
            try {
                final Uri sourceUri = Uri.parse(url);
                final Set<String> parameterNames = sourceUri.getQueryParameterNames();
                // The query is cleared and every other name is added back with getQueryParameter,
                // so only the removed name disappears from the result.
                final Uri.Builder uriBuilder = sourceUri.buildUpon().clearQuery();
                for (String name : parameterNames) {
                    if (!parameterName.equals(name)) {
                        uriBuilder.appendQueryParameter(name, sourceUri.getQueryParameter(name));
                    }
                }
                url = uriBuilder.toString();
            } catch (Exception e) {
            }
        }
        return url;
    }
    public static String getHost(String url){
        if(TextUtils.isEmpty(url)){
            return "";
        }
        try {
            URL u = new URL(url);
            String host = u.getHost();
            if(TextUtils.isEmpty(host)){
                return url;
            }
            return host;
        }catch (Exception e){
            return url;
        }
    }
}
