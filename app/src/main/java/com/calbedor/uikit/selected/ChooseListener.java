/*
 * Callback receiving the selection style and the currently chosen entities.
 */
package com.calbedor.uikit.selected;

import java.util.List;

/**
 * 选中后回调
 */
public interface ChooseListener<T extends BaseChooseEntity> {

    void onChooseDatas(@SelectStyle int style, List<T> datas);
}
