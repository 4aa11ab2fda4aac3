/*
 * Base for view holders that take a root view from the constructor, from getCustomView, or by
 * inflating getLayoutID through an Activity, then index the root and its descendants by id.
 * Subclasses supply the view and the bindData hooks. initView or resetHolder must run before
 * findView, which checks the index first and then findViewById on the root, caching what it finds.
 */
package com.calbedor.operatesdk.common.view.base;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 操作位基础布局管理类
 */
public class OperateLayoutBaseHolder<T> {

    /**
     * Keyed by view id. Views that share an id, including views without one, overwrite each other,
     * so the one visited last wins.
     */
    private SparseArray<View> mChildren = new SparseArray<>();
    protected Context mContext;
    protected View mRootView;

    public OperateLayoutBaseHolder(Context context) {
        this(context, null);
    }

    public OperateLayoutBaseHolder(Context context, View rootView) {
        super();
        this.mContext = context;
        this.mRootView = rootView;
    }

    /**
     * 设置子类holder的根布局, initView()后, 外部可以对holder内的控件进行获取使用
     */
    protected void initView() {
        // An existing root is kept. Otherwise a custom view is preferred, and inflation happens
        // only with an Activity context; without one the root stays null and nothing is indexed.
        if (mRootView == null) {
            mRootView = getCustomView();

            if (mRootView == null && mContext != null && mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                Integer layoutId = getLayoutID();

                if (layoutId != null) {
                    mRootView = activity.getLayoutInflater().inflate(layoutId, null);
                }
            }
        }

        findViews();
    }

    private void findViews() {
        if (mRootView != null) {
            mChildren.put(mRootView.getId(), mRootView);
            findChildViews(mRootView);
        }
    }

    private void findChildViews(View root) {
        if (root == null) {
            return;
        }

        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            int count = group.getChildCount();

            for (int i = 0; i < count; i++) {
                View child = group.getChildAt(i);
                // Depth-first and pre-order, so a child is stored before its own descendants.
                mChildren.put(child.getId(), child);
                findChildViews(child);
            }
        }
    }

    public  View findView(Integer resId) {
        View view = mChildren.get(resId);

        if (view == null) {
            // Needs a root view: with none, an id missing from the index fails here.
            view = mRootView.findViewById(resId);

            if (view != null) {
                mChildren.put(resId, view);
            }
        }

        return view;
    }

    public View getRootView() {
        return mRootView;
    }

    /**
     * 重置Holder, 保持使用一个holder
     */
    public void resetHolder() {
        resetHolder(null);
    }

    /**
     * 重置Holder, 可以使用自定义的view
     */
    public void resetHolder(View view) {
        // Passing null makes initView resolve the root again from getCustomView or getLayoutID.
        // Clearing the index first keeps views from the old root from being returned.
        mRootView = view;

        mChildren.clear();

        initView();
    }

    public void bindData(T object, int position) {
    }

    public void bindData(List<T> data) {

    }

    public Context getContext() {
        return mContext;
    }

    protected  View getCustomView() {
        return null;
    }

    protected  Integer getLayoutID() {
        return null;
    }

}
