package com.calbedor.advertsdk.common.visibility;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * A source of items that tells its observers when the items change.
 */
public abstract class AbsDataAdapter<T> {

    private final DataSetObservable mObservable = new DataSetObservable();

    public abstract int getCount();

    public abstract T getItem(int position);

    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    public void notifyDataSetChanged() {
        mObservable.notifyChanged();
    }
}
