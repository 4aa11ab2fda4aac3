/*
 * Shows one video article in a WebView and turns the page's custom links into app actions.
 * onCreateView builds VideoPageParams from newsId, night mode and font size, derives the page and
 * share URLs, and calls loadPage, which loads the URL or falls back to a cached copy. loadData
 * fetches reply data for fillUI and records a footprint, and the favorite button adds or cancels a
 * FavoritesDb row and starts a sync. mHandler carries the sync state plus the reload, error-page
 * and finish steps posted by the WebView client. Pause and back leave full-screen video first.
 */
package com.miravex.autohome.business.article.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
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

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.business.article.bean.VideoPageParams;
import com.miravex.autohome.business.article.dataService.request.ArticleRequestManager;
import com.miravex.autohome.business.article.ui.activity.ArticlePageActivity;
import com.miravex.autohome.business.article.ui.view.AHArticleWebView;
import com.miravex.autohome.business.club.ui.activity.play.VideoViewPlayingActivity;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.bean.FavoritesDBEntity;
import com.miravex.autohome.business.user.owner.bean.News;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.business.user.owner.dataService.request.FavoritiesRequestManager;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.IF.OnBackPressedListener;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.util.WebLoadProgressHelper;
import com.miravex.autohome.common.view.AHBaseWebView;
import com.miravex.autohome.common.view.BaseFragmentActivity;
import com.miravex.autohome.common.view.commonBrowser.BuiltinActivity;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class VideoPageFragment extends BaseArticlePageFragment implements OnBackPressedListener {
	/**
	 * Page options kept from onCreateView so that onResume can compare them with the current font
	 * size and night mode.
	 */
	private VideoPageParams videoparams;
	private int mId;
	/**
	 * Reply data from loadData. When the fetch returns null, fillUI skips the reply count.
	 */
	private NewsEntity mNewsEntity;
	private boolean isfinish=false;//网页是否加载完毕
	
	private WebViewClient mWebViewClient;
	public WebChromeClient mChromeClient;
	private String mPlayCount;
	/**
	 * Receives messages from the WebView client and from the favorites sync request it is handed
	 * to. 200 sets isSyncing and 201 and 202 clear it, so a new sync starts only when none is
	 * marked running. 4 reloads mCurPageUrl, 5 loads the URL carried in obj, and 6 finishes the
	 * host activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 200:
					isSyncing=true;
					break;
				case 201:
					isSyncing=false;
					break;
				case 202:
					isSyncing=false;
					break;
				case 4:// 刷新界面
					if(!TextUtils.isEmpty(mCurPageUrl))
					getWebView().loadUrl(mCurPageUrl);
					break;
					
				case 5:// 跳转到失败页面
					String errorUrl=(String)msg.obj;
					if(!TextUtils.isEmpty(errorUrl))
						getWebView().loadUrl(errorUrl);
					break;
				case 6://结束掉当前页面 跳转到新的详情页面
					getActivity().finish();
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.d("TEST", "video page :onCreateView");
		setNewsType(3);
		super.onCreateView(inflater, container, savedInstanceState);

		// The clients are built only after the base onCreateView has run, because they read
		// getWebView() and mCustomViewContainer.
		mChromeClient = new VideoWebChromeClient(getActivity(), mCustomViewContainer);
		mWebViewClient = new VideoWebViewClient(getActivity(),getWebView());
		
		getWebView().getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		setWebViewClient(mWebViewClient);
		setWebChromeClient(mChromeClient);
		getWebView().setWhiteList(MyApplication.getInstance().getWhitleList());
		videoparams=new VideoPageParams();
		// When pageEntity is set, initNewsEntityFromPush runs before newsId is copied into the
		// params.
		if(pageEntity!=null){
			initNewsEntityFromPush();
		}
		videoparams.setVideoId(newsId);
		videoparams.setIsNightMode(getNightMode());
		videoparams.setIsShowPage(1);
		videoparams.setFontSizeMode(getFontSize());
		
		mCurPageUrl = ArticleRequestManager.getInstance().makeVideoPageUrl(videoparams,getActivity());
		// mId keeps the id the page URL was built for. loadData, loadPage and the native player
		// link all use it.
		mId=newsId;
		// loadPage can turn openThread back off when it falls back to a cached page without
		// network.
		openThread = true;
		loadPage();
		shareUrl = ArticleRequestManager.getInstance().makeVideoPageShareUrl(videoparams);
		return getFragmentRoot();
	}


	@Override
	public void LoadDataBegin() {
		showProgress(true);
	}

	@Override
	public void loadData() throws ApiException {
		super.loadData();
		setWebCookie();
		mNewsEntity = ArticleRequestManager.getInstance().getVideoReplyData(mContext, String.valueOf(mId),
				true, true);
	
		// On a null result, the share image, title and counts keep their earlier values.
		if (mNewsEntity != null) {
			
			setShareImgUrl(mNewsEntity.getSmallpic());
			setShareImgUrlLogo(mNewsEntity.getImgLogoUrl());
			
			title = mNewsEntity.getTitle();
			imageUrl = mNewsEntity.getSmallpic();
			publishTime = mNewsEntity.getTime();
			mValueReplyCount = mNewsEntity.getReplycount();
			mPlayCount = mNewsEntity.getPlaycount();
		}
		// addfavorite(1) returns without writing while title is empty, so no footprint is stored
		// for a page whose title never arrived.
		addfavorite(1);//加入足迹
	}

	@Override
	public void fillUI() {
		// The reply count is shown only when loadData got an entity, while the progress view is
		// hidden either way.
		if (mNewsEntity != null) {
			setReplyCount(mValueReplyCount);
			showReplyCountImage(true);
		}
		showProgress(false);
		
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Only a BaseFragmentActivity host routes back presses to onBackPressed here.
		if(activity instanceof BaseFragmentActivity){
			((BaseFragmentActivity)activity).setOnBackPressedListener(this);
		}
	}

	public void setPortraitScreen(){
		// Only landscape is switched, and any other requested orientation is left as it is.
		if(getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}
	/**添加收藏 0手动收藏，1足迹收藏*/
	public void addfavorite(int isfavorite){
		// A footprint needs a title, but a manual favorite is written even without one.
		if(isfavorite ==1&&TextUtils.isEmpty(title)){
			return;
		}
		FavoritesDBEntity fadbEntity = new FavoritesDBEntity();
		fadbEntity.setTypeId(DBTypeEnum.Video.value());
		// Action 0 here and action 1 in favoriteOnClick separate adding from cancelling. isSync
		// starts at 0.
		fadbEntity.setAction(0);
		
		fadbEntity.setContentId(newsId);
		fadbEntity.setIsHistory(isfavorite);
		fadbEntity.setIsSync(0);
		// 设置内容信息
 		News news = new News();
		news.setId(newsId);
		news.setTitle(title);
		news.setImgURL(imageUrl);
		news.setPublishtime(publishTime);
		if(!TextUtils.isEmpty(mPlayCount)){
			// The play count, not the reply count, is stored in the News reply count. For example,
			// "1250" becomes 1250, and a non-numeric count is left unset.
			try {
				news.setReplyCount(Integer.parseInt(mPlayCount));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		// The news type is read from newsEntity, the base-class entity, not from mNewsEntity.
		news.setNewstype(newsEntity.getNewstype());
		news.setTypeId(3);
		Gson gson = new Gson();
		// The News object is stored in the row's content as its Gson JSON text.
		String strContentView = gson.toJson(news);
		fadbEntity.setContent(strContentView);

		FavoritesDb sndb = FavoritesDb.getInstance();
		sndb.insert(fadbEntity);
		if (getActivity() != null&&isfavorite==1) {
			// RESULT_OK is returned only for footprints.
			getActivity().setResult(Activity.RESULT_OK);
		}
		if(isfavorite==0){
			// mHandler is passed to the sync request, and its 200, 201 and 202 cases are what set
			// and clear isSyncing.
			if (!isSyncing) {
				syncRequestManager = FavoritiesRequestManager.getInstance();
				syncRequestManager.syncFavoritesRequest(mHandler);
			}
			ToastUtils.showMessage(getActivity(), "收藏成功", true);
		}
		
	}
	@Override
	public void favoriteOnClick() {
			FavoritesDb sndb = FavoritesDb.getInstance();
			// An existing video row for newsId means the tap cancels. The row is updated with
			// action 1 rather than deleted, and then synced.
			if (sndb.isExist(newsId, DBTypeEnum.Video.value())) { 
				UMengConstants.addUMengCount("v400_article_videoPage", "文章-视频-视频最终页-取消收藏");
				FavoritesDBEntity fadbEntity = new FavoritesDBEntity();
				fadbEntity.setAction(1);
				fadbEntity.setContentId(newsId);
				fadbEntity.setTypeId(DBTypeEnum.Video.value());
				sndb.updateSyncData(fadbEntity);
				
				if(!isSyncing){
				syncRequestManager = FavoritiesRequestManager.getInstance();
				syncRequestManager.syncFavoritesRequest(mHandler);}
				setUnFavoritorBg();
				ToastUtils.showMessage(getActivity(), "取消收藏", true);
			} else {
				UMengConstants.addUMengCount("v400_article_videoPage", "文章-视频-视频最终页-收藏");
				setFavoritorBg();
				addfavorite(0);
			}
			// The footprint is written after either branch, and again only if title is set.
			addfavorite(1);//加入足迹
	}
	/**
	 * Adds page-view tracking, driven by load progress, to the base chrome client.
	 */
	private class VideoWebChromeClient extends AHBaseWebView.MyWebViewChromeClient{
		public VideoWebChromeClient(Activity context, FrameLayout customViewContainer) {
			super(context, customViewContainer);
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			mWebLoadProgressHelper.onProgressChanged(newProgress);
			
			// The display count fires once the page passes 60 percent and before it finishes, and
			// only while isShow is false, after which isShow blocks repeats. mBaseHandler message
			// 1 is sent only when mPvParams exists.
			if(newProgress >= 60&&!isfinish&&!isShow){  //网页进度超过60%且网页没有加载完毕
				isShow=true;
				UMengConstants.addUMengCount("v400_article_videoPage", "文章-视频最终页-展示");
				if(mPvParams != null){
					mBaseHandler.sendEmptyMessage(1);
				}
			}
			// isfinish is reset in onPageStarted for each new load.
			if(newProgress >= 100&&!isfinish){
				isfinish = true;
			}
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onResume() {
		super.onResume();
		initMode();
		if(videoparams!=null){
			// The URL is rebuilt and reloaded only when font size or night mode changed while
			// paused. The share URL is rebuilt as in onCreateView.
			boolean isFontSizeChange=(videoparams.getFontSizeMode()!=getFontSize());
			if(isFontSizeChange)
			videoparams.setFontSizeMode(getFontSize());
			boolean isNightModeChange=(videoparams.getIsNightMode()!=getNightMode());
			if(isNightModeChange)
			videoparams.setIsNightMode(getNightMode());
			if(isFontSizeChange||isNightModeChange){
				mCurPageUrl = ArticleRequestManager.getInstance().makeVideoPageUrl(videoparams,getActivity());
				shareUrl = ArticleRequestManager.getInstance().makeVideoPageShareUrl(videoparams);
				loadPage();
			}
		}
	}
	
	@Override
	public void onPause() {
		// Any failure in these script calls is printed, so super.onPause still runs.
		try {
			if(mWebView != null){
				int currentOrientation = getResources().getConfiguration().orientation;
				// On KitKat and above in landscape, the page's onNormalScreen script is asked to
				// leave full screen before the video is paused.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && currentOrientation == Configuration.ORIENTATION_LANDSCAPE){
					mWebView.loadUrl("javascript:onNormalScreen()");
				}
				mWebView.loadUrl("javascript:pauseVideo()");
				if(mWebView.inCustomView()){
					mWebView.hideCustomView();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
		super.onPause();
	}
	/**
	 * Routes the page's custom link schemes to app screens and drives the error layout. isError
	 * tracks whether the current load reported an error.
	 */
	private class VideoWebViewClient extends AHArticleWebView.AHArticleWebViewClient{
		private boolean isError = false;
		public VideoWebViewClient(Context context,WebView webview) {
			super(context,webview);
			mErrorLayout.setNoLoadingAnim(true);
		}

		@Override
		protected void reloadData() {
			// A retry from the error layout reloads the page and then fetches the data again.
			loadPage();
			reLoadData();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtil.d("JIMMY2","shouldOverrideUrlLoading : url = " + url );
			boolean flag = false;
			
			//url URLDecoder解析
			try {
				// If decoding fails, the raw URL is used for the checks below.
				url = URLDecoder.decode(url, "UTF-8");
				LogUtil.v("url", url);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			}
			
			//到了错误页面清楚网页的缓存记录
			if(url.toLowerCase().contains("error.htm")){
				try {
					view.stopLoading();
					view.clearView();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = mHandler.obtainMessage();
				msg.obj = url;
				msg.what = 5;
				mHandler.sendMessage(msg);
				flag=true;
			}
			//相关推荐
			else if (url.startsWith("video:")) {
				UMengConstants.addUMengCount("v400_article_videoPage", "文章-视频最终页-相关推荐");

				// The payload after the prefix is split on a separator character. Field 0 is the
				// share URL, 1 the small picture, 2 the numeric id and 3 the title. For example,
				// four fields with id 42 open a page for id 42 with that title. Fewer than two
				// fields open nothing, but the URL is still consumed.
				String urlinfo = url.replace("video:", "");
				String[] info = urlinfo.split("\u32a3");
				if(info.length>1){
					int length = info.length;
					NewsEntity newsentity = new NewsEntity();
					if(length>2){
						newsentity.setId(Integer.parseInt(info[2]));
					}
					if(length>3){
						newsentity.setTitle(info[3]);
					}
					newsentity.setType(String.valueOf(3));//直接当做详情页type
					newsentity.setSmallpic(info[1]);
					newsentity.setShareUrl(info[0]);
					
					Intent intent = new Intent(getActivity(),ArticlePageActivity.class);
					intent.putExtra("articleType", 3);
					intent.putExtra("newsid", newsentity.getId());
					intent.putExtra("title", newsentity.getTitle());
					intent.putExtra("imageurl", newsentity.getSmallpic());
					startActivityForResult(intent,1);
					// Message 6 finishes this activity after the new page has been started, so the
					// new video page takes the place of this one.
					mHandler.sendEmptyMessage(6);
				}
				flag=true;
			}
			//播放器跳转到页面白名单
			else if (url.toLowerCase().startsWith("targetvidoeplayurl:")) {
				// The prefix is matched case-insensitively, and the same length is cut from the
				// decoded URL.
				String vidoePlayUrl=url.substring("targetvidoeplayurl:".length());
				BuiltinActivity.invoke(getActivity(), vidoePlayUrl);//内置浏览器
				flag=true;
			}
			else if(url.startsWith("appevent:")){
				String refresh = url.replace("appevent:", "");
				// Only appevent:refresh reloads the page, through message 4. Other appevent values
				// are consumed with no action.
				if(refresh.equals("refresh")){
					view.stopLoading();
					view.clearView();
					mHandler.sendEmptyMessage(4);
				}
				flag = true;
			}
			else if(url.startsWith("http://")){
				BuiltinActivity.invoke(getActivity(), url);//内置浏览器
				flag=true;
			}
			else if(url.startsWith("actionfrom:advert")){
				UMengConstants.addUMengCount("v400_other_ad", "文章最终页");
				// Field 1 after the separator is the address opened in the built-in browser.
				String[] info = url.split("\u32a3");
				BuiltinActivity.invoke(getActivity(), info[1]);//内置浏览器
				flag=true;
			}else if(url.startsWith("insidebrowser:")){//文字跳转
				String myurl = url.replace("insidebrowser:", "");
				BuiltinActivity.invoke(getActivity(), myurl);
				flag=true;
			} 
			//点赞行为
			else if (url.startsWith("actionfrom:requestclientlogin")) {
				UMengConstants.addUMengCount("v400_article_videoPage", "文章-视频-视频最终页-赞");
				// The callback name is the text after the first = in the query, and onlogin is
				// used when there is no =. For example, actionfrom:requestclientlogin?cb=onPraise
				// calls clickPraise with onPraise. Without a ?, nothing is called.
				String[] hrefInfo = url.split("\\?");
				String callbackName="";
				if (hrefInfo.length >= 2) {
					String[] callback = (hrefInfo[1]).split("=");
					if (callback.length >= 2) {
						callbackName=callback[1];
					}else{
						callbackName = "onlogin";
					}
					clickPraise(callbackName,getWebView());
				}
				flag=true;
			}
			//调取本地播放器
			else if(url.startsWith("callplayer:")){
				// Field 1 is handed to the native player together with mId.
				String[] info = url.split("\u32a3");
				VideoViewPlayingActivity.invoke(getActivity(), info[1], String.valueOf(mId), -1);
				flag=true;
			}
			else{
				// A true result from any branch stops the WebView from loading the URL itself.
				flag=super.shouldOverrideUrlLoading(view, url);
			}
			return flag;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			LogUtil.d("JIMMY2", "VideoPageFragment url : " + url);
			super.onPageStarted(view, url, favicon);
			
			// The helper calls back later. The error layout (type 1) is shown only for a
			// non-cached page that reported an error or when initiativeFinish is true, and isError
			// is then cleared.
			mWebLoadProgressHelper.onPageStarted(isUseCache, new WebLoadProgressHelper.Callback() {
				@Override
				public void onCallback(boolean initiativeFinish) {
					//加载完成判断是否出现错误
					if(!isUseCache && (isError || initiativeFinish)){
						mErrorLayout.setVisibility(View.VISIBLE);
						mErrorLayout.setErrorType(1);
						isError = false;
					}
				}
			});
			
			// isError and isfinish are reset after the callback is registered, because the
			// callback reads isError only when it runs. The right-hand controls stay disabled
			// until onPageFinished.
			isError = false;
			isfinish = false;
			setRightViewUIEnable(false);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			
			mWebLoadProgressHelper.onPageFinished(new WebLoadProgressHelper.Callback() {
				@Override
				public void onCallback(boolean initiativeFinish) {
					//加载完成判断是否出现错误
					if(!isUseCache && (isError || initiativeFinish)){
						mErrorLayout.setVisibility(View.VISIBLE);
						mErrorLayout.setErrorType(1);
						isError = false;
					}
				}
			});
			// Without an error, a cached page shown without network records the footprint and
			// enables only the top controls. Otherwise, the full right-hand controls are enabled.
			if(!isError){
				if(isCachestatusWithNoNetWork){
					addfavorite(1);
					setRightViewUIEnableFortop(true);
				}else{
				setRightViewUIEnable(true);}
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// The isError set here is what the helper callbacks and onPageFinished check.
			isError = true;
			mWebLoadProgressHelper.onReceivedError();
			LogUtil.d("VideoPageFragment", "errorCode:"+errorCode+" description:"+description);
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
		
		@SuppressLint("NewApi")
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}
	}
	@Override
	void loadPage() {
		// The client's error flag is cleared before every load.
		if(mWebViewClient!=null&&mWebViewClient instanceof VideoWebViewClient){
			((VideoWebViewClient)mWebViewClient).setErrorFlag(false);
		}
		// useVideoCache decides from the URL, id, news type and update time whether the cached
		// page is used. The URL is loaded only when it is not.
		isUseCache = useVideoCache(mCurPageUrl,mId,newsEntity.getNewstype(),newsEntity.getUpdateTime());
		if(!isUseCache){
			LoadUrlPage(mCurPageUrl);
		}else{
			// A cached page with no network stops the loading thread, shows the
			// cached-without-network label and sets the flag that onPageFinished checks.
			if(!NetUtil.CheckNetState()){
				openThread = false;
				setLabelHaveCacheForNoNet();
				isCachestatusWithNoNetWork =true;//设置isCachestatusWithNoNetWork 为true
			}
		}
	}

	@Override
	public boolean onBackPressed() {
		// Returns true when the back press was consumed. Both the full-screen exit and the
		// custom-view hide can run for one press, and nothing happens once the fragment is no
		// longer added.
		boolean result = false;
		if(isAdded()){
			int currentOrientation = getActivity().getResources().getConfiguration().orientation;
			//增加全屏or自定义播放模式关闭操作 start
			AHArticleWebView webview = getWebView();
			if(webview != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && currentOrientation == Configuration.ORIENTATION_LANDSCAPE){
				webview.loadUrl("javascript:onNormalScreen()");
				result = true;
			}
			if(webview != null && webview.inCustomView()){
				webview.hideCustomView();
				result = true;
			}
		}
		return result;
	}

	@Override
	public void beginPvInDrawer() {

	}

	@Override
	public void endPvInDrawer() {

	}
}
