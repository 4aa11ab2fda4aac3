/*
 * Holds one list item described by a React Native map. The constructor copies the optional module,
 * height and data entries into public fields, and any entry that is absent or null leaves its
 * field null.
 */
package com.calbedor.mainlib.business.reactnative.view.reuselist.entity;

import com.facebook.react.bridge.ReadableMap;

public class BaseRNDataEntity {


    public String module;
    public Double height;
    public ReadableMap data;//数据值

    public BaseRNDataEntity(ReadableMap rowData) {

        parse( rowData );
    }

    private void parse(ReadableMap rowData) {

        // A null map leaves all three fields null.
        if (rowData == null) {
            return;
        }


        if (rowData.hasKey("module") && !rowData.isNull("module")) {
            this.module = rowData.getString("module");
        }

        if(rowData.hasKey("height") && !rowData.isNull("height") ){
            this.height = rowData.getDouble("height");
        }

        if( rowData.hasKey("data") && !rowData.isNull("data") ){
            this.data = rowData.getMap("data");
        }
    }
}
