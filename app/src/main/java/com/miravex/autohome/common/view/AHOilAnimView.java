package com.miravex.autohome.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.commonlib.view.AHOilView;

/**
 * 下拉刷新的油表动画：与 com.calbedor.commonlib.view.AHOilView 是同一个类，这里沿用老页面的名字
 */
public class AHOilAnimView extends AHOilView {

    public AHOilAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHOilAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
