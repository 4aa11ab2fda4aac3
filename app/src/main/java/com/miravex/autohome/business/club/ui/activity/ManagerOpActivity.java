/*
 * Shows a club management operation page in a WebView and closes with a result code once the page
 * navigates to a known return address. onCreate reads the operation entity from the intent, and
 * initUrl appends a backurl suffix chosen by the operation name. initWebView then installs the
 * clients, writes login cookies through resetCookies and loads the page. SampleWebViewClient
 * checks each navigation: error pages are reloaded through mHandler, and list, detail or other
 * manage return links set result 101, 100 or 102 and finish. The page-start, page-finish and error
 * callbacks share the isError flag with WebLoadProgressHelper to decide when the error layout
 * appears.
 */
package com.miravex.autohome.business.club.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.miravex.autohome.R;
import com.miravex.autohome.business.club.bean.TopicPageManagerOp;
import com.miravex.autohome.business.club.ui.view.AHTopicWebView;
import com.miravex.autohome.common.constant.NetConstant;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.helper.storage.UserDb;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.WebLoadProgressHelper;
import com.miravex.autohome.common.view.AHBaseWebView;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.BaseFragmentActivity;
import com.miravex.autohome.common.view.WebLoadProgressBar;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 管理页面操作
 * 
 */
public class ManagerOpActivity extends BaseFragmentActivity{
	
	/**
	 * Suffixes that initUrl appends to the operation URL. detail and list begin with '&' and so
	 * extend an existing query, while cancleTop begins with '?' and starts one.
	 */
	private String detail = "&backurl=actionfrom:ManageDetail";
	private String cancleTop = "?backurl=actionfrom:ManageDetail";
	private String list = "&backurl=actionfrom:ManagerList";
	private String url;
	private TopicPageManagerOp managerOp;
	private String opName;
	private FrameLayout mWebPageContainer;
	private AHTopicWebView mWebView;
	private WebLoadProgressBar mWebLoadProgressBar;
	private WebLoadProgressHelper mWebLoadProgressHelper;
	private AHErrorLayout mAHErrorLayout;
	/**
	 * Created with the no-argument constructor, so it is bound to the thread that builds the
	 * activity. Message 2 carries a URL in obj and loads it in the WebView.
	 * shouldOverrideUrlLoading posts it, so the reload runs after that callback has returned.
	 * Empty URLs are ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
				case 2:
					String url = (String) msg.obj;
					if(!TextUtils.isEmpty(url)){
						mWebView.loadUrl(url);
					}
					break;
				default:
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_webview);
		mAHErrorLayout = (AHErrorLayout) findViewById(R.id.errorLayout);
		mAHErrorLayout.setNoLoadingAnim(true);
		// Tapping the error layout retries the url field as built by initUrl, not whichever page
		// failed.
		mAHErrorLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWebView.loadUrl(url);
			}
		});
		Intent intent = getIntent();
		managerOp = (TopicPageManagerOp) intent.getSerializableExtra("ManagerOpEntity");
		if(managerOp != null){
		    url = managerOp.getOpValue();
		    opName = managerOp.getOpName();
		}
		
		// initUrl must run before initWebView, because initWebView sets cookies for the suffixed
		// url and then loads it.
		initUrl();

		// -------初始化webview------//
		initWebView();
	}
	
	/**
	 * Picks the backurl suffix by operation name. '删除' gets list, '设置精华', '取消精华' and '置顶' get
	 * detail, and '取消置顶' gets cancleTop. Any other name leaves url unchanged. Example:
	 * '.../t?id=5' with '删除' becomes '.../t?id=5&backurl=actionfrom:ManagerList'.
	 */
	private void initUrl(){
		if(opName.equals("删除")){
			url = url + list;
		}else if(opName.equals("设置精华")){
			url = url + detail;
		}else if(opName.equals("取消精华")){
			url = url + detail;
		}else if(opName.equals("置顶")){
			url = url + detail;
		}else if(opName.equals("取消置顶")){
			url = url + cancleTop;
		}
	}
	
	private void initWebView() {
		mWebPageContainer = (FrameLayout) findViewById(R.id.mWebPageContainer);
		mWebView = (AHTopicWebView) mWebPageContainer.findViewById(R.id.webview_proto);
		// Before Honeycomb the page is never served from the WebView cache.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		}
		mWebView.getSettings().setUserAgentString(NetConstant.USER_AGENT);
		mWebView.setWebViewClient(new SampleWebViewClient(this, mWebView));
		// The callback reads mWebLoadProgressHelper only when progress arrives, which happens
		// after loadUrl below, by which time the helper has been assigned.
		mWebView.setChromeClient(new WebChromeClient(){
			@Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                mWebLoadProgressHelper.onProgressChanged(newProgress);
            }
		});
		mWebLoadProgressBar = (WebLoadProgressBar) findViewById(R.id.mWebLoadProgressBar);
		mWebLoadProgressHelper = new WebLoadProgressHelper(this, mWebView, mWebLoadProgressBar);

