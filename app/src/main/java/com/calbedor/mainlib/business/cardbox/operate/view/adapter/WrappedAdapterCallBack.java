/*
 * Declares one callback that creates an item inside a container, given two positions.
 */
package com.calbedor.mainlib.business.cardbox.operate.view.adapter;

import android.view.ViewGroup;

public interface WrappedAdapterCallBack {
    Object instantiateItem(ViewGroup container, int position, int currentRealPosition);
}
