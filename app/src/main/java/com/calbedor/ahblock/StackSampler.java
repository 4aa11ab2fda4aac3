/*
 * Captures the stack of one given thread on each doSample call into a static, time-keyed map that
 * is capped at a set number of entries. Lookup returns the stored stacks whose capture times fall
 * inside a given window, or all of them when none match. Sampling and lookup lock on the map
 * itself, and the map is shared by every instance. When nothing is stored, a live stack is taken
 * instead, but only when the memory usage rate is above 80.
 */
package com.calbedor.ahblock;

import com.calbedor.ahblock.internal.AHBaseBlockContext;
import com.calbedor.ahblock.sampler.AbstractSampler;
import com.calbedor.ahblock.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/***
 * 这个采样器，会采集主线程的堆栈信息。
 */
public class StackSampler extends AbstractSampler {

    /**
     * Insertion order is capture order, so the first key is the oldest sample, which eviction
     * relies on.
     */
    private static final LinkedHashMap<Long, String> sStackMap = new LinkedHashMap<>();
    private Thread mCurrentThread;
    private int mMaxEntryCount = 5;

    public StackSampler(Thread thread, int sampleInterval, long sampleTime) {
        super(sampleTime);
        mCurrentThread = thread;
        // The sampleInterval argument sets the maximum number of stored samples.
        mMaxEntryCount = sampleInterval;
    }

    public ArrayList<String> getMainThreadStackEntries(long startTime, long endTime) {
        ArrayList<String> result = new ArrayList<>();

        synchronized (sStackMap) {
            for (Long entryTime : sStackMap.keySet()) {
                // Both bounds are exclusive: a sample taken at exactly startTime or endTime is
                // left out.
                if (startTime < entryTime && entryTime < endTime) {
                    result.add(AHBlockConst.TIME_FORMATTER.format(entryTime) + "\r\n" + sStackMap.get(entryTime));
                }
            }
            // When samples exist but none fall in the window, every stored sample is returned
            // instead; in debug mode a header naming the requested window comes first.
            if (result.isEmpty() && !sStackMap.isEmpty()) {
                if(AHBaseBlockContext.get().isDebug()) {
                    result.add("Dismatch Stack: " + AHBlockConst.TIME_FORMATTER.format(startTime) + " to " + AHBlockConst.TIME_FORMATTER.format(endTime) + "\r\n");
                    LogUtil.w("getMainThreadStackEntries Failed; so use " + result.get(0));
                }
                for (Long entryTime : sStackMap.keySet()) {
                    result.add(AHBlockConst.TIME_FORMATTER.format(entryTime)
                            + "\r\n" + sStackMap.get(entryTime));
                }
            }
            // Reached only when the map is empty; a live stack is added only when the rate exceeds
            // 80, so the result can still be empty.
            if (result.isEmpty()) {
                float rateNum = Util.getMemUsageRate(AHBaseBlockContext.get().provideContext());
                if (80 < rateNum) {
                    result.add(getCurrentMainThreadStack());
                    AHBaseBlockContext.get().reportAHSystemLog(138659, "EmptyStack, and MemAva:" + Util.getMemUsageRate(AHBaseBlockContext.get().provideContext()));
                }
            }
        }
        return result;
    }

    public String getCurrentMainThreadStack() {
        StringBuilder r = new StringBuilder();
        r.append("EmptyStack: ");
        r.append(AHBlockConst.TIME_FORMATTER.format(System.currentTimeMillis()) + "\r\n");

        // Unlike doSample, this takes every frame, with no 100-frame cap.
        StackTraceElement[] stackTrace = mCurrentThread.getStackTrace();
        for (StackTraceElement stackTraceElement : stackTrace) {
            r.append(stackTraceElement.toString());
            r.append("\r\n");
        }

        return r.toString();
    }


    @Override
    public void doSample() {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            int stackEntryCount = 0;

            for (StackTraceElement stackTraceElement : mCurrentThread.getStackTrace()) {
                stackEntryCount++;
                stringBuilder
                        .append(stackTraceElement.toString())
                        .append("\r\n");
                // The count is checked after appending, so up to 101 frames are kept before the
                // marker line.
                if(stackEntryCount > 100){
                    LogUtil.i("StackSampler max 100 element");
                    stringBuilder
                            .append("max 100 element")
                            .append("\r\n");
                    break;
                }
            }

            synchronized (sStackMap) {
                // Evicting the oldest sample keeps at most mMaxEntryCount entries, and a cap of 0
                // evicts nothing. Two samples in the same millisecond share a key, so the later
                // stack replaces the earlier one.
                if (sStackMap.size() == mMaxEntryCount && mMaxEntryCount > 0) {
                    sStackMap.remove(sStackMap.keySet().iterator().next());
                }
                sStackMap.put(System.currentTimeMillis(), stringBuilder.toString());
            }
        } catch (Throwable e) {
            // Any failure discards every stored sample before the error is reported.
            sStackMap.clear();
            if (AHBaseBlockContext.get().isDebug()) {
                e.printStackTrace();
            }

            AHBaseBlockContext.get().reportAHSystemLog(e);
        }

        LogUtil.i("StackSampler " + sStackMap.size());
    }

}
