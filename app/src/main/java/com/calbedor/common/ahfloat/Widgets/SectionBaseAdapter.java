/*
 * Flattens sectioned data into one list for an AdapterView. Each section takes one header row
 * followed by its items, and subclasses supply the counts, items and views per section. Position
 * lookups scan the sections from the start, and the adapter caches the section count, each
 * section's item count and each resolved position. notifyDataSetChanged and
 * notifyDataSetInvalidated reset every cache, so subclasses must call one of them after changing
 * data. For example, sections of 2 and 3 items give 7 rows: header 0, items 1-2, header 3, items
 * 4-6.
 */
package com.calbedor.common.ahfloat.Widgets;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 多视窗基础适配器
 */
public abstract class SectionBaseAdapter extends BaseAdapter implements AHPinnedHeaderListView.IPinnedSectionedAdapter
{
    private static int HEADER_VIEW_TYPE = 0;
    private static int ITEM_VIEW_TYPE = 0;
    private static int DEFAULT_SECTION_TYPE_COUNT = 1;
    private static int DEFAULT_ITEM_TYPE_COUNT = 1;
    private static boolean DEFAULT_SECTION_PINNED = true;
    /**
     * These map a list position to its section index, a list position to its index within the
     * section, and a section index to its item count.
     */
    private SparseArray<Integer> mSectionCache = new SparseArray<Integer>();
    private SparseArray<Integer> mSectionPositionCache = new SparseArray<Integer>();
    private SparseArray<Integer> mSectionCountCache = new SparseArray<Integer>();

    /**
     * A value of -1 means the count has not yet been computed since the last reset.
     */
    private int mCount = -1;
    private int mSectionCount = -1;

    @Override
    public void notifyDataSetChanged() {
        // The caches are cleared before super notifies observers, because the list at once asks
        // for getCount and getView again and must not see old counts.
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

    @Override
    public final int getCount() {
        if (mCount >= 0) {
            return mCount;
        }

        // Each section adds its items plus one header row, so having no sections gives a count of
        // 0.
        int total = 0;
        for (int i = 0; i < internalGetSectionCount(); i++) {
            total += internalGetCountForSection(i) + 1;
        }

        mCount = total;
        return total;

    }

    @Override
    public final Object getItem(int position) {
        // For a header row the position in section is -1, so the subclass receives -1 and must
        // handle it.
        return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final long getItemId(int position) {
        return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (isSectionHeader(position)) {
            int headerPostion = getSectionForPosition(position);
            return getSectionView(headerPostion, convertView, parent);
        } else {
            return getItemView(getSectionForPosition(position), getPositionInSectionForPosition(position), convertView, parent);
        }
    }

    @Override
    public final int getItemViewType(int position) {
        // Header types are shifted past all item types so the two ranges never overlap. With the
        // defaults, items use type 0 and headers use type 1. Overrides of getItemType and
        // getSectionType must stay below getItemTypeCount and getSectionTypeCount respectively.
        return isSectionHeader(position) ?
                getItemTypeCount() + getSectionType(getSectionForPosition(position))
                : getItemType(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final int getViewTypeCount() {
        return getItemTypeCount() + getSectionTypeCount();
    }

    @Override
    public final int getSectionForPosition(int position) {

        Integer cache = mSectionCache.get(position);
        if (cache != null) {
            return cache;
        }

        // Walks the sections, adding each one's size including its header, until the position
        // falls inside one. With item counts 2 and 3, position 5 lies in [3, 7) and maps to
        // section 1. Positions past the end return 0 without being cached.
        int offset = 0;
        for (int i = 0; i < internalGetSectionCount(); i++) {
            int size = internalGetCountForSection(i) + 1;
            if (position >= offset && position < (offset + size)) {
                mSectionCache.put(position, i);
                return i;
            }
            offset += size;
        }

        return 0;
    }

    @Override
    public final int getPositionInSectionForPosition(int position) {

        Integer cache = mSectionPositionCache.get(position);
        if (cache != null) {
            return cache;
        }

        int offset = 0;
        for (int i = 0; i < internalGetSectionCount(); i++) {
            int size = internalGetCountForSection(i) + 1;
            if (position >= offset && position < (offset + size)) {
                // Subtracting one skips the header, so the header itself yields -1 and, in the
                // example, position 4 yields 0.
                int rawPostion = position - offset - 1;
                mSectionPositionCache.put(position, rawPostion);
                return rawPostion;
            }
            offset += size;
        }
        return 0;
    }

    @Override
    public final int getRawPositionInSectionForPosition(int section_, int position_) {
        // Inverse of the lookups above: the item counts of earlier sections, plus the position,
        // plus section + 1 headers. For section 1, position 2 with counts 2 and 3, this gives 2 +
        // 2 + 2 = 6.
        int offset = 0;
        for (int i = 0; i < section_; i++) {
            offset += internalGetCountForSection(i);
        }
        offset += position_;
        offset += section_ + 1;
        return offset;
    }

    @Override
    public final boolean isSectionHeader(int position) {
        // Checks each header offset in turn and stops once the offset passes the position. With
        // counts 2 and 3, position 3 matches the second header, while 4 runs past every header and
        // yields false. The result is not cached.
        boolean lastSectionHeader = false;
        int offset = 0;
        for (int i = 0; i < internalGetSectionCount(); i++) {
            if (position == offset) {
                lastSectionHeader = true;
                break;
            } else if (position < offset) {
                break;
            }
            offset += internalGetCountForSection(i) + 1;
        }

        return lastSectionHeader;
    }

    private int internalGetCountForSection(int section) {
        // The subclass is asked for each section's count at most once between resets.
        Integer sectionCount = mSectionCountCache.get(section);
        if (sectionCount == null) {
            sectionCount = getItemCount(section);
            mSectionCountCache.put(section, sectionCount);
        }
        return sectionCount;
    }

    private int internalGetSectionCount() {
        if (mSectionCount >= 0) {
            return mSectionCount;
        }
        mSectionCount = getSectionCount();
        return mSectionCount;
    }

    /**
     * @param section
     * @return section中所有内容项的个数
     */
    public abstract int getItemCount(int section);
    /**
     * @return 所有section的个数
     */
    public abstract int getSectionCount();

    public abstract Object getItem(int section, int position);
    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);
    @Override
    public abstract View getSectionView(int section, View convertView, ViewGroup parent);
    public abstract long getItemId(int section, int position);

    /**
     * 默认为Item自定义类型 0
     * @param section
     * @param position
     * @return Item自定义类型
     */
    public int getItemType(int section, int position) {
        return ITEM_VIEW_TYPE;
    }

    /**
     * 默认为Item自定义类型个数 1
     * @return Item自定义类型个数
     */
    public int getItemTypeCount() {
        return DEFAULT_ITEM_TYPE_COUNT;
    }

    /**
     * 默认为Header自定义类型 0
     * @return Header自定义类型
     */
    @Override
    public int getSectionType(int section) {
        return HEADER_VIEW_TYPE;
    }

    /**
     * 默认为Header自定义类型个数 1
     * @return Header自定义类型个数
     */
    public int getSectionTypeCount() {
        return DEFAULT_SECTION_TYPE_COUNT;
    }

    @Override
    public boolean isSectionPinned(int section) {
        // Every section header is pinned unless a subclass overrides this.
        return DEFAULT_SECTION_PINNED;
    }
}
