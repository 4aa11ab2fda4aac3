/*
 * Callback a wrapping pager adapter uses to build each page, given both the pager position and the
 * real data position.
 */
package com.calbedor.advertlib.business.view.common.viewpager;

import android.view.ViewGroup;

/**
 * <p>Title: WrappedAdapterCallBack.java</p>
 * <li>Description: 装饰数据
 */
public interface WrappedAdapterCallBack {
    Object instantiateItem(ViewGroup container, int position, final int currentRealPosition);
}
