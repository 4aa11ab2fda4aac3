package com.calbedor.mainlib.business.view.videoplayer.widget.ahvideobizview;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.calbedor.commonlib.view.imageview.AHResizeOptions;
import com.calbedor.commonlib.view.imageview.ImageInfo;
import com.calbedor.commonlib.view.toast.AHToast;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.mainlib.R;
import com.calbedor.mainlib.business.view.videoplayer.callback.IImageCallBack;
import com.calbedor.mainlib.business.view.videoplayer.callback.IShowVideo234GAlertCallback;
import com.calbedor.mainlib.business.view.videoplayer.callback.IVideoInfoListModifyListener;
import com.calbedor.mainlib.business.view.videoplayer.callback.ImageCallBack_V2;
import com.calbedor.mainlib.business.view.videoplayer.listener.IOperateListener;
import com.calbedor.mainlib.business.view.videoplayer.listener.IPlayStateListener;
import com.calbedor.mainlib.business.view.videoplayer.listener.PlayStateObservable;
import com.calbedor.mainlib.business.view.videoplayer.model.AHVideoViewSetting;
import com.calbedor.mainlib.business.view.videoplayer.model.MediaInfo;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoBizViewData;
import com.calbedor.mainlib.business.view.videoplayer.model.VideoInfo;
import com.calbedor.mainlib.business.view.videoplayer.utils.ScreenOrientationManager;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoPlayContentLayout;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoPlayDialog;
import com.calbedor.mainlib.business.view.videoplayer.widget.VideoTopBar;
import com.calbedor.mainlib.business.view.videoplayer.widget.videopoint.VideoPointEntity;
import com.calbedor.mainlib.business.view.videoplayer.widget.videopoint.VideoPointGroupLayout;
import com.calbedor.mainlib.business.view.videoplayer.widget.videopoint.VideoPointHolder;
import com.calbedor.mainlib.utils.ImageUtils;
import com.calbedor.mediaplayer.utils.AHGlobalMediaControllerHelper;
import com.calbedor.mediaplayer.widget.player.IMediaPlayState;
import com.calbedor.mediaplayer.widget.videoview.AHVideoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * Player view that wraps an AHVideoView with a top bar, video points, a lock button and a bottom
 * progress bar, and hands playback state to mPresenter. The view keeps the UI state; the presenter
 * holds the media info.
 */
public class AHVideoBizView extends FrameLayout implements AHVideoBizViewContract.AHVideoBizViewUI ,View.OnClickListener, IMediaPlayState {

	protected AHVideoView ahVideoView;
	/** 顶部容器 */
	protected  VideoTopBar topContainer;

	VideoPointGroupLayout videoPointGroup;
	VideoPointHolder mVideoPointHolder;

	TextView titleTextView;
	VideoPlayDialog videoPlayDialog;
	public VideoPlayContentLayout videoplay_parent_content;
	ImageView mLockView;
	ProgressBar progressBarAlong;
	private IOperateListener mIOperateListener;

	protected  AHVideoBizViewPresenterImpl mPresenter;
	protected  int mCurrentUIState;//当前的UI 状态
	protected  VideoBizViewData mVideoBizViewData;

	private boolean mIsFullScreen;//是否是全屏播放
	boolean isResetVideoView;//视频是否已重置

	IPlayStateListener mPlayStateObservable;

	@Override
	public IPlayStateListener getAHVideoPlayBizStateListener() {
		return mPlayStateObservable;
	}

	boolean isFirstClickPlay;//是否是第一次点击播放
	public String mVoideSpeed;
	boolean mIs234GAlert;//播放时是否进入了流量警告
	int mStopPlaybackProgress;
	boolean mIsLockVideo;
	boolean mUserLockVideo;
	String mVideoTitle;

	public boolean isFullScreen() {
		return mIsFullScreen;
	}

	void setIsFullScreen(boolean isFullScreen) {
		this.mIsFullScreen = isFullScreen;
	}

	private ViewGroup videoViewContainer;

	public ViewGroup getVideoViewContainer() {
		return videoViewContainer;
	}

	public Context getHostApplicationContext(){
		return getHostContext().getApplicationContext() ;
	}
	private Context mHostContext ;
	public Context getHostContext() {
		// Falls back to the view's own context until setHostContext is given a non-null value.
		return mHostContext == null ? getContext(): mHostContext;
	}
	public void setHostContext(Context mHostContext) {
		this.mHostContext = mHostContext;
		// A non-null host context must be an Activity, because the cast below throws for any other
		// Context. Passing null only clears the override and leaves the video view's attached
		// activity as it was.
		if(this.mHostContext != null ){
			ahVideoView.setAttachActivity((Activity)this.mHostContext);
		}
	}

