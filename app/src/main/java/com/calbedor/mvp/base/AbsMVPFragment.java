/*
 * Gives each fragment subclass a presenter held in PresenterStorage, so the same presenter object
 * can be taken back by id after the fragment is recreated. onCreateView first looks up the id that
 * onSaveInstanceState wrote; otherwise it takes a presenter from TUtils.getT, adds it to storage
 * and attaches itself as the view. The layout is inflated once per instance and cached in
 * mRootView, and the start, resume, pause and stop callbacks are passed on to the presenter.
 */
package com.calbedor.mvp.base;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.mvp.util.TUtils;
import com.calbedor.mvp.util.ViewFinder;

public abstract class AbsMVPFragment<PRESENTER extends AbsBasePresenter> extends Fragment
        implements IBaseUI {

    private static final String PRESENTER_ID_KEY = "presenter_id";

    private PRESENTER mPresenter;// 该宿主 ，持有的 presenter 对象
    private ViewFinder mViewFinder;
    private View mRootView;
    private PresenterStorage mPresenterStorage;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        beforeOnCreateView();
        // A saved id exists only if a presenter was present at save time; if the lookup yields
        // null, the next block falls back to creating a presenter.
        if (savedInstanceState != null) {
            String presenterId = savedInstanceState.getString(PRESENTER_ID_KEY);
            if (!TextUtils.isEmpty(presenterId)) {
                // Storage is fetched in both branches that can set a presenter, so
                // onSaveInstanceState can use it whenever mPresenter is not null.
                if (this.mPresenterStorage == null) {
                    this.mPresenterStorage = PresenterStorage.getInstance();
                }
                this.mPresenter = (PRESENTER) this.mPresenterStorage.getPresenter(presenterId);
                setPresentAttachView(this);
            }
        }

        if (mPresenter == null) {
            this.mPresenter = (PRESENTER) TUtils.getT(this, 0);
            if (this.mPresenter != null) {
                if (this.mPresenterStorage == null) {
                    this.mPresenterStorage = PresenterStorage.getInstance();
                }
                this.mPresenterStorage.add(this.mPresenter);
                setPresentAttachView(this);
            }
        }

        // When the same instance creates its view again, the cached root is reused and inflation
        // and the three init hooks are skipped.
        if (mRootView == null) {
            mRootView = inflater.inflate(getLayoutId(), container, false);
            mViewFinder = new ViewFinder(mRootView);
            initView();
            initListener();
            initData();
        }

        // A reused root may still sit in its previous container, and Android refuses to add a view
        // that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            parent.removeView(mRootView);
        }
        // Runs after the init hooks, so subclasses can overwrite the initial data with saved
        // state.
        if (savedInstanceState != null) {
            restoreInstanceState(savedInstanceState);
        }
        return mRootView;
    }

    public void restoreInstanceState(Bundle savedInstanceState) {

    }

    /**
     * 在 onCreateView之前   一些操作
     */
    protected abstract void beforeOnCreateView();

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
        // The presenter is null when neither lookup nor TUtils.getT produced one; the host then
        // runs without a presenter.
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
    public void onStart() {
        super.onStart();
        if (this.mPresenter != null) {
            this.mPresenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.mPresenter != null) {
            this.mPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.mPresenter != null) {
            this.mPresenter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.mPresenter != null) {
            this.mPresenter.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy runs while the view is still attached; the presenter's onDestroy also removes
        // it from storage. Across the host's configuration change the presenter stays in storage,
        // so that the recreated fragment takes it back by the saved id.
        if (this.mPresenter != null && !getActivity().isChangingConfigurations()) {
            this.mPresenter.onDestroy();
            this.mPresenter.detachView();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.mPresenter != null) {
            // The saved id lets the recreated fragment fetch this same presenter from storage in
            // onCreateView.
            outState.putString(PRESENTER_ID_KEY, this.mPresenterStorage.getId(this.mPresenter));
        }
    }

}
