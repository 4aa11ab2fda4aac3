package com.calbedor.crash;

/**
 * <pre>
 *     desc   : 异常恢复界面接口
 * </pre>
 */
public interface IRecoveryUI {

    /**
     * 初始化View
     */
    void initView();

    /**
     * 加载布局
     */
    int getLayoutId();

    /**
     * 重新启动页面
     */
    void launchActivity();

}
