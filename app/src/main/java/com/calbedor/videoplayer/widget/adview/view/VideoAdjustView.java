/*
 * Overlay that shows one of three adjustment panels over the video inside a shared container:
 * brightness, volume or playback position. Each set...Visibility method shows the container and
 * only its own panel, and setVideoAdjustViewGone hides them all. Child views are looked up by id
 * in the one-argument constructor or, for inflated layouts, in onFinishInflate. The setters and
 * getters depend on one of these having run.
 */
package com.calbedor.videoplayer.widget.adview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.videoplayer.R;

public class VideoAdjustView extends RelativeLayout {

	// autoadjust
    private View mVideoAdjustView;
    
    //brightness
    private View mBrightnessView;
    private ProgressBar mBrightnessProgressbar;
    
    // volume
    private View mVolumeView;
    private ProgressBar mVolumeProgressbar;
    
    // progress
    
    private View mProgressView;
    private TextView mCurrentTime;
    private TextView mTotleTime;
    private ProgressBar mProgressbar;
    private ImageView mDurationImageTip;
	

	public VideoAdjustView(Context context) {
		super(context);
		// Unlike the attribute constructors, this one runs init at once instead of waiting for
		// inflation.
		init(context);
	}

	public VideoAdjustView(Context context, AttributeSet attr) {
		super(context, attr);
	}
	
	public VideoAdjustView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}
	
	@Override
	protected void onFinishInflate() {
		// The children from XML are attached by this point, so the id lookups in init can find
		// them.
		init(getContext());
	}
	
	private void init(Context context) {
		
		mVideoAdjustView = findViewById(R.id.video_adjust_view);
		
		mBrightnessView = findViewById(R.id.brightness_view);
		mBrightnessProgressbar = (ProgressBar)findViewById(R.id.brightness_progressbar);
		
		mVolumeView = findViewById(R.id.volume_view);
		mVolumeProgressbar = (ProgressBar)findViewById(R.id.volume_progressbar);
		
		mProgressView = findViewById(R.id.progress_view);
		mCurrentTime = (TextView) findViewById(R.id.tv_current);
		mTotleTime = (TextView) findViewById(R.id.tv_duration);
		mProgressbar = (ProgressBar) findViewById(R.id.duration_progressbar);
		mDurationImageTip = (ImageView)findViewById(R.id.duration_image_tip);
	}
	
	public void setBrightnessViewVisibility(){
		mVideoAdjustView.setVisibility(View.VISIBLE);
		mBrightnessView.setVisibility(View.VISIBLE);
		mVolumeView.setVisibility(View.GONE);
		mProgressView.setVisibility(View.GONE);
	}
	
	/**
	 * ProgressBar keeps the value within its own range, so getBrightnessProgressValue can return a
	 * different number than was passed.
	 */
	public void setBrightnessProgress(int brightness){
		mBrightnessProgressbar.setProgress(brightness);
	}
	
	public int getBrightnessProgressValue() {
		return mBrightnessProgressbar.getProgress();
	}
	
	public void setVolumeViewVisibility(){
		mVideoAdjustView.setVisibility(View.VISIBLE);
		mBrightnessView.setVisibility(View.GONE);
		mVolumeView.setVisibility(View.VISIBLE);
		mProgressView.setVisibility(View.GONE);
	}
	
	/**
	 * Like brightness, the value is kept within the bar's range, so getVolumeProgressValue reports
	 * the stored value.
	 */
	public void setVolumeProgress(int volume){
		mVolumeProgressbar.setProgress(volume);
	}
	
	public int getVolumeProgressValue() {
		return mVolumeProgressbar.getProgress();
	}
	
	public void setProgressViewVisibility(){
		mVideoAdjustView.setVisibility(View.VISIBLE);
		mBrightnessView.setVisibility(View.GONE);
		mVolumeView.setVisibility(View.GONE);
		mProgressView.setVisibility(View.VISIBLE);
	}
	
	public void setVideoAdjustViewGone(){
		mVideoAdjustView.setVisibility(View.GONE);
		mBrightnessView.setVisibility(View.GONE);	
		mVolumeView.setVisibility(View.GONE);
		mProgressView.setVisibility(View.GONE);
	}
	
	/**
	 * Compares the new progress with the bar's current value before storing it. Moving back shows
	 * the rewind icon, moving ahead shows the fast-forward icon, and an equal value keeps the
	 * previous icon. For example, a bar at 40 given 55 shows fast-forward.
	 */
	public void setProgressValue(String currentTime, String totleTime, int progress) {
		mCurrentTime.setText(currentTime);
		mTotleTime.setText(totleTime);
		if (progress < mProgressbar.getProgress()) {
			mDurationImageTip.setBackgroundResource(R.drawable.ahlib_videoplayer_icon_retreat_quickly);
		} else if (progress > mProgressbar.getProgress()) {
			mDurationImageTip.setBackgroundResource(R.drawable.ahlib_videoplayer_icon_fast_forward);
		}
		// The update must come after the comparison above, or the direction could never be
		// detected.
		mProgressbar.setProgress(progress);
	}
	
	public int getProgressValue() {
		return mProgressbar.getProgress();
	}

}
