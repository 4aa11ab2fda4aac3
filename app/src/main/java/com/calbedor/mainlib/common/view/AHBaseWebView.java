/*
 * A WebView that keeps the last real page URL, a static first-load flag and a single static
 * fullscreen custom view shared by every instance, plus nested Chrome and page clients that act on
 * that state. loadUrl arms the first-load flag, and AHWebViewClient.onPageStarted consumes it to
 * clear the client's error flag. MyWebViewChromeClient shows page-requested fullscreen views in a
 * caller-supplied container and records them in the static fields; inCustomView, hideCustomView
 * and onDetachedFromWindow read or clear those fields. Page start, finish, error, title and
 * HTML-load events are reported to WebAspecter before they are handled.
 */
package com.calbedor.mainlib.common.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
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

import com.calbedor.logsystem.web2.WebAspecter;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.uikit.loading.AHUILoadingView;
import com.calbedor.webview.view.AHWebChromeClient;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class AHBaseWebView extends AHLoadProgressWebView {

	private static final String TAG = "AHWebView";
	public static final int LOAD_BEGIN = 1;
	public static final int LOAD_FINISH = 2;
	public static final int LOAD_ERROR = 3;
	public int direction = 0;

	public static final int TYPE_VIDEO_PAGE = 13;
	public static final int TYPE_ARTICLE_PAGE = 11;
	public static final int TYPE_PERSUADER_PAGE = 12;
	public static final int TYPE_TOPIC_PAGE = 14;


	/**
	 * Static, so every instance shares one value and the last setFromType call wins.
	 */
	protected static int fromType;
	/**
	 * Static callback for the fullscreen view that is showing; it is kept so hiding that view can
	 * tell the page.
	 */
	public static WebChromeClient.CustomViewCallback mCustomViewCallback;
	/**
	 * Static, so at most one fullscreen custom view exists across all web views; onShowCustomView
	 * rejects a second while this is non-null.
	 */
	public static View mCustomView;
	/**
	 * Shared first-load flag; it starts unarmed (2), loadUrl sets it to 1 and
	 * AHWebViewClient.onPageStarted puts it back to 2.
	 */
	private static int isinit=2;
	/**
	 * Last URL that passed the loadUrl filter; error pages, script URLs and blank pages never
	 * replace it.
	 */
	protected String curUrl;
	protected WebChromeClient mWebChromeClient;

	private static final int SET_INIT_WEBVIEW_STATUS = 0x01;
	private static final int UNSET_INIT_WEBVIEW_STATUS = 0x02;

	/**
	 * Every constructor sets the background from a colour resource looked up by name, so the view
	 * is not blank before content draws.
	 */
	public AHBaseWebView(Context context) {
		super(context);
		setBackgroundColor(ResUtil.getColor(context,"ahlib_bgcolor01"));
	}
	
	public AHBaseWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setBackgroundColor(ResUtil.getColor(context,"ahlib_bgcolor01"));
	}
	
	public AHBaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(ResUtil.getColor(context,"ahlib_bgcolor01"));
	}

	public String getCurUrl() {
		return curUrl;
	}

	public void setCurUrl(String curUrl) {
		this.curUrl = curUrl;
	}
	public void setFromType(int fromType) {
		AHBaseWebView.fromType = fromType;
	}
	
	public void setWebViewErrorLayout(int isinit) {
		AHBaseWebView.isinit = isinit;
	}
	
	@Override
	public void loadUrl(String url){
		if(!TextUtils.isEmpty(url) && !((url.toLowerCase().contains("error.htm"))
				|| (url.toLowerCase().contains("error-n0.html")) || (url.toLowerCase().contains("javascript:")) || "about:blank".equals(url))){
			setWebViewErrorLayout(SET_INIT_WEBVIEW_STATUS);
			setCurUrl(url);
		}
		super.loadUrl(url);
	}
	
	public void loadPageData(String baseUrl, String data){
		// Reports the call with the same five arguments before loading, so the listener sees
		// exactly what is passed on.
		WebAspecter.aspectOf().onLoadDataWithBaseURLBefore(Factory.makeJP(ajc$tjp_0, this, this, new Object[]{baseUrl, data, "text/html", "UTF-8", baseUrl}));
		// Loads the string as UTF-8 HTML and reuses baseUrl as the history URL.
		loadDataWithBaseURL(baseUrl, data, "text/html", "UTF-8", baseUrl);
	}
	
	/**
	 * Static join point describing the loadDataWithBaseURL call; it stays null until ajc$preClinit
	 * runs.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static void ajc$preClinit()
    {
        Factory _tmp = new Factory("AHBaseWebView.java", AHBaseWebView.class);
        ajc$tjp_0 = _tmp.makeSJP("method-call", _tmp.makeMethodSig("1", "loadDataWithBaseURL", "com.calbedor.mainlib.common.view.AHBaseWebView", "java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String", "baseUrl:data:mimeType:encoding:historyUrl", "", "void"), 116);
    }

    /**
     * Static initializers run in source order, so this block must come after the null assignment
     * above or the value it sets would be overwritten.
     */
    static
    {
        ajc$preClinit();
    }


    public static class TopicWebViewChromeClient extends AHWebChromeClient {
		public TopicWebViewChromeClient(Context context){

		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
		}
	}

	public static class MyWebViewChromeClient extends AHWebChromeClient {
		private Activity mContext;
		private FrameLayout mCustomViewContainer;
		/**
		 * The activity is used for orientation, title, window progress and dialogs. The container
		 * receives fullscreen views; when it is null, show requests are ignored.
		 */
		public MyWebViewChromeClient(Activity context, FrameLayout viewContainer) {
			mContext = context;
			mCustomViewContainer = viewContainer;
		}
		public void setPortraitScreen(){
			// Only the two exact orientation values are swapped; sensor or unspecified
			// orientations are left alone.
			if (mContext.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
				mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}

		public void setLandScapeScreen(){
			if (mContext.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
				mContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// A second request while one view is showing is refused at once, so the page does not
			// wait for a view that never appears.
			if (mCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			// Returns without calling the callback, so the page keeps waiting for a view that is
			// never shown.
			if(mCustomViewContainer == null){
				return ;
			}
			mCustomViewContainer.addView(view);
			mCustomView = view;
			mCustomViewCallback = callback;
			mCustomViewContainer.setVisibility(View.VISIBLE);
			// The view goes into the container and the static fields are set before switching to
			// landscape, so inCustomView is already true when the orientation change starts.
			setLandScapeScreen();
		}

		@Override
		public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
			if (mCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			if(mCustomViewContainer == null){
				return ;
			}
			mCustomViewContainer.addView(view);
			mCustomView = view;
			mCustomViewCallback = callback;
			mCustomViewContainer.setVisibility(View.VISIBLE);
			setLandScapeScreen();
		}

		@Override
		public void onHideCustomView() {
			// Portrait is restored first, even if no custom view is recorded.
			setPortraitScreen();
			if (mCustomView == null)
				return;
			if(mCustomViewContainer == null){
				return ;
			}
			// Removes the view, clears the static field and hides the container, then calls the
			// callback once and nulls it so a repeat call does nothing.
			if(mContext != null){
				mCustomView.setVisibility(View.GONE);
				mCustomViewContainer.removeView(mCustomView);
				mCustomView = null;
				mCustomViewContainer.setVisibility(View.GONE);
				if(mCustomViewCallback != null){
					mCustomViewCallback.onCustomViewHidden();
					mCustomViewCallback = null;
				}
			}

		}

		private View mVideoProgressView;

		@Override
		public View getVideoLoadingProgressView() {
			// Inflated on first use with no parent and reused after that, so repeated video loads
			// share one view.
			if (mVideoProgressView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				mVideoProgressView = inflater.inflate(R.layout.ahlib_video_loading_progress, null);
			}
			return mVideoProgressView;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// The title event is reported to WebAspecter before it is copied to the activity
			// title.
			WebAspecter.aspectOf().onReceivedTitleBefore(Factory.makeJP(ajc$tjp_0, this, this, view, title));
			mContext.setTitle(title);
		}
		private static JoinPoint.StaticPart ajc$tjp_0 = null;
	    private static void ajc$preClinit()
	    {
	        Factory _tmp = new Factory("AHBaseWebView.java", MyWebViewChromeClient.class);
	        ajc$tjp_0 = _tmp.makeSJP("method-execution", _tmp.makeMethodSig("1", "onReceivedTitle", "com.calbedor.mainlib.common.view.AHBaseWebView$MyWebViewChromeClient", "android.webkit.WebView:java.lang.String", "view:title", "", "void"), 453);
	    }


	    static
	    {
	        ajc$preClinit();
	    }


		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// WebView progress runs from 0 to 100, and the window progress bar runs from 0 to
			// 10000, so 45 becomes 4500.
			mContext.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			// A finishing or missing activity cannot host a dialog, so the request is denied at
			// once.
			if (mContext == null || mContext.isFinishing()) {
				callback.invoke(origin, false, false);
				return;
			}
			// Each dialog outcome calls the callback exactly once: allow grants, and deny or
			// cancel refuse. The retain argument is false, so the choice is not remembered for the
			// origin.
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

	public interface WevViewScrollEventListener{
		void underHight();
		void overHight();
		void doNextPage();
	}
	public void setWevViewScrollEventListener(WevViewScrollEventListener listener) {
	}
	public boolean fling = false;
	public IViewMoveEventListener mIViewMoveEventListener;
	public interface IViewMoveEventListener {
		void onMoveLeft();
		void onMoveRight();
		boolean isRightEnd();
		boolean isLeftEnd();
	}
	public static class AHWebViewClient extends com.calbedor.webview.view.AHWebViewClient {
		protected AHUILoadingView mErrorLayout;
		protected boolean isError = false;
		public void setErrorFlag(boolean value) {
			isError=value;
		}
		/**
		 * Builds a full-size error/loading layout, keeps it hidden and adds it as a child of the
		 * web view it serves. Its retry actions run clickLayout.
		 */
		public AHWebViewClient(Context context, final WebView webview) {
			super(webview);
			mErrorLayout = new AHUILoadingView(context);
			mErrorLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			mErrorLayout.setVisibility(View.GONE);
			webview.addView(mErrorLayout);
			mErrorLayout.setActionListener(new AHUILoadingView.LoadActionListener() {
				@Override
				public void onNoDataStatusAction(View view) {
					clickLayout(webview);
				}

				@Override
				public void onFailStatusAction(View view) {
					clickLayout(webview);
				}
			});
		}
		/**
		 * Both retry actions hide the layout, clear the error flag and call reloadData. That hook
		 * is empty here, so retrying reloads nothing unless a subclass overrides it.
		 */
		private void clickLayout(WebView webview) {
			if (null != webview) {
				mErrorLayout.setVisibility(View.GONE);
				isError = false;
				reloadData();
			}
		}
		protected void reloadData(){

		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			WebAspecter.aspectOf().onPageStartedBefore(Factory.makeJP(ajc$tjp_0, this, this, new Object[]{view, url, favicon}));
			super.onPageStarted(view, url, favicon);
			// Runs only on the first page start after loadUrl has armed the shared flag. It also
			// disarms the flag, so later starts keep any error already recorded.
			if (isinit == SET_INIT_WEBVIEW_STATUS) {
				isinit = UNSET_INIT_WEBVIEW_STATUS;
				isError = false;//第一次进入，就不是错误页面
			}
		}
		private static JoinPoint.StaticPart ajc$tjp_0 = null;
		private static JoinPoint.StaticPart ajc$tjp_1 = null;
		private static JoinPoint.StaticPart ajc$tjp_2 = null;
	    private static void ajc$preClinit()
	    {
	        Factory _tmp = new Factory("AHBaseWebView.java", AHWebViewClient.class);
	        ajc$tjp_0 = _tmp.makeSJP("method-execution", _tmp.makeMethodSig("1", "onPageStarted", "com.calbedor.mainlib.common.view.AHBaseWebView$AHWebViewClient", "android.webkit.WebView:java.lang.String:android.graphics.Bitmap", "view:url:favicon", "", "void"), 279);
	        ajc$tjp_1 = _tmp.makeSJP("method-execution", _tmp.makeMethodSig("1", "onPageFinished", "com.calbedor.mainlib.common.view.AHBaseWebView$AHWebViewClient", "android.webkit.WebView:java.lang.String", "view:url", "", "void"), 306);
	        ajc$tjp_2 = _tmp.makeSJP("method-execution", _tmp.makeMethodSig("1", "onReceivedError", "com.calbedor.mainlib.common.view.AHBaseWebView$AHWebViewClient", "android.webkit.WebView:int:java.lang.String:java.lang.String", "view:errorCode:description:failingUrl", "", "void"), 328);
	    }


	    static
	    {
	        ajc$preClinit();
	    }
	    

		@Override
		public void onLoadResource(WebView view, String url) {
			// While no error is recorded, a loading image means content is arriving, so a visible
			// error layout is hidden. Only URLs that end exactly in ".jpg" or ".png" count;
			// "a.png?v=1" does not.
			if(!isError && url != null){
				if(mErrorLayout.getVisibility() == View.VISIBLE && ( url.endsWith(".jpg") || url.endsWith(".png") )){
					mErrorLayout.setVisibility(View.GONE);
				}
			}
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			WebAspecter.aspectOf().onPageFinishedBefore(Factory.makeJP(ajc$tjp_1, this, this, view, url));
			// A finished blank page counts as an error, which stops image loads from hiding the
			// error layout.
			if("about:blank".equals(url)){
				isError = true;
			}
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			WebAspecter.aspectOf().onReceivedErrorBefore(Factory.makeJP(ajc$tjp_2, this, this, new Object[]{view, Conversions.intObject(errorCode), description, failingUrl}));
			// The flag is set before the superclass handles the error, so any work it triggers
			// already sees the error state.
			isError = true;
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	private OnZoomChangeListener onZoomChangeListener;
	public void setOnZoomChangeListener(OnZoomChangeListener listener){
		onZoomChangeListener = listener;
	}
	public  interface  OnZoomChangeListener{
		void zoomChanges(int total);
	}
	public interface WebViewScrollListener{
		public void topDistance(int topDistance);
	}
	private WebViewScrollListener webviewscrolllistener;
	public void setWebviewscrolllistener(WebViewScrollListener webviewscrolllistener) {
		this.webviewscrolllistener = webviewscrolllistener;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// Each draw first reports the vertical scroll offset, then the horizontal scroll range,
		// which grows as the page is zoomed in. The listeners run before the superclass draws.
		if(null != webviewscrolllistener){
			webviewscrolllistener.topDistance(getScrollY());
		}
		if(null != onZoomChangeListener){
			int total=super.computeHorizontalScrollRange();
			onZoomChangeListener.zoomChanges(total);
		}
		super.onDraw(canvas);
	}
	
	@Override
	public void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}
	/**
	 * Recursively deletes files under the folder that were last modified before the given time.
	 * @return the number of deleted files
	 */
	public int clearCacheFolder(File file, long time) {
		int deletedFiles = 0;
		// The walk is depth first: a child directory is emptied before its own age is checked. A
		// directory is counted only if delete succeeds, which needs it to be empty. Any exception,
		// such as a null listFiles result, ends the walk at that level, and the count so far is
		// returned.
		if (file != null && file.isDirectory()) {
			try {
				for (File child : file.listFiles()) {
					if (child.isDirectory()) {
						deletedFiles += clearCacheFolder(child, time);
					}
					if (child.lastModified() < time) {
						if (child.delete()) {
							deletedFiles++;
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deletedFiles;
	}
	@Override
	protected void onDetachedFromWindow() {
		// The shared fullscreen state is cleared only when the view belongs to this view's window,
		// so a fullscreen view in another window survives. The callback is dropped without being
		// called.
		if (mCustomView != null && mCustomView.getRootView() == getRootView()) {
			mCustomView = null;
			mCustomViewCallback = null;
		}
		super.onDetachedFromWindow();
	}
	public void setChromeClient(WebChromeClient client){
		mWebChromeClient = client;
	}
	public  boolean inCustomView() {
		// Reads the static field, so this is true while any instance's client is showing a
		// fullscreen view.
		return (mCustomView != null);
	}
	public void hideCustomView() {
		// Does nothing until setChromeClient has been called. Hiding is done by that client's
		// onHideCustomView.
		if(mWebChromeClient != null){
			mWebChromeClient.onHideCustomView();
		}

	}
}
