/*
 * Plays a live 360° video in an OpenGL view and lets the user switch between a normal on-screen
 * mode (101) and a headset mode (102). The stream URL comes from the "url" query parameter of the
 * launching intent's data. A media-player wrapper drives playback and reports state changes into
 * mCurrentState, which the buttons, gaze hotspots and screen-on flag all read. In headset mode,
 * orientation-sensor events post messages to a main-thread Handler, which adds or removes two
 * gaze-activated play/pause and exit views in the VR scene. When launched with from=vr_autoshow,
 * the activity also fetches a list of icons and builds a clickable side panel from them.
 */
package com.calbedor.platform.player.vrmediaplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.ivideo.util.LogUtil;
import com.calbedor.ivideo.weiget.imageview.AHPictureHelper;
import com.calbedor.ivideo.weiget.imageview.AHResizeOptions;
import com.calbedor.ivideo.weiget.imageview.BitmapLoadListener;
import com.calbedor.mediaplayer.widget.AHMediaInfo;
import com.calbedor.mediaplayer.widget.IMediaController;
import com.calbedor.mediaplayer.widget.player.IMediaPlayState;
import com.calbedor.mediaplayer.widget.player.IMediaPlayer;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.platform.player.R;
import com.calbedor.platform.player.callback.ICommBrowserRequestCallback;
import com.calbedor.platform.player.model.VRLiveIcon;
import com.calbedor.platform.player.servant.VRLiveVideoPlayServant;
import com.calbedor.platform.player.ums.UmsAnalytics;
import com.calbedor.platform.player.ums.UmsParams;

import java.util.LinkedList;
import java.util.List;

/**
 * VR直播播放器
 */

