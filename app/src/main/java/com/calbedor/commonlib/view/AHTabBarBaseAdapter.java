/*
 * A base for adapters that feed AHUnscrollableTabBar through getCount, getItem and getView. It
 * holds at most one observer, and notifyDataSetChanged forwards to that observer's onChange.
 */
package com.calbedor.commonlib.view;

import android.view.View;
import android.view.ViewGroup;

import com.calbedor.commonlib.view.tabbar.AHUnscrollableTabBar;

public abstract class AHTabBarBaseAdapter {

    private AHUnscrollableTabBar.DataSetObserver dataSetObserver;

    public AHTabBarBaseAdapter() {
        
    }


    public void registerDataSetObserver(AHUnscrollableTabBar.DataSetObserver observer) {
        // Registering replaces any earlier observer rather than adding a second one.
        this.dataSetObserver = observer;
    }

    public void unregisterDataSetObserver() {
        this.dataSetObserver = null;
    }
    
    public void notifyDataSetChanged() {
        // Does nothing when no observer is registered or after unregisterDataSetObserver.
        if (dataSetObserver != null) {
            dataSetObserver.onChange();
        }
    }

    /***
     * Adapter# getCount()
     */
    public abstract int getCount();

    /**
     * get Item at position
     */
    public abstract Object getItem(int position);

    /**
     * Adapter# getView(int, View, ViewGroup)
     */
    public abstract View getView(int position, View convertView, ViewGroup parent);
}
