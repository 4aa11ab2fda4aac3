/*
 * Represents one version of an A/B test together with the paths recorded for it. It extends the
 * version model with a list of path items and a link back to its test, from which the version name
 * is resolved lazily. initData resets UI flags on the path items.
 */
package com.calbedor.common.ahfloat.entity;

import android.text.TextUtils;

import com.calbedor.common.ahfloat.utils.CollectionUtils;

import java.io.Serializable;
import java.util.List;

public class ABTestPathEntity extends ABVersionEntity implements Serializable {

    List<PathInfoEntity> itemlist;

    ABTestEntity mABTestEntity;//关联creator

    public List<PathInfoEntity> getItemlist() {
        return itemlist;
    }

    public void setItemlist(List<PathInfoEntity> itemlist) {
        this.itemlist = itemlist;
    }

    public ABTestEntity getABTestEntity() {
        return mABTestEntity;
    }

    public void setABTestEntity(ABTestEntity mABTestEntity) {
        this.mABTestEntity = mABTestEntity;
    }

    /**
     * Fills a missing name once from the linked test by version id, falling back to the id itself,
     * then caches it. With no linked test, an empty name is returned unchanged.
     */
    @Override
    public String getAbversionname() {
        if (TextUtils.isEmpty(super.getAbversionname())) {
            if (null != mABTestEntity) {
                setAbversionname(mABTestEntity.getAbversionNameBy(getAbversionid()));
            }
        }
        return super.getAbversionname();
    }

    public String getTestVersionInfo() {
        return getAbversionname();
    }

    @Override
    public String toString() {
        return "ABTestPathEntity{" +
                "itemlist=" + itemlist +
                "} " + super.toString();
    }

    /**
     * 初始化数据
     *
     * @param bean
     * @param initChecked 初始化选中状态
     * @param initExtend  初始化展开状态
     */
    public static void initData(ABTestPathEntity bean, boolean initChecked, boolean initExtend, boolean initDeleted, boolean initNewPath) {
        // Does nothing for a null bean or an empty list, and null items are skipped. Clearing the
        // checked state also resets the expand index to its initial -1.
        if (null != bean && !CollectionUtils.isEmpty(bean.getItemlist())) {
            for (PathInfoEntity pathInfoEntity : bean.getItemlist()) {
                if (null == pathInfoEntity) {
                    continue;
                }
                if (initChecked) {
                    pathInfoEntity.setChecked(false);
                    pathInfoEntity.setPathinfoextendIndex(-1);
                }
                if (initExtend) {
                    pathInfoEntity.setExtend(false);
                }
                if (initDeleted) {
                    pathInfoEntity.setDeletedPath(false);
                }
                if (initNewPath) {
                    pathInfoEntity.setNewPath(false);
                }
            }
        }
    }
}