public class VRLiveVideoPlayerActivity extends VRPlayerActivity implements View.OnClickListener,
        IMediaController.IPlayStateChangeListener {
    private static final String TAG = "AHVRLiveVideoPlayerActivity";
    // 全景切换眼镜模式
    private static final String OPEN_GLASS_MODE_PV_LABLE = "vr_live_vrglass_1";
    private static final String pvLabel = "vr_live_play_time";

    /**
     * What codes for the Handler below: the first two add or remove the in-scene gaze views; the
     * third re-aims the camera from the compass reading once the library is built.
     */
    public static final int MSG_REMOVE_PLUGIN_VIEW = 0;
    public static final int MSG_ADD_PLUGIN_VIEW = 1;
    public static final int MSG_RECREATE_LIBRARY_ROTATION_BY_SENSOR = 2;

    /**
     * Created when the activity is created. It is destroyed on error, on completion and in some
     * onPause cases, and later rebuilt by initMediaPlayerWrapper.
     */
    private MediaPlayerWrapper mMediaPlayerWrapper = new MediaPlayerWrapper();

    /**
     * Tracks the in-scene views currently added to the VR library, so removePlugins can take them
     * out again.
     */
    private List<MDAbsPlugin> plugins = new LinkedList<>();
    private MDAbsView mPlayView;
    private MDAbsView mExitGlassModeView;
    /**
     * Started before super.onCreate and stopped in onDestroy. Its callbacks drive addView,
     * removeView and the device orientation.
     */
    private SenserDetector senserDectector = null;
    /**
     * True while mPlayView and mExitGlassModeView are in the scene. It stops them being added
     * twice or removed when absent.
     */
    private boolean mViewIsInited = false;

    private int mOldCurrentState = -9;
    /**
     * Latest player state, set by onPlayStateChange and by the error listener. The play/pause
     * button, the gaze hotspots and the mode switch all branch on it.
     */
    private int mCurrentState = 0;
    // 设备朝向：3 正向，4 反向
    private int mCurrentDeviceOrientationTowards = 3;
    /**
     * Wrapper state captured in onPause. onResume uses it to decide between resuming and
     * rebuilding the player.
     */
    private int mStatusWhenPause = 0;

    private ImageView mBack;
    private ImageView mPlay;
    private ImageView mGlassMode;
    //双眼模式下的进度条
    private ProgressBar mProgress1;
    private ProgressBar mProgress2;
    private TextView mClickRetry1;
    private TextView mClickRetry2;
    private LinearLayout mVrLivePlayLayout;

    /**
     * Raw "url" query value from the intent. It is re-read each time initMediaPlayerWrapper runs.
     */
    private String url = "";
    private String hallid;
    private String groupid;
    private String from = "";
    private Uri uri = null;
    /**
     * Guards endPv so that pvEnd is sent only once per pvBegin, even though finish and onPause
     * both call endPv.
     */
    private boolean isStartPv;

    /**
     * Receives the built URL when an icon in the side panel is tapped. While it is null, taps only
     * report analytics.
     */
    private ICommBrowserRequestCallback mCommBrowserRequestCallback;

    // 101 普通模式，102 眼镜模式
    private int mCurrentDisplayMode = 101;

    /**
     * The sensor is started before super.onCreate, so sensor events can already reach the Handler.
     * setEyePicker runs last because it needs getVRLibrary() to return a library.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        beforeStartSensor();

        super.onCreate(savedInstanceState);

        initView();
        initMediaPlayerWrapper();
        setEyePicker();
    }

    /**
     * Maps sensor codes to actions. Code 0 asks for the gaze views to be added and code 1 for them
     * to be removed. Codes 3 and 4 flip the stored orientation, but only when it actually changes.
     */
    private void beforeStartSensor() {
        senserDectector = new SenserDetector(this);
        senserDectector.registerOnSenserListener(new SenserDetector.OnSenserListener() {
            @Override
            public void onSenserReceived(int arg) {
                if (arg == 0) {
                    addView();
                } else if (arg == 1) {
                    removeView();
                } else if (arg == 3 && mCurrentDeviceOrientationTowards == 4) {
                    mCurrentDeviceOrientationTowards = 3;
                } else if (arg == 4 && mCurrentDeviceOrientationTowards == 3) {
                    mCurrentDeviceOrientationTowards = 4;
                }
            }
        });
        senserDectector.start();
    }

    /**
     * Wires listeners onto the wrapper, then opens and prepares the intent URL and starts the icon
     * fetch. retryPlay and onResume call it again, so each call re-reads the intent and
     * re-requests the icons.
     */
    private void initMediaPlayerWrapper() {
        mMediaPlayerWrapper.init();
        mMediaPlayerWrapper.setPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // Once the stream is prepared, the spinner is hidden and the VR library is told
                // the player changed, so it can pick up the new video source.
                cancelBusy();
                if (getVRLibrary() != null) {
                    getVRLibrary().notifyPlayerChanged();
                }
            }
        });
        mMediaPlayerWrapper.registerPlayStateChangeListener(this);
        // On error the player is torn down at once: the listener is unregistered first, so
        // destroy() does not call back into onPlayStateChange. The error UI is then shown and the
        // keep-screen-on flag is cleared.
        mMediaPlayerWrapper.getPlayer().setOnErrorListener(new IMediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                mCurrentState = IMediaPlayState.STATE_ERROR;
                if (mMediaPlayerWrapper.getPlayer() != null) {
                    mMediaPlayerWrapper.unregisterPlayStateChangeListener(VRLiveVideoPlayerActivity.this);
                    mMediaPlayerWrapper.destroy();
                }
                showPlayImage();
                cancelBusy();
                showError();
                updateScreenOnStatus(mCurrentState);
                return true;
            }
        });
        mMediaPlayerWrapper.getPlayer().setOnVideoSizeChangedListener(
                new IMediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                        // Passes the decoded frame size to the VR library for its video texture.
                        getVRLibrary().onTextureResize(width, height);
                    }

                });
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            Uri uri = intent.getData();
            url = uri.getQueryParameter("url");
            // Playback starts only for a non-empty URL. initVrLivePlay still runs either way, so
            // the icon panel can load without a stream.
            if (!TextUtils.isEmpty(url)) {
                Uri videoUri = Uri.parse(url);
                if (videoUri != null) {
                    mMediaPlayerWrapper.openRemoteFile(videoUri.toString());
                    mMediaPlayerWrapper.prepare();
                    busy();
                }
            }
            initVrLivePlay(uri);
        }
    }

    /**
     * Only launches marked from=vr_autoshow fetch icons. hallid and groupid are kept in fields
     * because the analytics in onResume and in the mode switch reuse them.
     */
    private void initVrLivePlay(final Uri uri) {
        if (uri == null) {
            return;
        }
        from = uri.getQueryParameter("from");
        if ("vr_autoshow".equals(from)) {
            hallid = uri.getQueryParameter("hallid");
            groupid = uri.getQueryParameter("groupid");
            final String sceneid = uri.getQueryParameter("sceneid");
            final String vid = uri.getQueryParameter("vid");
            VRLiveVideoPlayServant servant = new VRLiveVideoPlayServant(this);
            servant.getVRLiveInfo(hallid, sceneid, new ResponseListener<List<VRLiveIcon>>() {
                @Override
                public void onReceiveData(List<VRLiveIcon> icons, EDataFrom dataFrom, Object requestTag) {
                    LogUtil.i("vr-live", "VR live get icon onReceiveData");
                    // Drops the fixed player prefix and the url value, keeping the remaining
                    // query. For example, "<prefix>X&from=a&hallid=1" becomes "from=a&hallid=1".
                    // If no '&' follows the prefix, the whole URI string is kept and later
                    // appended to icon URLs.
                    String liveUrl = uri.toString();
                    String prefix = "autohomeinside://vrplayer/video?url=";
                    int end = liveUrl.indexOf('&', prefix.length());
                    if (liveUrl.startsWith(prefix) && end >= 0) {
                        liveUrl = liveUrl.substring(end + 1);
                    }
                    importVRLiveLayout(icons, hallid, groupid, vid, liveUrl);
                }

                @Override
                public void onFailure(AHError ahError, Object requestTag) {
                    LogUtil.e("vr-live", "VR live get icon onFailure " + ahError.errorMsg);
                }
            });
        }
    }

    /**
     * Builds one vertical cell per icon, each a 45dp image above a 14sp white title. An empty or
     * null list leaves any existing panel untouched. A non-empty list first clears the old cells,
     * so refetching in retryPlay or onResume does not duplicate them.
     */
    private void importVRLiveLayout(List<VRLiveIcon> icons, final String hallid, final String groupid,
            final String vid, final String query) {
        mVrLivePlayLayout = (LinearLayout) findViewById(R.id.vr_live_play_layout);

        if (icons == null || icons.size() == 0) {
            return;
        }

        if (mVrLivePlayLayout.getChildCount() > 0) {
            mVrLivePlayLayout.removeAllViews();
        }

        int size = ScreenUtils.dpToPxInt(this, 45f);
        boolean isFirst = true;
        for (final VRLiveIcon icon : icons) {

            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            final ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            linearLayout.addView(imageView, new LinearLayout.LayoutParams(size, size));

            // Each image loads asynchronously into its own ImageView. On failure the cell simply
            // stays without an image.
            AHPictureHelper.getInstance().loadBitmap(icon.getIcon(), AHResizeOptions.forDimensions(size, size), new BitmapLoadListener() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    imageView.setImageBitmap(bitmap);
                }

                @Override
                public void onFailure(String url, Throwable throwable) {
                }
            });

            TextView textView = new TextView(this);
            textView.setText(icon.getTitle());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setTextColor(getResources().getColor(R.color.ahplatformplayer_white));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_HORIZONTAL;
            linearLayout.addView(textView, lp);

            // 除第一个外，每个图标上方留出间距
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (isFirst) {
                isFirst = false;
            } else {
                lp2.topMargin = ScreenUtils.dpToPxInt(this, 10f);
            }
            mVrLivePlayLayout.addView(linearLayout, lp2);

            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target is the icon URL plus its pvid plus the launch query. For example,
                    // "u?a=1" with pvid 7 and query "hallid=1" gives "u?a=1&pvid=7&hallid=1". The
                    // click is reported even when the URL is empty.
                    String url = icon.getUrl();
                    String pvid = icon.getPvid();
                    if (!TextUtils.isEmpty(url)) {
                        String mUrl = url + "&pvid=" + pvid + "&" + query;
                        LogUtil.d("vr-live", "icon url:" + mUrl);
                        if (mCommBrowserRequestCallback != null) {
                            mCommBrowserRequestCallback.onCall(mUrl);
                        }
                    }

                    reportIconClick(icon.getEvent(), hallid, groupid ,vid, icon.getPvid());
                }
            });
        }
    }

    /**
     * Binds the on-screen buttons to onClick and hides the progress bar row.
     */
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.ah_vrplayer_back);
        mPlay = (ImageView) findViewById(R.id.ah_vrplayer_play_pause);
        mGlassMode = (ImageView) findViewById(R.id.ah_vrplayer_glass_mode);
        mProgress1 = (ProgressBar) findViewById(R.id.hotspot_progress_bar1);
        mProgress2 = (ProgressBar) findViewById(R.id.hotspot_progress_bar2);
        mClickRetry1 = (TextView) findViewById(R.id.ah_vrplayer_btn_retry1);
        mClickRetry2 = (TextView) findViewById(R.id.ah_vrplayer_btn_retry2);

        mBack.setOnClickListener(this);
        mPlay.setOnClickListener(this);
        mGlassMode.setOnClickListener(this);
        mClickRetry1.setOnClickListener(this);
        mClickRetry2.setOnClickListener(this);

        findViewById(R.id.ah_vrplayer_progress_bar_linearlayout).setVisibility(View.INVISIBLE);
    }

    @Override
    protected MDVRLibrary createVRLibrary() {
        // Waits 500 ms on a background thread, then asks the Handler to aim the camera from the
        // compass reading, giving the library time to be built first. The actual update runs on
        // the main thread.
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

        // The library starts in normal display mode. Its video surface goes to the player wrapper
        // once ready, each director starts with pitch 0, and barrel distortion is off by default
        // with scale 0.95.
        return MDVRLibrary.with(this)
                // 设置显示模式，普通模式/VR眼镜模式
                .displayMode(101)
                // 设置交互模式
                .interactiveMode(3)
                .asVideo(new MDVRLibrary.IOnSurfaceReadyCallback() {
                    @Override
                    public void onSurfaceReady(Surface surface) {
                        mMediaPlayerWrapper.setSurface(surface);
                    }
                })
                .ifNotSupport(new MDVRLibrary.INotSupportCallback() {
                    @Override
                    public void onNotSupport(int mode) {
                        // Mode 1 is shown as MOTION; any other unsupported mode is shown by its
                        // number.
                        String tip = mode == 1 ? "onNotSupport:MOTION" : "onNotSupport:" + String.valueOf(mode);
                        Toast.makeText(VRLiveVideoPlayerActivity.this, tip, Toast.LENGTH_SHORT).show();
                    }
                })
                .pinchConfig(new MDPinchConfig().setMin(1.0f).setMax(8.0f).setDefaultValue(0.1f))
                .pinchEnabled(true)
                .directorFactory(new MD360DirectorFactory() {
                    @Override
                    public MD360Director createDirector(int index) {
                        return MD360Director.builder().setPitch(0).build();
                    }
                })
                // 设置视角转换器
                .projectionFactory(new CustomProjectionFactory())
                .barrelDistortionConfig(new BarrelDistortionConfig().setDefaultEnabled(false).setScale(0.95f))
                .build((GLSurfaceView) findViewById(R.id.gl_view));
    }

    /**
     * Only queues a removal when the gaze views exist. The actual work is posted to the Handler so
     * that it runs on the main thread.
     */
    private void removeView() {
        if (mViewIsInited) {
            handler.sendEmptyMessage(MSG_REMOVE_PLUGIN_VIEW);
        }
    }

    /**
     * Queues an add only when the views are absent. The Handler then builds them only in headset
     * mode (102).
     */
    private void addView() {
        if (!mViewIsInited) {
            handler.sendEmptyMessage(MSG_ADD_PLUGIN_VIEW);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REMOVE_PLUGIN_VIEW) {
                removePlugins();
            } else if (MSG_ADD_PLUGIN_VIEW == msg.what) {
                if (mCurrentDisplayMode == 102) {
                    initPlayAndPauseVideoAndAddItToScreen();
                }
            } else if (MSG_RECREATE_LIBRARY_ROTATION_BY_SENSOR == msg.what) {
                // Normalises the compass reading to 0–360 and turns it half around for a reversed
                // device. For example, -90 becomes 270, and with orientation 4 it becomes
                // (270+180)%360 = 90. Readings outside -180..180 fall back to 0. The result is
                // passed to setPitch.
                float y = SenserDetector.getAngelSouth();
                if (y >= 0 && y <= 180) {
                    y = y;
                } else if (-180 <= y && y < 0) {
                    y = y + 360;
                } else {
                    y = 0;
                }
                int deviceTowards = SenserDetector.getDeviceTowards();
                if (deviceTowards != 3) {
                    if (deviceTowards == 4) {
                        y = (y + 180) % 360;
                    }
                }

                getVRLibrary().updateCamera().setPitch(y);
            }

        }
    };

    /**
     * Gaze selection works by dwell time. While a tagged hotspot is under the eye point, both
     * progress bars show; once the hit has lasted more than 1400 ms, its action runs and
     * resetEyePick restarts the timer, so the action does not repeat on every frame.
     */
    private void setEyePicker() {
        getVRLibrary().setEyePickChangedListener(new MDVRLibrary.IEyePickListener2() {

            @Override
            public void onHotspotHit(MDHitEvent hitEvent) {

                IMDHotspot hitHotspot = hitEvent.getHotspot();
                long hitTimestamp = hitEvent.getTimestamp();

                if (hitHotspot != null) {
                    // Gazing at the play view toggles playback: pause if playing, start if paused
                    // or prepared. The icon changes to match. The play icon also follows device
                    // orientation, while the pause icon has no reversed variant.
                    if (hitEvent.getHotspot().getTag().equals("tag-md-text-view")) {
                        MDAbsView mdAnView1 = getVRLibrary().findViewByTag("tag-md-text-view");
                        mProgress1.setVisibility(View.VISIBLE);
                        mProgress2.setVisibility(View.VISIBLE);
                        if (System.currentTimeMillis() - hitTimestamp > 1400) {
                            mProgress1.setVisibility(View.INVISIBLE);
                            mProgress2.setVisibility(View.INVISIBLE);
                            if (mdAnView1.getAttachedView() instanceof ImageView) {
                                if (mCurrentState == IMediaPlayState.STATE_PLAYING) {
                                    if (mCurrentDeviceOrientationTowards == 3) {
                                        ((ImageView) mdAnView1.getAttachedView())
                                                .setImageDrawable(getResources().getDrawable(R.drawable.ahplatformplayer_vrplayer_small_play));
                                    } else {
                                        ((ImageView) mdAnView1.getAttachedView())
                                                .setImageDrawable(getResources().getDrawable(R.drawable.ahplatformplayer_vrplayer_small_play_reverse));
                                    }
                                    mdAnView1.invalidate();
                                    mMediaPlayerWrapper.pause();
                                } else if (mCurrentState == IMediaPlayState.STATE_PAUSED || mCurrentState == IMediaPlayState.STATE_PREPARED) {
                                    ((ImageView) mdAnView1.getAttachedView())
                                            .setImageDrawable(getResources().getDrawable(R.drawable.ahplatformplayer_vrplayer_small_pause));
                                    mdAnView1.invalidate();
                                    mMediaPlayerWrapper.start();
                                }
                                getVRLibrary().resetEyePick();
                            }

                        }
                    }

                    // Gazing at the back view leaves headset mode: normal display mode is
                    // restored, the hotspot markers are hidden and the buttons return. The error
                    // or busy indicator is re-shown for the current state, and the in-scene views
                    // are removed.
                    if (hitEvent.getHotspot().getTag().equals("tag-md-text-view-back")) {
                        mProgress1.setVisibility(View.VISIBLE);
                        mProgress2.setVisibility(View.VISIBLE);
                        if (System.currentTimeMillis() - hitTimestamp > 1400) {
                            mProgress1.setVisibility(View.INVISIBLE);
                            mProgress2.setVisibility(View.INVISIBLE);
                            mVRLibrary.switchDisplayMode(VRLiveVideoPlayerActivity.this, 101);
                            mVRLibrary.switchInteractiveMode(VRLiveVideoPlayerActivity.this, 3);
                            mCurrentDisplayMode = 101;
                            findViewById(R.id.hotspot_point1).setVisibility(View.GONE);
                            findViewById(R.id.hotspot_point2).setVisibility(View.GONE);
                            showButton();
                            if (mCurrentState == IMediaPlayState.STATE_ERROR || mCurrentState == IMediaPlayState.STATE_PLAYBACK_COMPLETED) {
                                showError();
                            } else if (mCurrentState == IMediaPlayState.STATE_PREPARING) {
                                busy();
                            }
                            removePlugins();
                            getVRLibrary().resetEyePick();
                        }
                    }
                } else {
                    // When nothing is under the eye point, the dwell bars are hidden.
                    mProgress1.setVisibility(View.INVISIBLE);
                    mProgress2.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Keeps mCurrentState in step with the player and updates the screen-on flag and the button
     * images. On completion or error, the player is destroyed and the retry UI is shown. Retry
     * then rebuilds the player through retryPlay.
     */
    @Override
    public void onPlayStateChange(AHMediaInfo ahMediaInfo, int playState, int targetState, Bundle bundle) {

        mOldCurrentState = mCurrentState;
        mCurrentState = playState;
        updateScreenOnStatus(playState);
        switch (playState) {
            case IMediaPlayState.STATE_IDLE:
                showPlayImage();
                break;
            case IMediaPlayState.STATE_PREPARING:
                busy();
                showPlayImage();
                break;
            case IMediaPlayState.STATE_PLAYING:
                cancelBusy();
                showPauseImage();
                break;
            case IMediaPlayState.STATE_PAUSED:
                showPlayImage();
                break;
            case IMediaPlayState.STATE_PLAYBACK_COMPLETED:
            case IMediaPlayState.STATE_ERROR:
                if (mMediaPlayerWrapper.getPlayer() != null) {
                    mMediaPlayerWrapper.unregisterPlayStateChangeListener(this);
                    mMediaPlayerWrapper.destroy();
                }
                cancelBusy();
                showPlayImage();
                showError();
                break;
        }
    }

    /**
     * Tears down any existing player before initMediaPlayerWrapper. That call opens the intent URL
     * again and attaches fresh listeners.
     */
    private void retryPlay() {
        if (mMediaPlayerWrapper.getPlayer() != null) {
            mMediaPlayerWrapper.unregisterPlayStateChangeListener(this);
            mMediaPlayerWrapper.destroy();
        }
        initMediaPlayerWrapper();
    }

    /**
     * Updates both the on-screen button and, if present, the in-scene play view. The in-scene icon
     * uses the reversed drawable when the device faces orientation 4.
     */
    private void showPlayImage() {
        mPlay.setImageDrawable(getResources().getDrawable(R.drawable.ahplatformplayer_vrplayer_click_play_selector));
        if (mPlayView != null && mPlayView.getAttachedView() != null) {
            if (mPlayView.getAttachedView() instanceof ImageView) {
                if (mCurrentDeviceOrientationTowards == 3) {
                    ((ImageView) mPlayView.getAttachedView())
                            .setImageDrawable(getResources().getDrawable(R.drawable.ahplatformplayer_vrplayer_small_play));
                } else {
                    ((ImageView) mPlayView.getAttachedView())
                            .setImageDrawable(getResources().getDrawable(R.drawable.ahplatformplayer_vrplayer_small_play_reverse));
                }
                mPlayView.invalidate();
            }
        }
    }

    /**
     * Sets both the on-screen button and the in-scene view to the pause icon.
     */
    private void showPauseImage() {
        mPlay.setImageDrawable(getResources().getDrawable(R.drawable.ahplatformplayer_vrplayer_click_pause_selector));
        if (mPlayView != null && mPlayView.getAttachedView() != null) {
            if (mPlayView.getAttachedView() instanceof ImageView) {
                ((ImageView) mPlayView.getAttachedView())
                        .setImageDrawable(getResources().getDrawable(R.drawable.ahplatformplayer_vrplayer_small_pause));
                mPlayView.invalidate();
            }
        }
    }

    /**
     * Removes both in-scene views from the tracking list and from the library, then clears
     * mViewIsInited so a later add can rebuild them. It does nothing if the views were never
     * added.
     */
    protected void removePlugins() {
        if (mViewIsInited) {
            if (plugins.contains(mPlayView)) {
                plugins.remove(mPlayView);
            }

            if (plugins.contains(mExitGlassModeView)) {
                plugins.remove(mExitGlassModeView);
            }

            getVRLibrary().removePlugin(mPlayView);
            getVRLibrary().removePlugin(mExitGlassModeView);

            mViewIsInited = false;
        }
    }


    /**
     * Builds the two in-scene views only when none exist and the library is in headset mode. They
     * sit 8 units away, mirrored left and right. Facing 3, play sits at Y=10, X=-15 and back at
     * Y=-10, X=-15; facing 4, every angle is negated.
     */
    private void initPlayAndPauseVideoAndAddItToScreen() {
        if (!mViewIsInited && getVRLibrary().getDisplayMode() == 102) {
            ImageView pv = new ImageView(this);
            // A playing video shows the pause icon; otherwise the play icon is picked by
            // orientation.
            if (mCurrentState == IMediaPlayState.STATE_PLAYING) {
                pv.setImageDrawable(getResources().getDrawable(R.drawable.ahplatformplayer_vrplayer_small_pause));
            } else if (mCurrentDeviceOrientationTowards == 3) {
                pv.setImageDrawable(getResources().getDrawable(R.drawable.ahplatformplayer_vrplayer_small_play));
            } else {
                pv.setImageDrawable(getResources().getDrawable(R.drawable.ahplatformplayer_vrplayer_small_play_reverse));
            }

            float angleY = mCurrentDeviceOrientationTowards == 3 ? 10f : -10f;
            float angleX = mCurrentDeviceOrientationTowards == 3 ? -15f : 15f;

            {
                MDViewBuilder builder = MDViewBuilder.create()
                        .provider(pv, 100, 100)
                        .size(.8f, .8f)
                        .position(MDPosition.newInstance().setZ(-8).setAngleY(angleY).setAngleX(angleX))
                        .title("md view")
                        .tag("tag-md-text-view");
                mPlayView = new MDView(builder);

                mPlayView.rotateToCamera();
                plugins.add(mPlayView);
                getVRLibrary().addPlugin(mPlayView);
            }
            ImageView pPv = new ImageView(this);
            if (mCurrentDeviceOrientationTowards == 3) {
                pPv.setImageDrawable(getResources().getDrawable(R.drawable.ahplatformplayer_videoplayer_small_back));
            } else {
                pPv.setImageDrawable(getResources().getDrawable(R.drawable.ahplatformplayer_videoplayer_small_back_reverse));
            }

            {
                MDViewBuilder builder = MDViewBuilder.create()
                        .provider(pPv, 100, 100)
                        .size(.8f, .8f)
                        .position(MDPosition.newInstance().setZ(-8).setAngleY(-angleY).setAngleX(angleX))
                        .title("md view p")
                        .tag("tag-md-text-view-back");
                mExitGlassModeView = new MDView(builder);

                mExitGlassModeView.rotateToCamera();
                plugins.add(mExitGlassModeView);
                getVRLibrary().addPlugin(mExitGlassModeView);
            }
            mViewIsInited = true;
        }
    }

    /**
     * When the activity is hosted inside a TabActivity, the flag goes on the parent's window. A
     * null activity is ignored.
     */
    public static void keepScreenOn(Activity activity, boolean on) {
        if (activity == null) {
            return;
        }

        if (activity.getParent() != null && activity.getParent() instanceof TabActivity) {
            activity = activity.getParent();
        }

        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * The screen stays on while preparing, prepared or playing. It is released on idle, error,
     * pause or completion; any other state leaves the flag as it is.
     */
    private void updateScreenOnStatus(int playState) {
        if (playState == IMediaPlayState.STATE_PREPARING
                || playState == IMediaPlayState.STATE_PREPARED
                || playState == IMediaPlayState.STATE_PLAYING) {
            keepScreenOn(VRLiveVideoPlayerActivity.this, true);
        } else if (playState == IMediaPlayState.STATE_IDLE
                || playState == IMediaPlayState.STATE_ERROR
                || playState == IMediaPlayState.STATE_PAUSED
                || playState == IMediaPlayState.STATE_PLAYBACK_COMPLETED) {
            keepScreenOn(VRLiveVideoPlayerActivity.this, false);
        }
    }


    private void showButton() {
        mBack.setVisibility(View.VISIBLE);
        mPlay.setVisibility(View.VISIBLE);
        mGlassMode.setVisibility(View.VISIBLE);
    }

    private void hideButton() {
        mBack.setVisibility(View.INVISIBLE);
        mPlay.setVisibility(View.INVISIBLE);
        mGlassMode.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Releases the player and stops the sensor, whose callbacks would otherwise keep posting
        // to the Handler.
        super.onDestroy();
        mMediaPlayerWrapper.destroy();
        senserDectector.stop();
    }

    @Override
    public void finish() {
        // Ends the page-view timing. isStartPv keeps this from ending it twice, since onPause also
        // calls endPv.
        super.finish();
        endPv();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // In state 1 the player is destroyed, not paused, and onResume rebuilds it. In any other
        // state it is only paused and later resumed.
        mStatusWhenPause = mMediaPlayerWrapper.getmCurrentState();
        if (mStatusWhenPause == 1) {
            mMediaPlayerWrapper.unregisterPlayStateChangeListener(this);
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
        // Restores playback from the saved state and rebuilds the player if onPause destroyed it.
        // A new page-view timing then starts, tagged with hallid and groupid.
        mMediaPlayerWrapper.resume(mStatusWhenPause);
        if (mStatusWhenPause == 1) {
            initMediaPlayerWrapper();
        }
        UmsAnalytics.onResume(this);
        UmsParams params = new UmsParams();
        params.put("hallid", hallid, 1);
        params.put("groupid", groupid, 2);
        endCurrentPvAndNextStartPv(params);
    }

    /***** UMS begin ******/
    /**
     * 开始pv统计
     */
    public void beginPv(UmsParams params) {
        // pvLabel is a non-empty constant, so in practice only a null params skips the start.
        if (params != null && !TextUtils.isEmpty(pvLabel)) {
            UmsAnalytics.pvBegin(this, pvLabel, params);
            isStartPv = true;
        }
    }

    /**
     * 结束pv统计
     */
    public void endPv() {
        if (isStartPv) {
            UmsAnalytics.pvEnd(this, pvLabel);
            isStartPv = false;
        }
    }

    /**
     * 结束当前pv统计，并开始新的pv统计
     */
    public void endCurrentPvAndNextStartPv(UmsParams params) {
        // Ending first keeps at most one timing open under pvLabel.
        endPv();
        beginPv(params);
    }
    /**** UMS end ****/

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ah_vrplayer_back) {
            finish();
        } else if (v.getId() == R.id.ah_vrplayer_play_pause) {
            // Play/pause acts only in the paused, prepared or playing states. Taps during
            // preparing, idle, error or completion do nothing.
            if (mCurrentState == IMediaPlayState.STATE_PAUSED
                    || mCurrentState == IMediaPlayState.STATE_PREPARED) {
                mMediaPlayerWrapper.start();
            } else if (mCurrentState == IMediaPlayState.STATE_PLAYING) {
                mMediaPlayerWrapper.pause();
            }
        } else if (v.getId() == R.id.ah_vrplayer_glass_mode) {
            {
                // Toggles the mode between 101 and 102: 101 gives (0+1)%2+101 = 102, and 102 gives
                // (1+1)%2+101 = 101.
                mCurrentDisplayMode = (mCurrentDisplayMode - 101 + 1) % 2 + 101;
                mVRLibrary.switchDisplayMode(this, mCurrentDisplayMode);
                // Entering headset mode switches the interactive mode, shows the eye-point
                // markers, hides the buttons and re-shows any busy or error state, then posts the
                // headset analytics event. The in-scene views are added later, through the sensor
                // path.
                if (mCurrentDisplayMode == 102) {
                    mVRLibrary.switchInteractiveMode(this, 1);
                    findViewById(R.id.hotspot_point1).setVisibility(View.VISIBLE);
                    findViewById(R.id.hotspot_point2).setVisibility(View.VISIBLE);
                    hideButton();
                    if (mCurrentState == IMediaPlayState.STATE_PREPARING) {
                        busy();
                    } else if (mCurrentState == IMediaPlayState.STATE_ERROR || mCurrentState == IMediaPlayState.STATE_PLAYBACK_COMPLETED) {
                        showError();
                    }

                    UmsParams params = new UmsParams();
                    params.put("hallid", hallid, 1);
                    params.put("groupid", groupid, 2);
                    UmsAnalytics.postEventWithParams(VRLiveVideoPlayerActivity.this, OPEN_GLASS_MODE_PV_LABLE, params);
                } else if (mCurrentDisplayMode == 101) {
                    mVRLibrary.switchInteractiveMode(this, 3);
                    findViewById(R.id.hotspot_point1).setVisibility(View.GONE);
                    findViewById(R.id.hotspot_point2).setVisibility(View.GONE);
                    showButton();
                    if (mCurrentState == IMediaPlayState.STATE_PREPARING) {
                        busy();
                    } else if (mCurrentState == IMediaPlayState.STATE_ERROR || mCurrentState == IMediaPlayState.STATE_PLAYBACK_COMPLETED) {
                        showError();
                    }
                    removePlugins();
                }
            }
        } else if (v.getId() == R.id.ah_vrplayer_btn_retry1 || v.getId() == R.id.ah_vrplayer_btn_retry2) {
            // Both retry buttons, one per eye, clear the error and rebuild the player.
            hideError();
            retryPlay();
        }
    }

    /**
     * 上报icon事件
     */
    private void reportIconClick(String event, String hallId, String groupId, String vid, String pvid) {
        // Does nothing for an empty event name. The event is posted with "_click" removed, so
        // "icon_click" is sent as "icon". Any exception is caught and printed, so a reporting
        // error does not reach the click handler.
        try {
            if (TextUtils.isEmpty(event)) {
                return;
            }

            UmsParams params = new UmsParams();
            params.put("type", "1", 1);
            params.put("vid", vid, 2);
            params.put("hallid", hallId, 3);
            params.put("groupid", groupId, 4);
            params.put("pvid", pvid, 5);
            UmsAnalytics.postEventWithParams(this, event.replace("_click", ""), params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Until this is called, icon taps only send analytics.
     */
    public void setCommBrowserRequestCallback(ICommBrowserRequestCallback callback) {
        this.mCommBrowserRequestCallback = callback;
    }

}
