/*
 * Fetches an image from a URL string and reports its progress through a LoadCallback.
 */
package com.calbedor.mainlib.common.img;

import android.content.Context;

public interface Loader {
    void load(Context context, String url, LoadCallback lc);
}
