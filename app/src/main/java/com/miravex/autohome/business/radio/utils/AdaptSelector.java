/*
 * Lets callers select items by their data while the Selector base stores a Serializable key.
 * Subclasses supply dataToKey, and the data methods convert data to a key before calling the base.
 */
package com.miravex.autohome.business.radio.utils;

import com.miravex.autohome.common.util.LogUtil;

import java.io.Serializable;

public abstract class AdaptSelector<IN, OUT extends Serializable> extends Selector<OUT> {
  public AdaptSelector(boolean singleMode) {
    super(singleMode);
  }
  
 public boolean setDataSelected(IN data, boolean select) {
    return super.setSelected(dataToKey(data), select);
  }
  
  public boolean isDataSelected(IN data) {
    return isSelected(dataToKey(data));
  }

  /**
   * 请使用{@link #setDataSelected}代替.
   */
  @Override
  public boolean setSelected(OUT key, boolean select) {
      // Still works, but logs a warning because it skips the data-to-key conversion.
      LogUtil.w("AdaptSelector", "Please use setDataSelected() instead setSelected().");
      return super.setSelected(key, select);
  }
  
  protected abstract OUT dataToKey(IN data);

}
