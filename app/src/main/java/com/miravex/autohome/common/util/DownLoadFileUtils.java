package com.miravex.autohome.common.util;

import android.graphics.Bitmap;

import com.calbedor.mainlib.utils.DiskUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Images fetched once and kept as files in the album folder (autohomemain/funcimg).
 */
public class DownLoadFileUtils {

    private static final String ALBUM_DIR = "autohomemain/funcimg";
    public static final String ALBUM_PATH = DiskUtil.getFilePath(ALBUM_DIR) + File.separator;

    /**
     * The bytes at url; null when the server does not answer 200.
     */
    public static byte[] getImage(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Keeps the bitmap as a PNG named fileName in the album folder.
     */
    public static void saveFile(Bitmap bitmap, String fileName) throws IOException {
        File file = DiskUtil.createFile(ALBUM_DIR, fileName);
        if (file == null) {
            throw new IOException("no album folder");
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    public static boolean isExitFile(String fileName) {
        return new File(ALBUM_PATH + fileName).exists();
    }
}
