/*
 * Tracks which items of a list are selected while an edit mode is on, storing only the exceptions
 * to a select-all flag so that selecting everything is cheap. When mIsSelectAll is false, mChecks
 * holds the selected items; when it is true, mChecks holds the deselected ones. Call enterEditMode
 * first, because setSelected, selectAll, clear and the queries do nothing or return false or 0
 * outside edit mode, and both entering and leaving reset the selection. Subclasses report the list
 * size through setTotalCount, and each real change is pushed to the OnSelectChangeListener.
 */
package com.miravex.autohome.business.radio.utils;

import java.io.Serializable;
import java.util.HashSet;

public abstract class Selector<T extends Serializable> {

    /**
     * Read together with mIsSelectAll: these are selected items when it is false and deselected
     * items when it is true.
     */
    private HashSet<T> mChecks = new HashSet<T>();
    protected boolean mIsSelectAll = false;
    private int mTotalCount = 0;
    private boolean mEditMode = false;
    protected final boolean mSingleMode;

    private OnSelectChangeListener mListener;

    protected Selector(boolean single) {
        mSingleMode = single;
    }

    protected void notifySelectChanged() {
        if (mListener != null) {
            mListener.notifySelectChanged();
        }
    }

    public void setListener(OnSelectChangeListener listener) {
        mListener = listener;
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    public boolean enterEditMode() {
        boolean result = false;
        if (!mEditMode) {
            mEditMode = true;
            // clear only acts in edit mode, so the flag must be set before this call.
            clear();
            result = true;
            if (mListener != null) {
                mListener.notifySelectModeChanged(true, mSingleMode);
            }
        }
        return result;
    }

    public boolean exitEditMode() {
        boolean result = false;
        if (mEditMode) {
            // Runs before the flag is reset for the same reason; after the flag is reset clear
            // would do nothing.
            clear();
            mEditMode = false;
            result = true;
            if (mListener != null) {
                mListener.notifySelectModeChanged(false, false);
            }
        }
        return result;
    }

    public boolean selectAll() {
        boolean result = false;
        if (mEditMode && !mSingleMode) {
            // True only if the visible selection changes. For example, with select-all off, total
            // 5 and 3 checked, the result is true; with 5 of 5 checked it is false, yet the state
            // is still rewritten to select-all with no exceptions and no notification is sent.
            if ((mIsSelectAll && mChecks.size() > 0) || (!mIsSelectAll && getTotalCount() > mChecks.size())) {
                result = true;
            }
            mIsSelectAll = true;
            mChecks.clear();
            if (result) {
                notifySelectChanged();
            }
        }
        return result;
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    protected void setTotalCount(int total) {
        setTotalCount(total, false);
    }

    protected void setTotalCount(int total, boolean notify) {
        if (total != mTotalCount) {
            mTotalCount = total;
            // Only in select-all mode does the selected count depend on the total, so only then
            // does a new total change what listeners see.
            if (notify && isEditMode() && mIsSelectAll) {
                notifySelectChanged();
            }
        }
    }

    public boolean clear() {
        boolean result = false;
        if (mEditMode) {
            // True when anything was selected, e.g. select-all on with total 4 and one exception
            // leaves three selected.
            if ((mIsSelectAll && getTotalCount() > mChecks.size()) || !mIsSelectAll && mChecks.size() > 0) {
                result = true;
            }
            mIsSelectAll = false;
            mChecks.clear();
            if (result) {
                notifySelectChanged();
            }
        }
        return result;
    }

    public boolean setSelected(T data, boolean selected) {
        boolean result = false;
        if (mEditMode && data != null) {
            // mChecks holds the exceptions to the current select-all state
            boolean remove = (mIsSelectAll && selected) || (!mIsSelectAll && !selected);
            if (remove) {
                result = remove(data);
            } else {
                result = add(data);
            }
            if (result) {
                notifySelectChanged();
            }
        }
        return result;
    }

    public boolean isSelected(T data) {
        boolean result = false;
        if (mEditMode && data != null) {
            result = mChecks.contains(data);
            if (mIsSelectAll) {
                result = !result;
            }
        }
        return result;
    }

    protected boolean add(T data) {
        // In single mode a new item first evicts the current one, so at most one item is ever
        // held.
        if (mSingleMode && !mChecks.isEmpty() && !mChecks.contains(data)) {
            for (T item : mChecks) {
                remove(item);
            }
        }
        return mChecks.add(data);
    }

    protected boolean remove(T data) {
        return mChecks.remove(data);
    }

    protected HashSet<T> copyChecks() {
        return new HashSet<T>(mChecks);
    }

    protected boolean clearChecks() {
        // Unlike clear, this does not check edit mode and keeps the select-all flag, so with the
        // flag on it selects everything.
        boolean result = !mChecks.isEmpty();
        if (result) {
            mChecks.clear();
            notifySelectChanged();
        }
        return result;
    }

    public boolean isAllSelected() {
        boolean result = false;
        // A total of 0 never counts as all selected.
        if (mEditMode && getTotalCount() > 0) {
            if (mIsSelectAll && mChecks.isEmpty()) {
                result = true;
            } else if (!mIsSelectAll && mChecks.size() == getTotalCount()) {
                result = true;
            }
        }
        return result;
    }

    public int getCount() {
        // With select-all on, total 10 and 3 exceptions, the count is 7.
        return !mEditMode ? 0 : (!mIsSelectAll ? mChecks.size() : getTotalCount() - mChecks.size());
    }

    public interface OnSelectChangeListener {

        void notifySelectModeChanged(boolean editMode, boolean singleMode);

        void notifySelectChanged();
    }
}
