/*
 * Footer that adds nothing to AHUIRefreshFooterView; its two constructors only pass the context
 * and attributes through.
 */
package com.calbedor.commonlib.view.refreshableview;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.uikit.refresh.base.AHUIRefreshFooterView;

/**
 * 默认脚部刷新
 */
public class RefreshableFooterView extends AHUIRefreshFooterView {

    public RefreshableFooterView(Context context) {
        super(context);
    }

    public RefreshableFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