	/**
	 * 是否拦截View的事件
	 */
	private boolean isInterceptTouchEvent;
	public boolean isInterceptTouchEvent() {
		return isInterceptTouchEvent;
	}
	public void setInterceptTouchEvent(boolean isInterceptTouchEvent) {
		this.isInterceptTouchEvent = isInterceptTouchEvent;
	}

	/**
	 * 是否缓存小视频
	 * @return
	 */
	public boolean isCacheVideo() {
		return mPresenter.isCacheVideo();
	}

	/**
	 * 设置是否缓存视频
	 *
	 * @param isCacheVideo
	 */
	public void setCacheVideo(boolean isCacheVideo) {
		this.mPresenter.setCacheVideo(isCacheVideo);
	}

	/**
	 * 是否循环播放
	 */
	public void setLoopPlay(boolean loopPlayMode) {
		if (mPresenter != null) {
			mPresenter.setLoopPlayMode(loopPlayMode);
		}
	}

	public boolean isLoopPlay(){
		if(mPresenter!=null){
			return mPresenter.isLoopPlay();
		}
		return false;
	}

	public IVideoInfoListModifyListener getVideoInfoListModifyListener() {
		if(mPresenter!=null){
			return mPresenter.getVideoInfoListModifyListener();
		}
		return null;
	}

	public void setVideoInfoListModifyListener(IVideoInfoListModifyListener videoInfoListModifyListener) {
		if(mPresenter!=null){
			mPresenter.setVideoInfoListModifyListener(videoInfoListModifyListener);
		}
	}

	public int getVideoWidth(){
		// Returns -1 until both the media controller and its player exist, so callers must treat
		// -1 as unknown. getVideoHeight follows the same rule.
		return ahVideoView.getMediaController() != null && ahVideoView.getMediaController().getMediaPlayer() != null ?
				ahVideoView.getMediaController().getMediaPlayer().getVideoWidth() : -1 ;
	}

	public int getVideoHeight(){
		return ahVideoView.getMediaController() != null && ahVideoView.getMediaController().getMediaPlayer() != null ?
				ahVideoView.getMediaController().getMediaPlayer().getVideoHeight() : -1;
	}

	/**
	 * 释放全部的播放器<br>
	 * 提供给外面的接口调用，释放全部的播放器，解放占用的内存
	 */
	public static void releaseAllMediaPlayer() {
		AHGlobalMediaControllerHelper.releaseAllMediaPlayer();
	}

	public void registerPlayBizStateListener(IPlayStateListener mAHVideoPlayBizStateListener) {
		// Null listeners are ignored, and so is everything else when the observable is not a
		// PlayStateObservable.
		if (mAHVideoPlayBizStateListener != null && mPlayStateObservable instanceof PlayStateObservable) {
			((PlayStateObservable) mPlayStateObservable).registerObserver(mAHVideoPlayBizStateListener);
		}
	}

	/**
	 * 注销进度发生改变的监听器
	 *
	 * @param mAHVideoPlayBizStateListener
	 */
	public void unregisterProgressChangeListener(IPlayStateListener mAHVideoPlayBizStateListener) {
		if (mAHVideoPlayBizStateListener != null && mPlayStateObservable instanceof PlayStateObservable) {
			// Listeners that were never registered are skipped instead of being passed to
			// unregisterObserver.
			if(((PlayStateObservable) mPlayStateObservable).isRegisterListener(mAHVideoPlayBizStateListener)){
				((PlayStateObservable) mPlayStateObservable).unregisterObserver(mAHVideoPlayBizStateListener);
			}

		}
	}

	public void unregisterProgressChangeListenerAll() {
		if (mPlayStateObservable instanceof PlayStateObservable) {
			((PlayStateObservable) mPlayStateObservable).unregisterAll();
		}
	}
	@Override
	public void showToast(String content){
		AHToast.showBottomToast (getHostContext(), content);
	}

	public void resetVideoView() {
		resetVideoView(true);
	}

	/**
	 * Both shorter overloads default to true, so a plain reset also releases orientation handling
	 * and resets speed and quality.
	 */
	public void resetVideoView(boolean isSetOritationToUnSpecified) {
		resetVideoView(isSetOritationToUnSpecified, true);
	}

