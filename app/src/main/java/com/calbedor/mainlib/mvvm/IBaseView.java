package com.calbedor.mainlib.mvvm;

/**
 * Setup steps the MVVM base activity and fragment call, in this order.
 */
public interface IBaseView {
    /**
     * 初始化页面依赖参数
     */
    void initParam();

    /**
     * 初始化ViewModel的观察者
     */
    void initViewObservable();

    /**
     * 加载数据
     */
    void initData();
}
