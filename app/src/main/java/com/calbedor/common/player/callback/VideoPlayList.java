/*
 * Supplies a list of RightBean items and receives a click on one.
 */
package com.calbedor.common.player.callback;

import com.calbedor.common.player.rlist.RightBean;

import java.util.List;

public interface VideoPlayList {

    public List<RightBean> getPlayList();

    public void onClick(RightBean rightBean);
}