	/**
	 *
	 * @param isSetOritationToUnSpecified 是否设置屏幕方向为不受控
	 * @param isResetSpeedAndInfos 是否重置播放速度和清晰度信息
     */
	public void resetVideoView(boolean isSetOritationToUnSpecified, boolean isResetSpeedAndInfos) {
		LogUtils.d("gaierlin", "**********************resetVideoView");
		if(videoPlayDialog !=null){
			videoPlayDialog.dismiss();
		}

		if(isResetSpeedAndInfos){
			topContainer.clearVideoInfos();
			// The field and the top bar are both reset to "1x" so they stay in agreement.
			mVoideSpeed = "1x";
			topContainer.resetVideoSpeed();
			setVoideSpeed(mVoideSpeed);
		}
		// The next play is treated as a first click again.
		isFirstClickPlay = true ;
		ahVideoView.resetVideoView();
		// The presenter is released after the video view is reset. Callers that set new media info
		// must do so after this point.
		mPresenter.release();
		// Pending timers are cancelled so they cannot fire against the initial UI.
		cancelDismissControlViewTimer();
		cancelStopPreparingTimer();

		changeUiToInitial();

		if (isSetOritationToUnSpecified) {
			unregisterOrientation();
			ScreenOrientationManager.destroy();
		}
		mIs234GAlert = false ;//重置

		// -1 marks that no stop position is saved.
		mStopPlaybackProgress = -1;//重置
		videoplay_parent_content.setPadding(0,0,0,0);//重置
		abandonAudioFocus();
		isResetVideoView = true;
	}

	/**
	 * 重设播放器的媒体信息
	 */
	public boolean setContentMediaInfo(MediaInfo mediaInfo) {

		// Null clears the presenter's media info. Info with neither a vid nor a URL is rejected
		// and leaves the current state unchanged.
		if (mediaInfo == null) {
			mPresenter.setMediaInfo(null);
			return false;
		}

		if (TextUtils.isEmpty(mediaInfo.mVId) && TextUtils.isEmpty(mediaInfo.getUrl())) {
			return false;
		}

		MediaInfo lastMediaInfo = mPresenter.getMediaInfo();
		if(lastMediaInfo != null ){
			// Two infos with the same mVId, including both null, keep the current playback even
			// when their URLs differ. A different mVId drops the bound data and does a full reset,
			// which also releases orientation handling.
			if(!TextUtils.equals(mediaInfo.mVId, lastMediaInfo.mVId)){
				//说明不同的视频切换
				mVideoBizViewData = null;
				resetVideoView();
			}
		}

		//兼容以前的写法：如果是自己设置了 Url 的时候，需要手动给 VideoTopBar 的现实信息初始化好。
		if(TextUtils.isEmpty(mediaInfo.mVId) && !TextUtils.isEmpty(mediaInfo.getUrl())) {
			// URL-only media gets a single top bar entry with quality 100 and the media id. This
			// keeps the top bar from being left without video infos.
			ArrayList<VideoInfo> mInfoList = new ArrayList<>();
			VideoInfo videoInfo = new VideoInfo();
			videoInfo.setPlayurl(mediaInfo.getUrl());
			videoInfo.setQuality(100);
			videoInfo.setId(mediaInfo.getId());
			mInfoList.add(videoInfo);


			topContainer.setmVideoInfos(mInfoList);


		}
		// This is set after any reset above, because the reset releases the presenter.
		mPresenter.setMediaInfo(mediaInfo);

		return true;
	}

	/**
	 * 获取当前播放方的 mediaInfo 数据
	 */
	public MediaInfo getContentMediaInfo() {
		return mPresenter.getMediaInfo();
	}

	/**
	 * 设置数据，走这个方法来进行初始化一次数据
	 *
	 * @param videoBizViewData
	 */
	public void initVideoViewData(@NonNull VideoBizViewData videoBizViewData) {
		initVideoViewData(videoBizViewData, true);
	}

	public void initVideoViewData(@NonNull VideoBizViewData videoBizViewData, boolean isSetOritationToUnSpecified) {
		initVideoViewData(videoBizViewData,null,isSetOritationToUnSpecified);
	}

