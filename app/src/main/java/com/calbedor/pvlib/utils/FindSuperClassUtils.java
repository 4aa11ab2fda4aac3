/*
 * Walks up the superclass chain to find the first class that itself declares the scroll or
 * item-click listener interface, after checking that obj implements it.
 */
package com.calbedor.pvlib.utils;

import android.widget.AbsListView;
import android.widget.AdapterView;

public class FindSuperClassUtils {

    /**
     * 沿继承链查找直接实现了滚动监听（isScroll为true）或点击监听接口的类
     */
    public static Class getFinalClass(Class cls, Object obj, boolean isScroll) {
        if (cls == null || obj == null) return null;

        //如果不符合指定的条件则停止

        if (isScroll && !(obj instanceof AbsListView.OnScrollListener)) return null;
        if (!isScroll && !(obj instanceof AdapterView.OnItemClickListener)) return null;

        // getInterfaces lists only directly declared interfaces, so an inheriting class is passed
        // over and the search moves up; Object's null superclass ends it with null.
        for (Class masterClass : cls.getInterfaces()) {
            if (isScroll) {
                if (AbsListView.OnScrollListener.class == masterClass) {
                    return cls;
                }
            } else {
                if (AdapterView.OnItemClickListener.class == masterClass) {
                    return cls;
                }
            }
        }
        return getFinalClass(cls.getSuperclass(), obj, isScroll);
    }
}
