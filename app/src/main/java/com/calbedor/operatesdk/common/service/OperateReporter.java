/*
 * Declares three static reporting entry points, each with an empty body.
 */
package com.calbedor.operatesdk.common.service;

public class OperateReporter {

    public static void sendReportOnce(String url){

    }

    public static void reportWithCache(String[] urls,String cacheTag){

    }

    public static void scheduleNext(){

    }


}
