/*
 * Declares a failure hook that receives the image Uri, its target view and the Throwable cause.
 */
package com.calbedor.commonlib.view.imageview;

import android.net.Uri;
import android.view.View;

public interface ILoadFailCallback<T,E> {
    void onFailure(Uri url, View view, Throwable failReason);
}
