/*
 * Adapts a map or two parallel lists into a sectioned list, where index i of the section titles
 * pairs with index i of the item lists. setData, setSections and setValues replace the stored
 * lists and call notifyDataSetChanged, and clearData resets both to null. The section and item
 * lookups check null and range before indexing and fall back to an empty title, a null item or a
 * count of zero. Subclasses supply the header and row views.
 */
package com.calbedor.commonlib.view.headerlistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 *H4ListView简单数据适配器
 */
public abstract class SimpleSectionAdapter<T> extends SectionBaseAdapter {

	private Context context;
	/**
	 * Section titles, matched by index to values; null until data is set and again after
	 * clearData.
	 */
	private ArrayList<String> sections;
	private ArrayList<List<T>> values;

	public SimpleSectionAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 
	 * @param mapSty
	 * @category 设置数据
	 */
	public void setData(Map<String, List<T>> mapSty) {
		// keySet and values views of one unmodified map iterate in the same order, so each title
		// lands at the same index as its list.
		sections = new ArrayList<String>(mapSty.keySet());
		values = new ArrayList<List<T>>(mapSty.values());
		notifyDataSetChanged();
	}

	/**
	 * 
	 * @param sections
	 * @category 设置区头
	 */
	public void setSections(List<String> sections) {
		// Replaces only the titles and copies the given list, so the caller must keep it matched
		// by index to the values.
		this.sections = new ArrayList<String>(sections);
		notifyDataSetChanged();
	}

	/**
	 * 
	 * @param values
	 * @category 设置区项
	 */
	public void setValues(List<List<T>> values) {
		this.values = new ArrayList<List<T>>(values);
		notifyDataSetChanged();
	}

	/**
	 * 
	 * @category 清除数据
	 */
	public void clearData() {
		// Clearing before nulling also empties any list handed out earlier by getSections or
		// getSectionValues, since those return the stored lists.
		if (this.sections != null) {
			this.sections.clear();
		}
		if (this.values != null) {
			this.values.clear();
		}
		this.sections = null;
		this.values = null;
		notifyDataSetChanged();
	}

	/**
	 * 
	 * @param section
	 * @return section
	 * @category 区头
	 */
	public String getSection(int section) {
		// Returns an empty title for a missing or out-of-range section instead of throwing.
		return sections != null && section >= 0 && section < sections.size() ? sections
				.get(section) : "";
	}

	/**
	 * 
	 * @param section
	 * @param position
	 * @return
	 * @category 区项
	 */
	@Override
	public Object getItem(int section, int position) {
		Object t = null;
		if (sections != null && values != null && section >= 0 && position >= 0
				&& section < values.size()) {
			// Only values is indexed, but sections must also be set, so items are hidden until
			// both lists exist.
			List<T> stringList = values.get(section);
			if (stringList != null && position < stringList.size()) {
				t = stringList.get(position);
			}
		}
		return t;
	}

	/**
	 * 
	 * @return the number of sections
	 */
	@Override
	public int getSectionCount() {
		// With no sections set this reports one section, whose getItemCount is 0.
		return sections != null ? sections.size() : 1;
	}

	/**
	 * 
	 * @param section
	 * @return the number of items within this section
	 */
	@Override
	public int getItemCount(int section) {
		int count = 0;
		if (sections != null && values != null && section >= 0) {
			count = values.get(section).size();
		}

		return count;
	}

	/**
	 * 
	 * @return sections
	 */
	public List<String> getSections() {
		// Returns the stored list itself, so changes made through it show without a notify call.
		return sections;
	}

	/**
	 * 
	 * @return values
	 */
	public List<List<T>> getSectionValues() {
		return values;
	}

	public Context getContext() {
		return context;
	}

	/**
	 * 返回区头视图
	 */
	@Override
	public abstract View getSectionView(int section, View convertView,
			ViewGroup parent);

	/**
	 * 返回区项视图
	 */
	@Override
	public abstract View getItemView(int section, int position,
			View convertView, ViewGroup parent);

	@Override
	public long getItemId(int section, int position) {
		// Every item gets id 0.
		return 0;
	}
}
