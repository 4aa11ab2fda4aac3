/*
 * Null-safe emptiness checks: each overload treats a null container, or one whose size() is zero
 * or less, as empty.
 */
package com.calbedor.common.ahfloat.utils;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.size() <= 0;
    }

    public static boolean isEmpty(SparseArray<?> array) {
        return array == null || array.size() <= 0;
    }


    public static boolean isEmpty(SparseIntArray array) {
        return array == null || array.size() <= 0;
    }

    /**
     * SparseLongArray exists only from API 18, so this overload must not run on older devices.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isEmpty(SparseLongArray array) {
        return array == null || array.size() <= 0;
    }

}
