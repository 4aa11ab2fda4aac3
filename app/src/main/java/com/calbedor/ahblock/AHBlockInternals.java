/*
 * Detects main-thread stalls and ANRs, gathers the main thread's stack samples and CPU data for
 * the stalled interval, and hands the result to AHBaseBlockContext for upload or system logging.
 * The constructor builds the stack and CPU samplers and, when openLooperMonitor is true, a
 * LooperMonitor. It always wires a WatchDogHandler whose listeners read the samplers when they
 * fire. A watchdog ANR, or a block of type 4, also starts a trace-file observer, whose callback
 * stops the watchdog and dumping and reports the ANR. The trace-observer path and the
 * LooperMonitor ANR path share lastlongMsg, so a repeated ANR message is not uploaded twice in a
 * row.
 */
package com.calbedor.ahblock;

import android.app.ActivityManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.calbedor.ahblock.internal.AHBaseBlockContext;
import com.calbedor.ahblock.sampler.CpuSampler;
import com.calbedor.ahblock.utils.LogUtil;

import java.util.ArrayList;

public class AHBlockInternals {

    /**
     * Samples the main Looper thread, keeping the count and interval given by the context; every
     * listener below asks it for the stack entries recorded between two timestamps.
     */
    public StackSampler mStackSampler;
    public CpuSampler mCpuSampler;

    public LooperMonitor mLooperMonitor;
    /**
     * Built only by initWatchDog; its listeners drive the ANR and block reports in the default
     * setup.
     */
    private WatchDogHandler mWatchDogHandler ;


    /**
     * Gates both construction of the LooperMonitor and, inside its listeners, any reporting; with
     * false the constructor only logs a warning.
     */
    private boolean openLooperMonitor = false;
    /**
     * Reads thresholds and intervals from AHBaseBlockContext, so the context must be initialised
     * before the first getInstance() call.
     */
    public AHBlockInternals() {
        mStackSampler = new StackSampler(
                Looper.getMainLooper().getThread(),
                getContext().provideMainStackCount(),
                getContext().provideDumpInterval());
        mCpuSampler = new CpuSampler(getContext().provideDumpInterval());

        if(openLooperMonitor) {

            setLooperMonitor(new LooperMonitor(
                    new LooperMonitor.ANRListener() {
                        @Override
                        public void onAnrEvent(long timeStart, long timeEnd) {
                            LogUtil.d("ANR_listener");
                            // Re-checks the flag at event time, so clearing it stops reports even
                            // after the monitor exists.
                            if(!openLooperMonitor){
                                return;
                            }
                                //记录当前anr前后主线堆栈
                                ArrayList<String> mainStackEntries = mStackSampler.getMainThreadStackEntries(timeStart, timeEnd);
                                if(!mainStackEntries.isEmpty()){
                                    LogUtil.d("ANR_listener success");
                                    AHBlockInfo info = AHBlockInfo.newInstance()
                                            .setMainThreadTimeCost(timeStart, timeEnd)
                                            .setMainStackEntries(mainStackEntries)
                                            .flushAnrString(true);
                                    // A failed ANR flush re-arms the monitor's watchdog with the
                                    // shorter 4500 ms delay instead of the 30000 ms used after a
                                    // report.
                                    if(!info.isSuccess()&&mLooperMonitor!=null)
                                    {//不成功
                                        mLooperMonitor.startWatchDog(4500L);
                                        LogUtil.e("ANR_failure");
                                        return;
                                    }
                                    // Compares only against the last reported message, ignoring
                                    // case: messages A, A skip the second one, but A, B, A report
                                    // all three.
                                    if(!TextUtils.isEmpty(lastlongMsg)&&lastlongMsg.equalsIgnoreCase(info.mLongMsg)){
                                        //log, 相同的错误
                                        mLooperMonitor.startWatchDog(30000L);
                                        LogUtil.e("ANR_Repeat!");
                                        return;
                                    }
                                  lastlongMsg  = info.mLongMsg;
                                   AHBaseBlockContext.get().upload(info.getJsonObj(), 1);
                                   LogUtil.d("捕获ANR信息");
                                    if (getContext().isDebug()) {
                                        Toast toast = Toast.makeText(getContext().provideContext(), "捕获ANR信息", Toast.LENGTH_LONG);
                                        toast.setGravity(Gravity.TOP, 0, 0);
                                        toast.show();
                                        LogUtil.w("show Toast...:" + getContext().provideContext());
                                    }
                                    mLooperMonitor.startWatchDog(30000L);
                                }
                                else {
                                    // An empty stack list resets AHBlockManager, which re-installs
                                    // the Looper printer and re-arms the watchdog at 4500 ms.
                                    if(mLooperMonitor!=null) {
                                        LogUtil.e("empty mainStackEntries!!!");
                                        AHBlockManager.get().reset();
                                    }
                                }
                        }
                    }, new LooperMonitor.BlockListener() {
                        @Override
                        public boolean onBlockEvent(long realTimeSt, long realTimeEnd, long threadTimeSt, long threadTimeEnd, int blockCount, int blockType) {
                            LogUtil.d("BlockListener");
                            if(!openLooperMonitor){
                                return false;
                            }

                                ArrayList<String> mainStackEntries = mStackSampler.getMainThreadStackEntries(realTimeSt, realTimeEnd);
                                if(!mainStackEntries.isEmpty())
                                {
                                    LogUtil.d("BlockListener success");
                                    // Stores the next block count in the context before the report
                                    // is built.
                                    getContext().setBlockEndCount(blockCount+1);
                                    AHBlockInfo info = AHBlockInfo.newInstance()
                                            .setMainThreadTimeCost(realTimeSt, realTimeEnd, threadTimeSt, threadTimeEnd)
                                            .setRecentCpuRate(mCpuSampler.getCpuRateInfo())
                                            .setMainStackEntries(mainStackEntries)
                                            .setBlockType(blockType)
                                            .flushBlockString();
                                    if (info.isSuccess()) {
                                        AHBaseBlockContext.get().upload(info.getJsonObj(), 2);
                                    }
                                    // True means stack entries were found, even when the flush did
                                    // not succeed and nothing was uploaded.
                                    return true;
                                }
                            return false;
                        }
                    },
                    4500L,
                    getContext().provideBlockThreshold()));
        }
        else{
            LogUtil.w("Don't open LooperMonitor!!!");
        }

        // Runs last so the samplers exist before any watchdog listener can read them.
        initWatchDog();
    }

