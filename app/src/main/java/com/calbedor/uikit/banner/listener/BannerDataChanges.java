/*
 * Single-method callback that receives a new, untyped list of banner data.
 */
package com.calbedor.uikit.banner.listener;

import java.util.List;

public interface BannerDataChanges {

    /**
     * 数据集合改变
     * @param data
     */
    void dataChanges(List data);
}
