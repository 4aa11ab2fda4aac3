/*
 * WebView subclass that paints a load progress bar over the top of its page. Construction creates
 * the bar and may attach it as a child, depending on the hosting Context. The bar starts hidden,
 * and it is handed together with this view to X5WebLoadProgressHelper. onDraw paints the bar only
 * while it is visible with nonzero progress. Both loadUrl overloads first pass the URL through
 * HttpHttpsManager's getCurH5Url.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.jsbridgewebview.X5BaseJSBridgeWebView;
import com.calbedor.mainlib.common.util.HttpHttpsManager;
import com.calbedor.mainlib.common.util.X5WebLoadProgressHelper;

import java.util.Map;

/**
 * 支持加载进度条的X5WebView
 */
public class X5LoadProgressWebView extends X5BaseJSBridgeWebView {

    /**
     * WebView加载进度条
     */
    private WebLoadProgressBar mWebLoadProgressBar;
    /**
     * WebView加载进度高度
     */
    private float mWebLoadProgressHeight;
    /**
     * X5WebView加载进度助手
     */
    private X5WebLoadProgressHelper mWebLoadProgressHelper;
    private Context mContext;//context

    public interface ILoadProgressBarShow {//设置是否显示进度条
        boolean isLoadProgressBarShow();
    }

    public X5LoadProgressWebView(Context context) {
        super(context);
        init(context);
    }

    public X5LoadProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public X5LoadProgressWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mWebLoadProgressBar = new WebLoadProgressBar(mContext);//初始化进度条
        // A Context implementing ILoadProgressBarShow gets the bar as a child only when it returns
        // true; any other Context gets it unconditionally. The bar is created and configured in
        // every case, so onDraw and the helper always have a non-null bar.
        if (context instanceof ILoadProgressBarShow) {//判断Context是否有设置显示进度条
            if (((ILoadProgressBarShow) context).isLoadProgressBarShow()) {//是否显示进度条
                addView(mWebLoadProgressBar);//将进度条添加到WebView中
            }
        } else {
            //不需要判断默认添加进度条
            addView(mWebLoadProgressBar);
        }
        // Starting hidden at zero progress means onDraw paints nothing until something makes the
        // bar visible with progress above zero.
        mWebLoadProgressBar.setVisibility(View.GONE);
        mWebLoadProgressBar.setCurrentProgress(0);
        mWebLoadProgressBar.setReachedBarColor(Color.rgb(40, 115, 255));//设置进度条的颜色
        mWebLoadProgressHeight = mContext.getResources().getDimension(R.dimen.webview_load_progress_height);//获取进度条的高度
        mWebLoadProgressHelper = new X5WebLoadProgressHelper(mContext, this, mWebLoadProgressBar);//设置WebView绘制进度条
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int progressState = mWebLoadProgressBar.getVisibility();
        if (progressState == View.INVISIBLE || progressState == View.GONE) {
            return;
        }

        if (mWebLoadProgressBar.getCutrrentProgress() == 0) {
            return;
        }

        canvas.save();
        // Shifting by getScrollY keeps the strip at the top of the visible area while the page
        // scrolls. The clip then limits drawing to the view's width and the height read from the
        // dimension resource.
        canvas.translate(0, getScrollY());
        canvas.clipRect(0, 0, getMeasuredWidth(), mWebLoadProgressHeight);
        mWebLoadProgressBar.draw(canvas);//绘制进度条
        canvas.restore();
    }

    /**
     * 获取加载进度助手
     */
    public X5WebLoadProgressHelper getWebLoadProgressHelper() {
        return mWebLoadProgressHelper;
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(HttpHttpsManager.getInstance().getCurH5Url(url));
        // getCurH5Url is called again here only to log the resolved URL.
        Log.i("RetryConnectionMonitor","h5 url---------->>>"+HttpHttpsManager.getInstance().getCurH5Url(url));
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(HttpHttpsManager.getInstance().getCurH5Url(url), additionalHttpHeaders);
    }
}
