/*
 * Single-method callback contract that receives a DraweeView together with a DraweeController.
 */
package com.facebook.drawee.view;

import com.facebook.drawee.interfaces.DraweeController;

public interface AHLoadingProcessListener {
    public void onDraweeViewSetController(DraweeView draweeView,
                                          DraweeController controller);
    
}
