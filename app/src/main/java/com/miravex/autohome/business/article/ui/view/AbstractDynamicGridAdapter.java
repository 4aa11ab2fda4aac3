package com.miravex.autohome.business.article.ui.view;

import android.widget.BaseAdapter;

import java.util.HashMap;

/**
 * Base adapter for a reorderable grid. Subclasses implement
 * {@link #reorderItems(int, int)} and {@link #getColumnCount()}.
 */
public abstract class AbstractDynamicGridAdapter extends BaseAdapter {

  /**
   * Maps each item to its stable id; getItemId depends on it.
   */
  private HashMap<Object, Integer> mIdMap = new HashMap<Object,Integer>();

  @Override
  public final long getItemId(int position) {
    // Bounds come from getCount. Out-of-range positions give -1.
    if (position < 0 || position >= getCount()) {
      return -1;
    }
    Object item = getItem(position);
    Integer id = mIdMap.get(item);
    if (id == null) {
      id = mIdMap.size();
      mIdMap.put(item, id);
    }
    return id;
  }

  public abstract void reorderItems(int originalPosition, int newPosition);

  public abstract int getColumnCount();
}
