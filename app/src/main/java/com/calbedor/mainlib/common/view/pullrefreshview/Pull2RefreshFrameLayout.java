package com.calbedor.mainlib.common.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.commonlib.view.pulltorefresh.PtrFrameLayout;
import com.calbedor.commonlib.view.pulltorefresh.PtrHandler;
import com.calbedor.commonlib.view.pulltorefresh.PtrUIHandler;
import com.calbedor.commonlib.view.pulltorefresh.indicator.PtrIndicator;

/**
 * commonlib's pull-to-refresh frame (PtrFrameLayout) under mainlib's name: its Pull2RefreshHandler and
 * Pull2RefreshUiHandlers are handed on as commonlib's handlers, and they see this frame and its
 * Pull2RefreshIndicator.
 */
public class Pull2RefreshFrameLayout extends PtrFrameLayout {

    public Pull2RefreshFrameLayout(Context context) {
        this(context, null);
    }

    public Pull2RefreshFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Pull2RefreshFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setPtrIndicator(new Pull2RefreshIndicator());
    }

    public void setPtrHandler(final Pull2RefreshHandler handler) {
        setPtrHandler(handler == null ? null : new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return handler.checkCanDoRefresh(Pull2RefreshFrameLayout.this, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                handler.onRefreshBegin(Pull2RefreshFrameLayout.this);
            }
        });
    }

    public void addPtrUIHandler(Pull2RefreshUiHandler handler) {
        if (handler != null) {
            addPtrUIHandler(new UiHandler(handler));
        }
    }

    /**
     * One Pull2RefreshUiHandler as a PtrUIHandler; two of them for the same handler are equal, so
     * it is added once.
     */
    private static class UiHandler implements PtrUIHandler {
        private final Pull2RefreshUiHandler mHandler;

        UiHandler(Pull2RefreshUiHandler handler) {
            mHandler = handler;
        }

        @Override
        public void onUIReset(PtrFrameLayout frame) {
            mHandler.onUIReset((Pull2RefreshFrameLayout) frame);
        }

        @Override
        public void onUIRefreshPrepare(PtrFrameLayout frame) {
            mHandler.onUIRefreshPrepare((Pull2RefreshFrameLayout) frame);
        }

        @Override
        public void onUIRefreshBegin(PtrFrameLayout frame) {
            mHandler.onUIRefreshBegin((Pull2RefreshFrameLayout) frame);
        }

        @Override
        public void onUIRefreshComplete(PtrFrameLayout frame) {
            mHandler.onUIRefreshComplete((Pull2RefreshFrameLayout) frame);
        }

        @Override
        public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
            mHandler.onUIPositionChange((Pull2RefreshFrameLayout) frame, isUnderTouch, status,
                    (Pull2RefreshIndicator) indicator);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof UiHandler && ((UiHandler) o).mHandler == mHandler;
        }

        @Override
        public int hashCode() {
            return mHandler.hashCode();
        }
    }
}
