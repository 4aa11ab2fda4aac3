/*
 * Supplies the RightBean entries of a play list and receives the entry that was clicked.
 */
package com.calbedor.mainlib.business.view.videoplayer.callback;

import com.calbedor.mainlib.business.view.videoplayer.rlist.RightBean;

import java.util.List;

public interface VideoPlayList {
	public List<RightBean> getPlayList();
	public void onClick(RightBean bean);
}
