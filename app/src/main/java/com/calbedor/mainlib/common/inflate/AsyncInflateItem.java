package com.calbedor.mainlib.common.inflate;

import android.view.View;

/**
 * 一个要异步加载的布局：键、布局id与加载出的View
 */
public class AsyncInflateItem {

    String inflateKey;
    int layoutResId;
    View inflatedView;

    public AsyncInflateItem(String inflateKey, int layoutResId) {
        this.inflateKey = inflateKey;
        this.layoutResId = layoutResId;
    }
}
