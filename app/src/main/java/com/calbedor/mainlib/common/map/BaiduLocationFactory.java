/*
 * Keeps one BaiduLocation per caller-chosen key, so separate modules get separate location
 * clients. getLocationInstance looks up or creates an instance and tags it with its key, and the
 * instance's locationRelease calls releaseLocation to drop the entry. Both methods share the class
 * lock.
 */
package com.calbedor.mainlib.common.map;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class BaiduLocationFactory {
    private static final String TAG = "BaiduLocationFactory";

    private BaiduLocationFactory(){

    }

    //Factory
    private static Map<String,BaiduLocation> sBaiduLocations;

    /**
     * 不同模块使用不同业务定位对象
     * @param key
     * @param creatFlag
     * @return
     */
    static synchronized BaiduLocation getLocationInstance(String key,boolean creatFlag,
                                                          Context context){
        // The map is created lazily on the first lookup.
        if(sBaiduLocations==null){
            sBaiduLocations=new HashMap<String, BaiduLocation>();
        }
        BaiduLocation mLocation=sBaiduLocations.get(key);
        // With creatFlag false, a missing key returns null instead of creating an instance.
        if(mLocation==null && creatFlag){
            mLocation=new BaiduLocation(context);
            mLocation.setKey(key);
            sBaiduLocations.put(key,mLocation);
        }
        return mLocation;
    }

    /**
     * Synchronized on the class lock; does nothing if the map has not been created yet.
     */
    static synchronized void releaseLocation(String key){
        if(sBaiduLocations!=null){
            sBaiduLocations.remove(key);
        }
    }
}
