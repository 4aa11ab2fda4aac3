/*
 * Sends bitmap memory reports through TemplateReport. reporterCreateBitmap checks one new bitmap
 * against two size rules and reports it if either holds; in debug builds it also logs it and, for
 * oversized dimensions, shows a warning dialog on the main thread. reporterMemory80Info walks the
 * three bitmap maps held by AHBitmapCacheManager, reports up to five of the largest "other"
 * bitmaps one by one, then sends one summary of byte totals and used memory. Both return early
 * when the festival switch is on or the API level is below 19, and both build per-bitmap JSON with
 * getBitmapJsonObject.
 */
package com.calbedor.mainlib.business.memory;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.memory.bean.ApiBitmapLoadInfo;
import com.calbedor.mainlib.business.switchcoltrol.Switch4Festival818;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.memory.watcher.MemoryAllocatorUtils;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.core.ActivityStack;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 图片内存上报类
 */

public class MemoryReporter {

    /**
     * Used as the debug log tag; the warning dialog tells developers to filter logs by it.
     */
    public static final String TAG = "MemoryReporter";

    /**
     * 创建图片的时候异常上报
     */
    public static void reporterCreateBitmap(Bitmap bitmap, ApiBitmapLoadInfo apiBitmapLoadInfo, String uri) {
        if(Switch4Festival818.isSwitchOn4Platform()){
            return;
        }

        // 19之前暂不作异常上报
        if (Build.VERSION.SDK_INT < 19) {
            // getAllocationByteCount, used below, exists only from API 19.
            return;
        }
        try {
            // Zero means no report. The later check overwrites the earlier one, so the pixel rule
            // (2) wins when both hold: on a 1080x1920 screen the limit is 3,442,176 pixels, and a
            // 2000x2000 ARGB_8888 bitmap (4,000,000 pixels, 16,000,000 bytes) gets type 2.
            int reportType = 0;
            long memory = bitmap.getAllocationByteCount();
            if (
                // 单个图片超过1MB
                    memory > 1 * 1024 * 1024) {
                reportType = 1;
            }
            if (
                // 图片像素数大于屏幕的1.66倍
                    bitmap.getWidth() * bitmap.getHeight() > ScreenUtils.getScreenWidth(AHBaseApplication.getInstance()) * ScreenUtils.getScreenHeight(AHBaseApplication.getInstance()) * 1.66f) {
                reportType = 2;
            }
            if (reportType > 0) {
                JSONObject json = getBitmapJsonObject(bitmap, apiBitmapLoadInfo, uri);
                json.put("pm_reportType", reportType);
                TemplateReport.generalTempReportLog(188000, 188400, "", json.toString());
                if (AHClientConfig.getInstance().isDebug()) {
                    LogUtils.d(TAG, "图片创建异常：" + json.toString());
                    if (reportType == 2) {
                        // Bitmaps whose creation stack mentions svg.SvgView are still logged and
                        // reported but get no dialog.
                        if (apiBitmapLoadInfo.stacksInfo.contains("svg.SvgView")) {
                            return;
                        }
                        // Posting to the main looper lets callers on any thread trigger the
                        // dialog, which is shown over the top activity in ActivityStack.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                AHCustomDialog.showOKDialog(ActivityStack.getStackTop(), "警告！检测到宽高超限图片", "检测到宽高超限图片!! " + " 请立即修改!!!" + " 详细日志请过滤:MemoryReporter" + " \r\n" + " 创建位置：" + apiBitmapLoadInfo.stacksInfo, "确认", null);
                            }
                        });

                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @NonNull
    private static JSONObject getBitmapJsonObject(Bitmap bitmap, ApiBitmapLoadInfo apiBitmapLoadInfo, String uri) {
        // If any put throws, the later fields are skipped and the partly filled object is still
        // returned, so callers always get a non-null JSON.
        JSONObject json = new JSONObject();
        try {
            json.put("pm_bitmapConfig", bitmap.getConfig().name());
            json.put("pm_stack", apiBitmapLoadInfo.stacksInfo);
            json.put("pm_url", uri);
            json.put("pm_width", bitmap.getWidth());
            json.put("pm_height", bitmap.getHeight());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return json;
    }

    /**
     * 上传Bitmap内存 80%使用信息
     */
    public static void reporterMemory80Info() {

        if(Switch4Festival818.isSwitchOn4Platform()){
            return;
        }
        // 19之前暂不作异常上报
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }
        try {
            // Entries with a null bitmap or null load info are skipped, both for the total and for
            // the candidate list.
            Iterator<Map.Entry<Bitmap, ApiBitmapLoadInfo>> iterator = AHBitmapCacheManager.getInstance().getOtherBitmapMap().entrySet().iterator();
            long otherBitmapSize = 0;
            ArrayList<Map.Entry<Bitmap, ApiBitmapLoadInfo>> list = new ArrayList<>();
            while (iterator.hasNext()) {
                Map.Entry<Bitmap, ApiBitmapLoadInfo> next = iterator.next();
                if (next.getKey() == null || next.getValue() == null) {
                    continue;
                }
                // Only bitmaps over 512,000 bytes become candidates for individual reports, but
                // every non-null bitmap counts toward the total.
                if (next.getKey().getAllocationByteCount() > 500 * 1024) {
                    list.add(next);
                }
                otherBitmapSize += next.getKey().getAllocationByteCount();
            }
            Collections.sort(list, new Comparator<Map.Entry<Bitmap, ApiBitmapLoadInfo>>() {
                @Override
                public int compare(Map.Entry<Bitmap, ApiBitmapLoadInfo> o1, Map.Entry<Bitmap, ApiBitmapLoadInfo> o2) {
                    // Orders by allocation size, largest first.
                    return o2.getKey().getAllocationByteCount() - o1.getKey().getAllocationByteCount();
                }
            });
            // Reports at most five bitmaps, fewer if the candidate list is shorter.
            for (int i = 0; i < 5 && i < list.size(); i++) {
                TemplateReport.generalTempReportLog(188000, 188401, "", getBitmapJsonObject(list.get(i).getKey(), list.get(i).getValue(), list.get(i).getValue().uri).toString());
            }
            long frescoBitmapSize = 0;
            // The map's value type is not needed here, so it is cast to a wildcard map and only
            // the keys are measured; null keys are skipped.
            for (Map.Entry<Bitmap, ?> o : ((Map<Bitmap, ?>) AHBitmapCacheManager.getInstance().getFrescoBitmapMap()).entrySet()) {
                if (o.getKey() == null) {
                    continue;
                }
                frescoBitmapSize += o.getKey().getAllocationByteCount();
            }
            long imageloaderBitmapSize = 0;
            for (Map.Entry<Bitmap, ?> o : ((Map<Bitmap, ?>) AHBitmapCacheManager.getInstance().getImageLoaderBitmapMap()).entrySet()) {
                if (o.getKey() == null) {
                    continue;
                }
                imageloaderBitmapSize += o.getKey().getAllocationByteCount();
            }
            // This inner catch lets the summary still be sent even if one put fails.
            JSONObject json = new JSONObject();
            try {
                json.put("pm_otherBitmapSize", otherBitmapSize);
                json.put("pm_frescoBitmapSize", frescoBitmapSize);
                json.put("pm_imageloaderBitmapSize", imageloaderBitmapSize);
                json.put("pm_usedMemory", MemoryAllocatorUtils.getUsedMemoryInMB());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            TemplateReport.generalTempReportLog(188000, 188103, "", json.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
