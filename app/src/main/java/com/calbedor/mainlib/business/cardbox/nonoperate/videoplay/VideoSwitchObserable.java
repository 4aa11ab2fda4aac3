/*
 * Singleton relay holding at most one VideoSwitchObserver and calling its onSwitch when
 * notifySwitch runs; registering replaces the previous observer.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.videoplay;

public class VideoSwitchObserable {
	private VideoSwitchObserable(){}
	
	private VideoSwitchObserver mVideoSwitchObserver;
	
	public static VideoSwitchObserable getInstance(){
		return VideoSwitchObserableHolder.INSTANCE;
	}
	
	private static class VideoSwitchObserableHolder{
		private static final VideoSwitchObserable INSTANCE = new VideoSwitchObserable();
	}
	
	public void registerObserver(VideoSwitchObserver videoSwitchObserver){
		this.mVideoSwitchObserver = videoSwitchObserver;
	}
	
	public void unregisterObserver(){
		this.mVideoSwitchObserver = null;
	}
	
	/**
	 * Exceptions from onSwitch are not caught here and reach the caller.
	 */
	public void notifySwitch(){
		if(mVideoSwitchObserver != null){
			mVideoSwitchObserver.onSwitch();
		}
	}
}
