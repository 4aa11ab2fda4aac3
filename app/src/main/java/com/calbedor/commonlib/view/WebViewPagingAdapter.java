/*
 * Supplies one WebView per page of a VerticalViewPager, reusing WebViews the pager drops and
 * loading getUrl(position) into each; subclasses provide the URLs, the clients and the page
 * callbacks. The pager listener records the current index and whether the user moved back one
 * page, in a static flag. AHWebViewPagingClient reads that flag when a page finishes, to scroll
 * the page to its bottom. The client lays an AHErrorLayout over its WebView with type 2 when a
 * load starts and hides it on an image resource or a clean finish. After a load error it shows
 * type 1 on about:blank, and a tap on the layout retries when the network check passes. Page
 * loads, starts, finishes and errors are each reported to WebAspecter as a join point.
 */
package com.calbedor.commonlib.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.calbedor.commonlib.R;
import com.calbedor.commonlib.tools.NetUtil;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.alert.AHToastUtil;
import com.calbedor.logsystem.web2.WebAspecter;
import com.calbedor.webview.view.AHErrorLayout;
import com.calbedor.webview.view.AHWebChromeClient;
import com.calbedor.webview.view.AHWebViewClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public abstract class WebViewPagingAdapter extends VerticalPagerAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private VerticalViewPager mVerticalViewPager;
    /**
     * Pool filled by destroyItem; instantiateItem takes from the front before creating a view, so
     * reused views keep the settings and clients set when they were built.
     */
    private List<View> mReuseListViews = new ArrayList<>();
    /**
     * Zero-based index of the last selected page, compared against the next selection.
     */
    private int nowPagIndex = 0;
    private int pageCount = 0;
    /**
     * Static, so one value is shared by all adapters and read by every client's onPageFinished.
     */
    private static Boolean isFlipUp = false;

    public int getPageCount() {
        return pageCount;
    }


    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public WebViewPagingAdapter(final Context context, final VerticalViewPager verticalViewPager, int pageCount) {
        mContext = context;
        mVerticalViewPager = verticalViewPager;
        this.pageCount = pageCount;
        mVerticalViewPager.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // True only for a move back of exactly one page: going from 5 to 4 sets it, while
                // 5 to 3 or any forward move clears it.
                if (position < nowPagIndex && (nowPagIndex - position) == 1) {
                    isFlipUp = true;
                } else {
                    isFlipUp = false;
                }

                nowPagIndex = position;
                // Reports a one-based page number, so position 0 is page 1.
                onPageTurntoNum(position + 1);
            }
        });


        inflater = LayoutInflater.from(context);
    }

    public WebView getCurrentWebView() {
        WebView myRunWebView = null;
        int viewChildCount = mVerticalViewPager.getChildCount();
        int currentItem = mVerticalViewPager.getCurrentItem();
        // Each child is cast to WebView and matched by the position tag from instantiateItem; null
        // comes back when no child holds the current item.
        for (int i = 0; i < viewChildCount; i++) {
            myRunWebView = (WebView) mVerticalViewPager.getChildAt(i);
            if (myRunWebView != null && currentItem == (Integer) myRunWebView.getTag()) {
                return myRunWebView;
            }
        }
        return null;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        WebView myRunWebView = (WebView) object;
        // The view enters the pool before it leaves the pager and keeps its old page until
        // instantiateItem loads a new URL into it.
        mReuseListViews.add(myRunWebView);
        ((VerticalViewPager) container).removeView(myRunWebView);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        return getPageCount();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        WebView layout = null;
        // Reused views skip the setup below, since they were configured when first built.
        if (mReuseListViews.size() > 0) {
            layout = (WebView) mReuseListViews.get(0);
            mReuseListViews.remove(0);
        } else {
            layout = new WebView(mContext);
            // A transparent background lets whatever is behind the pager show through.
            layout.setBackgroundColor(0x00000000);
            layout.getSettings().setDefaultTextEncodingName("UTF-8");
            layout.getSettings().setJavaScriptEnabled(true);

            layout.setWebViewClient(getWebViewClient(mContext, layout));
            layout.setWebChromeClient(getWebViewChromeClient(mContext, layout));

            layout.getSettings().setSupportZoom(false);

            layout.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            layout.getSettings().setAppCacheEnabled(true);

            layout.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

            // Older platform WebViews register these JavaScript objects on their own; removing
            // them keeps pages from reaching them.
            layout.removeJavascriptInterface("searchBoxJavaBridge_");

            layout.removeJavascriptInterface("accessibility");

            layout.removeJavascriptInterface("accessibilityTraversal");
            hideZoomControls(layout);
        }
        String url = getUrl(position);
        // WebAspecter is told of the loadUrl call, with this adapter, the WebView and the URL,
        // before the load begins.
        WebAspecter.aspectOf().onLoadUrlBefore(Factory.makeJP(loadUrlJoinPoint, this, layout, url));
        layout.loadUrl(url);
        // The position tag is what getCurrentWebView and the error layout's retry tap use to find
        // this page.
        layout.setTag(position);
        ((VerticalViewPager) container).addView(layout, 0);

        // Called right after the load is issued, well before the page finishes.
        onPageLoading(layout);

        return layout;
    }

    @SuppressLint("NewApi")
    public void hideZoomControls(WebView layout) {

        // setDisplayZoomControls exists from API 11; earlier versions fall back to reflection.
        if (Build.VERSION.SDK_INT >= 11) {
            layout.getSettings().setDisplayZoomControls(false);
        } else {
            setZoomControlGone(layout);
        }
    }

    public void setZoomControlGone(View layout) {
        Class<?> classType;
        Field field;
        try {
            classType = WebView.class;
            // Any failure in this reflection is printed and ignored, leaving the WebView's default
            // zoom controls in place.
            field = classType.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            // A controller with its zoom controls hidden is put in place of the one the WebView
            // would use.
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(layout);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                field.set(layout, mZoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, such
        // as after setPageCount.
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No state is saved, so the pager rebuilds pages from getUrl alone.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }


    public abstract void onPageLoading(WebView myRunWebView);

    public abstract void onPageLoaded(WebView myRunWebView);

    public abstract String getUrl(int pageIndex);

    public abstract void onPageTurntoNum(int pageNum);

    public abstract AHWebViewPagingClient getWebViewClient(Context context, WebView webView);

    public abstract AHWebChromeClient getWebViewChromeClient(Context context, WebView webView);

    /**
     * Each client owns one error layout added as a child of its WebView, and isError records
     * whether the current load has failed.
     */
    public static class AHWebViewPagingClient extends AHWebViewClient {

        protected AHErrorLayout mErrorLayout;
        protected WebViewPagingAdapter mAdapter;
        protected boolean isError = false;

        public AHWebViewPagingClient(final Context context, final WebView webview, WebViewPagingAdapter adapter) {
            super(webview);
            mAdapter = adapter;
            mErrorLayout = new AHErrorLayout(context);
            mErrorLayout.setVisibility(View.GONE);
            webview.addView(mErrorLayout);
            mErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Without a network it shows a toast and keeps type 1; otherwise it reloads
                    // the URL for the page's position tag.
                    if (!NetUtil.CheckNetState(context)) {
                        AHToastUtil.makeText(context, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, context.getString(R.string.ahlib_common_network_errorinfo), Toast.LENGTH_SHORT).show();
                        if (mErrorLayout != null) {
                            mErrorLayout.setErrorType(1);
                        }
                    } else if (webview != null) {
                        isError = false;
                        webview.loadUrl(mAdapter.getUrl((Integer) webview.getTag()));
                    }
                }
            });
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            WebAspecter.aspectOf().onPageStartedBefore(Factory.makeJP(onPageStartedJoinPoint, this, this, new Object[]{view, url, favicon}));
            super.onPageStarted(view, url, favicon);
            // This also runs for the about:blank load that onReceivedError starts, which clears
            // isError until that page finishes.
            isError = false;
            if (mErrorLayout != null) {
                // The layout stays visible with type 2 through the load until an image resource or
                // a clean finish hides it.
                mErrorLayout.setVisibility(View.VISIBLE);
                mErrorLayout.setErrorType(2);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            if (!isError && url != null && mErrorLayout != null) {
                // Only URLs ending in .jpg or .png count, so "a.png?v=1" leaves the layout up.
                if (mErrorLayout.getVisibility() == View.VISIBLE && (url.endsWith(".jpg") || url.endsWith(".png"))) {
                    mErrorLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onPageFinished(final WebView myRunWebView, String url) {
            WebAspecter.aspectOf().onPageFinishedBefore(Factory.makeJP(onPageFinishedJoinPoint, this, this, myRunWebView, url));
            super.onPageFinished(myRunWebView, url);
            // After flipping back one page, the finished page scrolls to its bottom 200 ms later,
            // so reading continues from the end of the earlier page.
            if (isFlipUp) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        myRunWebView.pageDown(true);
                    }
                }, 200);
            }
            // The about:blank load after an error had isError cleared at its start, so finishing
            // on about:blank sets it again and keeps type 1 showing.
            if ("about:blank".equals(url)) {
                isError = true;
            }
            // isError is cleared by the retry tap and at each page start.
            if (!isError) {
                if (mErrorLayout != null) {
                    if (mErrorLayout.getVisibility() == View.VISIBLE) {
                        mErrorLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                if (mErrorLayout != null) {
                    mErrorLayout.setVisibility(View.VISIBLE);
                    mErrorLayout.setErrorType(1);
                }
            }
            // Called on every finish, including the about:blank page shown after an error.
            mAdapter.onPageLoaded(myRunWebView);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            WebAspecter.aspectOf().onReceivedErrorBefore(Factory.makeJP(onReceivedErrorJoinPoint, this, this,
                    new Object[]{view, Conversions.intObject(errorCode), description, failingUrl}));
            super.onReceivedError(view, errorCode, description, failingUrl);
            isError = true;
            if (isError) {
                WebAspecter.aspectOf().onLoadUrlBefore(Factory.makeJP(loadUrlJoinPoint, this, view, "about:blank"));
                // Replaces the failed page with about:blank; the start and finish callbacks for
                // that load then settle the layout on type 1.
                view.loadUrl("about:blank");
            }
        }

        protected void reloadData() {
        }


        static {
            // Builds the static join point parts once, when the class loads, before any callback
            // can report one.
            initJoinPoints();
        }

        private static JoinPoint.StaticPart onPageStartedJoinPoint;
        private static JoinPoint.StaticPart onPageFinishedJoinPoint;
        private static JoinPoint.StaticPart loadUrlJoinPoint;
        private static JoinPoint.StaticPart onReceivedErrorJoinPoint;

        private static void initJoinPoints() {
            Factory factory = new Factory("WebViewPagingAdapter.java", AHWebViewPagingClient.class);
            // Each part describes a method signature that goes with every report of that call or
            // execution.
            onPageStartedJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPageStarted", "com.calbedor.commonlib.view.WebViewPagingAdapter$AHWebViewPagingClient", "android.webkit.WebView:java.lang.String:android.graphics.Bitmap", "view:url:favicon", "", "void"), 307);
            onPageFinishedJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPageFinished", "com.calbedor.commonlib.view.WebViewPagingAdapter$AHWebViewPagingClient", "android.webkit.WebView:java.lang.String", "view:url", "", "void"), 328);
            loadUrlJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "loadUrl", "android.webkit.WebView", "java.lang.String", "url", "", "void"), 366);
            onReceivedErrorJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onReceivedError", "com.calbedor.commonlib.view.WebViewPagingAdapter$AHWebViewPagingClient", "android.webkit.WebView:int:java.lang.String:java.lang.String", "view:errorCode:description:failingUrl", "", "void"), 363);
        }

    }

    static {
        // The adapter's own part, used for loadUrl in instantiateItem, is built once at class
        // load.
        initJoinPoints();
    }

    private static JoinPoint.StaticPart loadUrlJoinPoint;

    private static void initJoinPoints() {
        Factory factory = new Factory("WebViewPagingAdapter.java", WebViewPagingAdapter.class);
        loadUrlJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "loadUrl", "android.webkit.WebView", "java.lang.String", "url", "", "void"), 193);
    }


}
