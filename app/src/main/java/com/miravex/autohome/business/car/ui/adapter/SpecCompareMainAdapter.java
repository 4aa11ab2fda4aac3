/*
 * Builds one flat list out of sections. Each section is one header row, taken from headers by
 * section number, followed by its item rows, taken from compareAdapter at a running item offset.
 * Row order and counts come from the sections map, walked in insertion order by getCount, getItem,
 * getItemViewType and getView. The SectionIndexer methods and the pinned-header logic use a
 * separate list, mAll, in which only sections after the first count an extra header row. onScroll
 * passes the first visible row to PinnedHeaderListView.configureHeaderView, which drives the
 * pinned title.
 */
package com.miravex.autohome.business.car.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.miravex.autohome.R;
import com.miravex.autohome.business.car.bean.CompareEntity;
import com.miravex.autohome.business.car.bean.CompareHeaderEntity;
import com.miravex.autohome.common.view.PinnedHeaderListView;
import com.miravex.autohome.common.view.adapter.ArrayListAdapter;
import com.miravex.autohome.common.view.adapter.PinnedHeaderAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SpecCompareMainAdapter extends PinnedHeaderAdapter implements
		AbsListView.OnScrollListener, SectionIndexer {

	private Context mContext;
	/**
	 * Gives the header row views, indexed by section number.
	 */
	public final CompareHeaderAdapter headers;
	/**
	 * Insertion order sets row order. Putting an existing name again replaces its count but keeps
	 * its place.
	 */
	public final Map<String, Integer> sections = new LinkedHashMap<String, Integer>();
	/**
	 * Cache of the section names built from mAll.
	 */
	private String[] mSections;

	/**
	 * Must be assigned before any SectionIndexer or pinned-header call, since they read it without
	 * checks.
	 */
	public ArrayList<Pair<String, Integer>> mAll;
	public ArrayListAdapter<CompareEntity> compareAdapter;

	private PinnedHeaderTextChangedListener pinnedHeaderChangedListener;

	public SpecCompareMainAdapter(Context context) {
		mContext = context;
		headers = new CompareHeaderAdapter(mContext);
	}

	/**
	 * Call this after mAll changes so getSections rebuilds the names.
	 */
	public void clearSections() {
		mSections = null;
	}

	// 0: header hidden, 1: header visible, 2: header pushed up
	@Override
	public int getPinnedHeaderState(int position) {
		// The list position is shifted by two before indexing mAll, so positions 0 and 1 always
		// give state 0 and position 2 maps to index 0.
		position = position - 1 - 1;
		if (position < 0 || getCount() == 0) {
			return 0;
		}

		int section = getSectionForPosition(position);
		if (section < 0
				|| TextUtils.isEmpty(getSections()[getSectionForPosition(position)])) {
			return 0;
		}
		// State 2, pushed up, is returned for the last row before the next section's start.
		int nextSectionPosition = getPositionForSection(section + 1);
		if (nextSectionPosition != -1
				&& position == nextSectionPosition - 1) {
			return 2;
		}
		return 1;
	}

	public void addChildAdatper(ArrayListAdapter<CompareEntity> adapter) {
		this.compareAdapter = adapter;
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections are clamped to the first or last entry of mAll.
		if (section < 0) {
			section = 0;
		}

		int size = mAll.size();
		if (section >= size) {
			section = size - 1;
		}

		// Running start offsets. With mAll counts [3,2,4], section 0 starts at 0, section 1 at 3,
		// and section 2 at 3+(2+1)=6.
		int c = 0;
		for (int i = 0; i < size; i++) {
			if (section == i) {
				return c;
			}

			int counts = 0;
			if (i == 0) {
				counts = mAll.get(i).second;
			} else {
				// 头部
				counts = mAll.get(i).second + 1;
			}

			c += counts;
		}

		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		// The inverse of getPositionForSection. With counts [3,2,4], positions 0–2 give 0, 3–5
		// give 1, 6–9 give 2, and 10 or more gives -1.
		int c = 0;
		for (int i = 0; i < mAll.size(); i++) {
			Pair<String, Integer> item = mAll.get(i);
			int counts = 0;
			if (i == 0) {
				counts = item.second;
			} else {
				counts = item.second + 1;
			}

			if (position >= c && position < c + counts) {
				return i;
			}
			c += counts;
		}
		return -1;
	}

	@Override
	public String[] getSections() {
		if (mSections == null) {
			int size = mAll.size();
			mSections = new String[size];
			for (int i = 0; i < size; i++) {
				mSections[i] = mAll.get(i).first;
			}
			return mSections;
		} else {
			return mSections;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only a PinnedHeaderListView gets its header updated; other list types are ignored.
		if (view instanceof PinnedHeaderListView) {
			((PinnedHeaderListView) view).configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void addSection(String section, int length) {
		sections.put(section, length);
	}

	public void setData(ArrayList<CompareHeaderEntity> headerList) {
		headers.setList(headerList);
	}

	@Override
	public Object getItem(int position) {

		// P counts the items of earlier sections. With sections {A:2, B:3}, position 0 gives "A",
		// positions 1–2 give items 0–1, position 3 gives "B" and position 4 gives item 2.
		int P = 0;
		for (String section : sections.keySet()) {
			int size = sections.get(section) + 1;
			if (position == 0)
				return section;
			if (position < size)
				return compareAdapter.getItem(P + position - 1);

			position -= size;
			P += size - 1;
		}
		return null;
	}

	@Override
	public int getCount() {
		// each section counts its items plus one header row
		int total = 0;
		for (Integer i : sections.values()) {
			total += i + 1;
		}
		return total;
	}

	@Override
	public int getViewTypeCount() {
		// Type 0 is a header and type 1 is an item; getItemViewType returns -1 past the end.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		for (String section : sections.keySet()) {
			int size = sections.get(section) + 1;
			if (position == 0)
				return 0;
			if (position < size)
				return 1;

			position -= size;
		}
		return -1;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows cannot be clicked.
		return getItemViewType(position) != 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Both child adapters get the same convertView. Because there are two view types, the
		// ListView recycles a header only as a header and an item only as an item.
		int sectionnum = 0;
		int P = 0;
		for (String section : sections.keySet()) {

			int size = sections.get(section) + 1;
			if (position == 0) {
				return headers.getView(sectionnum, convertView, parent);
			}
			if (position < size)
				return compareAdapter.getView(P + position - 1, convertView,
						parent);

			// otherwise jump into next section
			position -= size;
			sectionnum++;
			P += size - 1;
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		// This uses position - 1, while getPinnedHeaderState shifts by two. The listener is told
		// the title on every call that finds a section.
		TextView tv_title = (TextView) header
				.findViewById(R.id.titleTxt);
		if (getSectionForPosition(position - 1) != -1) {
			String headText = getSections()[getSectionForPosition(position - 1)];
			tv_title.setText(headText);
			if (pinnedHeaderChangedListener != null) {
				pinnedHeaderChangedListener.onchanged(headText);
			}
		}
	}

	public void setPinnedHeaderChangedListener(PinnedHeaderTextChangedListener listener) {
		pinnedHeaderChangedListener = listener;
	}

	public interface PinnedHeaderTextChangedListener {
		public void onchanged(String text);
	}

}
