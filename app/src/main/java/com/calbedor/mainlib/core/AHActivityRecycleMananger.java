/*
 * Frees the view resources of background activities when memory is low. Lifecycle callbacks add
 * each stopped activity that opts in through IActivityAutoRecycle to a cache and drop it when it
 * starts again or is destroyed. Memory callbacks run a rate-limited check that recycles the least
 * recently used cached activities. To recycle one, its data is saved to a Bundle, its content
 * views are unbound, and the Bundle is handed back to it. init must come before
 * enableActivityRecycleWatch or disableActivityRecycleWatch.
 */
package com.calbedor.mainlib.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;

import com.calbedor.mainlib.common.memory.AHMemoryStatusListener;
import com.calbedor.mainlib.common.memory.AHMemoryStatusMananger;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.ActivityLeakFixer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 内存紧张时回收后台Activity的视图资源.
 */
public class AHActivityRecycleMananger {

	private static final String TAG = "ActivityRecycle[lff-act] ";
	
	/** 单次最多回收的Activity数量 */
	private static final int MAX_RECYCLE_ACTIVITY_COUNT = 3;
	
	/**
	 * When the cache holds this many activities or fewer, a check recycles nothing.
	 */
	private static final int MIN_RETAINED_ACTIVITY_COUNT = 2;
	
	/** 最小检查间隔(防抖动) */
	private static final int MIN_RECYCLE_CHECK_INTERVAL = 10 * 1000;
	
	/** 活动记录 */
	private HashMap<IActivityAutoRecycle, ActivityInstance> mActivityInstanceCache = new HashMap<IActivityAutoRecycle, ActivityInstance>(5);
	
	/**
	 * Holds fully qualified class names; activities listed here are never added to the cache.
	 */
	private final Collection<String> mActivityWhiteList = Collections.synchronizedSet(new HashSet<String>());
	
	/** 上一次回收的时间 */
	private long mLastRecycleTime;
	
	/**
	 * The cache only ever holds stopped activities: onActivityStopped adds them, and
	 * onActivityStarted and onActivityDestroyed remove them.
	 */
	private final Application.ActivityLifecycleCallbacks sActivityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
		
		@Override
		public void onActivityStopped(Activity activity) {
			// Activity退到后台时记录，作为回收候选
			addOrUpdateActivityInstaceCache(activity);
		}
		
