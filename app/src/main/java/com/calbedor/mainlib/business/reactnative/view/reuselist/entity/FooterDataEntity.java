/*
 * Marks a footer item; the base constructor does all parsing of module, height and data.
 */
package com.calbedor.mainlib.business.reactnative.view.reuselist.entity;

import com.facebook.react.bridge.ReadableMap;

public class FooterDataEntity extends  BaseRNDataEntity{

    public FooterDataEntity(ReadableMap rowData) {
        super( rowData );
    }
}
