/*
 * A serializable wrapper around a string map of event parameters; put stores plain keys or
 * "site#num" keys, e.g. put("seat", "A", 3) stores "seat#3" → "A".
 */
package com.calbedor.platform.player.ums;

import java.io.Serializable;
import java.util.HashMap;

/**
 * UMS 参数设置类
 */

public class UmsParams implements Serializable {
    private HashMap<String, String> mHashMap = null;

    public UmsParams() {
        mHashMap = new HashMap<String, String>();
    }

    /**
     * A repeated site and num pair overwrites the earlier value.
     */
    public void put(String site, String value, int num) {
        StringBuilder key = new StringBuilder();
        key.append(site);
        key.append("#").append(num);
        mHashMap.put(key.toString(), value);
    }

    public void put(String site, String value) {
        mHashMap.put(site, value);
    }

    public HashMap<String, String> getHashMap() {
        return mHashMap;
    }
}
