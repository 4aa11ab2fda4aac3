/*
 * Keeps plugin files in one directory under the plugin's sandbox path. That directory is either a
 * temporary "tempFile" or a lasting "file" subdirectory, depending on which static factory builds
 * the manager. The constructor fixes and creates the directory, and every save, load and clear
 * works on paths relative to it. A static flag shared by all plugins makes the first temporary
 * manager of the process wipe its directory.
 */
package com.calbedor.mainlib.business.datamanage.file;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.mainlib.business.datamanage.DataManageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件存储数据类
 *
 */
public class AHFileBaseManager {

    private static boolean isFirstCreate = true;

    /**
     * 初始化存储临时目录
     *
     * @param pluginID 插件ID
     */
    public static AHFileBaseManager initTempDirWithPlugin(Context context,
                                                          String pluginID) {

        AHFileBaseManager dbFileManager = new AHFileBaseManager(context, pluginID,
                "tempFile");

        // Only the first initTempDirWithPlugin call since the class loaded clears anything, so a
        // temp directory created later for another plugin keeps whatever files it already holds.
        if (isFirstCreate) {
            dbFileManager.clearAllFile();
            isFirstCreate = false;
        }

        return dbFileManager;
    }

    /**
     * 初始化存储缓存文件目录
     *
     * @param pluginID 插件ID
     */
    public static AHFileBaseManager initCachesDirWithPlugin(Context context,
                                                            String pluginID) {
        return new AHFileBaseManager(context, pluginID, "file");
    }

    private String rootPath;

    /**
     * 初始化存储目录
     */
    private AHFileBaseManager(Context context, String pluginID,
                              String superPath) {
        rootPath = DataManageUtils.getSandboxPath(context, pluginID)
                + File.separator + superPath;
        File dir = new File(rootPath);

        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 将数据保存到文件存储
     */
    public boolean saveDataToFile(String fileName, FileInputStream content) {
        boolean isSuccess = false;
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(rootPath + File.separator + fileName);
            FileOutputStream fos = null;
            try {
                // Opening without append truncates any existing file of the same name, so a save
                // replaces rather than extends.
                fos = new FileOutputStream(file);
                byte[] buf = new byte[2048];
                int len;
                // Copies in 2048-byte chunks until read returns -1 at end of stream; a 5000-byte
                // source takes three reads of 2048, 2048 and 904 bytes.
                while ((len = content.read(buf)) != -1) {
                    fos.write(buf, 0, len);
                }
                isSuccess = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                isSuccess = false;
            } catch (IOException e) {
                e.printStackTrace();
                isSuccess = false;
            } finally {
                // The method takes ownership of the input stream and closes it even on failure, so
                // callers must not reuse it; a close error turns an otherwise finished copy into a
                // false result.
                try {
                    if (content != null) {
                        content.close();
                    }

                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    isSuccess = false;
                }
            }

        }

        return isSuccess;
    }

    /**
     * 从文件存储中加载数据
     */

    public FileInputStream loadDataFromFile(String filePath) {

        // Returns null for an empty path or a missing file; a non-null stream is the caller's to
        // close.
        FileInputStream result = null;
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(rootPath + File.separator + filePath);
            try {
                result = new FileInputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 异步清除所有文件
     */
    public boolean asyncClearAllFile() {
        // The clear runs on a new unmanaged thread, so the true returned below only means it was
        // started, not that any file was deleted.
        new Thread(new Runnable() {
            @Override
            public void run() {
                clearAllFile();
            }
        }).start();
        return true;
    }

    /**
     * 清除所有文件
     */
    public boolean clearAllFile() {
        return DataManageUtils.clearAllFile(getRootPath());
    }

    public String getRootPath() {
        return rootPath;
    }
}
