/*
 * Converts between local files, Base64 text and Bitmap images. Both methods catch their own
 * exceptions and signal failure through the return value rather than by throwing.
 */
package com.calbedor.imlib.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import com.calbedor.commontools.android.graphics.AHBitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class Base64Util {

    /**
     本地文件转Base64编码
     */
    public static String fileToBase64(String url){
        if(!TextUtils.isEmpty(url)){
            String base64 = null;
            //用 “file://” 开头的url定位本地文件
            url = url.replace("file://", "");
            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(url);
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                base64 = new String(Base64.encode(buffer, Base64.DEFAULT));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(base64 != null){
                return base64;
            }
        }
        return "";
    }

    /**
     Base64转Bitmap
     */
    public static Bitmap base64ToBitmap(String base64) {
        Bitmap bitmap = null;
        try{
            byte[] buffer = Base64.decode(base64, Base64.DEFAULT);
            bitmap = AHBitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        }catch (Exception e){
            e.printStackTrace();
        }
        return bitmap;
    }
}
