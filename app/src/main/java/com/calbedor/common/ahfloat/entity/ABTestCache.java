/*
 * Wraps a serializable map from each A/B test to its path entities. Key lookups depend on
 * ABTestEntity equality, which compares only abvariable.
 */
package com.calbedor.common.ahfloat.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ABTestCache implements Serializable {

    Map<ABTestEntity, List<ABTestPathEntity>> mABTestMap;

    /**
     * Stores the given map reference as is, so later changes to that map show through
     * getABTestMap.
     */
    public ABTestCache(Map<ABTestEntity, List<ABTestPathEntity>> mABTestMap) {
        this.mABTestMap = mABTestMap;
    }

    public Map<ABTestEntity, List<ABTestPathEntity>> getABTestMap() {
        return mABTestMap;
    }

    public void setABTestMap(Map<ABTestEntity, List<ABTestPathEntity>> mABTestMap) {
        this.mABTestMap = mABTestMap;
    }
}
