/*
 * Deprecated static wrapper sending one report URL through AdvertReporter.sendReportOnce.
 */
package com.calbedor.advertlib.common.pv;

import com.calbedor.advertsdk.common.service.AdvertReporter;

@Deprecated
public class ThirdAdvertReporter {
    public static void execute(String url){
        AdvertReporter.sendReportOnce(url);
    }
}
