/*
 * Splices insert data into a sectioned list, where each section holds a mutable list of values and
 * positions are counted across all sections. setData converts each non-empty insert into a list
 * value through the subclass and then notifies the section adapter. The observer registered in the
 * constructor turns that notification, and any later adapter change, into a call to valueMerge.
 * valueMerge needs the data source set first: it has the subclass strip earlier inserts, walks the
 * sections to find where each key falls, adds the converted value there and reports the merged
 * positions to the listener.
 */
package com.calbedor.advertsdk.common.adapter;

import android.database.DataSetObserver;
import android.util.SparseArray;
import android.widget.BaseAdapter;

import com.calbedor.advertsdk.common.util.L;

import java.util.List;

/**
 * 此类出于区域指定位置插入目的.插入数据"SECTION"类型,列.
 * 第一步，把所要插入的区域的数据清空，但是要保留属性,如创意号.
 * 第二步，设置 {@link OnSectionValueDataSource}的回调.
 * 实现此方法一般是通过 BaseAdapter 的 getCount() 和 getItem()来完成.
 * @param <INSERT> 被插入的Sparse数组的值Value类型,
 * @param <SECTION> 区域的数据类型，如 ListView.
 * @param <VALUE> 区域内的值.如 ListViewd的childItem.
 */
public abstract class SectionInsertMerger<INSERT, SECTION, VALUE> {
    /** 转换后的插入数据，key是数据插入的位置，value是转换后的数据 */
    protected SparseArray<VALUE> mInsertedValueData;
    /** 所需插入的数据集合，key是数据插入的位置，value是数据 **/
    protected SparseArray<INSERT> mSourceData;
    private OnInsertedListener mOnInsertedListener;
    /** 实际列表的adapter. */
    private BaseAdapter mSectionValueAdapter;
    private OnSectionValueDataSource mOnSectionValueDataSource;


    public SectionInsertMerger(BaseAdapter adapter) {
        mSectionValueAdapter = adapter;
        mSectionValueAdapter.registerDataSetObserver(new DataSetObserver() {
            public void onChanged() {
                valueMerge();
                super.onChanged();
            }
        });
    }

    public void setData(SparseArray<INSERT> insertedValues) {
        mSourceData = insertedValues;
        if (mInsertedValueData == null) {
            mInsertedValueData = new SparseArray<>();
        } else {
            // Cleared rather than replaced, so converted values from an earlier call never
            // survive.
            mInsertedValueData.clear();
        }
        if (mSourceData != null && mSourceData.size() > 0) {
            int size = mSourceData.size();
            for (int i = 0; i < size; i++) {
                INSERT insertedBean = mSourceData.valueAt(i);
                // Inserts the subclass reports as empty, or that convert to null, get no value
                // here, but valueMerge still reports their positions.
                if (!isEmptyInsertedData(insertedBean)) { //广告不为空
                    VALUE value = changeInsertedDataTypeToValueType(insertedBean);
                    if (value != null) {
                        int key = mSourceData.keyAt(i);
                        mInsertedValueData.put(key, value);
                    }
                }
            }
        }
        mSectionValueAdapter.notifyDataSetChanged();
    }

    /**
     * 把插入数据按位置合并到各组数据中
     */
    public void valueMerge() {
        if (mOnSectionValueDataSource == null) {
            return;
        }

        SparseArray<INSERT> allDefaultInsertData = new SparseArray<INSERT>();
        List<SECTION> sectionValueDatas = mOnSectionValueDataSource.getSectionValueData();
        if (sectionValueDatas == null || sectionValueDatas.size() == 0) {
            return;
        }
        if (mSourceData == null || mSourceData.size() == 0) {
            return;
        }
        // The subclass strips values inserted by a previous merge; sections are then counted from
        // the list it returns.
        List<SECTION> clearInsertedData = clearInsertedData(sectionValueDatas);

        // Keys come in ascending order, so each value is placed after earlier inserts are already
        // in their sections, and the key counts as a position in the merged sequence.
        for (int i = 0; i < mSourceData.size(); i++) { //每次for循环.确定一个值.此值为所有组内的唯一一个值.即使插在包厢里,它的位置也是唯一的
            int insertPositionInAllData = mSourceData.keyAt(i);
            int offset = 0; //前面各组数据的总数
            for (int j = 0; j < clearInsertedData.size(); j++) { //每次获得一个小组
                List<VALUE> valueData = mOnSectionValueDataSource.getValueData(j);
                // Missing or empty sections are skipped and add nothing to the offset.
                if (valueData == null || valueData.size() <= 0) {
                    continue;
                }
                int position = insertPositionInAllData - offset; //值插入当前组时的位置
                // Uses <= so that a key equal to the section size appends at the section's end.
                // Example: with section sizes 3 and 4 and key 5, section 0 fails (5 > 3) and sets
                // offset 3, then section 1 takes the value at index 2.
                if (position <= valueData.size()) { // 插入位置是包厢内,所以必须不大于包厢存在的数据个数
                    VALUE insertedData = mInsertedValueData.get(insertPositionInAllData);
                    if (insertedData != null) {
                        valueData.add(position, insertedData);
                    }

                    // Adds one for each of sections 0 through j on top of the key; for the example
                    // above this gives 5 + 1 + 1 = 7.
                    int realPositionInListView = insertPositionInAllData + j + 1;
                    INSERT mInsert = mSourceData == null ? null : mSourceData.valueAt(i);
                    allDefaultInsertData.put(realPositionInListView, mInsert);
                    L.d("ad_pv", "realPositionInListView=" + realPositionInListView);

                    // Each key goes into at most one section; a key beyond every section is
                    // dropped and not reported.
                    break;
                } else {
                    offset += valueData.size();
                }
            }
        }
        // The listener gets a fresh map after each completed merge, empty if no key fitted; the
        // early returns above skip it.
        if (mOnInsertedListener != null) {
            mOnInsertedListener.onInsertedData(allDefaultInsertData);
        }
    }

    public void setOnInsertedListener(OnInsertedListener listener) {
        mOnInsertedListener = listener;
    }

    public interface OnInsertedListener<TYPE> {
        /**
         * 每次合并后都会调用此方法.用于在父View做一些表现层的事情.如计算高度.或找到ListView中的插入项.做一些操作.
         * @param data 在此次事件中插入的数据. Key是插入项在ListView中的位置,Value是插入的数据.
         */
        void onInsertedData(SparseArray<TYPE> data);
    }

    public void setOnSectionValueDataSource(OnSectionValueDataSource onSectionValueDataSource) {
        this.mOnSectionValueDataSource = onSectionValueDataSource;
    }

    /**
     * 清空插入的数据,必须符合绑定的Adapter.
     */
    public abstract List<SECTION> clearInsertedData(List<SECTION> clearInsertedData);

    public interface OnSectionValueDataSource<SECTION, VALUE> {
        /**
         * 排除掉插入值,真实区域的数组. 用于给adpter使用
         */
        List<SECTION> getSectionValueData();

        /**
         * @return 由于返回null的时候,adpater内部会新建List.所以规定,返回null时,一定要同步更新Adapater内部相关数据
         */
        List<VALUE> getValueData(int position);
    }

    /**
     * Map中插入的值(Value) 转换为真正被插入的数据(List Item)
     */
    public abstract VALUE changeInsertedDataTypeToValueType(INSERT insertedData);


    /**
     * 判断插入的数据是否为空
     */
    public abstract boolean isEmptyInsertedData(INSERT insertedData);

}
