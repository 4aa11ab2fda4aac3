/*
 * Small helpers for the float code: current time in milliseconds, formatting a millisecond
 * timestamp string, a whitespace-only test, and a log summary of A/B path entries.
 */
package com.calbedor.common.ahfloat.utils;

import android.text.TextUtils;

import com.calbedor.common.ahfloat.entity.ABTestPathEntity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FloatUtils {


    public static long getSystemTime() {
        return System.currentTimeMillis();
    }

    public static String TimeStamp2Date(String timestampString, String formats) {
        if (TextUtils.isEmpty(formats)) {
            formats = "yyyy-MM-dd HH:mm:ss.SSS";
        }
        // Long.parseLong throws NumberFormatException for a non-numeric string.
        Long timestamp = Long.parseLong(timestampString);
        String date = new SimpleDateFormat(formats, Locale.CHINA).format(
                new Date(timestamp));
        // Everything from the last '.' on is dropped, so the default pattern yields "yyyy-MM-dd
        // HH:mm:ss" without milliseconds.
        return date.substring(0, date.lastIndexOf('.'));
    }

    public static boolean isBlankSpace(CharSequence s) {
        // True only for non-empty text made entirely of characters that trimming removes; null and
        // "" give false.
        if (!TextUtils.isEmpty(s) && TextUtils.getTrimmedLength(s) == 0) {
            return true;
        }
        return false;
    }

    public static void printDatas(List<ABTestPathEntity> datas, String tag) {
        if (CollectionUtils.isEmpty(datas)) {
            return;
        }
        LogUtils.i((tag + ".Pathlist:" + datas.size()));
        for (ABTestPathEntity testPathEntity : datas) {
            LogUtils.i("version:" + testPathEntity.getAbversionname() + "; Itemlist: "
                    + testPathEntity.getItemlist().size());
        }
    }

}
