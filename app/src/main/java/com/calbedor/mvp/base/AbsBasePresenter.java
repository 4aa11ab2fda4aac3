/*
 * Holds the view and model of a presenter. attachView stores the view and builds the model through
 * createModel only while none exists; detachView clears both, so a later attach builds a new
 * model. onDestroy cancels the scheduler tasks filed under mPresenterTag and removes this
 * presenter from PresenterStorage; the other lifecycle hooks are empty for subclasses to override.
 */
package com.calbedor.mvp.base;

/**
 * Presenter的抽象基类。
 * <p>
 * 1.View和常规回调方法的转换
 * 2.对于双向引用的View的持有与空处理
 * 3.Model的持有
 */
public abstract class AbsBasePresenter<VIEW extends IBaseUI, MODEL extends IBaseModel> {
    /**
     * Built from the class name, the nanosecond clock and a random int, so two instances of one
     * class get different tags; onDestroy cancels tasks by this tag.
     */
    public final String mPresenterTag = getClass().getSimpleName() + "/" + System.nanoTime() + "/" + (int) (Math.random() * Integer.MAX_VALUE);
    private VIEW mView;
    private MODEL mModel;

    public final VIEW getView() {
        return this.mView;
    }

    public final MODEL getModel() {
        return this.mModel;
    }

    /**
     * Presenter中，持有的View 不为空
     *
     * @return boolean
     */
    public boolean isActive() {
        return this.mView != null;
    }

    /**
     * attchView 同时创建model
     *
     * @param ui VIEW
     */
    public final void attachView(VIEW ui) {
        this.mView = ui;
        if (this.mModel == null) {
            this.mModel = createModel();
        }
    }

    public abstract MODEL createModel();

    public final void detachView() {
        this.mView = null;
        this.mModel = null;
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        TaskExecuteScheduler.getInstance().cancelTask(mPresenterTag);
        PresenterStorage.getInstance().remove(this);
    }
}
