/*
 * Presents a wrapped BaseAdapter with extra items spliced in at fixed list positions, taken from a
 * SparseArray keyed by final position. The total count is recomputed through notifyDataSetChanged
 * whenever the wrapped adapter or the inserted data changes, so getCount stays in step. Each
 * position goes either to the inserted item and the subclass's getViewEx and getItemViewTypeEx, or
 * to the wrapped adapter after being shifted back by the number of inserted keys before it.
 * Inserted view types are numbered after the wrapped adapter's own types, so the two kinds of row
 * never share a recycled view.
 */
package com.calbedor.advertsdk.common.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calbedor.imlib.R;

/**
 * 包装类用于将 {@link SparseArray} 中 key 为插入位置，value 为需要插入的内容转存起来, 对顺序不会做特殊处理.
 * 若有特殊需求需自己去维护顺序和插入. 如需插入其它内容到数据源.请继承此类.
 * @param <T> 内容类型,一般是自定义Item.
 *
 */
public abstract class BaseAdapterWrapper<T> extends BaseAdapter {
    /** 被原有adapter包裹multi自身保存真实position的key**/
    public static final int TAG_REAL_POSITION = R.attr.CountdownViewStyle;
    /** 广告数据源 **/
    protected SparseArray<T> mSourceDatas;
    /** 原始adapter **/
    private BaseAdapter mBaseAdapter;
    /**
     * Cached result of calculateCount; getCount returns it without recomputing.
     */
    private int mTotalSize = 0;
    private Context mContext;
    /**
     * When false, getView writes this wrapper's position into views whose TAG_REAL_POSITION tag is
     * a WrappedView.
     */
    private boolean isWrappedByAnother; //是否被其他的adapter包裹
    public BaseAdapterWrapper() {
        super();
    }
    public BaseAdapterWrapper(BaseAdapter adapter, Context context) {
        super();
        mBaseAdapter = adapter;
        mContext = context;
        calculateCount();
        // Forwards every change of the wrapped adapter to this wrapper, so the total count is
        // recalculated before list observers are told.
        mBaseAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
                super.onChanged();
            }
        });
    }
    public BaseAdapterWrapper(BaseAdapter adapter, Context context,boolean isWrappedByAnother) {
        // Delegates first, so the observer is registered and the count computed before the flag is
        // set.
        this(adapter,context);
        this.isWrappedByAnother = isWrappedByAnother;
    }
    /**
     * 设置数据
     * @param sourceDatas 数据源，key为数据在列表中的位置，value为数据
     */
    public void setData(SparseArray<T> sourceDatas) {
        mSourceDatas = sourceDatas;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Must run before super, so observers that call getCount during the change see the new
        // total.
        calculateCount();
        super.notifyDataSetChanged();
    }

    /**
     * Counts how many inserted keys land inside the merged list. The key at sorted index i fits
     * when it is at most sourceCount + i, because the i earlier inserts already lengthen the list.
     * SparseArray keys are sorted ascending, so the keys that fit form a prefix, and the binary
     * search leaves its length in strongLowerBound. Example: 5 base items and keys {0, 3, 10}:
     * index 1 gives 3 <= 6, index 2 gives 10 > 7, so 2 inserts fit and the total is 7. A key of 7
     * in place of 10 would also fit, as the last row.
     */
    private void calculateCount() {
        int sourceCount = mBaseAdapter == null ? 0 : mBaseAdapter.getCount();
        int insertedCount = mSourceDatas == null ? 0 : mSourceDatas.size();

        /*
         * 二分查找落在列表范围内的插入项个数，复杂度为O(log(n))
         */
        int strongLowerBound = 0;
        int strongUpperBound = insertedCount - 1;
        int mid = 0;
        while (strongLowerBound <= strongUpperBound) {
            mid = (strongUpperBound + strongLowerBound) / 2;
            int keyAt = mSourceDatas.keyAt(mid);
            if (keyAt <= sourceCount + mid) {
                strongLowerBound = mid + 1;
            } else {
                strongUpperBound = mid - 1;
            }
        }
        mTotalSize = sourceCount + strongLowerBound;
    }

    @Override
    public int getCount() {
        return mTotalSize;
    }

    @Override
    public Object getItem(int position) {
        // Inserted items take precedence; the wrapped adapter is asked, at the shifted position,
        // only when getExItem yields null.
        Object exItem = getExItem(position);
        if (exItem == null) {
            exItem = mBaseAdapter.getItem(convertToBaseAdapterPosition(position));
        }
        return exItem;
    }

    protected Object getExItem(int position) {
        if (mSourceDatas != null) {
            int index = mSourceDatas.indexOfKey(position);
            if (index >= 0) {
                Object object = mSourceDatas.valueAt(index);
                return object;
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A position that is a key of the inserted data is rendered by the subclass; every other
        // position goes to the wrapped adapter, shifted.
        if (mSourceDatas != null && mSourceDatas.indexOfKey(position) >= 0) {
            view = getViewEx((T) getItem(position), convertView, parent);
        } else {
            view = mBaseAdapter.getView(convertToBaseAdapterPosition(position), convertView, parent);
        }
        // Stores the wrapper position so that getItem on this wrapper resolves the row, as
        // WrappedView describes; skipped when the flag says another adapter wraps this one.
        if (!isWrappedByAnother && view != null) { //未被其他adapter包裹
            Object tag = view.getTag(TAG_REAL_POSITION);
            if (tag != null && tag instanceof WrappedView) {
                WrappedView wrappedView = (WrappedView) tag;
                wrappedView.setRealPosition(position);
            }
        }
        return view;
    }

    /**
     * 把position矫正为基础adapter需要的值. 插入项的位置返回-1.
     */
    private int convertToBaseAdapterPosition(int position) {
        int dataSourcePosition = position;
        if (mSourceDatas != null) {
            int indexOfKey = mSourceDatas.indexOfKey(position);
            if (indexOfKey >= 0) {
                dataSourcePosition = -1;
            } else {
                // For a position that is not a key, the search never finds equality. It ends with
                // strongLowerBound equal to the number of keys below the position and
                // strongUpperBound one less, so the min plus one is that count. Example: keys {0,
                // 3} and position 4: two keys lie below it, so the wrapped adapter is asked for
                // position 2.
                int strongLowerBound = 0;
                int strongUpperBound = mSourceDatas.size() - 1;
                int mid = 0;
                while (strongLowerBound <= strongUpperBound) {
                    mid = (strongUpperBound + strongLowerBound) / 2;
                    int keyAt = mSourceDatas.keyAt(mid);
                    if (position > keyAt) {
                        strongLowerBound = mid + 1;
                    } else if (position < keyAt) {
                        strongUpperBound = mid - 1;
                    }
                }
                dataSourcePosition = position - (Math.min(strongUpperBound, strongLowerBound) + 1);
            }
        }
        return dataSourcePosition;
    }

    @Override
    public int getItemViewType(int position) {
        // Inserted types are offset by the wrapped adapter's type count, so getItemViewTypeEx must
        // return 0 to getViewTypeCountEx() - 1 for the result to stay below getViewTypeCount(), as
        // BaseAdapter requires. Example: 2 base types and 3 extra types give inserted types 2 to
        // 4, out of 5.
        if (mSourceDatas == null || mSourceDatas.indexOfKey(position) < 0) {
            int baseAdapterPosition = convertToBaseAdapterPosition(position);
            return mBaseAdapter.getItemViewType(baseAdapterPosition);
        } else {
            return getItemViewTypeEx((T) getItem(position)) + mBaseAdapter.getViewTypeCount();
        }
    }

    @Override
    public int getViewTypeCount() {
        return mBaseAdapter.getViewTypeCount() + getViewTypeCountEx();
    }

    /**
     * @param data 被插入的数据
     * @return 插入的数据称得View, 界面是展示从此方法上获取
     */
    public abstract View getViewEx(T data, View convertView, ViewGroup parent);

    /**
     * Number of distinct view types that getViewEx produces; it is added to the wrapped adapter's
     * count.
     */
    public abstract int getViewTypeCountEx();

    public abstract int getItemViewTypeEx(T data);

    /**
     * <ul>
     * <li>{@link BaseAdapterWrapper}在被ListView或GridView使用时，
     * <li>若需要修改Item布局中的内容，则必须实现这个接口，并把真实的position保存到View中。
     * <li>保存到View中时，使用 {@link #TAG_REAL_POSITION}。
     * <li>保存到View后，可以通过getItem()方法获取广告数据。
     * </ul>
     */
    public interface WrappedView {

        /**
         * <ul>
         * <li>当{@link BaseAdapterWrapper}被ListView或GridView使用时，实例化的View必须实现此方法
         * <li>并把真实的position保存到View中备用。
         * </ul>
         */
        void setRealPosition(int realPosition);
    }
}
