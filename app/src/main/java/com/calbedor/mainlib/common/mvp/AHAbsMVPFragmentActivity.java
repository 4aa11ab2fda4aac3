/*
 * A base activity that runs a fixed setup order in onCreate and ties a presenter's life to the
 * activity. The presenter is either recovered from PresenterStorage by the id saved in
 * onSaveInstanceState, or obtained from TUtils.getT(this, 0) and added to storage. It is then
 * attached with this activity as its view. Start, resume, pause and stop are forwarded to it, and
 * on a real destroy it is destroyed, detached and removed from storage. The class also supplies
 * the AHIBaseUI helpers: toasts, one reused progress dialog and an optional error layout.
 */
package com.calbedor.mainlib.common.mvp;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.floatingball.AHFloatingBall;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mvp.base.AbsBasePresenter;
import com.calbedor.mvp.base.IBaseUI;
import com.calbedor.mvp.base.PresenterStorage;
import com.calbedor.mvp.util.TUtils;
import com.calbedor.mvp.util.ViewFinder;
import com.calbedor.uikit.loading.AHUILoadingView;
import com.calbedor.uikit.toast.AHUIToast;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public abstract class AHAbsMVPFragmentActivity<PRESENTER extends AbsBasePresenter> extends BaseFragmentActivity implements AHIBaseUI {
	/**
	 * Bundle key carrying the storage id of the presenter across recreation.
	 */
	private static final String PRESENTER_ID_KEY = "presenter_id";

	private PresenterStorage mPresenterStorage;
	private PRESENTER mPresenter;
	private ViewFinder mViewFinder;

	private AHCustomProgressDialog mProgressDialog;
	private AHUILoadingView mErrorLayout;
	private View mRootView;

	protected abstract void beforeSetContentView();

	protected abstract int getLayoutId();

	protected void initReceiveUpPagerParams() {
	}

	protected abstract void initView();

	protected abstract void initListener();

	protected abstract void initData();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// Called before super.onCreate and setContentView, so subclasses act before the layout
		// exists.
		beforeSetContentView();
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		// The first child of the content frame is the root of the inflated layout; find looks ids
		// up under it.
		mRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		mViewFinder = new ViewFinder(mRootView);

		mPresenterStorage = PresenterStorage.getInstance();
		if (savedInstanceState != null) {
			String id = savedInstanceState.getString(PRESENTER_ID_KEY);
			// An empty or absent id skips lookup and leads to a fresh presenter below.
			if (!TextUtils.isEmpty(id)) {
				mPresenter = (PRESENTER) mPresenterStorage.getPresenter(id);
			}
		}

		// Reached on first creation, or when storage returned nothing for the saved id.
		if (mPresenter == null) {
			mPresenter = (PRESENTER) TUtils.getT(this, 0);
			if (mPresenter != null) {
				mPresenterStorage.add(mPresenter);
			}
		}

		// Attaches before the init hooks run, so initView, initListener and initData can already
		// use the presenter.
		setPresentAttachView(this);
		initReceiveUpPagerParams();
		initView();
		initListener();
		initData();
	}

	/**
	 * Returns null when no presenter was obtained.
	 */
	public final PRESENTER getPresenter() {
		return mPresenter;
	}

	public final <VIEW extends IBaseUI> void setPresentAttachView(VIEW iBaseUI) {
		if (mPresenter != null) {
			mPresenter.attachView(iBaseUI);
		}
	}

	public final <VIEW extends View> VIEW find(@IdRes int idRes) {
		return mViewFinder.find(idRes);
	}

	public final <VIEW extends View> VIEW find(@IdRes int idRes, View.OnClickListener clickListener) {
		return mViewFinder.find(idRes, clickListener);
	}

	public View getRootView() {
		return mRootView;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mPresenter != null) {
			mPresenter.onStart();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mPresenter != null) {
			mPresenter.onResume();
		}
		AHFloatingBall.instance().onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mPresenter != null) {
			mPresenter.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mPresenter != null) {
			mPresenter.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Across a configuration change the presenter stays in storage, with its view and model,
		// so that the recreated activity takes it back by the saved id and attaches itself.
		if (mPresenter != null && !isChangingConfigurations()) {
			mPresenter.onDestroy();
			mPresenter.detachView();
			mPresenterStorage.remove(mPresenter);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mPresenter != null) {
			// The saved id lets the recreated activity pick up this same presenter in onCreate.
			outState.putString(PRESENTER_ID_KEY, mPresenterStorage.getId(mPresenter));
		}
	}

	@Override
	public void showToast(String msg) {
		showToast(msg, 0);
	}

	@Override
	public void showToast(String msg, int toastStyle) {
		// Style 0 is a plain toast, 1 and 2 map to top-icon types 1 and 2, and any other value
		// falls back to type 3.
		if (toastStyle == 0) {
			AHUIToast.makeNormalText(this, msg, 0);
		} else if (toastStyle == 1) {
			AHUIToast.makeTopIconText(this, 1, msg, "", 0);
		} else if (toastStyle == 2) {
			AHUIToast.makeTopIconText(this, 2, msg, "", 0);
		} else {
			AHUIToast.makeTopIconText(this, 3, msg, "", 0);
		}
	}

	@Override
	public void showProgressDialog(String msg, boolean isCancelable, boolean isCanceledOnTouchOutside) {
		// An existing dialog is reused, so msg is ignored on later calls and only the cancel
		// settings change.
		if (mProgressDialog == null) {
			mProgressDialog = AHCustomProgressDialog.show(this, msg);
		}
		mProgressDialog.setCancelable(isCancelable);
		mProgressDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
	}

	@Override
	public void showProgressDialog(String msg, boolean isCancelable, boolean isCanceledOnTouchOutside, DialogInterface.OnCancelListener cancelListener) {
		if (mProgressDialog == null) {
			mProgressDialog = AHCustomProgressDialog.show(this, msg);
		}
		mProgressDialog.setCancelable(isCancelable);
		mProgressDialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
		if (cancelListener != null) {
			mProgressDialog.setOnCancelListener(cancelListener);
		}
	}

	@Override
	public void hideProgressDialog() {
		// The reference is cleared only when the dialog was showing; a dialog that is not showing
		// is kept and reused by the next show call.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	@Override
	public void setErrorLayout(AHUILoadingView loadingLayout) {
		mErrorLayout = loadingLayout;
	}

	@Override
	public void setErrorLayout(AHUILoadingView loadingLayout, AHUILoadingView.LoadActionListener loadActionListener) {
		mErrorLayout = loadingLayout;
		if (mErrorLayout != null) {
			mErrorLayout.setActionListener(loadActionListener);
		}
	}

	@Override
	public void showErrorLayout(int msgType) {
		// Without a layout set, the error-layout methods do nothing.
		if (mErrorLayout == null) {
			return;
		}
		mErrorLayout.setLoadingType(msgType);
		mErrorLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public AHUILoadingView getErrorLayout() {
		return mErrorLayout;
	}

	@Override
	public void hideErrorLayout() {
		if (mErrorLayout == null) {
			return;
		}
		mErrorLayout.setVisibility(View.GONE);
	}

	/**
	 * 获取rootView背景色
	 */
	@Override
	public int getRootViewBackgroundColor() {
		// The colour is looked up by resource name through ResUtil.
		return ResUtil.getColor(this, "ahlib_bgcolor01");
	}

	/**
	 * 获取rootView透明背景
	 */
	public int getRootViewTransparentBackground() {
		return ResUtil.getColor(this, "ahlib_transparent_full");
	}

	@Override
	public void onSkinChangedFragmentActivity() {

	}
}
