/*
 * A WebView subclass that adds one optional scroll listener. The listener is called after the
 * framework's own scroll handling, with the new and previous scroll offsets.
 */
package com.pingan.anydoor.hybird.activity.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pingan.anydoor.library.hybrid.HFWebView;

public class RYMManifestWebView extends HFWebView{


    public RYMManifestWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RYMManifestWebView(Context context) {
        super(context);

    }


    // 滚动时通知自定义监听
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollListener != null){
            scrollListener.onCustomScroll(l,t,oldl,oldt);
        }
    }

    public interface OnCustomScrollListener{

        void onCustomScroll(int left, int top, int oldLeft, int oldTop);
    }

    /**
     * Only one listener is kept. Each setter call replaces it, and null stops notifications.
     */
    private OnCustomScrollListener scrollListener;

    public void setOnCustomScroolChangeListener(OnCustomScrollListener onScrollChanged){
        this.scrollListener = onScrollChanged;
    }
}
