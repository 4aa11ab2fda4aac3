package com.calbedor.mainlib.utils;

public class CallTelUtils {
    /**
     * Delegates to the class of the same name in com.calbedor.calltel.
     */
    public static void callTel(String phoneNum){
       com.calbedor.calltel.CallTelUtils.callTel(phoneNum);
    }
}
