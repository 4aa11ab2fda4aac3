/*
 * Keeps weak records of images shown through Universal Image Loader, Fresco DraweeViews and
 * AHPictureViews, and frees them for background activities when memory runs low. init registers
 * this object for activity lifecycle callbacks, for memory-status events and for the loading
 * listeners that fill the three maps. Memory events call releaseCache. It walks every live
 * activity except the one last resumed and runs the three release passes, which share one budget
 * in maxReleaseCount. Each resume calls restoreCache, whose passes reload only entries that a
 * release marked with isRrelease.
 */
package com.calbedor.mainlib.business.memory;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.commonlib.view.imageview.AHPictureLoadingProcessListener;
import com.calbedor.commonlib.view.imageview.AHPictureLoadingProcessObservable;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.memory.bean.BasePictureLoaderInfo;
import com.calbedor.mainlib.business.memory.bean.FrescoLoadInfo;
import com.calbedor.mainlib.business.memory.bean.ImageLoaderLoadInfo;
import com.calbedor.mainlib.common.memory.AHMemoryStatusListener;
import com.calbedor.mainlib.common.memory.AHMemoryStatusMananger;
import com.calbedor.mainlib.common.memory.watcher.MemoryAllocatorUtils;
import com.calbedor.mainlib.common.util.LogUtil;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.react.uimanager.ThemedReactContext;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.AHLoadingProcessListener;
import com.nostra13.universalimageloader.core.listener.AHLoadingProcessObservable;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * A lazily created singleton that is also registered with the Application for activity lifecycle
 * callbacks.
 */
public class AHBitmapMemoryManage  implements Application.ActivityLifecycleCallbacks{
    private static String TAG = AHBitmapMemoryManage.class.getSimpleName();
    private Application mApplication;
    private static AHBitmapMemoryManage mInstance;
    boolean isInit = false;
    /**
     * Holds activities that were created and not yet destroyed. The references are weak, so the
     * list does not keep an activity alive. The list is synchronized because lifecycle callbacks
     * add and remove entries while releaseCache iterates it.
     */
    List<WeakReference<Activity>> nowActivityList = Collections.synchronizedList(new ArrayList<WeakReference<Activity>>());
    /**
     * Holds the activity that was resumed most recently. releaseCache never frees images of this
     * activity.
     */
    WeakReference<Activity> nowShowActivity;
    /**
     * Double-checked locking, so concurrent first calls create only one instance.
     */
    public static AHBitmapMemoryManage getInstance() {
        if (mInstance == null) {
            synchronized (AHBitmapMemoryManage.class) {
                if (mInstance == null) {
                    mInstance = new AHBitmapMemoryManage();
                }
            }
        }
        return mInstance;
    }
    /**
     * Weak keys let an entry disappear once its view is collected. The synchronized wrapper guards
     * single calls but not iteration, so restoreCache catches ConcurrentModificationException from
     * these loops.
     */
    public Map<View, ImageLoaderLoadInfo> imageLoaderCacheInfoMap = Collections.synchronizedMap(new WeakHashMap<View, ImageLoaderLoadInfo>());
    public Map<DraweeView, FrescoLoadInfo> frescoControllerMap = Collections.synchronizedMap(new WeakHashMap<DraweeView, FrescoLoadInfo>());
    public Map<AHPictureView, BasePictureLoaderInfo> ahPictureViewInfoMap = Collections.synchronizedMap(new WeakHashMap<AHPictureView, BasePictureLoaderInfo>());