    /**
     * The handler gets an ANR listener, a block listener and, in this order, the block, pre-ANR
     * and ANR thresholds from the context.
     */
    private void initWatchDog() {
        mWatchDogHandler = new WatchDogHandler();
        mWatchDogHandler.init(new LooperMonitor.ANRListener() {
            @Override
            public void onAnrEvent(long timeStart, long timeEnd) {
                LogUtil.e("WatchDog-ANR_listener");
                ArrayList<String> mainStackEntries = getMainThreadStackEntries(timeStart, timeEnd);
                if(!mainStackEntries.isEmpty()) {
                    // Starts watching trace files before building the report, so a system ANR
                    // record can still be picked up by the observer callback.
                    startTraceObserver(timeStart, timeEnd);
                    //记录当前主线堆栈  从timeStart 到 timeEnd

                    AHBlockInfo info = AHBlockInfo.newInstance()
                            .setMainThreadTimeCost(timeStart, timeEnd)
                            .setRecentCpuRate(mCpuSampler.getCpuRateInfo())
                            .setMainStackEntries(mainStackEntries)
                            .setBlockType(4)
                            .setLaunchUUID(  mWatchDogHandler.getExtraInfo()+getBackgroudInfo())
                            .setPlanVersion("2")
                            .setAppBackground(isAppBackground(timeStart))
                            .flushBlockAnrString();
                    // ANRs that fall in a background period go to the system log with id 138661;
                    // foreground ones are uploaded with type 1.
                    if(isAppBackground(timeStart)){
                        //app进入后台的anr处理,log
                        if(getContext().isDebug())
                        LogUtil.d("isAppBackground(true); so report to log:138661");
                        getContext().reportAHSystemLog(138661,info.getJsonObj().toString());
                         }else {
                     LogUtil.w("WatchDog-捕获ANR信息");
                     AHBaseBlockContext.get().upload(info.getJsonObj(), 1);
                    }
                }
                else{
                    LogUtil.e("empty mainStackEntries!!!");//<----主要堆栈列表为空
                    // Even with no samples the trace observer is started, so the system ANR record
                    // can still produce a report.
                    startTraceObserver(timeStart, timeEnd);
                }
            }
        }, new LooperMonitor.BlockListener() {
            @Override
            public boolean onBlockEvent(long timeStart, long timeEnd, long cpuTime, long curTime, int blockCount, int blockType) {
                if(getContext().isDebug()){
                         LogUtil.d("WatchDog-BlockListener, blockType:"+blockType);
                         LogUtil.i("realTimeSt:"+timeStart
                                +"; realTimeEnd:"+timeEnd
                                +"; Foreground:"+foregroundTimestamp()
                                +"; Background:"+backgroundTimestamp()
                                +"; isAppBackground:"+isAppBackground(timeStart));
                }
                // Block type 4 also starts the trace observer before the stack samples are read.
                if(4 == blockType){
                    startTraceObserver(timeStart, timeEnd);
                }
                ArrayList<String> mainStackEntries = getMainThreadStackEntries(timeStart, timeEnd);
                if(!mainStackEntries.isEmpty())
                {
                    LogUtil.w("WatchDog-BlockListener success");
                    AHBlockInfo info = AHBlockInfo.newInstance()
                            .setMainThreadTimeCost(timeStart, timeEnd, cpuTime, curTime)
                            .setRecentCpuRate(mCpuSampler.getCpuRateInfo())
                            .setMainStackEntries(mainStackEntries)
                            .setBlockType(blockType)
                            .setLaunchUUID(mWatchDogHandler.getExtraInfo()+getBackgroudInfo())
                            .setPlanVersion("2")
                            .setAppBackground(isAppBackground(timeStart))
                            .flushBlockString();
                    if (info.isSuccess()) {
                        // Background blocks go to the system log with id 138660; foreground ones
                        // are uploaded with type 2, and neither happens unless the flush
                        // succeeded.
                        if(isAppBackground(timeStart)){
                            LogUtil.d("isAppBackground(true); so report to log:138660");
                            getContext().reportAHSystemLog(138660,info.getJsonObj().toString());
                        }else {
                            //thread block
                            LogUtil.w("isAppBackground(false); so upload block");
                            AHBaseBlockContext.get().upload(info.getJsonObj(), 2);
                        }
                    }
                    return true;
                }
                LogUtil.e("empty mainStackEntries!!!");
                return false;
            }
        }, getContext().provideBlockThreshold(),getContext().providePreANRThreshold(),getContext().provideANRThreshold() );
    }

