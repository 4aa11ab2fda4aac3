/*
 * Answers questions about whichever scrollable view the current ScrollableContainer exposes, so
 * ScrollableAnimationLayout can decide whether to scroll itself or leave the gesture to that view.
 * The container is set from outside. With none set, isTop reports true and the offset queries
 * report 0. isTop and getScrollY branch on the view's concrete type, and smoothScrollBy carries a
 * fling on in list views only.
 */
package com.calbedor.mainlib.business.view.scrolllayout;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.calbedor.commonlib.view.refreshableview.AHRefreshableListView;
import com.calbedor.mainlib.common.util.LogUtil;

public class ScrollableHelper {
    /**
     * 当前正在显示的可滚动容器，用于获取当前滚动容器的状态
     **/
    private ScrollableContainer mCurrentScrollableCainer;

    public interface ScrollableContainer {
        /**
         * 获取包嵌的Scrollable view
         * @return  view
         */
        View getScrollableView();

        /**
         * 获取偏移y轴的偏移量
         * @return  int
         */
        int getScrollOffsexY();
    }

    /**
     * 设置当前可滚动的容器
     */
    public void setCurrentScrollableContainer(ScrollableContainer scrollableContainer) {
        // Every later isTop, getOffsexY and smoothScrollBy call goes through this container, so
        // replacing it redirects them all at once.
        mCurrentScrollableCainer = scrollableContainer;
    }

    /**
     * 获取当前可滚动的view
     * @return  view
     */
    private View getScrollableView() {
        if (null == mCurrentScrollableCainer) {
            return null;
        }
        return mCurrentScrollableCainer.getScrollableView();
    }

    /**
     * 获取当前需要滚动的偏移量
     * @return  y轴偏移量
     */
    public int getOffsexY(){
        if (null == mCurrentScrollableCainer) {
            return 0;
        }
        // Delegates to the container. ScrollableAnimationLayout only writes this value to its
        // debug log.
        return mCurrentScrollableCainer.getScrollOffsexY();
    }

    /**
     * 判断  listview scrollview webview 等是否在顶部
     * @return  是否在顶部
     */
    public boolean isTop() {
        // A missing view counts as top, which leaves the layout free to scroll. An unknown view
        // type is logged and counts as not top.
        View scrollableView = getScrollableView();
        if (null == scrollableView) {
            return true;
        } else {
            // AHRefreshableListView is tested before the general types and is judged by the list
            // inside it.
            if (scrollableView instanceof AHRefreshableListView) {
                return isAHRefreshableListView((AHRefreshableListView) scrollableView);
            } else if (scrollableView instanceof AbsListView) {
                return isAbsListView((AbsListView) scrollableView);
            } else if (scrollableView instanceof WebView) {
                return isWebViewTop((WebView) scrollableView);
            } else if(scrollableView instanceof RecyclerView) {
                return isRecyclerViewTop((RecyclerView) scrollableView);
            } else if (scrollableView instanceof ScrollView) {
                return isScrollViewTop((ScrollView) scrollableView);
            } else {
                LogUtil.d("ScrollableHelper", "\u672a\u77e5\u7c7b\u578b\u6eda\u52a8\u89c6\u56fe");
            }
        }
        return false;
    }

    private boolean isAHRefreshableListView(AHRefreshableListView scrollableView) {
        boolean res = false;
        if (null != scrollableView) {
            return isAbsListView(scrollableView.getListView());
        }
        return res;
    }

    private boolean isAbsListView(AbsListView absListView) {
        boolean res = false;
        if (null != absListView) {
            int position=absListView.getFirstVisiblePosition();
            View firstView = absListView.getChildAt(0);
            // An empty list counts as top. Otherwise the first item must be at position 0 with its
            // top edge flush with the list's top, so a partly scrolled first item is not top.
            if (null == firstView ||
                    (position==0 && firstView.getTop() == 0)) {//如果首个元素的上边缘，距离父布局值为0，就说明到达顶部了
                res = true;
            }
        }
        return res;
    }

