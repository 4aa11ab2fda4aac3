package com.quanora.framework.pahybrid.utils;

import com.quanora.framework.basiclibrary.utils.FileUtil;
import com.quanora.framework.pahybrid.AppGlobal;

/**
 * Page addresses of the modules.
 */
public class UrlUtils {

    /**
     * A page of a module as a file url under the web root ("file://<webroot>/<mid>/<page>"); an
     * address with a scheme of its own stays as it is.
     */
    public static String computePath(String mid, String relativeUrl) {
        if (relativeUrl == null) {
            return null;
        }
        if (relativeUrl.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            return relativeUrl;
        }
        return "file://" + FileUtil.splitJointPath(AppGlobal.getInstance().getWebroot() + "/" + mid, relativeUrl);
    }

    /**
     * The url without its query and fragment.
     */
    public static String getSimpleUrl(String url) {
        if (url == null) {
            return "";
        }
        int end = url.length();
        int query = url.indexOf('?');
        int fragment = url.indexOf('#');
        if (query >= 0) {
            end = query;
        }
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }
}
