/*
 * Tracks a focus pager shown as one row of a list. pvOnList checks whether the row's position lies
 * inside the visible row range and starts or ends exposure of the current page. isVisibleAxisY
 * records the result, which the inherited pv and beginCurrentPV check, so paging while the row is
 * off screen reports nothing.
 */
package com.calbedor.advertlib.business.pv;

public class ADPVOnListFocusPager extends ADPVOnFocusPager {
    private int listItemPosition;
    /**
     * Keeps start and end alternating, so repeated scroll callbacks send one start each time the
     * row comes into view.
     */
    private volatile boolean isBeginPv;

    public ADPVOnListFocusPager(Class clazz, String TAG) {
        super(clazz, TAG);
    }

    public void pvOnList(int listVisibleTop, int listVisibleBottom) {
        //判断这个条目是否可见
        if (mapSize == 0) {
            return;
        }
        if (!isEnable) {
            return;
        }
        // Example: row 4 with visible rows 2..6 starts exposure; with 5..9 it ends exposure.
        if (((listItemPosition >= listVisibleTop) && (listItemPosition <= listVisibleBottom))) {
            isVisibleAxisY = true;
            beginOnceOnScroll(currPosition);
        } else {
            isVisibleAxisY = false;
            endOnceOnScroll(currPosition);
        }
    }

    private void beginOnceOnScroll(int currPosition) {
        if (!isBeginPv) {
            isBeginPv = true;
            beginOnce(currPosition);
        }
    }

    private void endOnceOnScroll(int currPosition) {
        if (isBeginPv) {
            isBeginPv = false;
            endOnce(currPosition);
        }
    }

    /**
     * Defaults to 0 and should be set before pvOnList is called.
     */
    public void setListItemPosition(int listItemPosition) {
        this.listItemPosition = listItemPosition;
    }
}
