/*
 * Process-wide relay that forwards AbsListView scroll callbacks to at most one registered
 * VideoScrollStateObserver. Code that owns the list view calls the notify methods. Registering
 * replaces any earlier observer, and unregistering drops it.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate.videoplay;

import android.widget.AbsListView;

public class VideoScrollStateObserable {
	private VideoScrollStateObserable(){
		
	}
	/**
	 * Holder idiom: the instance is built when the nested class first loads, which the JVM does
	 * once and thread-safely.
	 */
	public static VideoScrollStateObserable getInstance(){
		return ScrollStateObserableHodler.INSTANCE;
	}
	
	private static class ScrollStateObserableHodler{
		private static final VideoScrollStateObserable INSTANCE = new VideoScrollStateObserable();
	}
	
	private VideoScrollStateObserver mScrollStateObServer;
	public void registerObserve(VideoScrollStateObserver observe){
		this.mScrollStateObServer = observe;
	}
	
	public void unRegisterObserve(){
		this.mScrollStateObServer = null;
	}
	
	/**
	 * Does nothing when no observer is registered; observer exceptions are caught and printed so
	 * they never reach the caller.
	 */
	public void notifyOnScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount){
		try {
			if(mScrollStateObServer != null){
				mScrollStateObServer.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same null check and exception handling as notifyOnScroll.
	 */
	public void notifyNnScrollStateChanged(AbsListView view, int scrollState){
		try {
			if(mScrollStateObServer != null){
				mScrollStateObServer.onScrollStateChanged(view, scrollState);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
