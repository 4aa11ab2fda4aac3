/*
 * Declares one operation that takes a list of section-group entities, leaving how it is used to
 * implementers.
 */
package com.calbedor.mainlib.business.reactnative.view.reuselist;

import com.calbedor.mainlib.business.reactnative.view.reuselist.entity.SectionGroupDataEntity;

import java.util.List;

public interface IListAdapterDataSetter {

    void setData(List<SectionGroupDataEntity> data);

}
