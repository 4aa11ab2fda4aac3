/*
 * Base fragment that ties the fragment lifecycle to four services: skin-change callbacks, a
 * connectivity broadcast receiver, a background data load and page-view (PV) analytics. After the
 * activity is created, the static UI is filled, and when openThread is set, a LoadThread calls
 * loadData off the main thread. It reports to _handler, which runs LoadDataBegin, LoadDataFinish
 * (fillUI) or the error-layout states on the handler's looper. PV tracking shares isStartPv,
 * pvLabel and mPvParams across lifecycle and visibility callbacks, which always end the current PV
 * before beginning another. A static doAsyncTask helper wraps AsyncTask with an optional progress
 * dialog and callback interfaces.
 */
package com.calbedor.mainlib.common.view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.business.db.SpHelper;
import com.calbedor.mainlib.common.net.ApiException;
import com.calbedor.mainlib.common.skin.ISkinUIObserver;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.MemoryTestUtils;
import com.calbedor.uikit.loading.AHUILoadingView;

public abstract class BaseFragment extends Fragment implements ISkinUIObserver {
	protected boolean mIsFirst = true;
	protected String pv;
	/**
	 * When true, onActivityCreated calls init() and starts the background load; otherwise loadData
	 * is never run by this class.
	 */
	protected boolean openThread = false;
	private boolean baseMenuVisable = false;
	private static final String TAG = "BaseFragment";
	private boolean isStartPv = false;
	private String pvLabel = null;
	protected UmsParams mPvParams = null;
	/**
	 * While true, endCurrentDataBeginPv and addPvForMenuVisible do nothing, so PV is not restarted
	 * on resume, start or visibility changes.
	 */
	protected boolean isAutoRefreshPv = false;
	protected boolean isPvEnabled = true;
	/**
	 * Starts true and is set again in onActivityCreated; cleared in onDestroyView, which turns
	 * beginPv, endPv and endCurrentDataBeginPv into no-ops.
	 */
	protected boolean isViewCreated = true;

    /**
     * Enables the error-layout messages that LoadThread posts: code 4 before loading, and code 1
     * after an ApiException.
     */
    protected boolean isShowErrorLayout = false;
	/**
	 * When true, an ApiException does not post the error-layout code 1.
	 */
	protected boolean isCache = false;

	public boolean isMenuVisable() {
		return baseMenuVisable;
	}

	public void setPvLabel(String pvName) {
		pvLabel = pvName;
	}

	public void setFirstVisible(boolean mIsFirst) {
		this.mIsFirst = mIsFirst;
	}

	public boolean isFirstVisible() {
		return mIsFirst;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ResUtil.initSkin();// skin
		// Registration here is paired with the unregistration in onDestroy; until then, skin
		// changes reach onSkinChangedFragment.
		AHBaseApplication.getInstance().getAtSkinObserable().registered(this);
		initNetReceiver();
		LogUtil.d(
				"zhaoqi",
				"activityManager::fragment="
						+ this.getClass().getSimpleName());
	}

	/**
	 * Stays null if registration failed, which tells onDestroy not to unregister it.
	 */
	private BroadcastReceiver mNetReceiver = null;

	/**
	 * 初始化网络服务
	 */
	private void initNetReceiver() {
		mNetReceiver = null;
		mNetReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					ConnectivityManager connectivityManager = (ConnectivityManager) AHBaseApplication
							.getContext().getSystemService(
									Context.CONNECTIVITY_SERVICE);
					NetworkInfo activeNetInfo = connectivityManager
							.getActiveNetworkInfo();
					// An available active network calls onNetSuccess; no active network or an
					// unavailable one calls onNetFailed.
					if (activeNetInfo != null && activeNetInfo.isAvailable()) // 网络连接
					{
						onNetSuccess();
						LogUtil.d("oylog", "net success");
					} else // 网络断开
					{
						LogUtil.d("oylog", "net fail");
						onNetFailed();
					}
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// If registration throws an Error, the field is cleared so onDestroy skips
		// unregisterReceiver.
		try {
			getActivity().registerReceiver(mNetReceiver, filter);
		} catch (Error error) {
			mNetReceiver = null;
		}

	}

	@Override
	public void onSkinChanged() {
		onSkinChangedFragment();
	}

