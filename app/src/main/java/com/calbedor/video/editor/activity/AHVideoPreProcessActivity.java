/*
 * Prepares a local video for editing. It checks the OS version, free space and the input path,
 * creates an AHVideoEditor and publishes it through the AHVideoEditorWrapper singleton, then
 * checks the file on a background thread. The outcome returns to the main thread through
 * VideoMainHandler; on success processVideo runs while eight thumbnails are collected into the
 * wrapper and the loading dialog shows progress. A successful process result forwards the same
 * extras to either the cut or the edit activity; the back key, onPause and load errors all go
 * through cancelProcessVideo. The shared flags mCanceledGenerating and mGenerateSuccess gate every
 * later callback.
 */
package com.calbedor.video.editor.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.calbedor.commonlib.view.alert.AHCustomProgressDialog;
import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.mainlib.core.AHBaseApplication;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.video.cut.AHVideoCutActivity;
import com.calbedor.video.editor.AHVideoEditConstants;
import com.calbedor.video.editor.AHVideoEditor;
import com.calbedor.video.editor.AHVideoEditorWrapper;
import com.calbedor.video.editor.view.VideoThumbnailsGallery;
import com.calbedor.video.utils.AHVideoLog;
import com.calbedor.video.utils.FileUtils;
import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;
import com.tencent.ugc.TXVideoInfoReader;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 视频编辑缩率图
 */
public class AHVideoPreProcessActivity extends Activity implements AHVideoEditor.AHVideoProcessListener {
    private static final String TAG = "TCVideoPreActivity";

    private String mInVideoPath;
    private AHVideoEditor mAHVideoEditor;
    private String mCoverPath;
    /**
     * Set once by cancelProcessVideo and never reset; the loader thread, handler, thumbnail
     * listener and process callback all check it so that work arriving after a cancel is ignored.
     */
    private boolean mCanceledGenerating;
    /**
     * Set when processing succeeds, so the onPause that follows starting the next activity does
     * not cancel and clear the wrapper.
     */
    private boolean mGenerateSuccess;
    private boolean ifNeedCut;
    private String mTargetScheme;
    private String mSource;
    private String mDetailSource;
    private int mVideoFrom;
    /**
     * Stays -1 when no "resolution" extra is given and is passed unchanged to the next activity.
     */
    private int mVideoResolution = -1;

    private VideoMainHandler mVideoMainHandler;
    private AHCustomProgressDialog mWorkProgressDialog;
    private Thread mLoadBackgroundThread;

