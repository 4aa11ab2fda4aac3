package com.miravex.autohome.common.util;

/**
 * Base64（标准字母表）：与 com.calbedor.mainlib.utils.Base64 是同一个类，这里沿用本包的名字，另带编码
 */
public class Base64 extends com.calbedor.mainlib.utils.Base64 {

    public static byte[] encode(byte[] input) {
        return android.util.Base64.encode(input, android.util.Base64.DEFAULT);
    }
}
