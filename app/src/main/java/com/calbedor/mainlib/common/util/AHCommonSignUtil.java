/*
 * Builds an MD5 signature of request parameters and upper-cases it. The entries are copied into a
 * TreeMap so they are joined in ascending key order, each written as key then value with no
 * separator. The whole string is wrapped between two copies of the key before hashing.
 */
package com.calbedor.mainlib.common.util;

import com.calbedor.commontools.java.MD5Utils;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class AHCommonSignUtil {
    private volatile static AHCommonSignUtil instance;

    public static AHCommonSignUtil getInstance() {
        if (instance == null) {
            synchronized (AHCommonSignUtil.class) {
                if (instance == null) {
                    instance = new AHCommonSignUtil();
                }
            }
        }
        return instance;
    }

    /**
     *
     * @param mapx
     * @param key 加密密钥
     * @return
     */
    public String getPostSignature(Map<String, String> mapx, String key) {
        //按key排序
        Map<String, String> sortedMap = new TreeMap<>();

        // A null key in mapx makes TreeMap.put throw a NullPointerException; a null value is kept
        // and later appended as the text "null".
        Set<String> keys = mapx.keySet();
        for (String k : keys) {
            String v = mapx.get(k);
            sortedMap.put(k, v);
        }

        // Example: key K with entries {b=2, a=1} hashes the string "Ka1b2K".
        StringBuffer sb = new StringBuffer();
        sb.append(key);
        Set<Map.Entry<String, String>> entry = sortedMap.entrySet();
        for (Map.Entry<String, String> en : entry) {
            sb.append(en.getKey());
            sb.append(en.getValue());
        }
        sb.append(key);
        String md5String = MD5Utils.md5(sb.toString()).toUpperCase();
        return md5String;
    }

    public String getPostSignature(Map<String, String> mapx) {
        return getPostSignature(mapx,"YOUR_SIGN_KEY");
    }
}
