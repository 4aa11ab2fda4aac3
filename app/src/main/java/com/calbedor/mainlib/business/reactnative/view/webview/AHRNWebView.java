/*
 * React Native manager for an embedded web view, built on RNBaseWebView. Each created RNWebView
 * gets the shared cookie map, an extended user agent, a client that routes some URLs to native
 * code, and a chrome client that reports load progress. A host lifecycle listener, bound to that
 * one instance, calls page JS hooks to resume or pause audio and video, and destroys the web view
 * 500 ms after the host is destroyed. Border-radius props are converted from DIP to pixels and
 * applied either to all corners or to one corner.
 */
package com.calbedor.mainlib.business.reactnative.view.webview;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebSettings;

import com.calbedor.mainlib.business.reactnative.view.webview.nativewebview.RNWebView;
import com.calbedor.mainlib.business.ui.commonbrowser.fragment.CommonBrowserFragment;
import com.calbedor.mainlib.business.ui.commonbrowser.util.CommonBrowserUtils;
import com.calbedor.mainlib.common.util.LogUtil;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.uimanager.PixelUtil;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewProps;
import com.facebook.react.uimanager.annotations.ReactPropGroup;
import com.facebook.yoga.YogaConstants;

import java.util.Map;

public final class AHRNWebView extends RNBaseWebView{

    /**
     * Can be null when no activity is current; the web view client then skips all of its
     * activity-based URL routing.
     */
    protected Activity mActivity;
    /**
     * Every createViewInstance overwrites these fields; each registered listener keeps the view
     * it was created for.
     */
    protected RNWebView mAhWebView;
    
    @Override
    protected 	RNWebView createViewInstance(final ThemedReactContext context) {
    	LogUtil.i(TAG, "createViewInstance");
		mActivity =  context.getCurrentActivity();
    	// Must be assigned before addListener, which captures the field's value at that moment.
    	mAhWebView = new RNWebView(context);
    	//混合webview 中要添加对activity回收的监听
		addListener(context);
        RNWebView ahWebView = mAhWebView;
    	//加载cookie
    	setCookie(ahWebView);
    	//设置UA
        setUA(ahWebView.getSettings());
        // The client receives the activity read during this same call, matching the web view it
        // serves.
        ahWebView.setWebViewClient(new AHRNWebViewClient(mActivity, ahWebView));
        ahWebView.setWebChromeClient(new AHRNWebViewChromeClient());
        return ahWebView;
    }

    private void addListener(final ThemedReactContext themedReactContext) {
        // The local deliberately shadows the field name, so the callbacks below refer to this
        // copy.
        final RNWebView mAhWebView = this.mAhWebView;
        themedReactContext.addLifecycleEventListener(new LifecycleEventListener() {
            @Override
            public void onHostResume() {
            	LogUtil.i(TAG, "onHostResume");
            	if(mAhWebView != null){
                    // The page's resume hook runs first, then the WebView resumes, then
                    // RNWebView's autoRefresh runs.
                    mAhWebView.loadUrl("javascript:resumeAudiosVideos();");
                    mAhWebView.onResume();
                    mAhWebView.autoRefresh();
            	}
            	
            }

            @Override
            public void onHostPause() {
            	LogUtil.i(TAG, "onHostPause");
            	if(mAhWebView != null){
                    // The page's pause hook is sent while the view is still active, before onPause
                    // suspends it.
                    mAhWebView.loadUrl("javascript:pauseAudiosVideos();");
                    mAhWebView.onPause();
            	}
            }

            @Override
            public void onHostDestroy() {
            	LogUtil.i(TAG, "onHostDestroy");
              // Destroy is deferred 500 ms on a Handler bound to the calling thread's looper; any
              // exception from destroy is logged and swallowed.
              new Handler().postDelayed(new Runnable() {
            		@Override
            		public void run() {
            			try {
		            		if(mAhWebView != null){
		            			mAhWebView.destroy();
		            		}
	                    } catch (Exception e) {
	                        LogUtil.e(TAG, null, e);
	                    }
            		}
            	}, 500); 
            	try {
                    // The listener removes itself so it never fires again for this context.
                    themedReactContext.removeLifecycleEventListener(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @ReactPropGroup(names = {
            ViewProps.BORDER_RADIUS,
            ViewProps.BORDER_TOP_LEFT_RADIUS,
            ViewProps.BORDER_TOP_RIGHT_RADIUS,
            ViewProps.BORDER_BOTTOM_RIGHT_RADIUS,
            ViewProps.BORDER_BOTTOM_LEFT_RADIUS,
    }, defaultFloat = YogaConstants.UNDEFINED)
    public void setBorderRadius(RNWebView view, int index, float borderRadius) {
    	// An undefined value is passed on unchanged instead of being converted to pixels.
    	if (!YogaConstants.isUndefined(borderRadius)) {
        borderRadius = PixelUtil.toPixelFromDIP(borderRadius);
	    }
	
	    // Index 0 is BORDER_RADIUS and applies to the whole view; indices 1 to 4 become corner
	    // slots 0 to 3 in the listed order, so BORDER_BOTTOM_LEFT_RADIUS (index 4) calls
	    // setBorderRadius(r, 3).
	    if (index == 0) {
	      view.setBorderRadius(borderRadius);
	    } else {
	      view.setBorderRadius(borderRadius, index - 1);
	    }
    }
    
    private void setUA(WebSettings webSettings) {
        // The WebView's current UA string is the base, and the returned string replaces it
        // entirely.
        String uaAppend = CommonBrowserUtils.getUAString(mSecretImpl, webSettings.getUserAgentString(), "1.1", null, null);
        webSettings.setUserAgentString(uaAppend);
    }
    
    private void setCookie(RNWebView ahWebView) {
        // Uses the GENERAL page identity with no URL, so every instance gets the same cookie
        // map.
        Map<String, String> cookie = CommonBrowserUtils.getCookie(null, null, CommonBrowserFragment.PAGE_IDENTY.GENERAL, null, null);
    	ahWebView.setCookies(cookie);
    }
}
