/*
 * Runs one video editing session over a video already loaded into the shared editor wrapper. It
 * previews the video and lets the user open one tool panel at a time from a main tool bar: filter,
 * cover, background music and volume, cut, and beauty. switchFlag records which panel is open. The
 * OK and drop buttons and the back key either commit the panel's temporary choices into the
 * committed fields or restore those fields, then return to the tool bar and replay the committed
 * cut range. mCurrentState tracks preview and generation and gates the play, pause, stop and
 * generate calls. A final generation writes a JPEG cover in the background, broadcasts both paths,
 * may open a target page, and finish() deletes every temporary file except the kept outputs.
 */
package com.calbedor.video.editor.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.commonlib.view.alert.AHCustomDialog;
import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.commonlib.view.imageview.AHImageView;
import com.calbedor.commontools.java.UriUtils;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.littleVideo.utils.LittleVideoRecordActivityStackMgr;
import com.calbedor.video.R;
import com.calbedor.video.bgm.BGMChooseActivity;
import com.calbedor.video.choose.AHVideoChooseActivity;
import com.calbedor.video.common.widget.BaseRecyclerAdapter;
import com.calbedor.video.editor.AHVideoEditConstants;
import com.calbedor.video.editor.AHVideoEditor;
import com.calbedor.video.editor.AHVideoEditorWrapper;
import com.calbedor.video.editor.filter.StaticFilterAdapter;
import com.calbedor.mainlib.littleVideo.utils.net.utils.EditorUtil;
import com.calbedor.video.editor.view.RangeSliderViewContainer;
import com.calbedor.video.editor.view.ScrollVideoThumbnailsGallery;
import com.calbedor.video.editor.view.VideoThumbnailsGallery;
import com.calbedor.video.record.utils.AHScreenUtil;
import com.calbedor.video.utils.AHVideoLog;
import com.calbedor.video.utils.FileUtils;
import com.calbedor.video.utils.PVManager;
import com.calbedor.commontools.android.ScreenUtils;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoInfoReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：视频编辑主页面，包含滤镜，封面，配乐与音量，裁剪，变速，美颜等功能
 */
