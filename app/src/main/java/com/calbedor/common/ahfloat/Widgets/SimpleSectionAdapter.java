/*
 * Backs SectionBaseAdapter with section titles and per-section item lists, kept in two parallel
 * lists indexed by section. The titles set the section count and the matching list sets each
 * section's item count, so values needs an entry for every title. Every setter and clear call ends
 * with notifyDataSetChanged so the base caches are rebuilt. Subclasses still supply the item and
 * header views.
 */
package com.calbedor.common.ahfloat.Widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.common.ahfloat.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 基础多视窗适配器
 *
 */
public abstract class SimpleSectionAdapter<T> extends SectionBaseAdapter
{

    private ArrayList<String> sections;
    private ArrayList<List<T>> values;
    private Context context;

    public SimpleSectionAdapter(Context context)
    {
        this.context = context;
    }

    protected void updateNullData() {
        sections = null;
        values = null;
        notifyDataSetChanged();
    }

    public void  setData(Map<String, List<T>> maps) {
        // Section order is the map's iteration order. The keySet and values of the same map
        // iterate in matching order, so each title stays paired with its list.
        sections = new ArrayList<String>(maps.keySet());
        values = new ArrayList<List<T>>(maps.values());

        notifyDataSetChanged();
    }

    protected void printSections(ArrayList<String> sections) {
        for (String name: sections) {
            LogUtils.d("section: " + name);
        }
    }
    /**
     * 设置多视窗标题头部项
     * @param sections
     */
    public void setSections(List<String> sections)
    {
        // Only the outer list is copied, so later changes to the caller's list are not seen, but
        // the inner item lists stay shared.
        this.sections = new ArrayList<String>(sections);
        notifyDataSetChanged();
    }

    /**
     * 设置多视窗内容项
     * @param values
     */
    public void setValues(List<List<T>> values)
    {
        this.values = new ArrayList<List<T>>(values);
        notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void clearData() {
        // The stored lists are emptied before being dropped, so anyone holding the list returned
        // by getSections or getSectionValues sees it become empty.
        if (sections != null) {
            sections.clear();
        }

        if (values != null) {
            values.clear();
        }

        sections = null;
        values = null;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int section, int position) {
        // Returns null instead of throwing for header rows, where position is -1, for missing data
        // and for any index out of range.
        if (sections == null || values == null) {
            return null;
        }
        if (section < 0 || position < 0) {
            return null;
        }

        int vsize = values.size();
        if (section >= vsize) {
            return null;
        }

        List<T> sect = values.get(section);
        if(null == sect) {
            return null;
        }

        int vsize1 = sect.size();
        if (position >= vsize1) {
            return null;
        }
        return values.get(section).get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Every item reports id 0.
        return 0;
    }

    /**
     * @param section the section index
     * @return the header string for given section, or an empty string if out of range
     */
    public String getSection(int section) {
        return (sections == null || section < 0 || section >= sections.size()) ? "" : sections.get(section);
    }

    public List<String> getSections() {
        return sections;
    }

    public List<List<T>> getSectionValues() {
        return values;
    }


    public Context getContext()
    {
        return context;
    }

    @Override
    public int getSectionCount() {
        return (sections != null) ? sections.size() : 0;
    }

    @Override
    public int getItemCount(int section) {
        // With no data or a negative section the count is 0; with no titles getCount is 0 and the
        // list shows nothing.
        return (sections == null || values == null || section < 0) ? 0 : values.get(section).size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    /**
     * {@inheritDoc}
     */
    @Override
    public abstract View getSectionView(int section, View convertView, ViewGroup parent);

}
