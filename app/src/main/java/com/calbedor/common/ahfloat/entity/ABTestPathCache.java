/*
 * Holds one A/B test together with its path entities as a plain pair; unlike ABTestCache, it is
 * not Serializable.
 */
package com.calbedor.common.ahfloat.entity;

import java.util.List;

public class ABTestPathCache {

    ABTestEntity mABTestEntity;
    List<ABTestPathEntity> mABTestPathEntities;

    public List<ABTestPathEntity> getABTestPathEntities() {
        return mABTestPathEntities;
    }

    public void setABTestPathEntities(List<ABTestPathEntity> mABTestPathEntities) {
        this.mABTestPathEntities = mABTestPathEntities;
    }

    public ABTestEntity getABTestEntity() {
        return mABTestEntity;
    }

    public void setABTestEntity(ABTestEntity mABTestEntity) {
        this.mABTestEntity = mABTestEntity;
    }

    /**
     * Stores both references as given; either may be null, since nothing here checks them.
     */
    public ABTestPathCache(ABTestEntity mABTestEntity, List<ABTestPathEntity> mABTestPathEntities) {
        this.mABTestEntity = mABTestEntity;
        this.mABTestPathEntities = mABTestPathEntities;
    }
}
