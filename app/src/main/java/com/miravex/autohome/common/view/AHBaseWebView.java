/*
 * Extends AHWebView with URL tracking, an error overlay, full-screen video handling and draw-time
 * scroll and zoom callbacks. loadUrl records each real page URL in curUrl and sets the static
 * isinit flag. The nested AHWebViewClient reads that flag in onPageStarted to clear its error
 * state. It also owns an AHErrorLayout added inside the web view; tapping it hides the overlay and
 * calls the reloadData hook. MyWebViewChromeClient puts a page's custom view into a supplied
 * container, changes the activity orientation, and keeps the view and its callback in static
 * fields that this class also reads. hideCustomView reaches the chrome client only after
 * setChromeClient has been called.
 */
package com.miravex.autohome.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calbedor.webview.view.AHWebChromeClient;
import com.calbedor.webview.view.AHWebView;
import com.miravex.autohome.R;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.ToastUtils;

public class AHBaseWebView extends AHWebView {

    @SuppressLint("NewApi")
    public AHBaseWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle);
    }

    public AHBaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AHBaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHBaseWebView(Context context) {
        super(context);
    }

    /**
     * Last URL given to loadUrl that is not an error page, a javascript: call or about:blank.
     * loadPageData does not update it.
     */
    protected String curUrl;
    /**
     * Each web view keeps its own origin type; the error overlay's refresh reads the one of the
     * web view that it covers.
     */
    protected int fromType;
    /**
     * Static, so one value is shared by every instance and by every AHWebViewClient. loadUrl sets
     * it to 1, and the next onPageStarted on any client sets it back to 2 while clearing isError.
     */
    private static int isinit = 2;
    /**
     * Static, so only one custom view can be shown across all web views at a time. While it is
     * non-null, any further onShowCustomView is refused.
     */
    public static View mCustomView;
    public static WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Target of hideCustomView; it stays null until setChromeClient is called, and hideCustomView
     * does nothing while it is null.
     */
    protected WebChromeClient mWebChromeClient;

    public String getCurUrl() {
        return curUrl;
    }

    public void setCurUrl(String currentUrl) {
        this.curUrl = currentUrl;
    }

    public void setFromType(int type) {
        this.fromType = type;
    }

    public void setWebViewErrorLayout(int status) {
        this.isinit = status;
    }
    
    /**
     * 此处重写loadUrl方法，保存url地址
     */
    @Override
    public void loadUrl(String url) {
        // Null or empty URLs load nothing at all.
        if(!TextUtils.isEmpty(url)){
            if(!url.toLowerCase().contains("error.htm")
                    && !url.toLowerCase().contains("error-n0.html")
                    && !url.toLowerCase().contains("javascript:")
                    && !"about:blank".equals(url)){
                setWebViewErrorLayout(1);
                setCurUrl(url);
            }
            super.loadUrl(url);
        }
    }

    public void loadPageData(String url, String data) {
        // The URL serves both as the base for resolving relative links and as the history URL;
        // curUrl is not changed.
        loadDataWithBaseURL(url, data, "text/html", "UTF-8", url);
    }

    public void setWevViewScrollEventListener(
            WevViewScrollEventListener wevViewScrollEventListener) {
    }

    /**
     * Tracks in isError whether the current load failed. It owns an error overlay placed as a
     * child of the given web view, which can be hidden again when an image resource loads while no
     * error is recorded.
     */
    public static class AHWebViewClient extends com.calbedor.webview.view.AHWebViewClient {
        protected AHErrorLayout mErrorLayout;
        protected boolean isError = false;

        public AHWebViewClient(final Context context, final WebView webview) {
            super(webview);
            // The overlay starts hidden and fills the web view.
            mErrorLayout = new AHErrorLayout(context);
            mErrorLayout
                    .setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            mErrorLayout.setVisibility(View.GONE);
            webview.addView(mErrorLayout);
            mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without a network a toast is shown, but the overlay is still hidden and
                    // reloadData still runs.
                    if (!NetUtil.CheckNetState()) {
                        ToastUtils.showMessage(context, R.string.err_html,false);
                    }

                    if (webview != null) {
                        mErrorLayout.setVisibility(View.GONE);
                        // The cast requires the covered web view to be an AHBaseWebView. fromType
                        // 11 and 14 each count an analytics refresh event; any other value counts
                        // none.
                        switch (((AHBaseWebView) webview).fromType) {
                        case 11:
                            UMengConstants.addUMengCount("v400_article_articlePage",
                                    "文章-文章最终页-刷新");
                            break;
                        case 14:
                            UMengConstants.addUMengCount("v400_club_topicPage",
                                    "论坛-帖子最终页-刷新");
                            break;
                        }
                        isError = false;
                        // Empty in this class; a subclass supplies the actual reload.
                        reloadData();
                    }
                }
            });
        }

        public void setErrorFlag(boolean errorFlag) {
            isError = errorFlag;
        }

        protected void reloadData() {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Only the first page start after a real loadUrl clears isError; later starts leave
            // the flag as it is.
            if (isinit == 1) {
                isinit = 2;
                isError = false;
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            // A visible overlay is hidden once a .jpg or .png resource loads while no error is
            // recorded. The match is case-sensitive, so ".JPG" does not count.
            if (!isError && url != null && mErrorLayout.getVisibility() == View.VISIBLE
                    && (url.endsWith(".jpg") || url.endsWith(".png"))) {
                mErrorLayout.setVisibility(View.GONE);
            }
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // about:blank 视为加载出错
            if ("about:blank".equals(url)) {
                isError = true;
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            // Once set, onLoadResource stops hiding the overlay. The flag stays set until a
            // refresh tap, setErrorFlag, or the first page start after a real loadUrl clears it.
            isError = true;
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    public static class MyWebViewChromeClient extends AHWebChromeClient {
        private FrameLayout mCustomViewContainer;
        private Activity mContext;
        private View mVideoProgressView;

        public MyWebViewChromeClient(Activity context, FrameLayout customViewContainer) {
            mContext = context;
            mCustomViewContainer = customViewContainer;
        }

        public void setPortraitScreen(){
            if((mContext.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)){
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }

        public void setLandScapeScreen(){
            if(mContext.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
                mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // A request made while a custom view is already shown, in any web view, is dismissed
            // at once through its own callback.
            if (mCustomView != null) {
                callback.onCustomViewHidden();
            } else {
                mCustomViewContainer.addView(view);
                mCustomView = view;
                mCustomViewCallback = callback;
                mCustomViewContainer.setVisibility(View.VISIBLE);
                // Switches only from plain portrait, so other requested orientations are left as
                // they are.
                setLandScapeScreen();
            }
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
            if (mCustomView != null) {
                callback.onCustomViewHidden();
            } else {
                mCustomViewContainer.addView(view);
                mCustomView = view;
                mCustomViewCallback = callback;
                mCustomViewContainer.setVisibility(View.VISIBLE);
                setLandScapeScreen();
            }
        }

        @Override
        public void onHideCustomView() {
            // Portrait is restored before the null checks, so the orientation resets even when no
            // custom view is showing.
            setPortraitScreen();
            if (mCustomView == null) {
                return;
            }
            if (mContext == null) {
                return;
            }
            if (mCustomView != null) {
                mCustomView.setVisibility(View.GONE);
                if (mCustomViewContainer != null) {
                    mCustomViewContainer.removeView(mCustomView);
                    mCustomViewContainer.setVisibility(View.GONE);
                }
                mCustomView = null;
            }
            // Clearing mCustomView above is what lets the next onShowCustomView be accepted; the
            // callback is told and then dropped.
            if (mCustomViewCallback != null) {
                mCustomViewCallback.onCustomViewHidden();
                mCustomViewCallback = null;
            }
        }

        @Override
        public View getVideoLoadingProgressView() {
            // Inflated once and reused for every later video.
            if (mVideoProgressView == null) {
                LayoutInflater inflater = LayoutInflater.from(mContext);
                mVideoProgressView = inflater.inflate(R.layout.common_video_progress, null);
            }
            return mVideoProgressView;
        }

        @SuppressLint("NewApi")
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The page title becomes the activity title.
            mContext.setTitle(title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // WebView progress runs from 0 to 100 while the window progress bar runs from 0 to
            // 10000, so 45 becomes 4500.
            mContext.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
        }

        @SuppressLint("NewApi")
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // A finishing or absent activity cannot show a dialog, so the request is denied
            // straight away.
            if (mContext == null || mContext.isFinishing()) {
                callback.invoke(origin, false, false);
                return;
            }
            // Allow, deny and cancel each invoke the callback exactly once. retain is always
            // false, so the origin is asked again on its next request.
            new AlertDialog.Builder(mContext)
                    .setMessage(origin + " 请求获取您的位置信息")
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
        }
    }

    public boolean inCustomView() {
        // True while any web view shows a custom view, because the field is static.
        return (mCustomView != null);
    }

    public void hideCustomView() {
        if (mWebChromeClient != null) {
            mWebChromeClient.onHideCustomView();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // On every draw, before drawing, the listeners receive the vertical scroll offset and the
        // horizontal scroll range in pixels.
        if (webviewscrolllistener != null)
            webviewscrolllistener.topDistance(getScrollY());
        if (onZoomChangeListener != null)
            onZoomChangeListener.zoomChanges(super.computeHorizontalScrollRange());
        super.onDraw(canvas);
    }

    private WebViewScrollListener webviewscrolllistener; // for scroll listener
    private OnZoomChangeListener onZoomChangeListener;

    public void setOnZoomChangeListener(OnZoomChangeListener onZoomChangeListener) {
        this.onZoomChangeListener = onZoomChangeListener;
    }

    public void setWebviewscrolllistener(WebViewScrollListener webviewscrolllistener) {
        this.webviewscrolllistener = webviewscrolllistener;
    }

    public int direction;

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The static custom view is cleared only if it sits in this view's window, so a
        // full-screen view from another window survives.
        if (mCustomView != null && mCustomView.getRootView() == getRootView()) {
            mCustomView = null;
            mCustomViewCallback = null;
        }
        super.onDetachedFromWindow();
    }

    public void setChromeClient(WebChromeClient chromeClient) {
        mWebChromeClient = chromeClient;
    }

    public static interface WebViewScrollListener {
        public void topDistance(int distance);
    }

    public static interface OnZoomChangeListener {
        void zoomChanges(int totalwidth);
    }

    public static interface WevViewScrollEventListener {

    }

}
