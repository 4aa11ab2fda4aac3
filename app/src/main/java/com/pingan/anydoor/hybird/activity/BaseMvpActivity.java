/*
 * Shared onCreate flow for the hybrid activities. It finishes at once when ADH5IfManager reports
 * no native functions. Otherwise it locks portrait orientation (except on API 26) and calls the
 * subclass hooks in a fixed order: createView, createPresenter, initView, initLinkPageView,
 * initEvent, enterAnim. Any exception from those steps finishes the activity. The presenter is
 * detached in onDestroy.
 */
package com.pingan.anydoor.hybird.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.pingan.anydoor.hybird.bridge.ADH5IfManager;
import com.pingan.anydoor.hybird.presenter.BasePresenter;
import com.pingan.anydoor.library.hflog.Logger;

/**
 * 基本mvpactivity
 * @param <P> 自身的presenter
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity implements HybridActivityView<P> {

    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d("BaseMvpActivity", "onCreate");

        // super.onCreate must still be called before returning, or Android throws
        // SuperNotCalledException; finish() only schedules the close.
        if (ADH5IfManager.isEmptyNativeFun()) {
            finish();
            Logger.d("BaseMvpActivity", "EmptyNativeFun");
            super.onCreate(savedInstanceState);
            return;
        }

        super.onCreate(savedInstanceState);
        // On API 26 the platform throws when a translucent activity requests a fixed orientation,
        // so the request is skipped on that version.
        if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The order matters: views exist before the presenter is created, and the presenter is
        // assigned before initView and the later hooks run.
        try {
            createView(savedInstanceState);
            mPresenter = createPresenter();
            initView();
            initLinkPageView();
            initEvent();
            enterAnim();

        } catch (Exception exception) {
            Logger.d("BaseMvpActivity", exception.getMessage());
            finish();
        }

    }




    /**
     * 设置view
     */
    protected abstract void createView(Bundle savedInstanceState);


    /**
     * 获取响应的presenter
     * @return presenter
     */
    public P createPresenter(){
        // Default is no presenter; subclasses override it to supply one, and onDestroy handles the
        // null case.
        return null;
    }


    protected abstract void initEvent();

    protected abstract void initView();

    protected abstract void initLinkPageView();


    protected abstract void enterAnim();

    public P getPresenter(){
        return mPresenter;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Presenter may be null if createPresenter was not overridden or onCreate failed before
        // assigning it.
        if(null != mPresenter){
            mPresenter.detachView();
        }
    }
}
