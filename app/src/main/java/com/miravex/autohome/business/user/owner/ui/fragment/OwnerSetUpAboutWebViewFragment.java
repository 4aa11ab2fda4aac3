/*
 * Shows one of three server-hosted HTML pages in a WebView, chosen by the "pageTo" extra of the
 * host activity's intent. onCreateView sets up the WebView and the error layout. onActivityCreated
 * then builds the URL into mUrl and loads it, and retries, theme changes and in-page refresh
 * events reload from mUrl or from a rebuilt URL. The inner client hides the WebView while a page
 * loads and uses a shared error flag to decide, when loading ends, whether to reveal the page or
 * switch the error layout to its failure state. It also intercepts dealer phone links and app
 * events raised by the page.
 */
package com.miravex.autohome.business.user.owner.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.webview.view.AHWebViewClient;
import com.miravex.autohome.R;
import com.miravex.autohome.common.constant.NetConstant;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHBaseWebView;
import com.miravex.autohome.common.view.AHErrorLayout;
import com.miravex.autohome.common.view.BaseFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class OwnerSetUpAboutWebViewFragment extends BaseFragment implements View.OnClickListener{
	
	/**
	 * 页面id，1:关于有招，2：使用帮助，3：注册协议
	 */
	private int mPage;
	
	/** H5url链接地址*/
	private String mUrl;

	/** 有招HTML5 展示视图*/
	private AHBaseWebView mAHWebView;
	/** Fragment所属activity*/
	private Activity mActivity;

	/** 异常提示浮动层*/
	private AHErrorLayout mErrorLayout;

	private View mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRootView = inflater.inflate(R.layout.owner_set_up_about_webview, null);
		initViews();
		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		mActivity = getActivity();
		// Defaults to page 1 when the intent has no "pageTo" extra. generateUrl must run before
		// loadUrl because it stores the URL in mUrl, which this load and later retries read.
		mPage=mActivity.getIntent().getIntExtra("pageTo", 1);
		generateUrl(mPage);
		mAHWebView.loadUrl(mUrl);
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * 根据页面id生成url
	 */
	private String generateUrl(int page){
		// Each case carries the night-mode state into the URL: as a 1/0 query value for pages 1
		// and 3, and as a separate file for page 2. Ids that match no case leave mUrl as it was.
		// Example: page 3 in night mode gives API_URL240 +
		// "/html/register_protocol.json?nightmodel=1".
		switch (page) {
		case 1:
			//有招API
			mUrl = UrlConstant.API_URL240
					+ "/html/introduce.json" + "?isnight="
					+ (SkinsUtil.isNightMode() ? 1 : 0);
			break;
		case 2:
			mUrl = UrlConstant.API_URL240
					+ (SkinsUtil.isNightMode() ? "/html/usehelp_android_n.json"
							: "/html/usehelp_android.json");
			break;
		case 3:
			mUrl = UrlConstant.API_URL240
					+ "/html/register_protocol.json" + "?nightmodel="
					+ (SkinsUtil.isNightMode() ? 1 : 0);
			break;

		default:
			break;
		}
		return mUrl;
	}
	
	/**
	 * 初始化错误提示层、WebView，并隐藏所属页面的底部栏
	 */
	public void initViews() {
		mErrorLayout = (AHErrorLayout) mRootView
				.findViewById(R.id.setting_aboutautohome_error_layout);
		mErrorLayout.setErrorType(2);
		mErrorLayout.setOnLayoutClickListener(this);
		mAHWebView = (AHBaseWebView) mRootView
				.findViewById(R.id.setting_aboutautohome_webview);

		mAHWebView.getSettings().setDefaultTextEncodingName("UTF-8");
		mAHWebView.getSettings().setJavaScriptEnabled(true);
		// 设置自定义UA
		mAHWebView.getSettings().setUserAgentString(NetConstant.USER_AGENT);
		mAHWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mAHWebView.getSettings().setSupportZoom(true);
		mAHWebView.getSettings().setBuiltInZoomControls(false);
		mAHWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mAHWebView.setWebViewClient(new SaleDetailWebViewClient(mAHWebView));
		
		// The bottom bar and its divider are looked up in the host activity's layout, not in this
		// fragment's. That layout must contain both ids, or setVisibility is called on null.
		RelativeLayout ownersubdetailabout_main_bottom=(RelativeLayout) getActivity().findViewById(R.id.ownersubdetailabout_main_bottom);
		TextView ownersubdetailabout_main_bottom_seg=(TextView) getActivity().findViewById(R.id.ownersubdetailabout_main_bottom_seg);
		ownersubdetailabout_main_bottom.setVisibility(View.GONE);
		ownersubdetailabout_main_bottom_seg.setVisibility(View.GONE);

		changeBgColorAndDrawable();
	}

	/**
	 * 改变背景色及drawable(分装,兼容单页面)
	 */
	private void changeBgColorAndDrawable() {
		mRootView
				.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
		mAHWebView
				.setBackgroundColor(SkinsUtil.getColor(getActivity(), "bgcolor01"));
	}

	/**
	 * 主题发生切换
	 */
	@Override
	public void onSkinChangedFragment() {
		changeBgColorAndDrawable();
		// The URL is rebuilt rather than reusing mUrl because the night-mode flag is part of it.
		// generateUrl also updates mUrl for later retries.
		mAHWebView.loadUrl(generateUrl(mPage));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.base_error_layout_click_view:
			mAHWebView.loadUrl(mUrl);
			break;
		default:
			break;
		}
	}

	/**
	 * 经销商页面 WebView适配器
	 */
	private class SaleDetailWebViewClient extends AHWebViewClient {
		/** 是否错误*/
		private boolean isError;

		SaleDetailWebViewClient(WebView webView) {
			super(webView);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// isError is shared between the callbacks and is reset on each page start, so a
			// failure in an earlier load does not mark this one. The WebView stays hidden until
			// onPageFinished decides.
			isError = false;
			mErrorLayout.setErrorType(2);
			view.setVisibility(View.GONE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// onPageFinished can follow onReceivedError for the same load, so the flag chooses
			// between dismissing the error layout and switching it to type 1.
			if (!isError) {
				// 没有错误加载数据就隐藏
				mErrorLayout.dismiss();
				view.setVisibility(View.VISIBLE);
			} else {
				// 加载错误显示网络加载失败提示
				view.setVisibility(View.VISIBLE);
				mErrorLayout.setErrorType(1);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			isError = true;
			mAHWebView.loadUrl("");
			view.setVisibility(View.GONE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView mWebView, String url) {
			/** 是否做过处理*/
			boolean hasDealed = true;
			try {
				// A malformed escape or an unsupported charset is only logged, and the undecoded
				// url is used.
				url = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			}

			url = url.toLowerCase();

			String dealerPhone = "dealertel:";
			if (url.startsWith(dealerPhone)) {
				String[] phoneArr = url.split(":");
				String phoneUrl = "tel://" + phoneArr[1];
				try {
					// ACTION_DIAL opens the dialer with the number for the user to confirm; any
					// failure to start it is swallowed.
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.setData(Uri.parse(phoneUrl));
					mActivity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (url.startsWith("appevent:")) {
				String event = url.replace("appevent:", "");
				// Only "refresh" acts, by stopping, clearing and reloading mUrl. Any other
				// appevent is still consumed with true, so the WebView does not navigate to it.
				if (event.equals("refresh")) {
					mWebView.stopLoading();
					mWebView.clearView();
					mWebView.loadUrl(mUrl);
				}
			} else {
				hasDealed = false;
			}
			return hasDealed;
		}
	}
}
