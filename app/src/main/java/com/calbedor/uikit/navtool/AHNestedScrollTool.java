/*
 * Detects whether a registered scrolling child (list, recycler, scroll or web view, or any view
 * group) sits at its top edge and reports this to the nearest enclosing AHNestedScrollParent_V3
 * through onRequestPullDownScroll. Registration uses reflection to swap the view's touch listener
 * for an OnTouchProxy, which first calls this tool and then any listener that was set before. On
 * each ACTION_MOVE, onTouch branches on mViewType to a type-specific check of whether the child is
 * at its top. The parent is found by walking up from the view when it is registered or reattached,
 * and requests are dropped while detached or before a parent is found.
 */
package com.calbedor.uikit.navtool;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.calbedor.uikit.nestedtool.AHNestedScrollParent_V3;
import com.calbedor.uikit.utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * ------------------------------------------------------------------
 * 具备这样的能力：只要自己按正常的使用，把需要监听手势的 RecyleView、ListView、ScrollView、WebView、ViewGroup
 * 设置进来即可，这里会自己去hook View 的 OnTouchListener
 * ------------------------------------------------------------------
 */
public class AHNestedScrollTool implements View.OnAttachStateChangeListener, View.OnTouchListener {
    private final String TAG = "NestedScrollTool";

    // 最大遍历层级
    private final int MAX_TRAVERSAL_COUNT = 7;

    // 标记手势监听的是哪一种View
    private final int VIEW_TYPE_LIST_VIEW = 1;
    private final int VIEW_TYPE_RECYCLER_VIEW = 2;
    private final int VIEW_TYPE_SCROLL_VIEW = 3;
    private final int VIEW_TYPE_WEB_VIEW = 4;

    private AbsListView mListView;
    private RecyclerView mRecyclerView;
    /**
     * Set by the most recent registration call. The tool can hold one child of each kind, but
     * onTouch dispatches only on this type, so registering a second kind redirects every check to
     * it.
     */
    private int mViewType;
    private ScrollView mScrollView;
    private WebView mWebView;

    private OnChildScrollStateCallBack mCallback;

    /**
     * Cached after the first successful upward search and never cleared, so reattaching under a
     * different parent keeps the old one.
     */
    private AHNestedScrollParent_V3 mNestedScrollParent;


    /**
     * Starts true so requests pass before any attach callback arrives. One flag serves every view
     * registered with this tool.
     */
    private boolean isViewAttached = true;

    /**
     * Static: once any instance is built while LogUtil.isDebug is false, logging is off for all
     * instances and nothing turns it back on.
     */
    private static boolean sIsDebug = true;              // 打开 或者 关闭 日志

    /**
     * Put into the view's ListenerInfo in place of the current touch listener, so the tool sees
     * events without taking the listener slot away from existing code.
     */
    private class OnTouchProxy implements View.OnTouchListener {

        private View.OnTouchListener mRawTouchListener;     //最原始的OnTouchListener

        private View.OnTouchListener mCustomTouchListener;   //需要定制的OnTouchListener

        public OnTouchProxy(View.OnTouchListener raw, View.OnTouchListener customListener) {
            mRawTouchListener = raw;
            mCustomTouchListener = customListener;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The custom listener runs first and its return value is ignored, so it can observe an
            // event but never consume it.
            if (mCustomTouchListener != null) {
                mCustomTouchListener.onTouch(v, event);
            }

            // With no wrapped listener the proxy returns false, letting the view handle the touch
            // as if no listener were set.
            if (mRawTouchListener == null) {
                return false;
            }
            boolean result = mRawTouchListener.onTouch(v, event);

            return result;
        }

        public void setCustomTouchListener(View.OnTouchListener customListener) {
            mCustomTouchListener = customListener;
        }
    }

    public AHNestedScrollTool() {
        if (!LogUtil.isDebug) {
            sIsDebug = false;
        }
    }

