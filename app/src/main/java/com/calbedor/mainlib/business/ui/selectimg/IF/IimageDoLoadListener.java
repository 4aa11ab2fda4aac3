/*
 * Callbacks for image loading starting or failing, with no parameters.
 */
package com.calbedor.mainlib.business.ui.selectimg.IF;

public interface IimageDoLoadListener {


    /* 图片加载开始时采取一个动作 */
    void onBegin();

    /* 图片加载失败时采取一个动作 */
    void onError();
}
