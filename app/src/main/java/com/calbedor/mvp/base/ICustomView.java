/*
 * View contract extending IBaseUI, typed to the AbsBasePresenter subclass passed to setPresenter.
 */
package com.calbedor.mvp.base;

public interface ICustomView<PRESENTER extends AbsBasePresenter> extends IBaseUI{

    void initView();

    void initListener();

    void setPresenter(PRESENTER presenter);

}
