/*
 * Wraps a PopupWindow that holds a ListView of search types. The types are read from a string
 * array resource and drawn by SearchTypeAdapter, which also tracks the selected entry. The
 * constructor builds and styles everything at once. Callers then choose the starting entry with
 * setSelectedPosition, show the list under an anchor view, and read the choice back through
 * getSelectedItem. Skin colors are looked up by name through SkinsUtil, and onSkinChangedFragment
 * reapplies them when the skin changes.
 */
package com.miravex.autohome.business.search.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.miravex.autohome.R;
import com.miravex.autohome.business.search.ui.adatper.SearchTypeAdapter;
import com.miravex.autohome.common.util.ScreenUtils;
import com.miravex.autohome.common.util.SkinsUtil;

/**
 * 类PopupWindow
 */

public class SearchTypePopupWindow{

	private ListView mListView;

	private PopupWindow mPopupWindow;

	private SearchTypeAdapter mSearchTypeAdapter;

	private Context mContext;

	public SearchTypePopupWindow(Context context) {

		mContext = context;

		initViews();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {

		// The layout's root view is itself the ListView, so it becomes the popup's whole content.
		mListView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.search_type_popupwindow, null);

		// Each row is one string from the searchentrance array, and R.id.search_type_txt names the
		// TextView that shows it.
		mSearchTypeAdapter = new SearchTypeAdapter(mContext, R.id.search_type_txt, mContext.getResources().getStringArray(R.array.searchentrance));
		mListView.setAdapter(mSearchTypeAdapter);

		mListView.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "spinner_drop_down_bg"));

		mListView.setDivider(new ColorDrawable(SkinsUtil.getColor(mContext, "bgcolor03")));

		// Fixed width of 70dp converted to pixels; the height follows the number of rows.
		mPopupWindow = new PopupWindow(mListView, ScreenUtils.dpToPxInt(mContext, 70), ViewGroup.LayoutParams.WRAP_CONTENT);

		// An empty background is set so that, on older platform versions, touches outside the
		// popup dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		// Focus lets the popup receive key events, such as the back key handled below.
		mPopupWindow.setFocusable(true);

		mListView.setFocusable(true);
		mListView.setFocusableInTouchMode(true);

		//按下返回键时关闭PopupWindow
		mListView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				// Reacts to back only on key down, so one press dismisses the popup once.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {

					mPopupWindow.dismiss();
				}
				// Returning false leaves the key event unconsumed, so other handlers can still see
				// it.
				return false;
			}
		});
	}

	/**
	 * 设置默认选中起始位置
	 * @param position
	 */
	public void setSelectedPosition(int position) {

		// The adapter stores the position and then redraws, so the highlight moves right away.
		mSearchTypeAdapter.setSelectedPosition(position);
		mSearchTypeAdapter.notifyDataSetChanged();
	}

	/**
	 * 获取选中的item
	 * @return
	 */
	public String getSelectedItem() {

		return mSearchTypeAdapter.getSelectedItem();
	}

	/**
	 * 获取ListView
	 * @return
	 */
	public ListView getListView() {

		return mListView;
	}

	/**
	 * 显示PopupWindow
	 * @param anchor
	 */
	public void showAsDropDown(View anchor) {

		mPopupWindow.showAsDropDown(anchor);
	}

	/**
	 * 隐藏PopupWindow
	 */
	public void dismiss() {

		mPopupWindow.dismiss();
	}

	/**
	 * 设置消失监听
	 * @param onDismissListener
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener onDismissListener) {

		mPopupWindow.setOnDismissListener(onDismissListener);
	}

	public boolean isShowing() {

		return mPopupWindow.isShowing();
	}

	/***
	 * 换肤
	 */
	public void onSkinChangedFragment() {

		mListView.setBackgroundDrawable(SkinsUtil.getDrawable(mContext, "spinner_drop_down_bg"));

		//设置分割线
		mListView.setDivider(new ColorDrawable(SkinsUtil.getColor(mContext, "bgcolor04")));

		//分割线高度设置为1px
		mListView.setDividerHeight(1);

		mSearchTypeAdapter.notifyDataSetChanged();
	}
}
