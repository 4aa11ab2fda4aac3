package com.calbedor.common.ahfloat.abtest;

import com.calbedor.common.ahfloat.entity.ABTestCache;

/**用户数据读取
 * Provide User custom persistence.
 */
public interface DataListener {
    /**
     * @param key   data identify
     * @return      data
     */
    ABTestCache read(String key);

    /**
     *
     * @param abTestCache data
     * @return   data identify
     */
    String save(ABTestCache abTestCache);

    /**清除实验数据，成功或者失败
     *
     * @return
     */
    boolean clearABTestData();
}
