/*
 * Simulates a send for testing: when Math.random() exceeds 0.5, about half the time, it returns -1
 * and logs an error; otherwise it returns 0 and logs the URL, data, time and thread name.
 */
package com.miravex.autohome.ahlogreportsystem.net;

import com.miravex.autohome.ahlogreportsystem.utils.PrintUtil;

public class NetWorkReportTestUtil {

    public static int send(String url, Object data, long tid){
        int result = 0;

        if (Math.random() > 0.5) {
            result = -1;
        };
        System.out.println(result);

        if (result == -1) {
            PrintUtil.i("******** send error -1 !");
        } else {
            PrintUtil.i("************* send: url -> " + url + " , data -> " + data + " , time -> " + tid + " , Thread Tid: " + Thread.currentThread().getName());
        }
        return result;
    }
}
