/*
 * Shows a series of web pages as a vertical pager, recycling three web views inside a ViewFlipper
 * as a ring of previous, current and next page. onInterceptTouchEvent notes whether a touch began
 * at the top or bottom of the shown page and passes events to the GestureDetector only when a turn
 * is possible. onFling then animates the flipper and moves the page indices. The indices drive
 * mHander messages: 1 preloads the next page, 2 preloads the previous page and 3 loads the current
 * page, each with a URL from PageInfo. setPageTextInfo and setPageCount must run before any turn
 * or load, since those paths call into PageInfo and bound-check against pageCount.
 */
package com.miravex.autohome.business.car.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.ViewFlipper;

import com.miravex.autohome.R;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.view.AHBaseWebView;

public class SeriesWebViewContainer extends LinearLayout implements
		GestureDetector.OnGestureListener {
	/**
	 * This container is the listener, and it only feeds the detector from onInterceptTouchEvent.
	 */
	public GestureDetector detector;
	public Scroller mScroller;
	public ViewFlipper flipper;

	/**
	 * Stays 0 until setPageCount runs, which blocks forward turns and next-page preloads.
	 */
	private int pageCount;
	private Animation BackwardZoomOut = null;
	private Animation BackwardZoomIn = null;
	private Animation ForwardZoomOut = null;
	private Animation ForwardZoomIn = null;

	private PageInfo mPageInfo;
	private AHBaseWebView firstWebView;
	private AHBaseWebView secondWebView;
	private AHBaseWebView threeWebView;

	/**
	 * pageIndex is the working index that flings and setters move; curPageIndex is the shown page;
	 * prePageIndex and NextPageIndex are what messages 2 and 1 load.
	 */
	private int pageIndex = 0;
	private int prePageIndex = 0;
	private int curPageIndex = 0;
	private int NextPageIndex = 0;

	public SeriesWebViewContainer(Context context) {
		super(context);
		init(context);
	}

	public SeriesWebViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Only sets the indices; nothing loads until jumpPageIndex or a handler message runs.
	 */
	public void initCurrPageIndex(int pgIndex) {
		curPageIndex = pgIndex;
		pageIndex = pgIndex;
	}

	/**
	 * Has a side effect: it first stores the section id for pgIndex in PageInfo, and only then
	 * reads the URL, so getUrl(3) leaves PageInfo set to section 3.
	 */
	public String getUrl(int pgIndex) {
		LogUtil.d("SeriesWebViewContainer", "webview container pgIndex of url:"
				+ pgIndex);
		mPageInfo.setSecId(mPageInfo.getSectionId(pgIndex));
		String loadurl = mPageInfo.getUrl();
		LogUtil.d("SeriesWebViewContainer", "webview container url:" + loadurl);
		return loadurl;
	}

	public void setPageTextInfo(PageInfo pgInfo) {
		mPageInfo = pgInfo;
	}

	/**
	 * Does nothing until setPageTextInfo has supplied a PageInfo.
	 */
	private void displayPageText(int pgIndex, int pgCount) {
		if (mPageInfo != null) {
			mPageInfo.displayPageText(pgIndex, pageCount);
		}
	}

	/**
	 * None of the other gesture callbacks consume events, so only flings turn pages.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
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
	 * downAtTop and downAtBottom are captured on ACTION_DOWN in onInterceptTouchEvent and read
	 * here in onFling.
	 */
	private boolean isCanPageTurn = true;
	private boolean downAtTop = false;
	private boolean downAtBottom = false;

	public void setCanPageTurn(boolean isCanPageTurn) {
		this.isCanPageTurn = isCanPageTurn;
	}

	/**
	 * With turning enabled it returns false when no turn happens; with turning disabled it returns
	 * true without moving.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean falg = true;
		if (isCanPageTurn) {
			// An upward fling turns forward only if the gesture began at the bottom of the page,
			// and a downward fling of more than 50 px turns back only if it began at the top.
			if (e1 != null && e2 != null && downAtBottom && e1.getY() > e2.getY()) {
				// 向上滑动：翻到下一页
				if (curPageIndex >= pageCount - 1) {
					// Already on the last page, e.g. pageCount 5 and curPageIndex 4, so the fling
					// is not consumed.
					falg = false;
				} else {
					flipper.setInAnimation(ForwardZoomIn);
					flipper.setOutAnimation(ForwardZoomOut);
					flipper.showNext();
					// E.g. pageIndex 2 becomes 3, so curPageIndex is 3 and NextPageIndex 4;
					// message 1 then preloads page 4 into the view after the current one.
					pageIndex = pageIndex + 1;
					curPageIndex = pageIndex;
					NextPageIndex = pageIndex + 1;
					LogUtil.d("TEST", "next NextTopicPageIndex:"
							+ NextPageIndex + " curTopicPageIndex:"
							+ curPageIndex);
					mPageInfo.sendPv();
					final AHBaseWebView seriesWebView = (AHBaseWebView) flipper
							.getCurrentView();
					// isScrolledPageUp holds the last result of scrollBottomForNextPage; when that
					// pageUp failed, the newly shown view is scrolled to the top 400 ms later.
					if (!isScrolledPageUp) {
						mHander.postDelayed(new Runnable() {
							@Override
							public void run() {
								seriesWebView.pageUp(true);
							}
						}, 400);
					}
					mHander.sendEmptyMessage(1);
				}
			} else if (e1 != null && e2 != null && downAtTop && e2.getY() > e1.getY() + 50) {
				// 向下滑动：翻到上一页
				if (curPageIndex <= 0) {
					falg = false;
				} else {
					flipper.setInAnimation(BackwardZoomIn);
					flipper.setOutAnimation(BackwardZoomOut);
					flipper.showPrevious();
					final AHBaseWebView seriesWebView = (AHBaseWebView) flipper
							.getCurrentView();
					// Same idea as going forward: if the earlier pageDown failed, the shown
					// previous page is scrolled to the bottom after 400 ms.
					if (!isScrolledPageDown) {
						mHander.postDelayed(new Runnable() {
							@Override
							public void run() {
								seriesWebView.pageDown(true);
							}
						}, 400);
					}
					// E.g. pageIndex 3 becomes 2, so curPageIndex is 2 and prePageIndex 1; message
					// 2 then preloads page 1 into the view before the current one.
					pageIndex = pageIndex - 1;
					curPageIndex = pageIndex;
					prePageIndex = pageIndex - 1;
					LogUtil.d("TEST", "before preTopicPageIndex:"
							+ prePageIndex + " curTopicPageIndex:"
							+ curPageIndex);
					mPageInfo.sendPv();
					mHander.sendEmptyMessage(2);
				}
			} else {
				// Neither the direction nor the starting edge matched.
				falg = false;
			}
		}
		return falg;

	}

	public void init(Context context) {
		mScroller = new Scroller(context);
		flipper = new ViewFlipper(context);
		flipper.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The no-argument Handler and this detector bind to the looper of the thread that builds
		// the view.
		detector = new GestureDetector(this);
		this.setOrientation(LinearLayout.VERTICAL);
		BackwardZoomOut = AnimationUtils.loadAnimation(context,
				R.anim.storytab_details_outward_exit);
		BackwardZoomIn = AnimationUtils.loadAnimation(context,
				R.anim.storytab_details_outward_enter);
		ForwardZoomOut = AnimationUtils.loadAnimation(context,
				R.anim.storytab_details_inward_exit);
		ForwardZoomIn = AnimationUtils.loadAnimation(context,
				R.anim.storytab_details_inward_enter);
		// Sets all four animations to 450 ms, overriding whatever the animation resources specify.
		BackwardZoomOut.setDuration(450);
		BackwardZoomIn.setDuration(450);
		ForwardZoomIn.setDuration(450);
		ForwardZoomOut.setDuration(450);
		addCustomView(context);
	}

	/**
	 * Each tag equals the view's child index, and the handler uses the tag to find the current
	 * view's neighbours in the ring.
	 */
	private void addCustomView(Context context) {
		firstWebView = new AHBaseWebView(context);
		firstWebView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		firstWebView.setTag(0);
		secondWebView = new AHBaseWebView(context);
		secondWebView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		secondWebView.setTag(1);
		threeWebView = new AHBaseWebView(context);
		threeWebView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		threeWebView.setTag(2);

		flipper.addView(firstWebView);
		flipper.addView(secondWebView);
		flipper.addView(threeWebView);

		addView(flipper);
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
		float de = ev.getY();
		// This switch only logs the action.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			de = ev.getY();
			LogUtil.v("MViewGroup1-->Intercept", "  up");
			break;
		case MotionEvent.ACTION_DOWN:
			de = ev.getY();
			LogUtil.v("MViewGroup1-->Intercept", "   down");
			break;
		case MotionEvent.ACTION_MOVE:
			LogUtil.v("MViewGroup1-->Intercept", "   move");
			break;
		case MotionEvent.ACTION_CANCEL:
			LogUtil.v("MViewGroup1-->Intercept", "   cancel");
			break;
		default:
			break;
		}
		AHBaseWebView view = (AHBaseWebView) flipper.getCurrentView();
		if (view != null) {
			// The page counts as the bottom when content height times scale is within 5 px of
			// visible height plus scroll, e.g. 1000*2=2000 against 800+1197=1997.
			float height = view.getContentHeight() * view.getScale();
			float heightscreen = view.getHeight() + view.getScrollY();
			boolean isBottom;
			if (Math.abs(height - heightscreen) < 5) {
				isBottom = true;
			} else {
				isBottom = false;
			}
			boolean isTop;
			if (view.getScrollY() == 0) {
				isTop = true;
			} else {
				isTop = false;
			}
			// Stored only on down, so the whole gesture is judged by where it started.
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				downAtBottom = isBottom;
				downAtTop = isTop;
			}
			// The detector is consulted only when a turn is possible; when onFling consumes the
			// fling, the touch is taken from the web view.
			if (isBottom && curPageIndex < pageCount - 1) {
				return detector.onTouchEvent(ev);
			} else if (isTop && curPageIndex > 0) {
				return detector.onTouchEvent(ev);
			} else {
				return super.onInterceptTouchEvent(ev);
			}
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	/**
	 * Needs mPageInfo to be set first.
	 */
	public void setPageCount() {
		pageCount = mPageInfo.getListCount();
	}

	public AHBaseWebView getCurrentView() {
		return (AHBaseWebView) flipper.getCurrentView();
	}

	public int getCurrentPageIndex() {
		return curPageIndex;
	}

	public int getPrePageIndex() {
		return prePageIndex;
	}

	public int getNexPageIndex() {
		return NextPageIndex;
	}

	/**
	 * Moves the working index and the next target without sending a message.
	 */
	public void setNextPageIndex(int pgIndex) {
		pageIndex = pgIndex;
		NextPageIndex = pgIndex + 1;
	}

	/**
	 * Queues messages 2, 1 and then 3, so the neighbours load before the current page. E.g. with
	 * pageCount 5, index 4 sends only 2, index 0 sends only 1, and pageCount 1 sends only 3.
	 */
	public void jumpPageIndex(int pgIndex) {
		curPageIndex = pgIndex;
		pageIndex = pgIndex;
		if (pageCount > 1) {
			if (curPageIndex > 0) {
				if (pageCount > 1) {
					if (pageCount - 1 == pageIndex) {
						prePageIndex = pageIndex - 1;
						mHander.sendEmptyMessage(2);
					} else {
						prePageIndex = pageIndex - 1;
						NextPageIndex = pageIndex + 1;
						mHander.sendEmptyMessage(2);
						mHander.sendEmptyMessage(1);
					}
				} else {
					NextPageIndex = pageIndex + 1;
					mHander.sendEmptyMessage(1);
				}
			} else {
				NextPageIndex = pageIndex + 1;
				mHander.sendEmptyMessage(1);
			}
		}
		mHander.sendEmptyMessage(3);
	}

	/**
	 * Has the same neighbour logic as jumpPageIndex but leaves the current page as it is.
	 */
	public void reloadPreAndNextPage() {
		if (pageCount > 1) {
			if (curPageIndex > 0) {
				if (pageCount > 1) {
					if (pageCount - 1 == pageIndex) {
						prePageIndex = pageIndex - 1;
						mHander.sendEmptyMessage(2);
					} else {
						prePageIndex = pageIndex - 1;
						NextPageIndex = pageIndex + 1;
						mHander.sendEmptyMessage(2);
						mHander.sendEmptyMessage(1);
					}
				} else {
					NextPageIndex = pageIndex + 1;
					mHander.sendEmptyMessage(1);
				}
			} else {
				NextPageIndex = pageIndex + 1;
				mHander.sendEmptyMessage(1);
			}
		}
	}

	/**
	 * Supplies section ids, the URL for the section id last set, page text, the page count and
	 * page-view reporting.
	 */
	public interface PageInfo {
		public String getSectionId(int pgIndex);

		public String getUrl();

		public void displayPageText(int pgIndex, int pgCount);

		public int getListCount();

		public void sendPv();

		public void setSecId(String secId);
	}

	/**
	 * The tag of the current view picks its neighbour in the ring 0, 1, 2.
	 */
	public Handler mHander = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1://next
				AHBaseWebView nextPageView = null;
				if (flipper.getCurrentView() != null) {
					// The next view in the ring: tag 0 gives child 1, tag 1 gives child 2, and tag
					// 2 gives child 0.
					int id = (Integer) flipper.getCurrentView().getTag();
					switch (id) {
					case 0:
						nextPageView = (AHBaseWebView) flipper.getChildAt(1);
						break;
					case 1:
						nextPageView = (AHBaseWebView) flipper.getChildAt(2);
						break;
					case 2:
						nextPageView = (AHBaseWebView) flipper.getChildAt(0);
						break;
					default:
						break;
					}

					// Skips the load past the end, e.g. NextPageIndex 5 with pageCount 5.
					if (nextPageView != null
							&& NextPageIndex <= pageCount - 1) {
						nextPageView.loadUrl(getUrl(NextPageIndex));
					}
					displayPageText(curPageIndex, pageCount);
				}
				break;
			case 2://pre
				// preWeb is kept only while a previous page is being loaded, for
				// scrollBottomForPreviosPage.
				preWeb=null;
				AHBaseWebView prePageView = null;
				int id = (Integer) flipper.getCurrentView().getTag();
				switch (id) {
				case 0:
					// The previous view in the ring: tag 0 gives child 2, tag 1 gives child 0, and
					// tag 2 gives child 1.
					prePageView = (AHBaseWebView) flipper.getChildAt(2);
					break;
				case 1:
					prePageView = (AHBaseWebView) flipper.getChildAt(0);
					break;
				case 2:
					prePageView = (AHBaseWebView) flipper.getChildAt(1);
					break;
				default:
					break;
				}
				if (prePageView != null && prePageIndex >= 0) {
					preWeb = prePageView;
					prePageView.loadUrl(getUrl(prePageIndex));
				}
				displayPageText(curPageIndex, pageCount);
				break;
			case 3:
				AHBaseWebView curPageView = (AHBaseWebView) flipper
						.getCurrentView();
				if (curPageView != null) {
					curPageView.loadUrl(getUrl(curPageIndex));
				}
				displayPageText(curPageIndex, pageCount);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};
	/**
	 * Both start true, so onFling posts no extra pageUp or pageDown until a scrollBottom call
	 * reports false.
	 */
	private boolean isScrolledPageDown = true;
	private boolean isScrolledPageUp = true;

	@Override
	protected void onDetachedFromWindow() {
		// Clears pending loads so no message reaches a destroyed view.
		mHander.removeMessages(3);
		mHander.removeMessages(2);
		mHander.removeMessages(1);
		// Each pass removes the child at i and then steps i and count back, so the loop keeps
		// taking the first remaining child until none are left.
		int count = flipper.getChildCount();
		for (int i = 0; i < count; i++) {
			AHBaseWebView webView = (AHBaseWebView) flipper.getChildAt(i);
			if (webView != null) {
				webView.stopLoading();
				webView.clearCache(true);
				flipper.removeViewAt(i);
				webView.removeAllViews();
				webView.destroy();
				i--;
				count--;
				if (count == 0) {
					break;
				}
			}
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Within this class nextWeb is only read and cleared.
	 */
	public AHBaseWebView nextWeb;
	public AHBaseWebView preWeb;

	/**
	 * After 300 ms it scrolls the preloaded previous page to its bottom and stores the result for
	 * onFling; clearing preWeb makes this a one-shot call.
	 */
	public void scrollBottomForPreviosPage() {
		if (preWeb != null) {
			mHander.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (preWeb != null) {
						isScrolledPageDown = preWeb.pageDown(true);
					} else {
						isScrolledPageDown = false;
					}
					preWeb = null;
					LogUtil.d("SeriesWebViewContainer",
							"prePageView:pageDown(true);"
									+ isScrolledPageDown);
				}
			}, 300);
		}
	}

	/**
	 * Does the same as the previous-page case, scrolling the preloaded next page to its top and
	 * recording the result in isScrolledPageUp.
	 */
	public void scrollBottomForNextPage() {
		if (nextWeb != null) {
			LogUtil.d("TopicPageFragmentTest",
					"nextPageView tag:" + nextWeb.getTag());
			mHander.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (nextWeb != null) {
						isScrolledPageUp = nextWeb.pageUp(true);
					} else {
						isScrolledPageUp = false;
					}
					nextWeb = null;
					LogUtil.d("SeriesWebViewContainer",
							"nextPageView:pageUp(true);"
									+ isScrolledPageUp);
				}
			}, 300);
		}
	}
}
