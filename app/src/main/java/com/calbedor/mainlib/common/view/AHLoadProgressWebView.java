/*
 * Web view that carries its own page-load progress bar. The bar is created at construction and
 * added as a child unless the hosting Context opts out through ILoadProgressBarShow. onDraw paints
 * it by hand across the top of the visible area. A WebLoadProgressHelper is built around this view
 * and the bar, and every loadUrl routes its address through HttpHttpsManager.getCurH5Url before
 * loading.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.jsbridgewebview.BaseJSBridgeWebView;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.WebLoadProgressHelper;

import java.util.Map;

/**
 * H5加载的进度条和webView的绑定
 */

public class AHLoadProgressWebView extends BaseJSBridgeWebView {
    private Context mContext;
    private WebLoadProgressHelper mWebLoadProgressHelper;
    private WebLoadProgressBar mWebLoadProgressBar;
    private float mWebLoadProgressHeight;

    public AHLoadProgressWebView(Context context) {
        super(context);
        init(context);
    }

    public AHLoadProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AHLoadProgressWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        mContext = context;
        mWebLoadProgressBar = new WebLoadProgressBar(mContext);
        // When the Context implements ILoadProgressBarShow, its answer decides whether the bar is
        // added; any other Context always gets the bar.
        if (context instanceof ILoadProgressBarShow) {//优先判断接口
            if (((ILoadProgressBarShow) context).isLoadProgressBarShow()) {
                this.addView(mWebLoadProgressBar);
            }
        } else {
            this.addView(mWebLoadProgressBar);
        }

        // Starts hidden at progress 0, so onDraw paints nothing until progress is reported.
        mWebLoadProgressBar.setVisibility(GONE);
        mWebLoadProgressBar.setCurrentProgress(0);
        mWebLoadProgressBar.setReachedBarColor(Color.rgb(40, 115, 255));

        // Height of the strip that onDraw clips the bar to.
        mWebLoadProgressHeight = mContext.getResources().getDimension(R.dimen.webview_load_progress_height);
        mWebLoadProgressHelper = new WebLoadProgressHelper(mContext, this, mWebLoadProgressBar);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int visibility = mWebLoadProgressBar.getVisibility();
        // Nothing is drawn while the bar is hidden or its progress is 0.
        if (visibility == View.INVISIBLE || visibility == View.GONE
                || mWebLoadProgressBar.getCutrrentProgress() == 0) {
            // gone...
        } else {
            canvas.save();
            // onDraw's canvas is in scrolled content coordinates, so shifting by getScrollY pins
            // the bar to the top edge of the visible page. The clip then limits it to the full
            // width and mWebLoadProgressHeight.
            canvas.translate(0, getScrollY());
            canvas.clipRect(0, 0, getMeasuredWidth(), mWebLoadProgressHeight);
            mWebLoadProgressBar.draw(canvas);
            canvas.restore();
        }
    }

    public WebLoadProgressHelper getWebLoadProgressHelper() {
        return mWebLoadProgressHelper;
    }

    @Override
    public void loadUrl(String url) {
        // Both loadUrl overloads rewrite the URL with getCurH5Url before handing it to the base
        // web view.
        super.loadUrl(HttpHttpsManager.getInstance().getCurH5Url(url));
        Log.i("RetryConnectionMonitor", "h5 url---------->>>"+HttpHttpsManager.getInstance().getCurH5Url(url));
    }

    @Override
    public void loadUrl(String url, Map<String, String> header) {
        super.loadUrl(HttpHttpsManager.getInstance().getCurH5Url(url), header);
    }

    public interface ILoadProgressBarShow {
        boolean isLoadProgressBarShow();
    }
}
