/*
 * Reports one activity record. It is posted at once when BaseController.needPost allows and saved
 * locally if it is not posted or the post fails. Then every cache file is flushed through
 * ClientController.uploadAllLog once the cached row count reaches UmsConstants.umsRows.
 */
package com.calbedor.statisticsanalytics.controller;

import android.content.Context;

import com.calbedor.statisticsanalytics.common.CacheUtil;
import com.calbedor.statisticsanalytics.common.LogUtil;
import com.calbedor.statisticsanalytics.common.UmsConstants;
import com.calbedor.statisticsanalytics.objects.ActivityInfo;

//用于处理上报过程调用代码
public class ActivityController extends BaseController {

    //Activity. Begin
    public static void postActivityInfo(Context context, ActivityInfo info) {
        if (null == context) {
            return;
        }

        // A null or invalid record is dropped: it is neither saved nor counted toward the flush
        // check.
        if (null != info && info.isValid()) {
            if (needPost(context)) {
                boolean bResult = info.post();
                if (bResult) {
                    LogUtil.printLog("UMS_ActivityController_postActivityInfo", "postActivityInfo success");

                } else {
                    info.save();
                }
            } else {
                info.save();
            }

            // Checked for every valid record, whether it was posted or saved.
            if (CacheUtil.iCacheRows >= UmsConstants.umsRows) {
                LogUtil.printLog("UMS_ActivityController_postActivityInfo", "ClientController.uploadAllLog");
                ClientController.uploadAllLog(context);
            }
        }
    }
}
