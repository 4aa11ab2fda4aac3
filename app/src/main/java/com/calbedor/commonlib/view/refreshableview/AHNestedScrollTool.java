/*
 * Lets a scrollable child (RecyclerView, AbsListView, ScrollView, WebView or any ViewGroup) tell
 * an enclosing AHNestedScrollParent_V3 whether it is at its top. A setNestedChildView call records
 * the child and its type, wraps the child's touch listener through reflection so this tool sees
 * every touch, listens for attach and detach, and walks up the parent chain to bind the first
 * AHNestedScrollParent_V3 ancestor. On each ACTION_MOVE the check for the current type decides top
 * or not and passes that flag to the parent, but only while the child is attached. One tool keeps
 * one parent binding, and the type set last decides which check runs.
 */
package com.calbedor.commonlib.view.refreshableview;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.calbedor.commontools.android.LogUtils;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 方便内嵌逻辑判定的工具
 */
public class AHNestedScrollTool implements View.OnAttachStateChangeListener, View.OnTouchListener{
    /**
     * Gates log(). The constructor forces it off whenever LogUtils.isDebug is false, but nothing
     * here ever turns it on.
     */
    public static boolean sIsDebug;
    private final String TAG = "NestedScrollTool";
    /** 查找ScrollView最大递归次数 */
    private final int MAX_TRAVERSAL_COUNT = 7;

    /**
     * These values select the check in onTouch. Any other value, including the 0 set by
     * setNestedChildViewGroup, falls through to onDefaultViewScroll.
     */
    private final int VIEW_TYPE_LIST_VIEW = 1; //ListView类型
    private final int VIEW_TYPE_RECYCLER_VIEW = 2; //RecyclerView类型
    private final int VIEW_TYPE_SCROLL_VIEW = 3; //ScrollView类型
    private final int VIEW_TYPE_WEB_VIEW = 4; //WebView类型

    /** View标记 */
    private int mViewType;
    /** 父容器 */
    private AHNestedScrollParent_V3 mNestedScrollParent;
    /** 子view是否已附加到窗口 */
    private boolean isViewAttached = true;

    /** ScrollView */
    private ScrollView mScrollView;
    /** WebView */
    private WebView mWebView;
    /** ListView */
    private AbsListView mListView;
    /** RecyclerView */
    private RecyclerView mRecyclerView;

    /**
     * Read only for the default type. When it is null, the default type always reports not at top.
     */
    private OnChildScrollStateCallBack mCallback;

    public AHNestedScrollTool() {
        if (!LogUtils.isDebug) {
            sIsDebug = false;
        }
    }

    /**
     * 设置嵌套的RecyclerView
     */
    public void setNestedChildView(RecyclerView childView){
        // Setting another child later overwrites mViewType. Each hooked view still calls onTouch,
        // but onTouch ignores which view fired and checks only the field that matches the latest
        // type.
        if (childView != null) {
            this.mRecyclerView = childView;
            mViewType = VIEW_TYPE_RECYCLER_VIEW;
            hookOnTouchListener(childView, this);
            childView.addOnAttachStateChangeListener(this);
            // The walk starts at the child itself. If the view has no parent chain yet, the
            // binding is retried in onViewAttachedToWindow.
            onAttachedToWindow(childView);
        }
    }

    /**
     * 设置嵌套的ListView
     */
    public void setNestedChildView(AbsListView childView){
        if (childView != null){
            this.mListView = childView;
            mViewType = VIEW_TYPE_LIST_VIEW;
            hookOnTouchListener(childView, this);
            childView.addOnAttachStateChangeListener(this);
            onAttachedToWindow(childView);
        }
    }

    /**
     * 设置嵌套的ScrollView
     */
    public void setNestedChildView(ScrollView childView){
        // Unlike the RecyclerView and list setters, a null argument still clears mScrollView.
        // onScrollViewScroll then does nothing, while mViewType can still hold the scroll type
        // from an earlier call.
        this.mScrollView = childView;
        if (childView != null) {
            mViewType = VIEW_TYPE_SCROLL_VIEW;
            hookOnTouchListener(childView, this);
            childView.addOnAttachStateChangeListener(this);
            onAttachedToWindow(childView);
        }
    }

    /**
     * 设置WebView
     */
    public void setNestedChildView(WebView childView){
        this.mWebView = childView;
        if (childView != null) {
            mViewType = VIEW_TYPE_WEB_VIEW;
            hookOnTouchListener(childView, this);
            childView.addOnAttachStateChangeListener(this);
            onAttachedToWindow(childView);
        }
    }

    /**
     * 设置嵌套的ViewGroup
     */
    public void setNestedChildViewGroup(ViewGroup childView) {
        if (childView != null) {
            mViewType = 0; //默认类型，由回调判定是否到顶部
            hookOnTouchListener(childView, this);
            childView.addOnAttachStateChangeListener(this);
            onAttachedToWindow(childView);
        }
    }

