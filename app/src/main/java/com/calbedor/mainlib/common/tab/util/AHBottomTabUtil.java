/*
 * Forwards tab-key, index, per-tab value and icon-path queries to the AHNavigationUtil singleton.
 * Answers therefore reflect whatever AHNavigationUtil.getNavigationData last loaded, and the
 * default tab keys before that.
 */
package com.calbedor.mainlib.common.tab.util;

import android.app.Activity;

public class AHBottomTabUtil {
    private static final String TAG = "NavSkinModule";

    private volatile static AHBottomTabUtil instance;

    public static AHBottomTabUtil getInstance() {
        if (instance == null) {
            synchronized (AHBottomTabUtil.class) {
                if (instance == null) {
                    instance = new AHBottomTabUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 通过index获取tabkey
     */
    public String getTabKeyByIndex(int index) {
        return AHNavigationUtil.getInstance().getTabKeyByIndex(index);
    }

    /**
     * 通过tabkey获取index
     */
    public int getIndexByTabKey(String tabKey) {
        return AHNavigationUtil.getInstance().getIndexByTabKey(tabKey);
    }


    /**
     * 从对应tab的json中获取key的值
     */
    public String getValueByKey(String tabKey, String key) {
        return AHNavigationUtil.getInstance().getValueByKey(tabKey, key);
    }

    /**
     * Unzipped icon directory for the loaded skin id. It is the shared icon_new root when no skin
     * id has been loaded.
     */
    public String getRootPath(Activity activity) {
        return AHNavigationUtil.getInstance().getRootPath(activity);
    }

}
