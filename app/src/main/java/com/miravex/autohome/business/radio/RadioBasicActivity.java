/*
 * Provides a base screen that places a subclass layout inside a shared frame with a bottom
 * playback bar. The bar is driven by the radio service binder that the application returns under
 * the name "radioService". A state listener is registered in onResume and removed in onDestroy; it
 * records the latest state code, which playOrPause and isPlaying read. It also redraws the bar's
 * buttons and cover rotation, and starts a Handler tick that refreshes the progress bar every 500
 * ms while the screen is not stopped and the state counts as playing. Online play, skip, seek and
 * resume requests, and downloads, test the network first and may ask the user before going ahead.
 */
package com.miravex.autohome.business.radio;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.Loader;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miravex.autohome.R;
import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.radio.dataService.ProgramEntity;
import com.miravex.autohome.business.radio.dataService.RadioTransportHelper;
import com.miravex.autohome.business.radio.utils.NetworkHelpers;
import com.miravex.autohome.business.radio.utils.SupportCursorLoaderWarper;
import com.miravex.autohome.business.radio.views.RadioProgramListPopDialog;
import com.miravex.autohome.common.constant.UMengConstants;
import com.miravex.autohome.common.downloads.AHDownloadManager;
import com.miravex.autohome.common.ums.UmsAnalytics;
import com.miravex.autohome.common.ums.UmsParams;
import com.miravex.autohome.common.util.DiskUtil;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.SkinsUtil;
import com.miravex.autohome.common.view.AHDownToast;
import com.miravex.autohome.common.view.BaseActivity;
import com.miravex.autohome.common.view.RotationCircleImageView;

import java.io.File;
import java.util.ArrayList;

/**
 * 电台类通用的播放
 */