    /**
     * Produces text such as ", foreTs(<fore>) backTs(<back>)", with both timestamps formatted by
     * AHBlockConst.TIME_FORMATTER.
     */
    private String getBackgroudInfo(){
        StringBuilder sb = new StringBuilder();
        sb.append(", foreTs(");
        sb.append(AHBlockConst.TIME_FORMATTER.format(foregroundTimestamp())).append(") ");
        sb.append("backTs(");
        sb.append(AHBlockConst.TIME_FORMATTER.format(backgroundTimestamp())).append(")");

        LogUtil.d("getBackgroudInfo--" + sb.toString());

        return sb.toString();
    }

    /**
     * Whether the given time lies in a background period, judged from the
     * latest foreground and background switch timestamps.
     */
    private  boolean isAppBackground(long realTimeStamp) {

        long ft = foregroundTimestamp();
        long bt = backgroundTimestamp();
        // Equal timestamps are treated as foreground; this also covers the case where neither
        // switch has been recorded and both values match.
        if(ft == bt)//前后台时间相同时，不属于后台anr
        {
            return false;
        }
        // Foreground entered at 100 and background at 200: a time of 150 lies between them and is
        // foreground (false), while 250 or 50 count as background (true).
        if(foregroundTimestamp() < backgroundTimestamp()){
            return !(foregroundTimestamp() <  realTimeStamp && realTimeStamp < backgroundTimestamp());
        } else{
            // Background entered at 200 and foreground at 300: only a time strictly between them,
            // such as 250, counts as background.
            return (backgroundTimestamp() <  realTimeStamp && realTimeStamp < foregroundTimestamp());
        }
    }

    private long foregroundTimestamp(){
        return getContext().appEnterForegroundTimestamp();
    }
    private long backgroundTimestamp(){
        return getContext().appEnterBackgroundTimestamp();
    }

