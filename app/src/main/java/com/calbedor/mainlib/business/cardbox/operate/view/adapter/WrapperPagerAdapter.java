/*
 * Presents a ViewPager whose pages mix this adapter's own data items with the pages of a wrapped
 * inner PagerAdapter. The data items sit in a SparseArray keyed by pager position, and the inner
 * pages fill every position without a key. getCount and instantiateItem both binary-search the
 * sorted keys: a keyed position gets its page from the subclass's getCurrentItem, and any other
 * position is shifted back by the number of keys below it and passed to the inner adapter.
 * Wrappers can be nested, and the outermost pager position travels inward through the
 * WrappedAdapterCallBack overload so click callbacks can report it.
 */
package com.calbedor.mainlib.business.cardbox.operate.view.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.mainlib.business.cardbox.operate.view.WrapperPagerItemListener;

/**
 * @ClassName WrapperPagerAdapter
 * @Description viewpager 的adapter辅助类
 */
public abstract class WrapperPagerAdapter<T> extends PagerAdapter implements WrappedAdapterCallBack {
    protected PagerAdapter mInnerAdapter;
    protected Context mContext;
    /**
     * Keys are positions in the combined pager and are counted only if they fall inside it; values
     * are the data handed to getCurrentItem.
     */
    public SparseArray<T> mCurrentDatas;
    /**
     * Outermost pager position of the page being instantiated, shared between the two
     * instantiateItem overloads and captured into each page's click listener.
     */
    private int mCurrentRealPosition = -1;
    /**
     * Cleared for good the first time an outer wrapper calls the three-argument instantiateItem;
     * after that only the outer call sets mCurrentRealPosition.
     */
    protected boolean mIsOuterMost = true;
    private WrapperPagerItemListener mWrapperPagerItemListener;

