/*
 * Declares a success hook that passes the Uri, the view, a T result and E parameters.
 */
package com.calbedor.commonlib.view.imageview;

import android.net.Uri;
import android.view.View;

public interface ILoadSuccessCallback<T,E> {
    void onSuccess(Uri url ,View v, T o, E params);

}
