/*
 * Reports when a scroll starts, each change in scroll position, and when a scroll ends, to any
 * number of registered listeners. A finger touching down reports a start, and onScrollChanged
 * forwards each new y. On release or cancel, a weakly held handler checks scrollY 5 ms later and
 * then every 50 ms, and it reports the end once two reads match. The observer keeps the listener
 * list and relays each call to the listeners, newest first, while holding the list's lock.
 */
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.database.Observable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import java.lang.ref.WeakReference;

public class AHScrollView extends ScrollView {
    /**
     * Serves both as the listener registry and as one OnScrollListener that the view calls
     * directly.
     */
    protected ExternalOnScrollListenerObserver mOnScrollListenerObserver = new ExternalOnScrollListenerObserver();
    /**
     * Holds the view only through a WeakReference, so delayed messages still queued do not keep
     * the view reachable.
     */
    MyHandler mHandler = new MyHandler(this);
    /**
     * Holds the last touch action. The handler reads it to decide whether a delayed CANCEL check
     * still applies.
     */
    private int nowMotionEvent;

    public AHScrollView(Context context) {
        this(context, null);
    }

    public AHScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        nowMotionEvent = ev.getAction();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mOnScrollListenerObserver != null) {
                    mOnScrollListenerObserver.onScrollStart(getScrollY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The action becomes the message's what. Example: release at y=300 while lastY is
                // -1, so the reads differ and it rechecks with lastY=300. A fling reaching 420
                // rechecks again. A second read of 420 reports the end.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(ev.getAction()), 5);
                break;
        }
        // Touches always reach ScrollView as well, so normal scrolling and flinging still happen.
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public static abstract class AbsOnScrollListener implements OnScrollListener{
    }

    public interface OnScrollListener {
        public void onScroll(int scrollY);

        public void onScrollEnd(int scrollY);

        public void onScrollStart(int scrollY);
    }

    /**
     * Android's Observable throws on a duplicate registration, so the check makes registering
     * twice do nothing.
     */
    public void registerOnScrollListener(AbsOnScrollListener observer) {
        if (!mOnScrollListenerObserver.isRegisterListener(observer)) {
            mOnScrollListenerObserver.registerObserver(observer);
        }
    }

    /**
     * unregisterObserver throws for a listener that is not registered, so the check makes this
     * call do nothing in that case.
     */
    public void unRegisterOnScrollListener(AbsOnScrollListener observer) {
        if (mOnScrollListenerObserver.isRegisterListener(observer)) {
            mOnScrollListenerObserver.unregisterObserver(observer);
        }
    }

    class ExternalOnScrollListenerObserver extends Observable<OnScrollListener> implements OnScrollListener {
        public boolean isRegisterListener(OnScrollListener listener) {
            synchronized (mObservers) {
                if (mObservers.indexOf(listener) == -1) {
                    return false;
                } else {
                    return true;
                }
            }
        }

        @Override
        public void onScroll(int scrollY) {
            synchronized (mObservers) {
                // A listener may unregister itself during the callback, because the lock is
                // reentrant on the same thread. Walking backwards means that removal does not skip
                // any listener not yet called.
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    OnScrollListener observer = mObservers.get(i);
                    observer.onScroll(scrollY);
                }
            }

        }

        @Override
        public void onScrollEnd(int scrollY) {
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    OnScrollListener observer = mObservers.get(i);
                    observer.onScrollEnd(scrollY);
                }
            }
        }

        @Override
        public void onScrollStart(int scrollY) {
            synchronized (mObservers) {
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    OnScrollListener observer = mObservers.get(i);
                    observer.onScrollStart(scrollY);
                }
            }
        }

    }


    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // Runs for every change in position, including fling and programmatic scrolls, not only
        // drags.
        if (mOnScrollListenerObserver != null) {
            mOnScrollListenerObserver.onScroll(y);
        }
    }

    public static class MyHandler extends Handler {
        private final WeakReference<AHScrollView> mScrollView;
        int lastY = -1;

        public MyHandler(AHScrollView view) {
            mScrollView = new WeakReference<AHScrollView>(view);
        }

        // Polls the scroll position until it stops changing, then reports the end of the scroll.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AHScrollView scrollView = mScrollView.get();

            if (scrollView == null) {
                return;
            }
            // A check started by UP always goes on. A check started by CANCEL stops if a newer
            // touch action has come in since.
            if (msg.what == MotionEvent.ACTION_UP || (msg.what == MotionEvent.ACTION_CANCEL && (scrollView.nowMotionEvent == MotionEvent.ACTION_CANCEL || scrollView.nowMotionEvent == MotionEvent.ACTION_UP))) {
                // Two equal reads 50 ms apart count as stopped. Reaching here on the first check
                // needs scrollY to equal -1.
                if (lastY == scrollView.getScrollY()) {
                    if (scrollView.mOnScrollListenerObserver != null) {
                        scrollView.mOnScrollListenerObserver.onScrollEnd(scrollView.getScrollY());
                    }
                    lastY = -1;
                } else {
                    sendMessageDelayed(obtainMessage(msg.what), 50);
                    // lastY is reset after an end, so a later release at the same position
                    // still polls for one full interval.
                    lastY = scrollView.getScrollY();
                }
            }
        }

    }


}
