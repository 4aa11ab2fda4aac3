/*
 * Sorts share platforms ascending by value(), in place. A null list, or one with at most one
 * element, is returned from untouched.
 */
package com.calbedor.ahshare;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Util {
    static void sort(List<AHBaseShareDrawer.SharePlatform> platforms) {
        if (platforms == null || platforms.size() <= 1) return;
        Collections.sort(platforms, new Comparator<AHBaseShareDrawer.SharePlatform>() {
            @Override
            public int compare(AHBaseShareDrawer.SharePlatform l, AHBaseShareDrawer.SharePlatform r) {
                // For example, values 2 and 5 give -3, so 2 sorts first; Collections.sort is
                // stable, so equal values keep their relative order.
                return l.value() - r.value();
            }
        });
    }
}
