/*
 * Shows a persuader page in a WebView and turns the page's custom link schemes into native
 * actions. onCreateView builds the page URL from font size, night mode, sp mode, screen width and
 * the page id, installs the Chrome and web clients, and starts the load. The web client sends
 * news, shuoke, error and refresh links through mHandler, and handles the other schemes directly.
 * loadData fetches the page's title, images and reply count, which fillUI and addfavorite later
 * read. Favorites and history rows go into FavoritesDb as JSON. onResume rebuilds the URLs when
 * display settings have changed, and onBackPressed and onPause leave fullscreen video.
 */
package com.miravex.autohome.business.article.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.business.article.bean.PersuaderPageParams;
import com.miravex.autohome.business.article.dataService.request.ArticleRequestManager;
import com.miravex.autohome.business.article.ui.activity.ArticlePageActivity;
import com.miravex.autohome.business.article.ui.view.AHArticleWebView;
import com.miravex.autohome.business.club.ui.activity.play.VideoViewPlayingActivity;
import com.miravex.autohome.business.sale.ui.activity.SaleSubActivity;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity;
import com.miravex.autohome.business.user.owner.bean.News;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.business.user.owner.dataService.request.FavoritiesRequestManager;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.IF.OnBackPressedListener;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.util.WebLoadProgressHelper;
import com.miravex.autohome.common.view.AHBaseWebView;
import com.miravex.autohome.common.view.BaseFragmentActivity;
import com.miravex.autohome.common.view.commonBrowser.BuiltinActivity;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * The Chrome client and the web client share isfinish: onPageStarted clears it for each new load
 * and onProgressChanged sets it at 100 percent.
 */
