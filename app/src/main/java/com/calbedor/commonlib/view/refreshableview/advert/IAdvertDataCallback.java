package com.calbedor.commonlib.view.refreshableview.advert;

/**
 * 广告数据回调接口
 *
 */
public interface IAdvertDataCallback {
    /**
     * 判断是否有广告
     *
     * @return
     */
    boolean hasAdvert();
}
