/*
 * Shows a live radio station's playback screen: it loads the program menu on a background thread,
 * marks each program against a server-corrected clock, fills the header views with the current
 * program, and schedules a task that moves to the next program when the current one ends. Playback
 * goes through a bound RadioService on API 11 and above, or through a BVideoView in the layout
 * below that. Both paths report play state into stateFM, which swaps the play/pause icon and
 * starts or stops the cover rotation. Worker-thread and player callbacks reach the UI only through
 * mHandler messages. A static weak reference lets each new instance clear the previous instance's
 * handler queue, which stops its scheduled program switches.
 */
package com.miravex.autohome.business.radio.activitys;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;
import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.radio.RadioCommentAcitvity;
import com.miravex.autohome.business.radio.beans.RadioMenuBean;
import com.miravex.autohome.business.radio.beans.RadioProgramBean;
import com.miravex.autohome.business.radio.dataService.RadioRequestManager;
import com.miravex.autohome.business.radio.dataService.StatisticsTask;
import com.miravex.autohome.business.radio.services.RadioService;
import com.miravex.autohome.business.radio.views.RadioProgramListDialog;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.NetUtil;
import com.miravex.autohome.common.util.TimeHelper;
import com.miravex.autohome.common.util.ToastUtils;
import com.miravex.autohome.common.util.ViewUtils;
import com.miravex.autohome.common.view.AHDrawableCenterTextView;
import com.miravex.autohome.common.view.BaseActivity;
import com.miravex.autohome.common.view.BlurImageView;
import com.miravex.autohome.common.view.CircularImageView;
import com.miravex.autohome.common.view.NetLoadingProgressBar;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own click listener; initUI registers it on the back, menu, play/pause and comment
 * views.
 */
public class RadioMainActivity extends BaseActivity implements View.OnClickListener {

	private BlurImageView mMaskImageView;
	private CircularImageView mRotateImageView;
	private NetLoadingProgressBar mLoadingProgressBar;
	private TextView mRadioTitleTextView;
	private TextView mRadioInfoTextView;
	private TextView mRadioAnchorNameTextView;
	private TextView mRadioTimeTextView;
	private AHDrawableCenterTextView mBackTextView;
	private ImageView mRadioProgramListImageView;
	private ImageView mRadioPausePlayImageView;
	private ImageView mRadioCommentImageView;
	/**
	 * Set by bindFMService after binding; onDestroy unbinds only when this is true.
	 */
	private boolean isBindRegister = false;
	/**
	 * Cleared when the user picks the left (cancel) button of the mobile-data prompt, so later
	 * network pauses broadcast by the service no longer reopen the prompt.
	 */
	private boolean isContinuePrompt = true;
	/**
	 * Chosen once in onCreate from the SDK level; it selects the branch taken by every play, pause
	 * and teardown path.
	 */
	private boolean isUseBDVideoView = false;
	/**
	 * Null until onServiceConnected runs; operalClick binds the service instead of playing while
	 * this is still null.
	 */
	private RadioService.RadioBinder mBinder;
	private Dialog mDialog;
	private BVideoView mPlayerBVideoView;
	/**
	 * Written by the ReqFMMenuTask worker thread and read on the UI thread; null means no menu has
	 * loaded, which the connectivity receiver checks before it retries.
	 */
	private RadioMenuBean mMenuBean;
	/**
	 * Static so the next instance can reach the previous one; weak so it does not keep a finished
	 * activity alive.
	 */
	private static WeakReference<RadioMainActivity> sPreRadioMainActivityRef;
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Connecting starts the menu's stream at once, so mMenuBean must already be loaded;
			// firstInNetJudge binds only after playerInit has confirmed a good menu.
			mBinder = (RadioService.RadioBinder) service;
			mBinder.player(mMenuBean.getRadioinfourl());
			stateFM(mBinder.isPlaying());

