/*
 * Passes scroll events from the nearest AHNestedScrollParent_V3 ancestor on to one child listener.
 * register walks up the view parents to find that ancestor, using a posted task when it is not yet
 * known. It then registers itself with the ancestor and sends the ancestor's current state and
 * offset to the child. Each later onScrollTo reports the ancestor's child layout offset, not the
 * raw y.
 */
package com.calbedor.commonlib.view.refreshableview;

import android.view.View;
import android.view.ViewParent;

public class AHNestedScrollParentHelper implements NestedScrollObserver.ScrollListener{

    private AHNestedScrollParent_V3 mNestedParent;
    private NestedScrollObserver.ScrollListener mChildListener;

    private AHNestedScrollParentHelper(){

    }

    /**
     * Returns a new helper on each call; helpers are not shared.
     */
    public static AHNestedScrollParentHelper getInstance(){
        return new AHNestedScrollParentHelper();
    }

    /**
     * Stops at the first match; when there is none, mNestedParent stays null and registration does
     * nothing.
     */
    private void findTargetView(View view) {
        ViewParent parent = view.getParent();
        while (parent != null) {
            if (parent instanceof AHNestedScrollParent_V3){
                mNestedParent = (AHNestedScrollParent_V3) parent;
                break;
            }
            parent = parent.getParent();
        }
    }

    public AHNestedScrollParentHelper register(final View root, final NestedScrollObserver.ScrollListener listener){
        if (mNestedParent == null){
            if (root != null){
                // The ancestor search is posted, so it walks the parent chain later instead of
                // during this call.
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mNestedParent == null){
                            findTargetView(root);
                        }
                        internalRegister(listener);
                    }
                });
            }
        }else{
            internalRegister(listener);
        }

        return this;
    }

    /**
     * A later call replaces the single child listener. The current state is sent first, with state
     * 100 sent as 0 and state 0 as 1, then the current offset.
     */
    private void internalRegister(NestedScrollObserver.ScrollListener listener) {
        if (mNestedParent != null && listener != null){
            mChildListener = listener;
            mNestedParent.register(this);
            if(100 == mNestedParent.getCurrentScrollState()){
                mChildListener.onScrollState(0);
            }
            if(mNestedParent.getCurrentScrollState() == 0){
                mChildListener.onScrollState(1);
            }
            mChildListener.onScrollTo(mNestedParent.getChildLayoutOffset());
        }
    }

    /**
     * Detaches from the ancestor whichever listener is passed; the child listener is cleared only
     * when it matches.
     */
    public void  unregister(NestedScrollObserver.ScrollListener listener) {
        if (mNestedParent != null){
            mNestedParent.unregister(this);
        }
        if (mChildListener == listener){
            mChildListener = null;
        }
    }

    @Override
    public void onScrollTo(int y) {
        if (mChildListener != null){
            mChildListener.onScrollTo(mNestedParent.getChildLayoutOffset());
        }
    }

    @Override
    public void onScrollState(int state) {
        if (mChildListener != null){
            mChildListener.onScrollState(state);
        }
    }
}
