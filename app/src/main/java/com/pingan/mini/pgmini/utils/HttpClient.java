package com.pingan.mini.pgmini.utils;

import com.pingan.mini.library.http.OkHttpUtil;

/**
 * The mini-program login requests' HTTP client; see OkHttpUtil.
 */
public class HttpClient extends OkHttpUtil {
}