    protected synchronized void addImageLoaderLoadInfo(View view, ImageLoaderLoadInfo imageLoaderLoadInfo) {
        imageLoaderCacheInfoMap.put(view, imageLoaderLoadInfo);
    }
    protected synchronized void addFrescoLoadInfo(DraweeView view, FrescoLoadInfo info) {
        frescoControllerMap.put(view, info);
    }
    protected synchronized void addAHPictureViewLoadInfo(AHPictureView view, BasePictureLoaderInfo info) {
        ahPictureViewInfoMap.put(view, info);
    }
    protected void remFrescoLoadInfo(DraweeView view) {
        frescoControllerMap.remove(view);
    }
    /**
     * Runs at most once, because isInit is set before any other work. An exception after that
     * point is printed and init does not run its remaining steps again. The existing listeners on
     * both loader observables are cleared before initBitmapCreateCallback registers new ones, so
     * the order of these steps matters.
     */
    public synchronized void init(Application application) {
        if (application == null) {
            throw new IllegalArgumentException("application cannot be null");
        }
        try {
            if (isInit) {
                return;
            }
            isInit = true;
            mApplication = application;
            mApplication.registerActivityLifecycleCallbacks(this);
            LogUtil.d(TAG,"init");
            AHMemoryStatusMananger.getInstance().registerMemoryStatusListener(ahMemoryStatusListener);
            AHLoadingProcessObservable.getInstance().unregisterAll();
            com.facebook.drawee.view.AHLoadingProcessObservable.getInstance().unregisterAll();
            // The screen size is the fallback bound for isImageRelease. For example, a 1080x1920
            // screen gives maxImageArea 2,073,600.
            maxImageSize = new ImageSize(ScreenUtils.getScreenWidth(application),ScreenUtils.getScreenHeight(application));
            maxImageArea = maxImageSize.getHeight() * maxImageSize.getWidth();
            initBitmapCreateCallback();
            //初始化CacheManager
            AHBitmapCacheManager.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each load callback records the view with its load data, so the maps only learn about images
     * that are loaded after init. Loading into the same view again replaces that view's entry and
     * clears its released flag.
     */
    private void initBitmapCreateCallback(){
        AHLoadingProcessObservable.getInstance().registerLoadingProcessListener(new AHLoadingProcessListener() {
            @Override
            public void onDisplayImage(String uri, ImageAware imageAware, DisplayImageOptions options, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
                // Keeps the uri, options and aware wrapper, so imageMemoryRestore can call
                // displayImage again with the same inputs.
                AHBitmapMemoryManage.this.addImageLoaderLoadInfo(imageAware.getWrappedView(), new ImageLoaderLoadInfo(uri, options, imageAware));
            }
        });

        com.facebook.drawee.view.AHLoadingProcessObservable.getInstance().registerLoadingProcessListener(new com.facebook.drawee.view.AHLoadingProcessListener() {
            @Override
            public void onDraweeViewSetController(DraweeView draweeView, DraweeController draweeController) {
                if (draweeView == null || draweeController == null) {
                    return;
                }
                FrescoLoadInfo info = new FrescoLoadInfo(draweeController);
                AHBitmapMemoryManage.this.addFrescoLoadInfo(draweeView, info);
            }
        });

        AHPictureLoadingProcessObservable.getInstance().registerLoadingProcessListener(new AHPictureLoadingProcessListener() {
            @Override
            public void onDraweeViewSetController(AHPictureView draweeView) {
                if (draweeView == null) {
                    return;
                }
                AHBitmapMemoryManage.this.addAHPictureViewLoadInfo(draweeView, new BasePictureLoaderInfo());
            }
        });
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        LogUtil.d(TAG,"onActivityCreated +" + activity.getClass().getSimpleName());
        // Duplicates are not checked; onActivityDestroyed removes every reference that points to
        // the destroyed activity.
        nowActivityList.add(new WeakReference<Activity>(activity));
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtil.d(TAG,"onActivityResumed +" + activity.getClass().getSimpleName());
        nowShowActivity = new WeakReference<>(activity);
        // Every resume reloads whatever releaseCache cleared earlier for this activity.
        restoreCache(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        LogUtil.d(TAG,"onActivityCreated +" + activity.getClass().getSimpleName());
        // The same loop also drops references whose activity has already been collected.
        Iterator<WeakReference<Activity>> activityWeakReferenceIterator = nowActivityList.iterator();
        while (activityWeakReferenceIterator.hasNext()) {
            WeakReference<Activity> reference = activityWeakReferenceIterator.next();
            if (reference.get() == null || reference.get() == activity) {
                activityWeakReferenceIterator.remove();
            }
        }
    }

    @Override public void onActivityStarted(Activity activity) {
    }
    @Override public void onActivityPaused(Activity activity) {
    }
    @Override
    public void onActivityStopped(Activity activity) {

    }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    AHMemoryStatusListener ahMemoryStatusListener = new AHMemoryStatusListener() {
        @Override
        public void onTrimMemory(int level) {
            // TRIM_MEMORY_COMPLETE is the highest trim level, so only that level triggers a
            // release. The first argument of releaseCache is the trigger type that gets reported:
            // 0 for trim, 1 for low memory and 2 for app level.
            if (ComponentCallbacks2.TRIM_MEMORY_COMPLETE <= level) {
                releaseCache(0,mNowAppLowMemoryLevel);
            }
        }
        @Override
        public void onLowMemory() {
            releaseCache(1,mNowAppLowMemoryLevel);
        }

        @Override
        public void onAppLowMemory(int level) {
            // Releases only at level 60 or above, and only when the level has changed, so repeated
            // reports of one level release once. The field still holds the previous level during
            // this call, so releaseCache sizes its budget from the argument.
            if(level >= 60 && mNowAppLowMemoryLevel !=  level){
                releaseCache(2,level);
            }
            mNowAppLowMemoryLevel = level;
            LogUtil.d(TAG,"onAppLowMemory-" +level);
            // isReport is cleared on the first call whatever the level. A report is therefore sent
            // only if that first call had a level of 70 or more.
            if(isReport){
                isReport = false;
                if(level >= 70){
                    MemoryReporter.reporterMemory80Info();
                }
            }
        }
    };
    /**
     * Holds the last level from onAppLowMemory, which sets it after its release check.
     */
    int mNowAppLowMemoryLevel = 0;
    /**
     * The release budget shared by the three release passes. releaseCache sets it again for each
     * activity.
     */
    int maxReleaseCount;
    int maxImageArea;
    ImageSize maxImageSize;
    boolean isReport = true;

    /**
     * Frees images for every live activity except the foreground one, then hints the garbage
     * collector. It sends a report only when the A/B variable equals "A". Any exception is printed
     * and swallowed.
     */
    public synchronized void releaseCache(int releaseType , int appLowMemoryLevel) {
        try {
            int releaseCount=0;
            maxReleaseCount = 0;
            long start = System.currentTimeMillis();
            LogUtil.d(TAG,"onAppLowMemory-releaseCache->" +mNowAppLowMemoryLevel);
            for (WeakReference<Activity> reference : nowActivityList) {
                // Skips collected activities and the foreground activity.
                if (reference != null && reference.get() != null && nowShowActivity.get() != null && reference.get() != nowShowActivity.get()) {
                    // The budget is set again for each activity. Levels of 70 or below get 100 and
                    // higher levels get 200. Below Android M the values are 10 and 20. The passes
                    // loop while the budget is at least 0 and decrement it afterwards. A budget of
                    // 2 therefore allows three decrements, used by the passes in the order UIL,
                    // Fresco, AHPictureView.
                    maxReleaseCount = appLowMemoryLevel <= 70 ? 100 : 200;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        maxReleaseCount = appLowMemoryLevel <= 70 ? 10 : 20;
                    }
                    releaseCount = maxReleaseCount;
                    imageMemoryRelease(reference.get());
                    frescoImageMemoryRelease(reference.get());
                    ahPictureViewMemoryRelease(reference.get());
                }
            }
            LogUtil.d(TAG,"onAppLowMemory-releaseCache[Time]->" + (System.currentTimeMillis() - start));
            // Only requests a collection after the cleared images are no longer referenced; the
            // runtime may ignore it.
            System.gc();
            String report = AHABTesting.get().getTestVersionWithVariable("release_bitmap_cache_report");
            if("A".equals(report)){
                JSONObject object = new JSONObject();
                object.put("ReleaseType",releaseType);//释放触发类型
                object.put("UsedMemory", MemoryAllocatorUtils.getUsedMemoryInMB());//当前使用的内存大小
                object.put("AppLowMemoryLevel",appLowMemoryLevel);//当前APP的内存引用等级
                object.put("ReleaseCount",releaseCount-maxReleaseCount);//当前释放总数量
                TemplateReport.generalTempReportLog(188000, 188002, "", object.toString());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs the three restore passes for the given activity. If an iteration throws
     * ConcurrentModificationException, all three passes run once more from the start. Entries
     * restored by the first attempt already have isRrelease cleared, so the retry does not display
     * them again.
     */
    public synchronized void restoreCache(Activity activity) {
        long start = System.currentTimeMillis();
        int imageCount =0;
        int frescoCount =0;
        try {
             imageCount = imageMemoryRestore(activity);
            LogUtil.d(TAG,"restoreCache[Time]-----imageMemoryRestore()------>" + (System.currentTimeMillis() - start) );
            start = System.currentTimeMillis();
             frescoCount = frescoImageMemoryRestore(activity);
            LogUtil.d(TAG,"restoreCache[Time]-----frescoImageMemoryRestore()------>" + (System.currentTimeMillis() - start) );
            start = System.currentTimeMillis();
            ahPictureViewMemoryRestore(activity);
        } catch (ConcurrentModificationException e) {
            try{
                imageCount = imageMemoryRestore(activity);
                frescoCount = frescoImageMemoryRestore(activity);
                ahPictureViewMemoryRestore(activity);
            }catch (Exception e1) {
                    e1.printStackTrace();
            }
            e.printStackTrace();
        }

        LogUtil.d(TAG,"restoreCache[Time]----------->" + (System.currentTimeMillis() - start)
                + "   count:" + (imageCount+frescoCount)  );

    }

    /**
     * Clears images of views whose context is exactly this activity. Entries that are already
     * released still use up budget. Images that isImageRelease calls small are kept and use up no
     * budget.
     */
    private synchronized void imageMemoryRelease(Activity activity) {
        Iterator<Map.Entry<View, ImageLoaderLoadInfo>> each = imageLoaderCacheInfoMap.entrySet().iterator();
        while (each.hasNext() && maxReleaseCount >= 0) {
            Map.Entry<View, ImageLoaderLoadInfo> entry = each.next();
            // Skips entries whose key or value is null and entries whose ImageAware no longer
            // wraps a live view.
            if (entry.getKey() == null || entry.getValue() == null || entry.getValue().imageAware.getWrappedView() == null) {
                continue;
            }

            if (entry.getKey().getContext() == activity) {
                if (entry.getValue().isRrelease) {
                    maxReleaseCount--;
                    continue;
                }
                if(isImageRelease(entry)){
                    continue;
                }

                // Only the drawable is removed. The entry keeps the uri and options, and
                // isRrelease marks it for imageMemoryRestore.
                entry.getValue().imageAware.setImageDrawable(null);
                entry.getValue().isRrelease = true;
                maxReleaseCount--;
            }
        }
    }

    /**
     * Returns true, meaning the image is kept, when the target area is below a tenth of the screen
     * area. The target comes from the options' downloader extra when that extra has positive
     * dimensions; otherwise it is derived from the view and capped at the screen size. For
     * example, on a 1080x1920 screen the threshold is 207,360, so a 400x400 target (160,000) is
     * kept and a 500x500 target (250,000) is cleared.
     */
    private boolean isImageRelease(Map.Entry<View, ImageLoaderLoadInfo> entry){
        ImageSize targetImageSizeS = null;
        if (entry.getValue().options != null) {
            targetImageSizeS = (ImageSize) entry.getValue().options.getExtraForDownloader();
        }
        if (targetImageSizeS == null || targetImageSizeS.getWidth() <= 0 || targetImageSizeS.getHeight() <= 0) {
            targetImageSizeS = ImageSizeUtils.defineTargetSizeForView(entry.getValue().imageAware, maxImageSize);
        }
        int size = targetImageSizeS.getWidth() * targetImageSizeS.getHeight();
        if (size < maxImageArea/10) {
            return true;
        }
        return false;
    }

    /**
     * Redisplays every released entry of this activity through ImageLoader, with no budget. It
     * returns how many entries it redisplayed and logs the total time that displayImage took.
     */
    private synchronized int imageMemoryRestore(Activity activity) {
        long showTime = 0;
        int count = 0;
        for (Map.Entry<View, ImageLoaderLoadInfo> entry : imageLoaderCacheInfoMap.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null || entry.getValue().imageAware.getWrappedView() == null) {
                continue;
            }
            if (entry.getValue().isRrelease && entry.getKey().getContext() == activity) {
                long start1 = System.currentTimeMillis();
                ImageLoader.getInstance().displayImage(entry.getValue().uri, entry.getValue().imageAware, entry.getValue().options);
                entry.getValue().isRrelease = false;
                count++;
                showTime += (System.currentTimeMillis() - start1);
            }
        }
        LogUtil.d(TAG,"restoreCache[Time]----imageMemoryRestore------displayImage------->" + showTime );
        return count;
    }

    /**
     * Detaches the controller with setController(null), which drops the view's hold on the image.
     * FrescoLoadInfo keeps a reference to the controller, so frescoImageMemoryRestore can attach
     * it again.
     */
    private synchronized void frescoImageMemoryRelease(Activity activity) {
        Iterator<Map.Entry<DraweeView, FrescoLoadInfo>> iterator = frescoControllerMap.entrySet().iterator();
        while (iterator.hasNext() && maxReleaseCount >= 0) {
            Map.Entry<DraweeView, FrescoLoadInfo> entry = iterator.next();
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (entry.getKey().getContext() == activity) {
                if (entry.getValue().isRrelease) {
                    maxReleaseCount--;
                    continue;
                }
                entry.getKey().setController(null);
                entry.getValue().isRrelease = true;
                maxReleaseCount--;
            }
        }
    }

    private synchronized int frescoImageMemoryRestore(Activity activity) {
        int count =0;
        for (Map.Entry<DraweeView, FrescoLoadInfo> entry : frescoControllerMap.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if(!entry.getValue().isRrelease){
                continue;
            }
            // For views whose context is a ThemedReactContext, entries whose current activity is a
            // different activity are skipped.
            if (entry.getKey().getContext() instanceof ThemedReactContext) {
                if (((ThemedReactContext) entry.getKey().getContext()).getCurrentActivity() != activity) {
                    continue;
                }
            }
            if (entry.getKey().getContext() == activity) {
                // If the saved controller is gone, no controller is set again, but the entry is
                // still unmarked and counted.
                if (entry.getValue().draweeController.get() != null) {
                    entry.getKey().setController(entry.getValue().draweeController.get());
                }
                entry.getValue().isRrelease = false;
                count++;
            }
        }
        return count;
    }

    /**
     * Unlike the other two passes, entries that are already released are skipped here without
     * using up budget. Only new releases decrement it.
     */
    private synchronized void ahPictureViewMemoryRelease(Activity activity) {
        Iterator<Map.Entry<AHPictureView, BasePictureLoaderInfo>> iterator = ahPictureViewInfoMap.entrySet().iterator();
        while (iterator.hasNext() && maxReleaseCount >= 0) {
            Map.Entry<AHPictureView, BasePictureLoaderInfo> entry = iterator.next();
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if (entry.getKey().getContext() == activity) {
                if (entry.getValue().isRrelease) {
                    continue;
                }
                // Paired with restoreController in ahPictureViewMemoryRestore; isRrelease records
                // which views need that call.
                entry.getKey().releaseController();
                entry.getValue().isRrelease = true;
                maxReleaseCount--;
                if(LogUtil.isDebug) {
                    LogUtil.d(TAG, "ahPictureViewMemoryRestore[释放图片了]---->" + entry.getKey().toString());
                }
            }
        }
    }
    /**
     * Filters entries the same way as frescoImageMemoryRestore, then asks each released view of
     * this activity to restore its controller and clears its flag.
     */
    private synchronized int ahPictureViewMemoryRestore(Activity activity) {
        int count =0;
        for (Map.Entry<AHPictureView, BasePictureLoaderInfo> entry : ahPictureViewInfoMap.entrySet()) {
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            if(!entry.getValue().isRrelease){
                continue;
            }
            if (entry.getKey().getContext() instanceof ThemedReactContext) {
                if (((ThemedReactContext) entry.getKey().getContext()).getCurrentActivity() != activity) {
                    continue;
                }
            }

            if (entry.getKey().getContext() == activity) {
                entry.getKey().restoreController();
                entry.getValue().isRrelease = false;
                count++;
                if(LogUtil.isDebug) {
                    LogUtil.d(TAG, "ahPictureViewMemoryRestore[恢复图片了]---->" + entry.getKey().toString());
                }
            }
        }
        return count;
    }
}
