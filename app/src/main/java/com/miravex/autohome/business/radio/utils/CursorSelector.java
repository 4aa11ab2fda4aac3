/*
 * Selector over a Cursor, where a row position is the data for AdaptSelector and getKey reads the
 * key from the cursor at that row. swapCursor replaces the cursor and, in edit mode, drops checked
 * keys whose rows are gone. dataToKey and getSelected move the cursor while reading and then put
 * it back where it was.
 */
package com.miravex.autohome.business.radio.utils;

import android.database.Cursor;

import com.miravex.autohome.common.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

public abstract class CursorSelector<T extends Serializable> extends AdaptSelector<Integer, T> {
    
    private int mActionCount = 0;
    protected Cursor mCursor;
    
    public CursorSelector(boolean singleMode, Cursor cursor) {
        super(singleMode);
        
        swapCursor(cursor);
    }

    public CursorSelector(Cursor cursor) {
        this(false, cursor);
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
        if ( mCursor == null)
            return null;
        
        T key = null;
        // The old position is saved and restored, so a key lookup leaves the cursor where the
        // caller had it. A position that moveToPosition rejects gives null.
        int oldPos = mCursor.getPosition();
        if (mCursor.moveToPosition(data)) {
            key = getKey(mCursor);
        }
        mCursor.moveToPosition(oldPos);
        return key;
    }
    
    protected abstract T getKey(Cursor cursor);
    
    public ArrayList<T> getSelected() {
        ArrayList<T> select;
        
        // In select-all mode the cursor is read without a null check, so it must be set. Every row
        // is tested with isDataSelected instead of copying the checked set.
        if (mIsSelectAll) {
            select = new ArrayList<T>();
            Cursor c = mCursor;
            int position = c.getPosition();
            c.moveToFirst();
            while (!c.isAfterLast()) {
                if (isDataSelected(c.getPosition())) {
                    T key = getKey(c);
                    select.add(key);
                }
                c.moveToNext();
            }
            c.moveToPosition(position);
        }
        else {
            select = new ArrayList<T>(copyChecks());
        }
        
        return select;
    }
    
    public void swapCursor(Cursor cursor) {
        // The same reference returns at once, even if its rows changed. A null cursor sets the
        // total to zero and, in edit mode, clears every check.
        if (mCursor == cursor)
            return;
        
        int oldCount = getCount();
        try {
            mCursor = cursor;
            setTotalCount(cursor == null ? 0 : cursor.getCount());
            if (isEditMode()) {
                if (cursor == null || getTotalCount() <= 0) {
                    clearChecks();
                    return;
                }
                
                // Every key read from the new cursor is removed from a copy of the checked set,
                // and the remaining stale keys are removed from the selector. For example, checked
                // {7,9} with rows keyed 9 and 12 removes 7.
                HashSet<T> temp = copyChecks();
                if (temp.isEmpty()) {
                    return;
                }
                try {
                    int position = cursor.getPosition();
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        T key = getKey(cursor);
                        temp.remove(key);
                        cursor.moveToNext();
                    }
                    cursor.moveToPosition(position);
                    
                    for (T item : temp) {
                        remove(item);
                    }
                }
                catch (Exception e) {
                    LogUtil.w("CursorSelector", "Failed update selector.", e);
                }
            }
        }
        finally {
            // Runs on every path, the early returns included, so a change in the checked count is
            // reported once.
            if (getCount() != oldCount) {
                notifySelectChanged();
            }
        }
    }

}
