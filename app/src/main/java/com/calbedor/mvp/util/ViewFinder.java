/*
 * Gives one find API over three kinds of container: a View, an Activity or a Window. Each
 * constructor picks a FindWrapper that forwards findViewById to that container. The generic find
 * methods cast the result to whatever View subtype the caller assigns it to, so a wrong type fails
 * as a ClassCastException at the call site.
 */
package com.calbedor.mvp.util;

import android.app.Activity;
import android.view.View;
import android.view.Window;

/**
 * 根据情景选择不同的封装类，更加方便地获取view
 */
@SuppressWarnings("unchecked")
public class ViewFinder {
    private final FindWrapper wrapper;

    public ViewFinder(View containerView) {
        this.wrapper = new ViewFindWrapper(containerView);
    }

    public ViewFinder(Activity containerActivity) {
        this.wrapper = new ActivityFindWrapper(containerActivity);
    }

    public ViewFinder(Window window) {
        this.wrapper = new WindowFindWrapper(window);
    }

    /**
     * find view by id
     */
    public <T extends View> T find(int id) {
        // Returns null when no view has this id; the unchecked cast does not fail on null.
        return (T) wrapper.findViewById(id);
    }

    /**
     * find view by id & bind click listener
     */
    public <T extends View> T find(int id, View.OnClickListener listener) {
        View view = wrapper.findViewById(id);
        // The listener is only set when the id is found, so a missing view returns null instead of
        // throwing.
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return (T) view;
    }

    /**
     * Single-method strategy behind all three containers. The wrapper field is final, so a
     * ViewFinder keeps the container it was built with.
     */
    private interface FindWrapper {
        View findViewById(int id);
    }

    private class ViewFindWrapper implements FindWrapper {
        private View containerView;

        public ViewFindWrapper(View containerView) {
            this.containerView = containerView;
        }

        public View findViewById(int id) {
            return containerView.findViewById(id);
        }
    }

    private class ActivityFindWrapper implements FindWrapper {
        private Activity activity;

        public ActivityFindWrapper(Activity activity) {
            this.activity = activity;
        }

        public View findViewById(int id) {
            return activity.findViewById(id);
        }
    }

    private class WindowFindWrapper implements FindWrapper {
        private Window window;

        public WindowFindWrapper(Window window) {
            this.window = window;
        }

        public View findViewById(int id) {
            return window.findViewById(id);
        }
    }


}