	public abstract void onSkinChangedFragment();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	public AHUILoadingView mErrorLayout;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isViewCreated = true;
		// Static UI is filled before the loading layout is fetched and before any background load
		// starts, so fillUI always runs after fillStaticUIData.
		fillStaticUIData();
		mErrorLayout = getLoadingLayout();
		if (openThread) {
			init();
			startLoadThread();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isViewCreated = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts PV with the params saved by the last beginPv; when mPvParams is still null,
		// beginPv only logs.
		if (isPvEnabled && isMenuVisable()) {
			endCurrentDataBeginPv(mPvParams);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		MemoryTestUtils.test(this.getClass().getCanonicalName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MemoryTestUtils.test(this.getClass().getCanonicalName());
		// Inside a view pager (isExistViewPage true) PV is ended only for the visible page;
		// otherwise it is always ended.
		if (isPvEnabled) {
			if (isMenuVisable()) {
				endPv();
			} else if (!isExistViewPage) {
				endPv();
			}
		}
	}

	@Override
	public void onDestroy() {
		AHBaseApplication.getInstance().getAtSkinObserable()
				.unregistered(this); // 取消监听
		// Clearing mPvParams means no later onStart or onResume can begin a PV with the old
		// params.
		pv = null;
		mPvParams = null;

		try {
			// Unregisters only a receiver that was actually registered and only while an activity
			// is attached; any exception is caught and printed.
			if (null != mNetReceiver && null != getActivity()) {
				getActivity().unregisterReceiver(mNetReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	private Thread mLoadThread;
	private static final int LOAD_BEGIN = 10;
	private static final int LOAD_FINISH = 20;

	private void startLoadThread() {
		// Pending begin/finish messages from an earlier run are removed so they cannot trigger
		// LoadDataBegin or fillUI again after the new thread posts its own.
		if (null != _handler && _handler.hasMessages(LOAD_BEGIN))
			_handler.removeMessages(LOAD_BEGIN);
		
		if (null != _handler && _handler.hasMessages(LOAD_FINISH))
			_handler.removeMessages(LOAD_FINISH);
		
		mLoadThread = new LoadThread();
		mLoadThread.start();
	}

	private class LoadThread extends Thread {
		@Override
		public void run() {
			// Runs on the worker thread; every UI effect goes through _handler so it runs on the
			// handler's looper, not here.
			_handler.sendEmptyMessage(LOAD_BEGIN);
			if (isShowErrorLayout) {
				_handler.sendEmptyMessage(4);
			}
			try {
				loadData();
			} catch (ApiException e) {
				// On ApiException, LOAD_FINISH is still posted, so fillUI runs, and the
				// error-layout code 1 follows only when error layouts are on and isCache is false.
				_handler.sendEmptyMessage(LOAD_FINISH);
				if (isShowErrorLayout && !isCache) {
					_handler.sendEmptyMessage(1);
				}
				return;
			}
			try {
				_handler.sendEmptyMessage(LOAD_FINISH);
			} catch (Exception e) {
			}
		}
	};

	private void init() {
		// When the activity's parent is of one specific class, no gesture handling is set up.
		if (getActivity().getParent() != null) {
			if (getActivity().getParent().getClass().getName()
					.equals("com.miravex.autohome.MainActivity")) {
				return;
			}
		}

		new GestureDetector(getActivity(),
				new GestureDetector.OnGestureListener() {
					private float firstX, firstY, secondX, secondY;

					@Override
					public void onLongPress(MotionEvent event) {
					}

					@Override
					public boolean onScroll(MotionEvent startEvent, MotionEvent endEvent,
							float distanceX, float distanceY) {
						return false;
					}

					@Override
					public void onShowPress(MotionEvent event) {
					}

					@Override
					public boolean onSingleTapUp(MotionEvent event) {
						return false;
					}

					@Override
					public boolean onDown(MotionEvent event) {
						return false;
					}

					@Override
					public boolean onFling(MotionEvent evt1, MotionEvent evt2,
							float velocityX, float velocityY) {
						if (!SpHelper.getSlipSwitch()) {
							return false;
						}

						// Example: firstX 100, secondX 300 gives a rightward distance of 200 >
						// 150; a vertical distance of 50 gives 50/200 = 0.25 < 0.4, so the
						// activity finishes, while a vertical distance of 100 gives 0.5 and does
						// nothing. The slip switch must be on for any of this.
						firstX = evt1.getX();
						firstY = evt1.getY();
						secondX = evt2.getX();
						secondY = evt2.getY();
						// a mostly horizontal swipe to the right closes the activity
						if (secondX - firstX > 150) {
							if (firstX - secondX == 0
									|| Math.abs(firstY - secondY)
											/ Math.abs(firstX - secondX) >= 0.4)
								;
							else {
								getActivity().finish();
								return true;
							}
						} else if (firstX - secondX > 150) {
							if (firstX - secondX == 0
									|| Math.abs(firstY - secondY)
											/ Math.abs(firstX - secondX) >= 0.4)
								;
						}
						return false;
					}
				});
	}

	public Handler getHander() {
		return _handler;
	}

	@SuppressLint("HandlerLeak")
	protected Handler _handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_BEGIN:
				LoadDataBegin();
				break;
			case LOAD_FINISH:
				LoadDataFinish();
				break;
			// Besides calling LoadDataErro, this dismisses and clears any dialog opened by
			// showProgressDialog, so a later showProgressDialog starts fresh.
			case LOAD_ERROR:
				LoadDataErro();
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
				break;
			// Codes 5 hides the loading layout; 6, 3, 4 and 1 pass the same code to setLoadingType
			// and show it; all are skipped when getLoadingLayout returned null.
			case 5:
				if (mErrorLayout != null)
					mErrorLayout.setVisibility(View.GONE);
				break;
			case 6:
				if (mErrorLayout != null) {
					mErrorLayout.setLoadingType(6);
					mErrorLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 3:
				if (mErrorLayout != null) {
					mErrorLayout.setLoadingType(3);
					mErrorLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				if (mErrorLayout != null) {
					mErrorLayout.setLoadingType(4);
					mErrorLayout.setVisibility(View.VISIBLE);
				}
				break;
			case 1:
				if (mErrorLayout != null) {
					mErrorLayout.setLoadingType(1);
					mErrorLayout.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};
	public static final int LOAD_ERROR = 30;

	public void LoadDataBegin() {
	}

	public void LoadDataFinish() {
		try {
			// An exception thrown by a subclass's fillUI is turned into a LOAD_ERROR message, but
			// only while the fragment is still attached.
			fillUI();
		} catch (Exception e) {
            if (getActivity() != null) {
                showException(e);
            }
			e.printStackTrace();
		}
	}

	public void LoadDataErro() {
	}

	public void fillStaticUIData() {
	}

	public void fillUI() {
	}

	public void showException(Exception e) {
		e.printStackTrace();
		Message errMsg = new Message();
		errMsg.what = LOAD_ERROR;
		Bundle errData = new Bundle();
		errData.putString("err", "");
		errMsg.setData(errData);
		_handler.sendMessage(errMsg);
	}

	public void showException() {
		Message errMsg = new Message();
		errMsg.what = LOAD_ERROR;
		Bundle errData = new Bundle();
		errData.putString("err", "");
		errMsg.setData(errData);
		_handler.sendMessage(errMsg);
	}

	public void showException(String err) {
		// Null or empty text posts nothing, so LoadDataErro is not called.
		if (TextUtils.isEmpty(err)) {
			return;
		}
		Message errMsg = new Message();
		errMsg.what = LOAD_ERROR;
		Bundle errData = new Bundle();
		errData.putString("err", err.toString());
		errMsg.setData(errData);
		_handler.sendMessage(errMsg);
	}

	/**
	 * 显示自定义loading view
	 */
	protected AHUILoadingView getLoadingLayout() {
		// Subclasses return their loading view here; the default null makes every error-layout
		// code a no-op.
		return null;
	}

	/**
	 * Called on the LoadThread worker thread, so it must not touch views; only ApiException is
	 * turned into the error path.
	 */
	public void loadData() throws ApiException {
	}

	public static void doAsyncTask(final Context context,
			final String notice, final DoInBackground dob,
			final OnPreExecute pre, final OnPostExecute post) {
		doAsyncTask(context, notice, dob, pre, post, null);
	}

	public static void doAsyncTask(final Context context,
			final String notice, final DoInBackground dob,
			final OnPreExecute pre, final OnPostExecute post,
			final OnCancelled cancel) {
		new AsyncTask<Object, Object, Object>() {

			ProgressDialog dialog;

			@Override
			protected void onPreExecute() {
				// A caller-supplied OnPreExecute replaces the built-in dialog entirely, so no
				// dialog is shown or dismissed.
				if (pre == null) {
					dialog = new ProgressDialog(context);
					dialog.setCanceledOnTouchOutside(false);
					// The dialog can be cancelled only when an OnCancelled callback exists;
					// cancelling cancels the task, so onCancelled runs instead of onPostExecute.
					dialog.setCancelable(cancel != null);
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							cancel(true);
						}
					});
					// With a null notice the dialog is built but never shown.
					if (notice != null) {
						dialog.setMessage(notice + "...");
						dialog.show();
					}
				} else {
					pre.onPreExecute();
				}
			}

			@Override
			protected Object doInBackground(Object... params) {
				// A missing DoInBackground cancels the task itself; an exception from it is
				// printed and null is passed to OnPostExecute.
				if (dob == null) {
					cancel(true);
				} else {
					try {
						return dob.doInBackground();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				if (post != null)
					post.onPostExecute(result);
			}

			@SuppressLint("NewApi")
			@Override
			protected void onCancelled(Object result) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				if (cancel != null)
					cancel.onCancelled(result);
				super.onCancelled(result);
			}

		}.execute();
	}

	public interface DoInBackground {
		public Object doInBackground();
	}

	public interface OnPreExecute {
		public void onPreExecute();
	}

	public interface OnPostExecute {
		public void onPostExecute(Object result);
	}

	public interface OnCancelled {
		public void onCancelled(Object result);
	}

	protected void onNetFailed() {

	}

	protected void onNetSuccess() {

	}

	public void reLoadData() {
		startLoadThread();
	}

	public void showToast(String str) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();
		}
	}

	protected AHCustomProgressDialog mProgressDialog;

	public void showProgressDialog() {
		// Not cancelable by back key or outside touch; it is closed only through
		// hideProgressDialog or a LOAD_ERROR message.
		mProgressDialog = AHCustomProgressDialog.show(getActivity(),
				"正在发表......");
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
	}

	public void hideProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}

	/**
	 * menuvisable pv
	 * 
	 * @param menuVisible
	 */
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		baseMenuVisable = menuVisible;
		// Becoming invisible always ends the running PV; becoming visible does not begin one here.
		if (!menuVisible) { // visable->disvisable
			endPv();
		}
	}

	public void addPvForMenuVisible(UmsParams params) {
		// Begins a new PV only for a created, visible page with non-null params and auto refresh
		// off.
		if (isViewCreated && isMenuVisable() && params != null) {
			if (!isAutoRefreshPv) {
				endCurrentDataBeginPv(params);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (isPvEnabled) {
			endPv();
		}
	}

	public void resetPvForEnd(String pvLabel) {
		// An empty label is ignored and the previous label is kept, unlike setPvLabel, which
		// accepts null.
		if (!TextUtils.isEmpty(pvLabel)) {
			this.pvLabel = pvLabel;
		}

	}
	
	/**
	 * Overrides whether a PV counts as started, which decides whether the next endPv reports
	 * pvEnd.
	 */
	public void setStartFlag(boolean flag){
		isStartPv = flag;
	}

	public void endPv() {
		if (isViewCreated) {
			// pvEnd is sent only after a begin and only once, since isStartPv is cleared; a second
			// call just logs.
			if (isStartPv && pvLabel != null) {
				UmsAnalytics.pvEnd(pvLabel);
				isStartPv = false;
			}else{
				LogUtil.d(TAG, "endPv isStartPv = false or pvLabel is null");
			}
		}
	}

	/**
	 * 开始pv，不供外部调用。因pvBegin和pvEnd成对出现，外面直接调用会出现多次pvBegin，后果不可预测
	 * 请用普通的构造pv方法。pv的label由内部提供
	 */
	protected void beginPv(UmsParams params) {
		if (isViewCreated) {
			// Both params and a non-empty label are required; the params are kept in mPvParams so
			// onStart and onResume can restart the same PV.
			if (params != null && !TextUtils.isEmpty(pvLabel)) {
				mPvParams = params;
				UmsAnalytics.pvBegin(pvLabel, params);
				isStartPv = true;
			} else {
				LogUtil.d(TAG, "beginPv params is null");
			}
		}
	}

	public void endCurrentDataBeginPv(UmsParams params) {
		if (isViewCreated) {
			// Ending before beginning keeps every pvBegin paired with one pvEnd.
			if (!isAutoRefreshPv) {
				endPv();
				beginPv(params);
			}
		}
	}

	/**
	 * Set by the host when this fragment sits in a view pager; then onStart does not begin PV and
	 * onPause ends it only for the visible page.
	 */
	private boolean isExistViewPage = false;

	public void setIsExistViewPage(boolean status) {
		isExistViewPage = status;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Outside a view pager, each start ends any open PV and begins one with the saved params.
		if (isPvEnabled) {
			if (!isExistViewPage)
				endCurrentDataBeginPv(mPvParams);
		}
	}

	public void setPvEnabled(boolean isAddPv) {
		isPvEnabled = isAddPv;
	}

	public boolean isPvEnabled() {
		return isPvEnabled;
	}
}
