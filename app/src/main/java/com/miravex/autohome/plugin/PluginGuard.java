/*
 * Turns a plugin file name into a form with punctuation removed, after trying to create and delete
 * a probe file in the target directory, first under the raw name and then under the stripped one.
 */
package com.miravex.autohome.plugin;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class PluginGuard {
    /**
     * Returns fileName unchanged when it is null or empty; otherwise returns format(fileName)
     * whatever the probes do. A probe file is created only if none exists there, and is then
     * deleted; an existing file is left alone.
     */
    public static String pluginNameCorrection(String fileName,String path) {
        if (!TextUtils.isEmpty(fileName)) {
            // 先以原文件名尝试创建并删除文件，再以去除特殊字符后的文件名重复一次
            String fullPath = path + File.separator + fileName;
            File mFile = new File(fullPath);
            if (!mFile.exists()) {
                try {
                    mFile.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                } finally {
                    if (mFile.exists()) {
                        mFile.delete();
                    }
                }

            }
            fileName = format(fileName);

            File mFileCorrection = new File(path + File.separator + fileName);
            if (!mFileCorrection.exists()) {
                try {
                    mFileCorrection.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (mFileCorrection.exists()) {
                        mFileCorrection.delete();
                    }

                }
            }
        }
        return fileName;
    }

    public static String format(String fileName){
        // Removes every character in the class, ASCII and full-width alike. Example:
        // "my-plugin.apk" becomes "mypluginapk", since '-' and '.' are both listed. A null
        // fileName throws NullPointerException.
        String result = fileName.replaceAll("[`~!@#$%^&*()+=|{}':;',.<>?~！￥……（）【】‘”“’。、__：，～¥/——？》《·、；-]","");

        return result;
    }
}