    //anr事件触发, 开启文件监控
    /**
     * 这里主要是开始监听trace文件的变化，主要用于最新捕获的anr信息进行记录和服务器上报。
     */
    private void startTraceObserver(final long timeStart, final long timeEnd) {
        if(getContext().isDebug())
        LogUtil.w("startTraceObserver...");
        // ANR catching is started before the observer is registered, and stopDump stops it again.
        AHTraceFileHelper.getInstance().startAnrCatch(AHBaseBlockContext.get().provideContext());
        AHTraceFileHelper.getInstance().startObserver(new AHTraceFileHelper.TraceObserver() {
            @Override
            public void onAnrStateInfoArrived(ActivityManager.ProcessErrorStateInfo anrInfo) {
                // A null ANR state only clears the handler's trace flag; no report is made.
                if(anrInfo==null)
                {
                    mWatchDogHandler.setTraceAnr(false);
                    return;
                }

                LogUtil.d("onAnrStateInfoArrived anrInfo："+anrInfo+String.format("@(%d, %d)", timeStart, timeEnd));
                // Stops the watchdog and the samplers before reading stacks, so the entries cover
                // the ANR up to this moment.
                stopAnrMonitor();
                // The interval runs from the ANR start to now, not to timeEnd, so samples taken
                // while waiting for the system record are included.
                ArrayList<String> mainStackEntries = getMainThreadStackEntries(timeStart, System.currentTimeMillis());
                if(!mainStackEntries.isEmpty()) {
                    //记录当前堆栈  从timeStart 到 当前时间
                    LogUtil.d("WatchDog-onAnrStateInfoArrived success");
                    AHBlockInfo info = AHBlockInfo.newInstance()
                            .setMainThreadTimeCost(timeStart, System.currentTimeMillis())
                            .setMainStackEntries(mainStackEntries)
                            .setPlanVersion("1")
                            .flushAnrString(false);
                    // Uses the same lastlongMsg as the LooperMonitor path; a repeat goes to system
                    // log 138654 instead of being uploaded.
                    if(!TextUtils.isEmpty(lastlongMsg)&&lastlongMsg.equalsIgnoreCase(info.mLongMsg)){
                        //log, 相同的错误
                        LogUtil.e("ANR_Repeat!");
                        getContext().reportAHSystemLog(138654,"ANR_Repeat, timeStart:"+timeStart+"; longMsg:"+info.mLongMsg);

                    }
                    else {
                        lastlongMsg = info.mLongMsg;
                        AHBaseBlockContext.get().upload(info.getJsonObj(), 1);
                        LogUtil.w("TraceObserver-onAnrStateInfoArrived-捕获ANR信息");
                    }
                }else{
                    LogUtil.d("onAnrStateInfoArrived, but mepty mainStack");

                }



                // The helper is cleared and the flag reset after every non-null ANR state, whether
                // or not a report was sent.
                AHTraceFileHelper.getInstance().clear();
                mWatchDogHandler.setTraceAnr(false);
            }

            @Override
            public void onTraceFileArrived(String  anrInfoStr) {
                 // Only resets the trace flag; trace file contents are not used here.
                 mWatchDogHandler.setTraceAnr(false);
            }
        });
    }

    /**
     * Stops both the watchdog and the dumping started by startDump.
     */
    private void stopAnrMonitor() {
        mWatchDogHandler.stop();
        stopDump();
    }

    public void start()
    {
        // Starts only the watchdog; the samplers are started through startDump.
        if(mWatchDogHandler!=null)
            mWatchDogHandler.start(0);

    }

    /**
     * Holder class gives lazy, thread-safe creation of the singleton on the first getInstance()
     * call.
     */
    private static class AHBlockInternalHolder {
        public static AHBlockInternals INSTANCE = new AHBlockInternals();
    }

    public static AHBlockInternals getInstance() {
        return AHBlockInternalHolder.INSTANCE;
    }


    public void startDump() {
        try {
            if (mStackSampler != null) {
                mStackSampler.start();
            }
            // The CPU sampler runs only below SDK 25, and stopDump uses the same check.
            if(Build.VERSION.SDK_INT < 25) {
                if (mCpuSampler != null) {
                    mCpuSampler.start();
                }
            }
        }catch (InternalError e)
        {
            e.printStackTrace();
        }
    }
    public void stopDump() {
        if (mStackSampler != null) {
            mStackSampler.stop();
        }
        if(Build.VERSION.SDK_INT < 25) {
            if (mCpuSampler != null) {
                mCpuSampler.stop();
            }
        }

        // Also ends the ANR catch started by startTraceObserver.
        AHTraceFileHelper.getInstance().stopAnrCatch();
    }
    /**
     * Last reported ANR message, shared by both ANR paths to skip consecutive duplicates; empty or
     * null disables the check.
     */
    public String lastlongMsg ;

    /**
     * @return AHBlockCanary global context
     */
    private AHBaseBlockContext getContext() {
        return AHBaseBlockContext.get();
    }

    /**
     * @param looperMonitor monitor
     */
    public void setLooperMonitor(LooperMonitor looperMonitor) {
        mLooperMonitor = looperMonitor;
    }


    private ArrayList<String> getMainThreadStackEntries(long timeStart, long timeEnd)
    {
        return mStackSampler.getMainThreadStackEntries(timeStart, timeEnd);
    }

    /**
     * Returns the newest sampled stack in the interval, or an empty string when there are none.
     */
    public String getMainThreadStack(long timeStart, long timeEnd) {
        ArrayList<String> mainStackEntries = getMainThreadStackEntries(timeStart,timeEnd);
        if(mainStackEntries==null||mainStackEntries.size()==0)
            {
                return "";
            }
        return mainStackEntries.get(mainStackEntries.size()-1);
    }
}
