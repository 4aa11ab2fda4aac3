/*
 * Tracks whether an ad view is really visible on screen and tells registered IVisibilityListener
 * objects each time that answer changes. init posts setup to the view's message queue. Setup finds
 * the scrolling containers above the ad, builds the algorithm data and hooks scroll, draw, attach
 * and activity lifecycle callbacks. Each scroll, every sixth draw and each getFinalVisible call
 * runs onVisibleOutput. That method combines the rectangle check against the container, list
 * positions, a check for sibling views drawn on top of the ad, and the horizontal container's
 * visibility into one axis flag. onFinalVisible ANDs that flag with the activity's resumed state
 * and notifies listeners only on a change while the view is attached.
 */
package com.calbedor.operatesdk.common.visibility;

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
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.operatesdk.common.util.L;
import com.calbedor.operatesdk.common.util.OperateSDKConfig;
import com.calbedor.operatesdk.common.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 投放View可见性封装类
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class OperateVisibilityWrapper implements ViewTreeObserver.OnScrollChangedListener, ViewTreeObserver.OnDrawListener, View.OnAttachStateChangeListener, IVisibilityListener {

    /**
     * Rectangle and position debug logging runs only when OperateSDKConfig.sDebug is set and this
     * static value equals an instance's statisticsTag, so assigning it picks which ad's geometry
     * is logged.
     */
    public static String sStatisticsDebugTag="debug";
    private final String TAG = OperateVisibilityWrapper.class.getSimpleName();
    private Context mContext;

    /**
     * 广告位最外层获布局
     */
    private View vOperateView;

    /**
     * 外层背景为透明背景
     * 广告位的点击区域矩形参考该透明背景
     */
    private Rect mOperatePadding;

    /**
     * Kept so onDestroyView removes the listeners from the same observer they were added to; it is
     * nulled after removal, so a second onDestroyView skips that block.
     */
    private ViewTreeObserver viewTreeObserver;
    /**
     * 临时int数组，getLocationOnScreen时使用
     */
    private int[] temp = new int[2];
    /**
     * 广告位四个角的绝对位置
     */
    private OperateVisibilityAlgorithmData.RectWrapper mRectOperate = new OperateVisibilityAlgorithmData.RectWrapper();
    /**
     * 上下滚动区域
     */
    private OperateVisibilityAlgorithmData.RectWrapper mRectScrollRegion = new OperateVisibilityAlgorithmData.RectWrapper();

    /**
     * 纵向滚动  在scrollView里顶层View的绝对位置
     * 滚动被广告位覆盖
     */
    private OperateVisibilityAlgorithmData.RectWrapper mRectCover = new OperateVisibilityAlgorithmData.RectWrapper();

    /**
     * 上下滚动区域 和广告位的相交区域
     */
    private OperateVisibilityAlgorithmData.RectWrapper mRectIntersect = new OperateVisibilityAlgorithmData.RectWrapper();

    /**
     * 广告位算法数据类
     */
    private OperateVisibilityAlgorithmData mOperateViewAlgorithmData;

    /**
     * 广告位可见算法类
     */
    private OperateVisibilityMonitor mOperateViewMonitor;

    /**
     * 横向滚动父布局列表
     */
    private OperateParentViewPagerManager parentVPManager;

    /**
     * 是否初始化
     */
    private boolean isInit = false;

    /**
     * activity是否在前台可见
     */
    private boolean isActivityVisible = true;

    /**
     * 状态栏压缩的高度
     */
    private int statusBarCompat;

    /**
     * 广告位在滚动方向和Z轴上的可见性
     */
    private boolean isAxisVisible;

    /**
     * 广告位在activity中最终可见性
     */
    private boolean isFinalVisible;

    /**
     * 传进来的标记tag
     */
    private String statisticsTag = "??";

    /**
     * 广告位可见性监听列表
     */
    private List<IVisibilityListener> mVisibilityListeners;

    /**
     * When true, onVisibleOutput calls unbindView once the ad leaves the visible ListView or
     * RecyclerView range, or leaves its ViewPager's rectangle.
     */
    private boolean isAutoUnbind = false;

    /**
     * 外层顶层的SCrollView和ListView等选择
     */
    private int viewCategory = ViewCategory.NONE;

    /**
     * 是否被强制指定可见，（忽略Z轴上是否有View盖住广告位）
     */
    private boolean forceVisibleOnAxisZ = false;

    /**
     * 广告位可见的Class
     */
    private Class mTargetHorizontalViewClass;
    /**
     * Both class fields are compared by exact class equality, so subclasses do not match, and
     * findTargetViewAndCategory reads them inside the posted setup, so they must be set before
     * that task runs.
     */
    private Class mTargetVerticalViewClass;

    /**
     * unbindView calls this with the ad view when auto-unbind fires.
     */
    public interface IVisibilityDestroy {
        void onVisibilityDestroy(final View view);
    }

    private IVisibilityDestroy visibilityDestroy = null;

    /**
     * Throws on a null view, because every later step measures or listens on it; the ViewPager
     * manager is given this wrapper at construction time.
     */
    public OperateVisibilityWrapper(View operateView, boolean bAutoUnbind, IVisibilityDestroy visibilityDestroy) {
        if (operateView == null) {
            throw new NullPointerException("广告布局不能空!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        }
        vOperateView = operateView;
        isAutoUnbind = bAutoUnbind;
        this.visibilityDestroy = visibilityDestroy;
        mVisibilityListeners = new ArrayList<>();
        parentVPManager =new OperateParentViewPagerManager(this);
    }

    public OperateVisibilityWrapper(View operateView, boolean bAutoUnbind) {
        this(operateView, bAutoUnbind, null);
    }

    /**
     * Any category other than NONE skips the ancestor walk in initView, so both target views stay
     * null and the activity content view becomes the vertical region.
     */
    public void init(Context context, int category) {
        viewCategory = category;
        init(context);
    }

    /**
     * isBaseBannerReset is taken from the current call stack, so it reflects who called init; the
     * posted task runs after layout, and the isInit guard makes repeated init calls run setup only
     * once.
     */
    public void init(Context context) {
        mContext = context;
        isBaseBannerReset = quarStackinBaseBanner();
        vOperateView.post(new Runnable() {
            @Override
            public void run() {
                if (!isInit) {
                    initView();
                    isInit = true;
                    initData();
                    initListener();
                }
            }
        });
    }

    /**
     * 设置广告位TAG
     */
    public void setVisibleStatisticsTag(String value) {
        // Null or empty values keep the previous tag ("??" by default); the tag is copied into
        // each OperateParentViewPager during the ancestor walk, so set it before the posted setup
        // runs.
        if (!TextUtils.isEmpty(value))
            statisticsTag = value;

    }

    /**
     * 设置自动解绑
     */
    public void setAutoUnbind(boolean bAutoUnbind) {
        isAutoUnbind = bAutoUnbind;
    }

    /**
     * 获取自动解绑，当广告位在最外层控件不可见时，自动解绑
     */
    public boolean getAutoUnbind() {
        return isAutoUnbind;
    }

    /**
     * 设置广告位可见性接口
     */
    public void addVisibilityListener(IVisibilityListener listener) {
        // Duplicates are not filtered, so a listener added twice is notified twice per change.
        if (mVisibilityListeners != null) {
            mVisibilityListeners.add(listener);
        }
    }

    /**
     * 移除广告位可见性接口
     */
    public void removeVisibilityListener(IVisibilityListener listener) {
        if (mVisibilityListeners != null) {
            mVisibilityListeners.remove(listener);
        }
    }

    /**
     * ZAxis 是否被别的view遮住
     */
    public void setForceVisibleOnAxisZ(boolean visible) {
        // With this flag set, isOperateViewCovered reports no cover; for RecyclerView it still
        // walks the tree so the ad's position gets recorded.
        forceVisibleOnAxisZ = visible;
    }

    private void initView() {
        // A preset category skips the walk.
        if (viewCategory == ViewCategory.NONE) {
            findTargetViewAndCategory();
        }

        // The walk leaves viewCategory at the outermost container it matched, so a ListView inside
        // a ViewPager would end as VIEW_PAGER; this restores LIST_VIEW so the list position logic
        // applies.
        if (vTargetVerticalView != null && vTargetHorizontalView != null) {
            //纵向滚动View
            if (vTargetVerticalView instanceof ListView) {
                viewCategory = ViewCategory.LIST_VIEW;
            }
        }

        // With only a horizontal container, that container also becomes the region for the
        // vertical rectangle check in onVisibleOutput.
        if (vTargetVerticalView == null) {
            vTargetVerticalView = vTargetHorizontalView;
        }

        // With no container found, the activity content view becomes the region; for a
        // non-Activity context it stays null and fillRectData leaves the region rectangle
        // unchanged.
        if (vTargetVerticalView == null && vTargetHorizontalView == null) {
            //普通view
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                View vTargetView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                vTargetView.getLocationOnScreen(temp);
                // A content view at screen y = 0 lies under the status bar, so
                // getOperateVisibility pushes the region's top down by its height.
                if (temp[1] == 0) {
                    //内容区域位于屏幕顶部时，补偿状态栏高度
                    statusBarCompat = ScreenUtils.getStatusBarHeight(mContext);
                }
                vTargetVerticalView = vTargetView;
            }
        }

        mOperateViewMonitor = new OperateVisibilityMonitor(new OperateCommonAlgorithm());
    }

    /**
     * 查找最外层View和ViewCategory
     */
    private void findTargetViewAndCategory() {
        // Walks outward from the ad until it reaches the content view or a parent that is not a
        // View. Each matching container overwrites the target, so the outermost of each kind wins,
        // and viewCategory ends as the kind of the outermost match.
        View view = vOperateView;
        View parentView = (View) view.getParent();
        //手动设置Class匹配到的View，取最外层的一个，遍历结束后再生效
        View customVerticalView = null;
        View customHorizontalView = null;
        while (parentView != null && parentView.getId() != android.R.id.content) {
            if (mTargetVerticalViewClass != null && mTargetVerticalViewClass == parentView.getClass()) {
                //手动设置的纵向滚动View
                customVerticalView = parentView;
            } else if (mTargetHorizontalViewClass != null && mTargetHorizontalViewClass == parentView.getClass()) {
                //手动设置的横向滚动View
                customHorizontalView = parentView;
            } else {
                if (parentView instanceof ScrollView) {
                    viewCategory = ViewCategory.SCROLL_VIEW;
                    vTargetVerticalView = parentView;
                } else if (parentView instanceof HorizontalScrollView) {
                    viewCategory = ViewCategory.HORIZONTAL_SCROLL_VIEW;
                    vTargetHorizontalView = parentView;
                } else if (parentView instanceof ListView) {
                    viewCategory = ViewCategory.LIST_VIEW;
                    vTargetVerticalView = parentView;
                } else if (parentView instanceof ViewPager) {
                    viewCategory = ViewCategory.VIEW_PAGER;
                    vTargetHorizontalView = parentView;
                    //监听列表
                    parentVPManager.addParentViewPager(new OperateParentViewPager(view, (ViewPager) parentView, statisticsTag));
                } else if (parentView instanceof RecyclerView) {
                    viewCategory = ViewCategory.RECYCLER_VIEW;
                    vTargetVerticalView = parentView;
                }
            }

            //递归查找
            if (parentView.getParent() instanceof View) {
                view = parentView;
                parentView = (View) parentView.getParent();
            } else {
                break;
            }
        }

        // Custom class matches are applied after the walk and override built-in ones; if both are
        // set, the horizontal one decides the category.
        if (customVerticalView != null) {
            viewCategory = ViewCategory.SCROLL_VIEW;
            vTargetVerticalView = customVerticalView;
        }
        if (customHorizontalView != null) {
            viewCategory = ViewCategory.HORIZONTAL_SCROLL_VIEW;
            vTargetHorizontalView = customHorizontalView;
        }
    }

    /**
     * 纵向滚动的目标View
     */
    private View vTargetVerticalView;
    /**
     * 横向滚动的目标View
     */
    private View vTargetHorizontalView;

    /**
     * 广告位算法数据赋值
     */
    private void initData() {
        // For list categories, the covering walk runs once with draw mode on; its side effect
        // records itemType or positionForRecyclerView, which onVisibleOutput needs. isInit is
        // already true here, so onVisibleOutput does not return early.
        mOperateViewAlgorithmData = new OperateVisibilityAlgorithmData();

        if(viewCategory==ViewCategory.LIST_VIEW||viewCategory==ViewCategory.RECYCLER_VIEW){
           isOperateViewCovered(true);
        }
        onVisibleOutput(false);
    }

    /**
     * 广告位可见性监测计算
     *
     * @param operateView 跟广告位直接相连的顶层ScrollView
     * @return 广告位在该View的区域内是否可见
     */
    private boolean getOperateVisibility(View operateView) {
        // Inner rectangle is the ad in screen coordinates after padding; outer is the container,
        // with its top lowered by statusBarCompat; OperateVisibilityMonitor decides from the two.
        mRectOperate = fillOperateRectData();
        // Example: a neighbouring page at x 1080..2160 beside a pager at 0..1080 becomes
        // 1082..2158, so it no longer shares the edge with the pager.
        if (operateView instanceof ViewPager) {
            //广告位在ViewPager中，取背景矩形左右区域宽度值减2
            mRectOperate.left += 2;
            mRectOperate.right -= 2;
        }
        mOperateViewAlgorithmData.setInRect(mRectOperate);

        fillRectData(operateView, mRectScrollRegion);
        mRectScrollRegion.top += statusBarCompat;
        mOperateViewAlgorithmData.setOutRect(mRectScrollRegion);
        boolean isVisibility = mOperateViewMonitor.isOperateVisibility(mOperateViewAlgorithmData);
        if (isVisibility) {
            if(OperateSDKConfig.sDebug&&sStatisticsDebugTag.equals(statisticsTag)) {
                L.i("visRect", "mRectOperate , ( " + mRectOperate.left + " , " + mRectOperate.top + " , " + mRectOperate.right + " , " + mRectOperate.bottom + ")");
                L.i("visRect", "mRectScrollRegion , ( " + mRectScrollRegion.left + " , " + mRectScrollRegion.top + ", " + mRectScrollRegion.right + " , " + mRectScrollRegion.bottom + ")");
            }
        }else {
            if(OperateSDKConfig.sDebug&&sStatisticsDebugTag.equals(statisticsTag)) {
                L.i("noVisRect", "mRectOperate , ( " + mRectOperate.left + " , " + mRectOperate.top + " , " + mRectOperate.right + " , " + mRectOperate.bottom + ")");
                L.i("noVisRect", "mRectScrollRegion , ( " + mRectScrollRegion.left + " , " + mRectScrollRegion.top + ", " + mRectScrollRegion.right + " , " + mRectScrollRegion.bottom + ")");
            }
        }
        // isMonitorRectVisible is only read here, to log rectangle changes; it does not affect the
        // result.
        if (isMonitorRectVisible != isVisibility) {
            isMonitorRectVisible = isVisibility;
            if(OperateSDKConfig.sDebug&&sStatisticsDebugTag.equals(statisticsTag)) {
                L.i("changeVisRect", "mRectOperate , ( " + mRectOperate.left + " , " + mRectOperate.top + " , " + mRectOperate.right + " , " + mRectOperate.bottom + ")");
                L.i("changeVisRect", "mRectScrollRegion , ( " + mRectScrollRegion.left + " , " + mRectScrollRegion.top + ", " + mRectScrollRegion.right + " , " + mRectScrollRegion.bottom + ")");
            }
        }
        return isVisibility;
    }


    /**
     * ListView的ItemType
     */
    public static class ListViewItemType {
        /**
         * Set by findItemTypeInListView; stays NONE until the ad is found as a direct child of the
         * ListView.
         */
        public static final int NONE = 0;
        public static final int HEADER = 1;
        public static final int ITEM = 2;
        public static final int FOOTER = 3;
    }

    /**
     * Chooses the branch in onVisibleOutput and which containers the covering walk skips.
     */
    public static class ViewCategory {
        public static final int NONE = 0;
        public static final int LIST_VIEW = 1;
        public static final int SCROLL_VIEW = 2;
        public static final int VIEW_PAGER = 3;
        public static final int HORIZONTAL_SCROLL_VIEW = 4;
        public static final int RECYCLER_VIEW = 5;
        ;
    }

    /**
     * ListView的ItemType对应的值
     *
     */
    private int itemType = ListViewItemType.NONE;

    /**
     * 广告位在listView中的位置
     */
    private int positionForListView = 0;


    /**
     * 广告位在RecyclerView中的位置
     */
    private int positionForRecyclerView = 0;

    /**
     * 广告位在ListView中时的ItemType
     * <p>
     * 广告位在ListView中时调用，其他View不调用
     */
    private void findItemTypeInListView(int itemPosition) {
        // ListView children are only the visible rows, so child index plus first visible position
        // gives the adapter position. With headers or footers, ListView.getAdapter returns the
        // wrapping adapter, whose count includes them. Example: first visible 3, index 2 gives
        // position 5; with 1 header, 2 footers and count 20, positions 1..17 are ITEM, so 5 is
        // ITEM and 18, 19 are FOOTER.
        ListView listView = (ListView) vTargetVerticalView;
        positionForListView = listView.getFirstVisiblePosition() + itemPosition;
        int headerViewCount = listView.getHeaderViewsCount();
        int footerViewCount = listView.getFooterViewsCount();
        int allCount = listView.getAdapter().getCount();
        if (positionForListView < headerViewCount) {
            itemType = ListViewItemType.HEADER;
        } else if (positionForListView >= allCount - footerViewCount) {
            itemType = ListViewItemType.FOOTER;
        } else {
            itemType = ListViewItemType.ITEM;
        }
        if(OperateSDKConfig.sDebug&&sStatisticsDebugTag.equals(statisticsTag)) {
            L.i("itemType", "ListView = " + itemType);
        }
    }

    /**
     * 广告位在RecyclerView中的位置
     * <p>
     * 广告位在RecyclerView中时调用，其他View不调用
     */
    private void findOperateViewPositionInRecyclerView(int itemPosition) {
        // Only LinearLayoutManager is handled; other layout managers leave the position at its
        // previous value (0 at first).
        RecyclerView recyclerView = (RecyclerView) vTargetVerticalView;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if(layoutManager!=null&& layoutManager instanceof LinearLayoutManager){
            positionForRecyclerView =   ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition()+itemPosition;
        }
        if(OperateSDKConfig.sDebug&&sStatisticsDebugTag.equals(statisticsTag)) {
            L.i("itemType", "positionForRecyclerView = " + positionForRecyclerView);
        }
    }

    /**
     * 广告位是否被覆盖
     *
     * @return true 被覆盖不可见，false 不被覆盖可见
     */
    private boolean isOperateViewCovered(boolean booDraw) {
        // A forced-visible ad skips the walk that records its ListView type, but still walks to
        // record its RecyclerView position.
        if (forceVisibleOnAxisZ && viewCategory != ViewCategory.RECYCLER_VIEW) {
            return false;
        }

        // Climbs from the ad to the content view. At each level it looks at siblings from the
        // current child's index upward, which are the ones drawn on top of it.
        View child = vOperateView;
        ViewGroup group = (ViewGroup) child.getParent();
        boolean hitOperateView = false;
        //任一层已计算出的覆盖结果
        boolean hasCovered = false;
        while (group != null && group.getId() != android.R.id.content) {
            for (int i = group.indexOfChild(child); i < group.getChildCount(); i++) {
                View childView = group.getChildAt(i);
                // Only VISIBLE siblings can cover the ad.
                if (childView != null && childView.getVisibility() != View.GONE && childView.getVisibility() != View.INVISIBLE) {
                    //1、排除垂直View和横向View
                    //2、考虑到ListView，较多情况下，最外层ScrollView皆下仅有一个子View
                    if (childView == vTargetVerticalView || childView == vTargetHorizontalView
                            || (viewCategory == ViewCategory.SCROLL_VIEW && childView == ((ViewGroup) vTargetVerticalView).getChildAt(0))
                            || (viewCategory == ViewCategory.HORIZONTAL_SCROLL_VIEW && childView == ((ViewGroup) vTargetHorizontalView).getChildAt(0))) {
                        // Scroll containers, and the single content child of a ScrollView or
                        // HorizontalScrollView, hold the ad rather than cover it.
                        continue;
                    }
                    // The ad itself is a direct child of the list container only when it is a row;
                    // then its index gives its position right away.
                    if (childView == vOperateView) {
                        if (viewCategory == ViewCategory.LIST_VIEW && group == vTargetVerticalView) {
                            //发现广告位时，找出广告位是什么类型(ListView)
                            findItemTypeInListView(i);
                            hitOperateView = false;
                        } else if (viewCategory == ViewCategory.RECYCLER_VIEW && group == vTargetVerticalView) {
                            //RecyclerView 当前广告位地址
                            findOperateViewPositionInRecyclerView(i);
                            hitOperateView = false;
                        } else {
                            hitOperateView = true;
                        }
                        continue;
                    }

                    // When the ad sat deeper, hitOperateView carries the match up until the list
                    // container is reached with child being the row that holds the ad.
                    if (hitOperateView && viewCategory == ViewCategory.LIST_VIEW && group == vTargetVerticalView && childView == child) {
                        //广告位被找到后，最后回到顶层时，看广告位是什么类型
                        findItemTypeInListView(i);
                        hitOperateView = false;
                    } else if (hitOperateView && viewCategory == ViewCategory.RECYCLER_VIEW && group == vTargetVerticalView && childView == child) {
                        //RecyclerView 当前广告位地址
                        findOperateViewPositionInRecyclerView(i);
                        hitOperateView = false;
                    }

                    // The ancestor that holds the ad is not a cover candidate.
                    if (childView == child) {
                        continue;
                    }

                    //1、将滚动区域当前矩形坐标设置到算法数据中
                    if (viewCategory == ViewCategory.HORIZONTAL_SCROLL_VIEW) {
                        //横向区域位scrollView
                        fillRectData(vTargetHorizontalView, mRectScrollRegion);
                    } else {
                        fillRectData(vTargetVerticalView, mRectScrollRegion);
                    }
                    // Both rectangles are re-read from current screen positions for each sibling,
                    // since layout may have moved.
                    mOperateViewAlgorithmData.setOutRect(mRectScrollRegion);
                    mRectOperate = fillOperateRectData();
                    mOperateViewAlgorithmData.setInRect(mRectOperate);
                    //2.1、获取覆盖View的矩形坐标
                    fillRectData(childView, mRectCover);

                    //2.2、获取滚动区域和广告位的相交区域
                    OperateVisibilityAlgorithmData.RectWrapper.getIntersectRect(mRectScrollRegion, mRectOperate, mRectIntersect);

                    //2.3、判断覆盖View是否包含相交区域
                    //满足Covered
                    boolean isChildCovering = mRectCover.contains(mRectIntersect);
                    //透明度判定
                    if (isChildCovering && !booDraw) {
                        // Only for scroll-triggered checks, a sibling that isTranslucentView
                        // judges see-through does not count; draw-triggered and initial checks
                        // skip this test.
                        isChildCovering = !isTranslucentView(childView);
                    }

                    // Leaves only this level's loop; the walk continues outward, and a cover
                    // found at a lower level stays counted.
                    if (isChildCovering) {
                        hasCovered = true;
                        break;
                    }
                }
            }

            //递归
            if (group.getParent() instanceof ViewGroup) {
                child = group;
                group = (ViewGroup) group.getParent();
            } else {
                break;
            }
        }
        // A forced-visible ad never reports covered, even after the RecyclerView walk.
        return hasCovered && !forceVisibleOnAxisZ;
    }


    /**
     * 判定View是否透明色
     * 考虑View本身的透明度、view背景、view的子view的背景以嵌套view是否只有一个true
     */
    private boolean isTranslucentView(View v) {

        // Descends a chain of single children. Not VISIBLE means translucent. Alpha above zero
        // with a background means opaque. A view that is not a ViewGroup, or an empty group, means
        // translucent. More than one child, or a single child whose rectangle differs from its
        // parent's, means opaque. Example: a background-less FrameLayout whose only child is a
        // full-size background-less ImageView returns true.
        do {
            if (v.getVisibility() != View.VISIBLE) {
                return true;
            }
            if (v.getAlpha() > 0f && v.getBackground() != null) {
                return false;
            }
            if (v instanceof ViewGroup) {
                if (((ViewGroup) v).getChildCount() == 0) {
                    return true;
                }
                if (((ViewGroup) v).getChildCount() > 1) {
                    return false;
                }
                OperateVisibilityAlgorithmData.RectWrapper superRect = new OperateVisibilityAlgorithmData.RectWrapper();
                fillRectData(v, superRect);
                v = ((ViewGroup) v).getChildAt(0);
                OperateVisibilityAlgorithmData.RectWrapper childRect = new OperateVisibilityAlgorithmData.RectWrapper();
                fillRectData(v, childRect);
                if (!childRect.equals(superRect)) {
                    return false;
                }
            } else {
                return true;
            }
        } while (true);
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void initListener() {
        // Observer listeners are added only while the observer is alive; lifecycle callbacks are
        // added only for an Activity context.
        vOperateView.addOnAttachStateChangeListener(this);

        viewTreeObserver = vOperateView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnScrollChangedListener(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                viewTreeObserver.addOnDrawListener(this);
            }
        }
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            // Lifecycle callbacks fire for every activity in the application, so each one compares
            // this hash to react only to the ad's own activity.
            activityHashCode = activity.hashCode();
            application = activity.getApplication();
            application.registerActivityLifecycleCallbacks(callback);
        }
    }

    private Application application;

    private int activityHashCode;
    private OperateActivityCallback callback = new OperateActivityCallback(){
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (activityHashCode == activity.hashCode()) {
                L.i(TAG,"onActivityCreated");
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (activityHashCode == activity.hashCode()) {
                L.i(TAG,"onActivityResumed");
                // Resume and pause drive isActivityVisible, which both gates recomputation and is
                // ANDed into the final result.
                onActivityVisible(true);
            }

        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activityHashCode == activity.hashCode()) {
                L.i(TAG,"onActivityPaused");
                onActivityVisible(false);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activityHashCode == activity.hashCode()) {
                L.i(TAG,"onActivityDestroyed");
                // Destroying the activity runs the full teardown.
                onDestroyView();
            }
        }
    };

    /**
     * 广告位背景矩形
     *
     * @return 广告位左上 + 右下坐标
     */
    private OperateVisibilityAlgorithmData.RectWrapper fillOperateRectData() {
        // Fills and returns the shared mRectOperate field, so the assignments to it elsewhere keep
        // the same object.
        View adsView = vOperateView;
        if (adsView != null) {
            fillRectData(adsView, mRectOperate);
            mRectOperate.applyPadding(mOperatePadding);
        }

        return mRectOperate;
    }

    /**
     * 播放组件内部背景左上角、右边距
     */
    public void setOperatePVPadding(Rect rect) {
        // Read on every rectangle fill, so a new padding takes effect on the next computation.
        mOperatePadding = rect;
    }

    /**
     * 获取View的相对屏幕的坐标
     *
     * @param view 指定的view对象
     * @param r    view的坐标矩形
     */
    private void fillRectData(View view, OperateVisibilityAlgorithmData.RectWrapper r) {
        if (null == view) {
            return;
        }

        // Uses the measured size from the on-screen origin, so parts clipped by parents still
        // count as part of the rectangle.
        view.getLocationOnScreen(temp);
        int x = temp[0];
        int y = temp[1];
        r.set(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
    }


    /**
     * View叠加在Window中，反之删除
     */
    @Override
    public void onViewAttachedToWindow(View v) {
        // Attach and detach overwrite isPaused, replacing any earlier pause, resume or
        // parent-pager state.
        isPaused = false;
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        isPaused = true;
    }

    /**
     * View的坐标状态发生改变时
     */
    @Override
    public void onScrollChanged() {
        // Clears isBaseBannerReset so that, after the first real scroll, visibility changes are
        // reported again.
        if (isActivityVisible && !isPaused) {
            isBaseBannerReset = false;
            onVisibleOutput(false);
        }
    }

    private int mCountDraw = 0;

    /**
     * 每绘制6次输出一次可见性
     */
    @Override
    public void onDraw() {
        if (isActivityVisible && !isPaused) {
            // The counter holds its value while paused or while the activity is hidden, and counts
            // again on resume.
            mCountDraw++;
            if (mCountDraw == 6) {
                // Draw mode skips the translucency test and makes unbindView skip teardown.
                onVisibleOutput(true);
                mCountDraw = 0;
            }
        }
    }

    private boolean isPaused;

    /**
     * 暂停可见性监测
     */
    public void pause() {
        // Stops scroll and draw recomputation only; getFinalVisible and onViewVisible still
        // recompute.
        isPaused = true;
    }

    public void resume() {
        isPaused = false;
    }

    private void unbindView(boolean isOnDraw) {
        if (visibilityDestroy != null) {
            visibilityDestroy.onVisibilityDestroy(vOperateView);
        }
        // In draw mode only the destroy callback runs; onDestroyView would remove this draw
        // listener from the observer that is dispatching onDraw.
        if (!isOnDraw)
            onDestroyView();
    }

    /**
     * 在广告位Fragment销毁时需要注销所有listener
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onDestroyView() {
        // Removes all listeners and clears the listener list, so later computations notify no one;
        // isInit and cached state are not reset.
        L.i(TAG, "onDestroyView = " + statisticsTag);
        if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
            viewTreeObserver.removeOnScrollChangedListener(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                viewTreeObserver.removeOnDrawListener(this);
            }
            viewTreeObserver = null;
        }
        vOperateView.removeOnAttachStateChangeListener(this);
        parentVPManager.onDestroy();

        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(callback);
            application = null;
        }

        if (mVisibilityListeners != null) {
            mVisibilityListeners.clear();
        }
    }


    /**
     * Resets the cached flags, so the next visible result counts as a change: onAxisVisible sees
     * false to true and notifies listeners with true.
     */
    public void cleanStats() {
        isAxisVisible = false;
        isFinalVisible = false;
    }

    /**
     * Set by init and cleared by the first scroll; while true, onFinalVisible drops changes
     * without storing them.
     */
    boolean isBaseBannerReset = false;

    /**
     * 判断广告位在ScreenZ上是否可见
     */
    private void onVisibleOutput(boolean onDraw) {
        // Calls before the posted setup has run do nothing.
        if (!isInit) {
            return;
        }
        boolean isVisibility = false;
        boolean isCovered = false;
        //1、判断纵向滚动View中的可见性；2、ListView的itemType;
        if (viewCategory == ViewCategory.LIST_VIEW) {
            ListView listView = (ListView) vTargetVerticalView;
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            int lastVisiblePosition = listView.getLastVisiblePosition();
            int allCount = listView.getAdapter().getCount();
            int headerViewCount = listView.getHeaderViewsCount();
            int footerViewCount = listView.getFooterViewsCount();
            switch (itemType) {
                case ListViewItemType.NONE:
                    //当广告位为顶层View时
                    isVisibility = getOperateVisibility(vTargetVerticalView);
                    break;
                case ListViewItemType.HEADER:
                    // A header ad is treated as hidden once the list scrolls past all headers or
                    // past its position; otherwise the rectangle check decides.
                    if (firstVisiblePosition >= headerViewCount || firstVisiblePosition > positionForListView) {
                        //看到头部的时候，就代表广告位不可见
                        isVisibility = false;
                    } else {
                        isVisibility = getOperateVisibility(vTargetVerticalView);
                    }
                    break;
                case ListViewItemType.ITEM:
                    // Rows use position range alone: first 3, last 8 and position 5 is visible;
                    // position 9 is hidden and may trigger auto-unbind.
                    if (firstVisiblePosition > positionForListView || lastVisiblePosition < positionForListView) {
                        isVisibility = false;
                        if (isAutoUnbind) {
                            unbindView(onDraw);
                        }
                    } else {
                        isVisibility = true;
                    }
                    break;
                case ListViewItemType.FOOTER:
                    // A footer ad is checked only once the last visible row reaches the footer
                    // zone and the ad's position; otherwise it stays hidden.
                    if (lastVisiblePosition >= allCount - footerViewCount && lastVisiblePosition >= positionForListView) {
                        isVisibility = getOperateVisibility(vTargetVerticalView);
                    }
                    break;
            }
        } else if (viewCategory == ViewCategory.RECYCLER_VIEW) {
            RecyclerView recyclerView = (RecyclerView) vTargetVerticalView;
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Range test as for ListView rows; with another layout manager the result stays false.
            if(layoutManager!=null&& layoutManager instanceof LinearLayoutManager){
                int firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                if (positionForRecyclerView < firstVisibleItemPosition || positionForRecyclerView > lastVisibleItemPosition) {
                    isVisibility = false;
                    if (isAutoUnbind) {
                        unbindView(onDraw);
                    }
                }else{
                    isVisibility = true;
                }
            }

        } else {
            isVisibility = getOperateVisibility(vTargetVerticalView);
        }

        //2、判断广告位是否被他人覆盖
        if (isVisibility) {
            // The cover walk runs only when the ad passed the scroll check.
            isCovered = isOperateViewCovered(onDraw);
        }

        //3、判断横向背景View可见性
        boolean isHorizontalVisibility = true;

        // When only a horizontal container exists it is also the vertical region, so this repeats
        // the same rectangle check.
        if (vTargetHorizontalView != null) {
            isHorizontalVisibility = getOperateVisibility(vTargetHorizontalView);
            if (isAutoUnbind && !isHorizontalVisibility && vTargetHorizontalView instanceof ViewPager) {
                unbindView(onDraw);
            }
            //处理RecyclerView横向布局情况
            if(vTargetHorizontalView instanceof RecyclerView){
                RecyclerView recyclerView = (RecyclerView) vTargetHorizontalView;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if(layoutManager!=null&& layoutManager instanceof LinearLayoutManager){
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    isHorizontalVisibility=false;
                    for(int i=firstVisibleItemPosition;i<=lastVisibleItemPosition;i++){
                        View view = linearLayoutManager.getChildAt(i - firstVisibleItemPosition);
                        if( vOperateView==view){
                            isHorizontalVisibility=true;
                            break;
                        }
                    }
                }
            }

        }
        if(OperateSDKConfig.sDebug&&sStatisticsDebugTag.equals(statisticsTag)) {
            L.i("isVisible", "scroll isVisible  = " + isVisibility + " isCovered = " + isCovered+ " isHorizontalVisible = " + isHorizontalVisibility);
        }
        // All three checks must pass for the ad to count as visible on the axes.
        onAxisVisible(isVisibility && !isCovered && isHorizontalVisibility);

    }


    private void onAxisVisible(boolean isVisible) {
        // Only changes go on, so repeated identical results cost nothing.
        if (isAxisVisible != isVisible) {
            isAxisVisible = isVisible;
            onFinalVisible(isAxisVisible, isActivityVisible);
        }
    }

    /**
     * 判断当前是否由BaseBanner的resetPosition调用而来，
     * 是则屏蔽广告部分的 visible回调
     */
     boolean quarStackinBaseBanner() {
        // Looks for BaseBanner.resetPosition on the current call stack and returns true if init
        // was reached from it; OperateReportManager.showModeOnce turns the check off.
        if (OperateReportManager.showModeOnce) {
            return false;
        }

        boolean discovershift = false;
        StackTraceElement[] tracelist = new RuntimeException().getStackTrace();
        for (int i = 0; i < tracelist.length; i++) {
            if ("com.calbedor.advertlib.business.view.common.viewpager.BaseBanner".equals(tracelist[i].getClassName())) {
                if ("resetPosition".equals(tracelist[i].getMethodName())) {
                    discovershift = true;
                    LogUtils.i("onion", "name" + tracelist[i].getClassName());
                    return discovershift;
                }
            }
        }
        return discovershift;
    }

    /**
     * 对外返回广告位可见性结果
     */
    public boolean getFinalVisible() {
        // Recomputes synchronously, even while paused, before returning the stored state.
        onVisibleOutput(false);
        return isFinalVisible && isActivityVisible;
    }


    private void onActivityVisible(boolean activityVisible) {
        // Only real changes go on to onFinalVisible.
        if (isActivityVisible != activityVisible) {
            isActivityVisible = activityVisible;
            onFinalVisible(isAxisVisible, isActivityVisible);
        }
    }

    private void onFinalVisible(boolean isAxisVisible, boolean isActivityVisible) {
        boolean isVisualVisible = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Below KitKat the attach test is skipped and the view counts as attached.
            isVisualVisible = vOperateView != null && vOperateView.isAttachedToWindow();
        }

        // The dropped change is not stored; onAxisVisible has already saved the new axis state, so
        // reporting needs a later axis or activity change.
        if (!isVisualVisible) {
            //视图未附加到窗口，就不做任何处理~
            return;
        }

        boolean isVisible = isActivityVisible && isAxisVisible;
        if (isFinalVisible != isVisible) {
             //广告部分，BaseBanner的resetPosition，只重置一次，
            if(isBaseBannerReset){
                LogUtils.i("onion","忽略这次"+this);
                return;
            }
            isFinalVisible = isVisible;
            if(OperateSDKConfig.sDebug) {
                L.i(" [ " + statisticsTag + " ] " + vOperateView.hashCode() + " visible = " + isFinalVisible);
            }

            if (mVisibilityListeners != null) {
                for (IVisibilityListener listener : mVisibilityListeners) {
                    if (listener != null) {
                        listener.onVisible(isFinalVisible);
                    }
                }
            }

        }

    }


    @Override
    public void onVisible(boolean isVisible) {
        if (isActivityVisible) {
            if(OperateSDKConfig.sDebug) {
                L.i("ad_pv", statisticsTag + "[isParentPagerVisible = " + isVisible);
            }
            // While the activity is visible, this callback turns measuring off or on through
            // isPaused.
            isPaused = !isVisible;
        }
    }

    public void onViewVisible(int visible) {
        // Only VISIBLE triggers a draw-mode recompute; other values do nothing.
        if (visible==View.VISIBLE){
            onVisibleOutput(true);
        }
    }

    private boolean isMonitorRectVisible;

    /**
     * Used only by the ancestor walk in the posted setup, so calls after it has run have no
     * effect.
     */
    public void setTargetHorizontalViewClass(Class horizontalViewClass) {
        mTargetHorizontalViewClass = horizontalViewClass;
    }

    public void setTargetVerticalViewClass(Class verticalViewClass) {
        mTargetVerticalViewClass = verticalViewClass;
    }
}
