/*
 * Shows a paged forum topic in three web views held by a ViewFlipper, which it rotates as the
 * previous, current and next page. onInterceptTouchEvent records whether the shown view sits at
 * its top or bottom edge and hands the gesture to the detector. onFling then flips the views,
 * steps the page counters, and posts messages 1, 2 or 3 to mHander. These load the next, previous
 * or current page into the right child, using URLs that getUrl builds from the parameters set
 * through initUrlParams and the setters. onFling and message 3 call mPageInfo.sendPv directly, so
 * setPageTextInfo and setPageCount should come before any fling or jump.
 */
package com.miravex.autohome.common.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.miravex.autohome.business.club.ui.view.AHTopicWebView;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.MD5;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.PhoneHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 内嵌webview的容器类，实现了三个WebView的滑动和显示。
 */

public class AHMultipleWebViewContainer extends LinearLayout implements GestureDetector.OnGestureListener {

	/**
	 * Built in init with this container as its listener, and fed events only from
	 * onInterceptTouchEvent.
	 */
	public GestureDetector detector;
	/**
	 * Assigned by message 1 when it preloads a page, and set back to null by
	 * scrollBottomForNextPage once that has run.
	 */
	public AHTopicWebView nextPageView;// 用于显示下一页
	public AHTopicWebView curPageView;// 用于显示当前页
	public AHTopicWebView prePageView;// 用于显示上一页
	private int curWebViewScrollY; // webview当前滚动到y点
	/**
	 * Working page counter: flings step it by one, and curTopicPageIndex, NextTopicPageIndex and
	 * preTopicPageIndex are taken from it.
	 */
	private int topicPageIndex = 1; // 当前页码

	private Context mContext;

	/**
	 * The Forward pair animates a flip to the next page and the Backward pair a flip to the
	 * previous one.
	 */
	private Animation BackwardZoomOut = null;
	private Animation BackwardZoomIn = null;
	private Animation ForwardZoomOut = null;
	private Animation ForwardZoomIn = null;
	/**
	 * The three flipper children, tagged 0, 1 and 2 to match their child index; the handler uses
	 * the tag to find a view's neighbours in the rotation.
	 */
	private AHTopicWebView firstWebView;
	private AHTopicWebView secondWebView;
	private AHTopicWebView threeWebView;
	public ViewFlipper flipper;
	private PageInfo mPageInfo;
	private boolean mIsScrolltoY = false; // 是否为滑动
	private int count = 0;

	public boolean getIsScrollY() {
		return mIsScrolltoY;
	}

	public void setIsScrollY(boolean isScroll) {
		mIsScrolltoY = isScroll;
	}

	public static interface PageInfo {
		void sendPv(int pageIndex);

		void displayPageText(int currentPageIndex, int mPageCount);
	}

	public int getCurrentWebViewScrollY() {
		return curWebViewScrollY;
	}

	/**
	 * Sets both counters without loading anything, unlike jumpPageIndexForSpMode, which also posts
	 * load messages.
	 */
	public void initCurrPageIndex(int pgIndex) {
		curTopicPageIndex = pgIndex;
		topicPageIndex = pgIndex;
	}

	public void setPageCount(int count) {
		pageCount = count;
	}

	public void setCurPageIndex(int pgIndex) {
		curTopicPageIndex = pgIndex;
		topicPageIndex = pgIndex;
	}

	private int mTopicId; // 帖子id
	private int mIsOwner; // 是否为楼主
	private int mNightMode; // 夜间模式
	private int mFontSizeMode; // 字体大小
	private int mSpMode; // 帖子来源
	private int mReplyId; // 回复id

	private int mFloor; // 楼层

	public void initUrlParams(int topicId, int isOwner, int nightMode,
			int FontSizeMode, int spMode) {
		mTopicId = topicId;
		mIsOwner = isOwner;
		mNightMode = nightMode;
		mFontSizeMode = FontSizeMode;
		mSpMode = spMode;
	}

	public void setIsOwner(int isOwner) {
		mIsOwner = isOwner;
	}

	public void setNightMode(int NightMode) {
		mNightMode = NightMode;
	}

	public void setFontSizeMode(int fs) {
		mFontSizeMode = fs;
	}

