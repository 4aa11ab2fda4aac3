/*
 * Treats a null collection the same as an empty one.
 */
package com.calbedor.framework.tools;

import java.util.Collection;

/**
 * Empty checks of collections.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
