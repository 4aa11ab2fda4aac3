package com.calbedor.mainlib.business.bar;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

@Deprecated
public class AppBarFileHelper {

    /**
     * This returns null if the file is null, missing or fails to read. The FileUtils overload used
     * reads with the platform default charset.
     */
    public static String readFile2String(File file) {
        String fileContent = null;
        if (isFileExists(file)) {
            try {
                fileContent = FileUtils.readFileToString(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return fileContent;
    }

    private static boolean isFileExists(File file) {
        return !(file == null || !file.exists());
    }
}
