/*
 * Lists screen-projection receivers found on the local network and hands the one the user taps
 * back through the manager's choice callback before closing. onCreate starts the SDK, registers
 * the device-change callback and calls initData, which starts the first search only on a
 * non-mobile connection. Search progress reaches the activity through mRenderDeviceChangeCallback,
 * which swaps in the device list and toggles the spinner, refresh button and empty view. A
 * connectivity receiver calls notifyNetworkStateChanged, which restarts or stops the search and
 * sets a flag that onResume reads to refresh again. Leaving by back or the back icon reports a
 * null choice.
 */
package com.calbedor.videodlna.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.common.player.R;
import com.calbedor.common.player.ui.VideoPlayerBaseActivity;
import com.calbedor.common.player.utils.LogUtils;
import com.calbedor.common.player.utils.NetUtil;
import com.calbedor.videodlna.callback.SimpileMediaRenderDeviceChangeCallback;
import com.calbedor.videodlna.manager.ScreenProjectionDeviceManager;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.List;

public class ScreenProjectionDiscoveryActivity extends VideoPlayerBaseActivity
		implements View.OnClickListener {

	private static final String TAG = ScreenProjectionDeviceManager.class.getSimpleName();

	private List<LelinkServiceInfo> mDeviceList = new ArrayList<>();
	private RecyclerView mDeviceRecyclerView;
	private ImageView mRefreshDeviceIv;
	private DeviceAdapter mAdapter;
	private TextView mCurNetWorkNameTv;
	private ProgressBar mSearchProgressbar;
	private TextView mJumpToNetWorkPageTv;
	private View mNoNetWorkContainer;
	private View mSearchResultContainer;
	private boolean isInForeground;
	private boolean mNeedRefreshByNetworkStateChanged = false;
	private View mEmptyView;
	private TextView mTvHelp;
	/**
	 * Intent extra holding the orientation code that switchScreenOrientation maps; a missing extra
	 * reads as -1, which leaves the orientation unchanged.
	 */
	public static final String KEY_ORIENTATION = "KEY_ORIENTATION";
	private int orientation;

	private ImageView mBackIv;

	private NetworkConnectChangeListener mNetworkConnectChangeListener;

	/**
	 * True until the first search finishes; it allows exactly one automatic repeat of an empty
	 * first search.
	 */
	boolean isCreate = true;

	/**
	 * Receives search events from ScreenProjectionDeviceManager; it is registered in onCreate and
	 * removed in onDestroy, so events after destruction do not touch these views.
	 */
	private final SimpileMediaRenderDeviceChangeCallback mRenderDeviceChangeCallback = new SimpileMediaRenderDeviceChangeCallback() {
		@Override
		public void onStarted() {
			updateEmptyView(false);
			mSearchProgressbar.setVisibility(View.VISIBLE);
			mRefreshDeviceIv.setVisibility(View.GONE);
		}

		@Override
		public void onDeviceListChanged(List<LelinkServiceInfo> devices) {
			// The adapter reads mDeviceList directly, so replacing the reference here and then
			// notifying is what makes the new devices appear.
			mDeviceList = devices;
			updateEmptyView(mDeviceList.isEmpty());
			mAdapter.notifyDataSetChanged();
			if (mDeviceRecyclerView != null) {
				mDeviceRecyclerView.setVisibility(devices != null && devices.size() > 0 ? View.VISIBLE : View.GONE);
			}
		}

		@Override
		public void onFinished(int errCode) {
			//如果当前没找到设备, 并且是第一次进来, 重新找一次
			if (mDeviceList.isEmpty() && isCreate && NetUtil.isWifi(ScreenProjectionDiscoveryActivity.this)) {
				startDiscovery();
				LogUtils.d(TAG, "第二次搜索");
			} else {
				mSearchProgressbar.setVisibility(View.GONE);
				mRefreshDeviceIv.setVisibility(View.VISIBLE);
				updateEmptyView(mDeviceList.isEmpty());
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}

			isCreate = false;
		}


	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate so the requested orientation applies before the window is set
		// up.
		switchScreenOrientation(getIntent().getIntExtra(KEY_ORIENTATION, -1));
		super.onCreate(savedInstanceState);
		ScreenProjectionDeviceManager.initSdk(getApplication());
		setContentView(R.layout.ahlib_dlna_act_discovery);
		hideBottomUIMenu();
		mDeviceRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		mEmptyView = findViewById(R.id.empty_view);
		mRefreshDeviceIv = (ImageView) findViewById(R.id.iv_refresh_device);
		mCurNetWorkNameTv = (TextView) findViewById(R.id.tv_current_network);
		mSearchProgressbar = (ProgressBar) findViewById(R.id.iv_refresh_device_progressbar);
		mJumpToNetWorkPageTv = (TextView) findViewById(R.id.tv_jump_to_networkpage);
		mNoNetWorkContainer = findViewById(R.id.no_network_container);
		mSearchResultContainer = findViewById(R.id.search_result_container);
		mTvHelp = (TextView) findViewById(R.id.tv_help);
		mBackIv = (ImageView) findViewById(R.id.iv_back);

		ScreenProjectionDeviceManager.getInstance().setRenderDeviceChangeListener(mRenderDeviceChangeCallback);
		mDeviceRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
		mDeviceRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		mAdapter = new DeviceAdapter();
		mDeviceRecyclerView.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				try {
					// getAdapterPosition returns -1 for a row no longer in the adapter, and this
					// range check drops such clicks as well as any position past the current list.
					if (position >= 0 && position <= mDeviceList.size() - 1) {
						if (ScreenProjectionDeviceManager.getInstance().getChoiceTVCallBack() != null) {
							ScreenProjectionDeviceManager.getInstance().getChoiceTVCallBack().onChoice(mDeviceList.get(position));
						}
						// The page closes even when no choice callback is set; an exception while
						// reporting the choice also closes it.
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
			}
		});

		mRefreshDeviceIv.setOnClickListener(this);
		mJumpToNetWorkPageTv.setOnClickListener(this);
		mBackIv.setOnClickListener(this);
		mTvHelp.setOnClickListener(this);

		initData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		isInForeground = true;
		hideBottomUIMenu();
		LogUtils.d(TAG, "mNeedRefreshByNetworkStateChanged = " + mNeedRefreshByNetworkStateChanged);
		updateNetworkName();
		// The flag is set when a Wi-Fi change restarted the search; it is reset first so the
		// refresh runs once, and it is skipped if a search is still in progress.
		if (mNeedRefreshByNetworkStateChanged) {
			mNeedRefreshByNetworkStateChanged = false;
			if (!isSearchingDevice()) {
				refreshDiscovery();
			}
		}
	}

	private void initData() {

		mNetworkConnectChangeListener = new NetworkConnectChangeListener(this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			//这个权限用于获取wifi的获取
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				// Request code 101 must match the case handled in onRequestPermissionsResult,
				// which updates the network name once the permission is granted.
				requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 101);
			} else {
				updateNetworkName();
			}
		} else {
			updateNetworkName();
		}
		// Searching starts only on a connection that is active and not mobile; otherwise the
		// no-network panel replaces the results panel.
		if (!NetUtil.isMobile(this) && NetUtil.CheckNetState(this)) {
			mNoNetWorkContainer.setVisibility(View.GONE);
			mSearchResultContainer.setVisibility(View.VISIBLE);
			startDiscovery();
		} else {
			mNoNetWorkContainer.setVisibility(View.VISIBLE);
			mSearchResultContainer.setVisibility(View.GONE);
		}
		// Registered after the first search decision, so connectivity broadcasts delivered on
		// registration go through notifyNetworkStateChanged.
		registerNetwork();
	}


	private void startDiscovery() {
		updateEmptyView(false);
		mSearchProgressbar.setVisibility(View.VISIBLE);
		mRefreshDeviceIv.setVisibility(View.GONE);
		ScreenProjectionDeviceManager.getInstance().startDiscovery(false);
	}

	/**
	 * Unlike startDiscovery, this passes true to the manager and leaves the empty view as it is.
	 */
	private void refreshDiscovery() {
		mSearchProgressbar.setVisibility(View.VISIBLE);
		mRefreshDeviceIv.setVisibility(View.GONE);
		ScreenProjectionDeviceManager.getInstance().startDiscovery(true);
	}

	private void updateEmptyView(boolean isEmpty) {
		// Visibility changes only on a transition; showing the empty view also stops the spinner
		// and brings back the refresh button, so an empty result is never shown as still loading.
		if (isEmpty) {
			if (mEmptyView.getVisibility() != View.VISIBLE) {
				mEmptyView.setVisibility(View.VISIBLE);
				mSearchProgressbar.setVisibility(View.GONE);
				mRefreshDeviceIv.setVisibility(View.VISIBLE);
			}
		} else {
			if (mEmptyView.getVisibility() == View.VISIBLE) {
				mEmptyView.setVisibility(View.GONE);
			}
		}
	}


	private void stopDiscovery() {
		ScreenProjectionDeviceManager.getInstance().stopDiscovery();
		mSearchProgressbar.setVisibility(View.GONE);
		mRefreshDeviceIv.setVisibility(View.VISIBLE);
	}

	private boolean isSearchingDevice() {
		return ScreenProjectionDeviceManager.getInstance().isSearchingDevice();
	}


	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_refresh_device) {
			// A tap on mobile data or with no connection does nothing, so the list and panels stay
			// as they are.
			if (NetUtil.isMobile(this) || !NetUtil.CheckNetState(this)) {
				return;
			}
			// The running search is stopped before a new one starts; the list is then cleared so
			// old devices vanish while the new search runs.
			ScreenProjectionDeviceManager.getInstance().stopDiscovery();
			startDiscovery();

			if (mDeviceList != null) {
				mDeviceList.clear();
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			mNoNetWorkContainer.setVisibility(View.GONE);
			mSearchResultContainer.setVisibility(View.VISIBLE);
		} else if (v.getId() == R.id.tv_jump_to_networkpage) {
			startActivity(new Intent("android.settings.WIFI_SETTINGS"));
		} else if (v.getId() == R.id.iv_back) {

			if (ScreenProjectionDeviceManager.getInstance().getChoiceTVCallBack() != null) {
				ScreenProjectionDeviceManager.getInstance().getChoiceTVCallBack().onChoice(null);
			}
			finish();
		} else if (v.getId() == R.id.tv_help) {
			Intent intent = new Intent(this, DlNAHelpActivty.class);
			// Forwards the same orientation code, so the help page opens in the orientation this
			// page was given.
			intent.putExtra(KEY_ORIENTATION, getIntent().getIntExtra(KEY_ORIENTATION, -1));
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Reports a null choice, just as the back icon does, so the caller learns that no device
		// was picked.
		if (ScreenProjectionDeviceManager.getInstance().getChoiceTVCallBack() != null) {
			ScreenProjectionDeviceManager.getInstance().getChoiceTVCallBack().onChoice(null);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		isInForeground = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is removed before stopDiscovery, so no device event reaches views of the
		// destroyed activity.
		ScreenProjectionDeviceManager.getInstance().setRenderDeviceChangeListener(null);
		stopDiscovery();
		hideBottomUIMenu();
		if (mNetworkConnectChangeListener != null) {
			// Unregisters the receiver that registerNetwork registered in initData.
			unregisterReceiver(mNetworkConnectChangeListener);
		}
	}


	private String getNetworkName() {
		String networkName = null;
		if (!NetUtil.CheckNetState(this)) {
			networkName = "无网络";
		} else if (NetUtil.isMobile(this) || NetUtil.isMobileNet(this)) {
			networkName = "当前为手机网络";
		} else {
			WifiManager wifiMgr = (WifiManager) getApplication().getApplicationContext().getSystemService(WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
			// The SSID read here is usually wrapped in quotes, which the formatting below strips.
			if (wifiInfo != null) {
				networkName = wifiInfo.getSSID();
			}
		}
		if ("<unknown ssid>".equals(networkName)) {
			networkName = "未知WIFI";
		}
		if (!TextUtils.isEmpty(networkName) && !"当前为手机网络".equals(networkName)) {
			// Example: an SSID read as "Office" with its quotes gives "当前WIFI: Office"; the width
			// of 1 in %1s adds no padding to a non-empty name.
			networkName = String.format("当前WIFI: %1s", networkName.replace("\"", ""));
		}
		LogUtils.d(TAG, "getNetworkName = " + networkName);
		return networkName;
	}


	private void updateNetworkName() {
		mCurNetWorkNameTv.setText(getNetworkName());
	}

	public void notifyNetworkStateChanged() {
		if (mCurNetWorkNameTv != null) {
			// The name is read again 1500 ms later, not at once, so the SSID is fetched after the
			// new connection has had time to settle.
			mCurNetWorkNameTv.postDelayed(new Runnable() {
				@Override
				public void run() {
					LogUtils.d(TAG, "1500ms later");
					updateNetworkName();
				}
			}, 1500);

		}
		// The old devices are cleared on every connectivity change, whatever the new network turns
		// out to be.
		mDeviceList.clear();
		mAdapter.notifyDataSetChanged();
		LogUtils.d(TAG, ("NetUtil.isMobile(this)->" + NetUtil.isMobile(this) + " NetUtil.isWifi(this)->" + NetUtil.isWifi(this)));
		// On mobile data the search is stopped, and the no-network panel and the refresh button
		// are shown.
		if (NetUtil.isMobile(this)) {
			mNoNetWorkContainer.setVisibility(View.VISIBLE);
			mSearchResultContainer.setVisibility(View.GONE);
			mSearchProgressbar.setVisibility(View.GONE);
			mRefreshDeviceIv.setVisibility(View.VISIBLE);
			stopDiscovery();
			updateEmptyView(true);
			return;
		} else if (NetUtil.isWifi(this)) {

			updateEmptyView(false);
			// A visible spinner is taken to mean a search is already running, so nothing restarts;
			// otherwise the search restarts and the flag asks onResume for one more refresh.
			if (mSearchProgressbar.getVisibility() != View.VISIBLE) {
				mNoNetWorkContainer.setVisibility(View.GONE);
				mSearchResultContainer.setVisibility(View.VISIBLE);
				mSearchProgressbar.setVisibility(View.VISIBLE);
				mRefreshDeviceIv.setVisibility(View.GONE);
				stopDiscovery();
				startDiscovery();
				mNeedRefreshByNetworkStateChanged = true;
			}
		} else {
			// Neither mobile nor Wi-Fi: only the empty view is shown, and the search state is left
			// as it is.
			updateEmptyView(true);
		}


	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions,
			@NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 101: {
				//当请求权限请求回来的时候这个函数将被主动调用.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					updateNetworkName();
				} else {
					Toast.makeText(this, "您已拒绝xxx的权限，...", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	/**
	 * Binds each row to the entry at the same index in the activity's mDeviceList and passes row
	 * taps to the listener set by setOnItemClickListener.
	 */
	private class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.Holder> {
		private OnItemClickListener mListener;

		@Override
		public Holder onCreateViewHolder(ViewGroup parent, final int viewType) {
			return new Holder(LayoutInflater.from(ScreenProjectionDiscoveryActivity.this)
					.inflate(R.layout.ahlib_dlna_list_device_item, parent, false));
		}

		@Override
		public void onBindViewHolder(final Holder holder, int position) {
			LelinkServiceInfo service = mDeviceList.get(position);
			holder.deviceName.setText(service.getName());
			holder.contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						// The position is read at click time, not at bind time, so it matches the
						// row's current place in the list.
						mListener.onItemClick(v, holder.getAdapterPosition());
					}
				}
			});
		}

		@Override
		public int getItemCount() {
			return mDeviceList.size();
		}

		public void setOnItemClickListener(OnItemClickListener listener) {
			this.mListener = listener;
		}

		class Holder extends RecyclerView.ViewHolder {

			View contentView;

			TextView deviceName;

			Holder(View v) {
				super(v);
				this.contentView = v;
				deviceName = (TextView) v.findViewById(R.id.tv_name_item);
			}
		}
	}

	public interface OnItemClickListener {
		void onItemClick(View v, int position);
	}

	/**
	 * Non-static inner class; each CONNECTIVITY_ACTION broadcast it receives runs the enclosing
	 * activity's notifyNetworkStateChanged.
	 */
	public class NetworkConnectChangeListener extends BroadcastReceiver {
		public NetworkConnectChangeListener(ScreenProjectionDiscoveryActivity activity) {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtils.d(TAG, "ScreenProjectionDiscoveryActivity.this.notifyNetworkStateChanged-》" + intent.getAction());
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				ScreenProjectionDiscoveryActivity.this.notifyNetworkStateChanged();
			}
		}
	}

	private void registerNetwork() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetworkConnectChangeListener, intentFilter);
	}

	/**
	 * 隐藏虚拟按键，并且全屏
	 */
	@SuppressLint("ObsoleteSdkInt")
	@SuppressWarnings({"deprecation", "unused"})
	protected void hideBottomUIMenu() {
		//隐藏虚拟按键，并且全屏
		if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
			View v = this.getWindow().getDecorView();
			v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
		} else if (Build.VERSION.SDK_INT >= 19) {
			//for new api versions.
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(uiOptions);
		}
	}

	protected void switchScreenOrientation(int orientation) {
		LogUtils.d(TAG, "getRequestedOrientation() ->" + orientation);
		// Maps the caller's orientation code to the orientation requested for this page
		switch (orientation) {
			case 0:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;

			case 1:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				break;

			case 3:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			default:
				break;
		}
	}

}
