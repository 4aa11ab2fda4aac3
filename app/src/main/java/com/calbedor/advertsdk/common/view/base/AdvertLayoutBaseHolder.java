/*
 * Holds a root view and a cache of its descendants keyed by view id, for subclasses that supply a
 * layout id or a custom view and bind data of type T. Constructors only store the context and
 * root; unless a root was passed, initView must run before getRootView or findView returns a
 * usable view. resetHolder swaps the root, clears the cache and runs initView again to rebuild it.
 */
package com.calbedor.advertsdk.common.view.base;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class AdvertLayoutBaseHolder<T> {
	/**
	 * 根元素
	 */
	protected View mRootView;
	/**
	 * 容器中的子元素
	 */
	private SparseArray<View> mChildren = new SparseArray<View>();
	/**
	 * 上下文
	 */
	protected Context mContext;

	public AdvertLayoutBaseHolder(Context context) {
		this(context, null);
	}

	public AdvertLayoutBaseHolder(Context context, View rootView) {
		mContext = context;
		mRootView = rootView;
	}

	protected void initView() {
		if (mRootView == null) {
			// Root sources in order: a root passed in, then getCustomView, then inflating
			// getLayoutID with no parent, which happens only when the context is an Activity.
			mRootView = getCustomView();
			if (mRootView == null && mContext != null
					&& mContext instanceof Activity) {
				Activity activity = (Activity) mContext;
				Integer layoutId = getLayoutID();
				if (layoutId != null) {
					mRootView = activity.getLayoutInflater().inflate(
							layoutId, null);
				}
			}
		}
		findViews();
	}

	private void findViews() {
		if (mRootView == null) {
			return;
		}
		mChildren.put(mRootView.getId(), mRootView);
		findChildViews(mRootView);
	}

	private void findChildViews(View view) {
		if (view == null) {
			return;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			int count = group.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = group.getChildAt(i);
				// Views sharing an id overwrite each other, so the last one in depth-first order
				// wins; views without an id all land under View.NO_ID.
				mChildren.put(child.getId(), child);
				findChildViews(child);
			}
		}
	}

	public View findView(Integer vID) {
		// On a cache miss it falls back to findViewById on the root and caches a non-null hit,
		// which also covers views added after initView.
		View view = mChildren.get(vID);
		if (view == null) {
			view = mRootView.findViewById(vID);
			if (view != null) {
				mChildren.put(vID, view);
			}
		}
		return view;
	}

	public View getRootView() {
		return mRootView;
	}

	public void bindData(T item, int position) {
	}

	public void bindData(List<T> items) {
	}

	protected Integer getLayoutID() {
		return null;
	}

	protected View getCustomView() {
		return null;
	}

	public void resetHolder() {
		resetHolder(null);
	}

	public void resetHolder(View customView) {
		mRootView = customView;
		mChildren.clear();
		initView();
	}

	public Context getContext() {
		return mContext;
	}
}
