/*
 * Wraps an inflated layout holding a pinned-header list and a side letter strip, and turns a map
 * of section keys to entity lists into one flat list plus section metadata. display resets the
 * shared state, stores the map and hooks a letter listener onto a copy of it. displayUI then
 * flattens the entries in map iteration order into the child adapter, records each section's key
 * and size in the pinned main adapter, and feeds the strip the distinct first letters. Touching a
 * letter maps it to a flat row position and selects that row, and most remaining public methods
 * forward to the list or the main adapter.
 */
package com.miravex.autohome.common.view.quickindex;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.QuickIndexBaseEntity;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.view.adapter.BrandsAdapter;
import com.miravex.autohome.common.view.adapter.PinnedMainAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AHViewWithQuickIndex extends FrameLayout {
	private boolean addHeader = false;
	private boolean mIsCustomView = false; // 设置是否为自定义的排序条
	private boolean mIsRightTvShowImg = false;
	private Context mContext; 
	private LayoutInflater mInflater;

	private PinnedMainAdapter brandsMainAdapter;
	private AHPinnedHeaderListView brandsView;
	/**
	 * Flat concatenation of every section's entities; each display call rebuilds it and hands it
	 * to the child adapter.
	 */
	private ArrayList<QuickIndexBaseEntity> carBrandslist = new ArrayList<QuickIndexBaseEntity>();
 
	/**
	 * Created on the constructing thread's looper; it schedules the delayed popup dismissal.
	 */
	private Handler mHandler = new Handler();
	private PopupWindow mPopupWindow;
	private View rootView;
	private TextView overlay;
	/**
	 * Section map from the last display call; its iteration order decides both row order and
	 * letter order.
	 */
	private Map<String, List<QuickIndexBaseEntity>> mBrandsMap;
	private boolean isHideFavorites = false;
	private AHLetterListView letterListView1;
	
	//是否需要滚动时显示/隐藏头部
	private boolean isPinned = true;

	public AHViewWithQuickIndex(Context context) {
		super(context);
		init(context);
	}
	public AHViewWithQuickIndex(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read with no namespace, and before init, because init builds the adapter
		// from these two flags; with the one-argument constructor both stay false.
		mIsCustomView = attrs.getAttributeBooleanValue(null, "isCustomView",false);
		mIsRightTvShowImg = attrs.getAttributeBooleanValue(null, "isShowImg",false);
		init(context);
	}
	public AHViewWithQuickIndex(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mIsCustomView = attrs.getAttributeBooleanValue(null, "isCustomView",
				false);
		mIsRightTvShowImg = attrs.getAttributeBooleanValue(null, "isShowImg",
				false);
		LogUtil.d("TEST", "61 isCustomView:" + mIsCustomView);
		init(context);
	}

	public AHPinnedHeaderListView getBrandsView() {
		return this.brandsView;
	}

	public void setListItemClickListener(AdapterView.OnItemClickListener listener) {
		this.brandsView.setOnItemClickListener(listener);
	}
	/**
	 * 设置list 是否多选单选
	 * 
	 * @param choiceMode
	 *            {@link android.widget.ListView#CHOICE_MODE_NONE}
	 */
	public void setListViewChoiceMode(int choiceMode) {
		this.brandsView.setChoiceMode(choiceMode);
	}

	/**
	 * Inflates the list layout into this frame at full size and caches the list and the letter
	 * strip; nearly every other method dereferences brandsView or brandsMainAdapter, so this must
	 * run first.
	 */
	private void init(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		RelativeLayout rt = (RelativeLayout) mInflater.inflate(
				R.layout.quickindex_livew_head, null);
		RelativeLayout.LayoutParams ly = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		addView(rt, ly);
		brandsView = (AHPinnedHeaderListView) rt.findViewById(R.id.quickindex_listview);
		letterListView1 = (AHLetterListView) rt.findViewById(R.id.quickindex_letter_list);

		brandsMainAdapter = new PinnedMainAdapter(context, mIsCustomView, mIsRightTvShowImg);
	}

	/**
	 * 设置listview滚动事件监听
	 * 
	 * @param scroll
	 */
	public void setOnScrollListener(PinnedMainAdapter.OnScrollStateChangedListener scroll) {
		this.brandsMainAdapter.setOnScrollStateChangedListener(scroll);
	}

	public Object getItem(int position) {
		return brandsMainAdapter.getItem(position);
	}

	public void display(Map<String, List<QuickIndexBaseEntity>> brandsMap,
			final BrandsAdapter brandsAdapter, boolean isShowLetter) {
		// Only hides the strip; passing true does not make a previously hidden strip visible
		// again.
		if (!isShowLetter) {
			letterListView1.setVisibility(View.GONE);
		}
		display(brandsMap, brandsAdapter);
	}

	public void display(Map<String, List<QuickIndexBaseEntity>> brandsMap, final BrandsAdapter brandsAdapter) {
		// Both collections are cleared first so that repeated calls rebuild from scratch instead
		// of appending the sections a second time.
		carBrandslist.clear(); 
		brandsMainAdapter.clearAllCollection();
		mBrandsMap=brandsMap;
		// Each call creates a new listener holding its own copy of the map, so later letter
		// touches search the sections that were just displayed.
		letterListView1.setOnTouchingLetterChangedListener(new Letter1ListViewListener(mBrandsMap)); 
		brandsAdapter.setListView(brandsView);
		displayUI(mContext, brandsAdapter);
	}
 
	private void showPopup(String letter) {
		// Does nothing unless both a popup and a root view are set. Cancelling the pending
		// dismissal first keeps the popup up during quick successive letters and restarts the 1.5
		// second timer.
		if ((this.mPopupWindow != null) && (this.rootView != null)) {
			this.mHandler.removeCallbacks(dismissRunnable);
			this.overlay.setText(letter);
			if (this.mPopupWindow.isShowing())
				this.mPopupWindow.update();
			else
				this.mPopupWindow.showAtLocation(this.rootView, 17, 0, 0);
			dismissPopupDelayed();
		}
	}

	private void dismissPopupDelayed() {
		this.mHandler.postDelayed(dismissRunnable, 1500L);
	}

	Runnable dismissRunnable = new Runnable() {
		public void run() {
			dismissPopup();
		}
	};

	public void dismissPopup() {
		if ((this.mPopupWindow != null) && (this.mPopupWindow.isShowing()))
			this.mPopupWindow.dismiss();
	} 

	public void setIsHideFavorites(boolean isHideFavorites) {
		this.isHideFavorites = isHideFavorites;
	}

	/**
	 * Walks the map once. Every section adds its entities to carBrandslist and a (key, size) entry
	 * to the main adapter, while only its first character goes to the letter strip. Keys must be
	 * non-empty for substring, and values must be ArrayList instances or the cast throws.
	 */
	private void displayUI(Context mcontext, BrandsAdapter brandsAdapter) {

		ArrayList<Pair<String, Integer>> res = new ArrayList<Pair<String, Integer>>();
		ArrayList<String> seriesPy = new ArrayList<String>();
		for (Map.Entry<String, List<QuickIndexBaseEntity>> m : mBrandsMap.entrySet()) {
			ArrayList<QuickIndexBaseEntity> carlist = (ArrayList<QuickIndexBaseEntity>) m.getValue();
			carBrandslist.addAll(carlist);
			this.brandsMainAdapter.addSection(m.getKey(), carlist.size());
			String letter = m.getKey().substring(0, 1);
			res.add(new Pair<String, Integer>(letter, carlist.size()
					));
			this.brandsMainAdapter.mAll.add(new Pair<String, Integer>(
					m.getKey(), Integer.valueOf(carlist.size())));
			// A letter joins the strip only once. It is skipped when it starts with 全 or 推, or
			// when the whole key starts with GPS. A ★ letter is dropped when favourites are
			// hidden, and a space letter is always dropped. Example: keys ★, A1, A2, B give strip
			// letters ★, A, B, or A, B with favourites hidden.
			if (!seriesPy.contains(letter) && !letter.startsWith("全")
					&& !m.getKey().startsWith("GPS") && !letter.startsWith("推")) {
				if ((letter.startsWith("★")) && (this.isHideFavorites))
					continue;
				if (letter.startsWith(" "))
					continue;
				seriesPy.add(letter);
			}
		}
		// The child adapter receives the flat list in the same order the sections were recorded,
		// so section sizes and row positions line up.
		brandsAdapter.setList(this.carBrandslist);
		brandsMainAdapter.addChildAdatper(brandsAdapter);
		// The adapter is attached only on the first call; later calls reuse it and rely on the
		// notifyDataSetChanged calls below to refresh.
		if (this.brandsView.getAdapter() == null)
			this.brandsView.setAdapter(this.brandsMainAdapter);
		if(addHeader){
        	brandsMainAdapter.setIsHaveHeader(true);
        }
		if (this.mIsCustomView) {
			this.brandsView.setPinnedHeaderView(LayoutInflater.from(mcontext)
					.inflate(R.layout.quickindex_csl_group_item, brandsView,
							false));
		} else {
			this.brandsView.setPinnedHeaderView(LayoutInflater.from(mcontext)
					.inflate(R.layout.quickindex_brands_group_item, brandsView,
							false));
		}
		// Letters reach the strip in map iteration order, not sorted.
		letterListView1.setPy(seriesPy);
		if (brandsAdapter != null) {
			brandsAdapter.notifyDataSetChanged();
		}
		if (brandsMainAdapter != null) {
			brandsMainAdapter.notifyDataSetChanged();
		}
		if (brandsView != null) {
			if (this.mIsCustomView) {
				this.brandsView
						.setPinnedHeaderView(LayoutInflater.from(mcontext)
								.inflate(R.layout.quickindex_csl_group_item,
										brandsView, false));
			} else {
				this.brandsView
						.setPinnedHeaderView(LayoutInflater.from(mcontext)
								.inflate(R.layout.quickindex_brand_group_item,
										brandsView, false));
			}
		}
	}

	public void addFooterView(View v, boolean isSelectable) {
		this.brandsView.addFooterView(v, null, isSelectable);
	}

	public void removeFooterView(View v) {
		this.brandsView.removeFooterView(v);
	}

	public void setSelection(int position) {
		this.brandsView.setSelection(position);
	}

	public void setOnHeaderChangedListener(
			PinnedMainAdapter.OnHeaderChangedListener listener) {
		this.brandsMainAdapter
				.setOnHeaderChangedListener(listener);
	}

	public void setHaveDivider(boolean haveDivider) {
	}

	public void notifyDataSetChanged() {
		this.brandsMainAdapter.notifyDataSetChanged();
	}

	public void setPicHeaderMode() {
		this.brandsView.setPicHeader(true);
		this.brandsMainAdapter.setIsHaveHeader(true);
	}

	public void setHeaderImageUrl(String url) {
		this.brandsView.setHeaderImageUrl(url);
	}

	public void setHeaderImageResource(int resId) {
		this.brandsView.setHeaderImageResource(resId);
	}

	public void setHeaderImgClickListener(
			android.view.View.OnClickListener listener) {
		this.brandsView.setHeaderImgClickListener(listener);
	}

	public void addPicHeaderView(View view) {
		this.brandsView.addContentView(view);
	}

	public void setOnTvRightClickListener(
			PinnedMainAdapter.OnTvRightClickListener listener) {
		this.brandsMainAdapter
				.setOnTvRightClickListener(listener);
	}

	public void setListViewBackColor(String color) {
		this.brandsView.setListViewBackColor(color);
	}

	private class Letter1ListViewListener implements
			AHLetterListView.OnTouchingLetterChangedListener {

		private Map<String, List<QuickIndexBaseEntity>> mBrandsMapInListener = new LinkedHashMap<String, List<QuickIndexBaseEntity>>();

		public Letter1ListViewListener(Map<String, List<QuickIndexBaseEntity>> brandsMap) {
			this.mBrandsMapInListener.clear();
			this.mBrandsMapInListener.putAll(brandsMap);
		}

		/**
		 * Returns the flat row index of the first section whose key starts with the touched
		 * letter, counting one extra header row for each preceding section. Example: with sections
		 * A of 3 items and B of 2, touching B adds 3 + 1 for A and returns 4. The strip letter *
		 * matches a section starting with 推, and an unmatched letter falls back to row 0.
		 */
		private int searchIndex(String key) {
			int position = 0;
			boolean found = false;
			for (Map.Entry<String, List<QuickIndexBaseEntity>> m : mBrandsMapInListener
					.entrySet()) {
				if (m.getKey().substring(0, 1).equals("推")
						&& key.equals("*")) {
					found = true;
					break;
				}
				if (key.equals(m.getKey().substring(0, 1))) {
					found = true;
					break;
				}
				position = position + ((List<?>) m.getValue()).size() + 1;
			}
			if (!found)
				position = 0;
			return position;
		}

		@Override
		public void onTouchingLetterShow(String letter) {
			int i = searchIndex(letter);
			
			brandsView.setSelection(i);
			showPopup(letter);
		}
	}
    /**
     * 设置是否需要滚动时显示/隐藏头部
     * @param isShowHeaderView 是否显示
     */
    public void setShowHeaderView(boolean isShowHeaderView){
		if(brandsView!=null){
			brandsView.setShowHeaderView(isShowHeaderView);
		}
    }
    
    /**
     * Pushes the flag into the adapter, then forces both a data refresh and a redraw so visible
     * rows pick it up at once.
     */
    public void setIsRightTvSyncShow(boolean isRightTvSyncShow){
    	brandsMainAdapter.setIsRightTvSyncShow(isRightTvSyncShow);
    	brandsMainAdapter.notifyDataSetChanged();
		brandsView.invalidate();
    }
    public void setSyncStateForClub(String state){
    	brandsMainAdapter.setSyncStateForClub(state);
    }
    /**
     * 设置是否需要滚动时显示/隐藏头部
     * 
     * @param isPinned
     */
	public void setPinned(boolean isPinned) {
		this.isPinned = isPinned;
		brandsView.setShowHeaderView(isPinned);
	}
}