		@Override
		public void onActivityStarted(Activity activity) {
			// 展示出来时，马上移除，避免回收前台的Activity
			removeActivityInstaceCache(activity);
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
		
		@Override
		public void onActivityResumed(Activity activity) {
		}
		
		@Override
		public void onActivityPaused(Activity activity) {
		}
		
		@Override
		public void onActivityDestroyed(Activity activity) {
			removeActivityInstaceCache(activity);
		}
		
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		}
	};
	
	/**
	 * Three memory signals feed the same check: trim level 80 or higher, any low-memory call, and
	 * app memory usage of 90 or more.
	 */
	private final AHMemoryStatusListener sMemoryStatusListener = new AHMemoryStatusListener() {
		
		@Override
		public void onTrimMemory(int level) {
			if (level >= 80) {
				performRecycleCheck();
			}
		}
		
		@Override
		public void onLowMemory() {
			// 低内存时强制触发
			performRecycleCheck();
		}
		
		@Override
		public void onAppLowMemory(int memoryUsage) {
			if (memoryUsage >= 90) {
				performRecycleCheck();
			}
		}
	};
	
	private AHActivityRecycleMananger() {
	}

	/**
	 * The holder class creates the single instance on first use, with the JVM's
	 * class-initialisation guarantee.
	 */
	public static AHActivityRecycleMananger getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	private synchronized void addOrUpdateActivityInstaceCache(Activity activity) {
		// The whitelist is checked first, so a listed activity is skipped even if it allows
		// auto-recycle.
		if (isActivityInWhiteList(activity)) {
			return;
		}
		
		if (activity instanceof IActivityAutoRecycle && ((IActivityAutoRecycle) activity).enableActivityAutoRecycle()) {
			LogUtil.v(TAG, "ActivityRecycle, addOrUpdateActivityInstaceCache : " + activity);
			IActivityAutoRecycle activityInstance = (IActivityAutoRecycle) activity;
			// A stop after an earlier stop refreshes the entry's last-used time instead of adding
			// a second entry.
			if (mActivityInstanceCache.containsKey(activityInstance)) {
				mActivityInstanceCache.get(activityInstance).setLastUsedTimeNow();
			} else {
				ActivityInstance info = new ActivityInstance();
				mActivityInstanceCache.put(activityInstance, info);
			}
		}
	}
	
	private synchronized void removeActivityInstaceCache(Activity activity) {
		// The map is keyed by the activity object, so containsKey works with the plain Activity
		// reference.
		if (activity instanceof IActivityAutoRecycle && mActivityInstanceCache.containsKey(activity)) {
			LogUtil.v(TAG, "ActivityRecycle, removeActivityInstaceCache : " + activity);
			IActivityAutoRecycle activityInstance = (IActivityAutoRecycle) activity;
			mActivityInstanceCache.remove(activityInstance);
		}
	}

	/**
	 * Only stores the application; watching starts later with enableActivityRecycleWatch.
	 */
	public void init(Application app) {
		if (app == null) {
			throw new IllegalArgumentException("ActivityRecycle application cannot be null");
		}
		mApplication = app;
	}
	
	/**
	 * Registers both listeners; the mApplication set in init is required here.
	 */
	public void enableActivityRecycleWatch() {
		mApplication.registerActivityLifecycleCallbacks(sActivityLifecycleCallbacks);
		AHMemoryStatusMananger.getInstance().registerMemoryStatusListener(sMemoryStatusListener);
	}
	
	public void disableActivityRecycleWatch() {
		mApplication.unregisterActivityLifecycleCallbacks(sActivityLifecycleCallbacks);
		AHMemoryStatusMananger.getInstance().unregisterMemoryStatusListener(sMemoryStatusListener);
	}
	
	public synchronized void addActivityToWhiteList(Collection<? extends String> activityNameList) {
		if (activityNameList == null || activityNameList.isEmpty()) {
			return;
		}
		mActivityWhiteList.addAll(activityNameList);
	}
	
	public synchronized void addActivityToWhiteList(String activityName) {
		mActivityWhiteList.add(activityName);
	}
	
	public synchronized void removeActivityFromWhiteList(String activityName) {
		mActivityWhiteList.remove(activityName);
	}
	
	public synchronized boolean isActivityInWhiteList(Activity activity) {
		if (activity == null) {
			return false;
		}
		String activityName = activity.getClass().getName();
		if (mActivityWhiteList.contains(activityName)) {
			return true;
		}
		return false;
	}
	
	private synchronized void performRecycleCheck() {
		long current = System.currentTimeMillis();
		// 防抖动
		if (current - mLastRecycleTime < MIN_RECYCLE_CHECK_INTERVAL) {
			LogUtil.e(TAG, "ActivityRecycle, check recycling too frequently!");
			return;
		}
		// The time is stored before the size check, so even a check that finds too few activities
		// starts the 10-second window.
		mLastRecycleTime = current;
		
		if (mActivityInstanceCache.size() <= MIN_RETAINED_ACTIVITY_COUNT) {
			LogUtil.e(TAG, "ActivityRecycle, cache activity will below " + MIN_RETAINED_ACTIVITY_COUNT + ", no need to recycle");
			return;
		}
		
		// 计算需要回收的Activity数量
		LogUtil.v(TAG, "ActivityRecycle, performRecycleCheck, total cache size: " + mActivityInstanceCache.size());
		// One third of the cache, capped at 3. For example, 7 cached gives 2, 3 cached gives 1,
		// and 12 cached gives 3.
		int shouldRemoveCount = Math.min(mActivityInstanceCache.size() / 3, MAX_RECYCLE_ACTIVITY_COUNT);
		if (shouldRemoveCount <= 0) {
			return;
		}
		
		LogUtil.v(TAG, "ActivityRecycle, shouldRemoveCount : " + shouldRemoveCount);
		// 按照上次使用时间排序, 时间最靠前的优先回收
		List<Map.Entry<IActivityAutoRecycle, ActivityInstance>> recycleActiviyList = new ArrayList<Map.Entry<IActivityAutoRecycle,ActivityInstance>>(mActivityInstanceCache.entrySet());
		Collections.sort(recycleActiviyList, new Comparator<Map.Entry<IActivityAutoRecycle, ActivityInstance>>() {
			@Override
			public int compare(Map.Entry<IActivityAutoRecycle, ActivityInstance> a, Map.Entry<IActivityAutoRecycle, ActivityInstance> b) {
				// Ascending by last-used time, so the oldest entries come first and are recycled
				// first.
				return (int) (a.getValue().getLastUsedTime() - b.getValue().getLastUsedTime());
			}
		});

		// Each recycled activity is also removed from the cache, so it will not be picked again
		// until it stops once more.
		for (int index = 0; index < shouldRemoveCount; index++) {
			IActivityAutoRecycle activity = recycleActiviyList.get(index).getKey();
			recycleActivityInstance(activity);
			mActivityInstanceCache.remove(activity);
			LogUtil.v(TAG, "ActivityRecycle, remove:" + activity);
		}
	}
	
	/**
	 * Recycles every cached activity, with no debounce or size limit, and then empties the cache.
	 */
	public void testRecycleAllActivity() {
		Iterator<Map.Entry<IActivityAutoRecycle, ActivityInstance>> iter = mActivityInstanceCache.entrySet().iterator();
		while(iter.hasNext()) {
			Map.Entry<IActivityAutoRecycle, ActivityInstance> entry = iter.next();
			recycleActivityInstance(entry.getKey());
		}
		mActivityInstanceCache.clear();
	}
	
	private final void recycleActivityInstance(IActivityAutoRecycle instanceRecycleInfo) {
		// The opt-in flag is checked again here because an activity may have changed it since it
		// was cached. Data is saved before the views are unbound so the Bundle reflects the state
		// before release.
		if (instanceRecycleInfo.enableActivityAutoRecycle()) {
			Bundle bundle = new Bundle();
			instanceRecycleInfo.onSaveData(bundle);
			releaseActivityViewResource((Activity) instanceRecycleInfo);
			instanceRecycleInfo.markActivityRecycled(bundle);
		}
	}
	
	private final void releaseActivityViewResource(Activity instanceRecycleInfo) {
		LogUtil.v(TAG, "ActivityRecycle, releaseActivityViewResource:" + instanceRecycleInfo);
		if (instanceRecycleInfo == null) {
			return;
		}
		try {
			// The first child of android.R.id.content is the root of the layout the activity set
			// as its content.
			ViewGroup contentView = (ViewGroup) instanceRecycleInfo.findViewById(android.R.id.content);
			contentView = (ViewGroup) contentView.getChildAt(0);
			ActivityLeakFixer.unbindDrawables(contentView);
		} catch (Throwable t) {
			LogUtil.e(TAG, "releaseActivityViewResource error: " + t.toString());
		}
	}
	
	private Application mApplication;
	
	private static class SingletonHolder {
		private static final AHActivityRecycleMananger INSTANCE = new AHActivityRecycleMananger();
	}
}
