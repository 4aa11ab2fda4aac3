/*
 * Thin subclass of the UI-kit refreshable top view; the one-argument constructor passes a null
 * attribute set to the two-argument one.
 */
package com.calbedor.commonlib.view.refreshableview.tipview;

import android.content.Context;
import android.util.AttributeSet;

import com.calbedor.uikit.tipview.AHUIRefreshableTopView;

/**
 * 可下拉刷新的顶部View
 * 
 */
public class RefreshableTopView extends AHUIRefreshableTopView {

    public RefreshableTopView(Context context) {
        this(context, null);
    }

    public RefreshableTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
