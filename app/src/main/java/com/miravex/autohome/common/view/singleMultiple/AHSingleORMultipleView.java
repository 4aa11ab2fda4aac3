package com.miravex.autohome.common.view.singleMultiple;

import android.content.Context;

/**
 * 单选或多选的列表项：与 com.calbedor.mainlib.common.view.dropdownselector.AHSingleORMultipleView 是同一个类，这里沿用老页面的包名
 */
public class AHSingleORMultipleView extends com.calbedor.mainlib.common.view.dropdownselector.AHSingleORMultipleView {

    public AHSingleORMultipleView(Context context, boolean left) {
        super(context, left);
    }

    public AHSingleORMultipleView(Context context, boolean left, boolean contentCenter) {
        super(context, left, contentCenter);
    }
}
