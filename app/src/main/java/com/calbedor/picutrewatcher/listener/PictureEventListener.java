/*
 * Callback for gestures in the picture viewer. onEvent passes one of the six ACTION_ constants
 * below, plus the index of the picture involved.
 */
package com.calbedor.picutrewatcher.listener;

import com.calbedor.mainlib.business.ui.picture.bean.PictureEntity;

public interface PictureEventListener<T extends PictureEntity> {
   int ACTION_DOWN = 0x01;//初次进入
   int ACTION_DRAG = 0x02;//拖动了一定距离
   int ACTION_EXIT = 0x03;//退出图片浏览
   int ACTION_DOUBLE_CLICK = 0X04;//双击事件
   int ACTION_LONG_PRESS = 0x05;//长按事件
   int ACTION_SCALE_LOCK = 0x06;//比例锁定事件

   void onEvent(int action, int index);
}