    private HashMap<String, String> mRequestParameters;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears state held in the singleton before any early exit, so stale thumbnails are never
        // left behind.
        AHVideoEditorWrapper.getInstance().clear();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            AHCustomToast.makeTextShow(AHVideoPreProcessActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "不支持Android4.3以下版本");
            this.finish();
            return;
        }
        long sDFreeSize = DiskUtil.getSDCardAvailableSpace();
        // Finishes when DiskUtil reports less than the fixed threshold of 51200 available.
        if (sDFreeSize < 51200L) {
            AHCustomToast.makeTextShow(AHVideoPreProcessActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "储存空间不足，无法编辑");
            this.finish();
            return;
        }

        mInVideoPath = getIntent().getStringExtra("key_video_editor_path");
        mCoverPath = getIntent().getStringExtra("coverpath");
        if (TextUtils.isEmpty(mInVideoPath)) {
            AHCustomToast.makeTextShow(AHVideoPreProcessActivity.this, AHCustomToast.TOAST_TYPE_PLAIN_TEXT, "发生未知错误,路径不能为空");
            this.finish();
            return;
        }
        mVideoResolution = getIntent().getIntExtra("resolution", -1);
        // Defaults to 4 when the extra is missing; the value 3 triggers the cover deletion and the
        // gallery scan below.
        mVideoFrom = getIntent().getIntExtra("type", 4);
        // This is null if the extra is absent, and is forwarded as-is to the next activity.
        mRequestParameters = (HashMap<String, String>) getIntent().getSerializableExtra("target_request_parameter");
        ifNeedCut = getIntent().getBooleanExtra("key_video_if_need_cut",false);
        mTargetScheme = getIntent().getStringExtra("targetpage");
        mSource = getIntent().getStringExtra("source");
        mDetailSource = getIntent().getStringExtra("detail_source");
        // 初始化 VideoEditer
        mAHVideoEditor = new AHVideoEditor(this);
        mAHVideoEditor.setVideoPath(mInVideoPath);
        AHVideoEditorWrapper mAHVideoEditorWrapper = AHVideoEditorWrapper.getInstance();
        // Publishes this editor in the same singleton that collects the thumbnails below.
        mAHVideoEditorWrapper.setEditor(mAHVideoEditor);

        initViews();
        initWorkLoadingProgress();
        // The dialog is shown before the loader starts, so progress updates and the back-key
        // cancel have a visible target.
        mWorkProgressDialog.show();
        mVideoMainHandler = new VideoMainHandler(this);
        // Reading the file info happens off the main thread; the result returns through
        // mVideoMainHandler.
        mLoadBackgroundThread = new Thread(new LoadVideoRunnable(this));
        mLoadBackgroundThread.start();
    }


    private void initViews() {

    }

    private void initWorkLoadingProgress() {
        if (mWorkProgressDialog == null) {
            mWorkProgressDialog = new AHCustomProgressDialog(AHVideoPreProcessActivity.this);
            mWorkProgressDialog.setMessage("载入中…");
            mWorkProgressDialog.setCanceledOnTouchOutside(false);
            mWorkProgressDialog.setCancelable(true);
            mWorkProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean flag = false;
                    // Only the release of the back key is consumed; it cancels the whole load,
                    // which finishes the activity.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        cancelProcessVideo();
                        flag = true;
                    }
                    return flag;
                }
            });
            mWorkProgressDialog.showProgressView(true);
        }
    }

    /**
     * Static class holding a weak reference, so the running thread does not keep a finished
     * activity alive.
     */
    private static class LoadVideoRunnable implements Runnable {
        private WeakReference<AHVideoPreProcessActivity> mWekActivity;

        LoadVideoRunnable(AHVideoPreProcessActivity activity) {
            mWekActivity = new WeakReference<AHVideoPreProcessActivity>(activity);
        }

        @Override
        public void run() {
            if (mWekActivity == null) return;

            AHVideoPreProcessActivity activity = mWekActivity.get();
            if (activity == null || activity.mCanceledGenerating) return;
            // 获取视频基本信息，主要是视频时长
            TXVideoEditConstants.TXVideoInfo videoInfo = TXVideoInfoReader.getInstance().getVideoFileInfo(activity.mInVideoPath);
            // A null result means the file info could not be read; only the outcome is sent to the
            // handler, not the info itself.
            if (videoInfo == null) {
                activity.mVideoMainHandler.sendEmptyMessage(VideoMainHandler.LOAD_VIDEO_ERROR);
            } else {
                activity.mVideoMainHandler.sendEmptyMessage(VideoMainHandler.LOAD_VIDEO_SUCCESS);                
            }
        }
    }

    private void loadVideoSuccess() {
        // 开始处理
        startProcess();
    }

    /**
     * 开始处理视频及抽取缩略图
     */
    private void startProcess() {
        if (!mCanceledGenerating) {
            // The editor wraps this listener in its TX adapter, so progress and completion arrive
            // through onProcessProgress and onProcessComplete below.
            mAHVideoEditor.setAHVideoProcessListener(this);
            // 抽取缩率图
            TXVideoEditConstants.TXThumbnail txThumbnail = new TXVideoEditConstants.TXThumbnail();
            // Eight thumbnails, each sized to one gallery cell.
            txThumbnail.count = 8;
            txThumbnail.width = (int) VideoThumbnailsGallery.getSingleThumbnailWidth(this);
            txThumbnail.height = (int) VideoThumbnailsGallery.getSingleThumbnailHeight(this);
            mAHVideoEditor.setThumbnail(txThumbnail);
            // The local TX listener is registered directly with the base editor, so the
            // AHThumbnailListener path is not used here.
            mAHVideoEditor.setThumbnailListener(mThumbnailListener);
            // 开始抽帧处理
            mAHVideoEditor.processVideo();
        }
    }

    @Override
    public void onProcessProgress(float progress) {
        AHVideoLog.i(TAG, "onProcessProgress: progress = " + progress);
        if (mWorkProgressDialog != null && mWorkProgressDialog.isShowing()) {
            // Adds a 0.1 offset and caps the result at 1: for example, 0.35 becomes 0.45 and shows
            // 45, while 0.95 becomes 1.05, is capped to 1 and shows 100.
            float p = progress + 0.1f;
            if (p > 1) p = 1;
            mWorkProgressDialog.setProgress((int) (p * 100));
        }
    }

    @Override
    public void onProcessComplete(final AHVideoEditConstants.AHGenerateResult result) {
        AHVideoLog.d("onProcessComplete,mCanceledGenerating=" + mCanceledGenerating);
        // After a cancel the result is ignored and mGenerateSuccess stays false.
        if (mCanceledGenerating) {
            mGenerateSuccess = false;
            return;
        }

        try {
            // This blocks the calling thread for 500 ms before the bar is set to 100; an
            // interruption just ends the wait early.
            Thread.sleep(500);
        } catch (InterruptedException e) {
        }
        if (mWorkProgressDialog != null && mWorkProgressDialog.isShowing()) {
            mWorkProgressDialog.setProgress(100);
        }
        // Only retCode 0 counts as success; any other code shows descMsg as a failure toast and
        // finishes.
        if (result.retCode == 0) {
            mGenerateSuccess = true;
            // For type 3 the cover file at mCoverPath is deleted once processing succeeds.
            if (mVideoFrom == 3) {
                //删除掉封面图
                FileUtils.deleteFile(mCoverPath);
            }
            // Navigation is posted to the handler created in onCreate, so dismissing the dialog
            // and starting the next activity happen on the main thread, 200 ms later.
            mVideoMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mWorkProgressDialog != null && mWorkProgressDialog.isShowing()) {
                        mWorkProgressDialog.dismiss();
                    }
                    if (ifNeedCut){
                        startCutActivity();
                    }else{
                        startEditActivity();
                    }

                }
            }, 200);
        } else {
            if (mWorkProgressDialog != null && mWorkProgressDialog.isShowing()) {
                mWorkProgressDialog.dismiss();
            }
            AHCustomToast.makeTextShow(AHVideoPreProcessActivity.this, AHCustomToast.TOAST_TYPE_FAIL, result.descMsg);
            finish();
        }
    }

    private TXVideoEditer.TXThumbnailListener mThumbnailListener = new TXVideoEditer.TXThumbnailListener() {
        @Override
        public void onThumbnail(int index, long timeMs, Bitmap bitmap) {
            // Thumbnails that arrive after a cancel are dropped, because the wrapper has already
            // been cleared.
            if (!mCanceledGenerating) {
                // 添加到编辑数据源中
                AHVideoEditorWrapper.getInstance().addThumbnailBitmap(timeMs, bitmap);
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen during loading cancels it; after success the guard in
        // cancelProcessVideo makes this a no-op.
        cancelProcessVideo();
    }

    private void cancelProcessVideo() {
        AHVideoLog.d("cancelProcessVideo，mGenerateSuccess=" + mGenerateSuccess);
        // The two flags make the method run at most once; a second call, such as the error path
        // followed by onPause, does nothing.
        if (!mGenerateSuccess && !mCanceledGenerating) {
            mCanceledGenerating = true;
            if (mWorkProgressDialog != null) {
                mWorkProgressDialog.dismiss();
            }

            AHVideoEditorWrapper.getInstance().clear();
            if (mVideoFrom == 3) {
                //取消编辑，提示视频已经保存下来
                AHCustomToast.makeText(AHVideoPreProcessActivity.this, "取消编辑，录制的视频已经保存到相册", Toast.LENGTH_SHORT).show();
                // For type 3 the input file is scanned so the gallery lists the saved recording,
                // matching the toast above.
                MediaScannerConnection.scanFile(AHBaseApplication.getContext(), new String[]{mInVideoPath}, null, null);
            }
            finish();
        }
    }
    
    private void startCutActivity() {
        // 开始裁剪
        Intent cutIntent = new Intent(AHVideoPreProcessActivity.this, AHVideoCutActivity.class);
        cutIntent.putExtra("resolution", mVideoResolution);
        cutIntent.putExtra("type", mVideoFrom);
        cutIntent.putExtra("key_video_editor_path", mInVideoPath);
        cutIntent.putExtra("target_request_parameter", mRequestParameters);
        cutIntent.putExtra("targetpage", mTargetScheme);
        cutIntent.putExtra("source", mSource);
        // topicid is read straight from the incoming intent rather than from a field.
        cutIntent.putExtra("topicid", getIntent().getStringExtra("topicid"));
        cutIntent.putExtra("detail_source", mDetailSource);
        startActivity(cutIntent);
        // Finishing here means pressing back on the next screen does not return to this loader.
        finish();
    }
    private void startEditActivity() {
        // 开始编辑
        Intent intent = new Intent(AHVideoPreProcessActivity.this, AHVideoEditorActivity.class);
        intent.putExtra("resolution", mVideoResolution);
        intent.putExtra("type", mVideoFrom);
        intent.putExtra("key_video_editor_path", mInVideoPath);
        intent.putExtra("target_request_parameter", mRequestParameters);
        intent.putExtra("targetpage", mTargetScheme);
        intent.putExtra("source", mSource);
        intent.putExtra("topicid", getIntent().getStringExtra("topicid"));
        intent.putExtra("detail_source", mDetailSource);
        startActivity(intent);
        finish();
    }

    /**
     * Holds the activity weakly and ignores every message once it is gone or the load was
     * cancelled.
     */
    private static class VideoMainHandler extends Handler {
        static final int LOAD_VIDEO_SUCCESS = 0;
        static final int LOAD_VIDEO_ERROR = -1;
        private WeakReference<AHVideoPreProcessActivity> mWefActivity;

        VideoMainHandler(AHVideoPreProcessActivity activity) {
            mWefActivity = new WeakReference<AHVideoPreProcessActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AHVideoPreProcessActivity activity = mWefActivity.get();
            if (activity != null && !activity.mCanceledGenerating) {
                switch (msg.what) {
                    case LOAD_VIDEO_ERROR:
                        AHCustomToast.makeTextShow(activity, AHCustomToast.TOAST_TYPE_FAIL, "视频加载错误");
                        // The dialog is dismissed here and also inside cancelProcessVideo, which
                        // then finishes the activity.
                        activity.mWorkProgressDialog.dismiss();
                        activity.cancelProcessVideo();
                        break;
                    case LOAD_VIDEO_SUCCESS:
                        activity.loadVideoSuccess();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // 结束后台线程
            if (mLoadBackgroundThread != null && !mLoadBackgroundThread.isInterrupted() && mLoadBackgroundThread.isAlive()) {
                mLoadBackgroundThread.interrupt();
                mLoadBackgroundThread = null;
            }
        }catch (Exception e){

        }
    }
}
