/*
 * Wires a swipe menu so that dragging it fully open launches the little-video recording page, with
 * a screenshot of the current layout as that page's background. A drag start picks a fresh PNG
 * path in the cache folder. A finished open builds a URI carrying that path, starts it and sets
 * isJumpVideo. The next onPause copies the layout's drawing cache into the LRU cache under that
 * path and writes the PNG on a worker thread. Sliding is allowed only when logged in on the
 * article tab at index 0, and a receiver updates the index. onDestroy must follow construction to
 * unregister that receiver.
 */
package com.miravex.autohome.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.android.SharedPrefUtils;
import com.calbedor.commontools.java.UriUtils;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.mainlib.business.sdk.SdkUtil;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.mainlib.common.util.FileUtils;
import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.util.LruCacheUtils;
import com.calbedor.mainlib.common.view.swipemenu.interfaces.OnDragSwipeListener;
import com.calbedor.mainlib.common.view.swipemenu.interfaces.OnSwipeProgressListener;
import com.calbedor.mainlib.common.view.swipemenu.view.SwipeMenu;
import com.miravex.autohome.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 侧边栏跳转模块
 **/
public class SwipeMenuModule implements OnSwipeProgressListener, OnDragSwipeListener {
    public final String TAG = "lsz SwipeMenuModule";
    View screenshotLayout;
    SwipeMenu mSwipeMenu;
    Handler mHandler = new Handler(Looper.getMainLooper());
    Context mContext;
    String screenshotFilePath = "";
    /**
     * Set only after the recording page is launched and cleared in onResume, so onPause takes a
     * screenshot only when leaving for that page.
     */
    boolean isJumpVideo = false;
    /**
     * These defaults match the state isRightSlip needs, so a logged-in user can slide before any
     * tab callback or broadcast arrives.
     */
    String nowTabId = "article";
    int nowTabIndex = 0;

    // 第一次进入小视频录制显示的动画
    private static final String SHAREDPREF_FILE_NAME = "record_data";
    /**
     * The first open reads false and sends show_guide=1; the flag is then stored as true, so later
     * opens send 0.
     */
    private static final String SHAREDPREF_HAS_SHOW_GUIDE = "isGuideAnimationShow";


    public SwipeMenuModule(SwipeMenu swipeMenu, View ScreenshotLayout) {
        screenshotLayout = ScreenshotLayout;
        mSwipeMenu = swipeMenu;
        mContext = mSwipeMenu.getContext();
        mSwipeMenu.setMenuOffset(0);
        mSwipeMenu.setTransInt(2);
        mSwipeMenu.setDragWipeOffset(0);
        // Registers this object for both listener interfaces, so the drag and progress callbacks
        // below drive the whole flow.
        mSwipeMenu.setOnMenuShowingListener(this);
        mSwipeMenu.setOnDragSwipeListener(this);

        // Android5.0以下隐藏该控件
        View v = mSwipeMenu.findViewById(R.id.tv_identifycar);
        if(v != null && Build.VERSION.SDK_INT < 21) {
            v.setVisibility(View.INVISIBLE);
        }
        mSwipeMenu.setEnableSlide(isRightSlip());

        IntentFilter filter = new IntentFilter();
        filter.addAction("article_tab_position");
        // Only senders holding the named permission can reach the receiver. The registration must
        // be undone in onDestroy.
        mContext.registerReceiver(mBroadcastReceiver, filter, "com.calbedor.permissions.broadcast.AH_BROADCAST" , null);
    }

    /**
     * 只有在登录状态、资讯tab且当前下标为0时才能滑动
     */
    private boolean isRightSlip() {
        // Example: logged in, tab "article" and index 2 gives false, so the menu cannot be
        // dragged.
        return  UserHelper.isLogin() && nowTabIndex == 0 && "article".equals(nowTabId);
    }

    /**
     * 频道改变回调
     * @param tabId
     */
    public void onTabChanged(String tabId) {
        nowTabId = tabId;
        mSwipeMenu.setEnableSlide(isRightSlip());
    }
    
    public void onResume() {
        // onProgressChangeEnd disables sliding after a jump, so returning here collapses the menu
        // and checks the slide rule again.
        mSwipeMenu.hideMenuNow();
        mSwipeMenu.setEnableSlide(isRightSlip());

        isJumpVideo = false;
    }
    
