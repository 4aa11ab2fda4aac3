package com.calbedor.video.cut;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.commonlib.view.alert.AHCustomToast;
import com.calbedor.mainlib.littleVideo.utils.net.utils.EditorUtil;
import com.calbedor.video.editor.AHVideoEditConstants;
import com.calbedor.video.editor.AHVideoEditor;
import com.calbedor.video.editor.AHVideoEditorWrapper;
import com.calbedor.video.editor.activity.AHVideoPreProcessActivity;
import com.calbedor.video.editor.view.RangeSliderViewContainer;
import com.calbedor.video.utils.AHVideoLog;
import com.tencent.ugc.TXVideoEditConstants;

import java.util.List;

/**
 * 视频裁剪页：预处理后的长视频在此选取一段（最长15秒），生成裁剪后的视频，
 * 再交给预处理页（不再裁剪）进入编辑。
 */
public class AHVideoCutActivity extends Activity implements View.OnClickListener,
        RangeSliderViewContainer.OnDurationChangeListener, AHVideoEditor.AHVideoGenerateListener {
    private static final long MAX_CUT_DURATION_MS = 15 * 1000;

    private AHVideoEditor mAHVideoEditor;
    private RangeSliderViewContainer mSliderContainer;
    private View mBackView;
    private View mNextView;
    private long mVideoDuration;
    private String mOutputPath;
    private boolean mGenerating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAHVideoEditor = AHVideoEditorWrapper.getInstance().getEditor();
        // 没有预处理过的编辑器和视频信息时无法裁剪
        if (mAHVideoEditor == null || AHVideoEditorWrapper.getInstance().getTXVideoInfo() == null) {
            finish();
            return;
        }
        mVideoDuration = AHVideoEditorWrapper.getInstance().getTXVideoInfo().duration;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);

        LinearLayout topBar = new LinearLayout(this);
        mBackView = barButton("取消");
        mNextView = barButton("下一步");
        topBar.addView(mBackView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        topBar.addView(mNextView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(topBar);

        FrameLayout videoView = new FrameLayout(this);
        root.addView(videoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        int thumbsWidth = getResources().getDisplayMetrics().widthPixels;
        int thumbsHeight = (int) (56 * getResources().getDisplayMetrics().density);
        FrameLayout cutLayout = new FrameLayout(this);
        LinearLayout thumbs = new LinearLayout(this);
        List<Bitmap> bitmaps = AHVideoEditorWrapper.getInstance().getAllThumbnails();
        for (Bitmap bitmap : bitmaps) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageBitmap(bitmap);
            thumbs.addView(image, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        cutLayout.addView(thumbs, new FrameLayout.LayoutParams(thumbsWidth, thumbsHeight));
        mSliderContainer = new RangeSliderViewContainer(this);
        cutLayout.addView(mSliderContainer, new FrameLayout.LayoutParams(thumbsWidth, thumbsHeight));
        root.addView(cutLayout);
        setContentView(root);

        long duration = Math.min(mVideoDuration, MAX_CUT_DURATION_MS);
        mSliderContainer.setThumbsWidth(thumbsWidth);
        mSliderContainer.setTotalDurationMs(mVideoDuration);
        mSliderContainer.setMaxDuration(duration);
        mSliderContainer.setStartTimeMs(0);
        mSliderContainer.setDuration(duration);
        mSliderContainer.setTimes((int) (duration / 1000));
        mSliderContainer.setMiddleWidth();
        mSliderContainer.setDurationChangeListener(this);

        TXVideoEditConstants.TXPreviewParam param = new TXVideoEditConstants.TXPreviewParam();
        param.videoView = videoView;
        param.renderMode = 2;
        mAHVideoEditor.initWithPreview(param);
        mAHVideoEditor.startPlayFromTime(0, duration);
    }

    private TextView barButton(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == mBackView) {
            finish();
        } else if (v == mNextView && !mGenerating) {
            mGenerating = true;
            mAHVideoEditor.stopPlay();
            mOutputPath = EditorUtil.generateVideoPath();
            mAHVideoEditor.setCutFromTime(mSliderContainer.getStartTimeUs(), mSliderContainer.getmEndTimeMs());
            mAHVideoEditor.setAHVideoGenerateListener(this);
            mAHVideoEditor.generateVideo(3, mOutputPath);
        }
    }

    @Override
    public void onDurationChange(long startTimeUs, long endTimeUs) {
        mAHVideoEditor.stopPlay();
        mAHVideoEditor.startPlayFromTime(startTimeUs, endTimeUs);
    }

    @Override
    public void onGenerateProgress(float progress) {
    }

    @Override
    public void onGenerateComplete(AHVideoEditConstants.AHGenerateResult result) {
        mGenerating = false;
        if (result == null || result.retCode != 0) {
            AHCustomToast.makeText(this, result == null ? "裁剪失败" : result.descMsg, Toast.LENGTH_SHORT).show();
            return;
        }
        AHVideoLog.d("裁剪完成：" + mOutputPath);
        // 裁剪后的视频重新预处理（生成缩略图）后进入编辑
        Intent intent = new Intent(this, AHVideoPreProcessActivity.class);
        intent.putExtras(getIntent());
        intent.putExtra("key_video_editor_path", mOutputPath);
        intent.putExtra("key_video_if_need_cut", false);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAHVideoEditor != null) {
            mAHVideoEditor.stopPlay();
        }
    }
}
