/*
 * Decides whether the inner scrolling view of a ScrollableLayout is at its top, and estimates how
 * far it has scrolled, by checking the view's concrete type. The view comes from the
 * ScrollableContainer passed to setCurrentScrollableContainer and can be replaced at any time. An
 * IScrollTop set through setCustomScrollTopCalculate overrides the type checks in isTop. Without a
 * container, isTop reports true and both offset getters return 0.
 */
package com.calbedor.uikit.scroll;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.calbedor.uikit.refresh.view.AHUIRefreshListView;
import com.calbedor.uikit.utils.LogUtil;

/**
 * ScrollableLayout中辅助类，帮助ScrollableLayout判断内部滚动视图什么时候滑动到了顶部
 */
public class ScrollableHelper {

    /**
     * The source of the scrolling view; null means there is no inner view yet.
     */
    private ScrollableContainer mCurrentScrollableCainer;
    /**
     * When set, this alone decides isTop.
     */
    private IScrollTop mScrollViewTop;

    public void setCurrentScrollableContainer(ScrollableContainer mCurrentScrollableCainer) {
        this.mCurrentScrollableCainer = mCurrentScrollableCainer;
    }

    private View getScrollableView() {
        if (mCurrentScrollableCainer == null) {
            return null;
        }
        return mCurrentScrollableCainer.getScrollableView();
    }

    /***
     * 获取滑动内容的offsexY
     *
     * @return 滑动内容的Y偏移
     */
    public int getOffsexY() {
        if (mCurrentScrollableCainer == null) {
            return 0;
        }
        // Unlike getScrollY, this asks the container for its own offset instead of measuring child
        // views.
        return mCurrentScrollableCainer.getScrollOffsexY();
    }

    /***
     * 自定义判断是否到达顶部
     *
     * @param scrollTop 自定义判断器
     */
    public void setCustomScrollTopCalculate(IScrollTop scrollTop) {
        mScrollViewTop = scrollTop;
    }

    /**
     * 判断内部滚动视图是否到达顶部，如果未设置默认到达顶部
     *
     * @return 是否到达顶部
     */
    public boolean isTop() {

        // The custom checker is consulted before the view is even looked up.
        if (mScrollViewTop != null) {
            return mScrollViewTop.isTop();
        }
        View scrollableView = getScrollableView();
        if (scrollableView == null) {
            // With no inner view, the layout treats its content as being at the top.
            return true;
        }

        // The refresh list is tested first, so it is judged by the list it wraps rather than by
        // its own position.
        if (scrollableView instanceof AHUIRefreshListView) {
            // 统一父类可刷新的AHUIListView 已经到达头部
            return isAHRefreshableListView((AHUIRefreshListView) scrollableView);
        } else if (scrollableView instanceof AbsListView) {
            // 继承至AbsListView的内部滚动视图已经到达顶部
            return isAbsListView((AbsListView) scrollableView);
        } else if (scrollableView instanceof WebView) {
            // 内部滚动视图是WebView已经到达顶部
            return isWebViewTop((WebView) scrollableView);
        } else if (scrollableView instanceof RecyclerView) {
            // 内部滚动视图是RecyclerView已经到达顶部
            return isRecyclerViewTop((RecyclerView) scrollableView);
        } else if (scrollableView instanceof ScrollView) {
            return isScrollViewTop((ScrollView) scrollableView);
        } else {
            LogUtil.d("ScrollableHelper", "未知类型滚动视图");
            // Any other view type counts as not at the top.
            return false;
        }
    }

    /***
     * 判断可刷新列表内部的AbsListView是否到达顶部
     *
     * @param listView 可刷新列表
     * @return 是否到达顶部
     */
    private boolean isAHRefreshableListView(AHUIRefreshListView listView) {
        if (listView != null) {
            AbsListView absListView = listView.getListView();
            return isAbsListView(absListView);
        }
        return false;
    }

