/*
 * Pairs one section entity with the list of row entities beneath it.
 */
package com.calbedor.mainlib.business.reactnative.view.reuselist.entity;

import java.util.ArrayList;

public class SectionGroupDataEntity {

    public SectionDataEntity section;
    /**
     * No initializer, so this stays null until assigned.
     */
    public ArrayList<RowDataEntity> rows;

}
