/*
 * Marks a header item; the base constructor does all parsing of module, height and data.
 */
package com.calbedor.mainlib.business.reactnative.view.reuselist.entity;

import com.facebook.react.bridge.ReadableMap;

public class HeaderDataEntity extends BaseRNDataEntity {

    public HeaderDataEntity(ReadableMap rowData) {
        super( rowData );
    }
}