    /***
     * 判断继承至AbsListView的内部滚动视图是否到达顶部
     *
     * @param listView 列表视图
     * @return 是否到达顶部
     */
    private boolean isAbsListView(AbsListView listView) {
        if (listView != null) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            View topChildView = listView.getChildAt(0);
            // An empty list has no child and counts as at the top.
            if (topChildView == null) {
                return true;
            } else if (firstVisiblePosition == 0 && topChildView.getTop() == 0) {
                return true;
            }
        }
        return false;
    }

    /***
     * 判断内部滚动视图是WebView是否到达顶部
     *
     * @param webView WebView
     * @return 是否到达顶部
     */
    private boolean isWebViewTop(WebView webView) {
        if (webView == null) {
            return false;
        } else {
            // tag 为 "intercept" 时表示需要拦截滑动事件，视为未到达顶部
            if (webView.getTag() != null && "intercept".equals(webView.getTag())) {
                // This makes the WebView count as not at the top whatever its scroll position.
                return false;
            }
            return webView.getScrollY() > 0 ? false : true;
        }
    }

    /***
     * 判断内部滚动视图是RecyclerView是否到达顶部
     *
     * @param recyclerView RecyclerView
     * @return 是否到达顶部
     */
    private boolean isRecyclerViewTop(RecyclerView recyclerView) {
        if (recyclerView != null) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                View topChildViw = recyclerView.getChildAt(0);
                if (topChildViw == null) {
                    return true;
                } else if (firstVisibleItemPosition == 0 && (topChildViw != null && topChildViw.getTop() == 0)) {
                    return true;
                }
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                int[] firstVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
                View topChildViw = recyclerView.getChildAt(0);
                // Only the first span's first visible position is checked; a null array lets the
                // layout manager allocate one sized to its span count.
                if (topChildViw == null || firstVisibleItemPositions[0] == 0 && topChildViw.getTop() == 0) {
                    return true;
                }
            }
        }
        // A RecyclerView with no layout manager, or with a manager of another type, never counts
        // as at the top.
        return false;
    }

    /***
     * 判断内部滚动视图是ScrollView是否到达顶部
     *
     * @param scrollView ScrollView
     * @return 是否到达顶部
     */
    private boolean isScrollViewTop(ScrollView scrollView) {
        if (scrollView != null) {
            return scrollView.getScrollY() <= 0 ? true : false;
        } else {
            return false;
        }
    }

    /***
     * 滑动某个距离
     *
     * @param vy fling 速度
     * @param dx 滑动距离
     * @param dy 滑动时长
     */
    @SuppressLint("NewApi")
    public void smoothScrollBy(int vy, int dx, int dy) {
        View scroallView = getScrollableView();
        if (scroallView instanceof AbsListView) {
            AbsListView listView = ((AbsListView) scroallView);
            // From API 21 the list gets a fling at speed vy and dx and dy are ignored; on older
            // versions they are passed to AbsListView.smoothScrollBy as distance and duration.
            // Views other than AbsListView are not scrolled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                listView.fling(vy);
            } else {
                listView.smoothScrollBy(dx, dy);
            }
        }
    }

    /***
     * 获取滑动偏移的高度
     *
     * @return 滑动偏移的高度
     */
    public int getScrollY() {
        View scroallView = getScrollableView();
        if (scroallView == null)
            return 0;

        int top = 0;

        if (scroallView != null) {

            if (scroallView instanceof AHUIRefreshListView) {
                AbsListView listView = ((AHUIRefreshListView) scroallView).getListView();
                View c = listView.getChildAt(0);
                if (c != null) {
                    // This estimate assumes every row has the first visible row's height: position
                    // 3, height 100 and top -40 give 340.
                    top = -c.getTop() + listView.getFirstVisiblePosition() * c.getHeight();
                }
            }

            // This covers only RecyclerViews with a LinearLayoutManager; every other view type
            // returns 0.
            if (scroallView instanceof RecyclerView
                    && ((RecyclerView) scroallView).getLayoutManager() instanceof LinearLayoutManager) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) ((RecyclerView) scroallView).getLayoutManager();
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                View recyclerViewItem = layoutManager.findViewByPosition(firstPosition);
                if (recyclerViewItem != null) {
                    // This uses the same uniform-height estimate as the list case, with the item
                    // found by its adapter position.
                    top = recyclerViewItem.getHeight() * firstPosition - recyclerViewItem.getTop();
                }
            }
        }

        return top;

    }

    /**
     * 滚动容器接口
     */
    public interface ScrollableContainer {
        /**
         * Supplies the view that isTop, smoothScrollBy and getScrollY inspect; null is allowed.
         */
        View getScrollableView();

        /**
         * The value getOffsexY returns unchanged.
         */
        int getScrollOffsexY();
    }

    /**
     * 自定义容器滑动到顶部的判断器
     */
    public interface IScrollTop {
        /**
         * Returning true tells the layout the inner content is at its top.
         */
        boolean isTop();
    }
}
