/*
 * Holds a selected picture together with the big-image view's current index.
 */
package com.calbedor.mainlib.business.uikit.bean;

import com.calbedor.uikit.album.bean.SelectedPictureEntity;

public class AHBigPicEntity {

    public SelectedPictureEntity entity;
    // 表示当前大图选择的位置
    public int currentPosition;

}
