/*
 * Collects an unbounded, process-wide log of lifecycle entries such as Class.onCreate(), shortens
 * each one on insert, and drains them as one comma-joined string. Writers lock on the singleton;
 * the drain does not lock.
 */
package com.calbedor.ahcrashanalysis.tracer;

import android.text.TextUtils;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public class VisitCycleQueue {

    private static VisitCycleQueue sVisitCycleQueue = new VisitCycleQueue();
    private Queue<String> mQueue = new LinkedBlockingQueue<>();

    private VisitCycleQueue() {

    }

    public static VisitCycleQueue getInstance() {
        return sVisitCycleQueue;
    }

    public boolean putVisitCycleItem(String item) {
        synchronized (sVisitCycleQueue) {
            try {
                String subStr = item;
                // Keeps the last two dot-separated parts, so com.x.MainActivity.onCreate() becomes
                // MainActivity.onCreate(). An item without a dot stays whole, and a null item
                // lands in the catch and returns false.
                String[] classAry = item.split("\\.");
                int n = (classAry != null ? classAry.length : 0);
                if (n != 0 && n > 1) {
                    subStr = classAry[n - 2] + "." + classAry[n - 1];
                }
                mQueue.add(subStr);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    public String getVisitCycleString() {
        StringBuilder sbTemp = new StringBuilder();
        try {
            String item = mQueue.poll();
            // Polling empties the queue; an empty entry ends the loop early and leaves any later
            // entries queued.
            while (!TextUtils.isEmpty(item)) {
                sbTemp.append(item);
                sbTemp.append(",");
                item = mQueue.poll();
            }

            if (sbTemp.length() > 0) {
                sbTemp.deleteCharAt(sbTemp.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sbTemp.toString();
    }
}
