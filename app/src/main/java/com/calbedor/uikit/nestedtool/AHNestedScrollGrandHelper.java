/*
 * Connects a ScrollListener to the nearest AHNestedScrollGrandPa ancestor of a given view. The
 * view may not be in the hierarchy yet, so register defers the ancestor search to a task posted on
 * that view. It then registers the listener with the grand-pa and at once replays the current
 * state and offset. Once the grand-pa is cached, later registrations happen immediately, and
 * pending listeners are tracked so unregister can cancel a registration that has not run yet.
 */
package com.calbedor.uikit.nestedtool;

import android.view.View;
import android.view.ViewParent;

import com.calbedor.uikit.navtool.ScrollListener;

import java.util.HashSet;
import java.util.Set;

public class AHNestedScrollGrandHelper {

    private AHNestedScrollGrandPa mGrandPa;

    private final Set<ScrollListener> mPendingListeners = new HashSet<ScrollListener>();

    private AHNestedScrollGrandHelper(){

    }

    /**
     * Returns a new helper on every call, so the cached grand-pa and pending set belong to that
     * caller's instance only.
     */
    public static AHNestedScrollGrandHelper getInstance() {
        return new AHNestedScrollGrandHelper();
    }

    /**
     * Stops at the first matching ancestor; if none exists mGrandPa stays null and
     * internalRegister does nothing.
     */
    private void findTargetView(View target) {
        ViewParent parent = target.getParent();
        while (parent != null) {
            if(parent instanceof AHNestedScrollGrandPa) {
                mGrandPa = (AHNestedScrollGrandPa) parent;
                break;
            }
            parent = parent.getParent();
        }
    }

    public AHNestedScrollGrandHelper register(final View view, final ScrollListener listener) {
        if(null == mGrandPa) {
            // With no cached grand-pa and a null view, the call does nothing and the listener is
            // never registered.
            if(null != view) {
                final View target = view;
                // The parent chain is searched from a posted task rather than immediately; an
                // unregister before then cancels it.
                mPendingListeners.add(listener);
                target.post(new Runnable() {
                    @Override
                    public void run() {
                        // remove returns false if unregister ran first, or if the same listener
                        // was registered twice and the other task already took it from the set.
                        if(!mPendingListeners.remove(listener)) {
                            return;
                        }
                        if(mGrandPa == null) {
                            findTargetView(target);
                        }
                        internalRegister(listener);
                    }
                });
            }
        } else {
            internalRegister(listener);
        }
        return this;
    }

    private void internalRegister(ScrollListener listener) {
        if(null != mGrandPa && null != listener) {
            mGrandPa.register(listener);
            // Replays state 0 when fully shown, 1 when fully hidden and nothing when half, then
            // the current offset, so a late listener starts in sync.
            if(AHNestedScrollGrandPa.HEADER_STATE_FULL_SHOW == mGrandPa.getCurrentScrollState()) {
                listener.onScrollState(0);
            }
            if(AHNestedScrollGrandPa.HEADER_STATE_FULL_HIDE == mGrandPa.getCurrentScrollState()) {
                listener.onScrollState(1);
            }
            listener.onScrollTo(mGrandPa.getChildLayoutOffset());
        }
    }

    public void unregister(ScrollListener listener) {
        mPendingListeners.remove(listener);
        if(null != mGrandPa) {
            mGrandPa.unregister(listener);
        }
    }

}
