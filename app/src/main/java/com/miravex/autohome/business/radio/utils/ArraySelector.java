/*
 * Selector over a List, where a list index is the data passed to AdaptSelector and getKey maps the
 * item at that index to its key. swapData replaces the list and, in edit mode, drops checked keys
 * that are no longer present. getSelected tests each index when select-all is on, and copies the
 * checked keys otherwise.
 */
package com.miravex.autohome.business.radio.utils;

import com.miravex.autohome.common.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class ArraySelector<D, T extends Serializable> extends AdaptSelector<Integer, T> {
    
    private int mActionCount = 0;
    protected List<D> mData;
    
    public ArraySelector(boolean singleMode, List<D> data) {
        super(singleMode);
        
        swapData(data, false);
    }
    
    @Override
    public boolean enterEditMode() {
        return super.enterEditMode();
    }
    
    @Override
    protected void notifySelectChanged() {
        mActionCount++;
        super.notifySelectChanged();
    }
    
    @Override
    protected T dataToKey(Integer data) {
        // A missing list or an out-of-range index gives a null key instead of throwing; for
        // example, index 5 on a 5-item list returns null.
        if ( mData == null || data < 0 || data >= mData.size())
            return null;
        D d = mData.get(data);
        return getKey(d);
    }
    
    protected abstract T getKey(D data);
    
    public ArrayList<T> getSelected() {
        ArrayList<T> select;
        
        if (mIsSelectAll) {
            select = new ArrayList<T>();
            List<D> items = mData;
            int count = items.size();
            for (int i = 0; i < count; i++) {
                if (isDataSelected(i)) {
                    D item = items.get(i);
                    T key = getKey(item);
                    select.add(key);
                }
            }
        }
        else {
            select = new ArrayList<T>(copyChecks());
        }
        
        return select;
    }
    
    public void swapData(List<D> data, boolean forceSwap) {
        // A swap to the same list reference is skipped unless forceSwap is true, so a list changed
        // in place needs true to be rescanned.
        if (mData == data && !forceSwap)
            return;
        
        // Count before the swap; the finally block compares against it, so notifySelectChanged
        // fires on every path, early returns included, whenever the count changed.
        int oldCount = getCount();
        try {
            setTotalCount(data == null ? 0 : data.size());
            mData = data;
            if (isEditMode()) {
                if (data == null || getTotalCount() <= 0) {
                    clearChecks();
                    return;
                }
                
                // Every key found in the new list is removed from a copy of the checked set, and
                // what remains is removed from the selector. For example, checked {a,b} with new
                // list [b,c] removes a.
                HashSet<T> temp = copyChecks();
                if (temp.isEmpty()) {
                    return;
                }
                try {
                    int count = data.size();
                    for (int i = 0; i < count; i++) {
                        D item = data.get(i);
                        T key = getKey(item);
                        temp.remove(key);
                    }
                    
                    for (T item : temp) {
                        remove(item);
                    }
                }
                catch (Exception e) {
                    LogUtil.w("ArraySelector", "Failed update selector.", e);
                }
            }
        }
        finally {
            if (getCount() != oldCount) {
                notifySelectChanged();
            }
        }
    }

}
