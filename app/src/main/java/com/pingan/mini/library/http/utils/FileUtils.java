package com.pingan.mini.library.http.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes a downloaded stream to a file.
 */
public class FileUtils {

    /** The stream is read to its end and closed; false when anything fails. */
    public static boolean writeFile(InputStream input, File file) {
        OutputStream output = null;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            output = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            output.flush();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                input.close();
            } catch (Exception e) {
                // ignore
            }
            try {
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
