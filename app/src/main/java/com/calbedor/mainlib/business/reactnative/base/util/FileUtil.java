package com.calbedor.mainlib.business.reactnative.base.util;

import android.app.Application;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Function:<br>
 * 文件工具类. <br>
 */
public class FileUtil {

    /**
     * SD卡是否存在.
     * @return true 存在;false-不存在
     */
    public static boolean isSDCardExist() {
        // Only the MEDIA_MOUNTED state counts, so a read-only mount and every other state give
        // false.
        boolean isExist = false;
        // SD卡是否存在
        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            isExist = true;
        }
        return isExist;
    }

    /**
     * 文件是否存在.
     * @param application Application
     * @param filePath path
     * @return boolean
     */
    public static boolean isFileExists(Application application,
                                       String filePath) {
        // A null application or an empty path gives false without touching storage.
        boolean isFileExists = false;

        if (null != application && !TextUtils.isEmpty(filePath)) {
            if (filePath.startsWith("assets://")) {
                File file = new File(filePath);
                final String bundleName = file.getName();
                // Without a last segment there is no name to look up in the asset listing.
                if (TextUtils.isEmpty(bundleName)) {
                    return false;
                }
                // 在assets文件夹下
                AssetManager am = application.getAssets();
                try {
                    // Only one asset folder is listed: "ahrn" when the path contains that text
                    // anywhere, otherwise the asset root, so the name is matched only against
                    // entries directly inside that folder.
                    String[] listFiles = am.list(filePath.contains("ahrn") ? "ahrn" : "");
                    for (int i = 0; i < listFiles.length; i++) {
                        // The looked-up name is trimmed before comparing, but the listed names are
                        // compared as they are.
                        if (listFiles[i].equals(bundleName.trim())) {
                            isFileExists = true;
                            break;
                        }
                    }
                } catch (IOException e) {
                    // A listing failure is reported the same way as a missing asset.
                    e.printStackTrace();
                    isFileExists = false;
                }
            } else {
                // File.exists is true for directories as well as regular files, so a folder path
                // also passes.
                File file = new File(filePath);
                isFileExists = file.exists();
            }
        }

        return isFileExists;
    }

    /**
     * rn配置文件内容读取.
     * @param application application
     * @param filePath path
     * @return String String
     */
    public static String readRNConfigFile(Application application,
                                          String filePath) {
        // The empty string is returned both when the file is absent and when nothing could be
        // read.
        String result = "";
        if (null != application && !TextUtils.isEmpty(filePath)
                && isFileExists(application, filePath)) {
            File file = new File(filePath);
            StringBuilder sb = new StringBuilder();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));// 建立一个输入流对象reader
                String tempString;
                // Each line is trimmed and the line breaks are dropped, e.g. "{", "  \"a\": 1" and
                // "}" join into {"a": 1}.
                while ((tempString = reader.readLine()) != null) {
                    tempString = tempString.trim();
                    sb.append(tempString);
                }

            } catch (Exception e) {
                // The result is built after the finally block, so on a failure part-way through,
                // the lines already read are still returned.
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * 将rn配置文件信息写入到配置文件中.
     * @param application applicaton
     * @param filePath path
     * @param content 文件内容。
     * @return boolean
     */
    public static boolean writeRNConfigFile(Application application,
                                            String filePath, String content) {
        // A null application, an empty path or empty content returns false without writing, so an
        // empty string is never written.
        boolean result = false;
        if (null != application && !TextUtils.isEmpty(filePath)
                && !TextUtils.isEmpty(content)) {
            // deleteFile removes only regular files, so this clears a previous config file before
            // FileWriter recreates it.
            if (isFileExists(application, filePath)) {
                // 先删除原有文件
                deleteFile(filePath);
            }
            // Passing false creates only the missing parent folders; FileWriter then creates the
            // file itself.
            File file = buildFile(filePath, false);

            BufferedWriter bw = null;
            try {
                bw = new BufferedWriter(new FileWriter(file));// 建立一个输出流对象bw
                bw.write(content);
                // true is set before close, and a close failure below overrides it with an early
                // false return.
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        return false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 拷贝文件.
     * @param application app
     * @param oldFilePath 原路径
     * @param newFilePath 新路径
     * @return boolean
     */
    public static boolean copyFileWithCheck(Application application,
                                            String oldFilePath, String newFilePath) {
        boolean result = false;
        if (null != application && !TextUtils.isEmpty(oldFilePath)
                && !TextUtils.isEmpty(newFilePath)
                && FileUtil.isFileExists(application, oldFilePath)) {
            if (!newFilePath.startsWith("assets://")) {
                // children tells a folder from a file: a source with listed children is treated as
                // a folder, is not copied, and leaves result false.
                String[] children = null;
                // 原始文件/文件夹
                if (oldFilePath.startsWith("assets://")) {
                    AssetManager am = application.getAssets();
                    try {
                        children = am.list(oldFilePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    File oldFile = new File(oldFilePath);
                    children = oldFile.list();
                }

                // A null listing (a failed or non-folder listing) or an empty one is treated as a
                // single file to copy.
                if (null == children || children.length <= 0) {
                    // 文件拷贝
                    result = FileUtil.copyItemFile(application, oldFilePath,
                            newFilePath);
                }
            }
        }
        return result;
    }

    private static boolean copyItemFile(Application application,
                                        String oldPath, String newPath) {
        int byteCount;
        InputStream fi = null;
        FileOutputStream fos = null;
        boolean isSuccess = false;

        try {
            File newFile = new File(newPath);
            if (newFile.exists()) {
                deleteFileOrDir(newPath);
            }
            File parentDir = newFile.getParentFile();
            // The parent folders must exist before FileOutputStream can create newFile.
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            byte[] buffer = new byte[1024];
            if (oldPath.contains("assets://")) {
                fi = application.getAssets().open(
                        oldPath.replace("assets://", ""));
            } else {
                fi = new FileInputStream(new File(oldPath));
            }
            fos = new FileOutputStream(newFile);

            // read gives -1 at the end, and only byteCount bytes are written, so a short final
            // chunk is copied exactly.
            while ((byteCount = fi.read(buffer)) != -1) {
                fos.write(buffer, 0, byteCount);
            }
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        } finally {
            try {
                if (null != fi) {
                    fi.close();
                }
                if (null != fos) {
                    // Even after a full copy, a failure to close either stream turns the result
                    // into false.
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                isSuccess = false;
            }
        }
        return isSuccess;
    }


    /**
     * 解压文件.
     * @param application app
     * @param zipFilePath 压缩文件路径
     * @param targetDir 解压目标路径
     * @return boolean
     */
    public static boolean unZip(Application application, String zipFilePath,
                                String targetDir) {
        // Whatever already exists at targetDir is deleted first, so afterwards the folder holds
        // only this archive's entries. The method returns true only if the whole enumeration
        // finishes without an IOException.
        boolean result = false;
        if (null != application && FileUtil.isFileExists(application, zipFilePath)
                && !TextUtils.isEmpty(targetDir)) {
            if (FileUtil.isFileExists(application, targetDir)) {
                FileUtil.deleteFileOrDir(targetDir);
            }
            InputStream is = null;
            OutputStream os = null;
            ZipFile zf = null;
            try {
                zf = new ZipFile(zipFilePath);
                Enumeration<?> entries = (Enumeration<?>) zf.entries();
                File targetRoot = new File(targetDir);
                if (null != entries) {
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = (ZipEntry) entries.nextElement();
                        // Entries whose name is empty, contains "../", or resolves through
                        // isInsideDir to a place outside targetRoot are skipped without failing
                        // the extraction, e.g. "a/../../x" is dropped.
                        if (TextUtils.isEmpty(entry.getName())
                                || entry.getName().contains("../")
                                || !isInsideDir(targetRoot, new File(targetDir
                                        + File.separator + entry.getName()))) {
                            // 跳过空名称、含上级路径或位于目标目录之外的条目
                            continue;
                        }
                        // Directory entries take the directory branch. Every other entry,
                        // including an empty one, is written as a file.
                        if (!entry.isDirectory()) {
                            // 文件
                            File target = buildFile(targetDir + File.separator
                                    + entry.getName(), false);
                            // Each file entry opens its own stream pair and closes it before the
                            // next entry. If reading or writing throws, the open streams are left
                            // to the finally block.
                            os = new BufferedOutputStream(new FileOutputStream(target));

                            is = zf.getInputStream(entry);
                            byte[] buffer = new byte[4096];
                            int readLen = 0;
                            // The loop runs until read returns -1; a read of zero bytes writes
                            // nothing and continues.
                            while ((readLen = is.read(buffer, 0,
                                    4096)) >= 0) {
                                os.write(buffer, 0, readLen);
                            }
                            os.flush();
                            os.close();
                            is.close();
                            continue;
                        } else {
                            // 文件夹
                            buildFile(targetDir + File.separator
                                    + entry.getName(), true);
                            continue;
                        }
                    }
                    // Reaching here means every entry was either extracted or skipped, and skipped
                    // entries do not make the result false.
                    result = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            } finally {
                try {
                    if (null != is) {
                        is.close();
                    }
                    if (null != os) {
                        os.close();
                    }
                    if (null != zf) {
                        zf.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Compares canonical paths, so ".", ".." and symbolic links are resolved before the check. The
     * prefix ends in a separator, so a sibling such as "/data/rn2" does not match dir "/data/rn",
     * while dir itself counts as inside. An IOException from canonicalisation reaches unZip's
     * catch and gives false.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.equals(dirPath) || filePath.startsWith(prefix);
    }

    /**
     * 创建文件或文件夹.
     * @param fileName path
     * @param isDirectory 是否是文件夹
     * @return File
     */
    public static File buildFile(String fileName, boolean isDirectory) {
        // No regular file is ever created here. A folder path is created with mkdirs; for a file
        // path only the missing parents are created, and the File is rebuilt from its absolute
        // path. The mkdirs results are not checked.
        File target = new File(fileName);
        if (isDirectory) {
            target.mkdirs();
        } else {
            // fileName must include a parent folder; for a bare name such as "a.txt",
            // getParentFile returns null and the next line throws NullPointerException.
            File parentDir = target.getParentFile();
            if (!parentDir.exists()) {
                target.getParentFile().mkdirs();
                target = new File(target.getAbsolutePath());
            }
        }

        return target;
    }

    /**
     * 删除文件.
     * @param filePath path
     * @return boolean
     */
    public static boolean deleteFile(String filePath) {
        // Returns true only when a regular file existed and was removed; a folder or a missing
        // path gives false.
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }

        return false;
    }

    /**
     * 删除文件夹.
     * @param filePath 文件夹路径
     * @return boolean
     */
    public static boolean deleteDirectory(String filePath) {
        //如果dir不以文件分隔符结尾，自动添加文件分隔符
        String dir = filePath;
        // File drops a trailing separator, so "/a/b" and "/a/b/" name the same folder here.
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        File dirFile = new File(dir);
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
            return false;
        }
        boolean flag = true;
        //删除文件夹下的所有文件(包括子目录)
        File[] files = dirFile.listFiles();
        // Children are removed depth-first, and the loop stops at the first child that cannot be
        // deleted.
        for (int i = 0; i < files.length; i++) {
            //删除子文件
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            } else { //删除子目录
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        // When a child remained, the folder is kept and false is returned. Otherwise the now-empty
        // folder is deleted, since File.delete fails on a non-empty directory.
        if (!flag) {
            return false;
        }
        //删除当前目录
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除文件或文件夹.
     * @param filePath path
     * @return boolean
     */
    public static boolean deleteFileOrDir(String filePath) {
        // A missing path returns false; an existing path goes to deleteFile or deleteDirectory
        // depending on its type.
        File file = new File(filePath);
        if (file.exists()) {
            if (file.isFile()) {
                return deleteFile(filePath);
            } else {
                return deleteDirectory(filePath);
            }
        }
        return false;
    }
}