    public WrapperPagerAdapter(Context context, PagerAdapter innerAdapter) {
        this.mContext = context;
        this.mInnerAdapter = innerAdapter;
        // Inner dataset changes are forwarded so this pager recounts and, through POSITION_NONE,
        // rebuilds its pages; with a null context or inner adapter nothing is registered.
        if (mContext != null && mInnerAdapter != null) {
            mInnerAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                    super.onChanged();
                }
            });
        }
    }

    public void setData(SparseArray<T> data) {
        mCurrentDatas = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return calculateCount();
    }

    /**
     * 当前count
     */
    private int calculateCount() {
        int count = 0;
        int innerCount = mInnerAdapter == null ? 0 : mInnerAdapter.getCount();
        int dataItemCount = mCurrentDatas == null ? 0 : mCurrentDatas.size();
        // 二分法 找到可以相加的范围
        int left = 0;
        int middle;
        int right = dataItemCount - 1;
        // Keys are distinct and ascending, so key minus index never decreases, and the test splits
        // the keys into a counted prefix and the rest. Example: innerCount 3, keys {0,2,10}:
        // middle 1 (key 2 <= 4) sets left to 2, then middle 2 (key 10 > 5) sets right to 1, so the
        // count is 2 + 3 = 5 and key 10 is dropped.
        while (left <= right) {
            middle = (left + right) / 2;
            int key = mCurrentDatas.keyAt(middle);
            if (key <= (middle + innerCount)) { //当前key与第几位
                left = middle + 1;
            } else {
                right = middle - 1;
            }
        }
        return left + innerCount;
    }


    /**
     * Returning POSITION_NONE makes the ViewPager destroy and re-instantiate every page on each
     * notifyDataSetChanged.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Entry point used by an outer wrapper: innerPosition here is the outer pager's position, kept
     * as the real position instead of this adapter's own.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position, int innerPosition) {
        mIsOuterMost = false;
        mCurrentRealPosition = innerPosition;
        return instantiateItem(container, position);
    }

    @Override
    public Object instantiateItem(ViewGroup viewPager, int position) {
        if (mIsOuterMost) {
            mCurrentRealPosition = position;
        }
        // Keyed data wins; the position is mapped into the inner adapter only when this yields
        // null.
        Object object = instantiateCurrentItem(position);
        if (object == null && mInnerAdapter != null) {
            int innerPosition = convertToBaseAdapterPosition(position);
            // A nested wrapper receives the real position so that clicks on its own data pages
            // report the outermost position.
            if (mInnerAdapter instanceof WrappedAdapterCallBack) {
                object = ((WrappedAdapterCallBack) mInnerAdapter)
                        .instantiateItem(viewPager, innerPosition, mCurrentRealPosition);
            } else {
                object = mInnerAdapter.instantiateItem(viewPager, innerPosition);
            }
        }
        // 先从原父view移除，再添加到ViewPager
        if (object != null && object instanceof View) {
            View view = (View) object;
            ViewGroup parent = (ViewGroup) view.getParent();
            // ViewGroup.addView throws IllegalStateException for a child that already has a
            // parent, which happens if the inner adapter has already attached its page.
            if (parent != null) {
                parent.removeView(view);
            }
            viewPager.addView(view);
        }
        return object;
    }

    /**
     * Returns null for any position without a data key, which tells instantiateItem to fall back
     * to the inner adapter.
     */
    private Object instantiateCurrentItem(int position) {
        Object object;
        if (mCurrentDatas == null || mCurrentDatas.indexOfKey(position) < 0) {
            return null;
        }
        T data = getCurrentItemData(position);
        object = getCurrentItemAndSetListener(data, position, mCurrentRealPosition);
        return object;
    }

    protected T getCurrentItemData(int position) {
        T data = null;
        if (mCurrentDatas != null) {
            int index = mCurrentDatas.indexOfKey(position);
            if (index >= 0) {
                data = mCurrentDatas.valueAt(index);
            }
        }
        return data ;
    }

    /**
     * Builds the page for one data item; realListPosition is the outermost pager position. If the
     * result is a View, its click listener is replaced.
     */
    protected abstract Object getCurrentItem(T data, int position, int realListPosition);

    /**
     * 设置监听
     */
    private Object getCurrentItemAndSetListener(final T data, final int position, final int currentRealPosition) {
        Object o = getCurrentItem(data, position, currentRealPosition);
        if (o != null && o instanceof View) {
            View v = (View) o;
            // The listener captures the data and both positions at creation time, so a click
            // reports the values the page was built with.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mWrapperPagerItemListener != null) {
                        mWrapperPagerItemListener.onWrapperItemClick(data, position, currentRealPosition);
                    }
                }
            });
        }
        return o;
    }

    /**
     * Casts to View, so every page object, data or inner, has to be a View held directly by the
     * pager.
     */
    @Override
    public void destroyItem(ViewGroup viewPager, int position, Object object) {
        viewPager.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object item) {
        return view == item;
    }

    /**
     * 转换position坐标位置
     */
    private int convertToBaseAdapterPosition(int dataPosition) {
        if (mCurrentDatas != null) {
            int index = mCurrentDatas.indexOfKey(dataPosition);
            if (index >= 0) {
                return -1; //数据优先
            }  //二分法 找到小于dataPosition的key的个数，再从dataPosition中减去
            int left = 0;
            int middle;
            // The loop has no branch for dataPosition equal to a key; that case already returned
            // -1 above.
            int right = mCurrentDatas == null ? 0 : mCurrentDatas.size() - 1;
            while (left <= right) {
                middle = (left + right) / 2;
                int key = mCurrentDatas.keyAt(middle);
                if (dataPosition > key) {
                    left = middle + 1;
                } else if (dataPosition < key) {
                    right = middle - 1;
                }
            }
            // When the loop ends, right is left - 1, so this equals left, the count of smaller
            // keys. Example: keys {0,2}, dataPosition 3: left goes 0→1→2 and right stays 1, giving
            // 2 and inner position 1. With no keys, right is -1 and dataPosition comes back
            // unchanged.
            int realIndex = Math.min(right, left) + 1;
            return (dataPosition - realIndex);
        } else {
            return dataPosition;
        }
    }

    public void setWrapperPagerItemListener(WrapperPagerItemListener listener) {
        this.mWrapperPagerItemListener = listener;
    }

    /**
     * Maps a pager position to the data item's index within the sparse array, or -1 for
     * inner-adapter pages.
     */
    public int getListPosition(int position) {
        return mCurrentDatas != null && mCurrentDatas.indexOfKey(position) >= 0 ?
                mCurrentDatas.indexOfKey(position) : -1;
    }

}
