package com.calbedor.wireless.viewtracker.api;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.ViewGroup;

import com.calbedor.wireless.viewtracker.internal.globals.GlobalsContext;
import com.calbedor.wireless.viewtracker.internal.ui.TrackerFrameLayout;

/**
 * Sets the view tracker up: with exposure tracking on, every page's content is wrapped in a
 * TrackerFrameLayout when it resumes, and its exposures are committed when it pauses.
 */
public class TrackerManager {

    private static final TrackerManager sInstance = new TrackerManager();

    public static TrackerManager getInstance() {
        return sInstance;
    }

    public void setCommit(IDataCommit commit) {
        GlobalsContext.trackerCommit = commit;
    }

    public void init(Application application, boolean trackerOpen, boolean trackerExposureOpen, boolean logOpen) {
        GlobalsContext.trackerOpen = trackerOpen;
        GlobalsContext.trackerExposureOpen = trackerExposureOpen;
        GlobalsContext.logOpen = logOpen;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                if (GlobalsContext.trackerExposureOpen) {
                    TrackerFrameLayout layout = attach(activity);
                    if (layout != null) {
                        layout.triggerViewCalculate();
                    }
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                TrackerFrameLayout layout = find(activity);
                if (layout != null) {
                    layout.commitAll();
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    private static TrackerFrameLayout find(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() == 1 && content.getChildAt(0) instanceof TrackerFrameLayout) {
            return (TrackerFrameLayout) content.getChildAt(0);
        }
        return null;
    }

    /**
     * Moves the page's content views into a TrackerFrameLayout, once.
     */
    private static TrackerFrameLayout attach(Activity activity) {
        TrackerFrameLayout layout = find(activity);
        if (layout != null) {
            return layout;
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return null;
        }
        layout = new TrackerFrameLayout(activity);
        while (content.getChildCount() > 0) {
            android.view.View child = content.getChildAt(0);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            content.removeViewAt(0);
            layout.addView(child, lp);
        }
        content.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }
}
