package com.pingan.mini.util.parser;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The id of a mini-program from its package's address or folder: the last part of the path,
 * without its extension.
 */
public class AppIdParser {

    public static String parse(String pathOrUrl) {
        if (TextUtils.isEmpty(pathOrUrl)) {
            return null;
        }
        String path = pathOrUrl.contains("://") ? Uri.parse(pathOrUrl).getPath() : pathOrUrl;
        if (path == null) {
            return null;
        }
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return TextUtils.isEmpty(name) ? null : name;
    }
}
