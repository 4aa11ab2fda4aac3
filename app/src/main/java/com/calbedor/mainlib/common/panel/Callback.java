package com.calbedor.mainlib.common.panel;

import android.app.Activity;

/**
 * 弹窗请求结果返回接口
 * <p/>
 * 1，请求弹窗之前需要先申请注册
 * <p/>
 * 2，统一的回调
 */
public interface Callback {

    /**
     * 拒绝代码
     */
    int CODE_REJECTED = -1;

    /**
     * 上下文
     */
    Activity getContext();

    /**
     * 当获取到弹窗许可之后，返回弹窗激活成功！
     */
    boolean onShowSuccess();

    /**
     * 当没有获取到弹窗许可的时候，返回弹窗激活失败！
     */
    void onShowRejected(int code, String msg);
}
