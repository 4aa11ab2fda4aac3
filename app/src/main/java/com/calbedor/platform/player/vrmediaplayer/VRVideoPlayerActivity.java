/*
 * Plays a remote 360-degree video inside an MDVRLibrary view and drives the on-screen controls
 * around it. onCreate starts a gravity-sensor listener and binds the views. initMediaPlayerWrapper
 * then reads up to four quality URLs from the launching Intent's query string, opens the chosen
 * one and prepares it. Player state and progress callbacks flow back into onPlayStateChange and
 * onProgressChange, which update icons, time labels, the seek bar and the keep-screen-on flag. A
 * glass mode swaps the library's display and interaction modes, adds two gaze-selectable hotspot
 * views through the handler, and setEyePicker reacts to them after a sustained gaze. Switching
 * quality or retrying tears the player down and reruns initMediaPlayerWrapper, which restores the
 * old position once playback resumes.
 */
package com.calbedor.platform.player.vrmediaplayer;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.asha.vrlib.MD360Director;
import com.asha.vrlib.MD360DirectorFactory;
import com.asha.vrlib.MDVRLibrary;
import com.asha.vrlib.model.BarrelDistortionConfig;
import com.asha.vrlib.model.MDHitEvent;
import com.asha.vrlib.model.MDPinchConfig;
import com.asha.vrlib.model.MDPosition;
import com.asha.vrlib.model.MDViewBuilder;
import com.asha.vrlib.plugins.MDAbsPlugin;
import com.asha.vrlib.plugins.hotspot.IMDHotspot;
import com.asha.vrlib.plugins.hotspot.MDAbsView;
import com.asha.vrlib.plugins.hotspot.MDView;
import com.calbedor.common.player.utils.NetUtil;
import com.calbedor.common.player.widget.AHVideoPlaySeekBar;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mediaplayer.utils.AHVideoPlayerUtils;
import com.calbedor.mediaplayer.widget.AHMediaInfo;
import com.calbedor.mediaplayer.widget.IMediaController;
import com.calbedor.mediaplayer.widget.player.IMediaPlayState;
import com.calbedor.mediaplayer.widget.player.IMediaPlayer;
import com.calbedor.platform.player.R;
import com.calbedor.platform.player.ums.UmsAnalytics;
import com.calbedor.platform.player.ums.UmsParams;

import java.util.LinkedList;
import java.util.List;

