/*
 * Click callback that receives the XToast together with the clicked view of type V.
 */
package com.calbedor.mainlib.business.view.publish;

import android.view.View;

public interface OnClickListener<V extends View> {

    void onClick(XToast toast, V view);

}
