/*
 * Declares a start hook that receives the image Uri and the target view.
 */
package com.calbedor.commonlib.view.imageview;

import android.net.Uri;
import android.view.View;

public interface ILoadStartCallback<T,E> {
    public void onStart(Uri url, View v);
}