    /**
     * recyclerview暂时不考虑刷新效果
     *
     * @param recyclerViewParam
     */
    public void setNestedChildView(RecyclerView recyclerViewParam) {
        if (recyclerViewParam != null) {
            this.mRecyclerView = recyclerViewParam;
            mViewType = VIEW_TYPE_RECYCLER_VIEW;
            // If reflection fails, the returned false is ignored here; only the attach tracking
            // below takes effect, so no move checks will run for this view.
            hookOnTouchListener(recyclerViewParam, this);
            recyclerViewParam.addOnAttachStateChangeListener(this);
            // Searches for the parent immediately, because a view that is already attached does
            // not receive onViewAttachedToWindow for that attach.
            onAttachedToWindow(recyclerViewParam);
        }
    }

    public void setNestedChildView(AbsListView listViewParam) {
        if (listViewParam != null) {
            this.mListView = listViewParam;
            mViewType = VIEW_TYPE_LIST_VIEW;
            hookOnTouchListener(listViewParam, this);
            listViewParam.addOnAttachStateChangeListener(this);
            onAttachedToWindow(listViewParam);
        }
    }

    public void setNestedChildView(ScrollView view) {
        // Assigned before the null check, so passing null clears the stored ScrollView while
        // mViewType and any hook from an earlier call stay in place.
        this.mScrollView = view;
        if (view != null) {
            mViewType = VIEW_TYPE_SCROLL_VIEW;
            hookOnTouchListener(view, this);
            view.addOnAttachStateChangeListener(this);
            onAttachedToWindow(view);
        }
    }

    public void setNestedChildView(WebView webView) {
        this.mWebView = webView;
        if (webView != null) {
            mViewType = VIEW_TYPE_WEB_VIEW;
            hookOnTouchListener(webView, this);
            webView.addOnAttachStateChangeListener(this);
            onAttachedToWindow(webView);
        }
    }

    /**
     * 监听任意 ViewGroup 的手势，按 WebView 类型处理
     *
     * @param viewGroupParam
     */
    public void setNestedChildViewGroup(ViewGroup viewGroupParam) {
        if (viewGroupParam != null) {
            // Reuses the web view type, so move events go to onWebViewScroll, whose check reads
            // mWebView.
            mViewType = VIEW_TYPE_WEB_VIEW;
            hookOnTouchListener(viewGroupParam, this);
            viewGroupParam.addOnAttachStateChangeListener(this);
            onAttachedToWindow(viewGroupParam);
        }
    }


    private void onAttachedToWindow(ViewParent viewParent) {

        // Returns early once a parent is known, so later calls, including those on reattach, never
        // search again.
        if (mNestedScrollParent != null) {
            return;
        }

        ViewParent parent = viewParent;

        // The walk starts at the passed view itself, so a view that is an AHNestedScrollParent_V3
        // becomes its own parent. The nearest match wins.
        while (parent != null) {
            if (parent instanceof AHNestedScrollParent_V3) {
                mNestedScrollParent = (AHNestedScrollParent_V3) parent;
                break;
            }

            parent = parent.getParent();
        }

    }

    /**
     * 子 View 到达或离开顶部时，会调用这个请求
     *
     * @param pullDown true 表示已到顶部
     */
    public boolean onRequestPullDownScroll(boolean pullDown) {
        // Drops the request while the child is detached or no parent was found, returning false in
        // both cases.
        if (!isViewAttached || mNestedScrollParent == null) {
            return false;
        }

        log("\u5c4f\u853d\u5185\u90e8\u9875\u9762\u4e0b\u62c9\u5237\u65b0\u65f6\uff0c\u591a\u5c42\u6ed1\u52a8\u5d4c\u5957\u6846\u67b6\u7684\u8054\u52a8, enable = " + pullDown);
        return mNestedScrollParent.onRequestPullDownScroll(pullDown);
    }