		// Cookies are written before loadUrl so that the first request already carries them.
		resetCookies(this, url, SpHelper.getClubUserShow());
		mWebView.loadUrl(url);
	}

	/**
	 * Replaces the stored WebView cookies with club login cookies for url. The auto-login user's
	 * key becomes a 'pcpopclub' cookie with Max-Age 3600 seconds, the club domain and path '/'.
	 * createInstance is needed because CookieSyncManager.getInstance at the end throws if no
	 * instance exists, and sync flushes the store.
	 */
	public void resetCookies(Context context, String url, String clubUserShow) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// removeAllCookie clears cookies for every site, not only this url.
		cookieManager.removeAllCookie();

		String key = UserDb.getInstance().getAutoLoginUser().getKey();
		String cookiesValue = "pcpopclub=" + key;
		// Both branches send the same pcpopclub cookie. A non-empty clubUserShow is set first, as
		// a raw cookie string.
		if (!TextUtils.isEmpty(clubUserShow)) {
			cookieManager.setCookie(url, clubUserShow);
			cookiesValue += (";Max-Age=" + 3600 + ";Domain=.carclub.example;Path=/");
			cookieManager.setCookie(url, cookiesValue);
		} else {
			cookiesValue += (";Max-Age=" + 3600 + ";Domain=.carclub.example;Path=/");
			cookieManager.setCookie(url, cookiesValue);
		}
		CookieSyncManager.getInstance().sync();
	}
	
	
	@Override
	public void onSkinChangedFragmentActivity() {
		mWebView.setBackgroundColor(SkinsUtil.getColor(this, "bgcolor01"));
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		mWebLoadProgressHelper.onDestory();
	}
	/**
	 * Handles navigation and page-load events for the management page. onReceivedError sets
	 * isError, and the page-start and page-finish callbacks read it and then clear it.
	 */
	private class SampleWebViewClient extends AHBaseWebView.AHWebViewClient {
		public SampleWebViewClient(Context context, WebView webview) {
			super(context, webview);
		}

		/**
		 * Returns true, so the WebView does not load the url, for error pages and whenever
		 * getHitTestResult is null. Otherwise it matches the decoded url against the return
		 * addresses, sets a result and finishes, and still lets the superclass decide the return
		 * value.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean result = true;
			try {
				// Decoding lets the backurl check match when the link arrives percent-encoded,
				// e.g. 'backurl%3Dactionfrom%3AManageDetail' becomes
				// 'backurl=actionfrom:ManageDetail'. A malformed escape throws
				// IllegalArgumentException, and the raw url is kept.
				url = URLDecoder.decode(url, "UTF-8");
				LogUtil.v("url", url);
				if (url.toLowerCase().contains("error.htm")) {
					// The error page is stopped and blanked here, while the reload of the same url
					// is queued through mHandler.
					view.stopLoading();
					view.clearView();
					Message msg = mHandler.obtainMessage();
					msg.obj = url;
					msg.what = 2;
					mHandler.sendMessage(msg);
					return result;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			
			// The hit-test result is used only as a null check.
			WebView.HitTestResult oTestResult = view.getHitTestResult();
			if (oTestResult != null) {
				LogUtil.d("ManagerOpActivity", "shouldOverrideUrlLoading : url = " + url);
				if (url.startsWith("http://club.m.carclub.example/bbs/forum")
						|| url.startsWith("actionfrom:ManagerList")) {
					// The caller gets 101 for forum or ManagerList links, 100 for thread pages
					// carrying the ManageDetail backurl or bare ManageDetail links, and 102 for
					// the remaining actionfrom:manage link.
					setResult(101);
					finish();
				} else if ((url.startsWith("http://club.m.carclub.example/bbs/thread") && url.contains("backurl=actionfrom:ManageDetail"))
						|| url.startsWith("actionfrom:ManageDetail")) {
					setResult(100);
					finish();
				} else if (url.startsWith("actionfrom:manage\u32a3")) {
					setResult(102);
					finish();
				}
				// Reached even after finish(), so the superclass still decides whether this url
				// loads.
				return super.shouldOverrideUrlLoading(view, url);
			}
			return result;
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			
			// Error type 1 is shown when onReceivedError flagged this load or the helper reports
			// initiativeFinish. isError is then reset so the next load starts unflagged.
			mWebLoadProgressHelper.onPageStarted(false, new WebLoadProgressHelper.Callback() {
                @Override
                public void onCallback(boolean initiativeFinish) {
                    if (isError || initiativeFinish) {
                        mAHErrorLayout.setVisibility(View.VISIBLE);
                        mAHErrorLayout.setErrorType(1);
                        
                        isError = false;
                    }
                }
            });
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Uses the same rule as the page-start callback, so an error is shown at whichever
			// callback first sees it.
			mWebLoadProgressHelper.onPageFinished(new WebLoadProgressHelper.Callback() {
                @Override
                public void onCallback(boolean initiativeFinish) {
                    if (isError || initiativeFinish) {
                        mAHErrorLayout.setVisibility(View.VISIBLE);
                        mAHErrorLayout.setErrorType(1);

                        isError = false;
                    }
                }
            });
		}
		
		@Override
        public void onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Flags the load so that the next page-start or page-finish callback shows the error
            // layout.
            isError = true;
            mWebLoadProgressHelper.onReceivedError();
        }
	}
}
