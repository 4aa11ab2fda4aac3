/*
 * Marks a row item; the base constructor does all parsing of module, height and data.
 */
package com.calbedor.mainlib.business.reactnative.view.reuselist.entity;

import com.facebook.react.bridge.ReadableMap;

public class RowDataEntity extends BaseRNDataEntity{

    public RowDataEntity(ReadableMap rowData) {
        super( rowData );
    }
}
