/*
 * Collects report URLs into string arrays. ArrayMerger creates its list on the first append,
 * builds it up across chained append calls, and hands it back as an array from merge, which then
 * drops the list. listToArray converts a list to an array on its own.
 */
package com.calbedor.operatesdk.common.util;

import java.util.ArrayList;
import java.util.List;

public class ReportUrlHelper {

    public static class ArrayMerger {

        private List<String> result;

        public ArrayMerger append(String[] urls) {
            if (result == null) {
                result = new ArrayList<String>();
            }

            if (urls != null && urls.length > 0) {
                for (String url : urls) {
                    // Array input skips null and empty strings.
                    if (url != null && !"".equals(url)) {
                        result.add(url);
                    }
                }
            }

            return this;
        }

        public ArrayMerger append(List<String> urlArray) {
            if (result == null) {
                result = new ArrayList<String>();
            }

            // List input is added unfiltered, so null or empty entries pass through.
            if (urlArray != null) {
                result.addAll(urlArray);
            }

            return this;
        }

        public String[] merge() {
            String[] urls = null;

            if (result == null) {
                urls = null;
            } else {
                urls = new String[result.size()];
                urls = result.toArray(urls);

                // Dropping the list means a later append starts a new batch, and a second merge
                // returns null.
                result.clear();
                result = null;
            }

            return urls;
        }

        /**
         * The list is kept, so merge after clear gives a zero-length array, not null.
         */
        public void clear() {
            if (result != null) {
                result.clear();
            }
        }
    }


    /**
     * Returns null for a null or empty list.
     */
    public static String[] listToArray(List<String> srcList) {
        String[] list = null;
        if (null != srcList && srcList.size() > 0) {
            list = new String[srcList.size()];
            list = srcList.toArray(list);
        }
        return list;
    }


}
