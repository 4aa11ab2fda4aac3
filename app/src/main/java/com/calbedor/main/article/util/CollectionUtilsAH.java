/*
 * Finds elements shared by two lists or repeated within one list, comparing with compareTo rather
 * than equals. Both finders return null instead of an empty list when nothing is found.
 */
package com.calbedor.main.article.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CollectionUtilsAH<T extends Comparable> {

    public static boolean isEmpty(List list) {
        return (list == null) || (list.size() == 0);
    }




    /**
     * 根据两个列表中的元素，取其中的相同元素列表
     * 
     * @return 取出两个列表中都有的元素（没有返回null）
     */
    public List<T> findRepeatedItemList(List<T> list1, List<T> list2) {
        // A null list or an empty list2 returns null; an empty list1 also ends with null, since
        // nothing gets added.
        if (list1 == null || list2 == null || list2.isEmpty()) {
            return null;
        }
        List<T> compareList2 = new ArrayList<T>();
        compareList2.addAll(list2);

        // 取出list2中的元素，相同元素都在其中
        // 先求出list2的取值范围，节省时间
        T min = compareList2.get(0);
        T max = min;

        for (int i = 1, m = compareList2.size(); i < m; i++) {
            final T item = compareList2.get(i);

            if (item.compareTo(min) < 0) {
                min = item;
            }

            if (item.compareTo(max) > 0) {
                max = item;
            }
        }

        List<T> repeatedItemList = null;

        for (int k = 0, n = list1.size(); k < n; k++) {
            final T item1 = list1.get(k);
            if (item1.compareTo(min) >= 0 && item1.compareTo(max) <= 0) {
                for (int i = 0, m = list2.size(); i < m; i++) {
                    final T item2 = list2.get(i);
                    // A match is added for every equal pair, so duplicates multiply: list1 [2, 2]
                    // and list2 [2, 2] give four 2s.
                    if (0 == item1.compareTo(item2)) {
                        if (repeatedItemList == null) {
                            repeatedItemList = new ArrayList<T>();
                        }

                        repeatedItemList.add(item2);
                    }
                }
            }
        }

        return repeatedItemList;
    }




    /**
     * 取出单个列表中的重复元素
     *
     * @return 列表中的重复元素（没有返回null）
     */
    public List<T> findRepeatedItemListInSingleList(List<T> list1) {
        // list1 must not be null; a list with fewer than two items cannot hold a repeat.
        if (list1.isEmpty()) {
            return null;
        }

        if(list1.size()==1){
            return null;
        }

        List<T> repeatedItemList = null;

        List<T> list = new ArrayList<>();
        list.addAll(list1);
        // Sorting a copy leaves the caller's list order unchanged and puts equal items side by
        // side.
        Collections.sort(list);

        int size = list.size();
        int i = 0;
        while (i < size) {
            T item1 = list.get(i);
            int j = i + 1;
            // 排序后相同元素相邻，遇到不同元素时从该元素继续查找
            while (j < size) {
                T item2 = list.get(j);
                if(item1.compareTo(item2) == 0){
                    if(repeatedItemList == null){
                        repeatedItemList = new LinkedList<>();
                    }
                    // contains keeps each repeated value once, so three 1s still add a single 1.
                    if(!repeatedItemList.contains(item1)){
                        repeatedItemList.add(item1);
                    }
                    // Trace for sorted [1, 1, 2, 2]: at i=0 the 1 matches j=1 and is added, then j
                    // moves to 2; the 2 there differs, so i=2; that 2 matches at j=3, j reaches
                    // size, and the result is [1, 2].
                    j++;
                    i = j + 1;
                } else {
                    i = j;
                    break;
                }
            }

            if(j == size){
                break;
            }
        }


        return repeatedItemList;
    }
}
