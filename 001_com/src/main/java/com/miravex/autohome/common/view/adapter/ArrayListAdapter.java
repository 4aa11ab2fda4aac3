package com.miravex.autohome.common.view.adapter;

import android.app.Activity;

/**
 * 列表数据的 Adapter：与 com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter 是同一个类，
 * 这里沿用本包的名字
 */
public abstract class ArrayListAdapter<T> extends com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter<T> {

    public ArrayListAdapter(Activity context) {
        super(context);
    }
}
