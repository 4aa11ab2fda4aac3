/*
 * Flattens a list of sections, each holding items, into the single position space a ListView
 * adapter uses: every section gives one header row followed by its item rows. Subclasses supply
 * the section count, per-section item counts, items, ids and views. The adapter methods turn a
 * flat position into a section index and an index within that section. Counts and position lookups
 * are cached in sparse arrays and fields, so subclass data may change only when followed by
 * notifyDataSetChanged or notifyDataSetInvalidated, which reset the caches.
 */
package com.calbedor.commonlib.view.headerlistview;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionBaseAdapter extends BaseAdapter implements
		AHPinnedHeaderListView.IPinnedSectionedAdapter {

	// =============== Constants
	private static int HEADER_VIEW_TYPE = 0;
	private static int ITEM_VIEW_TYPE = 0;

	// =============== Constants
	private static int DEFAULT_SECTION_TYPE_COUNT = 1;
	private static int DEFAULT_ITEM_TYPE_COUNT = 1;
	private static boolean DEFAULT_SECTION_PINNED = true;
	/**
	 * When set to a position other than -1, getItemViewType reports -1 for that position, which
	 * ListView treats as a view it must not recycle.
	 */
	public int RNPosition = -1;

	// =============== Usings Cache
	private SparseArray<Integer> mSectionCache = new SparseArray<Integer>();
	private SparseArray<Integer> mSectionPositionCache = new SparseArray<Integer>();
	private SparseArray<Integer> mSectionCountCache = new SparseArray<Integer>();
	/**
	 * A value of -1 marks the count as not yet computed; the same holds for mSectionCount.
	 */
	private int mCount = -1;
	private int mSectionCount = -1;

	@Override
	public void notifyDataSetChanged() {
		// Every cached position depends on the section sizes, so all caches must be dropped before
		// observers re-query the adapter.
		mSectionCache.clear();
		mSectionPositionCache.clear();
		mSectionCountCache.clear();
		mCount = -1;
		mSectionCount = -1;
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		mSectionCache.clear();
		mSectionPositionCache.clear();
		mSectionCountCache.clear();
		mCount = -1;
		mSectionCount = -1;
		super.notifyDataSetInvalidated();
	}

	/**
	 * @return section + items count
	 */
	@Override
	public final int getCount() {
		if (mCount >= 0)
			return mCount;

		int count = 0;
		// With two sections of 2 and 3 items the total is 2+1+3+1 = 7.
		for (int j = 0; j < internalGetSectionCount(); j++) {
			count += internalGetCountForSection(j);
			count++; // for section
		}
		
		mCount = count;
		return count;
	}

	@Override
	public final Object getItem(final int position) {
		return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public final long getItemId(int position) {
		return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v;
		if (isSectionHeader(position)) {
			int sectionPosition = getSectionForPosition(position);
			v = getSectionView(sectionPosition, convertView, parent);
		} else {
			v = getItemView(getSectionForPosition(position),
					getPositionInSectionForPosition(position), convertView, parent);
		}
		return v;
	}

	@Override
	public final int getItemViewType(int position) {
		
		if(position != RNPosition||RNPosition == -1){
			// With the defaults, items get type 0 and headers get 1+0 = 1, inside the range of
			// getViewTypeCount, which is 2.
			return isSectionHeader(position) 
					? getItemTypeCount() + getSectionType(getSectionForPosition(position))
					: getItemType(getSectionForPosition(position), getPositionInSectionForPosition(position));
		}else{
			return -1;
		}

	}

	@Override
	public final int getViewTypeCount() {
		return getItemTypeCount() + getSectionTypeCount();
	}


	// can be redefenited
	public int getItemType(int section, int position) {
		return ITEM_VIEW_TYPE;
	}

	// can be redefenited
	public int getItemTypeCount() {
		return DEFAULT_ITEM_TYPE_COUNT;
	}

	@Override
	public int getSectionType(int section) {
		return HEADER_VIEW_TYPE;
	}

	// can be redefenited
	public int getSectionTypeCount() {
		return DEFAULT_SECTION_TYPE_COUNT;
	}

	// can be redefenited
	@Override
	public boolean isSectionPinned(int section) {
		return DEFAULT_SECTION_PINNED;
	}

	@Override
	public final int getSectionForPosition(int position) {
		Integer cache = mSectionCache.get(position);
		if (cache != null)
			return cache;

		int offset = 0; // offset for section
		// Each section spans its header plus its items; with counts 2 and 3, section 0 covers 0..2
		// and section 1 covers 3..6, so position 4 maps to section 1.
		for (int i = 0; i < internalGetSectionCount(); i++) {

			int count = internalGetCountForSection(i);

			int start = offset;
			offset += count + 1;

			if ((position >= start) && (position < offset)) {
				mSectionCache.put(position, i);
				return i;
			}
		}

		// Positions beyond the last section fall back to section 0 and are not cached.
		return 0;
	}

	@Override
	public final int getPositionInSectionForPosition(int position) {
		Integer cache = mSectionPositionCache.get(position);
		if (cache != null)
			return cache;

		int offset = 0; // offset for position
		for (int i = 0; i < internalGetSectionCount(); i++) {

			int count = internalGetCountForSection(i);

			int start = offset;
			offset += count + 1;

			if ((position >= start) && (position < offset)) {
				// A header row yields -1; with counts 2 and 3, position 4 gives 4-3-1 = 0.
				int pos = position - start - 1;
				mSectionPositionCache.put(position, pos);
				return pos;
			}
		}

		return 0;
	}

	/**
	 * @return position without sections
	 */
	@Override
	public final int getRawPositionInSectionForPosition(int section, int position) {
		// Reverses getPositionInSectionForPosition: section 1, index 0 with counts 2 and 3 gives
		// 2+0+1+1 = 4.
		int t = 0;
		for (int i = 0; i < section; i++) {
			t += internalGetCountForSection(i);
		}
		t += position;
		// one header row for each section up to and including this one
		t += 1 + section;
		return t;
	}

	@Override
	public final boolean isSectionHeader(int position) {
		int offset = 0;
		boolean isSection = false;
		// Walks header offsets only until the position is reached or passed; this result is not
		// cached.
		for (int i = 0; i < internalGetSectionCount(); i++) {
			if (position == offset) {
				isSection = true;
				break;
			} else if (position < offset) {
				break;
			}

			offset += internalGetCountForSection(i) + 1;
		}
		return isSection;
	}

	@Override
	abstract public View getSectionView(int section, View convertView, ViewGroup parent);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract Object getItem(int section, int position);

	public abstract int getItemCount(int section);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	/**
	 * Caches getItemCount per section so the repeated scans above call the subclass once per
	 * section until the next reset.
	 */
	private int internalGetCountForSection(int section) {
		Integer cache = mSectionCountCache.get(section);
		if (cache != null)
			return cache;

		int sectionCount = getItemCount(section);

		mSectionCountCache.put(section, sectionCount);
		return sectionCount;
	}

	private int internalGetSectionCount() {
		if (mSectionCount >= 0)
			return mSectionCount;

		mSectionCount = getSectionCount();
		return mSectionCount;
	}
}
