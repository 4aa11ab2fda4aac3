package com.calbedor.mainlib.common.view.cardlist.vr;

import com.calbedor.mainlib.business.cardbox.nonoperate.interfaces.VRCard;

/**
 * 卡片列表需要实现生命周期方法
 */
public interface AHListVRView extends VRCard {

}
