/*
 * Integer keys for storing a source URL and extra info as View tags.
 */
package com.nostra13.universalimageloader.utils;

public interface AHImageConst {

    /**
     * setTag 的key
     */
    int KEY_SOURCEURL_NAME = -14350575;

    /**
     * setTag 的key
     */
    int KEY_EXTRAINFO_NAME = -14350816;
}
