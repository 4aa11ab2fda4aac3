/*
 * Public entry point that initialises the block context and logging, then starts monitoring once
 * through the shared AHBlockInternals singleton. A started flag keeps start from installing the
 * main Looper printer twice; reset clears it to force a restart, and stop removes the printer and
 * stops the monitors and samplers. Exceptions during install, reset and stop are sent to the
 * context's system log rather than rethrown.
 */
package com.calbedor.ahblock;

import android.content.Context;
import android.os.Looper;

import com.calbedor.ahblock.internal.AHBaseBlockContext;
import com.calbedor.ahblock.utils.LogUtil;

/**
 * Usage:
 * run AHBlock!
 */
public final class AHBlockManager {
    /**
     * @see AHBaseBlockContext#init(Context, AHBaseBlockContext)
     * @param context android context
     * @param ctx AHBaseBlockContext's subclass
     */
    public static void install(Context context,AHBaseBlockContext ctx) {
        try {
            // The context must be set before AHBlockManager.get() builds AHBlockInternals, whose
            // constructor reads thresholds from it.
            AHBaseBlockContext.init(context, ctx);

            AHBaseBlockContext.get().setFirstBootTime();

            LogUtil.init();

            AHBlockManager.get().start();
        }
        catch (Throwable e){
            AHBaseBlockContext.get().reportAHSystemLog(e);
            e.printStackTrace();
        }
    }
    private boolean mMonitorStarted = false;
    /**
     * Fetching the singleton here means the first get() also constructs AHBlockInternals.
     */
    private AHBlockInternals mBlockCanaryCore = AHBlockInternals.getInstance();

    private AHBlockManager() {
    }

    private static class AHBlockCanaryHolder {
        public static AHBlockManager INSTANCE = new AHBlockManager();
    }

    public static AHBlockManager get() {
        return AHBlockCanaryHolder.INSTANCE;
    }

    /**
     * Start work
     */
    public void start() {
        // The flag makes repeated calls no-ops until stop or reset clears it.
        if (!mMonitorStarted) {
            mMonitorStarted = true;
            // The monitor becomes the main Looper's message printer; a null monitor leaves message
            // logging off.
            Looper.getMainLooper().setMessageLogging(mBlockCanaryCore.mLooperMonitor);
            mBlockCanaryCore.start();
        }
    }

    /**
     * Called when the LooperMonitor ANR listener finds no stack samples; clears the flag so start
     * runs again, then re-arms the watchdog at 4500 ms.
     */
    void reset() {
        LogUtil.d("reset ");
        try {
            mMonitorStarted = false;
            start();

            mBlockCanaryCore.mLooperMonitor.startWatchDog(4500L);
        }
        catch (Throwable e){
            AHBaseBlockContext.get().reportAHSystemLog(e);
            e.printStackTrace();
        }
    }


    /**
     * Stop monitoring
     */
    public void stop() {
        LogUtil.d("stop " + mMonitorStarted);
        if (mMonitorStarted) {
            mMonitorStarted = false;
            // Removes the printer first so no more Looper messages reach the monitor while it is
            // being stopped.
            Looper.getMainLooper().setMessageLogging(null);
            try {
                if (mBlockCanaryCore.mLooperMonitor != null) {
                    mBlockCanaryCore.mLooperMonitor.stop();
                }
                mBlockCanaryCore.mStackSampler.stop();
                mBlockCanaryCore.mCpuSampler.stop();
            }
            catch (Throwable e){
                AHBaseBlockContext.get().reportAHSystemLog(e);
                e.printStackTrace();
            }
            AHTraceFileHelper.getInstance().stopFileObserver();
        }
    }


}
