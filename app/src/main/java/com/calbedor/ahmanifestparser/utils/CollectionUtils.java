/*
 * Null-tolerant emptiness check for lists that treats null the same as a list with no elements.
 */
package com.calbedor.ahmanifestparser.utils;

import java.util.List;

public class CollectionUtils {

    /**
     * 是否为空
     */
    public static boolean isEmpty(List collection) {
        return collection == null || collection.isEmpty();
    }

}
