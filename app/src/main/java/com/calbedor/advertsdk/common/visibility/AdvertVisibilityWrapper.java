/*
 * Tracks whether one ad view is really on screen and tells registered listeners each time the
 * combined answer flips. After init posts its setup to the ad view, the class walks the ad's
 * parents to find the vertical and horizontal scroll containers. Then, on every scroll change and
 * on every sixth draw, it computes visibility along the scroll axis: from list positions for
 * ListView and RecyclerView, and from screen rectangles otherwise. It can also check whether views
 * drawn later cover the ad, and it checks the horizontal container. That axis result is combined
 * with the host activity's resume and pause state. When attach/detach support is on, it is also
 * combined with a pause flag fed by window attach/detach, pause()/resume() and parent ViewPager
 * callbacks. onDestroyView removes every observer and callback and clears the listeners.
 */
package com.calbedor.advertsdk.common.visibility;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.advertsdk.common.util.L;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.advertsdk.common.visibility.AdvertVisibilityAlgorithmData.RectWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告可见性监听
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class AdvertVisibilityWrapper implements ViewTreeObserver.OnScrollChangedListener, ViewTreeObserver.OnDrawListener,
        View.OnAttachStateChangeListener, IVisibilityListener {
	private final String TAG = AdvertVisibilityWrapper.class.getSimpleName();	
    /**
     * Static and shared by all instances: the detailed debug logs in this class are written only
     * when AdvertSDKConfig.sDebug is on and an instance's statisticsTag equals this value.
     */
    public static String sStatisticsDebugTag = "debug";// 输出调试日志的统计标签
	private Context mContext;// 可以是Activity
	private View vAdvertView;// 当前广告的View
	private View vTargetVerticalView;// 广告View所处的竖向滚动容器
	private View vTargetHorizontalView;// 广告View所处的横向控件
	private AdvertVisibilityMonitor mAdvertViewMonitor;// 核心算法中心
	private AdvertVisibilityAlgorithmData mAdvertViewAlgorithmData;// 核心算法数据
	private ViewTreeObserver viewTreeObserver;// 监听View树
	private Application application;// application
	/**
	 * Lifecycle callbacks are registered on the whole Application, so every activity's events
	 * arrive; comparing with this hash keeps only the host activity's events.
	 */
	private int activityHashCode;// activity的hashCode
	/**
	 * Reused output buffer for getLocationOnScreen, so rectangle filling allocates nothing per
	 * scroll or draw.
	 */
	private int[] temp = new int[2];// 位置计算辅助
	/**
	 * Added to the top of the outer region in getAdvertVisibility; it stays 0 unless the
	 * content-view fallback finds content starting at screen y = 0.
	 */
	private int statusBarCompat;// 状态栏尺寸
	/**
	 * fillAdvertRectData fills and returns this same object, so reassigning it from that call
	 * never swaps in a new instance.
	 */
	private AdvertVisibilityAlgorithmData.RectWrapper mRectAdvert = new AdvertVisibilityAlgorithmData.RectWrapper();// 广告位4个点的位置
	private AdvertVisibilityAlgorithmData.RectWrapper mRectScrollRegion = new AdvertVisibilityAlgorithmData.RectWrapper();// 扩展区域的4个点的位置
	private AdvertVisibilityAlgorithmData.RectWrapper mRectCover = new AdvertVisibilityAlgorithmData.RectWrapper();// 覆盖View的4个点
	private AdvertVisibilityAlgorithmData.RectWrapper mRectIntersect = new AdvertVisibilityAlgorithmData.RectWrapper();// 相交区域
	/**
	 * May be preset through init(context, category); findTargetViewAndCategory overwrites it with
	 * each container it passes on the way up.
	 */
	private int viewCategory = ViewCategory.NONE;
	private int itemType = ListViewItemType.NONE;// ListView:当前view的可见状态,0:无 1:header 2:普通 3:footer
	private boolean isInit = false;// 是否初始化
	private boolean isSupportAttachDetach;// 是否 兼容 onAttachWindow / onDetachWindow
	/**
	 * Starts true, so an ad can report visible before any onActivityResumed arrives.
	 */
	private boolean isActivityVisible = true;// 是不是可见状态
	private boolean isAxisVisible;// 滑动方向的可见性：列表和上滑区域是否可见的总体
	private boolean isFinalVisible;// 最终可见性
	private boolean isPaused;// 是否处于暂停（detach）状态
	/**
	 * Read only to log a change in the rectangle result; it does not affect the callbacks.
	 */
	private boolean isMonitorRectVisible;// 上一次矩形区域的可见性
	private boolean isAutoUnbind;// 离开可见范围自动 断开
	private String statisticsTag = "??";// 纯广告id
	/**
	 * Absolute adapter positions, recorded once during initData by the cover walk, then compared
	 * with the visible range on every evaluation.
	 */
	private int positionForListView = 0;
	private int positionForRecyclerView = 0;
	private boolean forceVisibleOnAxisZ = true;// 为 true 时不检查 Z 轴方向的遮挡
	private List<IVisibilityListener> mVisibilityListeners;// onVisible
	private IVisibilityDestroy visibilityDestroy = null;// destroy监听
	private Rect mAdvertPadding;
	/**
	 * Counts draw passes while active; onDraw resets it after every sixth pass.
	 */
	private int mCountDraw = 0;


	/**
	 * 构造
	 * @param advertView 广告view，布局中要求View占有宽高
	 */
	public AdvertVisibilityWrapper(View advertView, boolean isAutoUnbind) {
		this(advertView, isAutoUnbind, null);
	}
	/**
	 * 构造
	 * @param advertView 广告view，布局中要求View占有宽高
	 */
	public AdvertVisibilityWrapper(View advertView, boolean isAutoUnbind, IVisibilityDestroy visibilityDestroy) {
		// A null ad view is rejected at once, because every later step dereferences it.
		if (advertView == null)throw new NullPointerException("广告布局不能空!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		this.vAdvertView = advertView;	
		this.isAutoUnbind = isAutoUnbind;
		this.visibilityDestroy = visibilityDestroy;
		this.mVisibilityListeners = new ArrayList<>();
		// Created here rather than in init, because the container search registers parent
		// ViewPagers with it and onDestroyView calls onDestroy on it.
		this.parentVPManager = new AdvertParentViewPagerManager(this);// 横向辅助
	}


	/**
	 * 初始化
	 *
	 * @param context 需要是 Activity 才能监听其生命周期
	 */
	public void init(Context context, int viewCategory){
		this.viewCategory = viewCategory;
		init(context);
	}
	/**
	 * 初始化
	 *
	 * @param context 需要是 Activity 才能监听其生命周期
	 */
	public void init(Context context){
		this.mContext = context;
		// View.post defers the setup until the view is attached and the message queue reaches it,
		// so the parent chain and measured sizes exist when containers and rectangles are read.
		this.vAdvertView.post(new Runnable() {
			@Override
			public void run() {
				// Only the first posted run does setup; later init calls still overwrite mContext
				// and, via the two-argument form, viewCategory.
				if (!isInit) {
					initView();
					// Set before initData because initData calls onVisibleOutput, which returns at
					// once unless isInit is true.
					isInit = true;
					initData();
					initListener();
				}
			}
		});
	}

	/**
	 * 设置纯广告ID
	 * @param statisticsTag 纯广告id
	 */
	public void setVisibleStatisticsTag(String statisticsTag) {
		// A null or empty tag is ignored, keeping the previous value ("??" by default).
		if (!TextUtils.isEmpty(statisticsTag))this.statisticsTag = statisticsTag;
	}
	/**
	 * 设置是否 断开绑定关系
	 * @param isAutoUnbind
	 */
	public void setAutoUnbind(boolean isAutoUnbind) {
		this.isAutoUnbind = isAutoUnbind;
	}
	
	public boolean getAutoUnbind() {
		return this.isAutoUnbind;
	}
	/**
	 * 设置广告可见性监听
	 * @param listener
	 */
	public void addVisibilityListener(IVisibilityListener listener) {
		// No duplicate check: a listener added twice is called twice per change.
		if (mVisibilityListeners != null) mVisibilityListeners.add(listener);
	}
	/**
	 * 移除广告可见性监听
	 * @param listener
	 */
	public void removeVisibilityListener(IVisibilityListener listener) {
		if (mVisibilityListeners != null) mVisibilityListeners.remove(listener);
	}
	/**
	 * 为 true 时不检查 Z 轴方向的遮挡
	 * @param forceVisibleOnAxisZ
	 */
	public void setForceVisibleOnAxisZ(boolean forceVisibleOnAxisZ) {
		this.forceVisibleOnAxisZ = forceVisibleOnAxisZ;
	}
	/**
	 * 初始化
	 */
	private void initView() {
		// When a non-list category is passed to init(), no container search is done, and the check
		// falls back to the content view below.
		if (viewCategory == ViewCategory.NONE || viewCategory == ViewCategory.LIST_VIEW || viewCategory == ViewCategory.RECYCLER_VIEW) findTargetViewAndCategory();
		// Example: an ad inside a ListView that sits inside a ViewPager. The walk meets the
		// ListView first and the ViewPager last, leaving VIEW_PAGER; this line restores LIST_VIEW
		// so position-based checks apply.
		if (vTargetVerticalView != null && vTargetHorizontalView != null && vTargetVerticalView instanceof ListView) {
			viewCategory = ViewCategory.LIST_VIEW;
		}
		// With only a horizontal container found, it also serves as the vertical region, so the
		// vertical rectangle test still has an outer bound.
		if (vTargetVerticalView == null)vTargetVerticalView = vTargetHorizontalView;
		// Without any container, the activity's content view bounds the ad. If mContext is not an
		// Activity, vTargetVerticalView stays null, and fillRectData then leaves the scroll-region
		// rectangle unchanged.
		if (vTargetVerticalView == null && vTargetHorizontalView == null) {// 如果最终还没找到，那么以顶层View括起来
			if(mContext instanceof Activity)
			{
				Activity activity=(Activity)mContext;
				View tempView= activity.getWindow().getDecorView().findViewById(android.R.id.content);
				tempView.getLocationOnScreen(temp);
				// A content view starting at y = 0 lies under the status bar, so the region's top
				// is later pushed down by the status bar height.
				if (temp[1] == 0) {// 内容区从屏幕顶部开始，补偿状态栏高度
					statusBarCompat = ScreenUtils.getStatusBarHeight(mContext);
				}
				vTargetVerticalView = tempView;
			}
		}
		// Built only after the containers are fixed, since the first evaluation in initData needs
		// it.
		mAdvertViewMonitor = new AdvertVisibilityMonitor(new AdvertCommonAlgorithm());
	}

	/**
	 * 找到广告View所在的View树
	 */
	private void findTargetViewAndCategory() {
		// Walks from the ad's parent up to, but not including, the content view. Each match
		// overwrites the earlier one, so the outermost container of each kind wins. old always
		// holds the child on the path below parent.
		View old = vAdvertView;
		View parent = (View) old.getParent();
		View tempListView = null;
		View tempHorScrollView = null;
		while (parent != null && parent.getId() != android.R.id.content) {
			// Exact class equality: subclasses of the configured class do not match.
			if(mTargetVerticalViewClass != null && mTargetVerticalViewClass == parent.getClass()){// 指定的 class 优先级最高
				tempListView = parent;
			}else if(mTargetHorizontalViewClass != null && mTargetHorizontalViewClass == parent.getClass()){// 指定的 class 优先级最高
				tempHorScrollView = parent;
			}else if (parent instanceof ScrollView) {
				viewCategory = ViewCategory.SCROLL_VIEW;
				vTargetVerticalView = parent;
			} else if (parent instanceof HorizontalScrollView) {
				viewCategory = ViewCategory.HORIZONTAL_SCROLL_VIEW;
				vTargetHorizontalView = parent;
			} else if (parent instanceof ListView) {
				viewCategory = ViewCategory.LIST_VIEW;
				vTargetVerticalView = parent;
			}else if (parent instanceof ViewPager) {
				viewCategory = ViewCategory.VIEW_PAGER;
				vTargetHorizontalView = parent;
				// Each ViewPager met is registered with the direct child on the ad's path and the
				// tag current at this moment, so setVisibleStatisticsTag must come before the
				// posted setup runs.
				parentVPManager.addParentViewPager(new AdvertParentViewPager(old, (ViewPager) vTargetHorizontalView, statisticsTag));
			}else if(parent instanceof RecyclerView){
				viewCategory = ViewCategory.RECYCLER_VIEW;
				vTargetVerticalView = parent;
			}
			ViewParent tempParent = parent.getParent();
			old = parent;
			if (tempParent instanceof View) {
				parent = (View) tempParent;
			} else {
				break;
			}
		}
		// A configured vertical class overrides whatever was found, and the category becomes
		// SCROLL_VIEW even for a ListView, so list position logic is not used. If both classes are
		// configured, the horizontal block runs last and its category wins.
		if (tempListView != null) {
			viewCategory = ViewCategory.SCROLL_VIEW;
			vTargetVerticalView = tempListView;
		}
		if (tempHorScrollView != null) {
			viewCategory = ViewCategory.HORIZONTAL_SCROLL_VIEW;
			vTargetHorizontalView = tempHorScrollView;
		}
	}
	
	/**数据直接填充*/
	private void initData() {
		mAdvertViewAlgorithmData = new AdvertVisibilityAlgorithmData();
		// For lists this call is made only for its side effect: on reaching the ad's child index
		// it records itemType or positionForRecyclerView. forceVisibleOnAxisZ is lifted for this
		// call so the walk is not skipped, and restored afterwards.
		if (this.viewCategory == ViewCategory.LIST_VIEW || viewCategory == ViewCategory.RECYCLER_VIEW) {
			// Position recording lives inside the cover walk, which returns immediately while
			// forceVisibleOnAxisZ is true; lifting it here guarantees the walk runs once.
			boolean tempForceVisibleOnAxisZ = forceVisibleOnAxisZ;
			forceVisibleOnAxisZ = false;
			isAdvertViewCovered(true);
			forceVisibleOnAxisZ = tempForceVisibleOnAxisZ;
		}
		// Passes false, so if auto-unbind fires on this first evaluation, onDestroyView also
		// removes all observers and listeners.
		onVisibleOutput(false);
	}

	/**
	 * 填充Advert矩形位置，并且 执行 广告可见性算法
	 * @param vTargetOutSideView 外层滚动容器
	 * @return 是否可见
	 */
	private boolean getAdvertVisibility(View vTargetOutSideView) {
		// The ad rectangle is refilled on every call because scrolling moves it on screen.
		mRectAdvert = fillAdvertRectData();
		if (vTargetHorizontalView == vTargetOutSideView) {// 如果是横向的处理方式，只关注左右大小变化
			// Only for the horizontal container: each side shrinks by 2 px. Example: left 0, right
			// 720 is tested as 2 to 718.
			mRectAdvert.left = mRectAdvert.left+2;
			mRectAdvert.right = mRectAdvert.right-2;
		}
		mAdvertViewAlgorithmData.setInRect(mRectAdvert);
		fillRectData(vTargetOutSideView, mRectScrollRegion);
		// Applied to whichever container is passed, vertical or horizontal; it is non-zero only
		// for the content-view fallback.
		mRectScrollRegion.top = mRectScrollRegion.top + statusBarCompat;
		mAdvertViewAlgorithmData.setOutRect(mRectScrollRegion);
		boolean visibility = mAdvertViewMonitor.isAdvertVisibility(mAdvertViewAlgorithmData);
		if (visibility) {
			if(AdvertSDKConfig.sDebug && sStatisticsDebugTag.equals(statisticsTag)) {
				L.i("visRect", "mRectAdvert , ( " + mRectAdvert.left + " , "+ mRectAdvert.top + " , "+ mRectAdvert.right + " , " + mRectAdvert.bottom + ")");
				L.i("visRect", "mRectScrollRegion , ( " + mRectScrollRegion.left + " , "+ mRectScrollRegion.top + ", "+ mRectScrollRegion.right + " , " + mRectScrollRegion.bottom + ")");
			}
		}else{
			if(AdvertSDKConfig.sDebug && sStatisticsDebugTag.equals(statisticsTag)) {
				L.i("noVisRect", "mRectAdvert , ( " + mRectAdvert.left + " , "+ mRectAdvert.top + " , "+ mRectAdvert.right + " , " + mRectAdvert.bottom + ")");
				L.i("noVisRect", "mRectScrollRegion , ( " + mRectScrollRegion.left + " , "+ mRectScrollRegion.top + ", "+ mRectScrollRegion.right + " , " + mRectScrollRegion.bottom + ")");
			}	
		}
		// The stored value only drives the change log below.
		if (isMonitorRectVisible != visibility) {// 记录
			isMonitorRectVisible = visibility;
			if(AdvertSDKConfig.sDebug && sStatisticsDebugTag.equals(statisticsTag)) {
				L.i("changeVisRect", "mRectAdvert , ( " + mRectAdvert.left + " , "+ mRectAdvert.top + " , "+ mRectAdvert.right + " , " + mRectAdvert.bottom + ")");
				L.i("changeVisRect", "mRectScrollRegion , ( " + mRectScrollRegion.left + " , "+ mRectScrollRegion.top + ", "+ mRectScrollRegion.right + " , " + mRectScrollRegion.bottom + ")");
			}
		}
		return visibility;
	}
	/**
	 * 在 ListView 中 找到item 的类型
	 * @param position 广告view 在遍历的过程中，在ListView中的位置
	 */
	private void findItemTypeInListView(int position) {// ListView 中的位置，即内部的 child

		final ListView listview = ((ListView) vTargetVerticalView);
		// position is a child index, so adding the first visible position gives the adapter
		// position. Example: child 2 with first visible 10 gives 12.
		positionForListView = position + listview.getFirstVisiblePosition();// 绝对位置
		int headerCount = listview.getHeaderViewsCount();
		int footerCount = listview.getFooterViewsCount();
		// With headers or footers, ListView's adapter count includes them. Example: 2 headers, 1
		// footer, count 23 gives positions 0–1 HEADER, 22 FOOTER and 2–21 ITEM.
		int totalItemCount = listview.getAdapter().getCount();
		if (positionForListView < headerCount) itemType = ListViewItemType.HEADER;
		else if (positionForListView >= totalItemCount - footerCount)  itemType = ListViewItemType.FOOTER;
		else  itemType = ListViewItemType.ITEM;
		if(AdvertSDKConfig.sDebug && sStatisticsDebugTag.equals(statisticsTag)) L.i("itemType", "ListView = " + itemType);
	}
	/**
	 * 在 RecyclerView 中 找到 广告View的位置
	 * @param position 广告view 在遍历的过程中，在RecyclerView中的位置
	 */
	private void findAdvertViewPositionInRecyclerView(int position) {
		RecyclerView recyclerView = (RecyclerView) vTargetVerticalView;
		RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
		// For other layout managers the position keeps its previous value, 0 at first.
		if (manager != null && manager instanceof LinearLayoutManager) {
			LinearLayoutManager linearManager = (LinearLayoutManager) manager;
			int firstPosition = linearManager.findFirstVisibleItemPosition();
			positionForRecyclerView = position + firstPosition;// 绝对位置
		}
		if(AdvertSDKConfig.sDebug && sStatisticsDebugTag.equals(statisticsTag)) L.i("itemType", "positionForRecyclerView = " + positionForRecyclerView);
	}
	/**
	 * 广告是否被其它View覆盖
	 * @param isOnVisibility 为 true 时不做透明 View 的排查
	 * @return 是否被覆盖的情况
	 */
	private boolean isAdvertViewCovered(boolean isOnVisibility) {
		// In this mode the walk is skipped entirely, so list positions are never recorded here;
		// initData lifts the flag for that reason.
		if(forceVisibleOnAxisZ)return false;//不考虑 z 轴的可见性，那么直接返回false
		View advertView=vAdvertView;
		ViewGroup viewGroup =(ViewGroup)advertView.getParent();
		boolean isParentHasCoverViewForListView = false;// 广告位尚未在目标列表中定位
		boolean isCovered = false;// 已经被挡住		
		// Climbs one level per pass. advertView is the child on the path at each level: the ad
		// itself first, then each ancestor.
		while (viewGroup != null && viewGroup.getId() != android.R.id.content) {
			int advertViewIndex = viewGroup.indexOfChild(advertView);
			// Starts at the path child's own index; under default drawing order, later siblings
			// draw on top of it.
			for (int i = advertViewIndex; i < viewGroup.getChildCount() ; i++) {// 只考虑 索引之后的
				View target = viewGroup.getChildAt(i);
				if (target == null)continue;
				if (target.getVisibility() == View.GONE || target.getVisibility() == View.INVISIBLE) continue;// 越过没显示的看看其之下的View情况
				if (target == vTargetVerticalView || target == vTargetHorizontalView)continue;// 不考虑 滚动容器的 背景 可见性
				if (viewCategory == ViewCategory.SCROLL_VIEW && target == ((ViewGroup)vTargetVerticalView).getChildAt(0))continue;// 不考虑 纯ScrollView 滚动容器的 第一个child
				if (viewCategory == ViewCategory.HORIZONTAL_SCROLL_VIEW && target == ((ViewGroup)vTargetHorizontalView).getChildAt(0))continue;// 不考虑 纯HorizontalScrollView 滚动容器的 第一个child
				
				// Matches only at the first level. If that level is the target list, the index
				// locates the ad; otherwise the position must be found at a higher level, which
				// the flag marks.
				if (target == vAdvertView) {// 第一次 检查到 广告位自己
					if (viewCategory == ViewCategory.LIST_VIEW && viewGroup == vTargetVerticalView) {// 广告所在的ListView 需要确定当前位置的itemType
						findItemTypeInListView(i);
					}else if(viewCategory == ViewCategory.RECYCLER_VIEW && viewGroup == vTargetVerticalView){
						findAdvertViewPositionInRecyclerView(i);
					}else{// is sscroll view 或者 不在 vTargetVerticalView 中的情况
						isParentHasCoverViewForListView = true;
					}
				}else {
					// 广告位不是列表的直接子View时，通过其所在的子View确定位置
					if (isParentHasCoverViewForListView && viewCategory == ViewCategory.LIST_VIEW && viewGroup == vTargetVerticalView && target == advertView) {
						findItemTypeInListView(i);
						isParentHasCoverViewForListView = false;
					}else if(isParentHasCoverViewForListView && viewCategory == ViewCategory.RECYCLER_VIEW && viewGroup == vTargetVerticalView && target == advertView){
						findAdvertViewPositionInRecyclerView(i);
						isParentHasCoverViewForListView = false;
					}
					// For each later-drawn visible sibling, the ad's visible part is the
					// intersection of the ad and the scroll region. The sibling covers the ad if
					// its screen rectangle contains that whole part.
					if(target != advertView){
						if (viewCategory == ViewCategory.HORIZONTAL_SCROLL_VIEW) {// 横向的处理方式
							fillRectData(vTargetHorizontalView, mRectScrollRegion);
						}else{
							fillRectData(vTargetVerticalView, mRectScrollRegion);
						}
						mAdvertViewAlgorithmData.setOutRect(mRectScrollRegion);
						mRectAdvert= fillAdvertRectData();// 广告位
						mAdvertViewAlgorithmData.setInRect(mRectAdvert);
						fillRectData(target, mRectCover);

						RectWrapper.getIntersectRect(mRectScrollRegion, mRectAdvert, mRectIntersect);
						boolean isTargetCovered = mRectCover.contains(mRectIntersect);// 一个矩形包含另一个矩形
						// The translucency test runs only for scroll-triggered checks;
						// draw-triggered checks treat a containing sibling as covering.
						if (isTargetCovered && !isOnVisibility) isTargetCovered = !isTranslucentView(target);// 如果被判断 挡着了，进行 透明的排查
						if (isTargetCovered) isCovered = true;
						// The break ends only this level's scan; the outer loop keeps climbing,
						// and isCovered stays true.
						if (isTargetCovered)break;

					}
				}			
			}
			ViewParent tempParent = viewGroup.getParent();
			advertView = viewGroup;
			if (tempParent instanceof ViewGroup) {
				viewGroup = (ViewGroup) tempParent;
			}else {
				break;
			}
		}
		return isCovered;
	}
	/**
	 * 判断该View是否是透明的
	 * @param view
	 * @return 是否透明
	 */
	private boolean isTranslucentView(View view) {
		// Follows a chain of single children. The view counts as see-through unless some view in
		// the chain is visible with alpha above 0 and a background, has several children, or has a
		// child whose rectangle differs from its own.
		View targetView = view;
		while (true) {
			if(targetView.getVisibility() != View.VISIBLE)return true;// 隐藏 一定透明
			if (targetView.getAlpha() > 0 && targetView.getBackground() != null) return false;// 有背景且不是全透明 则不透明
			
			if(!(targetView instanceof ViewGroup))break;
			ViewGroup  parent = (ViewGroup) targetView;
			// An empty group ends the loop, so it counts as transparent. Example: a
			// background-less FrameLayout whose one same-sized child has no background and no
			// children returns true.
			if(parent.getChildCount() == 0)break;
			if(parent.getChildCount() > 1)return false;
			RectWrapper parentRect = new RectWrapper();
			fillRectData(targetView, parentRect);
			targetView = parent.getChildAt(0);
			RectWrapper targetRect = new RectWrapper();
			fillRectData(targetView, targetRect);
			 if(!targetRect.equals(parentRect))return false;
		}
		return true;
	}
	/**
	 * 初始化相关监听
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initListener() {
		// Attach and detach drive the pause state through changePauseState.
		vAdvertView.addOnAttachStateChangeListener(this);
		viewTreeObserver = vAdvertView.getViewTreeObserver();// add ViewTreeObserver listener
		if (viewTreeObserver.isAlive()) {
			viewTreeObserver.addOnScrollChangedListener(this);
			// OnDrawListener exists only from API 16; below it only scroll changes trigger
			// evaluations.
			if(Build.VERSION.SDK_INT >= 16)viewTreeObserver.addOnDrawListener(this);
		}
		if (mContext instanceof Activity) {// add application callback
			Activity activity = (Activity) mContext;
			activityHashCode = activity.hashCode();
			application = activity.getApplication();
			// Registered only when the context is an Activity; otherwise activity state never
			// changes and stays visible.
			application.registerActivityLifecycleCallbacks(callback);
		}
	}

	private RectWrapper fillAdvertRectData() {
		if (vAdvertView != null) {
			fillRectData(vAdvertView, mRectAdvert);
			// mAdvertPadding stays unset unless setAdvertPVPadding is called.
			mRectAdvert.applyPadding(mAdvertPadding);
		}
		return mRectAdvert;
	}

	/**
	 * 广告View 可以设置padding的一边
	 */
	public void setAdvertPVPadding(Rect rect) {
		this.mAdvertPadding = rect;
	}

	/**
	 * 填充相对于整个窗口的 view 的矩形数据
	 * @param view view
	 * @param rect view的矩形数据
	 */
	private void fillRectData(View view,RectWrapper rect) {
		if(view!=null){
			// Screen coordinates plus measured size; a null view leaves the rectangle as it was.
			view.getLocationOnScreen(temp);
			rect.set(temp[0],temp[1],temp[0] + view.getMeasuredWidth(),temp[1] +view.getMeasuredHeight());
		}
	}
	
	
	/***************************以下是子View绑定/解绑：需要单独手动处理***********************************************/
	@Override
	public void onViewAttachedToWindow(View v) {
		changePauseState(false);
	}

	@Override
	public void onViewDetachedFromWindow(View v) {
		// Detaching sets isPaused, which stops scroll and draw evaluations. It changes the
		// reported visibility only when isSupportAttachDetach() is true.
		changePauseState(true);
	}
	/***************************以下是滑动引起可见性改变：onScrollChanged/onDraw***********************************************/
	/**输出可见性 */
	@Override
	public void onScrollChanged() {
        // isPaused blocks evaluation even when attach/detach support is off, though it then has no
        // direct effect on final visibility.
        if (isActivityVisible && !isPaused) {
            onVisibleOutput(false);
        }
	}
	@Override
	public void onDraw() {
		if (isActivityVisible && !isPaused){
			mCountDraw++;
			// Throttles draw-driven checks: draws 1 to 5 only count, the sixth evaluates and
			// resets. Draws while paused or in the background are not counted.
			if(mCountDraw==6){
				onVisibleOutput(true);
				mCountDraw=0;
			}
		}
	}

	/**不解绑 组件 */
	public void pause() {
		changePauseState(true);
	}

	/**不解绑 组件*/
	public void resume() {
		changePauseState(false);
	}

	/**解绑 组件*/
	private void unbindView(boolean isOnVisibility) {
		// Runs each time an evaluation finds the ad out of range, so the destroy callback can fire
		// repeatedly, once per evaluation.
		if(visibilityDestroy!=null)
		{
			visibilityDestroy.onVisibilityDestroy(vAdvertView);// 通知解绑
		}
		// From a draw-triggered evaluation only the callback fires; a scroll-triggered one also
		// tears down every listener.
		if (!isOnVisibility)onDestroyView();// 来自 onDraw 的输出时不销毁 View监听
	}

	/**
	 * 释放资源
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void onDestroyView() {
		L.i(TAG, "onDestroyView = " + statisticsTag);
		// The observer is dropped after removal, so a second call skips this block.
		if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
			viewTreeObserver.removeOnScrollChangedListener(this);
			if(Build.VERSION.SDK_INT >= 16)viewTreeObserver.removeOnDrawListener(this);
			viewTreeObserver = null;
		}
		vAdvertView.removeOnAttachStateChangeListener(this);
		parentVPManager.onDestroy();
		if (application != null) {
			application.unregisterActivityLifecycleCallbacks(callback);
			application = null;
		}
		// Clearing listeners means no later state change is reported, even if the observers were
		// already gone.
		if (mVisibilityListeners != null) mVisibilityListeners.clear();
	}
	
	/**
	 * 可见性输出
	 * @param isOnVisibility 是否是  可见性输出
	 */
	private void onVisibleOutput(boolean isOnVisibility) {
		// Returns until the posted setup has marked the wrapper initialised.
		if (!isInit) return;
		boolean isSelectedVisible = true;// 横向容器中是否可见
		boolean isVisible;// 所在列表是否可见
		if (this.viewCategory == ViewCategory.LIST_VIEW) {
			final ListView listview = ((ListView) vTargetVerticalView);
			int firstPosition = listview.getFirstVisiblePosition();
			int lastPosition = listview.getLastVisiblePosition();
			int totalItemCount = listview.getAdapter().getCount();
			int headerCount = listview.getHeaderViewsCount();
			int footerCount = listview.getFooterViewsCount();
			// NONE means the ad's list position was never recorded, so the rectangle test decides.
			if (itemType == ListViewItemType.NONE)isVisible = getAdvertVisibility(vTargetVerticalView);// 纯横向 在竖直窗口中可见性情况
			else if (itemType == ListViewItemType.HEADER)isVisible = firstPosition < headerCount && firstPosition <= positionForListView? getAdvertVisibility(vTargetVerticalView) : false;// 虚拟 header
			else if (itemType == ListViewItemType.ITEM) {
				// Items use the visible range alone. Example: first 10, last 15, position 12 gives
				// visible; position 16 gives not visible.
				isVisible = ((firstPosition <= positionForListView && lastPosition >= positionForListView) ? true : false);// 不需要 getAdvertVisibility ,因为能拿到
				if (!isVisible && isAutoUnbind) unbindView(isOnVisibility);// 解绑
			}
			else if (itemType == ListViewItemType.FOOTER)isVisible = (lastPosition >= totalItemCount - footerCount && lastPosition >= positionForListView) ? getAdvertVisibility(vTargetVerticalView) : false;// 单独处理 footer（只有items过少的时候产生 footer）
			else isVisible = false;
		}else if(this.viewCategory == ViewCategory.RECYCLER_VIEW){
			RecyclerView recyclerView = (RecyclerView) vTargetVerticalView;
			RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
			if(manager != null && manager instanceof LinearLayoutManager){
				LinearLayoutManager linearManager = (LinearLayoutManager)manager;
				int firstPosition = linearManager.findFirstVisibleItemPosition();
				int lastPosition = linearManager.findLastVisibleItemPosition();
				
				// Visible exactly when the recorded position lies inside the visible range,
				// inclusive at both ends.
				if(positionForRecyclerView < firstPosition || positionForRecyclerView > lastPosition){
					isVisible = false;
					if(isAutoUnbind) unbindView(isOnVisibility);// 解绑
				}else isVisible = true;
			}else isVisible = false;
		}else{
			isVisible = getAdvertVisibility(vTargetVerticalView);
		}
		boolean isCovered = false;
		// Covering is checked only when the axis test passed.
		if(isVisible){// 列表可见性 如果是 不可见状态，则不再消耗性能
			isCovered = isAdvertViewCovered(isOnVisibility);// 广告其否被覆盖（是否被上层的View覆盖在广告位上）
		}
		// Runs whenever a horizontal container exists, whatever the category. If the vertical
		// region fell back to it, the same test runs twice.
		if(vTargetHorizontalView != null ){
			isSelectedVisible = getAdvertVisibility(vTargetHorizontalView);
			if(isAutoUnbind && !isSelectedVisible) {// 断开绑定
				// Auto-unbind on the horizontal axis happens only for a ViewPager container.
				if(vTargetHorizontalView instanceof ViewPager)unbindView(isOnVisibility);
			}
		}
		if(AdvertSDKConfig.sDebug && sStatisticsDebugTag.equals(statisticsTag)) L.i("isVisible", "scroll isVisible  = " + isVisible +" isCovered = "+isCovered + " isHorizontalVisible = " + isSelectedVisible);
		// All three must hold: on the scroll axis, not covered, and inside the horizontal
		// container.
		onAxisVisible(isVisible && !isCovered && isSelectedVisible);
	}
	/**
	 * 滑动方向可见性改变
	 * @param isAxisVisible 当前滑动方向是否可见
	 */
	private void onAxisVisible(boolean isAxisVisible) {
		// Only a change is passed on, so repeated evaluations with the same result do nothing.
		if (this.isAxisVisible != isAxisVisible) {// 通过对比减少回调
			this.isAxisVisible = isAxisVisible;
			onFinalVisible(this.isAxisVisible, isActivityVisible);
		}
	}

	/**
	 * activity 可见性改变
	 * @param isActivityVisible 当前activity是否在可见中
	 */
	private void onActivityVisible(boolean isActivityVisible) {
		if (this.isActivityVisible != isActivityVisible) {// 通过对比减少回调
			this.isActivityVisible = isActivityVisible;
			onFinalVisible(isAxisVisible, this.isActivityVisible);
		}
	}

	/**
	 * 暂停状态改变
	 * @param isPaused
	 */
	private void changePauseState(boolean isPaused) {
		if (this.isPaused != isPaused) {// 通过对比减少回调
			this.isPaused = isPaused;
			// With support off, the pause flag is stored but final visibility is not refreshed.
			if (isSupportAttachDetach())// 如果业务方声明使用，那么要重新刷新最终可见性
				onFinalVisible(isAxisVisible, isActivityVisible);
		}
	}

	/**
	 * 最终可见性(可进行回调)
	 * @param isAxisVisible 当前滑动方向是否可见
	 * @param isActivityVisible 当前activity是否在可见中
	 */
	private void onFinalVisible(boolean isAxisVisible, boolean isActivityVisible) {
		// Example: axis true, activity true, support on and paused gives false; with support off
		// the same state gives true.
		boolean tempIsVisible = (isActivityVisible && isAxisVisible);// 将滑动和 activity 的最终可见性进行组合
		if (isSupportAttachDetach()) {
			tempIsVisible = (tempIsVisible && !isPaused);// 将滑动和 组件 的最终可见性进行组合
		}
		// isFinalVisible starts false, so the first dispatched value is true, and listeners only
		// ever see alternating values.
		if (isFinalVisible != tempIsVisible) {// 较上一个状态发生了变化
			isFinalVisible = tempIsVisible;
			if(AdvertSDKConfig.sDebug)L.i(" [ " + statisticsTag + " ] " + vAdvertView.hashCode() + " visible = " + isFinalVisible);
			if (mVisibilityListeners != null) {
				for (IVisibilityListener mVisibilityListener : mVisibilityListeners) {
					if (mVisibilityListener != null)mVisibilityListener.onVisible(isFinalVisible);
				}
			}
		}
	}
	
	/**
	 * Activity 生命周期监听
	 */
	private AdvertActivityCallback callback = new AdvertActivityCallback() {
		@Override
		public void onActivityCreated(Activity activity, Bundle bundle) {
			// Other activities' events are ignored by hash comparison.
			if (activityHashCode == activity.hashCode()) L.i(TAG, "onActivityCreated");
		}

		@Override
		public void onActivityResumed(Activity activity) {
			if (activityHashCode == activity.hashCode()) {
				L.i(TAG, "onActivityResumed");
				onActivityVisible(true);
			}
		}

		@Override
		public void onActivityPaused(Activity activity) {
			if (activityHashCode == activity.hashCode()) {
				L.i(TAG, "onActivityPaused");
				onActivityVisible(false);
			}
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			if (activityHashCode == activity.hashCode()) {
				L.i(TAG, "onActivityDestroyed");
				// Destroying the host activity tears everything down, including the Application
				// callback registration.
				onDestroyView();
			}
		}
	};
	
	/***************************以下是父类可见性相关：ParentViewPager***********************************************/
	/**
	 * 父 ViewPager 可见性回调，不可见时进入暂停状态
	 * @param isParentPagerVisible 父 ViewPager 中是否可见
	 */
	@Override
	public void onVisible(boolean isParentPagerVisible) {
		// Pager reports are ignored while the host activity is in the background; a pager that is
		// not visible puts the wrapper into the paused state.
		if (isActivityVisible) {
			if(AdvertSDKConfig.sDebug)L.i("ad_pv", statisticsTag + "[isParentPagerVisible = " + isParentPagerVisible);
			changePauseState(!isParentPagerVisible);
		}
	}

	/***************************以下是可见性接口开放***********************************************/
	// 是否让 attach/detach 及父 ViewPager 的可见性参与最终可见性的计算
	public void setSupportAttachDetach(boolean isSupportAttachDetach) {
		this.isSupportAttachDetach = isSupportAttachDetach;
	}
	/**
	 * 是否让 attach/detach 及父 ViewPager 的可见性参与最终可见性的计算
	 */
	public boolean isSupportAttachDetach() {
		// True if either the instance flag or the global test flag is set.
		return this.isSupportAttachDetach || AdvertSDKConfig.isTestSupportNewFunction ? true : false;
	}

	/**************************可以更改条件***********************************************************/
	/**
	 * 在横竖同时具备的容器中起作用，必须在 init() 之前，否则 VA 就会去动态寻址横纵向容器
	 * 指定负责管理横向滑动的容器（自动关联其所有子View的可见性变化）
	 * @param targetHorizontalViewClass null 则 忽略
	 */
	public void setTargetHorizontalViewClass(Class targetHorizontalViewClass) {
		// Read only by the container search, so it must be set before init's posted setup runs.
		this.mTargetHorizontalViewClass = targetHorizontalViewClass;
	}

	/**
	 * 在横竖同时具备的容器中起作用，必须在 init() 之前，否则 VA 就会去动态寻址横纵向容器
	 * 指定负责管理竖向滑动的容器（自动关联其所有子View的可见性变化）,可以指定是 ListView 等
	 * @param targetVerticalViewClass null 则 忽略
	 */
	public void setTargetVerticalViewClass(Class targetVerticalViewClass) {
		// Also read only during the container search; a match overrides automatic detection and
		// sets the category to SCROLL_VIEW.
		this.mTargetVerticalViewClass = targetVerticalViewClass;
	}

    private Class mTargetHorizontalViewClass;
    private Class mTargetVerticalViewClass;
	private AdvertParentViewPagerManager parentVPManager;



	/**
	 * 组件销毁时机，此时在 onVisibilityDestroy() 进行一些重要资源释放
	 */
	public static interface IVisibilityDestroy {
		/**
		 * Receives the ad view each time auto-unbind fires.
		 */
		public void onVisibilityDestroy(View view);
	}


	/**
	 * listview 的 itemType
	 * 0:无 1:header 2:普通 3:footer
	 */
	public static class ListViewItemType {
		/**
		 * itemType values; only findItemTypeInListView sets a value other than NONE.
		 */
		public static final int NONE = 0;
		public static final int HEADER = 1;
		public static final int ITEM = 2;
		public static final int FOOTER = 3;
	}

	/**
	 * 广告容器
	 */
	public static class ViewCategory{
		/**
		 * Values for viewCategory; the walk sets the outermost one found, and initView may correct
		 * it to LIST_VIEW.
		 */
		public static final int NONE = 0;// 无
		public static final int LIST_VIEW = 1;
		public static final int SCROLL_VIEW = 2;
		public static final int VIEW_PAGER = 3;// 横向的
		public static final int HORIZONTAL_SCROLL_VIEW = 4;// 横向的
		public static final int RECYCLER_VIEW = 5;
	}
}