	public void setSpMode(int sp) {
		mSpMode = sp;
	}

	public void setReplyId(int replyId) {
		// A zero argument is ignored, so the earlier reply id stays.
		if (replyId != 0) {
			mReplyId = replyId;
		}

	}

	public void setFloor(int floor) {
		// A zero argument is ignored; the floor goes into the URL as the "al" segment until
		// message 1 resets it to 0.
		if (floor != 0) {
			mFloor = floor;
		}
	}

	private int mPageSize = 20; // 页的大小

	public void setPageSize(int pageSize) {
		mPageSize = pageSize;
	}

	private void displayPageText(int PgIndex, int pgCount) {
		// Does nothing until setPageTextInfo has registered a listener.
		if (mPageInfo != null) {
			mPageInfo.displayPageText(PgIndex, pageCount);
		}
	}

	public void setPageTextInfo(PageInfo pgInfo) {
		mPageInfo = pgInfo;
	}

	private int preTopicPageIndex = 1; // 上一页面
	private int curTopicPageIndex = 1;// 当前页面
	private int NextTopicPageIndex = 1;// 下一页面
	private int topicCount = 0;
	private int pageCount;// 页面的总数

	private boolean isTop = false; // 是否置顶

	public void setIsTop(boolean isTop) {
		this.isTop = isTop;
	}

	/**
	 * Joins the segments to the base with "-" and appends ".json". Example: topic 123, owner 0,
	 * page 2, night 0, font 1, source 0, floor 0 and a 360 dp screen give
	 * BASE-t123-o0-p2-s20-c1-nt0-fs1-sp0-al0-cw360.json. The size segment is fixed at s20 whatever
	 * mPageSize holds.
	 */
	public String getUrl(int pgIndex) {
		ArrayList<String> urlparams = new ArrayList<String>();
		urlparams.add("t" + mTopicId);
		urlparams.add("o" + mIsOwner);
		urlparams.add("p" + pgIndex);
		urlparams.add("s20");
		urlparams.add("c1");
		urlparams.add("nt" + mNightMode);
		urlparams.add("fs" + mFontSizeMode);
		urlparams.add("sp" + mSpMode);
		urlparams.add("al" + mFloor);

		float width = DataCache.getScreenWidth(); // 得到屏幕的宽度

		float density = DataCache.getPhoneDensity();
		LogUtil.d("AHMultipleWebViewContainer", "width:" + width
				+ " desity:" + density);
		// Converts pixels to density-independent width, truncated by the cast; 1080 px at density
		// 3.0 gives 360.
		int screen = (int) (width / density);

		urlparams.add("cw" + screen);

		StringBuffer sb = new StringBuffer();
		sb.append(UrlConstant.BASEURL_TOPIC_PAGE);
		for (int i = 0; i < urlparams.size(); i++) {

			sb.append("-");
			sb.append(urlparams.get(i));

		}
		sb.append(".json");
		LogUtil.d("AHMultipleWebViewContainer", "url sb.toString():"
				+ sb.toString());
		// Only a topic marked by setIsTop gets the query string with device details, sent with
		// type 3.
		if (isTop) {
			addDeviceInfo(sb, 3);
		}

		return sb.toString();
	}

