// Stand-in for React Native's ScrollView, with the scroll listeners that the app's views register.
package com.facebook.react.views.scroll;

import android.widget.ScrollView;

import com.facebook.react.bridge.ReactContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactScrollView extends ScrollView {

    public interface ISmartScrollChangedListener {
        void onScrolledToBottom();

        void onScrolledToTop();

        void onScrollStart(int scrollY);

        void onScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY);

        void onScrollEnd(int scrollY);
    }

    public static abstract class AbsSmartScrollChangedListener implements ISmartScrollChangedListener {
        public void onScrolledToBottom() {
        }

        public void onScrolledToTop() {
        }

        public void onScrollStart(int scrollY) {
        }

        public void onScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        }

        public void onScrollEnd(int scrollY) {
        }
    }

    private final List<ISmartScrollChangedListener> mScrollListeners = new CopyOnWriteArrayList<>();

    public ReactScrollView(ReactContext context) {
        super(context);
    }

    public void registerOnScrollListener(ISmartScrollChangedListener listener) {
        if (listener != null && !mScrollListeners.contains(listener)) {
            mScrollListeners.add(listener);
        }
    }

    public void setScanScrollChangedListener(ISmartScrollChangedListener listener) {
        registerOnScrollListener(listener);
    }

    public void superFling(int velocityY) {
        super.fling(velocityY);
    }

    public void unregisterOnScrollListener(ISmartScrollChangedListener listener) {
        mScrollListeners.remove(listener);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        for (ISmartScrollChangedListener listener : mScrollListeners) {
            listener.onScrolled(scrollX, scrollY, clampedX, clampedY);
            if (clampedY) {
                if (scrollY == 0) {
                    listener.onScrolledToTop();
                } else {
                    listener.onScrolledToBottom();
                }
            }
        }
    }
}
