/*
 * Reads a String view tag by key.
 */
package com.nostra13.universalimageloader.utils;

import android.view.View;

/**
 * 通用的工具类结合
 *
 */
public class  Utils{

    /**
     * 通过view获取设置tag的
     */
    public static String getTag(View view,int key){
        try {
            // A non-String tag makes the cast fail and yields "", and so does a null view; a
            // missing tag returns null.
            return (String) view.getTag(key);
        }catch(Exception e){
            e.printStackTrace();
            return "";
        }
    }
}