    /**
     * 不检查 attach 状态，直接请求
     *
     * @param pullDown true 表示已到顶部
     */
    public boolean onRequestPullDownScrollDirectly(boolean pullDown) {
        // Skips the attach flag, so it reaches the parent even after onViewDetachedFromWindow.
        if (mNestedScrollParent != null) {
            return mNestedScrollParent.onRequestPullDownScroll(pullDown);
        }

        return false;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        isViewAttached = true;
        // The cast holds because every registering method passes a ViewGroup, which implements
        // ViewParent.
        onAttachedToWindow((ViewParent) v);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        isViewAttached = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_MOVE triggers a check. Down, up and cancel pass through untouched.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (mViewType == VIEW_TYPE_LIST_VIEW) {
                onListViewScroll();
            } else if (mViewType == VIEW_TYPE_RECYCLER_VIEW) {
                onRecyclerViewScroll();
            } else if (mViewType == VIEW_TYPE_SCROLL_VIEW) {
                onScrollViewScroll();
            } else if (mViewType == VIEW_TYPE_WEB_VIEW) {
                onWebViewScroll();
            } else {
                onDefaultViewScroll();
            }
        }

        // Returns false so the view still handles the event. The proxy returns the wrapped
        // listener's result in any case.
        return false;
    }

    protected void onDefaultViewScroll() {

        // Reached when mViewType matches none of the known types. With no callback, the child is
        // reported as away from the top.
        if (mCallback != null) {
            if (mCallback.isScrollToTop()) {
                onRequestPullDownScroll(true);
            } else {
                onRequestPullDownScroll(false);
            }
        } else {
            onRequestPullDownScroll(false);
        }
    }

    protected void onListViewScroll() {
        if (mListView != null) {
            int firstVisiblePosition = mListView.getFirstVisiblePosition();
            // A request is sent only while item 0 is the first visible item. Once the list is
            // scrolled past it, nothing is sent, so the parent keeps its last state.
            if (firstVisiblePosition == 0) {
                View subView = mListView.getChildAt(0);
                // At position 0 the first child must have a top of 0 to count as the top. A
                // missing first child, as with an empty list, counts as away from the top.
                if (subView != null && subView.getTop() == 0) {
                    log("listview \u5230\u9876\u90e8\u4e86");
                    onRequestPullDownScroll(true);
                } else {
                    //失去顶部
                    log("listview \u79bb\u5f00\u4e86\u9876\u90e8");
                    onRequestPullDownScroll(false);
                }
            }
        }
    }

    protected void onRecyclerViewScroll() {
        if (mRecyclerView != null) {
            // canScrollVertically(-1) is false when no upward scroll remains, which marks the top.
            if (!mRecyclerView.canScrollVertically(-1)) {
                onRequestPullDownScroll(true);
                log("recycler view \u6ed1\u5230\u4e86\u9876\u90e8");
            } else {
                onRequestPullDownScroll(false);
                log("recycler view \u79bb\u5f00\u4e86\u9876\u90e8");
            }
        }
    }

    protected void onScrollViewScroll() {
        if (mScrollView != null) {
            int scrollY = mScrollView.getScrollY();
            // A scrollY of 0 means no content is scrolled off above.
            if (scrollY == 0) {
                onRequestPullDownScroll(true);
                log("scroll view \u6ed1\u5230\u4e86\u9876\u90e8");
            } else {
                onRequestPullDownScroll(false);
                log("scroll view \u79bb\u5f00\u4e86\u9876\u90e8");
            }

        }
    }

    protected void onWebViewScroll() {
        if (mWebView != null) {
            int scrollY = mWebView.getScrollY();
            if (scrollY == 0) {
                onRequestPullDownScroll(true);
                log("web view \u6ed1\u5230\u4e86\u9876\u90e8");
            } else {
                onRequestPullDownScroll(false);
                log("web view \u79bb\u5f00\u4e86\u9876\u90e8");
            }
        }
    }


    /**
     * 查找最外层 viewgroup 下 的 ScrollView 节点
     * <p>
     * 支持递归查找，上限为7层
     * </p>
     *
     * @param rootView
     * @param traversalCount 遍历层级
     * @return
     */
    public ScrollView findScrollView(ViewGroup rootView, int traversalCount) {
        log("traversalCount" + traversalCount + ",rootView:" + rootView);
        // A null root, or a count above the limit, ends this branch.
        if (rootView == null || traversalCount > MAX_TRAVERSAL_COUNT) {
            return null;
        }
        // The count rises once per level, so all children of one group recurse with the same
        // depth.
        traversalCount++;
        int childCount = rootView.getChildCount();
        // Direct children are checked before any recursion, so a ScrollView near the root wins
        // over a deeper one inside an earlier sibling's subtree.
        for (int i = 0; i < childCount; i++) {
            View child = rootView.getChildAt(i);
            if (child instanceof ScrollView) {
                return (ScrollView) child;
            }
        }
        for (int i = 0; i < childCount; i++) {
            View child = rootView.getChildAt(i);
            if (child instanceof ViewGroup) {
                ScrollView scrollView = findScrollView((ViewGroup) child, traversalCount);
                if (scrollView != null) return scrollView;
            }
        }
        return null;
    }

    /**
     * 通过反射把 View 的 OnTouchListener 替换为代理，原有的 listener 仍会被调用
     *
     * @return
     */
    private boolean hookOnTouchListener(View target, View.OnTouchListener callback) {
        try {
            // getListenerInfo and View$ListenerInfo.mOnTouchListener are platform internals
            // reached by reflection. Any missing member lands in the catch, and the method returns
            // false.
            Method listenerInfoMethod = Class.forName("android.view.View")
                    .getDeclaredMethod("getListenerInfo");
            listenerInfoMethod.setAccessible(true);
            Object listenerInfo = listenerInfoMethod.invoke(target);
            Class listenerInfoClz = Class.forName("android.view.View$ListenerInfo");
            Field OnTouchListenerField = listenerInfoClz.getDeclaredField("mOnTouchListener");

            // The current value may be null, a listener from app code, or a proxy left by an
            // earlier registration. Reusing an existing proxy keeps its original raw listener and
            // avoids nesting one proxy inside another.
            OnTouchListenerField.setAccessible(true);
            //获取原生的listener
            View.OnTouchListener origin = (View.OnTouchListener) OnTouchListenerField.get(listenerInfo);

            //修改ListenerInfo中的OnTouchListener为自定义的
            if (origin instanceof OnTouchProxy) {
                //这里就不需要再设置了，由于引用的关系，设置新的监听就直接替换mCustomTouchListener就好了
                ((OnTouchProxy) origin).setCustomTouchListener(callback);
                log("hook OnTouchListener success! raw Proxy !!!");
            } else {
                // A plain listener or null gets wrapped. A later setOnTouchListener call on the
                // view replaces this proxy and ends the tool's checks for that view.
                OnTouchProxy proxy = new OnTouchProxy(origin, callback);
                OnTouchListenerField.set(listenerInfo, proxy);
                log("hook OnTouchListener success! (new Proxy)");
            }

            return true;
        } catch (Exception e) {
            // Failures are logged through LogUtil whatever the value of sIsDebug.
            LogUtil.e(TAG, "hook OnTouchListener failed!" + e.getMessage());
            e.printStackTrace();
        }
        return false;
    }

    public void setOnChildScrollStateCallBack(OnChildScrollStateCallBack callback) {
        mCallback = callback;
    }

    private void log(String text) {
        if (sIsDebug) {
            Log.d(TAG, text);
        }
    }

    /**
     * Supplies the top check used by onDefaultViewScroll.
     */
    public interface OnChildScrollStateCallBack{
        boolean isScrollToTop();
    }
}
