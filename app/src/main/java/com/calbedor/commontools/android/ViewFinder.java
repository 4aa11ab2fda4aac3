/*
 * Offers one find call over three kinds of view holder. The constructor picks a private wrapper
 * around a View, an Activity or a Window, and find passes the id to that wrapper's findViewById.
 * The wrapper is fixed for the finder's lifetime.
 */
package com.calbedor.commontools.android;

import android.app.Activity;
import android.view.View;
import android.view.Window;

/**
 * View查找器。
 * 
 * View的依赖关系统一，不再以Activity=>view、fragment=>View、View=>View三个关系混用。
 * 因此，封装此View查找器，代表所有的持有View的对象的总接口，其即可以作为某个布局内的View查找器，又可以作为某个独立的布局的查找器。
 * 
 */
public class ViewFinder{
	private final FindWrapper wrapper;
	public ViewFinder(View containnerView) {
		wrapper = new ViewFindWrapper(containnerView);
	}
	public ViewFinder(Activity activity) {
		wrapper = new ActivityFindWrapper(activity);
	}
	public ViewFinder(Window window) {
		wrapper = new WindowFindWrapper(window);
	}
	
	/**
	 * The cast to T is unchecked, so asking for the wrong type fails with ClassCastException where
	 * the caller assigns the result. An id with no matching view returns null.
	 */
	public <T extends View> T find(int resId){
		return (T)wrapper.findViewById(resId);
	}
	
	private class ViewFindWrapper implements FindWrapper {
		private View containerView;
		
		public ViewFindWrapper(View containerView) {
			this.containerView = containerView;
		}
		
		@Override
		public View findViewById(int id) {
			return this.containerView.findViewById(id);
		}
	}
	
	private class ActivityFindWrapper implements FindWrapper {
		
		private Activity activity;
		
		public ActivityFindWrapper(Activity activity) {
			this.activity = activity;
		}
		
		@Override
		public View findViewById(int id) {
			return activity.findViewById(id);
		}
	}
	
	private class WindowFindWrapper implements FindWrapper{
		private Window window;
		
		public WindowFindWrapper(Window window) {
			this.window = window;
		}

		@Override
		public View findViewById(int id) {
			return window.findViewById(id);
		}
		
	}
	
	private interface FindWrapper {
		public View findViewById(int id);
	}
}