public abstract class RadioBasicActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Receives the layout returned by getContentView(); the base layout supplies it and the bottom
	 * bar around it.
	 */
	private FrameLayout mContainer; // 实际容器界面
	private View mRadioBottomBar; // 播放栏
	private TextView mTextViewTitle; // 当前播放节目名称
	private TextView mTextViewInfo; // 当前播放节目所属电台名称
	private ImageView mButtonFist; // 第一个原型按钮（暂停/播放）
	private ImageView mButtonSecond; // 第二个原型按钮（选集）
	private RotationCircleImageView mCircularImageView;
	/**
	 * Its maximum is set to 1000 in onCreate, so refreshNow reports progress in thousandths of the
	 * duration.
	 */
	private ProgressBar mProgress; // 播放进度条

	private Animation operatingAnim = null;

	private RadioProgramListPopDialog mMenuDialog = null;
	/**
	 * When negative, as it starts, refreshNow reads the position from the service; a value of zero
	 * or more is shown instead of the live position.
	 */
	private long mPosOverride = -1L;
	/**
	 * Last state code passed to the listener; it starts at 0, which isPlaying treats as not
	 * playing and playOrPause treats as "start the current item".
	 */
	private int mRadioPlayState = 0;
	/**
	 * Set by createLoader and cleared by destoryLoader; a non-null value is stopped before a new
	 * one replaces it.
	 */
	private SupportCursorLoaderWarper mCursorLoader;

	/**
	 * Set in onStop and cleared in onResume; while it is true queueNextRefresh queues nothing, so
	 * the progress tick ends once the screen stops.
	 */
	private boolean paused;// 界面是否已停止

	/**
	 * 状态监听
	 * */
	private IStateMonitor mStateMonitor = new IStateMonitor() {
		@Override
		public void onStateChanged(int state, Bundle extraDate) {
			RadioPlayService.RadioPlayBind service = getRadioService();
			if (service != null) {
				// When the service has no play list, this path treats playback as not live.
				// isAlivePlay() and onResume use false in the same case.
				final boolean isAlivePlay = service.getRadioPlayList() == null ? false
						: service.getRadioPlayList().isAlivePlay();
				boolean playState = false;
				mRadioPlayState = state;
				switch (state) {
				case -1:
				case 0:
				case 4:
				case 5:
					playState = false;
					break;
				// For these codes the flag comes from the "targetState" extra: for example, state
				// 2 with targetState 3 shows the stop button and spins the cover. A missing extra
				// or key leaves the flag false.
				case 1:
				case 2:
					if (extraDate != null
							&& extraDate.containsKey("targetState")) {
						if (extraDate.getInt("targetState") == 3) {
							playState = true;
						} else {
							playState = false;
						}
					}
					break;
				case 3:// 播放后启动进度定时器
					// mRadioPlayState is already 3 here, so isPlaying is true and queueNextRefresh
					// really schedules the next tick.
					long next3 = refreshNow();
					queueNextRefresh(next3);
					playState = true;
					break;
				default:
					break;
				}
				onPlayStateChanged(isAlivePlay, playState);

			}

		}

		@Override
		public void onPlayItemChanged(boolean isALivePlay,
				RadioPlayList.RadioItem currentItem) {
			// Forwarding to the activity method lets subclass overrides also receive service
			// callbacks.
			RadioBasicActivity.this.onPlayItemChanged(isALivePlay, currentItem);
		}
	};

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the activity. Message code 1 is the only one it handles; each tick redraws progress and asks
	 * for the next one.
	 */
	private final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 刷新进度，播放状态下继续排队下一次刷新
				long next = refreshNow();
				queueNextRefresh(next);
				break;

			default:
				break;
			}
		}
	};

	public RadioBasicActivity() {
	}

	protected RadioPlayService.RadioPlayBind getRadioService() {
		// Returns null when the lookup gives anything other than a RadioPlayBind, so every caller
		// checks for null before use.
		Object binder = MyApplication.getInstance().getSystemService(
				"radioService");
		if (binder instanceof RadioPlayService.RadioPlayBind) {
			return (RadioPlayService.RadioPlayBind) binder;
		} else {
			LogUtil.e("Can't get radio service binder.");
			return null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载父界面，该父界面中的容器作为加载实际界面的地方
		View contentView =  View.inflate(this,
				R.layout.activity_radio_base, null);
		mContainer = (FrameLayout) contentView
				.findViewById(R.id.layout_container);
		// A layout id of zero or less leaves the container empty, for subclasses that only need
		// the bar.
		if (getContentView() > 0) {
			View view = View.inflate(this,
					getContentView(), null);
			mContainer.addView(view);
		}
		setContentView(contentView);

		mRadioBottomBar = contentView.findViewById(R.id.media_controller);
		mTextViewTitle = (TextView) mRadioBottomBar
				.findViewById(R.id.title_textview);
		mTextViewInfo = (TextView) mRadioBottomBar
				.findViewById(R.id.program_title_textview);
		mButtonFist = (ImageView) mRadioBottomBar
				.findViewById(R.id.radio_play_button);
		mButtonSecond = (ImageView) mRadioBottomBar
				.findViewById(R.id.play_button);
		mCircularImageView = (RotationCircleImageView) mRadioBottomBar
				.findViewById(R.id.layout_top_img);
		mProgress = (ProgressBar) mRadioBottomBar
				.findViewById(R.id.media_controller_progress);
		mProgress.setMax(1000);
		mProgress.setProgressDrawable(SkinsUtil.getDrawable(this,
				"horizontal_progressbar"));

		mButtonFist.setOnClickListener(this);
		mButtonSecond.setOnClickListener(this);
		mRadioBottomBar.setOnClickListener(this);

		// 旋转动画
		operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.media_button_rotation);
		LinearInterpolator lin = new LinearInterpolator();
		operatingAnim.setInterpolator(lin);
		// Runs last because it reads the subclass's page-view label through getPvLable().
		setPvParams();
	}

	@Override
	public void onResume() {
		super.onResume();
		// 注册状态监听
		RadioPlayService.RadioPlayBind service = getRadioService();
		if (service != null) {
			boolean isAlivePlay = service.getRadioPlayList() == null ? false
					: service.getRadioPlayList().isAlivePlay();
			service.registerStateChangeListener(mStateMonitor);
			onPlayItemChanged(isAlivePlay, service.getCurrentPlayItem());
		} else {
			LogUtil.e("Can't get radio service binder.");
		}
		// Must be cleared before queueNextRefresh, which does nothing while paused. The tick still
		// starts only if the last recorded state counts as playing.
		paused = false;
		// 开启更新进度条的定时器
		long next = refreshNow();
		queueNextRefresh(next);

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only sets the flag. A message already queued still fires once, but its queueNextRefresh
		// call then queues nothing.
		paused = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消状态监听
		RadioPlayService.RadioPlayBind service = getRadioService();
		if (service != null) {
			service.unRegisterStateChangeListener(mStateMonitor);
		}
	}

	/**
	 * <pre>
	 * Description:设置播放栏的状态（可见或隐藏）
	 * </pre>
	 * 
	 * @param visibility
	 */
	protected void setRadioBottomBarVisibility(int visibility) {
		mRadioBottomBar.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.media_controller:
			// 播放列表不为空时，点击播放栏打开全屏播放器
			RadioPlayService.RadioPlayBind service = getRadioService();
			// An empty play list leaves the bar click with no effect.
			if (service != null && !service.isPlayListEmpty()) {
				Intent intent = new Intent(this, RadioPlayerActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.radio_play_button:// 切换播放/暂停
			playOrPause();

			break;
		case R.id.play_button:
			// 直播时进节目单，否则播放下一个节目
			RadioPlayService.RadioPlayBind radioSrvice = getRadioService();
			if (radioSrvice != null && radioSrvice.getRadioPlayList() != null
					&& radioSrvice.getRadioPlayList().isAlivePlay()) {
				radiomenu();
				break;
			}
			if (radioSrvice != null && radioSrvice.getCurrentPlayItem() != null) {
				playNextOrPre(radioSrvice.isOnLineRadio(), radioSrvice, true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the program list dialog and highlights the current item. For radio types 1 and 2 it
	 * ends the current page view and starts a program-list page view; the dismiss listener
	 * reverses this by rebuilding the screen's own params through setPvParams.
	 */
	protected void radiomenu() {
		final RadioPlayService.RadioPlayBind radioService = getRadioService();
		if (radioService != null && radioService.getRadioPlayList() != null) {
			UMengConstants.addUMengCount(
					"v470_radio_radio_playPage",
					"电台-播放页-进节目单");
			mMenuDialog = new RadioProgramListPopDialog(this);
			mMenuDialog.show();
			final int radioType = radioService.getRadioPlayList()
					.getRadioType();
			final String albumId = radioService.getRadioPlayList()
					.getAlbumId();
			mMenuDialog.initData(radioService);
			if (1 == radioType || 2 == radioType) {
				// 结束上一个Page
				endPv();
				createMenuPvParams(radioType, albumId);
				// 开始当前Page
				endLastedBeginNext(mPvParams);
			}
			int index = caculateSelectedIndex(
					radioService.getCurrentPlayItem(), radioService
							.getRadioPlayList().getPlaylist());
			if (index != -1) {
				mMenuDialog.notifyDataSetChanged(index);
			}
			mMenuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					if (1 == radioType || 2 == radioType) {
						// dialog dismis时结束当前Page
						endPv();

						// 开始上一个Page
						setPvParams();
						endLastedBeginNext(mPvParams);
					}
				}
			});
		}
	}

	/**
	 * Type 1 records the user id, and type 2 records the album id. Any other type leaves mPvParams
	 * and the label as they were.
	 */
	private void createMenuPvParams(int radioType, String albumId) {
		if (1 == radioType) {
			UmsParams params = new UmsParams();
			params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
			mPvParams = params;
			setPvLabel("radio_menu_page");
		} else if (2 == radioType) {
			UmsParams params = new UmsParams();
			params.put("albumid", albumId, 1);
			mPvParams = params;
			setPvLabel("radio_online_menu_page");	
		}
	}

	// 当前选择节目单的index
	private int caculateSelectedIndex(RadioPlayList.RadioItem currentPlayItem,
			ArrayList<RadioPlayList.RadioItem> playlist) {
		int selectIndex = -1;
		for (int i = 0; i < playlist.size(); i++) {
			if (playlist.get(i) == currentPlayItem) {
				selectIndex = i;
				break;
			}
		}
		return selectIndex;
	}
	@Override
	public void onSkinChangedActivity() {
		mProgress.setProgressDrawable(SkinsUtil.getDrawable(this,
				"horizontal_progressbar"));
	}

	/**
	 * <pre>
	 * Description:切换播放/暂停状态
	 * </pre>
	 * 
	 */
	public void playOrPause() {
		RadioPlayService.RadioPlayBind radioService = getRadioService();
		if (radioService != null) {
			RadioPlayList radioPlayList = radioService.getRadioPlayList();
			boolean isOnlineRadio = radioService.isOnLineRadio();
			switch (mRadioPlayState) {
			case 1:
			case 2:
			case 3:
				radioService.pause();
				if (isAlivePlay()) {
					UMengConstants
							.addUMengCount(
									"v470_radio_radio_playPage",
									"电台-播放页-暂停");
				} else {
					UMengConstants
							.addUMengCount(
									"v495_radio_radio_onDemandPlayPage",
									"电台-点播播放页-暂停");
				}
				break;
			case -1:
			case 0:
			case 5:
				if (radioPlayList != null) {
					playCurrent(radioService, isOnlineRadio);
					if (isAlivePlay()) {
						UMengConstants
								.addUMengCount(
										"v470_radio_radio_playPage",
										"电台-播放页-播放");
					} else {
						UMengConstants
								.addUMengCount(
										"v495_radio_radio_onDemandPlayPage",
										"电台-点播播放页-播放");
					}			
				}
				break;
			case 4:
				resumePlay(isOnlineRadio, radioService);
				if (isAlivePlay()) {
					UMengConstants
							.addUMengCount(
									"v470_radio_radio_playPage",
									"电台-播放页-播放");
				} else {
					UMengConstants
							.addUMengCount(
									"v495_radio_radio_onDemandPlayPage",
									"电台-点播播放页-播放");
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Returns false when the binder or its play list is missing.
	 */
	protected boolean isAlivePlay() {
		boolean result = false;
		RadioPlayService.RadioPlayBind service = getRadioService();
		if (service != null && service.getRadioPlayList() != null) {
			result = service.getRadioPlayList().isAlivePlay();
		}
		return result;
	}

	/**
	 * Online playback first tests the service's configured network type. If that fails but the
	 * check with type 3 passes, the user is asked; confirming stores type 2 on the service and
	 * plays, and cancelling does nothing. If both fail, only a toast is shown.
	 */
	public void playCurrent(final RadioPlayService.RadioPlayBind radioService, boolean isOnLinePlay) {
		if (!isNetOkForOnlinePlay(this, radioService.getNetType())
				&& isOnLinePlay) {
			if (isNetOkForOnlinePlay(this, 3)) {
				CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
				builder.setTitle("温馨提示");
				builder.setMessage("你正在使用2G/3G/4G网络，继续收听会产生流量费用");
				builder.setPositiveButton("继续播放",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								// BUTTON1 is the older platform constant for the positive button,
								// so only "继续播放" reaches this case.
								case DialogInterface.BUTTON1:
									radioService
											.setNetType(2);
									radioService.playCurrent();
									break;
								}
							}
						});
				builder.setNegativeButton("取消", null);
				builder.show();
			} else {
				showMessage(this, "当前网络不可用，请检查网络设置", false);
			}
		} else {
			radioService.playCurrent();
		}
	}

	/**
	 * Same network and confirmation flow as playCurrent, but it starts playList at startPosition.
	 * Any exception from the service or the dialog is logged and swallowed.
	 */
	public void startPlay(boolean isOnLinePlay, final RadioPlayService.RadioPlayBind radioService,
			final RadioPlayList playList, final int startPosition) {
		try {
			if (isOnLinePlay) {
				if (isNetOkForOnlinePlay(this, radioService.getNetType())) {
					radioService.start(playList, startPosition);
				} else {
					if (isNetOkForOnlinePlay(this, 3)) {
						CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
						builder.setTitle("温馨提示");
						builder.setMessage("你正在使用2G/3G/4G网络，继续收听会产生流量费用");
						builder.setPositiveButton("继续播放",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case DialogInterface.BUTTON1:
											radioService
													.setNetType(2);
											radioService.start(playList,
													startPosition);
											break;
										}
									}
								});
						builder.setNegativeButton("取消", null);
						builder.show();
					} else {
						showMessage(this, "当前网络不可用，请检查网络设置", false);
					}
				}
			} else {
				radioService.start(playList, startPosition);
			}
		} catch (Exception e) {
			LogUtil.e("RadioBasicActivity", "start play faild.", e);
		}
	}

	public void playNextOrPre(boolean isOnLinePlay, final RadioPlayService.RadioPlayBind radioService,
			final boolean playNext) {
		// The bounds checks run first. For example, playNext true with no next item only shows the
		// "last program" toast, with its icon.
		if (!radioService.hasNext() && playNext) {
			showMessage(this, "这已经是最后一个节目", true);
		} else if (!radioService.hasPre() && !playNext) {
			showMessage(this, "这已经是第一个节目", true);
		} else {
			// 播放上一个、下一个也增加流量提醒
			if (isOnLinePlay) {
				if (isNetOkForOnlinePlay(this, radioService.getNetType())) {
					if (playNext) {
						radioService.playNext();
					} else {
						radioService.playPre();
					}
					UMengConstants
							.addUMengCount(
									"v495_radio_radio_onDemandPlayPage",
									playNext ? "电台-点播播放页-下个节目"
											: "电台-点播播放页-上个节目");
				} else {
					if (isNetOkForOnlinePlay(this, 3)) {
						CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
						builder.setTitle("温馨提示");
						builder.setMessage("你正在使用2G/3G/4G网络，继续收听会产生流量费用");
						builder.setPositiveButton("继续播放",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case DialogInterface.BUTTON1:
											radioService
													.setNetType(2);
											if (playNext) {
												radioService.playNext();
											} else {
												radioService.playPre();
											}
											UMengConstants
													.addUMengCount(
															"v495_radio_radio_onDemandPlayPage",
															playNext ? "电台-点播播放页-下个节目"
																	: "电台-点播播放页-上个节目");
											break;
										}
									}
								});
						builder.setNegativeButton("取消", null);
						builder.show();
					} else {
						if (playNext) {
							radioService.playNext();
						} else {
							radioService.playPre();
						}
						showMessage(this,
								"当前网络不可用，请检查网络设置", false);
					}
				}
			} else {
				if (playNext) {
					radioService.playNext();
				} else {
					radioService.playPre();
				}
			}
		}
	}

	/**
	 * Same flow as playNextOrPre without the bounds checks. When no network check passes it still
	 * calls play(position), then shows the toast.
	 */
	public void playAt(boolean isOnLinePlay, final RadioPlayService.RadioPlayBind radioService, final int position) {
		if (isOnLinePlay) {
			if (isNetOkForOnlinePlay(this, radioService.getNetType())) {
				radioService.play(position);
			} else {
				if (isNetOkForOnlinePlay(this, 3)) {
					CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
					builder.setTitle("温馨提示");
					builder.setMessage("你正在使用2G/3G/4G网络，继续收听会产生流量费用");
					builder.setPositiveButton("继续播放",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case DialogInterface.BUTTON1:
										radioService
												.setNetType(2);
										radioService.play(position);
										break;
									}
								}
							});
					builder.setNegativeButton("取消", null);
					builder.show();
				} else {
					radioService.play(position);
					showMessage(this,
							"当前网络不可用，请检查网络设置", false);
				}
			}
		} else {
			radioService.play(position);
		}
	}

	/**
	 * Unlike playAt, it only shows the toast when no network check passes, and it does not resume.
	 */
	public void resumePlay(boolean isOnLinePlay, final RadioPlayService.RadioPlayBind radioService) {
		if (isOnLinePlay) {
			if (isNetOkForOnlinePlay(this, radioService.getNetType())) {
				radioService.resume();
			} else {
				if (isNetOkForOnlinePlay(this, 3)) {
					CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
					builder.setTitle("温馨提示");
					builder.setMessage("你正在使用2G/3G/4G网络，继续收听会产生流量费用");
					builder.setPositiveButton("继续播放",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (which) {
									case DialogInterface.BUTTON1:
										radioService
												.setNetType(2);
										radioService.resume();
										break;
									}
								}
							});
					builder.setNegativeButton("取消", null);
					builder.show();
				} else {
					showMessage(this,
							"当前网络不可用，请检查网络设置", false);
				}
			}
		} else {
			radioService.resume();
		}
	}

	/**
	 * Codes 1 to 3 count as playing. Every other code, including unlisted ones, counts as not
	 * playing.
	 */
	private boolean isPlaying() {
		boolean isplaying = false;
		switch (mRadioPlayState) {
		case 1:
		case 2:
		case 3:
			isplaying = true;
			break;
		case -1:
		case 0:
		case 4:
		case 5:
			isplaying = false;
			break;
		}
		return isplaying;
	}

	/**
	 * 进度条定时器
	 * */
	private void queueNextRefresh(long delay) {
		if (!paused && isPlaying()) {
			Message msg = mHandler.obtainMessage(1);
			mHandler.removeMessages(1);
			mHandler.sendMessageDelayed(msg, delay);
		}

	}

	/**
	 * 设置进度
	 * */
	protected long refreshNow() {
		if (getRadioService() != null) {
			long pos = 0;
			try {
				if (mPosOverride < 0) {
					pos = getRadioService().getCurrentPosition();
				} else {
					pos = mPosOverride;
				}
				long mDuration = getRadioService().getDuration();
				if (pos >= 0 && mDuration > 0) {
					int progress = (int) (1000 * pos / mDuration); // 0~1000的进度
					mProgress.setProgress(progress);
				} else {
					mProgress.setProgress(0);
				}
			} catch (Exception ex) {
			}
		}
		return 500; // 定时时长
	}

	/**
	 * 当前播放节目发生改变后
	 * 
	 * @param isAlivePlay
	 * @param currentItem
	 */
	protected void onPlayItemChanged(boolean isAlivePlay,
			RadioPlayList.RadioItem currentItem) {

		if (currentItem != null) {
			mRadioBottomBar.setEnabled(true);
			final String title = currentItem.programTitle;
			final String programCover = currentItem.programCover;
			final String liveTime = currentItem.liveTime;
			final String albumName = currentItem.albumName;
			updateButtomPlayBar(isAlivePlay, title, programCover,
					liveTime, albumName);
		} else {
			mCircularImageView.setImageResource(R.drawable.icon_defult);
			mTextViewTitle.setText(R.string.please_choose);
			mTextViewInfo.setText(R.string.please_choose_a_subscription);
			mRadioBottomBar.setEnabled(false);
		}
		mProgress.setVisibility(isAlivePlay || currentItem == null ? View.GONE
				: View.VISIBLE);
	}

	/**
	 * 播放状态发生改变后（电台播放或停止）
	 * 
	 * @param isPlaying
	 */
	protected void onPlayStateChanged(boolean isAlivePlay,
			Boolean isPlaying) {
		if (isAlivePlay) {
			mButtonSecond.setImageResource(R.drawable.icon_player_tjd);
		} else {
			mButtonSecond
					.setImageResource(R.drawable.icon_player_history_list);
		}

		if (isPlaying) {
			mButtonFist.setImageResource(R.drawable.btn_player_stop);
			mCircularImageView.startRotation();
		} else {
			mButtonFist.setImageResource(R.drawable.btn_player_play);
			mCircularImageView.pauseRotation();
		}

	}

	/**
	 * <pre>
	 * Description:更新播放栏的UI（图标、当前播放节目名称、所属电台名称）
	 * </pre>
	 */
	public void updateButtomPlayBar(boolean isAlivePlay, String programTitle,
			String programCover, String liveTime, String albumName) {
		mCircularImageView.setImageUrl(programCover);
		if (isAlivePlay) {
			mTextViewTitle.setText(R.string.live_broadcast);
			mTextViewInfo.setText(albumName);
		} else {
			mTextViewTitle.setText(String.format("%s %s", liveTime, 
					programTitle == null ? "": programTitle));
			mTextViewInfo.setText(albumName);
		}
	}

	/**
	 * Layout resource placed in the container; a value of zero or less adds nothing.
	 */
	public abstract int getContentView();

	/**
	 * 下载管理
	 */
	private AHDownloadManager mAHDownloadManager;

	/**
	 * Constructs a new AHDownloadManager for this activity and stores it in the field before
	 * returning it; the loader and the download inserts use it.
	 */
	private AHDownloadManager getDownloadManager() {
		if (mAHDownloadManager == null)
			mAHDownloadManager = new AHDownloadManager(this);
		mAHDownloadManager = new AHDownloadManager(this);
		return mAHDownloadManager;
	}

	/**
	 * <pre>
	 * 创建cursorloader
	 * </pre>
	 *
	 */
	protected final void createLoader() {
		if (getDownloadQuerry() != null) {
			if (mCursorLoader != null) {
				mCursorLoader.stopLoading();
			}

			Object cursorLoaderObj = getDownloadManager().createLoader(
					getBaseContext(), getDownloadQuerry(),
					SupportCursorLoaderWarper.class.getName());
			if (cursorLoaderObj != null
					&& cursorLoaderObj instanceof SupportCursorLoaderWarper) {
				mCursorLoader = (SupportCursorLoaderWarper) cursorLoaderObj;
				// 创建backgroud processer.
				mCursorLoader
						.setBackgroudProcesser(new TranStateCursorProcesser());

				mCursorLoader.setUpdateThrottle(DateUtils.SECOND_IN_MILLIS);
				mCursorLoader.registerListener(0, mCursorLoaderListener);
				mCursorLoader.startLoading();
			}
		}

	}

	/**
	 * <pre>
	 * destory cursorloader
	 * </pre>
	 *
	 */
	protected final void destoryLoader() {
		// The listener is unregistered before stopping, and the field is cleared so a later
		// createLoader builds a fresh loader.
		if (mCursorLoader != null) {
			mCursorLoader.unregisterListener(mCursorLoaderListener);
			mCursorLoader.stopLoading();
			mCursorLoader = null;
		}
	}

	/**
	 * The listener notification when cursorloader data has changed
	 */
	private Loader.OnLoadCompleteListener<Cursor> mCursorLoaderListener = new Loader.OnLoadCompleteListener<Cursor>() {

		@Override
		public void onLoadComplete(Loader<Cursor> loader, Cursor data) {
			// Hands each loaded cursor to the subclass hook.
			onLoadDownloadComplete(data);

		}
	};

	/**
	 * <pre>
	 * 下载列表刷新回调接口函数。该方法只在主线程中回调
	 * </pre>
	 *
	 * @param cursor
	 */
	protected void onLoadDownloadComplete(Cursor cursor) {
	}

	/**
	 * <pre>
	 * 获取要查询的下载数据
	 * </pre>
	 *
	 * @return
	 */
	protected AHDownloadManager.Query getDownloadQuerry() {
		return RadioTransportHelper
				.getRadioTransQuerry(31);	}

	/**
	 * <pre>
	 * 检查当前是否可以播放、下载放出资源
	 * </pre>
	 *
	 * @param context
	 * @param nettype
	 *            网络状态
	 * @return true则允许相关资源播放或下载。
	 */
	public static boolean isNetOkForOnlinePlay(Context context, int nettype) {
		boolean result = true;
		if (nettype <= 0) {
			result = false;
			LogUtil.d("RadioBasicActivity",
					"The network by user config can't be used.");
		} else {
			NetworkInfo networkinfo = NetworkHelpers.getNetworkInfo(context);
			if (!NetworkHelpers.isNetworkAvailable(networkinfo, nettype > 1,
					nettype > 2)) {
				if (!NetworkHelpers
						.isNetworkAvailable(networkinfo, true, true)) {
					result = false;
					LogUtil.d("RadioBasicActivity",
							"The network is disconnect.");
				} else if (!NetworkHelpers.isNetworkAvailable(networkinfo,
						true, false)) {
					result = false;
					LogUtil.d("RadioBasicActivity",
							"The network can't used on roaming.");
				} else {
					result = false;
					LogUtil.d("RadioBasicActivity",
							"The network can't used on mobile.");
				}
			}
		}
		return result;
	}

	/*
	 * ums*****************
	 */
	protected void setPvParams() {
		// Does nothing when the subclass returns a null label; otherwise it records the user id
		// under that label.
		if (getPvLable() != null) {
			UmsParams params = new UmsParams();
			params.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
			mPvParams = params;
			setPvLabel(getPvLable());
		}
	}

	protected abstract String getPvLable();
	
	/**
	 * A short toast shown along the bottom edge, spanning the width; showIcon is passed to
	 * setBlue.
	 */
	public static void showMessage(Context context, String msg, boolean showIcon) {
		AHDownToast downToast = new AHDownToast(context);
		downToast.setText(msg);
		downToast.setBlue(showIcon);
		downToast.setDuration(Toast.LENGTH_SHORT);
		downToast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
		downToast.show();
	}
	
	/**
	 * 获取存储空间检测，不足给用户提示
	 * 
	 */
	public boolean checkSdcardSpace() {
		// 104857600 bytes is 100 MB. Below that, a notice dialog is shown and false is returned,
		// so each call can raise its own dialog.
		if (DiskUtil.getSDFreeSize() < 104857600L) { // 100MB
			CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("磁盘空间不足,请整理空间!");
			builder.setNeutralButton("知道了", null);
			builder.show();
			return false;
		}
		return true;
	}

	/**
	 * 开始下载
	 * 
	 * @param programEntity
	 * @param albumName
	 */
	public boolean startDownload(final ProgramEntity programEntity,
			final String albumName) {
		boolean isDownloadSuccess = true;
		final File file = DiskUtil.SaveDir.getSDCARDRadios();

		if (file != null) {
			UmsParams params = new UmsParams();
			params.put("programid", programEntity.program_id, 1);
			params.put("albumid", programEntity.album_id, 2);
			UmsAnalytics.postEventWithParams(
					"radio_play_program_downloading", params);

			if (!isNetOkForOnlinePlay(this, 3)) {
				// With no network passing the type 3 check, the task is still queued, with
				// argument 1.
				RadioTransportHelper.insertDownloadTask(getDownloadManager(),
						albumName, programEntity, file, !checkSdcardSpace(),
						1);
			} else {
				if (!isNetOkForOnlinePlay(this, 1)
						&& RadioPlayService.DOWNLOAD_ON_WIFI_ONLY) {
					if (isNetOkForOnlinePlay(this, 3)) {
						CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
						builder.setTitle("温馨提示");
						builder.setMessage("你正在使用2G/3G/4G网络，继续下载会产生流量费用");
						builder.setPositiveButton("继续下载",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										case DialogInterface.BUTTON1:
											// This static flag is shared across the process, so
											// confirming once also drops the prompt for later
											// downloads.
											RadioPlayService.DOWNLOAD_ON_WIFI_ONLY = false;
											RadioTransportHelper
													.insertDownloadTask(
															getDownloadManager(),
															albumName,
															programEntity,
															file,
															checkSdcardSpace() ? false
																	: true,
															3);
											break;
										}
									}
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										switch (which) {
										// BUTTON2 is the older constant for the negative button,
										// so cancelling still queues the task, with argument 1.
										case DialogInterface.BUTTON2:
											RadioTransportHelper
													.insertDownloadTask(
															getDownloadManager(),
															albumName,
															programEntity,
															file,
															checkSdcardSpace() ? false
																	: true,
															1);
											break;
										}
									}
								});
						builder.show();
					}
				} else {
					// Reached when the type 1 check passes or the wifi-only flag is off; the task
					// gets 1 if the type 1 check passes, otherwise 3.
					RadioTransportHelper.insertDownloadTask(getDownloadManager(),
							albumName, programEntity, file, !checkSdcardSpace(),
							isNetOkForOnlinePlay(this, 1) ? 1 : 3);
				}
			}
			showMessage(this, getString(R.string.toast_downloading), true);
		} else {
			showMessage(this, getString(R.string.no_sd_card), true);
			isDownloadSuccess = false;
		}
		return isDownloadSuccess;
	}
}
