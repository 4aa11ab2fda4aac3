/*
 * A HeraWebView for a page that identifies itself by its hash code and a fixed name, and forwards
 * each scroll change to at most one listener. The listener sits in a single field, so setting a
 * new one replaces the old one and passing null stops forwarding.
 */
package com.pingan.mini.pgmini.page.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pingan.mini.pgmini.web.HeraWebView;

public class PageWebView extends HeraWebView {

    private OnPageScrollListener scrollListener = null;

    /**
     * 滚动事件
     */
    public interface OnPageScrollListener {
        /**
         * 滚动事件回调
         *
         * @param pageWebView 回调的webView
         * @param l           new x
         * @param t           new y
         * @param oldl        old x
         * @param oldt        old y
         */
        void onPageScroll(PageWebView pageWebView, int l, int t, int oldl, int oldt);
    }

    /**
     * The id is the object's hash code, so two views are not guaranteed distinct ids.
     */
    public int getViewId() {
        return hashCode();
    }

    public PageWebView(Context context) {
        super(context);
    }

    public PageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Super runs first so the view's own scroll handling completes before the listener sees
        // the new and old offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onPageScroll(this, l, t, oldl, oldt);
        }
    }

    public void setOnPageScrollListener(OnPageScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public String getViewName() {
        return "PageWebView";
    }
}