	/**
	 * 复用时 初始化数据<br>
	 * 支持同一个控件VideoBizView 拥有不同的图片<br>
	 * 传入的数据与当前的不是同一个对象时，先重置<br>
	 * imageInfo 需要外部传入<br>
	 *
	 * @param videoBizViewData
	 * @param imageInfo
	 * @param isSetOritationToUnSpecified
	 */
	public  void initVideoViewData(@NonNull VideoBizViewData videoBizViewData, ImageInfo imageInfo, boolean isSetOritationToUnSpecified) {
		// The check is by object identity. The first call never resets, and passing the same
		// object again keeps the playback state.
		if(this.mVideoBizViewData != null && videoBizViewData != this.mVideoBizViewData ){
			//需要重置
			resetVideoView();
		}
		this.mVideoBizViewData = videoBizViewData;
		if (this.mVideoBizViewData != null) {
			getTopBar().setmVideoInfos(this.mVideoBizViewData.getCopieslist(),false);


			// An empty image URL leaves the previous thumbnail in place.
			if (!TextUtils.isEmpty(videoBizViewData.getImg())) {
				setThumbImageUrl(videoBizViewData.getImg(),imageInfo);
			}
			setVideoTitle(videoBizViewData.getTitle());
		}
	}

	@Override
	public void setVideoPointData(List<VideoPointEntity> videoPointList){
		videoPointGroup.setData(videoPointList);
		mVideoPointHolder.setData(videoPointList);
	}

	public void showVideoPointView(boolean show){
		if(show){
			videoPointGroup.setVisibility(VISIBLE);
			mVideoPointHolder.setVisibility(VISIBLE);
		}else {
			videoPointGroup.setVisibility(GONE);
			mVideoPointHolder.setVisibility(GONE);
		}
		// Listeners are notified after both point views have changed visibility.
		notifyVideoPointVisible();
	}

	/**
	 * 同时设置初始化和播放完毕的图片，使用同一个地址
	 * @param mediaUrl
     */
	public void setThumbImageUrl(String mediaUrl) {
		setInitialThumbImageUrl(mediaUrl);
		setCompleteThumbImageUrl(mediaUrl);
	}

	public void setThumbImageUrl(String mediaUrl, ImageInfo _mediaImageInfo) {
		setThumbImageUrl_V2(mediaUrl, _mediaImageInfo, null);
	}

	@Deprecated
	public void setThumbImageUrl(String mediaUrl, ImageInfo _mediaImageInfo, DisplayImageOptions displayImageOptions) {
		setInitialThumbImageUrl(mediaUrl,_mediaImageInfo,displayImageOptions);
		setCompleteThumbImageUrl(mediaUrl,_mediaImageInfo,displayImageOptions);
	}

	public void setThumbImageUrl_V2(String mediaUrl, ImageInfo _mediaImageInfo, AHResizeOptions aHResizeOptions) {
		setInitialThumbImageUrl_V2(mediaUrl, _mediaImageInfo, aHResizeOptions);
		setCompleteThumbImageUrl_V2(mediaUrl, _mediaImageInfo, aHResizeOptions);
	}

	String mInitialThumbImageUrl;
	ImageInfo mInitialThumbImageInfo;
	AHResizeOptions mAHResizeOptions;

	public void setInitialThumbImageUrl(String mediaUrl, ImageInfo _mediaImageInfo) {
		setInitialThumbImageUrl_V2(mediaUrl, _mediaImageInfo, null);
	}
	public void setInitialThumbImageUrl_V2(String mediaUrl, ImageInfo _mediaImageInfo) {
		setInitialThumbImageUrl_V2(mediaUrl, _mediaImageInfo, null);
	}

	@Deprecated
	public void setInitialThumbImageUrl(String mediaUrl, ImageInfo _mediaImageInfo, DisplayImageOptions displayImageOptions) {
		mInitialThumbImageUrl = mediaUrl;
		mInitialThumbImageInfo = _mediaImageInfo;
		mInitialDisplayImageOptions = displayImageOptions;//初始图片的 image 处理 options
		// The ImageInfo tag is set on the view before loading starts. It is set even when no image
		// loader runs.
		ImageUtils.setTag(getInitialLayout().getThumbImageView(), _mediaImageInfo);
		if (mIImageCallBack != null) {
			mIImageCallBack.setImageUrl(mInitialThumbImageUrl, getInitialLayout().getThumbImageView(), mInitialDisplayImageOptions);
		} else {
			// When neither a callback nor an initialized ImageLoader is available, nothing is
			// loaded. The URL and options are still stored.
			if (ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().displayImage(mInitialThumbImageUrl, getInitialLayout().getThumbImageView(), displayImageOptions);
			}
		}
	}

