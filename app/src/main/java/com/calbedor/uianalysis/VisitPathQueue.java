/*
 * Keeps a process-wide record of the latest visit path entries, oldest first, and joins them into
 * one comma-separated string. Writers append with putVisitPathItem and readers call
 * getVisitPathString; both lock the same list, so a read never sees an eviction half done.
 */
package com.calbedor.uianalysis;

import java.util.LinkedList;

public class VisitPathQueue {

    private static VisitPathQueue sVisitPathQueue = new VisitPathQueue();
    private LinkedList<String> mQueue;

    private VisitPathQueue() {
        mQueue = new LinkedList<>();
    }

    public static VisitPathQueue getInstance() {
        return sVisitPathQueue;
    }

    // keeps at most 10 items; returns the item dropped from the front, if any
    String putVisitPathItem(String visitPathItem) {
        synchronized (mQueue) {
            String removedVisitPathItem = null;
            // Only this method adds items, so the size never passes 10.
            if (mQueue.size() == 10) {
                removedVisitPathItem = mQueue.removeFirst();
                mQueue.addLast(visitPathItem);
            } else {
                mQueue.addLast(visitPathItem);
            }
            return removedVisitPathItem;
        }
    }

    String getVisitPathString() {
        synchronized (mQueue) {
            int queueSize = mQueue.size();
            // Callers get null, not an empty string, when nothing was recorded.
            if (queueSize == 0) {
                return null;
            } else {
                StringBuilder visitPathSB = new StringBuilder();
                for (int i = 0; i < queueSize; i++) {
                    visitPathSB.append(mQueue.get(i));
                    visitPathSB.append(",");
                }
                // Removes the trailing comma, e.g. items a and b build "a,b," and return "a,b".
                if (visitPathSB.length() > 0) {
                    visitPathSB.deleteCharAt(visitPathSB.length() - 1);
                }
                return visitPathSB.toString();
            }
        }
    }

}
