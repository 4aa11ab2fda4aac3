/*
 * Keeps the latest 30 visited page names in a process-wide singleton and turns them into one
 * comma-joined path, either by draining the queue or by reading it in place. In both forms, every
 * name except the last is cut to the text after its final dot. An empty result falls back to the
 * default path set through setDefaultVisitPath.
 */
package com.calbedor.ahcrashanalysis.tracer;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

public class VisitPathQueue {

    private static final int QCOUNT = 30;
    private static VisitPathQueue sVisitPathQueue = new VisitPathQueue();
    /**
     * Fair bounded queue; putVisitPathItem drops the oldest entry once all 30 slots are used, so
     * only the 30 most recent visits survive.
     */
    private Queue<String> mQueue = new ArrayBlockingQueue<>(QCOUNT, true);

    /**
     * Returned by both readers whenever the joined path is empty, such as before any visit has
     * been recorded.
     */
    private static String sDefaultVisitPath = "";

    public static void setDefaultVisitPath(String visitPath) {
        sDefaultVisitPath = visitPath;
    }

    private VisitPathQueue() {

    }

    public static VisitPathQueue getInstance() {
        return sVisitPathQueue;
    }

    public boolean putVisitPathItem(String item) {
        synchronized (sVisitPathQueue) {
            try {
                // The lock makes the size check, remove and add one step for writers; a null item
                // makes add throw, and the method returns false.
                if (mQueue.size() == QCOUNT) {
                    mQueue.remove();
                    mQueue.add(item);
                } else {
                    mQueue.add(item);
                }
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    public String getVisitPathString() {
        StringBuilder sbTemp = new StringBuilder();
        try {
            String item = mQueue.poll();
            while (!TextUtils.isEmpty(item)) {
                // The size after this poll is 0 only for the last entry, so a queue of com.x.A
                // then com.x.B yields A,com.x.B and leaves the queue empty.
                if (mQueue.size() > 0) {
                    String[] classAry = item.split("\\.");
                    int n = (classAry != null ? classAry.length : 0);
                    if (n != 0) {
                        item = classAry[n - 1];
                    }
                }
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

        String path = sbTemp.toString();
        if (TextUtils.isEmpty(path)) {
            path = sDefaultVisitPath;
        }

        return path;
    }

    /**
     * Leaves the queue intact; order counts the entries seen so far, so only the entry whose order
     * equals the size keeps its full name.
     */
    public String getCloneVisitPathString() {
        StringBuilder sbTemp = new StringBuilder();
        try {
            Iterator it = mQueue.iterator();
            int order = 0;
            String item = null;
            while (it.hasNext()) {
                item = (String) it.next();
                order++;
                if (mQueue.size() > order) {
                    String[] classAry = item.split("\\.");
                    int n = (classAry != null ? classAry.length : 0);
                    if (n != 0) {
                        item = classAry[n - 1];
                    }
                }
                sbTemp.append(item);
                sbTemp.append(",");
            }

            if (sbTemp.length() > 0) {
                sbTemp.deleteCharAt(sbTemp.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String path = sbTemp.toString();
        if (TextUtils.isEmpty(path)) {
            path = sDefaultVisitPath;
        }

        return path;
    }
}