    private boolean isWebViewTop(WebView scrollableView) {
        boolean res = false;
        if (null == scrollableView) return false;
        // A WebView tagged with the string "intercept" never counts as top, so the gesture stays
        // with it.
        if(null != scrollableView.getTag() && "intercept".equals(scrollableView.getTag())) return false;
        if(scrollableView.getScrollY()<=0) {
            res = true;
        }
        return res;
    }

    private boolean isRecyclerViewTop(RecyclerView scrollableView) {
        boolean res = false;
        if (null != scrollableView) {
            RecyclerView.LayoutManager layoutManager = scrollableView.getLayoutManager();
            // Only linear and staggered grid managers are handled. Any other manager, or none,
            // gives false.
            if(layoutManager instanceof LinearLayoutManager) {
                int position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                View firstView = scrollableView.getChildAt(0);
                if (null == firstView ||
                        (position == 0 && null != firstView && firstView.getTop() == 0)) {
                    res = true;
                }
            } else if(layoutManager instanceof StaggeredGridLayoutManager){
                int[] firstPositions = ((StaggeredGridLayoutManager)layoutManager).findFirstVisibleItemPositions(null);
                View firstView = scrollableView.getChildAt(0);
                // Only the first span's first visible position is checked, together with child 0's
                // top edge.
                if(null==firstView||firstPositions[0]==0&&firstView.getTop()==0){
                    res = true;
                }
            }
        }
        return res;
    }

    private boolean isScrollViewTop(ScrollView scrollableView) {
        boolean res = false;
        if(null != scrollableView) {
            if(0>=scrollableView.getScrollY()) {//scrollview在内部滑动后scrolly不断增大,如果往顶部滑,就会不断变小,如果是等于0,说明是顶部
                return true;
            }
        }
        return res;
    }

    @SuppressLint("NewApi")
    public void smoothScrollBy(int velocityY, int distance, int duration) {
        View scrollableView = getScrollableView();
        if (scrollableView instanceof AbsListView) {
            AbsListView absListView = (AbsListView) scrollableView;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                absListView.fling(velocityY);
            } else {
                absListView.smoothScrollBy(distance, duration);
            }
        }
    }

    /**
     * 适配不同容器滚动
     * @return  定位后返回距离顶部的y轴距离
     */
    public int getScrollY(){
        // Estimates the offset by assuming every item has the first visible child's height, e.g.
        // position 3, height 200, top -50 gives 650. Types other than AHRefreshableListView and
        // RecyclerView with a LinearLayoutManager give 0.
        View scrollableView = getScrollableView();
        if (null == scrollableView) {
            return 0;
        } else {
            int scrollY = 0;
            if (null != scrollableView) {
                 if(scrollableView instanceof AHRefreshableListView){
                     AHRefreshableListView ahRefreshableListView = (AHRefreshableListView) scrollableView;
                     View c = ahRefreshableListView.getListView().getChildAt(0);
                     if (null != c) {
                         scrollY = -c.getTop() + ahRefreshableListView.getListView().getFirstVisiblePosition()*c.getHeight();
                     }
                }
                if(scrollableView instanceof RecyclerView
                        && ((RecyclerView) scrollableView).getLayoutManager() instanceof LinearLayoutManager){
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager)(((RecyclerView) scrollableView).getLayoutManager());
                    int firstPos = linearLayoutManager.findFirstVisibleItemPosition();
                    // The first visible item's view is fetched by position, so its height and top
                    // drive the estimate described above.
                    View offsexChild = linearLayoutManager.findViewByPosition(firstPos);
                    if (null != offsexChild) {
                        scrollY =  firstPos*offsexChild.getHeight() - offsexChild.getTop();
                    }
                }
            }
            return scrollY;
        }
    }

}
