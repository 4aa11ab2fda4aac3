/*
 * Takes a heap dump once per process after leaks have been found, waiting until the app is in the
 * background and the screen is off. The constructor registers this object for foreground and
 * background switches. Each switch to the background posts the runnable after LEAK_CANARY_TIME ms,
 * and the runnable posts itself again every 2000 ms while the screen is on. Before dumping it
 * requires a leak in the RefWatcher list, no crash flag, a writable and empty dump directory, and
 * used memory of at most 200 MB. It then records the dump's MD5 and the current leak list for
 * HprofFileCutOutService.
 */
package com.calbedor.business.memoryleak.dump;

import android.app.Application;
import android.content.Context;
import android.os.Debug;
import android.os.PowerManager;

import com.calbedor.business.memoryleak.check.RefWatcher;
import com.calbedor.business.memoryleak.utils.LeakSpHelper;
import com.calbedor.business.memoryleak.utils.LeakUtils;
import com.calbedor.commontools.android.LogUtils;
import com.calbedor.commontools.java.MD5Utils;
import com.calbedor.uianalysis.AHUIAnalysis;

import java.io.File;

/**
 * <p>
 * 检测到内存泄漏后，在应用切到后台且锁屏时获取堆内存镜像文件
 */
public class DumpManager implements AHUIAnalysis.AppForeBackSwitchListener {

    /**
     * This is static, so it resets only with the process; once set false before the first dump
     * attempt, it stops every later background switch from scheduling, whether or not the dump
     * succeeded.
     */
    static boolean MemoryLeakAnalysis = true;//是否分析
    /**
     * HprofFileCutOutService.startupAnalysis reads this and refuses to start the cut while it is
     * true.
     */
    public static boolean DumpLeakHprofing = false;//是否正在获取镜像
     public static int LEAK_CANARY_TIME = 4000; //切到后台后延迟获取镜像的时间（毫秒）

    public DumpManager(Application application, RefWatcher refWatcher) {
        this.application = application;
        this.refWatcher = refWatcher;
        AHUIAnalysis.getInstance().addAppForeBackSwitchListener(this);
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // This is checked at run time because the app may have come back to the foreground
            // during the delay; foreground switches only log.
            if (!AHUIAnalysis.getInstance().isAppBackground()) {
                /**
                 * 非后台状态， 停止获取
                 */
                LogUtils.i("AHMemoryLeak", "非后台状态，停止镜像获取");
                return;
            }
            PowerManager pm = (PowerManager) application.getSystemService(Context.POWER_SERVICE);
            if (pm.isScreenOn()) {
                /**
                 * 非锁屏状态， 稍后重试
                 */
                LogUtils.i("AHMemoryLeak", "非锁屏状态， 停止镜像获取");
                // This polls again in 2000 ms and repeats until the screen turns off or the app
                // leaves the background.
                refWatcher.getWatchExecutor().threadPostDelayed(runnable, 2000);
                return;
            }
            if (MemoryLeakAnalysis) {
                // 裁剪镜像时发生过崩溃，停止获取
                if(LeakSpHelper.getLeakCrash()){
                    return;
                }
                if (refWatcher.getLeakRefList().size() < 1) {
                    LogUtils.i("AHMemoryLeak", "没有检测到内存泄漏，停止镜像获取");
                    return;
                }

                File dirsFile = LeakUtils.getHprofPathFile(application);
                if (!LeakUtils.directoryWritableAfterMkdirs(dirsFile)) {
                    LogUtils.i("AHMemoryLeak", "没有SD卡读写权限，停止镜像获取");
                    return;
            }

                File originHprofFile = LeakUtils.getHprofFile(dirsFile);

                // Any file in the directory, whether a dump or a cut output still waiting for
                // upload, blocks a new dump so the pending file is not overwritten.
                if (dirsFile.list() != null && dirsFile.list().length > 0) {
                    LogUtils.i("AHMemoryLeak", "有待处理镜像文件/压缩文件，停止镜像获取");
                    return;
            }

                // The dump is skipped only when used memory exceeds 200 MB; exactly 200 still
                // proceeds.
                if (LeakUtils.getUsedMemoryInMB() > 200) {
                    LogUtils.i("AHMemoryLeak", "当前内存大于 200MB， 停止镜像获取");
                return;
            }

                try {
                    LogUtils.i("AHMemoryLeak", "触发内存泄漏，镜像获取:" + originHprofFile.getAbsolutePath());
                    long initial_time=System.currentTimeMillis();
                    // This is cleared before dumping so this process never tries again, even if
                    // the dump below throws.
                    MemoryLeakAnalysis = false;
                    DumpLeakHprofing=true;
                    Debug.dumpHprofData(originHprofFile.getAbsolutePath());
                    // The stored MD5 lets the service reject a dump file that differs from this
                    // one, and the cached leak list is moved to the old infos after a successful
                    // upload.
                    LeakSpHelper.setLeackFileNameMd5(MD5Utils.getFileMD5String(originHprofFile));
                    LogUtils.i("AHMemoryLeak", "镜像文件MD5:"+LeakSpHelper.getLeackFileNameMd5());
                    LeakSpHelper.clearCacheLeakInfos();
                    LeakSpHelper.addCacheLeakInfos(refWatcher.getLeakRefList());
                    long last_time=System.currentTimeMillis()-initial_time;
                    LogUtils.i("AHMemoryLeak", "镜像获取耗时："+last_time);
                } catch (Exception e) {
                    LogUtils.i("AHMemoryLeak", "镜像获取失败：" + e);
                    // A failed dump may leave a partial file, which would otherwise block later
                    // dumps through the non-empty directory check.
                    originHprofFile.delete();
                } finally {
                    // This is cleared in every case so startupAnalysis is not blocked after a
                    // failed dump.
                    DumpLeakHprofing=false;
                }

            } else {
                LogUtils.i("AHMemoryLeak", "已经获取过内存镜像，当次启动不获取");
            }
        }
    };

    private final Application application;
    private final RefWatcher refWatcher;


    @Override
    public void onAppSwitchToForeground() {

        LogUtils.i("AHMemoryLeak", "切换到前台");

    }

    @Override
    public void onAppSwitchToBackground() {
        LogUtils.i("AHMemoryLeak", "切换到后台启用分析");

        if (MemoryLeakAnalysis) {

            refWatcher.getWatchExecutor().threadPostDelayed(runnable, LEAK_CANARY_TIME);
        }

    }

}
