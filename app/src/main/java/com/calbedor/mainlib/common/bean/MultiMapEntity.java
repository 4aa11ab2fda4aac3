/*
 * Bundles two maps of lists, on sale and no longer on sale, each keyed by displacement, so one
 * call can return both groupings.
 */
package com.calbedor.mainlib.common.bean;

import java.util.List;
import java.util.Map;

/**
 * 多返回值的Entity
 */
public class MultiMapEntity<T> {

    private Map<String, List<T>> mIsOnSaleMap; //key为排量，在售
    private Map<String, List<T>> mNoOnSaleMap; //key为排量，停售

    public MultiMapEntity(Map<String, List<T>> onSaleMap, Map<String, List<T>> noOnSaleMap) {
        this.mIsOnSaleMap = onSaleMap;
        this.mNoOnSaleMap = noOnSaleMap;
    }

    /**
     * Both maps stay null until the setters run, so readers of an entity built this way must check
     * for null.
     */
    public MultiMapEntity() {

    }

    /**
     * Returns the stored map itself, so a caller's changes to it show up in this entity.
     */
    public Map<String, List<T>> getIsOnSaleMap() {
        return mIsOnSaleMap;
    }

    public void setIsOnSaleMap(Map<String, List<T>> onSaleMap) {
        this.mIsOnSaleMap = onSaleMap;
    }

    public Map<String, List<T>> getNoOnSaleMap() {
        return mNoOnSaleMap;
    }

    public void setNoOnSaleMap(Map<String, List<T>> noOnSaleMap) {
        this.mNoOnSaleMap = noOnSaleMap;
    }

}
