/*
 * Decorates a base list adapter by splicing extra items, keyed by their absolute position in the
 * combined list, in between the base adapter's rows. The total count is recomputed from the base
 * count and the extra keys whenever either side signals a change. Every position-based call first
 * checks whether the position is an extra key: if it is, the subclass's Ex methods handle it;
 * otherwise the position is shifted back by the number of extras before it and handed to the base
 * adapter. Extra view types are numbered after the base adapter's types.
 */
package com.calbedor.mainlib.common.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calbedor.mainlib.R;

/**
 * WrapperAdapter抽象类，设计模式为装饰者模式，
 * 按位置在baseAdapter的数据中插入额外的数据源
 */
public abstract class WrapperAdapter<T> extends BaseAdapter {
	private BaseAdapter mBaseAdapter;
	private Context mContext;
	// 数据源，用于原型数据装饰
	protected SparseArray<T> mSourceDatas;
	// 总数
	private int mTotalSize = 0;
    private boolean isWrappedByAnother;

	/**
	 * item的Tag为WrappedView时回调真实位置
	 * @see #getView(int, View, ViewGroup)
	 */
	public interface WrappedView {
		void setRealPosition(int realPosition);
	}
	
	public static final int TAG_REAL_POSITION = R.attr.CountdownViewStyle;

	public WrapperAdapter() {
	};

	/**
	 *
	 * @param baseAdapter Adapter
	 * @param context Context
	 */
	public WrapperAdapter(BaseAdapter baseAdapter,Context context) {
		super();
		this.mBaseAdapter = baseAdapter;
		this.mContext = context;
		calculateCount();
		// baseAdapter数据变化时同步刷新
		this.mBaseAdapter.registerDataSetObserver(new DataSetObserver(){
			public void onChanged() {
				notifyDataSetChanged();
				super.onChanged();
			};
		});
	}

    /**
     * @param baseAdapter
     * @param context
     * @param isWrappedByAnother 被其他Adapter包装时不回调真实位置
     */
    public WrapperAdapter(BaseAdapter baseAdapter,Context context, boolean isWrappedByAnother) {
        this(baseAdapter, context);
        this.isWrappedByAnother = isWrappedByAnother;
    }

	/**
	 * 设置数据源
	 * @param data
	 */
	public void setData(SparseArray<T> data) {
		mSourceDatas = data;
		notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetChanged() {
		calculateCount();
		super.notifyDataSetChanged();
	}

	private void calculateCount() {
		int baseCount =  mBaseAdapter == null ? 0 : mBaseAdapter.getCount();
		int dataSize = mSourceDatas == null ? 0 : mSourceDatas.size();
		// 二分查找最后一个数据源索引位置，并设置为总大小
		int start = 0, last = dataSize - 1;
		while (start <= last) {
			int middle = (start + last) / 2;
			if (mSourceDatas.keyAt(middle) <= baseCount + middle) {
				start = middle + 1;
			} else {
				last = middle - 1;
			}
		}
		mTotalSize = start + baseCount;
	}

	@Override
	public int getCount() {
		return mTotalSize;
	}

	@Override
	public Object getItem(int position) {
		Object exItem = getExItem(position);
		return exItem == null ? mBaseAdapter.getItem(convertToBaseAdapterPosition(position)) : exItem;
	}

	protected Object getExItem(int position) {
		int index = -1;
		if (mSourceDatas != null
				&& (index = mSourceDatas.indexOfKey(position)) >= 0) {
			return mSourceDatas.valueAt(index);
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if (mSourceDatas != null && mSourceDatas.indexOfKey(position) >= 0) {
			view = getViewEx((T) getItem(position), convertView, parent);
		} else {
			int basePosition = convertToBaseAdapterPosition(position);
			view = mBaseAdapter.getView(basePosition, convertView, parent);
		}
        // A view tagged with a WrappedView under TAG_REAL_POSITION is told its combined-list
        // position; this step is skipped when the constructor flag marks the adapter as wrapped.
        if (!isWrappedByAnother && view != null) {
            Object viewTag = view.getTag(TAG_REAL_POSITION);
            if (viewTag != null && viewTag instanceof WrappedView) {
                ((WrappedView) viewTag).setRealPosition(position);
            }
        }
		return view;
	}
	
	/**
	 * Maps a combined position to a base position, or returns -1 when the position belongs to an
	 * extra.
	 */
	private int convertToBaseAdapterPosition(int position) {
		int basePosition = position;
		if (mSourceDatas != null) {
			if (mSourceDatas.indexOfKey(position) < 0) {
				int baseStart = 0, baseLast = (mSourceDatas == null ? 0 : mSourceDatas.size()) - 1;
				while (baseStart <= baseLast) {
					int middle = (baseStart + baseLast) / 2;
					int index = mSourceDatas.keyAt(middle);
					if (position > index) {
						baseStart = middle + 1;
					} else if (position < index) {
						baseLast = middle - 1;
					}
				}
				// After the search, baseLast is the count of keys below position minus one; e.g.
				// keys {0, 2} and position 3 give 3 - 2 = 1.
				basePosition = position - (Math.min(baseLast, baseStart) + 1);
			} else {
				basePosition = -1;
			}
		}
		return basePosition;
	}

	@Override
	public int getItemViewType(int position) {
		int type;
		if (mSourceDatas != null && mSourceDatas.indexOfKey(position) >= 0) {
			// Offsetting by the base type count keeps extra types from colliding with base types,
			// so getItemViewTypeEx should return values from 0 to getViewTypeCountEx() - 1.
			type = mBaseAdapter.getViewTypeCount() + getItemViewTypeEx((T) getItem(position));
		} else {
			type = mBaseAdapter.getItemViewType(convertToBaseAdapterPosition(position));
		}
		return type;
	}
	
	@Override
	public int getViewTypeCount() {
		return mBaseAdapter.getViewTypeCount() + getViewTypeCountEx();
	}

	/**
	 * item id统一返回0
	 */
	public long getItemId(int position) {
		return 0;
	}
	
	/** 新的ViewType数量*/
	public abstract int getViewTypeCountEx();
	
	public abstract View getViewEx(T bean, View convertView, ViewGroup parent);
	
	/** 新的ItemViewType类型*/
	public abstract int getItemViewTypeEx(T bean);
}
