/*
 * Callback contract a splash advert uses to report show start, click and finish, and to ask the
 * host app whether it is ready.
 */
package com.calbedor.advertsdk.business.view.splash;

/**
 * 类描述 专用于splash的通知接口
 */

public interface IAdvertSplash {
    /**
     * Timer identifiers: 1 marks the load timer finishing, 2 the show timer finishing.
     */
    public static final int LOAD_TIMER_FINISH = 1;
    public static final int SHOW_TIMER_FINISH = 2;
    /**
     * 广告改变后开始展示
     */
    public void onAdvertShowStart();

    /**
     * 广告被点击
     */
    public void onAdvertClick();

    /**
     * 广告结束
     */
    public void onAdvertFinish();

    /**
     * 用于调用者查看app是否展示
     * @return 返回值 true，表示有其他判断显示标志
     */
    public boolean isAppReady();
}
