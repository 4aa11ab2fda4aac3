/*
 * Static null-or-empty checks for Collection, SparseArray, SparseIntArray and SparseLongArray.
 * Each check returns true for a null argument or a size of 0.
 */
package com.calbedor.onekeylogin.util;

import android.annotation.TargetApi;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import java.util.Collection;

/**
 * 集合工具类
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.size() <= 0;
    }
    public static boolean isEmpty(SparseArray<?> sparseArray) {
        return sparseArray == null || sparseArray.size() <= 0;
    }
    public static boolean isEmpty(SparseIntArray sparseIntArray) {
        return sparseIntArray == null || sparseIntArray.size() <= 0;
    }

    /**
     * SparseLongArray exists from Android API 18, so this overload must only be reached on devices
     * at that level or above.
     */
    @TargetApi(18)
    public static boolean isEmpty(SparseLongArray sparseLongArray) {
        return sparseLongArray == null || sparseLongArray.size() <= 0;
    }
}