			// The pause receiver is registered only after a connection, which is why onDestroy
			// unregisters it only when mBinder is non-null.
			IntentFilter mIntentFilter = new IntentFilter();
			mIntentFilter.addAction("org.autohome.palyer.pause");
			registerReceiver(mConnReceiver, mIntentFilter);
		}
	};
	private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The service reports whether it is playing and whether the stop came from a network
			// change. A playing state closes the mobile-data prompt; a network stop reopens it
			// only while prompting is still enabled.
			if ("org.autohome.palyer.pause".equals(action)) {
				boolean fm_statue = intent.getBooleanExtra(
						"fm_is_playing", false);
				boolean isNetPause = intent.getBooleanExtra(
						"fm_is_net_playing", false);
				LogUtil.d("JIMMY", "电台切换的状态 : " + fm_statue
						+ "  是否为网络却换的状态 : " + isNetPause);
				stateFM(fm_statue);
				if (fm_statue) {
					dissmissDialogPrompt();
				} else {
					if (isNetPause && isContinuePrompt) {
						showDialogPrompt();
					}

				}
			}
		}
	};

	/**
	 * Posted on mHandler to fire when a program ends, holding that program's index. It adds one;
	 * past the last program it reloads the whole menu, otherwise it sends FM_NEWST_DATA with the
	 * new index. Example: with 5 programs and index 4, index becomes 5, 5 >= 5, so a new
	 * ReqFMMenuTask starts.
	 */
	private class AutoChangeFMMenuTask implements Runnable {
		private int index = -1;

		public AutoChangeFMMenuTask(int index) {
			this.index = index;
		}

		@Override
		public void run() {
			LogUtil.d("JIMMY", "当前执行的节目是 ：　" + index);
			if (mMenuBean != null) {
				index++;
				int mListsSize = mMenuBean.getmLists().size();
				if (index >= mListsSize) {
					mReqMenuTask = new ReqFMMenuTask();
					mReqMenuTask.start();
				} else {
					Message mMsg = mHandler.obtainMessage();
					mMsg.what = FM_NEWST_DATA;
					mMsg.arg1 = index;
					mHandler.sendMessage(mMsg);
				}
			}

		}
	}

	/**
	 * Message codes handled by mHandler; ReqFMMenuTask also sends -1 when there is no network,
	 * which falls into the default branch.
	 */
	private static final int FM_NEWST_DATA = 0x101;
	private static final int FM_INIT_UI = 0x102;
	private static final int FM_ALL_REQ_ERROR = 0x103;
	private static final int BDVIEW_STATE_CHANGE = 0x104;
	/**
	 * Created during field initialization on the UI thread, so handleMessage runs there; this is
	 * how the worker thread and the player callbacks touch views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The next program's index comes in arg1. The program states are recomputed, that
			// program's UI is shown and its switch task posted; playerInit is not run again here.
			case FM_NEWST_DATA:
				int tempcurrentIndex = msg.arg1;
				dealMenuListState(mMenuBean);
				autoChangeFMMemu(tempcurrentIndex);
				break;
			case FM_INIT_UI:
				playerInit();
				break;
			case BDVIEW_STATE_CHANGE:
				boolean bdViewPlayState = msg.getData().getBoolean(
						"BDVIEW_STATE", false);
				stateFM(bdViewPlayState);
				break;

			// The load failed or returned a nonzero return code. The menu's own message is shown
			// when a menu exists, and the buttons stay disabled.
			case FM_ALL_REQ_ERROR:
				if (mMenuBean != null)
					ToastUtils.showTopMessage(RadioMainActivity.this,
							mMenuBean.getMessage(), false);
				mLoadingProgressBar.setVisibility(View.GONE);
				setButtonsClickable(false);
				break;
			// Reached for what == -1, which ReqFMMenuTask sends when no network is found.
			default:
				setButtonsClickable(false);
				ToastUtils.showTopMessage(RadioMainActivity.this,
						"当前网络不可用,请检查网络设置", false);
				break;
			}
		}
	};

	private RadioProgramListDialog mMenuDialog = null;
	/**
	 * Registered only on the service path; it lets the screen recover after a first load that
	 * failed for lack of network.
	 */
	private BroadcastReceiver mNetConnReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				// A network change only matters if no menu has loaded yet and no request is
				// running, and then it retries the whole load.
				if (mMenuBean == null
						&& (mReqMenuTask == null || !mReqMenuTask.isAlive())) {
					boolean isHasNetConnect = NetUtil.CheckNetState();
					if (isHasNetConnect) {
						// initData starts a new ReqFMMenuTask, which sets mReqMenuTask and so
						// blocks further retries while it runs.
						initData();
					}
				}
			}
		}
	};
	private Animation operatingAnim = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ach_go_back:
			back();
			UMengConstants.addUMengCount("v470_radio_radio_playPage",
					"电台-播放页-返回");
			break;
		case R.id.arp_pause_play_imageview:
			operalClick();
			break;
		case R.id.arp_menu_imageview:
			radioMenu();
			UMengConstants.addUMengCount("v470_radio_radio_playPage",
					"电台-播放页-进节目单");
			break;
		case R.id.arp_comment_imageview:
			Intent mIntent = new Intent(this, RadioCommentAcitvity.class);
			mIntent.putExtra("radio_comment_type", 0);
			// The buttons are made clickable only in playerInit after a successful load, which is
			// what puts a menu in place before this click.
			mIntent.putExtra("radio_id", mMenuBean.getId());
			startActivity(mIntent);
			UMengConstants.addUMengCount("v470_radio_radio_playPage",
					"电台-播放页-进聊天室");
			break;

		default:
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Checking repeat count 0 ignores the repeats sent while the
		// key is held.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			back();
			handled = true;
		}
		else
		{
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// On the BVideoView path, returning to the screen restarts the stream from its URL
		// whenever a menu is loaded.
		if ((isUseBDVideoView) && (mMenuBean != null))
		{
			this.mPlayerBVideoView.setVideoPath(mMenuBean.getRadioinfourl());
			this.mPlayerBVideoView.start();
		}
	}

	/**
	 * The latest menu request thread; the connectivity receiver checks isAlive so a second request
	 * does not start while one is running.
	 */
	private ReqFMMenuTask mReqMenuTask = null;
	private int radio_from_way = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears the previous instance's pending messages and program switch tasks before this
		// instance replaces the static reference.
		recyclePreActivityResource();
		sPreRadioMainActivityRef = new WeakReference<RadioMainActivity>(this);
		// Defaults to 0; initData handles every value the same way.
		radio_from_way = getIntent().getIntExtra("RADIO_FROM", 0);
		setContentView(R.layout.activity_radio_main);
		// API 11 is Honeycomb. From there on playback goes through RadioService; below it, through
		// the BVideoView.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			LogUtil.d("JIMMY", "使用系统播放器");
			isUseBDVideoView = false;
		} else {
			LogUtil.d("JIMMY", "使用百度播放器");
			isUseBDVideoView = true;
		}
		initUI();
		if (!isUseBDVideoView) {
			// The service is started here and bound only later in bindFMService; a started service
			// keeps running after unbinding until it is stopped.
			startFMService();
		}
		initData();

		// The connectivity receiver exists only on the service path, which matches the unregister
		// in onDestroy.
		if (!isUseBDVideoView) {
			IntentFilter mIntentFilter = new IntentFilter();
			mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(mNetConnReceiver, mIntentFilter);
		}
		// userId feeds the page-view parameters that createPvParams and createPvParamsForMenu
		// rebuild.
		userId = UmsAnalytics.getUserId();
		createPvParams(this.userId);
	}

	/**
	 * If RadioService still holds a menu from an earlier load, its current program is shown at
	 * once; a fresh request is started in every case.
	 */
	private void initData() {
		synchronized ("RADIO_FROM") {
			switch (radio_from_way) {
			case 0:
			default:
				if (RadioService.mMenuBean != null
						&& RadioService.mMenuBean.getmLists() != null
						&& RadioService.mMenuBean.getmLists().size() > 0) {
					int currentIndex = dealMenuListState(RadioService.mMenuBean);
					if (-1 != currentIndex) {
						RadioProgramBean mBean = RadioService.mMenuBean
								.getmLists().get(currentIndex);
						// Types 0 and 1 carry program details; any other type shows the app name
						// and the default images.
						if (mBean.getType() == 0 || 1 == mBean.getType()
								) {
							mRadioTitleTextView.setText(mBean.getAlbum());
							mRadioInfoTextView.setText(mBean.getTitle());
							mRadioAnchorNameTextView.setText(mBean.getAnchor());
							mRadioTimeTextView.setText(TimeHelper
									.getFMStartEndTime(mBean.getStarttime(),
											mBean.getEndtime()));
							mMaskImageView.setImageUrl(mBean.getRadiopicurl());
							mRotateImageView.setImageUrl(mBean.getRadiopicurl());
	
						} else {
							mRadioTitleTextView
									.setText(getString(R.string.app_name));
							mRadioInfoTextView.setText("");
							mRadioAnchorNameTextView.setText("");
							mRadioTimeTextView.setText("");
							mMaskImageView
									.setImageResource(R.drawable.radio_default_onurst);
							mRotateImageView
							.setImageResource(R.drawable.cir2_05);
						}
					} 
				} 
				// The constructor runs here on the UI thread, showing the progress bar and
				// disabling the buttons before the thread starts.
				mReqMenuTask = new ReqFMMenuTask();
				mReqMenuTask.start();
				break;
			}
		}
	}

	@Override
	public void onSkinChangedActivity() {
	}

	private void recycleResource() {
		// Removes every pending message and posted runnable, including scheduled
		// AutoChangeFMMenuTask switches.
		mHandler.removeCallbacksAndMessages(null);
	}

	private static void recyclePreActivityResource() {
		if (sPreRadioMainActivityRef != null
				&& sPreRadioMainActivityRef.get() != null)
			sPreRadioMainActivityRef.get().recycleResource();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (mReqMenuTask != null) {
			mHandler.removeCallbacks(mReqMenuTask);
		}
		recycleResource();

		// Teardown mirrors setup: the BVideoView is stopped, while the service path unregisters
		// the connectivity receiver, unbinds only if bound, and dismisses the prompt.
		if (isUseBDVideoView) {
			this.mPlayerBVideoView.stopPlayback();
		} else {
			unregisterReceiver(mNetConnReceiver);
			if (isBindRegister)
			{
				unbindService(mConnection);
				if (mBinder != null)
					unregisterReceiver(mConnReceiver);
			}
			if (mDialog != null) {
				mDialog.dismiss();
			}
		}
	}

	private void initUI() {

		mBackTextView = (AHDrawableCenterTextView) findViewById(R.id.ach_go_back);

		mBackTextView.setOnClickListener(this);

		mMaskImageView = (BlurImageView) findViewById(R.id.ach_image_view);
		mRotateImageView = (CircularImageView) findViewById(R.id.arp_rotate_image_view);
		mLoadingProgressBar = (NetLoadingProgressBar) findViewById(R.id.rb_loadding_progress);
		// Uses a linear interpolator so the cover spins at constant speed; stateFM starts and
		// clears this animation.
		operatingAnim = AnimationUtils
				.loadAnimation(this, R.anim.rotate);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);

		mRadioTitleTextView = (TextView) findViewById(R.id.arp_title_textview);
		mRadioInfoTextView = (TextView) findViewById(R.id.arp_info_textview);
		mRadioAnchorNameTextView = (TextView) findViewById(R.id.arp_anchor_name_textview);
		mRadioTimeTextView = (TextView) findViewById(R.id.arp_anchor_time_textview);
		if (!isUseBDVideoView) {
			// View.setAlpha exists only from API 11, hence the version check.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				mRadioInfoTextView.setAlpha(0.6f);
				mRadioAnchorNameTextView.setAlpha(0.4f);
				mRadioTimeTextView.setAlpha(0.4f);
			}
		}

		mRadioProgramListImageView = (ImageView) findViewById(R.id.arp_menu_imageview);
		mRadioPausePlayImageView = (ImageView) findViewById(R.id.arp_pause_play_imageview);
		mRadioCommentImageView = (ImageView) findViewById(R.id.arp_comment_imageview);

		mRadioProgramListImageView.setOnClickListener(this);
		mRadioPausePlayImageView.setOnClickListener(this);
		mRadioCommentImageView.setOnClickListener(this);

		if (isUseBDVideoView) {
			mPlayerBVideoView = (BVideoView) findViewById(R.id.arp_video_view);
			/**
			 * 获取权限，使用SDK功能之前必须设置，否则会返回鉴权失败。
			 */
			BVideoView.setAKSK("YOUR_ACCESS_KEY",
					"YOUR_SECRET_KEY");
			mPlayerBVideoView.setDecodeMode(1);
			registerBDViewCallbackForControl(mPlayerBVideoView);
		}
	}

	/**
	 * Each player callback updates the app-wide play flag that operalClick reads, then posts
	 * BDVIEW_STATE_CHANGE so stateFM runs on the UI thread.
	 */
	private void registerBDViewCallbackForControl(final BVideoView mBVideoView) {

		/**
		 * 设置播放准备完毕监听器 播放器在完成播放准备后会回调该监听器 在这里设定播放器完成播放准备后的动作
		 */
		mBVideoView.setOnPreparedListener(new BVideoView.OnPreparedListener() {
			@Override
			public void onPrepared() {
				LogUtil.d("JIMMY",
						"百度播放器的播放状态  : " + mBVideoView.isPlaying());
				MyApplication.getInstance().setIs_fm_player(
						mBVideoView.isPlaying());
				Bundle mBundle = new Bundle();
				mBundle.putBoolean("BDVIEW_STATE", mBVideoView.isPlaying());
				Message msg = mHandler.obtainMessage();
				msg.what = BDVIEW_STATE_CHANGE;
				msg.setData(mBundle);
				mHandler.sendMessage(msg);

			}
		});

		/**
		 * 设置播放出错监听器 若播放出错，则通过该监听器可以得到相应的错误码
		 */
		mBVideoView.setOnErrorListener(new BVideoView.OnErrorListener() {
			@Override
			public boolean onError(int what, int extra) {
				LogUtil.d("JIMMY", "百度播放器播放出错");
				MyApplication.getInstance().setIs_fm_player(false);
				Bundle mBundle = new Bundle();
				mBundle.putBoolean("BDVIEW_STATE", false);
				Message msg = mHandler.obtainMessage();
				msg.what = BDVIEW_STATE_CHANGE;
				msg.setData(mBundle);
				mHandler.sendMessage(msg);

				return false;
			}
		});

		/**
		 * 设置网络缓冲及其他信息监听器，如开始缓冲，结束缓冲，当前播放的百分比以及网络速度， 如果需要在缓冲期间或者其他时候做一些操作比如 UI 的更改，可以在这里实现
		 */
		mBVideoView.setOnInfoListener(new BVideoView.OnInfoListener() {
			@Override
			public boolean onInfo(int what, int extra) {

				return false;
			}
		});
	}

	/**
	 * Starts a new page-view record with the current mPvParams, ending the last one.
	 */
	private void addPv() {
		endLastedBeginNext(mPvParams);
	}

	private void back() {

		finish();
	}

	private int userId;

	/**
	 * Shows the program list with the current program highlighted and switches page-view tracking
	 * to the menu page. Dismissing the list switches tracking back to the play page.
	 */
	private void radioMenu() {
		if (mMenuDialog == null) {
			mMenuDialog = new RadioProgramListDialog(this);
		}
		mMenuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				endPv();
				createPvParams(userId);
				addPv();
			}
		});
		mMenuDialog.show();
		mMenuDialog.initData(mMenuBean.getmLists());
		int index = dealMenuListState(mMenuBean);
		if (index != -1) {
			mMenuDialog.notifyDataSetChanged(index);
		}
		// The play-page record is ended before the menu parameters are built, which keeps the two
		// page views separate.
		endPv();
		createPvParamsForMenu(userId);
		addPv();
	}

	private void createPvParams(int userId) {
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId), 1);
		mPvParams = params;
		setPvLabel("radio_play_page");
	}

	private void createPvParamsForMenu(int userId) {
		UmsParams params = new UmsParams();
		params.put("userid", String.valueOf(userId), 1);
		mPvParams = params;
		setPvLabel("radio_menu_page");
	}

	/**
	 * Play/pause toggle driven by the app-wide play flag. With no network it only shows a toast.
	 * On mobile data, if the prompt hasn't been accepted and nothing is playing, it shows the
	 * prompt instead. Otherwise it stops or pauses a playing stream, or starts a stopped one,
	 * binding the service first when no binder exists yet.
	 */
	private void operalClick() {
		boolean isConnectNet = NetUtil.CheckNetState();
		if (!isConnectNet) {
			ToastUtils.showTopMessage(this, "当前网络不可用,请检查网络设置", false);
		} else {
			boolean isMobileNet = NetUtil.isMobileNet(this);
			if (isMobileNet && RadioService.isFirstPrompt
					&& !MyApplication.getInstance().isIs_fm_player()) {
				showDialogPrompt();
			} else {
				if (MyApplication.getInstance().isIs_fm_player()) {

					if (isUseBDVideoView) {
						this.mPlayerBVideoView.stopPlayback();
						// The BVideoView path has no service broadcasts, so the icon and the
						// app-wide flag are set here directly.
						stateFM(false);
						MyApplication.getInstance().setIs_fm_player(false);
					} else {
						if (mBinder != null) {
							mBinder.pause();
							UMengConstants.addUMengCount(
									"v400_article_articleList",
									"电台-播放页-暂停");
						}
					}
				} else {
					if (isUseBDVideoView) {
						if (mMenuBean != null) {
							mPlayerBVideoView.setVideoPath(mMenuBean
									.getRadioinfourl());
							mPlayerBVideoView.start();
							stateFM(true);
							MyApplication.getInstance().setIs_fm_player(true);
						}
					} else {
						if (mBinder == null) {
							bindFMService();
						} else {
							if (mMenuBean != null) {
								mBinder.player(mMenuBean.getRadioinfourl());
								UMengConstants.addUMengCount(
										"v400_article_articleList",
										"电台-播放页-播放");
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Used after a fresh load. It shows program currentIndex, refreshes an open menu dialog, and
	 * schedules the switch for that program's end, measured on the server-corrected clock.
	 */
	private void updateData(int currentIndex) {
		if (-1 != currentIndex) {
			if (mMenuDialog != null && mMenuDialog.isShowing()) {
				LogUtil.d("JIMMY", "更新节目单列表");
				mMenuDialog.initData(mMenuBean.getmLists());
				mMenuDialog.notifyDataSetChanged(currentIndex);
			}
			List<RadioProgramBean> mLists = mMenuBean.getmLists();
			RadioProgramBean mBean = mLists.get(currentIndex);
			if (mBean.getType() == 0 || 1 == mBean.getType()
					) {
				mRadioTitleTextView.setText(mBean.getAlbum());
				mRadioInfoTextView.setText(mBean.getTitle());
				mRadioAnchorNameTextView.setText(mBean.getAnchor());
				mRadioTimeTextView.setText(TimeHelper.getFMStartEndTime(
						mBean.getStarttime(), mBean.getEndtime()));
				mMaskImageView.setImageUrl(mBean.getRadiopicurl());
				mRotateImageView.setImageUrl(mBean.getRadiopicurl());
		
			} else {
				mRadioTitleTextView.setText(getString(R.string.app_name));
				mRadioInfoTextView.setText("");
				mRadioAnchorNameTextView.setText("");
				mRadioTimeTextView.setText("");
				mMaskImageView
						.setImageResource(R.drawable.radio_default_onurst);
				mRotateImageView.setImageDrawable(null);
			}

			// Adds the server offset in seconds to local time, then converts to milliseconds.
			// Example: local 1000 s plus offset 5 gives 1,005,000 ms; an end time of 1,065,000 ms
			// then schedules the switch 60,000 ms later.
			long mCurrentSystemTime = System.currentTimeMillis() / 1000;
			mCurrentSystemTime = (mCurrentSystemTime + mMenuBean.getTimestamp()) * 1000;
			long endTime = TimeHelper.dateTomillionSeconds(mBean.getEndtime());
			// If the end is already past, the delay is negative and postDelayed treats it as zero,
			// so the switch runs right away.
			long excuteTime = endTime - mCurrentSystemTime;
			mHandler.postDelayed(new AutoChangeFMMenuTask(currentIndex),
					excuteTime);
		}
	}

	/**
	 * Builds the mobile-data prompt once and reuses it. The left choice sets isContinuePrompt
	 * false; any other choice clears RadioService.isFirstPrompt, so later plays skip the prompt,
	 * and binds the service to start playback.
	 */
	private void showDialogPrompt() {
		if (this != null)
			try {
				// Showing a dialog whose window is gone throws BadTokenException; it and
				// IllegalStateException are caught, so the call then has no effect.
				if (mDialog == null) {
					mDialog = ViewUtils.showDialogPrompt(this, "温馨提示",
							"你正在使用2G/3G/4G网络，继续收听可能会产生流量费用", "取消", "继续播放",
							new ViewUtils.PromptListener() {
								@Override
								public void onClick(ViewUtils.CLICK_LISTENER whick) {
									switch (whick) {
									case LEFT:
										isContinuePrompt = false;
										break;
									case RITHT:
									default:
										RadioService.isFirstPrompt = false;
										bindFMService();
										UMengConstants
												.addUMengCount(
														"v470_radio_radio_playPage",
														"电台-播放页-流量访问提醒-继续收听");
										break;
									}
								}
							});
					mDialog.show();
				} else {
					if (!mDialog.isShowing())
						mDialog.show();
				}
			} catch (WindowManager.BadTokenException e1) {
			} catch (IllegalStateException e1) {
			}
	}

	/**
	 * Called once a menu has loaded, and does nothing with no network. On mobile data, with the
	 * prompt not yet accepted and nothing playing, it asks first; otherwise it binds, and playback
	 * begins on connection or at once on the BVideoView path.
	 */
	private void firstInNetJudge() {
		boolean isConnectNet = NetUtil.CheckNetState();
		if (isConnectNet) {
			boolean isMobileNet = NetUtil.isMobileNet(this);
			if (isMobileNet && RadioService.isFirstPrompt
					&& !MyApplication.getInstance().isIs_fm_player()) {
				showDialogPrompt();
				UMengConstants.addUMengCount("v470_radio_radio_playPage",
						"电台-播放页-流量访问提醒");
			} else {
				bindFMService();
			}
		}
	}

	/**
	 * On the BVideoView path this starts playback directly; on the service path playback starts
	 * later, in onServiceConnected.
	 */
	private void bindFMService() {
		if (this.isUseBDVideoView) {
			LogUtil.d("JIMMY", "百度播放器开始播放");

			this.mPlayerBVideoView.setVideoPath(this.mMenuBean
					.getRadioinfourl());
			this.mPlayerBVideoView.start();

			MyApplication.getInstance().setIs_fm_player(true);
			stateFM(true);
		}
		else {
			Intent mRadioServiceIntent = new Intent(this, RadioService.class);
			bindService(mRadioServiceIntent, this.mConnection, Context.BIND_AUTO_CREATE);
			this.isBindRegister = true;
		}
	}

	private void startFMService() {

		Intent mRadioServiceIntent = new Intent(this, RadioService.class);
		startService(mRadioServiceIntent);
	}

	/**
	 * The one place for play-state UI. Playing dismisses the mobile-data prompt, shows the pause
	 * icon and spins the cover; stopped shows the play icon and stops the spin. It does nothing
	 * before initUI has found the button.
	 */
	private void stateFM(boolean isFMPlaying)
	{
		if (this.mRadioPausePlayImageView != null)
		{
			if (isFMPlaying)
			{
				if ((this.mDialog != null) && (this.mDialog.isShowing())) {
					this.mDialog.dismiss();
				}
				this.mRadioPausePlayImageView
						.setImageResource(R.drawable.pl_pause_btn);
				if (operatingAnim != null) {
					mRotateImageView.startAnimation(operatingAnim);
				}
			}
			else
			{
				this.mRadioPausePlayImageView
						.setImageResource(R.drawable.pl_play_btn);
				if (mRotateImageView != null)
					mRotateImageView.clearAnimation();
			}
		}
	}

	/**
	 * Used for timed switches and run at a program's start, so it waits the program's full length
	 * (end minus start) before the next switch, then sends a statistics request. Example: a
	 * 10:00:00 to 10:30:00 program gives 1,800,000 ms.
	 */
	private void autoChangeFMMemu(int index) {
		if (-1 != index) {
			List<RadioProgramBean> mLists = mMenuBean.getmLists();
			RadioProgramBean mBean = mLists.get(index);
			if (mMenuDialog != null && mMenuDialog.isShowing()) {
				LogUtil.d("JIMMY", "更新节目单列表");
				mMenuDialog.initData(mMenuBean.getmLists());
				mMenuDialog.notifyDataSetChanged(index);
			}
			if (mBean.getType() == 0 || 1 == mBean.getType()
					) {
				mRadioTitleTextView.setText(mBean.getAlbum());
				mRadioInfoTextView.setText(mBean.getTitle());
				mRadioAnchorNameTextView.setText(mBean.getAnchor());
				mRadioTimeTextView.setText(TimeHelper.getFMStartEndTime(
						mBean.getStarttime(), mBean.getEndtime()));
				mMaskImageView.setImageUrl(mBean.getRadiopicurl());
				mRotateImageView.setImageUrl(mBean.getRadiopicurl());
	
			} else {
				mRadioTitleTextView.setText(getString(R.string.app_name));
				mRadioInfoTextView.setText("");
				mRadioAnchorNameTextView.setText("");
				mRadioTimeTextView.setText("");
				mMaskImageView
						.setImageResource(R.drawable.radio_default_onurst);
				mRotateImageView
				.setImageResource(R.drawable.cir2_05);
			}
			long startTime = TimeHelper.dateTomillionSeconds(mBean
					.getStarttime());
			long endTime = TimeHelper.dateTomillionSeconds(mBean.getEndtime());
			long excuteTime = (endTime - startTime);
			mHandler.postDelayed(new AutoChangeFMMenuTask(index), excuteTime);

			StatisticsTask mTask = new StatisticsTask(1);
			mTask.execute();
		}
	}

	private void setButtonsClickable(boolean clickable) {
		mRadioProgramListImageView.setClickable(clickable);
		mRadioPausePlayImageView.setClickable(clickable);
		mRadioCommentImageView.setClickable(clickable);
	}

	/**
	 * Loads the menu off the UI thread; the constructor touches views, so it must run on the UI
	 * thread. It reports FM_INIT_UI for return code 0, FM_ALL_REQ_ERROR for any other code or an
	 * ApiException, and -1 with no network.
	 */
	private class ReqFMMenuTask extends Thread {
		public ReqFMMenuTask() {
			mLoadingProgressBar.setVisibility(View.VISIBLE);
			setButtonsClickable(false);
		}

		@Override
		public void run() {
			super.run();
			boolean isConnectNet = NetUtil.CheckNetState();
			if (!isConnectNet) {
				mHandler.sendEmptyMessage(-1);
			} else {
				try {
					mMenuBean = RadioRequestManager.getInstance()
							.getFMMenuList(MyApplication.getInstance(), false, true);
					Message mMsg = mHandler.obtainMessage();
					if (mMenuBean != null
							&& mMenuBean.getReturncode() == 0) {
						// Kept in the service's static field so a later instance's initData can
						// show the current program before its own request returns.
						RadioService.mMenuBean = mMenuBean;
						mMsg.what = FM_INIT_UI;
					} else {
						mMsg.what = FM_ALL_REQ_ERROR;
					}
					mHandler.sendMessage(mMsg);

				} catch (ApiException e) {
					mHandler.sendEmptyMessage(FM_ALL_REQ_ERROR);
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Formats local time plus the menu's server offset as yyyy-MM-dd HH:mm:ss in the default time
	 * zone, then compares it with each program's start and end strings. Each program gets a state,
	 * and it returns the index of the last program whose range holds now, or -1. Example: local
	 * 1000 s plus offset -20 formats 980 s.
	 */
	private int dealMenuListState(RadioMenuBean mTempMenuBean) {
		long localTimestamp = System.currentTimeMillis() / 1000;
		long timeDifference = mTempMenuBean.getTimestamp();
		long calibrationTime = localTimestamp + timeDifference;
		DateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(calibrationTime * 1000);
		String currentFormatTime = formater.format(calendar.getTime());

		List<RadioProgramBean> mLists = mTempMenuBean.getmLists();
		int size = mLists.size();
		int tempCurrentIndex = -1;
		for (int index = 0; index < size; index++) {
			RadioProgramBean mBean = mLists.get(index);
			String startTime = mBean.getStarttime();
			String endTime = mBean.getEndtime();
			if (TimeHelper.isInDates(currentFormatTime, startTime, endTime)) {
				mBean.setState(RadioProgramBean.FM_STATE.PLAYING);
				tempCurrentIndex = index;
			} else {
				// Programs whose range doesn't hold now are split into END and WILL by
				// TimeHelper.isBeforeData against their start time.
				if (TimeHelper.isBeforeData(currentFormatTime, startTime)) {
					mBean.setState(RadioProgramBean.FM_STATE.END);
				} else {
					mBean.setState(RadioProgramBean.FM_STATE.WILL);
				}

			}
		}
		return tempCurrentIndex;
	}

	/**
	 * Runs on FM_INIT_UI and hides the progress bar. Only with return code 0 and a non-empty list
	 * does it enable the buttons, show the current program, schedule the switch and start playback
	 * through firstInNetJudge; otherwise it shows a toast.
	 */
	private void playerInit() {
		mLoadingProgressBar.setVisibility(View.GONE);
		if (mMenuBean != null) {
			if (mMenuBean.getReturncode() == 0) {
				if (mMenuBean.getmLists() != null
						&& mMenuBean.getmLists().size() != 0) {
					setButtonsClickable(true);
					int mCurrentIndex = dealMenuListState(mMenuBean);
					updateData(mCurrentIndex);
					firstInNetJudge();
				} else {
					ToastUtils
							.showTopMessage(RadioMainActivity.this, "当前没有电台节目", false);
				}
			} else {
				ToastUtils.showTopMessage(RadioMainActivity.this,
						mMenuBean.getMessage(),
						false);
			}
		}
	}

	private void dissmissDialogPrompt() {
		if ((mDialog != null) && (mDialog.isShowing())) {
			mDialog.dismiss();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the page-view record whenever the screen leaves the foreground.
		endPv();
	}
}
