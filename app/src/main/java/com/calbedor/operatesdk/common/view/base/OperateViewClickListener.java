/*
 * Callback that receives the clicked view together with its link URL string.
 */
package com.calbedor.operatesdk.common.view.base;

import android.view.View;

public interface OperateViewClickListener {
    void onClick(View v,String linkUrl);
}
