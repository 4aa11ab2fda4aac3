package com.calbedor.mainlib.business.view.jsbridgewebview.protocol.decrypt;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.mainlib.utils.DiskUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Base64Util {

    /**
     * Separator between the data URL header and the Base64 payload.
     */
    private static final String SEPARATE = ";base64,";
    private static final String CHARSET = "UTF-8";

    /**
     * Base64 encoding of a string.
     *
     * @param data String
     * @return
     */
    public static String encode(String data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] bytes = data.getBytes(CHARSET);
            return encode(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Base64 encoding of bytes.
     *
     * @param data byte[]
     * @return
     */
    public static String encode(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Base64 decoding of a string.
     *
     * @param data String
     * @return byte
     */
    public static byte[] decode(String data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] bytes = data.getBytes(CHARSET);
            return decode(bytes);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Base64 decoding of bytes.
     *
     * @param data byte[]
     * @return byte
     */
    public static byte[] decode(byte[] data) {
        if (data == null) {
            return null;
        }
        return Base64.decode(data, Base64.NO_WRAP);
    }

    /**
     * Compresses the bitmap as JPEG and encodes the image bytes as Base64.
     *
     * @return
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // To the byte array
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                baos.flush();
                baos.close();
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        } finally {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    public static synchronized Bitmap base64ToBitmap(String src) {
        if (TextUtils.isEmpty(src)) {
            return null;
        }

        Bitmap bitmap = null;
        byte[] bitmapArray;
        try {
            int offset = getBase64DataHeadOffset(src.substring(0, 50));
            src = src.substring(offset);
            bitmapArray = Base64.decode(src.getBytes(), Base64.DEFAULT);
            bitmap = AHBitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Decodes the Base64 data into a file with the given name in the SD card save directory.
     *
     * @param base64Data
     * @param fileName
     */
    public static synchronized File decodeBase64ToImage(String base64Data, String fileName) {
        ByteArrayInputStream byteArrayInputStream = null;
        FileOutputStream fileOutputStream = null;
        File file = null;
        try {
            file = new File(DiskUtil.SaveDir.getSDCARD(), fileName);
            if (!file.exists()) {
                file.createNewFile();
            }

            int offset = getBase64DataHeadOffset(base64Data.substring(0, Math.min(50, base64Data.length())));
            base64Data = base64Data.substring(offset);
            byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
            byteArrayInputStream = new ByteArrayInputStream(bytes);
            byte data[] = new byte[1024];
            // Create FileOutputStream object;
            int len = 0;
            fileOutputStream = new FileOutputStream(file);

            while ((len = byteArrayInputStream.read(data)) != -1) {
                fileOutputStream.write(data, 0, len);
            }
        } catch (IOException ioe) {
            ioe.printStackTrace();
            file = null;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * Offset of the Base64 payload behind a data:image header, or 0 if there is none.
     *
     * @param src such as data:image/jpg;base64  prefix
     * @return
     */
    private static int getBase64DataHeadOffset(String src) {
        int offset = 0;
        if (!TextUtils.isEmpty(src) && src.startsWith("data:image")) {
            offset = src.indexOf(SEPARATE);
            if (offset > 0) {
                offset += SEPARATE.length();
            }
        }
        return offset;
    }

}