	public void setInitialThumbImageUrl_V2(String mediaUrl, ImageInfo _mediaImageInfo, AHResizeOptions aHResizeOptions) {
		mInitialThumbImageUrl = mediaUrl;
		mInitialThumbImageInfo = _mediaImageInfo;
		mAHResizeOptions = aHResizeOptions;
		ImageUtils.setTag(getInitialLayout().getThumbImageView(), _mediaImageInfo);
		// A V2 callback takes precedence over the default callback. The URL and resize options are
		// stored either way.
		if (mImageCallBack_V2 != null) {
			mImageCallBack_V2.setImageUrl(mInitialThumbImageUrl, getInitialLayout().getThumbImageView(), mAHResizeOptions);
		} else {
			mDefaultImgCallback.setImageUrl(mInitialThumbImageUrl, getInitialLayout().getThumbImageView(), mAHResizeOptions);
		}
	}

	public void setInitialThumbImageUrl(String mediaUrl) {
		setInitialThumbImageUrl(mediaUrl, null);
	}

	/**
	 * 播放完毕的背景图
	 */
	String mCompleteThumbImageUrl;//完成图片地址
	AHResizeOptions mCompleteResizeOptions;
	private ImageCallBack_V2 mDefaultImgCallback;

	public void setCompleteThumbImageUrl(String mediaUrl, ImageInfo _mediaImageInfo) {
		setCompleteThumbImageUrl_V2(mediaUrl, _mediaImageInfo, null);
	}

	@Deprecated
	public void setCompleteThumbImageUrl(String mediaUrl, ImageInfo _mediaImageInfo, DisplayImageOptions displayImageOptions) {
		mCompleteThumbImageUrl = mediaUrl;
		mCompleteThumbImageInfo = _mediaImageInfo;
		mCompleteDisplayImageOptions = displayImageOptions;//完成图片的 image 处理 options
		ImageUtils.setTag(getCompleteLayout().getThumbImageView(), _mediaImageInfo);
		if (mIImageCallBack != null) {
			mIImageCallBack.setImageUrl(mCompleteThumbImageUrl, getCompleteLayout().getThumbImageView(), mCompleteDisplayImageOptions);
		} else {
			if (ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().displayImage(mCompleteThumbImageUrl, getCompleteLayout().getThumbImageView(), displayImageOptions);
			}
		}
	}
	public void setCompleteThumbImageUrl_V2(String mediaUrl, ImageInfo _mediaImageInfo, AHResizeOptions aHResizeOptions) {
		mCompleteThumbImageUrl = mediaUrl;
		mCompleteThumbImageInfo = _mediaImageInfo;
		mCompleteResizeOptions = aHResizeOptions;
		ImageUtils.setTag(getCompleteLayout().getThumbImageView(), _mediaImageInfo);
		if (mImageCallBack_V2 != null) {
			mImageCallBack_V2.setImageUrl(mCompleteThumbImageUrl, getCompleteLayout().getThumbImageView(), mCompleteResizeOptions);
		} else {
			mDefaultImgCallback.setImageUrl(mCompleteThumbImageUrl, getCompleteLayout().getThumbImageView(), mCompleteResizeOptions);
		}
	}

	ImageInfo mCompleteThumbImageInfo;
	DisplayImageOptions mCompleteDisplayImageOptions;

	public void setCompleteThumbImageUrl(String mediaUrl) {
		setCompleteThumbImageUrl(mediaUrl, null);
	}

	public void setVideoTitle(String title) {
		mVideoTitle = title;
		titleTextView.setText(title);
	}

	protected  AHVideoViewSetting mAHVideoViewSetting;
	private  AHVideoViewSetting mAHVideoViewNormalSetting;

	@Override
	public AHVideoViewSetting getVideoViewSetting() {
		return mAHVideoViewSetting;
	}

	public int getCurrentUIState() {
		return mCurrentUIState;
	}

	private  AHVideoViewSetting mAHVideoViewFullScreenSetting;

	private IShowVideo234GAlertCallback mShowVideo234GAlertCallback;
	public IShowVideo234GAlertCallback getShowVideo234GAlertCallback() {
		return mShowVideo234GAlertCallback;
	}

	public void setShowVideo234GAlertCallback(IShowVideo234GAlertCallback showVideo234GAlertCallback) {
		this.mShowVideo234GAlertCallback = showVideo234GAlertCallback;
	}
	public AHVideoViewSetting getAHVideoViewNormalSetting() {
		return mAHVideoViewNormalSetting;
	}

	public void setAHVideoViewNormalSetting(AHVideoViewSetting mAHVideoViewNormalSetting) {
		this.mAHVideoViewNormalSetting = mAHVideoViewNormalSetting;
	}