public class PersuaderPageFragment extends BaseArticlePageFragment
		implements OnBackPressedListener {
	private WebViewClient mWebViewClient;
	private WebChromeClient mChromeClient;
	/**
	 * Kept after creation so onResume can compare the stored font size, night mode and sp mode
	 * with the current settings and rebuild the URLs.
	 */
	private PersuaderPageParams mPageParams;
	/**
	 * Id of the page to show. It comes from the push entity when pageEntity is present and from
	 * newsId otherwise.
	 */
	private int mId;
	/**
	 * Filled by loadData. It stays null when the request returns nothing, and fillUI then disables
	 * the right-hand controls.
	 */
	private NewsEntity mNewsEntity;
	/**
	 * While set, onProgressChanged skips both its analytics check and its finish check until the
	 * next onPageStarted clears it.
	 */
	private boolean isfinish = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setNewsType(2);
		super.onCreateView(inflater, container, savedInstanceState);
		// 根据分辨率获取手机密度
		float width = DataCache.getScreenWidth();
		float density = DataCache.getPhoneDensity();
		// Screen width in density-independent pixels. A 1080-pixel-wide screen at density 3.0
		// gives 360, which the page receives as its screen width.
		int screen = (int) (width / density);
		// A page launched from a push carries pageEntity. Its page id takes precedence over
		// newsId, and initNewsEntityFromPush fills the news entity from the push data.
		if (pageEntity != null) {
			mId = pageEntity.getPageId();
			initNewsEntityFromPush();
		} else {
			mId = newsId;
		}
		// loadPage clears this again when it shows a cached copy without a network.
		openThread = true;
		mPageParams = new PersuaderPageParams();
		mPageParams.setFontSize(SpHelper.getFontSize());
		mPageParams.setIsLazyLoad(0);
		mPageParams.setIsShowHtml(1);
		mPageParams.setNightMode(SkinsUtil.getNightMode());
		mPageParams.setPersuaderId(mId);
		mPageParams.setScreenWidth(screen);
		mPageParams.setSpMode(SpHelper.getSpMode());
		// mCurPageUrl must be built before loadPage runs, because loadPage reads it both for the
		// cache check and for the network load.
		mCurPageUrl = ArticleRequestManager.getInstance().makePersuaderPageUrl(
				mPageParams);
		// Both clients are installed before loadPage, so the first load already sends its scheme
		// links and progress through them.
		mChromeClient = new PersuaderWebChromeClient(getActivity(),
				mCustomViewContainer);
		mWebViewClient = new PersuaderWebViewClient(getActivity(), getWebView());
		setWebViewClient(mWebViewClient);
		setWebChromeClient(mChromeClient);
		getWebView().setWhiteList(MyApplication.getInstance().getWhitleList());
		loadPage();
		shareUrl = ArticleRequestManager.getInstance()
				.makePersuaderPageShareUrl(mPageParams);
		return getFragmentRoot();

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only a BaseFragmentActivity host receives this fragment as its back listener. Under any
		// other host the fragment does not register itself.
		if (activity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) activity).setOnBackPressedListener(this);
		}
	}

	/**
	 * Chrome client that supplies a poster and a loading view for HTML5 video, copies page titles
	 * onto the activity and drives progress and page-view counting.
	 */
	private class PersuaderWebChromeClient extends
			AHBaseWebView.MyWebViewChromeClient {
		private Bitmap mDefaultVideoPoster;
		private View mVideoProgressView;

		public PersuaderWebChromeClient(Activity context,
				FrameLayout customViewContainer) {
			super(context, customViewContainer);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			LogUtil.i("ArticlePageFragment", "here in on ShowCustomView");
			super.onShowCustomView(view, callback);
		}

		@Override
		public Bitmap getDefaultVideoPoster() {
			LogUtil.i("ArticlePageFragment", "here in on getDefaultVideoPoster");
			// The poster is decoded from resources on the first request and the same bitmap is
			// returned afterwards.
			if (mDefaultVideoPoster == null) {
				mDefaultVideoPoster = BitmapFactory.decodeResource(
						getResources(), R.drawable.default_vedio);
			}
			return mDefaultVideoPoster;
		}

		@Override
		public View getVideoLoadingProgressView() {
			LogUtil.i("ArticlePageFragment", "here in on getVideoLoadingPregressView");
			// The loading view is inflated once without a parent and the same view is reused for
			// every later request.
			if (mVideoProgressView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				mVideoProgressView = inflater
						.inflate(R.layout.video_loading_progress, null);
			}
			return mVideoProgressView;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// setTitle is called on mContext, so mContext here is an Activity.
			mContext.setTitle(title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// isShow latches, so the analytics count and the PV start message (what 1 on
			// mBaseHandler, sent only when mPvParams exists) fire once. For progress 30, 65, 80,
			// 100 they fire at 65 only, and reaching 100 sets isfinish.
			mWebLoadProgressHelper.onProgressChanged(newProgress);
			if (newProgress >= 60 && !isfinish) {
				if (!isShow) {
					isShow = true;
					UMengConstants.addUMengCount("v430_article_lobbyist",
							"文章-说客-说客最终页");
					// 开始页面PV统计
					if (mPvParams != null)
						mBaseHandler.sendEmptyMessage(1);
				}
			}
			if (newProgress >= 100 && !isfinish) {
				isfinish = true;
			}

		}
	}

	/**
	 * The Handler is bound to the looper of the thread that constructs the fragment. Codes: 4
	 * loads the intercepted error URL, 5 reloads mCurPageUrl, 7 opens a news article, 8 opens a
	 * shuoke page. It is also passed to syncFavoritesRequest, so any other codes it posts fall to
	 * default.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 4:
				String loadExceptionUrl = (String) msg.obj;
				if (loadExceptionUrl != null)
					getWebView().loadUrl(loadExceptionUrl);
				break;
			case 5:
				if (!TextUtils.isEmpty(mCurPageUrl))
					getWebView().loadUrl(mCurPageUrl);
				break;
			case 7:
				String urlnews = (String) msg.obj;
				if (urlnews != null) {
					startActivityForNews(urlnews);
				}
				break;
			case 8:
				String shuoke = (String) msg.obj;
				if (shuoke != null) {
					startActivityForShuokeNews(shuoke);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Web client that maps the page's custom URL schemes to native actions and tracks whether the
	 * current load failed. When a load finishes without error, it turns the right-side controls
	 * on.
	 */
	private class PersuaderWebViewClient extends
			AHArticleWebView.AHArticleWebViewClient {
		/**
		 * Set by onReceivedError for the current load. It is cleared in onPageStarted and by the
		 * progress-helper callbacks once they show the error layout.
		 */
		private boolean isError = false;

		public PersuaderWebViewClient(Context context, WebView webview) {
			super(context, webview);
			mErrorLayout.setNoLoadingAnim(true);
		}

		@Override
		protected void reloadData() {
			// A retry from the error layout restarts the page load and then calls reLoadData.
			loadPage();
			reLoadData();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webview, String url) {
			Message msg;
			LogUtil.d("url", url);
			try {
				// The URL is percent-decoded first so that payloads such as phone numbers and ids
				// arrive readable. On a malformed escape the exception is printed and the
				// undecoded URL is used.
				url = URLDecoder.decode(url, "UTF-8");
				LogUtil.v("url", url);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			}
			// This check runs before every scheme test and ignores case. Any URL containing
			// error.htm stops the current load, and the same URL is then loaded again through the
			// handler (what 4).
			if (url.toLowerCase().contains("error.htm")) {
				webview.stopLoading();
				webview.clearView();
				msg = mHandler.obtainMessage();
				msg.obj = url;
				msg.what = 4;
				mHandler.sendMessage(msg);
				return true;
			} else if (url.startsWith("geo:")) {
				return super.shouldOverrideUrlLoading(webview, url);
			} else if (url.startsWith("targetimg:")) {// 查看图片
				return true;
			} else if (url.startsWith("news:")) {// 跳到新闻
				msg = mHandler.obtainMessage();
				msg.obj = url;
				msg.what = 7;
				mHandler.sendMessage(msg);
				return true;
			} else if (url.startsWith("shuoke:")) {// 点击说客中跳转到正文
				msg = mHandler.obtainMessage();
				msg.obj = url;
				msg.what = 8;
				mHandler.sendMessage(msg);
				return true;
			} else if (url.startsWith("browser:")) {// B端打开外链
				String myurl = url.replace("browser:", "");
				if (myurl.startsWith("http://dealer.carsite.example")) {
				} else if (myurl.startsWith("http://tuan.carsite.example")) {
				} else if (myurl.startsWith("http://m.youku.com")) {
				}
				Intent viewIntent = new Intent("android.intent.action.VIEW",
						Uri.parse(myurl));
				viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
				PersuaderPageFragment.this.getActivity()
						.startActivity(viewIntent);
				return true;
			} else if (url.startsWith("insidebrowser:")) {// B端打开外链
				String myurl = url.replace("insidebrowser:", "");
				BuiltinActivity.invoke(PersuaderPageFragment.this.getActivity(), myurl);
				return true;
			} else if (url.startsWith("downloadandroid:")) {
				String myurl = url.replace("downloadandroid:", "");
				Intent viewIntent = new Intent("android.intent.action.VIEW",
						Uri.parse(myurl));
				viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
				PersuaderPageFragment.this.getActivity()
						.startActivity(viewIntent);
				return true;
			} else if (url.startsWith("dealertel://")) {
				String tel = url.replace("dealertel://", "");
				final String callNumber = new StringBuilder("tel://").append(tel).toString();
				new AlertDialog.Builder(mContext)
					.setMessage(tel).setPositiveButton("呼叫", 
							new DialogInterface.OnClickListener() {
						 @Override
						public void onClick(
								DialogInterface dialog, 
								int which) {
					    	try {
					    	    Intent call = new Intent(Intent.ACTION_CALL);
					    	    call.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					    	    call.setData(Uri.parse(callNumber));
					    	    mContext.startActivity(call);
					    	} catch (SecurityException e) {
					    	    mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(callNumber)));
					    	} catch (Exception e) {
					    		e.printStackTrace();
					    	}
						} }).setNegativeButton("取消", null).show();
				return true;
			} else if (url.startsWith("tel:")) {// 打电话
				String tel = url.replace("tel:", "");
				final String callNumber = new StringBuilder("tel://").append(tel).toString();
				new AlertDialog.Builder(mContext)
					.setMessage(tel).setPositiveButton("呼叫", 
							new DialogInterface.OnClickListener() {
						 @Override
						public void onClick(
								DialogInterface dialog, 
								int which) {
					    	try {
					    	    Intent call = new Intent(Intent.ACTION_CALL);
					    	    call.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					    	    call.setData(Uri.parse(callNumber));
					    	    mContext.startActivity(call);
					    	} catch (SecurityException e) {
					    	    mContext.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(callNumber)));
					    	} catch (Exception e) {
					    		e.printStackTrace();
					    	}
						} }).setNegativeButton("取消", null).show();
				return true;
			} else if (url.startsWith("dealerid:")) {// B端询价
				String[] content = url.split(",");
				if (content.length < 2)
					return true;
				UMengConstants.addUMengCount("v400_other_saleKey",
						"询价来源-文章行情");
				String dealerId = content[0].replace("dealerid:", "");
				String seriesId = content[1].replace("seriesid:", "");
				String specid = "";
				if (content.length == 3) {
					specid = content[2].replace("specid:", "");
				}
				Intent inquiryIntent = new Intent(getActivity(),
						SaleSubActivity.class);
				inquiryIntent.putExtra("pageTo", 3);
				inquiryIntent.putExtra("EID", "3|1412001|244|0|200002|300000");
				inquiryIntent.putExtra("inquiry_from", 6);
				inquiryIntent.putExtra("inquiry_type", 3);
				inquiryIntent.putExtra("series_id", seriesId);
				inquiryIntent.putExtra("series_name", "");
				inquiryIntent.putExtra("spec_id", specid);
				inquiryIntent.putExtra("spec_name", "");
				inquiryIntent.putExtra("dealer_id", dealerId);
				getActivity().startActivity(inquiryIntent);
				return true;
			} else if (url.startsWith("appevent:")) {// 刷新
				// Only appevent:refresh does anything: the load stops and the handler (what 5)
				// reloads mCurPageUrl. Other events are consumed silently.
				String refresh = url.replace("appevent:", "");
				if (refresh.equals("refresh")) {
					webview.stopLoading();
					webview.clearView();
					mHandler.sendEmptyMessage(5);
				}
				return true;
			} else if (url.startsWith("mailto:")) {
				// Opens an email chooser with the address filled in and an empty subject and body.
				String mail = url.replace("mailto:", "");
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_EMAIL,
						new String[] { mail });
				intent.putExtra(Intent.EXTRA_SUBJECT, "");
				intent.putExtra(Intent.EXTRA_TEXT, "");
				intent.setType("text/html");
				startActivity(Intent.createChooser(intent, "请选择"));
				return true;
			}else if(url.toLowerCase().startsWith("targetvidoeplayurl:"))
			{
				return super.shouldOverrideUrlLoading(webview, url);
			}  else if (url.startsWith("tuiguang:")) {
				String myurl = url.replace("tuiguang:", "");
				BuiltinActivity.invoke(PersuaderPageFragment.this.getActivity(), myurl);
				return true;
			} else if (url.startsWith("actionfrom:advert")) {// 全屏广告(点赞广告)
				UMengConstants.addUMengCount("v400_other_ad",
						"文章最终页");
				String[] info = url.split("\u32a3");
				BuiltinActivity.invoke(PersuaderPageFragment.this.getActivity(),
						info[1]);
				return true;
			} else if (url.startsWith("actionfrom:requestclientlogin")) {
				UMengConstants
						.addUMengCount("v430_article_lobbyist",
								"文章-说客-说客最终页-赞");
				String[] hrefInfo = url.split("\\?");
				if (hrefInfo.length >= 2) {
					String[] callback = hrefInfo[1].split("=");
					String callbackName = callback.length >= 2 ? callback[1]
							: "onlogin";
					clickPraise(callbackName, getWebView());
				}
				return true;
			} else if (url.startsWith("callplayer:")) {
				String[] info = url.split("\u32a3");
				VideoViewPlayingActivity.invoke(
						PersuaderPageFragment.this.getActivity(), info[1],
						String.valueOf(mId), -1);
				return true;
			}
			// URLs that match no scheme above go to the article base client.
			return super.shouldOverrideUrlLoading(webview, url);
		}

		@Override
		public void onPageStarted(final WebView view, String url,
				Bitmap favicon) {
			LogUtil.d("JIMMY2", "PersuaderPageFragment url : " + url);
			super.onPageStarted(view, url, favicon);
			// The helper's callback shows error layout type 1 only for network loads, and only
			// when an error was flagged or it reports initiativeFinish.
			mWebLoadProgressHelper.onPageStarted(isUseCache,
					new WebLoadProgressHelper.Callback() {
						@Override
						public void onCallback(boolean initiativeFinish) {
							if (!isUseCache) {
								if (isError || initiativeFinish) {
									mErrorLayout.setVisibility(View.VISIBLE);
									mErrorLayout
											.setErrorType(1);
									isError = false;
								}
							}
						}
					});
			// Both flags are reset for each load, so an earlier page's error does not carry over
			// and the progress checks run again. The controls stay disabled until onPageFinished.
			isError = false;
			isfinish = false;
			setRightViewUIEnable(false);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			mWebLoadProgressHelper
					.onPageFinished(new WebLoadProgressHelper.Callback() {
						@Override
						public void onCallback(boolean initiativeFinish) {
							if (!isUseCache) {
								if (isError || initiativeFinish) {
									mErrorLayout.setVisibility(View.VISIBLE);
									mErrorLayout
											.setErrorType(1);
									isError = false;
								}
							}
						}
					});
			// After a load without error: when a cached copy is shown offline, history is recorded
			// and setRightViewUIEnableFortop is used; otherwise all right-side controls are
			// enabled.
			if (!isError) {
				if (isCachestatusWithNoNetWork) {
					addfavorite(1);
					setRightViewUIEnableFortop(true);
				} else {
					setRightViewUIEnable(true);
				}
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// With this flag set, onPageFinished keeps the controls disabled and the helper
			// callbacks may show the error layout.
			isError = true;
			mWebLoadProgressHelper.onReceivedError();
		}

		@SuppressLint("NewApi")
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			return super.shouldInterceptRequest(view, url);
		}
	}

	@Override
	public void LoadDataBegin() {
		showProgress(true);
	}

	@Override
	public void loadData() throws ApiException {
		super.loadData();
		setWebCookie();
		mNewsEntity = ArticleRequestManager.getInstance().getPersuaderReplyData(
				mContext, String.valueOf(mId), true, true);
		if (mNewsEntity != null) {
			setShareImgUrl(mNewsEntity.getSmallpic());
			setShareImgUrlLogo(mNewsEntity.getImgLogoUrl());
			title = mNewsEntity.getTitle();
			imageUrl = mNewsEntity.getSmallpic();
			publishTime = mNewsEntity.getTime();
			mValueReplyCount = String.valueOf(mNewsEntity.getReplycount());
		}
		addfavorite(1);
	}

	@Override
	public void fillUI() {
		// A notallowcomment value of 1 hides the comment entry and the reply count. Any other
		// value shows both, with the count fetched by loadData.
		if (mNewsEntity == null) {
			setRightViewUIEnable(false);
		} else {
			int isVisible = mNewsEntity.getNotallowcomment();
			if (isVisible == 1) {
				showReplyCountImage(false);
				setUnifiedCommentVisible(false);
			} else {
				setUnifiedCommentVisible(true);
				setReplyCount(mValueReplyCount);
				showReplyCountImage(true);
			}
		}
		showProgress(false);
	}

	private void startActivityForNews(String url) {
		try {
			// Handles two forms. For news:123&pageIndex=2 the id is the text between news: and the
			// first '&' (123), and the page is everything after pageIndex= (2), so pageIndex must
			// be the last parameter. For news:123 the page is 1.
			if (url != null && url.contains("pageIndex=")) {
				String news_id = "";
				pageIndex = Integer.parseInt(url.substring(url
						.indexOf("pageIndex=") + "pageIndex=".length()));
				int newsIdEndLength = url.indexOf("&");
				news_id = url.substring("news:".length(), newsIdEndLength);
				Intent i = new Intent();
				i.putExtra("newsid", Integer.parseInt(news_id));
				i.putExtra("pageIndex", pageIndex);
				i.setClass(PersuaderPageFragment.this.getActivity(),
						ArticlePageActivity.class);
				i.putExtra("articleType", 1);
				getActivity().startActivity(i);
			} else {
				String news_id = "";
				if (url != null) {
					news_id = url.replace("news:", "");
				}
				pageIndex = 1;
				Intent i = new Intent();
				i.putExtra("newsid", Integer.parseInt(news_id));
				i.putExtra("pageIndex", pageIndex);
				i.setClass(PersuaderPageFragment.this.getActivity(),
						ArticlePageActivity.class);
				i.putExtra("articleType", 1);
				getActivity().startActivity(i);
			}
		} catch (Exception e) {
			try {
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				it.addCategory(Intent.CATEGORY_BROWSABLE);
				startActivity(it);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
	}

	private void startActivityForShuokeNews(String url) {
		// shuoke:456 opens the article page for id 456 with articleType 2. A non-numeric id goes
		// to the same browsable VIEW fallback as news links.
		String news_id = "";
		try {
			if (url != null) {
				news_id = url.replace("shuoke:", "");
			}
			Intent i = new Intent();
			i.putExtra("newsid", Integer.parseInt(news_id));
			i.putExtra("articleType", 2);
			i.setClass(PersuaderPageFragment.this.getActivity(),
					ArticlePageActivity.class);
			getActivity().startActivity(i);
		} catch (Exception e) {
			try {
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				it.addCategory(Intent.CATEGORY_BROWSABLE);
				startActivity(it);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}

	}
	
	/**
	 * 记录历史记录
	 */
	public void addfavorite(int isfavorite) {
		// isfavorite 1 writes a history row and is skipped while title is empty. isfavorite 0
		// writes a favorite, starts a sync through mHandler unless one is already running, and
		// shows a toast. Both write a ShuoKe-typed row whose content is the News object serialized
		// with Gson.
		if (isfavorite == 1) {
			if (TextUtils.isEmpty(title)) {
				return;
			}
		}
		FavoritesDBEntity fadbEntity = new FavoritesDBEntity();
		// 定义typeId
		fadbEntity.setTypeId(DBTypeEnum.ShuoKe.value());
		fadbEntity.setAction(0);
		fadbEntity.setContentId(newsId);
		fadbEntity.setIsHistory(isfavorite);
		fadbEntity.setIsSync(0);
		News news = new News();
		news.setId(newsId);
		news.setImgURL(imageUrl);
		// The count is parsed only when set. When loadData sets it, it comes from an int, so it
		// parses.
		if (!TextUtils.isEmpty(mValueReplyCount))
			news.setReplyCount(Integer.parseInt(mValueReplyCount));
		news.setTitle(title);
		news.setPublishtime(publishTime);
		news.setNewstype(newsEntity.getNewstype());
		news.setTypeId(1);
		Gson gson = new Gson();
		fadbEntity.setContent(gson.toJson(news));
		FavoritesDb db = FavoritesDb.getInstance();
		db.insert(fadbEntity);
		if (getActivity() != null && isfavorite == 1) {
			getActivity().setResult(Activity.RESULT_OK);
		}
		if (isfavorite == 0) {
			if (!isSyncing) {
				syncRequestManager = FavoritiesRequestManager.getInstance();
				syncRequestManager.syncFavoritesRequest(mHandler);
			}
			ToastUtils.showMessage(getActivity(), "收藏成功", true);
		}
	}

	/**
	 * After initMode, if any of font size, night mode or sp mode differs from the stored
	 * parameters, both URLs are rebuilt and the page reloads. For example, a font change made on
	 * another screen reloads this page at the new size on return. mPageParams is null if the view
	 * was never created, and then nothing is compared.
	 */
	@Override
	public void onResume() {
		// 初始化日夜间模式
		initMode();
		/*
		 * 若在其他页面改变字号，切换至本页面，进行字号初始化,并重新加载网页
		 */
		if (mPageParams != null) {
			boolean isFontSizeChange = (mPageParams.getFontSize() != getFontSize()) ? true
					: false;
			if (isFontSizeChange) {
				mPageParams.setFontSize(getFontSize());
			}
			boolean isNightModeChange = (mPageParams.getNightMode() != getNightMode()) ? true
					: false;
			if (isNightModeChange) {
				mPageParams.setNightMode(getNightMode());
			}
			boolean isSpModeChange = (mPageParams.getSpMode() != getSpMode()) ? true
					: false;
			if (isSpModeChange) {
				mPageParams.setSpMode(getSpMode());
			}
			if (isFontSizeChange || isNightModeChange || isSpModeChange) {
				mCurPageUrl = ArticleRequestManager.getInstance()
						.makePersuaderPageUrl(mPageParams);
				shareUrl = ArticleRequestManager.getInstance()
						.makePersuaderPageShareUrl(mPageParams);
				loadPage();
			}
		}
		super.onResume();
	}

	@Override
	public void favoriteOnClick() {
		// Toggles the favorite. An existing ShuoKe row for newsId gets action 1 and is synced;
		// otherwise addfavorite(0) adds a favorite. In both cases addfavorite(1) then writes a
		// history row, unless title is empty.
		FavoritesDb db = FavoritesDb.getInstance();
		if (db.isExist(newsId, DBTypeEnum.ShuoKe.value())) {
			UMengConstants.addUMengCount("v430_article_lobbyist",
					"文章-说客-说客最终页-取消收藏");
			FavoritesDBEntity fadbEntity = new FavoritesDBEntity();
			fadbEntity.setAction(1);
			fadbEntity.setContentId(newsId);
			fadbEntity.setTypeId(DBTypeEnum.ShuoKe.value());
			db.updateSyncData(fadbEntity);
			if (!isSyncing) {
				syncRequestManager = FavoritiesRequestManager.getInstance();
				syncRequestManager.syncFavoritesRequest(mHandler);
			}
			setUnFavoritorBg();
			ToastUtils.showMessage(getActivity(), "取消收藏", true);
		} else {
			UMengConstants.addUMengCount("v430_article_lobbyist",
					"文章-说客-说客最终页-收藏");
			setFavoritorBg();
			addfavorite(0);
		}
		addfavorite(1);
	}

	@Override
	public void endPvInDrawer() {
	}

	@Override
	public void beginPvInDrawer() {

	}

	@Override
	void loadPage() {
		// Resets the client's error flag through setErrorFlag, then asks usePersuaderCache whether
		// a cached copy applies. Without cache, the URL is loaded over the network. With cache and
		// no network, the no-network label is shown and isCachestatusWithNoNetWork changes
		// onPageFinished's behaviour. With cache and a network, this method loads nothing more.
		if (mWebViewClient != null
				&& mWebViewClient instanceof PersuaderWebViewClient)
			((PersuaderWebViewClient) mWebViewClient).setErrorFlag(false);

		isUseCache = usePersuaderCache(mCurPageUrl, mId,
				newsEntity.getNewstype(), newsEntity.getUpdateTime());
		if (!isUseCache) {
			LoadUrlPage(mCurPageUrl);
		} else if (!NetUtil.CheckNetState()) { // 没网情况下进行无网提示
			openThread = false;
			setLabelHaveCacheForNoNet();
			isCachestatusWithNoNetWork = true;
		}
	}

	@Override
	public boolean onBackPressed() {
		// Returns true when it used the back press. In landscape on API 19 and up it asks the page
		// to leave fullscreen through onNormalScreen(), and it hides an open custom view. isAdded
		// guards the getActivity call when the fragment is detached.
		boolean result = false;
		if (isAdded()) {
			int currentOrientation = getActivity().getResources()
					.getConfiguration().orientation;
			AHArticleWebView webview = getWebView();
			if (webview != null && Build.VERSION.SDK_INT >= 19
					&& currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				webview.loadUrl("javascript:onNormalScreen()");
				result = true;
			}
			if (webview != null && webview.inCustomView()) {
				webview.hideCustomView();
				result = true;
			}
		}
		return result;
	}

	@Override
	public void onPause() {
		// Before pausing, the page is told to leave fullscreen (landscape, API 19 and up) and to
		// pause video, and any custom view is closed. Exceptions are printed so super.onPause
		// still runs.
		try {
			if (mWebView != null) {
				int currentOrientation = getResources().getConfiguration().orientation;
				if (Build.VERSION.SDK_INT >= 19
						&& currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
					mWebView.loadUrl("javascript:onNormalScreen()");
				}
				mWebView.loadUrl("javascript:pauseVideo()");
				if (mWebView.inCustomView()) {
					mWebView.hideCustomView();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onPause();
	}
}
