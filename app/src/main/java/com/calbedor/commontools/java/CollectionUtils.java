/*
 * Null-or-empty checks for a Collection and for Android's SparseArray, SparseIntArray and
 * SparseLongArray. Each returns true when the argument is null or its size is zero or less.
 */
package com.calbedor.commontools.java;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection){
        boolean isEmpty = true;
        if(collection == null || collection.size() <= 0) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }

        return isEmpty;
    }

    public static boolean isEmpty(SparseArray<?> list) {
        return list == null || list.size() <= 0;
    }


    public static boolean isEmpty(SparseIntArray list) {
        return list == null || list.size() <= 0;
    }

    /**
     * TargetApi only tells lint that this method targets JELLY_BEAN_MR2, the level where
     * SparseLongArray appears; it adds no runtime check.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isEmpty(SparseLongArray list) {
        return list == null ||  list.size() <= 0;
    }

}
