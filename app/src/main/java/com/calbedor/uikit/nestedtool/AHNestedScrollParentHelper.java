/*
 * Links a single child ScrollListener to the nearest AHNestedScrollParent_V3 ancestor of a view,
 * using a lookup deferred to a task posted on that view. The helper registers itself with the
 * parent, then forwards each state change and each offset, re-read from the parent, to the child
 * listener. Registration also replays the parent's current state and offset to the new listener.
 * Each getInstance call creates a separate helper.
 */
package com.calbedor.uikit.nestedtool;

import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import com.calbedor.uikit.navtool.ScrollListener;

public class AHNestedScrollParentHelper implements ScrollListener {

    private AHNestedScrollParent_V3 mNestedParent;
    private ScrollListener mChildListener;

    private AHNestedScrollParentHelper(){

    }

    public static AHNestedScrollParentHelper getInstance() {
        return new AHNestedScrollParentHelper();
    }

    private void findTargetView(View target) {
        ViewParent parent = target.getParent();
        while (parent != null) {
            if(parent instanceof AHNestedScrollParent_V3) {
                mNestedParent = (AHNestedScrollParent_V3) parent;
                Log.d("devuser", "已经找到AHNestedScrollParent_V3");
                break;
            }
            parent = parent.getParent();
        }
    }

    public AHNestedScrollParentHelper register(final View view, final ScrollListener listener) {
        if(null == mNestedParent) {
            if(null != view) {
                final View target = view;
                // An unregister made before this task runs does not stop it; the task still looks
                // up the parent and registers.
                target.post(new Runnable() {
                    @Override
                    public void run() {
                        if(mNestedParent == null) {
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
        if(null != mNestedParent && null != listener) {
            // Only one child listener is held, so a second registration replaces the first and the
            // helper registers itself with the parent again.
            mChildListener = listener;
            mNestedParent.register(this);
            if(AHNestedScrollGrandPa.HEADER_STATE_FULL_SHOW == mNestedParent.getCurrentScrollState()) {
                listener.onScrollState(0);
            }
            if(AHNestedScrollGrandPa.HEADER_STATE_FULL_HIDE == mNestedParent.getCurrentScrollState()) {
                listener.onScrollState(1);
            }
            listener.onScrollTo(mNestedParent.getChildLayoutOffset());
        }
    }

    public void unregister( ScrollListener listener) {
        if(null != mNestedParent) {
            mNestedParent.unregister(this);
        }
        // The helper always detaches from the parent, but the child reference is cleared only when
        // it matches the argument.
        if(mChildListener == listener) {
            mChildListener = null;
        }
    }

    @Override
    public void onScrollTo(int offset) {
        if(null != mChildListener) {
            // The incoming offset is ignored and the parent's current offset is read again;
            // mNestedParent is non-null here, since mChildListener is set only after the parent
            // was found.
            mChildListener.onScrollTo(mNestedParent.getChildLayoutOffset());
        }
    }


    @Override
    public void onScrollState(int newState) {
        if(null != mChildListener) {
            mChildListener.onScrollState(newState);
        }
    }
}
