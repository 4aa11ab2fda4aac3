package com.calbedor.mainlib.common.view.goldcoin.ifc;

import com.calbedor.mainlib.common.bean.SignInfo;

/**
 * Description: 金币监听回调
 */
public interface OnCoinListener {
    /**
     * 金币弹框上的“领取金币”按钮点击回调
     */
    void onClick(String btnText);

    /**
     * 金币弹框关闭回调
     */
    void onClose();

    /**
     * 动画播放完成回调
     */
    void onComplete();

    /**
     * 签到成功回调
     */
    void onResult(SignInfo sign);

    /**
     * 签到进度回调
     */
    void onProgress(double progress);
}
