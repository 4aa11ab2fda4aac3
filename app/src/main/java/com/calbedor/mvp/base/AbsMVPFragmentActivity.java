/*
 * Pairs an activity with a presenter held in PresenterStorage, so the presenter outlives a
 * configuration change. onCreate sets the layout and finds its root, then reuses the presenter
 * whose id onSaveInstanceState saved, or registers a new one from TUtils.getT, attaches itself and
 * runs the init hooks. The lifecycle callbacks are passed on, and the presenter is destroyed and
 * removed from storage only when the activity is destroyed without a configuration change.
 */
package com.calbedor.mvp.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.mvp.util.TUtils;
import com.calbedor.mvp.util.ViewFinder;

public abstract class AbsMVPFragmentActivity<PRESENTER extends AbsBasePresenter>
        extends FragmentActivity implements IBaseUI {
    private static final String PRESENTER_ID_KEY = "presenter_id";

    private PRESENTER mPresenter;// 该宿主 ，持有的 presenter 对象
    private ViewFinder mViewFinder;
    private View mRootView;
    private PresenterStorage mPresenterStorage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beforeSetContentView();
        setContentView(getLayoutId());
        // setContentView puts the inflated layout into the content frame as its first child, so
        // this takes the subclass's own root rather than the frame itself.
        this.mRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

        this.mViewFinder = new ViewFinder(this.mRootView);

        // Unlike the fragment, storage is set before any lookup, so onSaveInstanceState and
        // onDestroy can use it without a null check.
        this.mPresenterStorage = PresenterStorage.getInstance();
        if (savedInstanceState != null) {
            String presenterId = savedInstanceState.getString(PRESENTER_ID_KEY);
            if (!TextUtils.isEmpty(presenterId)) {
                this.mPresenter = (PRESENTER) this.mPresenterStorage.getPresenter(presenterId);
            }
        }
        // Reached on a first launch, or when the saved id is empty or its lookup yields null; the
        // new presenter is added to storage so that getId can find it at save time.
        if (this.mPresenter == null) {
            this.mPresenter = (PRESENTER) TUtils.getT(this, 0);
            if (this.mPresenter != null) {
                this.mPresenterStorage.add(this.mPresenter);
            }
        }

        // Attaching before the init hooks lets initView, initListener and initData call
        // getPresenter with its view and model already set.
        setPresentAttachView(this);
        initView();
        initListener();
        initData();
    }

    /**
     * 在 setContentView之前   一些操作
     */
    protected abstract void beforeSetContentView();

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    /**
     * 获取 presenter
     *
     * @return PRESENTER
     */
    public final PRESENTER getPresenter() {
        return this.mPresenter;
    }

    /**
     * 把VIEW 注入到Presenter
     *
     * @param ui VIEW
     * @param <VIEW> VIEW
     */
    public final <VIEW extends IBaseUI> void setPresentAttachView(VIEW ui) {
        if (this.mPresenter != null) {
            this.mPresenter.attachView(ui);
        }
    }

    //findViewById
    public final <VIEW extends View> VIEW find(@IdRes int viewId) {
        return mViewFinder.find(viewId);
    }

    //findViewById
    public final <VIEW extends View> VIEW find(@IdRes int viewId,
                                               View.OnClickListener listener) {
        return mViewFinder.find(viewId, listener);
    }

    public final View getRootView() {
        return this.mRootView;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (this.mPresenter != null) {
            this.mPresenter.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.mPresenter != null) {
            this.mPresenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.mPresenter != null) {
            this.mPresenter.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (this.mPresenter != null) {
            this.mPresenter.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Across a configuration change the presenter stays in storage, with its view and model,
        // so that the recreated activity takes it back by the saved id and attaches itself.
        if (this.mPresenter != null && !isChangingConfigurations()) {
            // onDestroy runs before detachView, so the presenter still holds its view while it
            // cancels its tasks.
            this.mPresenter.onDestroy();
            this.mPresenter.detachView();
            this.mPresenterStorage.remove(this.mPresenter);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.mPresenter != null) {
            // The id is written only when a presenter exists; onCreate treats a missing or empty
            // id as nothing to restore.
            String presenterId = this.mPresenterStorage.getId(this.mPresenter);
            outState.putString(PRESENTER_ID_KEY, presenterId);
        }
    }

}
