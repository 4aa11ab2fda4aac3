/*
 * Thin null-tolerant wrappers around android.net.Uri for parsing strings, reading URI parts and
 * query parameters, and appending query parameters. Each String overload goes through createUri,
 * which yields null for blank input. The getters then return "" (or -1 for the port) instead of
 * calling Uri, while the Uri-based methods return null for a null Uri. Values from Uri itself can
 * still be null when a part is absent.
 */
package com.calbedor.commontools.java;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.calbedor.commontools.assist.IllegalParameterException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unused")
public class UriUtils {

    public static Uri createUri(String urlString) {
        // Null, empty and whitespace-only strings give null. Anything else is parsed without
        // validation, so "abc" becomes a relative Uri.
        if (!TextUtils.isEmpty(urlString) && !TextUtils.isEmpty(urlString.trim())) {
            return Uri.parse(urlString);
        }
        return null;
    }

    public static Uri createFromFile(File file) {
        if (file != null) {
            return Uri.fromFile(file);
        }
        return null;
    }

    @Nullable
    public static String getQueryParameter(String urlString, String key) {
        String value;
        Uri uri = createUri(urlString);
        if (uri != null) {
            // Null when the key is absent, unlike the "" for blank input. Opaque URIs such as
            // "mailto:x" make Uri throw UnsupportedOperationException here.
            value = uri.getQueryParameter(key);
        } else {
            value = "";
        }
        return value;
    }

    public static String getQueryParameterSafe(String urlString, String key)
            throws IllegalParameterException {
        String value;
        Uri uri = createUri(urlString);
        if (uri != null) {
            value = uri.getQueryParameter(key);
            // A missing key throws, but a blank urlString still returns "" without throwing.
            if (value == null) {
                throw new IllegalParameterException("this value is null of key " + key);
            }
        } else {
            value = "";
        }
        return value;
    }

    @Nullable
    @SuppressWarnings("ConstantConditions")
    public static List<Pair> getQueryParameters(@Nullable Uri uri) {
        if (uri == null) return null;
        // Parameter names are unique and getQueryParameter returns the first value, so
        // "?a=1&a=2&b=3" yields (a,1),(b,3).
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        List<Pair> pairList = null;
        // A query with no parameters gives null, not an empty list.
        if (queryParameterNames != null && queryParameterNames.size() > 0) {
            pairList = new ArrayList<>();
            for (String name : queryParameterNames) {
                pairList.add(Pair.create(name, uri.getQueryParameter(name)));
            }
        }
        return pairList;
    }

    @SuppressWarnings({"ConstantConditions", "NullableProblems"})
    @Nullable
    public static List<Pair> getQueryParameters(String urlString) {
        return getQueryParameters(UriUtils.createUri(urlString));
    }

    @Nullable
    @SuppressWarnings("ConstantConditions")
    public static Map<String, String> getQueryParametersMap(@Nullable Uri uri) {
        if (uri == null) return null;
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        Map<String, String> map = null;
        if (queryParameterNames != null && queryParameterNames.size() > 0) {
            // The HashMap loses the query order that the list version keeps.
            map = new HashMap<>();
            for (String name : queryParameterNames) {
                map.put(name, uri.getQueryParameter(name));
            }
        }
        return map;
    }

    @Nullable
    public static Map<String, String> getQueryParametersMap(String urlString) {
        return getQueryParametersMap(UriUtils.createUri(urlString));
    }

    @Nullable
    public static String getScheme(String urlString) {
        String scheme;
        Uri uri = createUri(urlString);
        if (uri != null) {
            // Null for relative references such as "path/file".
            scheme = uri.getScheme();
        } else {
            scheme = "";
        }
        return scheme;
    }

    @Nullable
    public static String getHost(String urlString) {
        String host;
        Uri uri = createUri(urlString);
        if (uri != null) {
            host = uri.getHost();
        } else {
            host = "";
        }
        return host;
    }

    @Nullable
    public static String getAuthority(String urlString) {
        String authority;
        Uri uri = createUri(urlString);
        if (uri != null) {
            authority = uri.getAuthority();
        } else {
            authority = "";
        }
        return authority;
    }

    public static int getPort(String urlString) {
        int port;
        Uri uri = createUri(urlString);
        if (uri != null) {
            // Uri reports -1 when no port is given, the same value returned for blank input.
            port = uri.getPort();
        } else {
            port = -1;
        }
        return port;
    }

    @Nullable
    public static String getPath(String urlString) {
        String path;
        Uri uri = createUri(urlString);
        if (uri == null) {
            path = "";
        } else {
            path = uri.getPath();
        }
        return path;
    }

    @Nullable
    public static Uri addParameter(@Nullable Uri uri, String key, String value) {
        if (uri == null) {
            return uri;
        }
        // Appends rather than replaces: adding a=2 to "?a=1" gives "?a=1&a=2". The key and value
        // are encoded.
        return uri.buildUpon().appendQueryParameter(key, value).build();
    }

    @SuppressWarnings({"ConstantConditions", "NullableProblems"})
    @Nullable
    public static Uri addParameter(@Nullable String urlString, String key, String value) {
        // A blank urlString returns null rather than a Uri.
        return addParameter(UriUtils.createUri(urlString), key, value);
    }

    @Nullable
    public static Uri addParameters(@Nullable Uri uri, @Nullable Map<String, String> params) {
        if (uri == null) {
            return null;
        }
        // With null or empty params, the original Uri is returned unchanged.
        if (params != null && params.size() != 0) {
            Uri.Builder uriBuilder = uri.buildUpon();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                uriBuilder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            uri = uriBuilder.build();
        }
        return uri;
    }

    @SuppressWarnings({"ConstantConditions", "NullableProblems"})
    @Nullable
    public static Uri addParameters(@Nullable String urlString, @Nullable Map<String, String> params) {
        return addParameters(UriUtils.createUri(urlString), params);
    }

    @Nullable
    public static Uri addParameters(@Nullable Uri uri, @Nullable List<Pair<String, String>> paramPairs) {
        if (uri == null) {
            return uri;
        }
        // Unlike the Map version, this always builds a new Uri, even when there are no pairs.
        Uri.Builder uriBuilder = uri.buildUpon();
        if (paramPairs != null && paramPairs.size() > 0) {
            for (Pair<String, String> pairParma : paramPairs) {
                uriBuilder.appendQueryParameter(pairParma.first, pairParma.second);
            }
        }
        return uriBuilder.build();
    }

    @SuppressWarnings({"ConstantConditions", "NullableProblems"})
    @Nullable
    public static Uri addParameters(@Nullable String urlString, @Nullable List<Pair<String, String>> paramPairs) {
        return addParameters(UriUtils.createUri(urlString), paramPairs);
    }
}
