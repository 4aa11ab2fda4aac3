/*
 * Configures a transparent WebView for operate popups: each of the three constructors runs the
 * same init after its superclass constructor. init clears the background and enables JavaScript,
 * DOM storage and databases. It also turns zoom off, sets UTF-8 as the default encoding, disables
 * caching and allows mixed content from API 21 on.
 */
package com.miravex.autohome.business.popup.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebSettings;

import com.calbedor.mainlib.common.view.AHBaseWebView;

public class OperateWebView extends AHBaseWebView {

    private static final String TAG = "OperateWebView";

    private void init(Context context) {
        //设置透明背景，否则WebView自带白色背景
        setBackground(new BitmapDrawable());
        // The color 0 and the alpha of 0 on the mutated background drawable both make the view
        // transparent, so the page shows over the content behind it.
        setBackgroundColor(0);
        getBackground().mutate().setAlpha(0);

        getSettings().setDefaultTextEncodingName("UTF-8");
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setDatabaseEnabled(true);
        getSettings().setSupportZoom(false);
        getSettings().setBuiltInZoomControls(true);
        //不使用缓存
        getSettings().setCacheMode(2);
        // setMixedContentMode exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21)//允许混合内容
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }

    public OperateWebView(Context context) {
        super(context);
        init(context);
    }

    public OperateWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OperateWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
