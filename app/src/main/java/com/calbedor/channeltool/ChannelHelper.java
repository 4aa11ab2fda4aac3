/*
 * Reads channel ids that are stored as the names of entries under META-INF/ in the app's own
 * installed APK, located through the application context's sourceDir. Each method opens the APK as
 * a zip archive, scans its entries in archive order for names starting with META-INF/ plus a
 * caller-given prefix, and closes the archive. It then keeps only the text after the first
 * underscore of each matched name. The overloads differ only in how many prefixes they look up in
 * one pass: three, two or one. No state is kept between calls, so every call rescans the archive.
 */
package com.calbedor.channeltool;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelHelper {

    /**
     * 
     * @param context Application context
     * @param sAutoChannelPrefix 主渠道包前缀
     * @param sYintChannelPrefix 预装渠道包前缀
     * @param sCusChannelPrefix 定制渠道包前缀
     * @return 所有渠道ID数组（去掉前缀）
     */
    public static String[] getChannels(Context context, String sAutoChannelPrefix, String sYintChannelPrefix, String sCusChannelPrefix) {
        // sourceDir is the path of the base APK the app is running from, so the channel entries
        // are read from the installed package itself.
        String apkPath = context.getApplicationInfo().sourceDir;
        String autoChannelId = "";
        String yintChannelId = "";
        String cusChannelId = "";
        ZipFile apkFile = null;

        // Slot 0 receives the match for sAutoChannelPrefix, slot 1 for sYintChannelPrefix and slot
        // 2 for sCusChannelPrefix. A slot with no match stays null, and the result array keeps the
        // same positions.
        String[] zipEntrys = new String[3];
        String zipEntry;
        int size = 0;
        try {
            apkFile = new ZipFile(apkPath);
            for (Enumeration<? extends ZipEntry> entries = apkFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                zipEntry = entry.getName();
                // The three checks are independent, so one entry can fill several slots when one
                // prefix starts with another. Until every slot is filled, a later matching entry
                // overwrites an earlier one in the same slot.
                if (zipEntry.startsWith("META-INF/" + sAutoChannelPrefix)) {
                    autoChannelId = zipEntry; //取META-INF目录下以主渠道前缀开头的文件
                    zipEntrys[0] = autoChannelId;
                    size = size + 1;
                }
                if (zipEntry.startsWith("META-INF/" + sYintChannelPrefix)) {
                    yintChannelId = zipEntry; //取META-INF目录下以预装渠道前缀开头的文件
                    zipEntrys[1] = yintChannelId;
                    size = size + 1;
                }
                if (zipEntry.startsWith("META-INF/" + sCusChannelPrefix)) {
                    cusChannelId = zipEntry; //取META-INF目录下以定制渠道前缀开头的文件
                    zipEntrys[2] = cusChannelId;
                    size = size + 1;
                }
                // The scan stops only once every slot has been filled.
                if (zipEntrys[0] != null && zipEntrys[1] != null && zipEntrys[2] != null) {
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // apkFile is still null when the ZipFile constructor threw, so close is called
                // only on an archive that was actually opened.
                if (apkFile != null) {
                    apkFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String[] result = new String[3];
        for (int i = 0; i < zipEntrys.length; i++) {
            if (!TextUtils.isEmpty(zipEntrys[i])) {
                // Example: with prefix chan, the entry META-INF/chan_1001 splits into
                // META-INF/chan and 1001, so the substring starts at 13 + 1 = 14 and gives 1001.
                // Only the first underscore is dropped, so META-INF/chan_10_01 gives 10_01. A
                // prefix that itself contains an underscore leaves its tail in the id.
                String[] tempArray = zipEntrys[i].split("_");
                // split drops trailing empty strings, so a name whose only underscore is its last
                // character gives one part, and that result slot stays null.
                if (tempArray != null && tempArray.length >= 2) {
                    result[i] = zipEntrys[i].substring(tempArray[0].length() + 1);
                }
            }
        }
        return result;
    }

    /**
     * @param context Application context
     * @param sAutoChannelPrefix 主渠道包前缀
     * @param sYintChannelPrefix 预装渠道包前缀
     * @return 所有渠道ID数组（去掉前缀）
     */
    public static String[] getChannels(Context context, String sAutoChannelPrefix, String sYintChannelPrefix) {
        // Same scan, error handling and parsing as the three-prefix overload, but with only slot 0
        // for sAutoChannelPrefix and slot 1 for sYintChannelPrefix.
        String apkPath = context.getApplicationInfo().sourceDir;
        String autoChannelId = "";
        String yintChannelId = "";
        ZipFile apkFile = null;
        String[] zipEntrys = new String[2];
        String zipEntry;
        int size = 0;
        try {
            apkFile = new ZipFile(apkPath);
            for (Enumeration<? extends ZipEntry> entries = apkFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                zipEntry = entry.getName();
                if (zipEntry.startsWith("META-INF/" + sAutoChannelPrefix)) {
                    autoChannelId = zipEntry; //取META-INF目录下以主渠道前缀开头的文件
                    zipEntrys[0] = autoChannelId;
                    size = size + 1;
                }
                if (zipEntry.startsWith("META-INF/" + sYintChannelPrefix)) {
                    yintChannelId = zipEntry; //取META-INF目录下以预装渠道前缀开头的文件
                    zipEntrys[1] = yintChannelId;
                    size = size + 1;
                }
                // The scan ends as soon as both slots hold an entry. Before that, a later match
                // replaces an earlier one.
                if (zipEntrys[0] != null && zipEntrys[1] != null) {
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (apkFile != null) {
                    apkFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        String[] result = new String[2];
        for (int i = 0; i < zipEntrys.length; i++) {
            if (!TextUtils.isEmpty(zipEntrys[i])) {
                String[] tempArray = zipEntrys[i].split("_");
                if (tempArray != null && tempArray.length >= 2) {
                    result[i] = zipEntrys[i].substring(tempArray[0].length() + 1);
                }
            }
        }
        return result;
    }



    /**
     * @param context Application context
     * @param sChannelPrefix 渠道包前缀
     * @return 渠道ID
     */
    public static String getChannel(Context context, String sChannelPrefix) {
        String apkPath = context.getApplicationInfo().sourceDir;
        // With no match this stays as initialised, so the split below still has a string to work
        // on.
        String channelId = "";
        ZipFile apkFile = null;
        try {
            apkFile = new ZipFile(apkPath);
            for (Enumeration<? extends ZipEntry> entries = apkFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                String zipEntry = entry.getName();
                // Unlike the array overloads, the first matching entry in archive order wins, and
                // the loop stops there.
                if (zipEntry.startsWith("META-INF/" + sChannelPrefix)) {
                    channelId = zipEntry; //取META-INF目录下以该前缀开头的文件
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (apkFile != null) {
                    apkFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Uses the same first-underscore stripping, so META-INF/chan_1001 gives 1001. When nothing
        // matched, or the name has no underscore, the split yields one part and the method falls
        // through to return an empty string rather than null.
        String[] temp = channelId.split("_");
        if (temp != null && temp.length >= 2) {
            return channelId.substring(temp[0].length() + 1);
        }
        return "";
    }

}