    public void onPause() {
        if (!isJumpVideo) {
            return;
        }
        screenshotLayout.setDrawingCacheEnabled(true);
        screenshotLayout.buildDrawingCache();
        // Clears the shared cache before the new bitmap is put under the current path.
        LruCacheUtils.getInstance().getLruCache().evictAll();
        if (screenshotLayout.getDrawingCache() != null) {
            // Copies the cached bitmap because destroyDrawingCache on the next line releases the
            // original.
            final Bitmap finalBitmap = Bitmap.createBitmap(screenshotLayout.getDrawingCache());
            screenshotLayout.destroyDrawingCache();
            LruCacheUtils.getInstance().getLruCache().put(screenshotFilePath, finalBitmap);
            // Disk writing runs off the main thread. The in-memory copy is already cached for
            // readers in the meantime.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FileOutputStream fout = null;
                    try {
                        File screenshot = new File(screenshotFilePath);
                        screenshot.createNewFile();
                        fout = new FileOutputStream(screenshot);
                        // PNG is lossless, so Android ignores the quality value of 80.
                        finalBitmap.compress(Bitmap.CompressFormat.PNG, 80, fout);
                        fout.flush();

                        // Reached only after a successful write. Any exception is swallowed, so a
                        // failed write sends no broadcast.
                        sendLittleVideoBroadCast(true);
                    } catch (Exception e) {
                    } finally {
                        if (fout != null) {
                            try {
                                fout.close();
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
            }).start();
        }
    }

    public void onDestroy() {
        // Throws IllegalArgumentException if the receiver is not registered, so call this once per
        // constructed instance.
        mContext.unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onProgressChange(float transPercent) {

    }

    @Override
    public void onProgressChangeEnd(boolean isOpened) {
        LogUtil.d("lsz SwipeMenuModulelsz ", "onProgressChangeEnd = " + isOpened );
        // Acts only when the drag ended with the menu fully open.
        if (isOpened) {
            Map<String, String> param = new HashMap<>();
            param.put("defaultTab", "1");
            param.put("animationEnable", "0");
            param.put("lastPageBackgroundUrl", screenshotFilePath);
            param.put("targetpage", "autohome://article/publishsmallvideo?source=2&from=6");
            param.put("channel", "1");
            if (SharedPrefUtils.getBoolean(mContext, SHAREDPREF_FILE_NAME, SHAREDPREF_HAS_SHOW_GUIDE)) {
                param.put("show_guide", "0");
            } else {
                param.put("show_guide", "1");
            }
            SharedPrefUtils.putBoolean(mContext, SHAREDPREF_FILE_NAME, SHAREDPREF_HAS_SHOW_GUIDE, true);
            // The path is passed before onPause writes the file, so the file may not exist yet
            // when the page starts.
            Uri uri = UriUtils.addParameters("autohomeinside://littlevideorecord", param);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(uri);
            IntentHelper.startActivity(mContext, intent);
            // Blocks further drags until onResume re-enables sliding.
            mSwipeMenu.setEnableSlide(false);

            isJumpVideo = true;
        }
    }

    @Override
    public void onStartTrackingTouch() {
        // Tells the plugin that left sliding is off while this drag is in progress.
        sendLittleVideoBroadCast(false);
        String FullSaveCacheFolderPath = mContext.getCacheDir().getAbsolutePath() + File.separator + "mainscreenshot";
        new File(FullSaveCacheFolderPath).mkdir();
        // Clears earlier screenshots so the folder keeps at most the file for the current drag.
        FileUtils.deleteChildren(new File(FullSaveCacheFolderPath));
        // The millisecond timestamp gives each drag a new file name.
        screenshotFilePath = FullSaveCacheFolderPath + File.separator + "Screenshot" + String.valueOf(System.currentTimeMillis()) + ".png";
    }

    @Override
    public void onStopTrackingTouch(boolean isOpened) {

    }

    /**
     * 
     * @param state 是否可以左滑
     */
    public void sendLittleVideoBroadCast(boolean state) {
        try {
            // Does nothing when the plugin is missing. Any error in the checks is caught below and
            // only printed.
            if (!PluginsInfo.getInstance().isPluginInstalled("com.calbedor.plugin.littlevideoshot")) {
                return;
            }
            // Broadcasts only when the A/B value for this key equals "B".
            if ("B".equals(SdkUtil.getSdkABVersion("littleav_shot_mc_version_control"))) {
                String packageName = mContext.getPackageName();
                Intent intent = new Intent();
                intent.setAction("com.calbedor.plugin.littlevideoshot.StartUpBroadcast");
                // setPackage limits delivery to receivers in this app's own package.
                intent.setPackage(packageName);
                intent.putExtra("StartLeftSlideChange", state);
                mContext.sendBroadcast(intent);
                LogUtil.i("lsz SwipeMenuModule","sendLittleVideoBroadCast 通知小视频侧滑是否可以左滑:" + state);
            }
        } catch (Exception e) {
            e.printStackTrace();            
        }
    }
        
    /**
     * 接收资讯tab下标变化，更新是否可以侧滑
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to 1, which disables sliding.
            nowTabIndex = intent.getIntExtra("position", 1);
            LogUtils.d("article_tab_position广播", "接受到资讯发送广播,当前的页面下标:" + nowTabId);
            mSwipeMenu.setEnableSlide(isRightSlip());
            if (nowTabIndex == 0) {
                // The drag offset is reset only when the tab returns to index 0.
                mSwipeMenu.setDragWipeOffset(0);
            }
        }
    };
}