public class AHVideoEditorActivity extends BaseFragmentActivity implements View.OnClickListener,
        AHVideoEditorWrapper.AHVideoPreviewListenerWrapper, AHVideoEditor.AHVideoGenerateListener,
        BaseRecyclerAdapter.OnItemClickListener, VideoThumbnailsGallery.VideoProgressSeekListener,
        RangeSliderViewContainer.OnDurationChangeListener {
    public static final String ACTIVITY_PAGE_FOR_PV = "AHVideoEditorActivity";

    /**
     * Values of switchFlag. TOOLS means the main tool bar is showing and no panel is open; each
     * other value names the one panel that is open. switchToTool refuses TOOLS, so only
     * switchToToolsBar can return to it.
     */
    private static final int SWITCH_FLAG_TOOLS = 0;
    private static final int SWITCH_FLAG_FILTER = 1;
    private static final int SWITCH_FLAG_POSTER = 2;
    private static final int SWITCH_FLAG_VOLUME = 3;
    private static final int SWITCH_FLAG_CUT = 4;
    private static final int SWITCH_FLAG_BEAUTY = 5;

    /**
     * Each cover JPEG written by createPosterFileAndCompressVideoAndFinish is added here. finish()
     * deletes all of them except mLocalPosterPath, and the discard dialog deletes all of them.
     */
    private List<String> mTempLocalPosterPathList = new ArrayList<>();
    /**
     * Each output path handed to the SDK by generateVideo, including the temporary runs for filter
     * and beauty, is added here. finish() deletes the entries that differ from the final
     * mVideoOutputPath.
     */
    private List<String> mTempVideoOutputPathList = new ArrayList<>();

    private FrameLayout mVideoPlayerView;
    private FrameLayout mVideoContainLayout;

    private ImageView mPosterImagePreview;

    private ScrollVideoThumbnailsGallery mCutThumbnailsGallery;
    private VideoThumbnailsGallery mThumbnailsGallery;

    private View mBottomToolBarLayout;
    private View mBottomBarFilterLayout;
    private View mBottomPosterToolLayout;
    private View mBottomVolumeToolLayout;
    private View mBottomCutToolLayout;
    private View mTopBarNavLayout;
    private View mTopBarOkCancelLayout;
    private View mBeautyContainer;
    private View mBeautyLayout;
    private View mBGMNormalLayout;
    private View mBGMChooseLayout;

    private SeekBar mOriVolume;
    private SeekBar mBGMVolume;
    private SeekBar mBeautyBar;

    private TextView mBGMText;

    private LinearLayout mSpeedContainer;
    private TextView mSlowest;
    private TextView mSlow;
    private TextView mNormal;
    private TextView mFast;
    private TextView mFastest;
    private RecyclerView mBottomBarFilterView;
    private AHImageView mBGMChooseIv;

    private RangeSliderViewContainer mSliderContainer;

    /**
     * Stays -1 when the intent has no "resolution" extra; generateVideo maps -1 to the same output
     * level as 2.
     */
    private int mVideoResolution = -1;
    /**
     * Read from the "type" extra, defaulting to 4. When it is 3, the input file is deleted on
     * finish and on discard.
     */
    private int mVideoFrom;
    // 状态：0 初始，1 播放，2 继续播放，3 暂停，4 停止，5 取消生成，6 定点预览，8 生成中
    private int mCurrentState = 0;
    private String mVideoInputPath;
    private String mSource;
    private String mDetailSource;
    /**
     * mOldBGMPath is the music restored when the volume panel is dropped after a confirmed pick;
     * mNewBGMPath is the latest pick. onActivityResult shifts the new value into the old one.
     */
    private String mOldBGMPath;
    private String mNewBGMPath;
    private String mVideoOutputPath;
    /**
     * Path of the cover JPEG. It is set only after a successful final generation and is sent with
     * the result.
     */
    private String mLocalPosterPath;
    private String mOldBGMThumbnail;
    private String mNewBGMThumbnail;

    private long mVideoDuration;
    private long mPreviewAtTime;
    /**
     * Clip range returned by the music chooser. onDurationChange offsets the music by bgmStart
     * whenever the cut range moves.
     */
    private long bgmStart;
    private long bgmEnd;

    /**
     * currFilterChoose is the committed filter position; currFilterChooseTemp is the one previewed
     * while the filter panel is open. The setVideoFilter(0) call in initViews overwrites the
     * initial temp value of 1 with 0.
     */
    private int currFilterChoose = 0;
    private int currFilterChooseTemp = 1;

    /**
     * The beauty seek bar writes currentBeautyTemp. OK in the beauty panel commits it to
     * currentBeauty; drop and back set the bar back to currentBeauty, which rewrites the temp
     * value through the bar's listener.
     */
    private int currentBeauty = 0;
    private int currentBeautyTemp = 0;

    /**
     * Cleared as soon as the user drags the beauty bar. Together with ifFirstSetBeauty, it decides
     * whether opening the beauty panel presets the level to 5.
     */
    private boolean setDefaultBeauty = true;

    /**
     * Committed cover. If it is still null when the cover file is written, the first frame of the
     * output video, or else of the input video, is used.
     */
    private Bitmap currThumbnailBitmap;

    /**
     * Latest frame extracted by createPosterBitmap and shown in the cover preview; OK in the cover
     * panel copies it into currThumbnailBitmap.
     */
    private Bitmap currThumbnailBitmapTemp;

    private AHVideoEditor mAHVideoEditor;

    private AHCustomProgressDialog progressDialog;
    private StaticFilterAdapter mFilterAdapter;
    /**
     * True when the next button started the generation. It decides whether completion writes the
     * cover and finishes, or only refreshes the cover.
     */
    private boolean isFinalGenerating;
    /**
     * Set by stopGenerate and cleared when the progress dialog is shown. While it is true, the
     * completion callback, the cover task and sendResultAndFinish do nothing.
     */
    private boolean isCancelGenerating;

    /**
     * Becomes true once a cover is confirmed. Until then, dropping or backing out of the cover
     * panel resets the gallery indicator.
     */
    private boolean ifChoosePoster = false;

    /**
     * Speed level from the five speed buttons, 0 slowest to 4 fastest; 2 matches the normal button
     * selected in initViews.
     */
    private int mRecordSpeed = 2;

    /**
     * Page opened after a successful final generation. If empty, sendResultAndFinish takes it from
     * the "targetpage" entry of mRequestParameters.
     */
    private String mTargetScheme;
    private HashMap<String, String> mRequestParameters;

    /**
     * Shared by all five speed buttons. It leaves the tapped button as the only selected one and
     * maps its id to level 0..4. It then applies that level as a single speed segment from 0 to
     * the SDK-reported duration, replacing any earlier speed list.
     */
    private View.OnClickListener onSpeedChangeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSlowest.setSelected(false);
            mSlow.setSelected(false);
            mNormal.setSelected(false);
            mFast.setSelected(false);
            mFastest.setSelected(false);
            v.setSelected(true);

            int i = v.getId();
            if (i == R.id.speed_slowest) {
                mRecordSpeed = 0;

            } else if (i == R.id.speed_slow) {
                mRecordSpeed = 1;

            } else if (i == R.id.speed_normal) {
                mRecordSpeed = 2;

            } else if (i == R.id.speed_fast) {
                mRecordSpeed = 3;

            } else if (i == R.id.speed_fastest) {
                mRecordSpeed = 4;
            }
            TXVideoEditConstants.TXSpeed speedItem = new TXVideoEditConstants.TXSpeed();
            speedItem.speedLevel = mRecordSpeed;
            speedItem.startTime = 0;
            speedItem.endTime = mAHVideoEditor.getTXVideoInfo().duration;

            ArrayList<TXVideoEditConstants.TXSpeed> speedList = new ArrayList<>();
            speedList.add(speedItem);

            mAHVideoEditor.setSpeedList(speedList);
        }
    };

    /**
     * Preview container targets: 1.0 scale and 0 px with the tool bar showing, 0.68 and -110 px
     * with a panel open, 0.65 and -155 px with the beauty row open under the filter panel. The
     * helpers animate between these pairs, so each animation's start values must equal what the
     * previous one left.
     */
    private static float BASE_SCALE = 1.0f;
    private static float SCALE = 0.68f;
    private static float SECOND_SCALE = 0.65f;

    private static int Y = 0;
    private static int TRANSLATION_Y = -110;
    private static int SECOND_TRANSLATION_Y = -155;

    private static int ANIM_DURATION = 300;
    /**
     * Time in ms of the frame chosen as the cover. onVideoProgressSeek clamps it into the
     * committed cut range, and confirming a cut resets it to the cut start.
     */
    private long currThumbnailTimeMs;

    private boolean ifFirstSetBeauty = true;

    /**
     * Volumes committed by OK in the volume panel, in seek-bar steps where gain is progress / 10
     * (10 gives 1.0). Drop and back restore the bars to these values.
     */
    private int lastOriVolume = 10;
    private int lastBgmVolume = 0;

    private int switchFlag = SWITCH_FLAG_TOOLS;

    /**
     * Committed cut: start time, length, and the slider's middle width in px. restartPlay previews
     * exactly [lastStartTime, lastStartTime + lastCutDuration], and dropping the cut panel puts
     * the slider back to these values.
     */
    private long lastStartTime;
    private long lastCutDuration;
    private int lastCutWidth;

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the activity stack manager; finish() unregisters it.
        LittleVideoRecordActivityStackMgr.popInActivity(this);
        setContentView(R.layout.activity_video_editor);

        AHVideoEditorWrapper.getInstance().addAHVideoPreviewListenerWrapper(this);
        mAHVideoEditor = AHVideoEditorWrapper.getInstance().getEditor();

        if (mAHVideoEditor != null && AHVideoEditorWrapper.getInstance().getTXVideoInfo() != null) {
            mVideoDuration = mAHVideoEditor.getTXVideoInfo().duration;
            // The cut initially spans the whole video.
            AHVideoEditorWrapper.getInstance().setCutterStartTime(0, mVideoDuration);

            mVideoResolution = getIntent().getIntExtra("resolution", -1);
            mVideoFrom = getIntent().getIntExtra("type", 4);
            mVideoInputPath = getIntent().getStringExtra("key_video_editor_path");
            Object request = getIntent().getSerializableExtra("target_request_parameter");
            // Null when the extra is absent; sendResultAndFinish checks for null before reading
            // it.
            mRequestParameters = (HashMap<String, String>) request;
            mTargetScheme = getIntent().getStringExtra("targetpage");
            mSource = getIntent().getStringExtra("source");
            mDetailSource = getIntent().getStringExtra("detail_source");

            if (AHVideoLog.isDebug) {
                AHVideoLog.d("接收到视频，时长：" + mVideoDuration + ",分辨率：" + mVideoResolution + ",来源：" + mVideoFrom + ",路径：" + mVideoInputPath);
            }

            // 显示布局
            initViews();
            initPlayerLayout();

            // Starts previewing the whole video, which moves the state to 1.
            startPlay(0, mVideoDuration);

            // The music volume stays disabled until a music pick arrives in onActivityResult.
            mBGMVolume.setEnabled(false);
            mBGMText.setTextColor(getResources().getColor(R.color.bgm_text_color_disable));

            // The slider gets the screen width minus the gallery margins, the same base the cut
            // gallery uses before subtracting its extra 14 px.
            mSliderContainer.setThumbsWidth(ScreenUtils.getScreenWidth(AHVideoEditorActivity.this)
                    - getResources().getDimensionPixelOffset(R.dimen.video_thumbnail_gallery_margin_total));
            mSliderContainer.setTotalDurationMs(mVideoDuration);
            // The selection is capped at 15 s. A 40 000 ms video gives duration 15 000 and times
            // 15; a 9 500 ms video gives 9 500 and times 9, because of integer division.
            mSliderContainer.setDuration(mVideoDuration > 15 * 1000 ? 15 * 1000 : mVideoDuration);
            mSliderContainer.setTimes(mVideoDuration > 15 * 1000 ? 15 : (int) (mVideoDuration / 1000));
            mSliderContainer.setMaxDuration(mVideoDuration);
            mSliderContainer.setMiddleWidth();
            mSliderContainer.setDurationChangeListener(this);

            // The committed cut width starts at the cut gallery width minus 25 px, with the whole
            // video as the committed length and 0 as the default start.
            lastCutWidth = (int) mCutThumbnailsGallery.getGalleryWidth() - 25;
            lastCutDuration = mVideoDuration;

            // Keeps the screen lit while editing; onPause and onDestroy turn it back off when it
            // is on.
            if (!AHScreenUtil.isOpenLight()) {
                keepLongLight = true;
                AHScreenUtil.keepScreenLongLight(this, keepLongLight);
            }

        } else {
            AHCustomToast.makeText(this, "状态异常，结束编辑", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Finds every panel and control and wires the click, speed and seek-bar listeners. It ends by
     * applying filter 0 and the default volumes. It must run before initPlayerLayout, which uses
     * the beauty bar and both galleries.
     */
    private void initViews() {
        mTopBarNavLayout = findViewById(R.id.editor_top_bar_nav);
        mTopBarOkCancelLayout = findViewById(R.id.editor_top_bar_ok_cancel);
        mBottomToolBarLayout = findViewById(R.id.editor_bottom_bar_container);
        mBottomBarFilterLayout = findViewById(R.id.editor_filter_container);
        mBottomPosterToolLayout = findViewById(R.id.poster_tool_layout);
        mBottomVolumeToolLayout = findViewById(R.id.editor_volume_container);
        mBeautyContainer = findViewById(R.id.editor_bottom_bar_beauty);
        mBGMNormalLayout = findViewById(R.id.bgm_normal_contianer);
        mBGMChooseLayout = findViewById(R.id.bgm_choose_contianer);
        mBGMChooseIv = findViewById(R.id.iv_bgm_choose_thumbnail);
        mBottomCutToolLayout = findViewById(R.id.editor_cut_container);

        mVideoPlayerView = findViewById(R.id.editor_fl_video);
        mVideoContainLayout = findViewById(R.id.editor_center_contain_layout);

        mPosterImagePreview = findViewById(R.id.poster_image_preview);
        mBeautyLayout = findViewById(R.id.editor_beauty_layout);

        mBeautyBar = findViewById(R.id.editor_beauty_seek_bar);
        mSpeedContainer = findViewById(R.id.speed_container);
        mSlowest = findViewById(R.id.speed_slowest);
        mSlow = findViewById(R.id.speed_slow);
        mNormal = findViewById(R.id.speed_normal);
        mFast = findViewById(R.id.speed_fast);
        mFastest = findViewById(R.id.speed_fastest);


        mOriVolume = findViewById(R.id.ori_seekbar);
        mBGMVolume = findViewById(R.id.bgm_seekbar);
        mSliderContainer = findViewById(R.id.range_slider);
        mBGMText = findViewById(R.id.bgm_text);

        findViewById(R.id.editor_top_bar_back).setOnClickListener(this);
        findViewById(R.id.editor_top_bar_next).setOnClickListener(this);
        findViewById(R.id.editor_btn_filter).setOnClickListener(this);
        findViewById(R.id.editor_top_bar_drop).setOnClickListener(this);
        findViewById(R.id.editor_top_bar_ok).setOnClickListener(this);
        findViewById(R.id.editor_btn_poster).setOnClickListener(this);
        findViewById(R.id.editor_bottom_volume).setOnClickListener(this);
        findViewById(R.id.editor_bottom_cut).setOnClickListener(this);
        // Both music rows, the empty one and the one showing a pick, open the music chooser.
        mBGMChooseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseBGM();
            }
        });
        mBGMNormalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseBGM();
            }
        });
        findViewById(R.id.editor_bottom_bar_beauty).setOnClickListener(this);

        mSlowest.setOnClickListener(onSpeedChangeListener);
        mSlow.setOnClickListener(onSpeedChangeListener);
        mNormal.setOnClickListener(onSpeedChangeListener);
        mFast.setOnClickListener(onSpeedChangeListener);
        mFastest.setOnClickListener(onSpeedChangeListener);


        mBottomBarFilterView = findViewById(R.id.editor_filter_list);
        mBottomBarFilterView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mBottomBarFilterView.addItemDecoration(new StaticFilterAdapter.SpacesItemDecoration(15));
        mFilterAdapter = new StaticFilterAdapter();
        mFilterAdapter.setOnItemClickListener(this);
        mBottomBarFilterView.setAdapter(mFilterAdapter);

        mThumbnailsGallery = findViewById(R.id.poster_list);
        mThumbnailsGallery.setTotalDurationMs(mVideoDuration);
        mThumbnailsGallery.setVideoProgressSeekListener(this);

        mCutThumbnailsGallery = findViewById(R.id.cut_list);
        // The cut gallery is 14 px narrower than the slider width set in onCreate.
        mCutThumbnailsGallery.setGalleryWidth(ScreenUtils.getScreenWidth(AHVideoEditorActivity.this) - getResources().getDimensionPixelOffset(R.dimen.video_thumbnail_gallery_margin_total) - 14);
        mThumbnailsGallery.setTotalDurationMs(mVideoDuration);

        // Matches the default mRecordSpeed of 2.
        mNormal.setSelected(true);

        // Every progress change, from the user or from code, stores the level as currentBeautyTemp
        // and passes it as both arguments of setBeautyFilter. Only a user drag clears
        // setDefaultBeauty.
        mBeautyBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    setDefaultBeauty = false;
                }
                currentBeautyTemp = progress;
                AHVideoLog.d("设置当前美颜：" + currentBeautyTemp);
                mAHVideoEditor.setBeautyFilter(currentBeautyTemp, currentBeautyTemp);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mOriVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to gain by dividing by 10, so 10 gives 1.0 and 5 gives 0.5.
                float volume = progress / 10f;
                mAHVideoEditor.setVideoVolume(volume);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mBGMVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float volume = progress / 10f;
                mAHVideoEditor.setBGMVolume(volume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Selects filter item 0 and makes it the temp choice; currFilterChoose is already 0.
        setVideoFilter(currFilterChoose);
        mOriVolume.setProgress(10);
        mBGMVolume.setProgress(0);
        // Set directly because SeekBar calls its listener only when the progress actually changes.
        mAHVideoEditor.setVideoVolume(1f);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Finishes the video chooser held in a static field and clears that field, so the chooser
        // is closed once the editor is on screen.
        if (AHVideoChooseActivity.mActivity != null) {
            AHVideoChooseActivity.mActivity.finish();
            AHVideoChooseActivity.mActivity = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.editor_top_bar_back) {
            PVManager.forEditPageSimpleClick(this, "1");
            exitEnsure();
        } else if (v.getId() == R.id.editor_top_bar_next) {
            PVManager.forEditPageSimpleClick(this, "2");
            startGenerateVideo(false);
        } else if (v.getId() == R.id.editor_btn_filter) {
            PVManager.forEditPageSimpleClick(this, "4");
            switchToTool(SWITCH_FLAG_FILTER);
            PVManager.forEditPagePVEnd();
            PVManager.forFilterInEditPVBegin();
        } else if (v.getId() == R.id.editor_btn_poster) {
            PVManager.forEditPageSimpleClick(this, "7");
            // Preview stops while a cover is chosen. A committed cover is shown if there is one;
            // otherwise the frame at gallery position 0 is extracted, which maps to the cut start.
            stopPlay();
            if (currThumbnailBitmap != null) {
                mPosterImagePreview.setImageBitmap(currThumbnailBitmap);
            } else {
                onVideoProgressSeek(0);
            }
            switchToTool(SWITCH_FLAG_POSTER);
            PVManager.forEditPagePVEnd();
            PVManager.forPosterInEditPVBegin();
        } else if (v.getId() == R.id.editor_top_bar_drop) {
            // Dropping the filter panel re-applies the committed filter over the previewed one.
            if (switchFlag == SWITCH_FLAG_FILTER) {
                setVideoFilter(currFilterChoose);
                PVManager.forFilterInEditSimpleClick(this, "10");
                PVManager.forFilterInEditPVEnd();

            } else if (switchFlag == SWITCH_FLAG_POSTER) {
                PVManager.forPosterInEditSimpleClick(this, "1");
                restartPlay();
                if (!ifChoosePoster) {
                    mThumbnailsGallery.resetIndicator();
                }
                PVManager.forPosterInEditPVEnd();

            } else if (switchFlag == SWITCH_FLAG_BEAUTY) {
                AHVideoLog.d("AHVideoEditorActivity", "currentBeauty:" + currentBeauty);
                // Setting the bar fires its listener, which puts currentBeautyTemp and the editor
                // back to the committed level.
                mBeautyBar.setProgress(currentBeauty);
            } else if (switchFlag == SWITCH_FLAG_VOLUME) {
                PVManager.forMusicChooseInEditSimpleClick(this, "1");
                // If the pick was never confirmed with OK, the old path is cleared too and the
                // music is removed. Otherwise the confirmed music, thumbnail and volume come back.
                mNewBGMPath = null;
                if (!alreadyConfirmBGM) {
                    mOldBGMPath = "";
                }
                if (!TextUtils.isEmpty(mOldBGMPath)) {
                    mAHVideoEditor.setBGM(mOldBGMPath);
                    mBGMChooseLayout.setVisibility(View.VISIBLE);
                    mBGMNormalLayout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(mOldBGMThumbnail)) {
                        mBGMChooseIv.setImageUrl(mOldBGMThumbnail);
                    } else {
                        mBGMChooseIv.setImageResource(R.drawable.img_video_select_bgm);
                    }
                    mBGMVolume.setProgress(lastBgmVolume);
                } else {
                    mAHVideoEditor.setBGM("");
                    mBGMChooseLayout.setVisibility(View.GONE);
                    mBGMNormalLayout.setVisibility(View.VISIBLE);
                    mBGMVolume.setProgress(0);
                    mBGMVolume.setEnabled(false);
                }
                mOriVolume.setProgress(lastOriVolume);
                PVManager.forMusicChooseInEditPVEnd();
            } else if (switchFlag == SWITCH_FLAG_CUT) {
                // Puts the slider back to the committed range and width.
                mSliderContainer.setTotalDurationMs(mVideoDuration);
                mSliderContainer.setStartTimeMs(lastStartTime);
                mSliderContainer.setDuration(lastCutDuration);
                mSliderContainer.setTimes((int) (lastCutDuration / 1000));
                mSliderContainer.setMiddleWidthInSpeed(lastCutWidth);
                PVManager.forCutInEditSimpleClick(this, "1");
                PVManager.forCutInEditPVEnd();
            }
            // Runs for every panel, so the original volume bar always returns to its committed
            // value on drop.
            mOriVolume.setProgress(lastOriVolume);
            switchToToolsBar();
            PVManager.forEditPagePVBegin();

        } else if (v.getId() == R.id.editor_top_bar_ok) {
            // The filter panel also hosts the beauty row. If either the filter or the beauty level
            // differs from the committed value, a temporary (non-final) video is generated, and
            // its completion returns to the tool bar. Otherwise the panel just closes.
            if (switchFlag == SWITCH_FLAG_FILTER) {
                boolean isFilterChanged = false;
                if (currFilterChoose != currFilterChooseTemp || currentBeauty != currentBeautyTemp) {
                    isFilterChanged = true;
                }
                currFilterChoose = currFilterChooseTemp;
                if (isFilterChanged) {
                    startGenerateVideo(true);
                } else {
                    switchToToolsBar();
                }
                PVManager.forFilterInEditSimpleClick(this, "11");
                PVManager.forFilterInEditPVEnd();

            } else if (switchFlag == SWITCH_FLAG_POSTER) {
                // Commits the last extracted frame as the cover.
                currThumbnailBitmap = currThumbnailBitmapTemp;
                ifChoosePoster = true;
                restartPlay();
                switchToToolsBar();
                PVManager.forPosterInEditSimpleClick(this, "2");
                PVManager.forPosterInEditPVEnd();

            } else if (switchFlag == SWITCH_FLAG_CUT) {
                PVManager.forCutInEditSimpleClick(this, "2");
                // Reads the slider into the committed cut fields and rebuilds the cover gallery
                // from thumbnails of the new range. It then resets the cover time to the cut start
                // and extracts that frame as final, so currThumbnailBitmap follows the new cut.
                lastCutWidth = mSliderContainer.getMiddleWidth();
                lastCutDuration = mSliderContainer.getDuration();
                lastStartTime = mSliderContainer.getStartTimeUs();
                switchToToolsBar();
                List<Bitmap> bitmaps = AHVideoEditorWrapper.getInstance().getThumbnailList(lastStartTime, lastStartTime + lastCutDuration);
                mThumbnailsGallery.setThumbnails(bitmaps);
                currThumbnailTimeMs = lastStartTime;
                createPosterBitmap(currThumbnailTimeMs, false);
                PVManager.forCutInEditPVEnd();

            } else if (switchFlag == SWITCH_FLAG_BEAUTY) {
                // Beauty OK always regenerates a temporary video, then commits both the filter and
                // the beauty temp values.
                startGenerateVideo(true);
                currFilterChoose = currFilterChooseTemp;
                currentBeauty = currentBeautyTemp;
            } else if (switchFlag == SWITCH_FLAG_VOLUME) {
                PVManager.forMusicChooseInEditSimpleClick(this, "2");
                // Commits both volume bars. Once any music path is held, alreadyConfirmBGM makes
                // later drops restore that music instead of clearing it.
                lastOriVolume = mOriVolume.getProgress();
                lastBgmVolume = mBGMVolume.getProgress();
                switchToToolsBar();
                if (!TextUtils.isEmpty(mOldBGMPath)) {
                    alreadyConfirmBGM = true;
                }
                PVManager.forMusicChooseInEditPVEnd();
            }
            PVManager.forEditPagePVBegin();
        } else if (v.getId() == R.id.editor_bottom_volume) {
            PVManager.forEditPageSimpleClick(this, "5");
            switchToTool(SWITCH_FLAG_VOLUME);
            PVManager.forEditPagePVEnd();
            PVManager.forMusicChooseInEditPVBegin();
        }

        if (v.getId() == R.id.editor_bottom_cut) {
            PVManager.forEditPageSimpleClick(this, "6");
            // Loads the committed range into the slider before the cut panel opens. The seconds
            // label is recomputed from the slider's end minus start; for example, 2 000 to 12 000
            // gives 10.
            mSliderContainer.setTotalDurationMs(mVideoDuration);
            mSliderContainer.setDuration(lastCutDuration);
            mSliderContainer.setStartTimeMs(lastStartTime);
            // 保持选取的视频长度与之前一致
            long dur = mSliderContainer.getmEndTimeMs() - mSliderContainer.getStartTimeUs();
            mSliderContainer.setTimes((int) (dur / 1000));
            mSliderContainer.changeStartViewLayoutParams();
            mSliderContainer.setMiddleWidthInSpeed(lastCutWidth);
            switchToTool(SWITCH_FLAG_CUT);
            PVManager.forEditPagePVEnd();
            PVManager.forCutInEditPVBegin();
        }

        if (v.getId() == R.id.bgm_normal_contianer) {
            chooseBGM();
        }

        if (v.getId() == R.id.editor_bottom_bar_beauty) {
            PVManager.forEditPageSimpleClick(this, "3");
            switchToTool(SWITCH_FLAG_BEAUTY);
            // The bar is preset to 5 only on the first opening while the user has never dragged it
            // and no beauty level is committed. On later openings under the same condition it is
            // set to the committed level.
            if (setDefaultBeauty && currentBeauty == 0) {
                if (ifFirstSetBeauty) {
                    mBeautyBar.setProgress(5);
                    ifFirstSetBeauty = false;
                } else {
                    mBeautyBar.setProgress(currentBeauty);
                }
            }
            PVManager.forEditPagePVEnd();
        }
    }

    @Override
    public void onBackPressed() {
        if (switchFlag != SWITCH_FLAG_TOOLS) {
            if (switchFlag == SWITCH_FLAG_BEAUTY) {
                AHVideoLog.d("AHVideoEditorActivity", "currentBeauty:" + currentBeauty);
                mBeautyBar.setProgress(currentBeauty);
            } else if (switchFlag == SWITCH_FLAG_VOLUME) {
                mNewBGMPath = null;
                if (!alreadyConfirmBGM) {
                    mOldBGMPath = "";
                }
                if (!TextUtils.isEmpty(mOldBGMPath)) {
                    mAHVideoEditor.setBGM(mOldBGMPath);
                    mBGMChooseLayout.setVisibility(View.VISIBLE);
                    mBGMNormalLayout.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(mOldBGMThumbnail)) {
                        mBGMChooseIv.setImageUrl(mOldBGMThumbnail);
                    } else {
                        mBGMChooseIv.setImageResource(R.drawable.img_video_select_bgm);
                    }
                    mBGMVolume.setProgress(lastBgmVolume);
                } else {
                    mAHVideoEditor.setBGM("");
                    mBGMChooseLayout.setVisibility(View.GONE);
                    mBGMNormalLayout.setVisibility(View.VISIBLE);
                    mBGMVolume.setProgress(0);
                    mBGMVolume.setEnabled(false);
                }
                mOriVolume.setProgress(lastOriVolume);
                PVManager.forMusicChooseInEditPVEnd();
            } else if (switchFlag == SWITCH_FLAG_POSTER) {
                if (!ifChoosePoster) {
                    mThumbnailsGallery.resetIndicator();
                }
                PVManager.forPosterInEditPVEnd();
            } else if (switchFlag == SWITCH_FLAG_CUT) {
                mSliderContainer.setTotalDurationMs(mVideoDuration);
                mSliderContainer.setDuration(lastCutDuration);
                mSliderContainer.setStartTimeMs(lastStartTime);
                // 保持选取的视频长度与之前一致
                long dur = mSliderContainer.getmEndTimeMs() - mSliderContainer.getStartTimeUs();
                mSliderContainer.setTimes((int) (dur / 1000));
                mSliderContainer.changeStartViewLayoutParams();
                mSliderContainer.setMiddleWidthInSpeed(lastCutWidth);
                PVManager.forCutInEditPVEnd();
            } else if (switchFlag == SWITCH_FLAG_FILTER) {
                PVManager.forFilterInEditPVEnd();
            }
            switchToToolsBar();
            PVManager.forEditPagePVBegin();

        } else {
            exitEnsure();
        }

    }

    /**
     * Confirming cancels any running generation and deletes the recorded input (type 3), the
     * editor temp files, and every listed output and cover before finishing. finish() then repeats
     * its cleanup over the now empty lists.
     */
    private void exitEnsure() {
        AHCustomDialog
                .showOKAndCancelDialog(this, null, "是否放弃当前视频？", "确认",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mCurrentState == 8) {
                                    stopGenerate();
                                }
                                if (mVideoFrom == 3) {
                                    FileUtils.deleteFile(mVideoInputPath);
                                }
                                EditorUtil.clearTempVideo();
                                for (String path : mTempVideoOutputPathList) {
                                    FileUtils.deleteFile(path);
                                }
                                mTempVideoOutputPathList.clear();
                                for (String path : mTempLocalPosterPathList) {
                                    FileUtils.deleteFile(path);
                                }
                                mTempLocalPosterPathList.clear();
                                finish();
                            }
                        }, "取消", null).applyTitleStyleToMessage();
    }

    private void initPlayerLayout() {
        TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
        // The SDK renders the preview into this frame layout.
        param.videoView = mVideoPlayerView; //视频预览控件view
        param.renderMode = 2; //画面填充方式
        mAHVideoEditor.initWithPreview(param);

        mBeautyBar.setProgress(currentBeauty);
        // Both galleries share the wrapper's full thumbnail list; the cut gallery hides its
        // indicator because the range slider marks the selection.
        List<Bitmap> allThumbnails = AHVideoEditorWrapper.getInstance().getAllThumbnails();
        mThumbnailsGallery.setThumbnails(allThumbnails);
        mCutThumbnailsGallery.setThumbnails(allThumbnails);
        mCutThumbnailsGallery.hideIndicator(true);
    }

    /**
     * Set by OK in the volume panel when a music path is held. It decides whether dropping the
     * volume panel or picking again keeps the earlier music.
     */
    private boolean alreadyConfirmBGM = false;

    /**
     * Does nothing if the panel is already open or if asked for TOOLS. Otherwise it hides the
     * navigation bar and tool bar, shows the OK/cancel bar and the requested panel, and shrinks
     * the preview from 1.0 to 0.68.
     */
    private void switchToTool(int currType) {
        if (switchFlag == currType || currType == SWITCH_FLAG_TOOLS) {
            return;
        }

        switchFlag = currType;

        mTopBarNavLayout.setVisibility(View.GONE);
        mBottomToolBarLayout.setVisibility(View.GONE);

        mTopBarOkCancelLayout.setVisibility(View.VISIBLE);

        if (switchFlag == SWITCH_FLAG_FILTER) {
            mPosterImagePreview.setVisibility(View.GONE);
            mBottomPosterToolLayout.setVisibility(View.GONE);
            mBottomBarFilterLayout.setVisibility(View.VISIBLE);
            // Selections at index 4 or below scroll the list to its start; later ones scroll to
            // the selected item.
            int scrollToPos = mFilterAdapter.getCurrentSelectedPos() <= 4 ? 0 : mFilterAdapter.getCurrentSelectedPos();
            mBottomBarFilterView.scrollToPosition(scrollToPos);
        } else if (switchFlag == SWITCH_FLAG_POSTER) {
            mPosterImagePreview.setVisibility(View.VISIBLE);
            mBottomPosterToolLayout.setVisibility(View.VISIBLE);
            mBottomBarFilterLayout.setVisibility(View.GONE);
        } else if (switchFlag == SWITCH_FLAG_VOLUME) {
            mPosterImagePreview.setVisibility(View.GONE);
            mBottomVolumeToolLayout.setVisibility(View.VISIBLE);
        } else if (switchFlag == SWITCH_FLAG_CUT) {
            mSpeedContainer.setVisibility(View.GONE);
            mPosterImagePreview.setVisibility(View.GONE);
            mBottomCutToolLayout.setVisibility(View.VISIBLE);
        } else if (switchFlag == SWITCH_FLAG_BEAUTY) {
            mPosterImagePreview.setVisibility(View.GONE);
            mBeautyContainer.setVisibility(View.VISIBLE);
            mBeautyLayout.setVisibility(View.VISIBLE);

            findViewById(R.id.editor_beauty_container).setVisibility(View.VISIBLE);
        }

        previewScaleSmaller();
    }

    /**
     * Hides every panel and restores the bars. The return animation starts from the beauty-row
     * pose (0.65, -155) if the beauty row was visible, else from the panel pose (0.68, -110).
     * Preview restarts even when the tool bar was already showing.
     */
    private void switchToToolsBar() {
        if (switchFlag != SWITCH_FLAG_TOOLS) {
            switchFlag = SWITCH_FLAG_TOOLS;

            mTopBarNavLayout.setVisibility(View.VISIBLE);
            mBottomToolBarLayout.setVisibility(View.VISIBLE);
            mTopBarOkCancelLayout.setVisibility(View.GONE);
            mBottomPosterToolLayout.setVisibility(View.GONE);

            mPosterImagePreview.setVisibility(View.GONE);
            mBottomBarFilterLayout.setVisibility(View.GONE);
            mBottomVolumeToolLayout.setVisibility(View.GONE);
            mBottomCutToolLayout.setVisibility(View.GONE);

            if (mBeautyLayout.getVisibility() == View.VISIBLE) {
                previewRawNormal();
            } else {
                previewScaleNormal();
            }
            mBeautyLayout.setVisibility(View.GONE);
        }
        restartPlay();
    }

    /**
     * 预览页面缩放
     */
    public void previewScaleSmaller() {
        previewScaleSmaller(BASE_SCALE, SCALE, Y, TRANSLATION_Y);
    }

    public void previewSecondSmaller() {
        previewScaleSmaller(SCALE, SECOND_SCALE, TRANSLATION_Y, SECOND_TRANSLATION_Y);
    }

    /**
     * Scale on both axes and vertical offset animate together over the same 300 ms.
     */
    public void previewScaleSmaller(float startScale, float toScale, int startY, int toY) {
        mVideoContainLayout.clearAnimation();
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(mVideoContainLayout, "scaleX", startScale, toScale);
        scaleDownX.setDuration(ANIM_DURATION);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(mVideoContainLayout, "scaleY", startScale, toScale);
        scaleDownY.setDuration(ANIM_DURATION);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mVideoContainLayout, "translationY", startY, toY).setDuration(ANIM_DURATION);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleDownX, scaleDownY, objectAnimator);
        animatorSet.start();
    }

    public void previewScaleNormal() {
        previewScaleNormal(SCALE, BASE_SCALE, TRANSLATION_Y, Y);
    }

    public void previewSecondScaleNormal() {
        previewScaleNormal(SECOND_SCALE, SCALE, SECOND_TRANSLATION_Y, TRANSLATION_Y);
    }

    public void previewRawNormal() {
        previewScaleNormal(SECOND_SCALE, BASE_SCALE, SECOND_TRANSLATION_Y, Y);
    }

    public void previewScaleNormal(float startScale, float toScale, int startY, int toY) {
        mVideoContainLayout.clearAnimation();
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(mVideoContainLayout, "scaleX", startScale, toScale);
        scaleDownX.setDuration(ANIM_DURATION);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(mVideoContainLayout, "scaleY", startScale, toScale);
        scaleDownY.setDuration(ANIM_DURATION);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mVideoContainLayout, "translationY", startY, toY).setDuration(ANIM_DURATION);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleDownX, scaleDownY, objectAnimator);
        animatorSet.start();
    }

    // 剪切使用框选起始到对应结束时间段
    public void restartPlay() {
        if (mCurrentState == 6) {
            startPlay(lastStartTime, lastStartTime + lastCutDuration);
        } else {
            stopPlay();
            startPlay(lastStartTime, lastStartTime + lastCutDuration);
        }
    }

    public void startPlay(long startTime, long endTime) {
        mAHVideoEditor.startPlayFromTime(startTime, endTime);
        mCurrentState = 1;
    }

    public void resumePlay() {
        // Acts only from the paused state 3.
        if (mCurrentState == 3) {
            mAHVideoEditor.resumePlay();
            mCurrentState = 2;
        }
    }

    public void pausePlay() {
        if (mCurrentState == 2 ||
                mCurrentState == 1) {
            mAHVideoEditor.pausePlay();
            mCurrentState = 3;
        }
    }

    public void stopPlay() {
        // States 1 to 4 end in state 4. States 0, 5, 6 and 8 are left untouched, so a stop request
        // during generation does not call the editor.
        if (mCurrentState == 2 ||
                mCurrentState == 1 ||
                mCurrentState == 4 ||
                mCurrentState == 3) {
            mAHVideoEditor.stopPlay();
            mCurrentState = 4;
        }
    }

    public void previewAtTime(long timeMs) {
        // pausePlay acts only while playing; the editor then shows the single frame, and the state
        // becomes 6.
        pausePlay();
        mAHVideoEditor.previewAtTime(timeMs);
        mPreviewAtTime = timeMs;
        mCurrentState = 6;
    }

    @Override
    public void onResume() {
        super.onResume();
        AHVideoLog.d("Editor,onResume()");
        if (mCurrentState == 3) {
            resumePlay();
        } else if (mCurrentState == 4
                || mCurrentState == 5) {
            restartPlay();
        }
        if (!AHScreenUtil.isOpenLight()) {
            keepLongLight = true;
            AHScreenUtil.keepScreenLongLight(this, keepLongLight);
        }

        PVManager.forEditPagePVBegin();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AHVideoLog.d("Editor,onPause()");
        // Leaving the screen cancels a running generation, which moves the state to 5, so onResume
        // replays the preview instead.
        pausePlay();

        if (mCurrentState == 8) {
            stopGenerate();
        }
        if (AHScreenUtil.isOpenLight()) {
            keepLongLight = false;
            AHScreenUtil.keepScreenLongLight(this, keepLongLight);
        }
        PVManager.forEditPagePVEnd();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // On API 19 and later, the same system UI visibility flags are reapplied each time the
        // window regains focus.
        if (hasFocus && Build.VERSION.SDK_INT >= 19) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(5894);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAHVideoEditor != null) {
            stopPlay();
            mAHVideoEditor.setVideoGenerateListener(null);
            mAHVideoEditor.release();
        }
        AHVideoEditorWrapper.getInstance().removeAHVideoPreviewListenerWrapper(this);

        AHVideoEditorWrapper.getInstance().clear();
        if (AHScreenUtil.isOpenLight()) {
            keepLongLight = false;
            AHScreenUtil.keepScreenLongLight(this, keepLongLight);
        }
    }

    @Override
    public void onPreviewProgressWrapper(int time) {
    }

    @Override
    public void onPreviewFinishedWrapper() {
        if (mCurrentState != 4 &&
                mCurrentState != 3 &&
                mCurrentState != 8 && mCurrentState != 5) {
            stopPlay();
            long duration = mSliderContainer.getmEndTimeMs() - mSliderContainer.getStartTimeUs();
            float rate = 1.0f;
            duration = (long) (duration * rate);
            if (duration > mVideoDuration) {
                duration = mVideoDuration;
            }
            startPlay(mSliderContainer.getStartTimeUs(), mSliderContainer.getStartTimeUs() + duration);
        }
    }

    /**
     * 调用sdk生成视频
     */

    private void startGenerateVideo(boolean isTempGenerateForPoster) {
        // Ignored while a generation runs. A true argument marks a temporary run used to refresh
        // the cover after filter or beauty changes; false marks the final run. The dialog is shown
        // before generation starts.
        if (mCurrentState != 8) {
            isFinalGenerating = !isTempGenerateForPoster;
            showGenerateProgressDialog(isTempGenerateForPoster);
            generateVideo();
        }
    }

    private void generateVideo() {
        // Stops preview and enters state 8. It records a fresh output path for later cleanup, then
        // cuts to the slider range, with its length capped at the video length as in
        // onPreviewFinishedWrapper.
        if (mCurrentState != 8) {
            stopPlay();

            mCurrentState = 8;
            mVideoOutputPath = EditorUtil.generateVideoPath();
            mTempVideoOutputPathList.add(mVideoOutputPath);

            AHVideoLog.d("开始生成视频...");
            long duration = mSliderContainer.getmEndTimeMs() - mSliderContainer.getStartTimeUs();
            float rate = 1.0f;
            duration = (long) (duration * rate);
            if (duration > mVideoDuration) {
                duration = mVideoDuration;
            }
            mAHVideoEditor.setCutFromTime(mSliderContainer.getStartTimeUs(), mSliderContainer.getStartTimeUs() + duration);
            mAHVideoEditor.setAHVideoGenerateListener(this);

            // 按传入的分辨率选择输出压缩档位
            if (mVideoResolution == -1) {
                // Resolution -1 and 2 use level 3, 0 uses level 0, and 1 uses level 2.
                mAHVideoEditor.generateVideo(3, mVideoOutputPath);
            } else if (mVideoResolution == 0) {
                mAHVideoEditor.generateVideo(0, mVideoOutputPath);
            } else if (mVideoResolution == 1) {
                mAHVideoEditor.generateVideo(2, mVideoOutputPath);
            } else if (mVideoResolution == 2) {
                mAHVideoEditor.generateVideo(3, mVideoOutputPath);
            }
        }
    }

    /**
     * Acts only in state 8. It moves to state 5 and sets the cancel flag, then deletes the partial
     * output. Nulling the path makes later frame extraction fall back to the input video and lets
     * finish() delete every listed output.
     */
    private void stopGenerate() {
        if (mCurrentState == 8) {
            mCurrentState = 5;
            AHVideoLog.d("取消视频生成");
            isCancelGenerating = true;
            if (!TextUtils.isEmpty(mVideoOutputPath)) {
                FileUtils.deleteFile(mVideoOutputPath);
            }
            mVideoOutputPath = null;
            if (mAHVideoEditor != null) {
                mAHVideoEditor.cancel();
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Skipped while finishing. The message differs between temporary and final runs. Releasing the
     * back key cancels generation, closes the filter panel if it is open, and restarts preview.
     */
    private void showGenerateProgressDialog(boolean isTempGenerateForPoster) {
        if (!isFinishing()) {
            progressDialog = new AHCustomProgressDialog(this);
            progressDialog.setMessage(isTempGenerateForPoster ? "处理中…" : "载入中…");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        progressDialog.dismiss();
                        stopGenerate();
                        if (switchFlag == SWITCH_FLAG_FILTER) {
                            switchToToolsBar();
                        }
                        restartPlay();
                        return true;
                    }
                    return false;
                }
            });

            // Cleared before the run starts, so callbacks from this run are honoured after an
            // earlier cancel.
            isCancelGenerating = false;
            progressDialog.showProgressView(true);
            progressDialog.show();
        }
    }

    @Override
    public void onGenerateProgress(float progress) {
        AHVideoLog.i("onGenerateProgress: progress = " + progress);
        if (progressDialog != null && progressDialog.isShowing()) {
            // The displayed progress runs 0.1 ahead and is capped at 1. An SDK value of 0.45 shows
            // 55, and 0.95 shows 100.
            progress += 0.1f;
            progress = progress > 1.0f ? 1.0f : progress;
            progressDialog.setProgress((int) (100 * progress));
        }
    }

    @Override
    public void onGenerateComplete(AHVideoEditConstants.AHGenerateResult retMsg) {
        if (!isFinishing() && !isCancelGenerating) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.setProgress(100);
            }
            if (retMsg.retCode == 0) {
                AHVideoLog.d("生成视频成功" + mVideoOutputPath);
                if (switchFlag == SWITCH_FLAG_FILTER || switchFlag == SWITCH_FLAG_BEAUTY) {
                    switchToToolsBar();
                }
                if (isFinalGenerating) {
                    createPosterFileAndCompressVideoAndFinish();
                } else {
                    createPosterBitmap(currThumbnailTimeMs, false);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            } else {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                AHCustomToast.makeTextShow(AHVideoEditorActivity.this, AHCustomToast.TOAST_TYPE_FAIL, retMsg.descMsg);
            }
            mCurrentState = 0;
            restartPlay();
        }
    }

    private boolean keepLongLight;

    /**
     * Ignored after a cancel. Otherwise it media-scans both files, broadcasts their paths locally,
     * and, if a target page is known, opens it with a URI carrying the paths, the source extras
     * and the request parameters. The activity finishes either way.
     */
    private void sendResultAndFinish() {
        if (!isCancelGenerating) {
            MediaScannerConnection.scanFile(this, new String[]{mVideoOutputPath, mLocalPosterPath}, null, null);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Intent intent = new Intent("com.calbedor.video.editor.result");
            intent.putExtra("videopath", mVideoOutputPath);
            intent.putExtra("imagepath", mLocalPosterPath);
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
            broadcastManager.sendBroadcast(intent);
            //主动跳转
            if (TextUtils.isEmpty(mTargetScheme) && mRequestParameters != null) {
                // The entry is removed so it is not appended to the URI again with the other
                // request parameters.
                mTargetScheme = mRequestParameters.get("targetpage");
                mRequestParameters.remove("targetpage");
            }
            if (!TextUtils.isEmpty(mTargetScheme)) {
                AHVideoLog.d("EditorActivity", "start jump");
                Uri parsedUri = null;
                try {
                    parsedUri = Uri.parse(mTargetScheme);
                    parsedUri = UriUtils.addParameter(parsedUri, "imagepath", mLocalPosterPath);
                    parsedUri = UriUtils.addParameter(parsedUri, "videopath", mVideoOutputPath);
                    String s = getIntent().getStringExtra("source");
                    String topicid = getIntent().getStringExtra("topicid");
                    String detail_source = getIntent().getStringExtra("detail_source");

                    if (!TextUtils.isEmpty(s)) {
                        parsedUri = UriUtils.addParameter(parsedUri, "source", s);
                    }
                    if (!TextUtils.isEmpty(topicid)) {
                        parsedUri = UriUtils.addParameter(parsedUri, "topicid", topicid);
                    }
                    if (!TextUtils.isEmpty(detail_source)) {
                        parsedUri = UriUtils.addParameter(parsedUri, "detail_source", detail_source);
                    }
                    parsedUri = UriUtils.addParameters(parsedUri, mRequestParameters);

                } catch (Exception e) {
                }
                AHVideoLog.d("EditorActivity", "URI:" + mTargetScheme);
                AHVideoLog.d("EditorActivity", "URI:" + parsedUri.toString());
                if (parsedUri != null) {
                    Intent result = new Intent();
                    result.setData(parsedUri);
                    result.putExtra("coverPicPath", mVideoOutputPath);
                    result.putExtra("videoFilePath", mLocalPosterPath);
                    IntentHelper.startActivity(AHVideoEditorActivity.this, result);
                }
            }
            finish();
        }
    }

    @Override
    public void finish() {
        LittleVideoRecordActivityStackMgr.popUpActivity(this);
        AHVideoLog.d("删除录制的临时视频");
        if (mVideoFrom == 3) {
            FileUtils.deleteFile(mVideoInputPath);
        }
        AHVideoLog.d("删除生成的其他的临时视频");
        EditorUtil.clearTempVideo();
        for (String path : mTempVideoOutputPathList) {
            // After a cancel mVideoOutputPath is null, so every listed output is deleted.
            if (!TextUtils.isEmpty(path) && !path.equals(mVideoOutputPath)) {
                FileUtils.deleteFile(path);
            }
        }
        mTempVideoOutputPathList.clear();

        AHVideoLog.d("删除生成的其他的临时封面");
        for (String path : mTempLocalPosterPathList) {
            if (!TextUtils.isEmpty(path) && !path.equals(mLocalPosterPath)) {
                FileUtils.deleteFile(path);
            }
        }
        mTempLocalPosterPathList.clear();

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.finish();
    }

    /**
     * In the background it writes the committed cover, or a first-frame fallback, as a quality-100
     * JPEG in the editor video directory. On the main thread it records the path and calls
     * sendResultAndFinish even when no cover was written, in which case mLocalPosterPath stays
     * unchanged.
     */
    private void createPosterFileAndCompressVideoAndFinish() {
        AsyncTask<Void, String, String> task = new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String path = null;
                if (!isFinishing() && !isCancelGenerating) {

                    Bitmap bos = currThumbnailBitmap;

                    AHVideoLog.d("开始创建封面图, 新图bitmap=" + bos);
                    if (bos == null) {
                        AHVideoLog.d("开始创建封面图，默认使用第一帧");
                        boolean filePathError = TextUtils.isEmpty(mVideoOutputPath);
                        if (!filePathError) {
                            File file = new File(mVideoOutputPath);
                            filePathError = !file.exists();
                        }
                        if (!filePathError) {
                            bos = TXVideoInfoReader.getInstance().getSampleImage(0, mVideoOutputPath);
                        } else {
                            filePathError = TextUtils.isEmpty(mVideoInputPath);
                            if (!filePathError) {
                                File file = new File(mVideoInputPath);
                                filePathError = !file.exists();
                            }
                            if (!filePathError) {
                                bos = TXVideoInfoReader.getInstance().getSampleImage(0, mVideoInputPath);
                            }
                        }
                    }

                    if (bos != null && !isCancelGenerating) {
                        // The file name is "thumbnail_" plus the current milliseconds plus
                        // "_.jpg", so each run writes a new file.
                        String filename = "thumbnail" + "_" + System.currentTimeMillis() + "_" + ".jpg";
                        File file = new File(EditorUtil.generateVideoDir(), filename);
                        try {
                            FileOutputStream fos = new FileOutputStream(file);
                            try {
                                bos.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                fos.flush();
                            } finally {
                                // Closing in finally releases the stream even when flush throws.
                                fos.close();
                            }
                            path = file.getAbsolutePath();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return path;
            }

            @Override
            protected void onPostExecute(String result) {
                if (!isFinishing() && !isCancelGenerating) {
                    if (!TextUtils.isEmpty(result)) {
                        mLocalPosterPath = result;
                        mTempLocalPosterPathList.add(result);
                        AHVideoLog.d("封面图创建完成：" + mLocalPosterPath);
                    }
                    sendResultAndFinish();
                }
            }
        };
        task.execute();
    }

    @Override
    public void onItemClick(View view, int position) {
        int type = mFilterAdapter.getItemViewType(position);
        // 类型 1 为美颜入口
        if (1 == type) {
            mBeautyLayout.setVisibility(mBeautyLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            if (mBeautyLayout.getVisibility() == View.VISIBLE) {
                previewSecondSmaller();
            } else {
                previewSecondScaleNormal();
            }
        } else {
            setVideoFilter(position);
            PVManager.forFilterInEditSimpleClick(this, String.valueOf(position + 1));
        }
    }

    private void setVideoFilter(int position) {
        // The adapter supplies the filter bitmap for the position; the selection mark moves with
        // the temp choice.
        Bitmap bitmap = mFilterAdapter.getFilterBitmap(this, position);
        currFilterChooseTemp = position;
        mFilterAdapter.setCurrentSelectedPos(position);
        AHVideoLog.d("设置当前滤镜：" + position + ",bitmap=" + bitmap);
        AHVideoEditorWrapper.getInstance().getEditor().setFilter(bitmap);
    }

    /**
     * 将封面列表上的进度映射到裁剪区间内，并生成对应时间点的封面
     *
     * @param currentTimeMs
     */
    @Override
    public void onVideoProgressSeek(long currentTimeMs) {
        // Maps a position on the whole-video gallery proportionally onto the committed cut, then
        // clamps it. With a 20 000 ms video and a cut from 4 000 lasting 10 000, a seek to 5 000
        // gives fix 0.25 and 4 000 + 2 500 = 6 500.
        float fix = currentTimeMs * 1f / mVideoDuration;
        long inCutPosition = (long) (lastStartTime + (lastCutDuration * fix));
        if (inCutPosition < lastStartTime) {
            currThumbnailTimeMs = lastStartTime;
        } else if (inCutPosition > lastStartTime + lastCutDuration) {
            currThumbnailTimeMs = lastStartTime + lastCutDuration;
        } else {
            currThumbnailTimeMs = inCutPosition;
        }
        AHVideoLog.d("YLQ", "currThumbnailTimeMs:" + currThumbnailTimeMs);
        createPosterBitmap(currThumbnailTimeMs, true);
    }

    /**
     * In the background it extracts the frame at the given time from the latest output if that
     * file exists, else from the input. The frame is shown in the cover preview and becomes the
     * committed cover when final. If neither file exists, the previous temp bitmap is shown again.
     */
    private void createPosterBitmap(final long currentTimeMs, final boolean isTemp) {
        // A frame at 0 ms counts as final even when it comes from a gallery seek.
        final boolean isFinalBitmap = currentTimeMs == 0 || !isTemp;
        AsyncTask<Void, String, String> task = new AsyncTask<Void, String, String>() {
            @Override
            protected String doInBackground(Void... params) {
                if (!TextUtils.isEmpty(mVideoOutputPath) && new File(mVideoOutputPath).exists()) {
                    currThumbnailBitmapTemp = TXVideoInfoReader.getInstance().getSampleImage(currentTimeMs, mVideoOutputPath);
                } else if (!TextUtils.isEmpty(mVideoInputPath) && new File(mVideoInputPath).exists()) {
                    currThumbnailBitmapTemp = TXVideoInfoReader.getInstance().getSampleImage(currentTimeMs, mVideoInputPath);
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                if (null != currThumbnailBitmapTemp) {
                    AHVideoLog.d("临时封面已经生成" + currentTimeMs);
                    mPosterImagePreview.setImageBitmap(currThumbnailBitmapTemp);
                    if (isFinalBitmap) {
                        currThumbnailBitmap = currThumbnailBitmapTemp;
                    }
                }
            }
        };
        task.execute();
    }


    public static final int REQUEST_CODE_BGM_CHOOSE = 1012;

    /**
     * Request code 100 is the one onActivityResult matches.
     */
    public void chooseBGM() {
        PVManager.forMusicChooseInEditSimpleClick(this, "3");
        Intent i = new Intent(this, BGMChooseActivity.class);
        startActivityForResult(i, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (!alreadyConfirmBGM) {
                mNewBGMPath = "";
                mOldBGMPath = "";
            }

            if (requestCode == 100 && data != null) {
                String musicUrl = data.getStringExtra("bgm_result_url");
                int startTimeInt = data.getIntExtra("bgm_starttime", 0);
                bgmStart = startTimeInt;
                int endMillsInt = data.getIntExtra("bgm_endtime", 0);
                bgmEnd = endMillsInt;
                String thumbnailUrl = data.getStringExtra("bgm_smalll_thumbnail");

                if (!TextUtils.isEmpty(musicUrl)) {
                    if (TextUtils.isEmpty(mNewBGMPath)) {
                        mNewBGMPath = musicUrl;
                        mOldBGMPath = musicUrl;
                    } else {
                        mOldBGMPath = mNewBGMPath;
                        mNewBGMPath = musicUrl;
                    }
                    mAHVideoEditor.setBGM(mNewBGMPath);
                    mAHVideoEditor.setBGMStartTime(startTimeInt + lastStartTime, endMillsInt + lastStartTime);
                }

                mBGMChooseLayout.setVisibility(View.VISIBLE);
                mBGMNormalLayout.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(thumbnailUrl)) {
                    if (TextUtils.isEmpty(mNewBGMThumbnail)) {
                        mNewBGMThumbnail = thumbnailUrl;
                        mOldBGMThumbnail = thumbnailUrl;
                    } else {
                        mOldBGMThumbnail = mNewBGMThumbnail;
                        mNewBGMThumbnail = thumbnailUrl;
                    }
                    mBGMChooseIv.setImageUrl(mNewBGMThumbnail);
                } else {
                    mBGMChooseIv.setImageResource(R.drawable.img_video_select_bgm);
                }
                mBGMVolume.setEnabled(true);

                // A first pick with a bar maximum of 10 sets the volume to 10, which gives gain 10
                // / 10 = 1.0. Later picks keep the bar's current value.
                if (lastBgmVolume == 0) {
                    lastBgmVolume = mBGMVolume.getMax();
                } else {
                    lastBgmVolume = mBGMVolume.getProgress();
                }
                mAHVideoEditor.setBGMVolume(lastBgmVolume * 1f / mBGMVolume.getMax());
                mBGMVolume.setProgress(lastBgmVolume);
                mBGMText.setTextColor(getResources().getColor(R.color.bgm_text_color_enable));

                AHVideoLog.d("MusicChoose", "musicUrl: " + musicUrl + ", starttime: " + startTimeInt + ", endtime: " + endMillsInt + ", thumbnail: " + thumbnailUrl);
            }
        }
    }

    @Override
    public void onDurationChange(long startTimeUs, long endTimeUs) {
        stopPlay();
        startPlay(startTimeUs, endTimeUs);
        mAHVideoEditor.setBGMStartTime(bgmStart + startTimeUs, bgmStart + endTimeUs);
    }

}