	public AHVideoViewSetting getAHVideoViewFullScreenSetting() {
		return mAHVideoViewFullScreenSetting;
	}
	public void setAHVideoViewFullScreenSetting(AHVideoViewSetting mAHVideoViewFullScreenSetting) {
		this.mAHVideoViewFullScreenSetting = mAHVideoViewFullScreenSetting;
	}

	public void initVideoViewSetting(AHVideoViewSetting ahVideoViewSetting) {
		initVideoViewSetting(ahVideoViewSetting,null);
	}

	/**
	 * 设置VideoBizView的播放功能设置
	 *
	 * @param mAHVideoViewNormalSetting
	 * @param mAHVideoViewFullScreenSetting
	 */
	public void initVideoViewSetting(AHVideoViewSetting mAHVideoViewNormalSetting, AHVideoViewSetting mAHVideoViewFullScreenSetting) {
		if (mAHVideoViewNormalSetting != null) {
			this.mAHVideoViewNormalSetting = mAHVideoViewNormalSetting;
		}
		if (mAHVideoViewFullScreenSetting != null) {
			this.mAHVideoViewFullScreenSetting = mAHVideoViewFullScreenSetting;
		}else{
			// A null full screen setting is replaced by the default on every call. A null normal
			// setting keeps the previous one.
			this.mAHVideoViewFullScreenSetting = AHVideoViewSetting.createFullScreenSetting();//默认为全屏下默认的设置
		}
		// The active setting follows the current mode. When not in full screen and no normal
		// setting was ever given, mAHVideoViewSetting keeps its previous value.
		if (isFullScreen()) {
			mAHVideoViewSetting = this.mAHVideoViewFullScreenSetting;
		}else if(this.mAHVideoViewNormalSetting != null) {
			mAHVideoViewSetting = this.mAHVideoViewNormalSetting;
		}

		if (mAHVideoViewSetting.isGravityInduction()) {//是否支持重力感应
			registerOrientation();
		}else {
			unregisterOrientation();
		}
		// Turning off screen lock also clears both lock flags, so playback is never left locked
		// with the button hidden.
		if (!mAHVideoViewSetting.isLockScreen()) {//是否支持锁屏
			mLockView.setVisibility(View.GONE);
			mIsLockVideo = mUserLockVideo = false;
		}
		// These branches only hide views. A true value does not make them visible again.
		if (!mAHVideoViewSetting.isShowAlongProgressBar()) {//底部进度progressBar
			progressBarAlong.setVisibility(View.GONE);
		}
		if (!mAHVideoViewSetting.isShowBottomContainer()) {//是否显示底部容器布局
			hideOrShowBottomContainer(false, true,true);
		}
		if (!mAHVideoViewSetting.isShowTopContainer()) {//是否显示顶部容器布局
			hideOrShowTopContainer(false, true);
		}
	}
	private ImageCallBack_V2 mImageCallBack_V2;


	public void setImageCallBack_V2(ImageCallBack_V2 imageCallBack) {
		mImageCallBack_V2 = imageCallBack;
		// The current image is cleared and the default card placeholder is shown until the new
		// callback loads an image.
		getInitialLayout().getThumbImageView().setImageDrawable(null);
		getInitialLayout().getThumbImageView().setBackgroundResource(R.drawable.ahlib_logo_video_card_default_big);
	}
	@Deprecated
	public void setImageCallBack(IImageCallBack imageCallBack) {
		mIImageCallBack = imageCallBack;
		getInitialLayout().getThumbImageView().setImageDrawable(null);
		getInitialLayout().getThumbImageView();
		getInitialLayout().getThumbImageView().setBackgroundResource(R.drawable.ahlib_logo_video_card_default_big);
	}

	public IImageCallBack mIImageCallBack;
	DisplayImageOptions mInitialDisplayImageOptions;



	public void goBack() {


		// A listener that returns true consumes the back action completely.
		if (mIOperateListener != null && mIOperateListener.onClickBack()) {
			return;
		}
		if (isFullScreen()) {
			// isFullScreen() is true here, so this always asks to switch to small mode with 3 as
			// the second argument.
			trySwitchBigAndSmall(!isFullScreen(), !isFullScreen() ? 3 : 0,true);
			return;
		}
		// Outside full screen, back finishes the host only when it is an Activity. Otherwise
		// nothing happens.
		if ((getHostContext() instanceof Activity) ) {
			((Activity) getHostContext()).finish();
		}
	}


}