public class VRVideoPlayerActivity extends VRPlayerActivity implements
		View.OnClickListener, IMediaController.IPlayStateChangeListener, IMediaController.IProgressChangeListener {

	/**
	 * Message codes for the handler below: remove the glass-mode hotspot views, add them, and
	 * re-aim the camera pitch from the sensor.
	 */
	public static final int MSG_REMOVE_PLUGIN_VIEW = 0;
	public static final int MSG_ADD_PLUGIN_VIEW = 1;
	public static final int MSG_RECREATE_LIBRARY_ROTATION_BY_SENSOR = 2;

	/**
	 * One wrapper instance serves the whole activity; on retry, quality switch or resume it is
	 * destroyed and initMediaPlayerWrapper re-inits it and registers the listeners again.
	 */
	private MediaPlayerWrapper mMediaPlayerWrapper = new MediaPlayerWrapper();
	/**
	 * Tracks the two hotspot views added in glass mode so removePlugins can drop them again.
	 */
	private List<MDAbsPlugin> plugins = new LinkedList<>();
	private MDAbsView mPlayView;
	private MDAbsView mExitGlassModeView;
	private TextView mSharpnessItemxxHigh;
	private TextView mSharpnessItemxHigh;
	private TextView mSharpnessItemHigh;
	private TextView mSharpnessItemLow;
	private TextView mSharpnessTv;// 清晰度
	private TextView mClickRetry1;
	private TextView mClickRetry2;
	private ProgressBar mProgress1;
	private ProgressBar mProgress2;
	private ImageView mBack;
	private ImageView mPlay;
	private AHVideoPlaySeekBar progressBar;
	private TextView currentTimeTextView;
	private TextView totalTimeTextView;
	private ImageView mGlassMode;
	private LinearLayout mBottomBarArea;
	private LinearLayout mButtomProgressbarArea;
	private LinearLayout mSharpnessDefinationLayout;
	/**
	 * Created and started in beforeStartSensor and stopped in onDestroy.
	 */
	private SenserDetector senserDectector = null;
	/**
	 * True while the play/pause and exit hotspot views are attached; addView, removeView and
	 * initPlayAndPauseVideoAndAddItToScreen check it so the views are never added twice or removed
	 * when absent.
	 */
	private boolean mViewIsInited = false;
	private boolean mTouchingProgressBar;
	/**
	 * Seek-bar position in milliseconds saved before a quality switch or retry; the bar's max is
	 * set to the player duration, so the value can be passed straight to seekTo.
	 */
	private int oldProgressDuration = 0;
	/**
	 * Set with oldProgressDuration; the next STATE_PLAYING seeks back once and then clears it.
	 */
	private boolean mIsSwitchSharpness = false;
	private boolean mIsSetProgressBarMax = false;
	private int mOldCurrentState = -9;
	/**
	 * Last state reported by the player or set by the error listener; most click, gaze and timer
	 * handlers branch on it.
	 */
	private int mCurrentState = 0;

	/**
	 * Holds the sensor's facing value, 3 by default; the value 4 selects the reversed icons and
	 * flips the hotspot angles.
	 */
	private int mCurrentDeviceOrientationTowards = 3;
	/**
	 * State read from the wrapper in onPause and handed back to it in onResume.
	 */
	private int mStatusWhenPause = 0;
	/**
	 * Bit set of the quality URLs present: 1 = url0, 2 = url1, 4 = url2, 8 = url3. It is rebuilt
	 * only on the first open, so later quality switches keep the original list.
	 */
	private int initsupportsharpnesstype = 0;
	/**
	 * Quality chosen from the list: 3 = url3, 2 = url2, 1 = url1, 0 = url0, and -1 until the user
	 * picks one.
	 */
	private int mchangesharpnesstype = -1;
	/**
	 * Kept as a field, so if the chosen quality's URL is empty the previous URI is reopened.
	 */
	private Uri uri = null;
	private String urlhigh;
	private String urlxxhigh;
	private String urllow;
	private String urlxhigh;
	private String hallid;
	private String groupid;

	private int mCurrentDisplayMode = MDVRLibrary.DISPLAY_MODE_NORMAL;
	/**
	 * The handler is built on the activity's thread, so sensor callbacks and the pitch timer
	 * thread post here to touch the VR library and plugins.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_REMOVE_PLUGIN_VIEW) {
				removePlugins();
			} else if (MSG_ADD_PLUGIN_VIEW == msg.what) {
				if (mCurrentDisplayMode == MDVRLibrary.DISPLAY_MODE_GLASS) {
					initPlayAndPauseVideoAndAddItToScreen();
				}
			} else if (MSG_RECREATE_LIBRARY_ROTATION_BY_SENSOR == msg.what) {
				// Folds the sensor angle into 0..360: 0..180 is kept, -180..0 gets 360 added, and
				// anything else becomes 0. For example, -90 becomes 270.
				float newPitch = SenserDetector.getAngelSouth();
				if (!(newPitch >= 0 && newPitch <= 180)) {
					if (newPitch < 0 && newPitch >= -180) {
						newPitch = newPitch + 360;
					} else
						newPitch = 0;
				}

				// 设备反向时俯仰角旋转180度
				if (SenserDetector.getDeviceTowards() != 3 && SenserDetector.getDeviceTowards() == 4) {
					newPitch = (newPitch + 180) % 360;
				}
				getVRLibrary().updateCamera().setPitch(newPitch);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The sensor listener is registered before super.onCreate. Its early callbacks only post
		// handler messages, so they need no views yet.
		beforeStartSensor();
		super.onCreate(savedInstanceState);
		// initView must come before initMediaPlayerWrapper, which writes into the quality list
		// views through showDefinationListVisibility.
		initView();
		initMediaPlayerWrapper();
		setEyePicker();
	}

	/**
	 * Maps sensor orientation values to actions: 0 posts a request to add the hotspot views, 1
	 * posts their removal, and 3 or 4 flip the stored facing value only when it differs.
	 */
	private void beforeStartSensor() {
		// 重力感应检测
		senserDectector = new SenserDetector(this);
		senserDectector
				.registerOnSenserListener(new SenserDetector.OnSenserListener() {
					@Override
					public void onSenserReceived(int senserOrientation) {
						if (senserOrientation == 0) {
							addView();
						} else if (senserOrientation == 1) {
							removeView();
						} else if (senserOrientation == 3
								&& mCurrentDeviceOrientationTowards == 4) {
							mCurrentDeviceOrientationTowards = 3;
						} else if (senserOrientation == 4
								&& mCurrentDeviceOrientationTowards == 3) {
							mCurrentDeviceOrientationTowards = 4;
						}
					}
				});
		senserDectector.start();
	}

	private void initMediaPlayerWrapper() {
		mMediaPlayerWrapper.init();
		mMediaPlayerWrapper
				.setPreparedListener(new IMediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(IMediaPlayer iMediaPlayer) {
						// Hides the loading indicator and tells the VR library the player is
						// ready. The null check guards against the library not existing yet.
						cancelBusy();
						if (getVRLibrary() != null) {
							getVRLibrary().notifyPlayerChanged();
						}
					}
				});
		// 注册播放器的状态回调
		mMediaPlayerWrapper.registerPlayStateChangeListener(this);
		// 注册进度回调
		mMediaPlayerWrapper.registerProgressChangeListener(this);

		// On any player error the activity stops listening, releases the player, and shows the
		// play icon and error view. Returning true marks the error as handled.
		mMediaPlayerWrapper.getPlayer().setOnErrorListener(
				new IMediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(IMediaPlayer player, int what,
							int extra) {
						mCurrentState = IMediaPlayState.STATE_ERROR;
						if (mMediaPlayerWrapper.getPlayer() != null) {
							// Unregistering before destroy keeps the released player from sending
							// further state or progress callbacks to this activity.
							mMediaPlayerWrapper
									.unregisterPlayStateChangeListener(VRVideoPlayerActivity.this);
							mMediaPlayerWrapper
									.unregisterProgressChangeListener(VRVideoPlayerActivity.this);
							// 释放播放器
							mMediaPlayerWrapper.destroy();
						}
						showPlayImage();
						cancelBusy();
						showError();
						// The listeners are already gone at this point, so the screen-on flag is
						// updated here directly for the error state.
						updateScreenOnStatus(mCurrentState);
						return true;
					}
				});

		mMediaPlayerWrapper.getPlayer().setOnVideoSizeChangedListener(
				new IMediaPlayer.OnVideoSizeChangedListener() {
					@Override
					public void onVideoSizeChanged(IMediaPlayer iMediaPlayer,
							int width, int height, int sarNum, int sarDen) {
						// Passes the decoded frame size to the library so the sphere texture
						// matches the video.
						getVRLibrary().onTextureResize(width, height);
					}
				});

		// 获取播放地址
		Intent intent = getIntent();
		// The four quality URLs come from the query parameters url0..url3 of the Intent data,
		// along with hallid and groupid for analytics. Without data, all stay null and nothing is
		// opened.
		if (intent != null && intent.getData() != null) {
			Uri data = intent.getData();
			urllow = data.getQueryParameter("url0");
			urlhigh = data.getQueryParameter("url1");
			urlxhigh = data.getQueryParameter("url2");
			urlxxhigh = data.getQueryParameter("url3");
			hallid = data.getQueryParameter("hallid");
			groupid = data.getQueryParameter("groupid");
		}

		if (!TextUtils.isEmpty(urllow) || !TextUtils.isEmpty(urlhigh)
				|| !TextUtils.isEmpty(urlxhigh) || !TextUtils.isEmpty(urlxxhigh)) {
			// On the first open each present URL overwrites uri in low-to-high order, so the last
			// present one wins. With url0 and url2 set, the bit set is 1 + 4 = 5 and uri is url2.
			if (mchangesharpnesstype == -1) {
				initsupportsharpnesstype = 0;
				if (!TextUtils.isEmpty(urllow)) {
					uri = Uri.parse(urllow);
					initsupportsharpnesstype++;
				}
				if (!TextUtils.isEmpty(urlhigh)) {
					uri = Uri.parse(urlhigh);
					initsupportsharpnesstype += 2;
				}
				if (!TextUtils.isEmpty(urlxhigh)) {
					uri = Uri.parse(urlxhigh);
					initsupportsharpnesstype += 4;
				}
				if (!TextUtils.isEmpty(urlxxhigh)) {
					uri = Uri.parse(urlxxhigh);
					initsupportsharpnesstype += 8;
				}
			} else {
				// After the user picks a quality, only that tier's URL is used; if it is empty, no
				// branch matches and uri keeps its earlier value.
				if (!TextUtils.isEmpty(urlxxhigh) && mchangesharpnesstype == 3) {
					uri = Uri.parse(urlxxhigh);
				} else if (!TextUtils.isEmpty(urlxhigh)
						&& mchangesharpnesstype == 2) {
					uri = Uri.parse(urlxhigh);
				} else if (!TextUtils.isEmpty(urlhigh)
						&& mchangesharpnesstype == 1) {
					uri = Uri.parse(urlhigh);
				} else if (!TextUtils.isEmpty(urllow)
						&& mchangesharpnesstype == 0) {
					uri = Uri.parse(urllow);
				}
			}
			// Splits the bit set into one 0/1 flag per tier. For 5 (binary 0101) the flags are
			// xxHigh 0, xHigh 1, high 0, low 1.
			showDefinationListVisibility(
					(initsupportsharpnesstype >> 3) % 2,
					(initsupportsharpnesstype >> 2) % 2,
					(initsupportsharpnesstype >> 1) % 2,
					initsupportsharpnesstype % 2);
			// Opening and preparing run only when some URI was chosen. busy() shows the loading
			// state until onPrepared or a state callback clears it.
			if (uri != null) {
				mMediaPlayerWrapper.openRemoteFile(uri.toString());
				// 准备
				mMediaPlayerWrapper.prepare();
				busy();
			}
		}
	}

	/**
	 * Shows a list item for each flag equal to 1 and hides the rest. While no quality has been
	 * picked yet, each visible item in turn overwrites the label, so the highest tier shown
	 * becomes the label, matching the URI picked in initMediaPlayerWrapper.
	 */
	private void showDefinationListVisibility(int xxHigh, int xHigh, int high,
			int low) {
		if (low == 1) {
			mSharpnessItemLow.setVisibility(View.VISIBLE);
			if (mchangesharpnesstype == -1) {
				mSharpnessTv.setText(mSharpnessItemLow.getText());
			}
		} else {
			mSharpnessItemLow.setVisibility(View.GONE);
		}

		if (high == 1) {
			mSharpnessItemHigh.setVisibility(View.VISIBLE);
			if (mchangesharpnesstype == -1) {
				mSharpnessTv.setText(mSharpnessItemHigh.getText());
			}
		} else {
			mSharpnessItemHigh.setVisibility(View.GONE);
		}

		if (xHigh == 1) {
			mSharpnessItemxHigh.setVisibility(View.VISIBLE);
			if (mchangesharpnesstype == -1) {
				mSharpnessTv.setText(mSharpnessItemxHigh.getText());
			}
		} else {
			mSharpnessItemxHigh.setVisibility(View.GONE);
		}

		if (xxHigh == 1) {
			mSharpnessItemxxHigh.setVisibility(View.VISIBLE);
			if (mchangesharpnesstype == -1) {
				mSharpnessTv.setText(mSharpnessItemxxHigh.getText());
			}
		} else {
			mSharpnessItemxxHigh.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds the top controls, quality list, gaze progress rings and retry buttons, and routes all
	 * their clicks to onClick.
	 */
	protected void initView() {
		mBack = (ImageView) findViewById(R.id.ah_vrplayer_back);
		mSharpnessTv = (TextView) findViewById(R.id.ah_vrplayer_sharpness_tv);
		mSharpnessTv.setVisibility(View.VISIBLE);
		mSharpnessDefinationLayout = (LinearLayout) findViewById(R.id.ah_vrplayer_video_definition_list);
		mSharpnessItemxxHigh = (TextView) findViewById(R.id.ah_vrplayer_item_tip0);
		mSharpnessItemxHigh = (TextView) findViewById(R.id.ah_vrplayer_item_tip1);
		mSharpnessItemHigh = (TextView) findViewById(R.id.ah_vrplayer_item_tip2);
		mSharpnessItemLow = (TextView) findViewById(R.id.ah_vrplayer_item_tip3);
		mProgress1 = (ProgressBar) findViewById(R.id.hotspot_progress_bar1);
		mProgress2 = (ProgressBar) findViewById(R.id.hotspot_progress_bar2);
		mClickRetry1 = (TextView) findViewById(R.id.ah_vrplayer_btn_retry1);
		mClickRetry2 = (TextView) findViewById(R.id.ah_vrplayer_btn_retry2);
		mBack.setOnClickListener(this);
		mSharpnessTv.setOnClickListener(this);
		mSharpnessItemxxHigh.setOnClickListener(this);
		mSharpnessItemxHigh.setOnClickListener(this);
		mSharpnessItemHigh.setOnClickListener(this);
		mSharpnessItemLow.setOnClickListener(this);
		mClickRetry1.setOnClickListener(this);
		mClickRetry2.setOnClickListener(this);
		initBottomBar();
	}

	@Override
	protected MDVRLibrary createVRLibrary() {
		// After a 500 ms delay on a background thread, the pitch message is posted so the handler
		// sets the camera pitch from the sensor angle on the activity's thread. An interrupt skips
		// the update.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(500);
					handler.sendEmptyMessage(MSG_RECREATE_LIBRARY_ROTATION_BY_SENSOR);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
		// The library starts in normal display mode with motion-plus-touch control and pinch zoom.
		// Barrel distortion starts disabled, and the view renders into gl_view.
		MDVRLibrary library = MDVRLibrary
				.with(this)
				.displayMode(MDVRLibrary.DISPLAY_MODE_NORMAL)
				.interactiveMode(MDVRLibrary.INTERACTIVE_MODE_MOTION_WITH_TOUCH)
				.asVideo(new MDVRLibrary.IOnSurfaceReadyCallback() {
					@Override
					public void onSurfaceReady(Surface surface) {
						// The library hands over its rendering surface here, and the player draws
						// into it.
						mMediaPlayerWrapper.setSurface(surface);
					}
				})
				.ifNotSupport(new MDVRLibrary.INotSupportCallback() {
					@Override
					public void onNotSupport(int mode) {

						// Shows which interactive mode the device cannot support, naming MOTION
						// explicitly.
						String tip = mode == MDVRLibrary.INTERACTIVE_MODE_MOTION ? "onNotSupport:MOTION"
								: "onNotSupport:" + String.valueOf(mode);
						Toast.makeText(VRVideoPlayerActivity.this, tip,
								Toast.LENGTH_SHORT).show();
					}
				})
				.pinchConfig(new MDPinchConfig().setMin(1.0f).setMax(8.0f).setDefaultValue(0.1f))
				.pinchEnabled(true)
				.directorFactory(new MD360DirectorFactory() {
					@Override
					public MD360Director createDirector(int index) {
						// Each director starts at pitch 0; the delayed sensor message sets the
						// real pitch afterwards.
						return MD360Director.builder().setPitch(0).build();
					}
				})
				.projectionFactory(new CustomProjectionFactory())
				.barrelDistortionConfig(new BarrelDistortionConfig().setDefaultEnabled(false).setScale(0.95f))
				.build(findViewById(R.id.gl_view));

		// Touches on the VR surface feed the click detector, except after playback has completed.
		library.setScreenWrapperOnTouchListener(new MDVRLibrary.ScreenWrapperOnTouchListener() {
			@Override
			public void onTouchEvent(MotionEvent event) {
				if (mCurrentState != IMediaPlayState.STATE_PLAYBACK_COMPLETED) {
					handleTouchEvent(event);
				}
			}
		});

		return library;
	}

	// 初始化底部工具条
	private void initBottomBar() {
		// Binds the bottom bar. The seek bar starts with max 0 and all progress at 0 until
		// STATE_PLAYING sets the max to the video duration.
		mPlay = (ImageView) findViewById(R.id.ah_vrplayer_play_pause);
		mGlassMode = (ImageView) findViewById(R.id.ah_vrplayer_glass_mode);
		mBottomBarArea = (LinearLayout) findViewById(R.id.ahlib_vrplayer_layout_bottom_bar);
		mButtomProgressbarArea = (LinearLayout) findViewById(R.id.ah_vrplayer_progress_bar_linearlayout);
		mPlay.setOnClickListener(this);
		mGlassMode.setOnClickListener(this);
		totalTimeTextView = (TextView) findViewById(R.id.vrplayer_total);
		totalTimeTextView.setText("00:00");
		currentTimeTextView = (TextView) findViewById(R.id.vrplayer_current);
		currentTimeTextView.setText("00:00");
		progressBar = (AHVideoPlaySeekBar) findViewById(R.id.vrplayer_progress);
		progressBar.setOnTouchListener(mProgressBarOnTouchListener);
		progressBar.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		progressBar.setMax(0);
		progressBar.setProgress(0);
		progressBar.setSecondaryProgress(0);
	}

	// 删除重力感应检测用的view
	private void removeView() {
		// Removal goes through the handler only when views are attached; the handler calls
		// removePlugins, which checks the flag again.
		if (mViewIsInited) {
			handler.sendEmptyMessage(MSG_REMOVE_PLUGIN_VIEW);
		}
	}

	// 添加重力感应检测用的view
	private void addView() {
		// Posts an add request only when no views are attached. The handler adds them only in
		// glass mode.
		if (!mViewIsInited) {
			handler.sendEmptyMessage(MSG_ADD_PLUGIN_VIEW);
		}
	}

	private void setEyePicker() { // 获取焦点
		// Gaze handling: while the view centre rests on a hotspot, the two progress rings show,
		// and once the gaze has lasted more than 1400 ms the hotspot acts. With no hotspot under
		// the gaze, the rings are hidden.
		getVRLibrary().setEyePickChangedListener(
				new MDVRLibrary.IEyePickListener2() {
					@Override
					public void onHotspotHit(MDHitEvent event) {
						IMDHotspot hotspot = event.getHotspot();
						// Read as the start time of the current gaze; the elapsed time is the
						// current clock minus this value.
						long duration = event.getTimestamp();
						if (hotspot != null) {
							if (event.getHotspot().getTag()
									.equals("tag-md-text-view")) {
								MDAbsView view = getVRLibrary()
										.findViewByTag("tag-md-text-view");
								mProgress1.setVisibility(View.VISIBLE);
								mProgress2.setVisibility(View.VISIBLE);
								// After 1400 ms the play/pause view toggles playback: playing
								// pauses and shows the play icon (reversed for facing 4), while
								// paused or prepared starts and shows the pause icon. Other states
								// change nothing but the reset below.
								if ((System.currentTimeMillis() - duration) > 1400) {
									mProgress1.setVisibility(View.INVISIBLE);
									mProgress2.setVisibility(View.INVISIBLE);
									if (view.getAttachedView() instanceof ImageView) {
										if (mCurrentState == IMediaPlayState.STATE_PLAYING) {
											if (mCurrentDeviceOrientationTowards == 3) {
												((ImageView) view.getAttachedView())
														.setImageDrawable(getResources()
																		.getDrawable(R.drawable.ahplatformplayer_vrplayer_small_play));
											} else {
												((ImageView) view.getAttachedView())
														.setImageDrawable(getResources().getDrawable(R.drawable.ahplatformplayer_vrplayer_small_play_reverse));
											}
											view.invalidate();
											mMediaPlayerWrapper.pause();
										} else if (mCurrentState == IMediaPlayState.STATE_PAUSED
												|| mCurrentState == IMediaPlayState.STATE_PREPARED) {
											((ImageView) view.getAttachedView())
													.setImageDrawable(getResources().getDrawable(R.drawable.ahplatformplayer_vrplayer_small_pause));
											view.invalidate();
											mMediaPlayerWrapper.start();
										}
										// Resetting the eye pick restarts the gaze timer, so one
										// long stare does not toggle playback again on every hit
										// event.
										getVRLibrary().resetEyePick();
									}
								}
							}
							// The exit hotspot leaves glass mode after the same 1400 ms gaze and
							// reports the close event with hallid and groupid. exitGlassMode
							// itself resets the eye pick.
							if (event.getHotspot().getTag()
									.equals("tag-md-text-view-back")) { // 退出VR眼镜模式
								mProgress1.setVisibility(View.VISIBLE);
								mProgress2.setVisibility(View.VISIBLE);
								if ((System.currentTimeMillis() - duration) > 1400) {
									exitGlassMode();
									// ums统计
									UmsParams params = new UmsParams();
									params.put("hallid", hallid, 1);
									params.put("groupid", groupid, 2);
									UmsAnalytics.postEventWithParams(
											VRVideoPlayerActivity.this,
											CLOSE_GLASS_MODE_PV_LABLE, params);
								}
							}
						} else {
							mProgress1.setVisibility(View.INVISIBLE);
							mProgress2.setVisibility(View.INVISIBLE);
						}
					}
				});
	}

	/**
	 * Returns to normal display with motion-plus-touch control, hides the gaze rings and the
	 * hotspot markers, and restores the buttons.
	 */
	private void exitGlassMode() {
		mProgress1.setVisibility(View.INVISIBLE);
		mProgress2.setVisibility(View.INVISIBLE);
		// 退出VR眼镜模式
		mVRLibrary.switchDisplayMode(this, MDVRLibrary.DISPLAY_MODE_NORMAL);
		mVRLibrary.switchInteractiveMode(this,
				MDVRLibrary.INTERACTIVE_MODE_MOTION_WITH_TOUCH);
		mCurrentDisplayMode = MDVRLibrary.DISPLAY_MODE_NORMAL;
		findViewById(R.id.hotspot_point1).setVisibility(View.GONE);
		findViewById(R.id.hotspot_point2).setVisibility(View.GONE);
		showButton();
		// Re-shows the error or loading overlay for the current state, since the mode switch
		// changed the layout around them.
		if (mCurrentState == IMediaPlayState.STATE_ERROR) {
			showError();
		} else if (mCurrentState == IMediaPlayState.STATE_PREPARING) {
			busy();
		}
		// Removing the plugins and resetting the eye pick stops a gaze on the removed views from
		// firing later.
		removePlugins();
		getVRLibrary().resetEyePick();
	}

	@Override
	public void onPlayStateChange(AHMediaInfo mediaInfo, int state, int what,
			Bundle bundle) {
		// The previous state is kept before the new one is stored, and the screen-on flag follows
		// every state change.
		mOldCurrentState = mCurrentState;
		mCurrentState = state;
		updateScreenOnStatus(mCurrentState);
		switch (state) {
		case IMediaPlayState.STATE_IDLE:
			showPlayImage();
			break;
		case IMediaPlayState.STATE_ERROR:
			// Same teardown as the error listener: stop listening, release the player, then show
			// the play icon and error view.
			if (mMediaPlayerWrapper.getPlayer() != null) {
				mMediaPlayerWrapper
						.unregisterPlayStateChangeListener(VRVideoPlayerActivity.this);
				mMediaPlayerWrapper
						.unregisterProgressChangeListener(VRVideoPlayerActivity.this);
				mMediaPlayerWrapper.destroy();
			}
			cancelBusy();
			showPlayImage();
			showError();
			break;
		case IMediaPlayState.STATE_PREPARING:
			busy();
			showPlayImage();
			break;
		case IMediaPlayState.STATE_PAUSED:
			cancelBusy();
			showPlayImage();
			break;
		case IMediaPlayState.STATE_PLAYING:
			cancelBusy();
			showPauseImage();
			// When playback starts with the progress area showing, the dismiss timer is armed to
			// hide the bars after 5000 ms.
			if (mButtomProgressbarArea.getVisibility() == View.VISIBLE) {
				handler.postDelayed(mTimerForDismissProgressBarAreaEvent,
						MAX_PROGRESS_BAR_BOTTOM_AREA_DISMISS_INTERVAL);
			}
			// The seek bar's max is set to the duration in milliseconds each time playback starts,
			// and the time labels are reset to 0 and the full duration.
			if (mMediaPlayerWrapper.getPlayer() != null) {
				progressBar
						.setMax(mMediaPlayerWrapper.getPlayer().getDuration());
				setPlayTime(AHVideoPlayerUtils.stringForTime(0),
						AHVideoPlayerUtils.stringForTime(mMediaPlayerWrapper
								.getPlayer().getDuration()));
				// After a quality switch or retry, the saved position is restored once and the
				// flag cleared. A saved position of 0 skips the seek.
				if (mIsSwitchSharpness && oldProgressDuration != 0) {
					mMediaPlayerWrapper.getPlayer().seekTo(oldProgressDuration);
					mIsSwitchSharpness = false;
				}
			}
			break;
		case IMediaPlayState.STATE_PLAYBACK_COMPLETED:
			showBottomReplayImage();
			// At completion, the replay icon is shown, and the error view appears too if the
			// network check fails.
			if (!NetUtil.CheckNetState(this)) {
				showError();
			}
			// In glass mode, completion exits glass mode only if the seek bar got within 1000 ms
			// of the end. For example, max 60000 and progress 59200 exits.
			if (mCurrentDisplayMode == MDVRLibrary.DISPLAY_MODE_GLASS
					&& progressBar.getMax() - progressBar.getProgress() < 1000) {
				exitGlassMode();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onProgressChange(AHMediaInfo mediaInfo, int msec, int duration) {
		// 回调进度
		setProgressBarProgress(msec);
		setPlayTime(AHVideoPlayerUtils.stringForTime(msec),
				AHVideoPlayerUtils.stringForTime(duration));
	}

	/**
	 * Releases the current player, zeroes the seek bar and time labels, and reopens through
	 * initMediaPlayerWrapper. That uses mchangesharpnesstype, so a retry keeps the chosen quality.
	 */
	private void retryPlay() {
		if (mMediaPlayerWrapper.getPlayer() != null) {
			mMediaPlayerWrapper
					.unregisterPlayStateChangeListener(VRVideoPlayerActivity.this);
			mMediaPlayerWrapper
					.unregisterProgressChangeListener(VRVideoPlayerActivity.this);
			// 释放播放器
			mMediaPlayerWrapper.destroy();
		}

		// setProgressBarProgress and setProgressBarMax post to the bar, so the reset is applied on
		// its next UI pass.
		if (progressBar != null) {
			setProgressBarProgress(0);
			setProgressBarMax(0);
			currentTimeTextView
					.setText(AHVideoPlayerUtils.stringForTime(0));
			totalTimeTextView.setText(AHVideoPlayerUtils.stringForTime(0));
		}

		showButton();
		// 开始播放
		initMediaPlayerWrapper();
	}

	/**
	 * Shows the play icon on both the bottom button and the glass-mode hotspot, if that hotspot
	 * exists. The bottom bars are forced visible only in normal mode.
	 */
	private void showPlayImage() {
		mPlay.setImageDrawable(getResources()
				.getDrawable(R.drawable.ahplatformplayer_vrplayer_click_play_selector));
		if (mPlayView != null && mPlayView.getAttachedView() != null
				&& mPlayView.getAttachedView() instanceof ImageView) {
			// Facing value 3 uses the normal play icon; any other value uses the reversed one.
			if (mCurrentDeviceOrientationTowards == 3) {
				((ImageView) mPlayView.getAttachedView()).setImageDrawable(getResources()
								.getDrawable(R.drawable.ahplatformplayer_vrplayer_small_play));
			} else {
				((ImageView) mPlayView.getAttachedView()).setImageDrawable(getResources().getDrawable(R.drawable.ahplatformplayer_vrplayer_small_play_reverse));
			}
			mPlayView.invalidate();
		}
		if (mCurrentDisplayMode == MDVRLibrary.DISPLAY_MODE_NORMAL) {
			mBottomBarArea.setVisibility(View.VISIBLE);
			mButtomProgressbarArea.setVisibility(View.VISIBLE);
			mPlay.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same as showPlayImage but with the pause icon. The pause icon has no reversed variant.
	 */
	private void showPauseImage() {
		mPlay.setImageDrawable(getResources()
				.getDrawable(R.drawable.ahplatformplayer_vrplayer_click_pause_selector));
		if (mPlayView != null && mPlayView.getAttachedView() != null
				&& mPlayView.getAttachedView() instanceof ImageView) {
			((ImageView) mPlayView.getAttachedView())
					.setImageDrawable(getResources()
									.getDrawable(R.drawable.ahplatformplayer_vrplayer_small_pause));
			mPlayView.invalidate();
		}
		if (mCurrentDisplayMode == MDVRLibrary.DISPLAY_MODE_NORMAL) {
			mButtomProgressbarArea.setVisibility(View.VISIBLE);
			mPlay.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Shows the replay icon. In glass mode the side controls are hidden; in normal mode the bar,
	 * back, play and quality label stay visible while the progress area and glass button are
	 * hidden.
	 */
	private void showBottomReplayImage() {
		mPlay.setImageDrawable(getResources().getDrawable(R.drawable.ahplatformplayer_vrplayer_bottom_replay));
		if (mCurrentDisplayMode == MDVRLibrary.DISPLAY_MODE_GLASS) {
			mBack.setVisibility(View.INVISIBLE);
			mButtomProgressbarArea.setVisibility(View.INVISIBLE);
			mSharpnessTv.setVisibility(View.INVISIBLE);
			mGlassMode.setVisibility(View.INVISIBLE);
		} else {
			mBottomBarArea.setVisibility(View.VISIBLE);
			mBack.setVisibility(View.VISIBLE);
			mPlay.setVisibility(View.VISIBLE);
			mButtomProgressbarArea.setVisibility(View.INVISIBLE);
			mSharpnessTv.setVisibility(View.VISIBLE);
			mGlassMode.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Clears the flag so a later add request can rebuild both views.
	 */
	protected void removePlugins() {
		if (mViewIsInited) {
			if (plugins.contains(mPlayView))
				plugins.remove(mPlayView);
			if (plugins.contains(mExitGlassModeView))
				plugins.remove(mExitGlassModeView);
			getVRLibrary().removePlugin(mPlayView);
			getVRLibrary().removePlugin(mExitGlassModeView);
			mViewIsInited = false;
		}
	}

	// 初始化眼镜模式播放和暂停按钮
	private void initPlayAndPauseVideoAndAddItToScreen() {
		// Builds the two hotspot views only once per glass session and only while the library is
		// in glass mode, so a late add message after leaving glass mode does nothing.
		if (!mViewIsInited
				&& getVRLibrary().getDisplayMode() == MDVRLibrary.DISPLAY_MODE_GLASS) {
			float defaultHorizontalAngle = 10.0f;
			float defaultVerticalAngle = -15.0f;
			float distance = 8;
			ImageView imageViewPlay = new ImageView(this);
			if (mCurrentState == IMediaPlayState.STATE_PLAYING) {
				imageViewPlay
						.setImageDrawable(getResources().getDrawable(
										R.drawable.ahplatformplayer_vrplayer_small_pause));
			} else {
				if (mCurrentDeviceOrientationTowards == 3) {
					imageViewPlay.setImageDrawable(getResources().
							getDrawable(R.drawable.ahplatformplayer_vrplayer_small_play));
				} else {
					imageViewPlay.setImageDrawable(getResources().
							getDrawable(R.drawable.ahplatformplayer_vrplayer_small_play_reverse));
				}
			}
			// With facing 3 the play view sits at angleY 10 and angleX -15. Facing 4 negates both,
			// to -10 and 15.
			float verticalAngle = (mCurrentDeviceOrientationTowards == 3) ? defaultHorizontalAngle
					: -defaultHorizontalAngle;
			float horizontalAngle = (mCurrentDeviceOrientationTowards == 3) ? defaultVerticalAngle
					: -defaultVerticalAngle;
			// Each view is a 100x100 image scaled to 0.8 units and placed 8 units in front of the
			// origin, turned to face the camera. Its tag links it to the gaze handler in
			// setEyePicker.
			MDViewBuilder builderPlay = MDViewBuilder.create()
					.provider(imageViewPlay, 100, 100).size(0.8f, 0.8f)
					.position(//根据角度确定view位置  距离为8米
							MDPosition.newInstance().setZ(-(int) distance)  //距离target的距离 其实就是view距离原点的距离
									.setAngleY(verticalAngle)
									.setAngleX(horizontalAngle))
					.title("md view").tag("tag-md-text-view");
			MDView textViewPlay = new MDView(builderPlay);
			mPlayView = textViewPlay;
			textViewPlay.rotateToCamera();
			plugins.add(textViewPlay);
			getVRLibrary().addPlugin(textViewPlay);

			ImageView imageViewExit = new ImageView(this);
			if (mCurrentDeviceOrientationTowards == 3) {
				imageViewExit.setImageDrawable(getResources().
						getDrawable(R.drawable.ahplatformplayer_videoplayer_small_back));
			} else {
				imageViewExit.setImageDrawable(getResources().
						getDrawable(R.drawable.ahplatformplayer_videoplayer_small_back_reverse));
			}
			// The exit view mirrors the play view across the Y angle (for facing 3, angleY -10) at
			// the same X angle and distance.
			MDViewBuilder builderExit = MDViewBuilder.create()
					.provider(imageViewExit, 100, 100).size(0.8f, 0.8f)
					.position(//根据角度确定view位置  距离为8米
							MDPosition.newInstance().setZ(-(int) distance)  //距离target的距离 其实就是view距离原点的距离
									.setAngleY(-verticalAngle)
									.setAngleX(horizontalAngle))
					.title("md view p").tag("tag-md-text-view-back");
			MDView viewRecord = new MDView(builderExit);
			mExitGlassModeView = viewRecord;
			viewRecord.rotateToCamera();
			plugins.add(viewRecord);
			getVRLibrary().addPlugin(viewRecord);
			mViewIsInited = true;
		}
	}

	/**
	 * When the activity is hosted inside a TabActivity, the parent's window gets the flag instead
	 * of the child's.
	 */
	public static void keepScreenOn(Activity activity, boolean on) {
		if (activity == null) {
			return;
		}
		if (activity.getParent() != null
				&& activity.getParent() instanceof TabActivity) {
			activity = activity.getParent();
		}
		if (on) {
			activity.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			activity.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Preparing, prepared and playing keep the screen awake. Idle, error, paused and completed
	 * release it, and any other state leaves the flag as it is.
	 */
	private void updateScreenOnStatus(int currentState) {
		if (currentState == IMediaPlayState.STATE_PREPARING
				|| currentState == IMediaPlayState.STATE_PREPARED
				|| currentState == IMediaPlayState.STATE_PLAYING) {
			keepScreenOn(this, true);
		} else if (currentState == IMediaPlayState.STATE_IDLE
				|| currentState == IMediaPlayState.STATE_ERROR
				|| currentState == IMediaPlayState.STATE_PAUSED
				|| currentState == IMediaPlayState.STATE_PLAYBACK_COMPLETED) {
			keepScreenOn(this, false);
		}
	}

	/**
	 * Always shows back and play; the quality label and glass button are shown only in normal
	 * mode. After completion the progress area is left alone and the glass button is hidden.
	 */
	private void showButton() {
		mBack.setVisibility(View.VISIBLE);
		mPlay.setVisibility(View.VISIBLE);
		if (mCurrentDisplayMode == MDVRLibrary.DISPLAY_MODE_NORMAL) {
			mSharpnessTv.setVisibility(View.VISIBLE);
			mGlassMode.setVisibility(View.VISIBLE);
		}
		if (mCurrentState != IMediaPlayState.STATE_PLAYBACK_COMPLETED) {
			mButtomProgressbarArea.setVisibility(View.VISIBLE);
		} else {
			mGlassMode.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Hides every normal-mode control, including an open quality list, when entering glass mode.
	 */
	private void hideButton() {
		mBack.setVisibility(View.INVISIBLE);
		mPlay.setVisibility(View.INVISIBLE);
		mButtomProgressbarArea.setVisibility(View.INVISIBLE);
		mGlassMode.setVisibility(View.INVISIBLE);
		mSharpnessTv.setVisibility(View.INVISIBLE);
		mSharpnessDefinationLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Runs on the bar's UI thread. Updates are dropped while the user's finger is on the bar.
	 */
	public void setProgressBarProgress(final int progress) {
		progressBar.post(new Runnable() {
			@Override
			public void run() {
				if (!mTouchingProgressBar) {
					progressBar.setProgress(progress);
				}
			}
		});
	}

	/**
	 * Marks that a max has been set, which setProgressBarSecondaryProgress requires before it
	 * applies a value.
	 */
	public void setProgressBarMax(final int max) {
		progressBar.post(new Runnable() {
			@Override
			public void run() {
				mIsSetProgressBarMax = true;
				progressBar.setMax(max);
			}
		});
	}

    public void setProgressBarSecondaryProgress(final int secondaryProgress) {
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                if (mIsSetProgressBarMax) {
                    progressBar.setSecondaryProgress(secondaryProgress);
                }
            }
        });
    }
    
    /**
     * Only tracks whether a finger is on the bar. Returning false lets the seek bar still handle
     * the touch.
     */
    View.OnTouchListener mProgressBarOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				mTouchingProgressBar = true;
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mTouchingProgressBar = false;
				break;
			}
			return false;
		}
	};
	
	/**
	 * Holds the last time string shown, so the label's minimum width is recomputed only when the
	 * string length changes.
	 */
	String oldCurrentTime = "";

	/**
	 * The label is 33 dp wide, or 52 dp when the time string has 8 characters, so a longer format
	 * does not shift the layout. Nothing changes while the bar is being dragged.
	 */
	public void setPlayTime(String currentTime, String totalTime) {
		if (!mTouchingProgressBar) {
			if (oldCurrentTime.length() != currentTime.length()) {
				int minWidth = ScreenUtils.dpToPxInt(this, 33);
				if (currentTime.length() == 8) {
					minWidth = ScreenUtils.dpToPxInt(this, 52);
				}
				currentTimeTextView.setMinWidth(minWidth);
			}
			totalTimeTextView.setText(totalTime);
			oldCurrentTime = currentTime;
			currentTimeTextView.setText(currentTime);
		}
	}
	
	private static final String TAG = "AHVRVideoPlayerActivity";
	/**
	 * Click detection limits: press-to-release under 250 ms, movement within 100 px on each axis,
	 * and a second click within 350 ms for a double click. The bottom bar hides 5000 ms after the
	 * last touch.
	 */
	final int MAX_INTERVAL_FOR_CLICK = 250; // 如果按下和抬起的时间小于这个值，那么认为这个是单击事件
	final int MAX_DISTANCE_FOR_CLICK = 100;
	final int MAX_DOUBLE_CLICK_INTERVAL = 350;// 如果两次按下的事件差值小于这个值，那么认为就是双击事件
	final int MAX_PROGRESS_BAR_BOTTOM_AREA_DISMISS_INTERVAL = 5000;
	final String LOG_TAG = TAG;
	private static final String OPEN_GLASS_MODE_PV_LABLE = "vr_live_vrglass_1";
	private static final String CLOSE_GLASS_MODE_PV_LABLE = "vr_live_vrglass_0";
	private static final String pvLabel = "vr_live_play_time";
	/**
	 * True between beginPv and endPv, so a page view is never ended twice.
	 */
	private boolean isStartPv;
	int mDownX = 0;
	int mDownY = 0;
    int mTempX = 0;
    int mTempY = 0;
	/**
	 * Set on ACTION_DOWN and cleared by release, cancel, too much movement or the 250 ms timer.
	 * Only while it is set do later events count toward a click.
	 */
	boolean mIsWaitUpEvent = false;// 是否是开始点击，也就是说如果true 那么 接下来的抬起事件有效，否则无效
	boolean mIsWaitDoubleClick = false;// 是否可以开始双击，true代表已经单击过了，接下来要么是双击，要么就是时间超时，单击过的
	// 等待抬起事件计时器
	Runnable mTimerForUpEvent = new Runnable() {
		@Override
		public void run () {
			// Fires 250 ms after a press. If no release came by then, the press is dropped as a
			// click.
			if(mIsWaitUpEvent) {
				Log.d(LOG_TAG, "The mTimerForUpEvent has executed, so set the mIsWaitUpEvent as false");
				mIsWaitUpEvent = false; // 在规定的时间内都没有收到触摸抬起的事件，所以我们取消这次事件
			}else {
				Log.d(LOG_TAG,"The mTimerForUpEvent has executed, mIsWaitUpEvent is false,so do nothing");
			}
		}
	};
	
	// 双击计时器
	Runnable mTimerForSecondClick = new Runnable() {
		@Override
		public void run() {
			// Fires 350 ms after a first click. If no second click cancelled it, the click counts
			// as single and toggles the bottom bar.
			if (mIsWaitDoubleClick) {
				Log.d(LOG_TAG, "The mTimerForSecondClick has executed,so as a singleClick");
				mIsWaitDoubleClick = false;
				// 单击事件没有被双击取消，那么执行单击的操作
				revertBottomProgressBarAreaVisibility();
			} else {
				Log.d(LOG_TAG, "The mTimerForSecondClick has executed, the doubleclick has executed ,so do thing");
			}
		}
	};
	
	// 计时器
	Runnable mTimerForDismissProgressBarAreaEvent = new Runnable() {
		@Override
		public void run() {			
			// Hides the bar, back button, quality label and list only in normal mode, before
			// completion, and while the activity is not finishing.
			if (mBottomBarArea != null && !isFinishing()
					&& mCurrentState != IMediaPlayState.STATE_PLAYBACK_COMPLETED
					&& mCurrentDisplayMode == MDVRLibrary.DISPLAY_MODE_NORMAL) {
				mBottomBarArea.setVisibility(View.INVISIBLE);
				mBack.setVisibility(View.INVISIBLE);
				mSharpnessTv.setVisibility(View.INVISIBLE);
				mSharpnessDefinationLayout.setVisibility(View.INVISIBLE);
			}
		}
	};
	
	/**
	 * Flips the bar, back button and quality label together. Hiding also closes the quality list,
	 * and glass mode ignores the toggle.
	 */
	public void revertBottomProgressBarAreaVisibility () {
		if (mCurrentDisplayMode == MDVRLibrary.DISPLAY_MODE_GLASS)
			return;
		int visibility = (mBottomBarArea.getVisibility() == View.VISIBLE) ? View.INVISIBLE : View.VISIBLE;
		mBottomBarArea.bringToFront();
		mBottomBarArea.setVisibility(visibility);
		mBack.setVisibility(visibility);
		mSharpnessTv.setVisibility(visibility);
		if (visibility == View.INVISIBLE) {
			mSharpnessDefinationLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	public void onDoubleClick () {
		Log.d(LOG_TAG, "we can do sth for double click here");
	}
	
	/**
	 * Colours the item whose text equals the current quality label with the selected colour, and
	 * all others with the default.
	 */
	private void highlightSelectSharpness() {
		if (mSharpnessTv.getText().equals(mSharpnessItemxxHigh.getText())) {
			mSharpnessItemxxHigh.setTextColor(getResources().getColor(R.color.ahplatformplayer_video_player_definition_selected_color));
		} else {
			mSharpnessItemxxHigh.setTextColor(getResources().getColor(R.color.ahplatformplayer_video_player_textcolor09));
		}

		if (mSharpnessTv.getText().equals(mSharpnessItemxHigh.getText())) {
			mSharpnessItemxHigh.setTextColor(getResources().getColor(R.color.ahplatformplayer_video_player_definition_selected_color));
		} else {
			mSharpnessItemxHigh.setTextColor(getResources().getColor(R.color.ahplatformplayer_video_player_textcolor09));
		}

		if (mSharpnessTv.getText().equals(mSharpnessItemHigh.getText())) {
			mSharpnessItemHigh.setTextColor(getResources().getColor(R.color.ahplatformplayer_video_player_definition_selected_color));
		} else {
			mSharpnessItemHigh.setTextColor(getResources().getColor(R.color.ahplatformplayer_video_player_textcolor09));
		}

		if (mSharpnessTv.getText().equals(mSharpnessItemLow.getText())) {
			mSharpnessItemLow.setTextColor(getResources().getColor(R.color.ahplatformplayer_video_player_definition_selected_color));
		} else {
			mSharpnessItemLow.setTextColor(getResources().getColor(R.color.ahplatformplayer_video_player_textcolor09));
		}
	}
	
	/**
	 * A click while a first click is pending counts as a double click and cancels the pending
	 * single click. Otherwise the timer is armed, and it fires the single-click action after 350
	 * ms.
	 */
	public void onSingleClick () {
		if (mIsWaitDoubleClick) {//如果两击成功，那么处于间隔内，所以应该取消
			this.onDoubleClick();
			mIsWaitDoubleClick = false;
			handler.removeCallbacks(mTimerForSecondClick);
		}else {
			//已经完成了一次点击，现在等待第二此点击
			mIsWaitDoubleClick = true;
			handler.postDelayed(mTimerForSecondClick, MAX_DOUBLE_CLICK_INTERVAL);
		}
	}
	private void handleTouchEvent(MotionEvent event) {
		//每次屏幕滑动，延时关闭底部工具条view
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Each press cancels the pending bar-dismiss timer and each release re-arms it for
			// 5000 ms, so the bar stays up while the user interacts.
			handler.removeCallbacks(mTimerForDismissProgressBarAreaEvent);
		 }
		else if (event.getAction() == MotionEvent.ACTION_UP) {
			handler.postDelayed(mTimerForDismissProgressBarAreaEvent,MAX_PROGRESS_BAR_BOTTOM_AREA_DISMISS_INTERVAL);
		}

		// Once a press has been cancelled or timed out, its move and release events are ignored
		// until the next press.
		if (!mIsWaitUpEvent && event.getAction() != MotionEvent.ACTION_DOWN) {
			return;
		}
		switch (event.getAction()) {
		// The press position becomes the origin for the 100 px movement checks.
		case MotionEvent.ACTION_DOWN: // 按下时记录下点击坐标，开启点击超时计时
			mDownX = (int) event.getX();
			mDownY = (int) event.getY();
			mIsWaitUpEvent = true;
			// 你需要在规定时间内接收到抬起事件，注意这不是双击的超时时间
			handler.postDelayed(mTimerForUpEvent,MAX_INTERVAL_FOR_CLICK);
			break;
		// Moving more than 100 px on either axis ends the click. A drag to look around therefore
		// never toggles the bar.
		case MotionEvent.ACTION_MOVE:
			mTempX = (int) event.getX();
			mTempY = (int) event.getY();
			int distanceX = Math.abs(mTempX - mDownX);
			int distanceY = Math.abs(mTempY - mDownY);
			// 判定此事按下抬起的距离
			if (distanceX > MAX_DISTANCE_FOR_CLICK
					|| distanceY > MAX_DISTANCE_FOR_CLICK) {// 如果滑动距离超过范围就认为不符合单击答应２条件
															// 所以取消本次的形式
				mIsWaitUpEvent = false;
				// 取消回调
				handler.removeCallbacks(mTimerForUpEvent);
				Log.d(LOG_TAG,	"The move distance too far:cancel the click");
			}
			break;
		case MotionEvent.ACTION_UP:
			mTempX = (int) event.getX();
			mTempY = (int) event.getY();
			distanceX = Math.abs(mTempX - mDownX);
			distanceY = Math.abs(mTempY - mDownY);
			// For example, pressing at (200, 300) and releasing at (260, 420) moves 120 px in Y,
			// so no click. Releasing at (260, 350) stays within limits and counts as a click.
			if(distanceX > MAX_DISTANCE_FOR_CLICK || distanceY > MAX_DISTANCE_FOR_CLICK) {// 抬起时坐标距离按下时坐标超过最大距离
				mIsWaitUpEvent = false;
				// 取消回调
				handler.removeCallbacks(mTimerForUpEvent);
				Log.d(LOG_TAG,"The touch down and up distance too far:cancel the click");
			} else { // 抬起时坐标距离按下时坐标在最大距离以内 也就是mIsWaitUpEvent是true
				mIsWaitUpEvent = false;
				// 取消回调
				handler.removeCallbacks(mTimerForUpEvent);
				// 认为一次单击的形式已经完成，然后响应对其响应的处理，这里注意这不是一个双击手势
				onSingleClick();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			mIsWaitUpEvent = false;
			// 取消回调
			handler.removeCallbacks(mTimerForUpEvent);
			Log.d(LOG_TAG, "The touch cancel state:cancel the click");
			// 触摸源发生了变化，或者触摸事件式件丢失，我们不认为这是单击式
			break;
		default:
			Log.d(LOG_TAG, "irrelevant MotionEvent state:" + event.getAction());
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the player and stops the sensor after the base class cleanup.
		super.onDestroy();
		mMediaPlayerWrapper.destroy();
		senserDectector.stop();
	}

	@Override
	public void finish() {
		super.finish();
		// Ends the analytics page view as soon as finishing starts.
		endPv();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// When the wrapper reports state 1, the player is released outright and rebuilt in
		// onResume. In any other state it is only paused.
		mStatusWhenPause = mMediaPlayerWrapper.getmCurrentState();
		if (mStatusWhenPause == 1) {
			mMediaPlayerWrapper
					.unregisterPlayStateChangeListener(VRVideoPlayerActivity.this);
			mMediaPlayerWrapper
					.unregisterProgressChangeListener(VRVideoPlayerActivity.this);
			// 释放播放器
			mMediaPlayerWrapper.destroy();
		} else {
			mMediaPlayerWrapper.pause();
		}
		UmsAnalytics.onPause(this);
		endPv();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The saved state goes back to the wrapper. State 1 also rebuilds the player, and state 4
		// re-shows the controls and bottom bar.
		mMediaPlayerWrapper.resume(mStatusWhenPause);
		if (mStatusWhenPause == 1) {
			initMediaPlayerWrapper();
		} else if (mStatusWhenPause == 4) {
			showButton();
			mBottomBarArea.setVisibility(View.VISIBLE);
		}

		// ums统计
		UmsAnalytics.onResume(this);
		UmsParams params = new UmsParams();
		params.put("hallid", hallid, 1);
		params.put("groupid", groupid, 2);
		// Each resume closes any open page view and starts a new one with hallid and groupid.
		endCurrentPvAndNextStartPv(params);
	}

	public void endPv() {
		if (isStartPv == true) {
			UmsAnalytics.pvEnd(this, pvLabel);
			isStartPv = false;
		}
	}
	
	public void beginPv(UmsParams params) {
		// A page view starts only with non-null params.
		if (params != null && !TextUtils.isEmpty(pvLabel)) {
			UmsAnalytics.pvBegin(this, pvLabel, params);
			isStartPv = true;
		}
	}

	public void endCurrentPvAndNextStartPv(UmsParams params) {
		endPv();
		beginPv(params);
	}

	SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // On release the label is set to the chosen time and the player seeks there. Within
            // 1000 ms of the end the seek target moves 100 ms earlier: with max 60000, progress
            // 59500 seeks to 59400.
            int seekBarProgress = VRVideoPlayerActivity.this.progressBar.getProgress();
            VRVideoPlayerActivity.this.progressBar.setProgress(seekBarProgress);
            VRVideoPlayerActivity.this.currentTimeTextView
                    .setText(AHVideoPlayerUtils.stringForTime(seekBarProgress));
            if (mMediaPlayerWrapper != null
                    && mMediaPlayerWrapper.getPlayer() != null) {
                if (VRVideoPlayerActivity.this.progressBar.getMax()
                        - seekBarProgress < 1000) {
                    seekBarProgress = seekBarProgress - 100;
                }
                mMediaPlayerWrapper.getPlayer().seekTo(seekBarProgress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Keeps the time label following the thumb during a drag, while setPlayTime holds off.
            if (VRVideoPlayerActivity.this.currentTimeTextView != null) {
                VRVideoPlayerActivity.this.currentTimeTextView
                        .setText(AHVideoPlayerUtils.stringForTime(progress));
            }
        }
    };
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.ah_vrplayer_back) { // 返回按钮
			if (mCurrentDisplayMode == MDVRLibrary.DISPLAY_MODE_NORMAL) {
				finish();
			} else if (mCurrentDisplayMode == MDVRLibrary.DISPLAY_MODE_GLASS) { // 退出眼镜模式
				exitGlassMode();
			}
		} else if (view.getId() == R.id.ah_vrplayer_sharpness_tv) { // 清晰度按钮
			// The quality list cannot open after completion or an error.
			if (mCurrentState == IMediaPlayState.STATE_PLAYBACK_COMPLETED
					|| mCurrentState == IMediaPlayState.STATE_ERROR) {
				return;
			}
			if (mSharpnessDefinationLayout.getVisibility() == View.VISIBLE) {
				mSharpnessDefinationLayout.setVisibility(View.INVISIBLE);
			} else {
				mSharpnessDefinationLayout.setVisibility(View.VISIBLE);
				highlightSelectSharpness();
			}
		} else if (view.getId() == R.id.ah_vrplayer_item_tip0) {
			if (mCurrentState == IMediaPlayState.STATE_PLAYBACK_COMPLETED
					|| mCurrentState == IMediaPlayState.STATE_ERROR) {
				return;
			}
			mSharpnessDefinationLayout.setVisibility(View.INVISIBLE);
			// Choosing the tier already shown does nothing. Otherwise the label changes, the
			// position is saved, and retryPlay reopens the player with url3.
			if (!mSharpnessTv.getText().equals(mSharpnessItemxxHigh.getText())) {
				mSharpnessTv.setText(mSharpnessItemxxHigh.getText());
				oldProgressDuration = progressBar.getProgress();
				mIsSwitchSharpness = true;
				mchangesharpnesstype = 3;
				retryPlay();
			}

		} else if (view.getId() == R.id.ah_vrplayer_item_tip1) {
			if (mCurrentState == IMediaPlayState.STATE_PLAYBACK_COMPLETED
					|| mCurrentState == IMediaPlayState.STATE_ERROR) {
				return;
			}
			mSharpnessDefinationLayout.setVisibility(View.INVISIBLE);
			if (!mSharpnessTv.getText().equals(mSharpnessItemxHigh.getText())) {
				mSharpnessTv.setText(mSharpnessItemxHigh.getText());
				oldProgressDuration = progressBar.getProgress();
				mIsSwitchSharpness = true;
				mchangesharpnesstype = 2;
				retryPlay();
			}
		} else if (view.getId() == R.id.ah_vrplayer_item_tip2) {
			if (mCurrentState == IMediaPlayState.STATE_PLAYBACK_COMPLETED
					|| mCurrentState == IMediaPlayState.STATE_ERROR) {
				return;
			}
			mSharpnessDefinationLayout.setVisibility(View.INVISIBLE);
			if (!mSharpnessTv.getText().equals(mSharpnessItemHigh.getText())) {
				mSharpnessTv.setText(mSharpnessItemHigh.getText());
				oldProgressDuration = progressBar.getProgress();
				mIsSwitchSharpness = true;
				mchangesharpnesstype = 1;
				retryPlay();
			}

		} else if (view.getId() == R.id.ah_vrplayer_item_tip3) {
			if (mCurrentState == IMediaPlayState.STATE_PLAYBACK_COMPLETED
					|| mCurrentState == IMediaPlayState.STATE_ERROR) {
				return;
			}
			mSharpnessDefinationLayout.setVisibility(View.INVISIBLE);
			if (!mSharpnessTv.getText().equals(mSharpnessItemLow.getText())) {
				mSharpnessTv.setText(mSharpnessItemLow.getText());
				oldProgressDuration = progressBar.getProgress();
				mIsSwitchSharpness = true;
				mchangesharpnesstype = 0;
				retryPlay();
			}
		} else if (view.getId() == R.id.ah_vrplayer_play_pause) {
			// The play button starts from paused or prepared and pauses while playing. After
			// completion it reopens the video from the start and brings back the glass button.
			if (mCurrentState == IMediaPlayState.STATE_PAUSED
					|| mCurrentState == IMediaPlayState.STATE_PREPARED) {
				mMediaPlayerWrapper.start();
			} else if (mCurrentState == IMediaPlayState.STATE_PLAYING) {
				mMediaPlayerWrapper.pause();
			} else if (mCurrentState == IMediaPlayState.STATE_PLAYBACK_COMPLETED) {
				hideError();
				retryPlay();
				mGlassMode.setVisibility(View.VISIBLE);
			}
		} else if (view.getId() == R.id.ah_vrplayer_glass_mode) {//点击视频眼镜按钮
			// 在普通模式和眼镜模式之间切换
			mCurrentDisplayMode = (mCurrentDisplayMode - MDVRLibrary.DISPLAY_MODE_NORMAL + 1) % 2 + MDVRLibrary.DISPLAY_MODE_NORMAL;
			mVRLibrary.switchDisplayMode(this, mCurrentDisplayMode);//此处完成模式的切换
			if (mCurrentDisplayMode == MDVRLibrary.DISPLAY_MODE_GLASS) { // 进入VR眼镜模式
				// Entering glass mode cancels the bar-dismiss timer, switches to motion-only
				// control and shows the hotspot markers. Only the back button stays visible, and
				// the hotspot views arrive later through the sensor's add request.
				handler.removeCallbacks(mTimerForDismissProgressBarAreaEvent);
				mVRLibrary.switchInteractiveMode(this,
						MDVRLibrary.INTERACTIVE_MODE_MOTION);
				findViewById(R.id.hotspot_point1).setVisibility(View.VISIBLE);
				findViewById(R.id.hotspot_point2).setVisibility(View.VISIBLE);
				hideButton();
				if (mCurrentState == IMediaPlayState.STATE_PREPARING) {
					busy();
				} else if (mCurrentState == IMediaPlayState.STATE_ERROR) {
					showError();
				}
				mBack.setVisibility(View.VISIBLE);
				// ums统计
				UmsParams params = new UmsParams();
				params.put("hallid", hallid, 1);
				params.put("groupid", groupid, 2);
				UmsAnalytics.postEventWithParams(this,
						OPEN_GLASS_MODE_PV_LABLE, params);
			} else if (mCurrentDisplayMode == MDVRLibrary.DISPLAY_MODE_NORMAL) {
				mVRLibrary.switchInteractiveMode(this,
						MDVRLibrary.INTERACTIVE_MODE_MOTION_WITH_TOUCH);
				findViewById(R.id.hotspot_point1).setVisibility(View.GONE);
				findViewById(R.id.hotspot_point2).setVisibility(View.GONE);
				showButton();
				if (mCurrentState == IMediaPlayState.STATE_PREPARING) {
					busy();
				} else if (mCurrentState == IMediaPlayState.STATE_ERROR) {
					showError();
				}
				removePlugins();
			}
		} else if (view.getId() == R.id.ah_vrplayer_btn_retry1
				|| view.getId() == R.id.ah_vrplayer_btn_retry2) {
			// Retry keeps the current position and quality, so the reopened player seeks back once
			// it reaches STATE_PLAYING.
			hideError();
			oldProgressDuration = progressBar.getProgress();
			mIsSwitchSharpness = true;
			retryPlay();
		}
	}
}