    /**
     * 向上查找并绑定父容器
     * @param view
     */
    private void onAttachedToWindow(ViewParent view){
        // Only the first parent found is kept. Later attaches or setter calls do not rebind, even
        // if the child has moved under another parent.
        if (mNestedScrollParent != null) { //已经被绑定了的
            return;
        }

        // If no ancestor is an AHNestedScrollParent_V3, the field stays null and every pull-down
        // request returns false.
        while (view != null) {
            if (view instanceof AHNestedScrollParent_V3) {
                mNestedScrollParent = (AHNestedScrollParent_V3) view;
                break;
            }
            view = view.getParent();
        }
    }

    /**
     * 触发上部容器的滚动事件
     * @param isPullDown 子view是否已滑到顶部
     */
    public boolean onRequestPullDownScroll(boolean isPullDown){
        // Returns the parent's answer. It returns false when the child is detached or no parent is
        // bound, so a detached child cannot drive the parent.
        if (isViewAttached && this.mNestedScrollParent != null) {
            return this.mNestedScrollParent.onRequestPullDownScroll(isPullDown);
        }

        return false;
    }

    /**
     * 直接触发滑动(不检查子view是否已附加到窗口)
     */
    public boolean onRequestPullDownScrollDirectly(boolean isPullDown) {
        if (this.mNestedScrollParent != null) {
            return this.mNestedScrollParent.onRequestPullDownScroll(isPullDown);
        }

        return false;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        isViewAttached = true;
        // Retries the parent lookup for children that were set before they were in a hierarchy.
        // Once a parent is bound, the check at the start of onAttachedToWindow makes this a no-op.
        onAttachedToWindow((ViewParent) v);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        isViewAttached = false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only moves are examined, and false is always returned. The wrapped original listener and
        // the view's own touch handling therefore still get the event.
        if (event.getAction() == MotionEvent.ACTION_MOVE) { //仅当有移动滑动处理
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

        return false;
    }

    /**
     * The top state comes only from the caller's callback, because a generic ViewGroup has no
     * scroll position to inspect.
     */
    protected void onDefaultViewScroll() {
        if (mCallback != null) {
            if (mCallback.isScrollToTop()) {
                onRequestPullDownScroll(true);
            } else {
                onRequestPullDownScroll(false);
            }
        } else {
            //通知父容器进行滑动
            onRequestPullDownScroll(false);
        }
    }

    /**
     * ListView滚动监听
     */
    protected void onListViewScroll() {
        // Nothing is sent unless adapter row 0 is visible. After the list scrolls past row 0, this
        // check stops updating the parent. At top means the first child's top edge is exactly 0,
        // so top padding or a partly scrolled first row reports false.
        if (mListView != null && mListView.getFirstVisiblePosition() == 0) {
            View v = mListView.getChildAt(0);
            if (v != null && v.getTop() == 0) {
                log("listview 到顶部了");
                onRequestPullDownScroll(true);
            } else {
                log("listview 离开了顶部");
                //通知父容器进行滑动
                onRequestPullDownScroll(false);
            }
        }
    }

    /**
     * 监听RecyclerView事件
     */
    protected void onRecyclerViewScroll() {
        if (mRecyclerView != null) {
            // canScrollVertically(-1) is false when no content is left above, which counts as at
            // top.
            if (!mRecyclerView.canScrollVertically(-1)) {
                //滑到了顶部
                onRequestPullDownScroll(true);
                log("recycler view 滑到了顶部");
            } else {
                //通知父容器进行滑动
                onRequestPullDownScroll(false);
                log("recycler view 离开了顶部");
            }
        }
    }


    protected void onScrollViewScroll() {
        if (mScrollView != null) {
            // A scroll offset of 0 means at top. After scrolling 120px down, getScrollY is 120 and
            // the parent is told false.
            if (mScrollView.getScrollY() == 0) {
                //滑到了顶部
                onRequestPullDownScroll(true);
                log("scroll view 滑到了顶部");
            } else {
                //通知父容器进行滑动
                onRequestPullDownScroll(false);
                log("scroll view 离开了顶部");
            }
        }
    }

    protected void onWebViewScroll() {
        if (mWebView != null) {
            // The same test as the ScrollView check, applied to the WebView's scroll offset.
            if (mWebView.getScrollY() == 0) {
                //滑到了顶部
                onRequestPullDownScroll(true);
                log("web view 滑到了顶部");
            } else {
                //通知父容器进行滑动
                onRequestPullDownScroll(false);
                log("web view 离开了顶部");
            }
        }
    }

    /**
     @param traversalCount 当前递归次数
     */
    public ScrollView findScrollView(ViewGroup rootView, int traversalCount){
        log("traversalCount" + traversalCount+",rootView:"+rootView);
        // Limits recursion depth. A call made with 0 searches roots at counts 0 through 7, which
        // is eight levels, and returns null beyond that.
        if (rootView == null || traversalCount > MAX_TRAVERSAL_COUNT) {
            return null;
        }
        traversalCount = traversalCount + 1;

        int count = rootView.getChildCount();
        // All direct children are checked before any of them is descended into. A ScrollView at a
        // shallower level therefore wins over a deeper one that sits under an earlier child.
        for (int i = 0; i < count; i++) {
            View child = rootView.getChildAt(i);
            if (child instanceof ScrollView) {
                return (ScrollView) child;
            }
        }

        for (int i = 0; i < count; i++) {
            View child = rootView.getChildAt(i);
            if (child instanceof ViewGroup) {
                ScrollView scrollView = findScrollView((ViewGroup) child, traversalCount);
                if (scrollView != null) {
                    return scrollView;
                }
            }
        }
        return null;
    }

    /**
     * Reads View's hidden ListenerInfo by reflection to get the OnTouchListener already set, then
     * puts an OnTouchProxy in its place, so this tool sees touches and the app's listener keeps
     * working. If the slot already holds an OnTouchProxy, only its custom listener is swapped, so
     * repeated hooks do not nest proxies. A later setOnTouchListener on the view writes the same
     * field and drops the proxy.
     */
    private boolean hookOnTouchListener(View source, View.OnTouchListener newListener){
        try {
            Class<?> viewClazz = Class.forName("android.view.View");
            Method listenerInfoMethod = viewClazz.getDeclaredMethod("getListenerInfo");
            listenerInfoMethod.setAccessible(true);// 获取私有方法权限

            // 执行view的getListenerInfo方法，得到ListenerInfo对象。
            Object sourceListenerInfoObj = listenerInfoMethod.invoke(source);

            // 获取sourceListenerInfoObj中的onTouchListener字段
            Class<?> listenerInfoClazz = Class.forName("android.view.View$ListenerInfo");
            Field onTouchListenerField = listenerInfoClazz.getDeclaredField("mOnTouchListener");
            onTouchListenerField.setAccessible(true);

            // 获取sourceListenerInfo中的当前onTouchListener对象
            View.OnTouchListener originalOnTouchListener = (View.OnTouchListener) onTouchListenerField.get(sourceListenerInfoObj);
            if (originalOnTouchListener instanceof OnTouchProxy){
                ((OnTouchProxy) originalOnTouchListener).setCustomTouchListener(newListener);
                log("hook OnTouchListener success! raw Proxy !!!");
            } else {
                // 创建自己的proxy对象，管理OnTouchListener。
                View.OnTouchListener touchListener = new OnTouchProxy(originalOnTouchListener, newListener);
                // 重新指定ListenerInfo中的mOnTouchListener字段，并替换为自定义的代理对象
                onTouchListenerField.set(sourceListenerInfoObj, touchListener);
                log("hook OnTouchListener success! (new Proxy)");
            }

            return true;

        }catch (Exception e){
            // Any reflection failure lands here. It is logged and reported with the view's class
            // name, and the view then gets no nested-scroll updates.
            LogUtils.e(TAG, "hook OnTouchListener failed!" + e.getMessage());
            TemplateReport.generalTempReportLog(150000,150010,source.getClass().getName(),"{}");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Calls the custom listener first and ignores its result, then returns the raw listener's
     * result. Whether the event is consumed is therefore decided only by the app's own listener,
     * and the method returns false when there is none.
     */
    private class OnTouchProxy implements View.OnTouchListener{

        private View.OnTouchListener mRawTouchListener;
        private View.OnTouchListener mCustomTouchListener;

        public OnTouchProxy(View.OnTouchListener rawTouchListener, View.OnTouchListener customTouchListener){
            this.mRawTouchListener = rawTouchListener;
            this.mCustomTouchListener = customTouchListener;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            if(mCustomTouchListener != null){
                mCustomTouchListener.onTouch(view, event);
            }

            if (this.mRawTouchListener != null){
                return this.mRawTouchListener.onTouch(view, event);
            }

            return false;
        }

        public void setCustomTouchListener(View.OnTouchListener customTouchListener){
            this.mCustomTouchListener = customTouchListener;
        }
    }


    public void setOnChildScrollStateCallBack(OnChildScrollStateCallBack callback) {
        this.mCallback = callback;
    }

    /**
     * Supplies the top test for children set through setNestedChildViewGroup. It should return
     * true when the child cannot scroll further up.
     */
    public interface OnChildScrollStateCallBack {
        boolean isScrollToTop();
    }

    private void log(String message) {
        if (sIsDebug) {
            Log.d(TAG, message);
        }
    }
}
