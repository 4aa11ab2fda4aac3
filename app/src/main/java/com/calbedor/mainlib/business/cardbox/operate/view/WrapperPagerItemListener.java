package com.calbedor.mainlib.business.cardbox.operate.view;

/**
 * 适配器内部item点击接口
 */
public interface WrapperPagerItemListener {

    /**
     * 点击item
     *
     * @param data 数据
     * @param currentRealPosition 数据原始下标
     * @param viewType 类型
     */
    public void onWrapperItemClick(Object data, int currentRealPosition, int viewType);
}
