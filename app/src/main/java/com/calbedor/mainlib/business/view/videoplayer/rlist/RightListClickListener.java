/*
 * Callback that receives the RightBean of the option row the user tapped.
 */
package com.calbedor.mainlib.business.view.videoplayer.rlist;

public interface RightListClickListener {
    void onClick(RightBean bean);
}
