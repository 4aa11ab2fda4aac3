/*
 * Connects a NestedScrollObserver.ScrollListener to the nearest AHNestedScrollGrandPa above a
 * given view. If that ancestor is not yet known, registration is deferred with View.post. Once
 * registered, the listener is immediately sent the ancestor's current scroll state and child
 * offset so it starts in sync. Pending listeners are tracked so that unregister can cancel a
 * queued registration.
 */
package com.calbedor.commonlib.view.refreshableview;

import android.view.View;
import android.view.ViewParent;

import java.util.HashSet;
import java.util.Set;

/**
 * Helper class for the scroll grandpa view.
 */
public class AHNestedScrollGrandHelper {

    private AHNestedScrollGrandPa mGrandPa;

    /**
     * This is a HashSet, so registering the same listener twice while pending queues two posts.
     * Only the first post to run registers it, and the second returns early.
     */
    private final Set<NestedScrollObserver.ScrollListener> mPendingListeners =
            new HashSet<NestedScrollObserver.ScrollListener>();

    private AHNestedScrollGrandHelper() {
    }

    public static AHNestedScrollGrandHelper getInstance() {
        // Not a singleton: every call creates a new helper with its own cached ancestor and
        // pending set.
        return new AHNestedScrollGrandHelper();
    }

    private void findTargetView(View root) {
        ViewParent parent = root.getParent();
        // The walk starts from the root's parent, so root itself is never matched. If no ancestor
        // qualifies, mGrandPa stays null and internalRegister silently drops the listener.
        while (parent != null) {
            if (parent instanceof AHNestedScrollGrandPa) {
                mGrandPa = (AHNestedScrollGrandPa) parent;
                break;
            }

            parent = parent.getParent();
        }
    }

    public AHNestedScrollGrandHelper register(final View root, final NestedScrollObserver.ScrollListener listener) {
        if (mGrandPa == null) {
            // A null root with no known ancestor makes this call a no-op: the listener is neither
            // queued nor registered.
            if (root != null) {
                // Lookup and registration wait for the view's message queue. The listener is not
                // yet registered when this returns, and an unregister before then cancels it.
                mPendingListeners.add(listener);
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mPendingListeners.remove(listener)) {
                            return;
                        }
                        // An earlier task on this helper may already have found the ancestor, in
                        // which case the walk is skipped.
                        if (mGrandPa == null) {
                            findTargetView(root);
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

    private void internalRegister(NestedScrollObserver.ScrollListener listener) {
        if (mGrandPa != null && listener != null) {

            mGrandPa.register(listener);

            // State 100 is replayed as onScrollState(0), and state 0 as onScrollState(1). Other
            // states produce no state callback, but onScrollTo is sent whenever registration
            // happens.
            if (100 == mGrandPa.getCurrentScrollState()) {
                listener.onScrollState(0);
            }

            if (mGrandPa.getCurrentScrollState() == 0) {
                listener.onScrollState(1);
            }

            listener.onScrollTo(mGrandPa.getChildLayoutOffset());
        }
    }

    public void unregister(NestedScrollObserver.ScrollListener listener) {
        // Both steps run because the listener may be pending, registered, or neither.
        mPendingListeners.remove(listener);
        if (mGrandPa != null) {
            mGrandPa.unregister(listener);
        }
    }

}
