/*
 * Relays floating-ball events to a listener supplied by the caller, logging most of them first.
 * Every relay is skipped when that listener is null. onShow is also held back while the flag set
 * through setAnim is true, so show events can be muted during an animation without losing clicks,
 * moves, positions or removals.
 */
package com.calbedor.floatingball;

import android.content.Context;

import com.calbedor.floatingball.listener.FloatingBallEventListener;
import com.calbedor.floatingball.utils.L;

/**
 * 悬浮球事件监听器，转发给外部传入的监听器
 */

public class SdkFloatBallEventListener implements FloatingBallEventListener {

    private Context context;
    private FloatingBallEventListener ballEventListener;
    /**
     * Starts false, so onShow is relayed until setAnim(true) is called; onShow is the only method
     * that reads it.
     */
    private boolean isAnim = false;

    public SdkFloatBallEventListener(Context context,
                              FloatingBallEventListener ballEventListener) {
        this.context = context;
        this.ballEventListener = ballEventListener;
    }

    public void setAnim(boolean anim) {
        isAnim = anim;
    }

    @Override
    public void onShow(String floatingBallEntryId, boolean success) {
        // A show that arrives while isAnim is true is dropped, not queued, and setting the flag
        // back to false does not replay it.
        if (ballEventListener != null && !isAnim) {
            ballEventListener.onShow(floatingBallEntryId, success);
        }
    }

    @Override
    public void onRemove(String floatingBallEntryId) {
        L.e("SdkFloatBallEventListener >> onRemove");
        if (ballEventListener != null) ballEventListener.onRemove(floatingBallEntryId);
    }

    @Override
    public void onClick(String floatingBallEntryId) {
        L.e("SdkFloatBallEventListener >> onClick");
        if (ballEventListener != null) ballEventListener.onClick(floatingBallEntryId);
    }

    @Override
    public void onMove(int x, int y, boolean isInCancelScope) {
        L.i("SdkFloatBallEventListener >> onMove: (" + x + " ," + y + ")");

        if (ballEventListener != null) ballEventListener.onMove(x, y, isInCancelScope);
    }

    @Override
    public void onPosition(int x, int y) {
        L.d("SdkFloatBallEventListener >> onPosition");
        if (ballEventListener != null) ballEventListener.onPosition(x, y);
    }
}
