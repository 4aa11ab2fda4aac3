package com.calbedor.mainlib.business.flutter;

import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.mainlib.common.util.LogUtil;

import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 作用: 提供解析autohome协议的路径和参数
 */
public class FlutterSchemeUtils
{
    private static final String TAG = FlutterSchemeUtils.class.getSimpleName();

    /**
     * The prefix length, 23 characters, is also where the inner link is cut out.
     */
    public static final String AUTOHOME_SCHEME_PREFIX = "autohome://flutter?url=";

    public static boolean isFlutterScheme(String scheme)
    {
        // A null input returns false and is logged like any other link that does not match.
        if (scheme != null && scheme.startsWith(AUTOHOME_SCHEME_PREFIX))
        {
            return true;
        } else
        {
            LogUtil.e(TAG, "sorry, non FlutterPage url: " + scheme);
            return false;
        }
    }

    /**
     * 协议二 ：autohome://flutter?url=schom://hostxxx?query=xx
     */
    public static AutohomeScheme schemeToHostPagrams(String scheme)
    {
        scheme = ahDecodeScheme(scheme);

        // This stays empty when the prefix is absent, and parsing an empty string gives a Uri with
        // no scheme or host, so the method returns null below.
        String mScheme = "";
        if (scheme.contains(AUTOHOME_SCHEME_PREFIX))
        {
            mScheme = scheme.substring(AUTOHOME_SCHEME_PREFIX.length(), scheme.length());
        }

        try
        {
            Uri uri = Uri.parse(mScheme);
            if (uri == null)
            {
                return null;
            }
            String host = uri.getHost();

            String schemeName = uri.getScheme();
            // tempParams only feeds the debug log line; the returned map comes from splitQuery.
            String tempParams;
            if (uri.getEncodedQuery() != null)
            {
                tempParams = URLDecoder.decode(uri.getEncodedQuery());
            } else
            {
                tempParams = uri.getQuery();
            }


            String path = schemeName + "://" + host + uri.getPath();
            // Only the path is lower-cased; query keys and values keep their case.
            path = path.toLowerCase();
            if (host == null || schemeName == null)
            {
                return null;
            }
            print("[PageRoute][New Scheme]schemeToHostPagrams: " + path + "; pagrams:" + tempParams);
            return new AutohomeScheme(path, splitQuery(uri));
        } catch (Throwable e)
        {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 解码scheme
     *
     * @param scheme
     * @return
     */
    private static String ahDecodeScheme(String scheme)
    {
        if (scheme.contains("autohome://flutter") && !scheme.contains("flutter://"))
        {
            scheme = URLDecoder.decode(scheme);
        }
        return scheme;
    }

    private static Map<String, Object> splitQuery(Uri uri)
    {
        Map<String, Object> query_pairs = new LinkedHashMap<String, Object>();
        String query;
        if (uri.getEncodedQuery() != null)
        {
            // The query is split before decoding, so an encoded & or = inside a value stays part
            // of that value.
            query = uri.getEncodedQuery();
        } else
        {
            query = uri.getQuery();
        }
        if (query != null && !TextUtils.isEmpty(query))
        {
            String[] pairs = query.split("&");
            for (String pair : pairs)
            {
                int idx = pair.indexOf("=");
                // idx > 0 logs and drops pairs that have no '=' or an empty key, and a repeated
                // key replaces the earlier value while keeping its first position. Example:
                // id=1&name=a%26b&x gives {id=1, name=a&b}, and x is logged.
                if (idx > 0)
                {
                    String key = URLDecoder.decode(pair.substring(0, idx));
                    query_pairs.put(key, URLDecoder.decode(pair.substring(idx + 1)));
                } else
                {
                    LogUtil.e(TAG, "error query params:" + pair);
                }
            }
        }
        return query_pairs;
    }

    private static void print(String msg)
    {
        LogUtil.d(TAG, msg);
    }

    public static class AutohomeScheme
    {
        public String path;//autohome://reactnative/app/?qqq=
        public Map<String, Object> querys;

        public AutohomeScheme(String path, Map<String, Object> querys)
        {
            this.path = path;
            this.querys = querys;
        }

        @Override
        public String toString()
        {
            return "AutohomeScheme{" + "path='" + path + '\'' + ", querys=" + querys + '}';
        }
    }
}
