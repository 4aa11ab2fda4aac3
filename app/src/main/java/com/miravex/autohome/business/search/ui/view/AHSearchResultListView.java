/*
 * Keeps the soft keyboard out of the way while search results are scrolled. Each constructor runs
 * init to fetch the InputMethodManager, and each scroll-state change, after the base list view has
 * handled it, asks that manager to hide the keyboard. Hiding happens only after a window token has
 * been supplied through setKeyboardBinder; until then scrolling leaves the keyboard alone.
 */
package com.miravex.autohome.business.search.ui.view;

import android.content.Context;
import android.os.IBinder;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

import com.miravex.autohome.common.view.AHListView;

/**
 * 搜索结果列表，滑动时收起软键盘
 */
public class AHSearchResultListView extends AHListView {
	private Context mContext;
	private InputMethodManager imm;//输入法管理
	/**
	 * Window token used to hide the keyboard; stays null until setKeyboardBinder is called, which
	 * turns hiding off.
	 */
	private IBinder mBinder;//传递binder

	//构造方法
	public AHSearchResultListView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	//构造方法
	public AHSearchResultListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	//构造方法
	public AHSearchResultListView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 初始化
	 * @param context 上下文
	 */
	private void init(Context context){
		mContext = context;
		// Looked up once per view instance so each scroll event can reuse it.
		imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	//滑动之后的监听
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The base class runs first, so its own scroll handling is kept; hiding is added on top.
		super.onScrollStateChanged(view, scrollState);
		if(mBinder != null){
			// Runs on every state change (idle, touch scroll, fling), not only when scrolling
			// starts. HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly on screen.
			imm.hideSoftInputFromWindow(mBinder, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void setKeyboardBinder(IBinder binder){
		this.mBinder = binder;
	}
}