    // 添加设备信息
    private void addDeviceInfo(StringBuffer urlBuilder, int type)
    {
        // 设备唯一标示
        StringBuilder sb = new StringBuilder();
        // The did and sign pair is URL-encoded as one chunk, so its '&' and '=' become %26 and
        // %3D, while type, lat and lon are appended unencoded after it.
        urlBuilder.append("?");
        sb.append("&did=" + PhoneHelper.getIMEI());
        String key = DataCache.getAppKey();
        // The signature is the last 15 characters of the MD5 string of the app key, the device id
        // from PhoneHelper.getIMEI and the app key again.
        String temp = key + PhoneHelper.getIMEI() + key;
        String signtemp = MD5.md5(temp);
        String sign = signtemp.substring(signtemp.length() - 15, signtemp.length());
        sb.append("&sign=" + sign);
        try
        {
            urlBuilder.append(URLEncoder.encode(sb.toString(), "utf-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            // If encoding fails, the did and sign chunk is left out, but type and location are
            // still appended.
            e.printStackTrace();
        }
        // 帖子标志
        urlBuilder.append("&type=" + type);
        urlBuilder.append("&lat=" + SpHelper.getLocalLa());
        urlBuilder.append("&lon=" + SpHelper.getLocalLo());
    }

	/**
	 * Builds only the topic and owner segments and ends in ".html", so the page argument does not
	 * change the result.
	 */
	public String getShareUrl(int pgIndex) {
		ArrayList<String> urlparams = new ArrayList<String>();
		urlparams.add("t" + mTopicId);
		urlparams.add("o" + mIsOwner);

		StringBuffer sb = new StringBuffer();
		sb.append(UrlConstant.BASEURL_TOPIC_SHARE_PAGE);
		for (int i = 0; i < urlparams.size(); i++) {

			sb.append("-");
			sb.append(urlparams.get(i));

		}
		sb.append(".html");
		LogUtil.d("WREN", "TOPICShareUrl:" + sb.toString());
		return sb.toString();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Because this returns false, the down event is not intercepted and stays with the web
		// view; only a fling that turns a page makes interception return true.
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	/**
	 * When false, onFling consumes the fling by returning true, without turning the page.
	 */
	private boolean isCanPageTurn = true;
	/**
	 * Captured on ACTION_DOWN, so a fling turns the page only if the gesture began at that edge of
	 * the content.
	 */
	private boolean downAtTop = false;
	private boolean downAtBottom = false;

	/**
	 * 设置能否可以翻页
	 */
	public void setCanPageTurn(boolean isCanPageTurn) {
		this.isCanPageTurn = isCanPageTurn;
	}

	/**
	 * 处理页面翻滚，
	 * 
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (!isCanPageTurn) {
			return true;
		}
		// e1:y轴坐标比大的是向上翻页,反之向下翻页; only from the edge where the gesture began
		if ((e1 != null) && (e2 != null) && downAtBottom && (e1.getY() > e2.getY())) {

			// No next page exists when already on the last page.
			if (curTopicPageIndex >= pageCount) {
				return false;
			}

			// 判断网络连接
			if (!NetUtil.CheckNetState()) {
				return false;
			}
			UMengConstants.addUMengCount("v400_club_topicPage", "论坛-帖子最终页-上翻翻后页");

			flipper.setInAnimation(ForwardZoomIn);
			flipper.setOutAnimation(ForwardZoomOut);
			// With three children the flipper wraps around, so the rotation never runs out of
			// views.
			flipper.showNext();// 显示下一个WebView

			// Example: going forward from page 3 of 5 sets topicPageIndex and the current page to
			// 4 and the next page to 5.
			topicPageIndex++;

			curTopicPageIndex = topicPageIndex;
			NextTopicPageIndex = topicPageIndex + 1;
			LogUtil.d("AHMultipleWebViewContainer", "next" + " NextTopicPageIndex:"
					+ NextTopicPageIndex + " curTopicPageIndex:"
					+ curTopicPageIndex);
			// 统计当前页的PV
			mPageInfo.sendPv(curTopicPageIndex);

			final AHTopicWebView topicWebView = (AHTopicWebView) flipper
					.getCurrentView();
			// A false flag means the last scroll to the top of the preloaded view did not happen,
			// so it is retried on the shown view after 400 ms.
			if (!isScrolledPageUp) {
				mHander.postDelayed(new Runnable() {

					@Override
					public void run() {
						topicWebView.pageUp(true);
					}
				}, 400);
			}

			// The view just left now sits before the current one and still holds the page just
			// left, so only the following child has to be loaded.
			mHander.sendEmptyMessage(1);

			return true;
		} else if ((e1 != null) && (e2 != null) && downAtTop
				&& (e2.getY() > e1.getY() + 50)) {

			// There is no previous page before page 1.
			if (curTopicPageIndex <= 1) {
				return false;
			}
			// 判断网络连接
			if (!NetUtil.CheckNetState()) {
				return false;
			}
			UMengConstants.addUMengCount("v400_club_topicPage", "论坛-帖子最终页-下翻翻前页");
			
			flipper.setInAnimation(BackwardZoomIn);
			flipper.setOutAnimation(BackwardZoomOut);
			flipper.showPrevious();// 显示上一个WebView
			final AHTopicWebView topicWebView = (AHTopicWebView) flipper
					.getCurrentView();
			if (!isScrolledPageDown) {
				mHander.postDelayed(new Runnable() {

					@Override
					public void run() {
						topicWebView.pageDown(true);
					}
				}, 400);
			}
			// Example: going back from page 4 sets the current page to 3 and the previous page to
			// 2, which message 2 then loads.
			topicPageIndex--;
			curTopicPageIndex = topicPageIndex;
			preTopicPageIndex = topicPageIndex - 1;
			LogUtil.d("AHMultipleWebViewContainer", "before"
					+ " preTopicPageIndex:" + preTopicPageIndex
					+ " curTopicPageIndex:" + curTopicPageIndex);
			// 统计当前页的PV
			mPageInfo.sendPv(curTopicPageIndex);
			mHander.sendEmptyMessage(2);

			return true;
		} else {
			return false;
		}

	}

	public AHMultipleWebViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AHMultipleWebViewContainer(Context context) {
		super(context);
		init(context);
	}

	public void init(Context context) {
		this.mContext = context;
		flipper = new ViewFlipper(context);
		flipper.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		detector = new GestureDetector(this);
		this.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.setOrientation(VERTICAL);

		// 加载动画资源文件
		BackwardZoomOut = AnimationUtils.loadAnimation(context,
				2130968599);
		BackwardZoomIn = AnimationUtils.loadAnimation(context,
				2130968598);
		ForwardZoomOut = AnimationUtils.loadAnimation(context,
				2130968597);
		ForwardZoomIn = AnimationUtils.loadAnimation(context,
				2130968596);
		// 设置动画效果持续时间
		BackwardZoomOut.setDuration(500);
		BackwardZoomIn.setDuration(500);
		ForwardZoomIn.setDuration(500);
		ForwardZoomOut.setDuration(500);
		// Creates the three children once; all later page changes reuse them by loading new URLs.
		addWebView(context);

	}

	public void addWebView(Context context) {
		firstWebView = new AHTopicWebView(context);
		firstWebView.setFromType(14);
		firstWebView.pageDown(true);
		firstWebView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The tag must equal the child index, because the handler maps tags to neighbour positions
		// with that assumption.
		firstWebView.setTag(0);
		secondWebView = new AHTopicWebView(context);
		secondWebView.setFromType(14);
		secondWebView.pageDown(true);
		secondWebView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		secondWebView.setTag(1);
		threeWebView = new AHTopicWebView(context);
		threeWebView.setFromType(14);
		threeWebView.pageDown(true);
		threeWebView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		threeWebView.setTag(2);
		flipper.addView(firstWebView);
		flipper.addView(secondWebView);
		flipper.addView(threeWebView);
		this.addView(flipper);
	}

	public AHBaseWebView getFirstWebView() {
		return firstWebView;
	}

	public AHBaseWebView getSecondWebView() {
		return secondWebView;
	}

	public AHBaseWebView getThreeWebView() {
		return threeWebView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		AHBaseWebView view = (AHBaseWebView) flipper.getCurrentView();
		if (view != null) {
			// Content height times scale gives the rendered height in pixels. Example: 1000 × 2.0
			// = 2000 against a view height of 800 plus scrollY 1198 = 1998; the gap of 2 is under
			// 5, so the view counts as at the bottom.
			int height = (int) (view.getContentHeight() * view.getScale());
			int heightscreen = view.getHeight() + view.getScrollY();
			boolean isTop = (view.getScrollY() == 0) ? true : false;
			boolean isBottom = (Math.abs(height - heightscreen) < 5) ? true
					: false;
			// The edge flags are taken only when the gesture starts; onFling reads them for the
			// rest of the gesture.
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				downAtBottom = isBottom;
				downAtTop = isTop;
			}

			// The detector is fed only when the view is at an edge and a page exists in that
			// direction; otherwise the default interception applies.
			if (isBottom && curTopicPageIndex < pageCount) {
				return detector.onTouchEvent(ev);
			} else if (isTop && curTopicPageIndex > 1) {
				return detector.onTouchEvent(ev);
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 返回当前显示的webview
	 */
	public AHTopicWebView getCurrentView() {
		return (AHTopicWebView) flipper.getCurrentView();
	}

	public int getCurrentPageIndex() {
		return curTopicPageIndex;
	}

	public int getPrePageIndex() {
		return preTopicPageIndex;
	}

	public int getNexPageIndex() {
		return NextTopicPageIndex;
	}

	public void setPrePageIndex(int pageIndex) {
		// Moves the working counter and derives the previous page from it, without changing
		// curTopicPageIndex.
		topicPageIndex = pageIndex;
		preTopicPageIndex = topicPageIndex - 1;
	}

	public void setNextPageIndex(int pageIndex) {
		topicPageIndex = pageIndex;
		NextTopicPageIndex = topicPageIndex + 1;

	}

	/**
	 * 跳转到指定页，并加载其前后页
	 * 
	 * @param pgIndex
	 */
	public void jumpPageIndexForSpMode(int pgIndex) {
		// Examples with 5 pages: a jump to 5 loads page 4 before it; a jump to 3 loads pages 2 and
		// 4; a jump to 1 takes the outer else branch and loads page 2.
		curTopicPageIndex = pgIndex;
		topicPageIndex = pgIndex;

		if (pageCount > 1) {
			if (curTopicPageIndex > 1) {
				if (pageCount >= 2) {
					if (pageCount == curTopicPageIndex) {
						preTopicPageIndex = topicPageIndex - 1;
						mHander.sendEmptyMessage(2);

					} else if (curTopicPageIndex == 1) {
						preTopicPageIndex = 1;
						NextTopicPageIndex = topicPageIndex + 1;
						mHander.sendEmptyMessage(1);

					} else {
						preTopicPageIndex = topicPageIndex - 1;
						NextTopicPageIndex = topicPageIndex + 1;
						mHander.sendEmptyMessage(2);
						mHander.sendEmptyMessage(1);
					}
				} else {
					NextTopicPageIndex = topicPageIndex + 1;
					mHander.sendEmptyMessage(1);
				}
			} else {
				NextTopicPageIndex = topicPageIndex + 1;
				mHander.sendEmptyMessage(1);
			}

		}
		// Always sent, even for a single page, and sent last so the handler reaches it after any
		// neighbour loads queued above.
		mHander.sendEmptyMessage(3);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops load messages still queued so that no page load starts after the view leaves the
		// window.
		mHander.removeMessages(3);
		mHander.removeMessages(2);
		mHander.removeMessages(1);
		super.onDetachedFromWindow();
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates this view.
	 */
	public Handler mHander = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				// Cleared first, so it stays null when no next page is loaded.
				nextPageView = null;
				if (flipper.getCurrentView() == null) {
					return;
				}
				AHTopicWebView view = null;
				try {
					// The next child is at (tag + 1) mod 3: 0 maps to 1, 1 to 2 and 2 to 0. A tag
					// that is not an Integer is caught and leaves view null.
					Integer id = (Integer) flipper.getCurrentView().getTag();
					switch (id) {
					case 0:
						view = (AHTopicWebView) flipper.getChildAt(1);
						break;

					case 1:
						view = (AHTopicWebView) flipper.getChildAt(2);
						break;

					case 2:
						view = (AHTopicWebView) flipper.getChildAt(0);
						break;

					default:
						break;
					}
				} catch (ClassCastException e) {
					e.printStackTrace();
				}
				// Past the last page nothing is loaded, but the page text below is still
				// refreshed.
				if ((view != null)
						&& (NextTopicPageIndex <= pageCount)
						) {

					LogUtil.d("AHMultipleWebViewContainer",  " nextTopicPageIndex:"
							+ NextTopicPageIndex);

					mReplyId=1;

					// The floor anchor is reset, so this and later URLs carry al0 instead of the
					// floor set for a jump.
					mFloor=0;

					nextPageView = view;
					// Stops any load still running in the reused view before it gets the new page.
					nextPageView.stopLoading();
					nextPageView.loadUrl(getUrl(NextTopicPageIndex));
				}
				displayPageText(curTopicPageIndex, pageCount);

				break;
			case 2:
				prePageView = null;
				AHTopicWebView preView = null;
				final AHTopicWebView topicWebView = (AHTopicWebView) flipper
						.getCurrentView();
				// Returns early if the view is missing or has no Integer tag, before the tag is
				// unboxed.
				if (topicWebView == null || topicWebView.getTag() == null
						|| !(topicWebView.getTag() instanceof Integer)) {
					return;
				}
				Integer idPre = (Integer) topicWebView.getTag();

				// The previous child is at (tag + 2) mod 3: 0 maps to 2, 1 to 0 and 2 to 1.
				switch (idPre) {
				case 0:
					preView = (AHTopicWebView) flipper.getChildAt(2);
					break;

				case 1:
					preView = (AHTopicWebView) flipper.getChildAt(0);
					break;

				case 2:
					preView = (AHTopicWebView) flipper.getChildAt(1);
					break;
				default:
					break;
				}
				LogUtil.d("AHMultipleWebViewContainer", " prePageView:"
						+ prePageView);
				// A previous index of 0 means there is no earlier page to load.
				if ((preView != null)
						&& (preTopicPageIndex > 0)) {

					LogUtil.d("AHMultipleWebViewContainer", " preTopicPageIndex:"
							+ preTopicPageIndex);
					mReplyId=1;

					prePageView = preView;
					prePageView.stopLoading();
					prePageView.loadUrl(getUrl(preTopicPageIndex));
				}

				displayPageText(curTopicPageIndex, pageCount);
				break;
			case 3:

				// Reloads the shown view with the current page and reports its page view.
				curPageView = (AHTopicWebView) flipper.getCurrentView();
				LogUtil.d("AHMultipleWebViewContainer", " curTopicPageIndex:"
						+ curTopicPageIndex);
				if (curPageView != null) {

					mPageInfo.sendPv(curTopicPageIndex);
					curPageView.stopLoading();
					curPageView.loadUrl(getUrl(curTopicPageIndex));
					LogUtil.d("AHMultipleWebViewContainer", "curPageView " + " curWebViewScrollY:"
							+ curWebViewScrollY);
				}
				displayPageText(curTopicPageIndex, pageCount);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Starts as true, so a backward fling adds no delayed scroll until scrollBottomForPreviosPage
	 * has recorded a failed pageDown.
	 */
	private boolean isScrolledPageDown = true; // 向下滚动页
													// （由上一页滚动到本页最底部）

	private boolean isScrolledPageUp = true; // 向上滚动页 （由下一页滚动到本页最顶部）

	/**
	 * 滚动到上一页最底部
	 */
	public void scrollBottomForPreviosPage() {
		// Acts only after message 2 has set prePageView. The field is checked again inside the
		// runnable because it can change during the 300 ms delay, and it is cleared afterwards so
		// the scroll happens once.
		if (prePageView != null) {

			LogUtil.d("TopicPageFragmentTest", "654 prePageView tag:"
					+ prePageView.getTag());
			mHander.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (prePageView != null) {
						isScrolledPageDown = prePageView.pageDown(true);
					} else {
						isScrolledPageDown = false;
					}

					prePageView = null;
					LogUtil.d("TopicPageFragmentTest", "prePageView:pageDown(true);"
							+ isScrolledPageDown);
				}
			}, 300);

		}

	}

	/**
	 * 滚动到下一页最顶部
	 */
	public void scrollBottomForNextPage() {
		// Despite the method name, this calls pageUp on the preloaded next view; the result goes
		// to isScrolledPageUp, which a forward fling reads to decide whether to retry.
		if (nextPageView != null) {
			LogUtil.d("TopicPageFragmentTest", "nextPageView tag:"
					+ nextPageView.getTag());
			mHander.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (nextPageView != null) {
						isScrolledPageUp = nextPageView.pageUp(true);
					} else {
						isScrolledPageUp = false;
					}
					nextPageView = null;

					LogUtil.d("TopicPageFragmentTest", "nextPageView:pageUp(true);"
							+ isScrolledPageUp);
				}
			}, 300);

		}

	}
}
