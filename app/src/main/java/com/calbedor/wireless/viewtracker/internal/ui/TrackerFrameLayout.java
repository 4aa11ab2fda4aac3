package com.calbedor.wireless.viewtracker.internal.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.calbedor.wireless.viewtracker.internal.process.commit.DataProcess;
import com.calbedor.wireless.viewtracker.internal.util.TrackerUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Wraps a page's content and measures how long each tagged view stays at least half on screen;
 * when one leaves the screen, or the page goes away, its exposure is committed with the time it
 * was seen ("view_show_time", in milliseconds).
 */
public class TrackerFrameLayout extends FrameLayout {

    /**
     * The tags a page sets on a view to have it tracked: the event's values, and its name.
     */
    public static final int TAG_EXTRA = -9001;
    public static final int TAG_NAME = -9002;

    private final Map<View, Long> mShowing = new HashMap<View, Long>();
    private final Rect mRect = new Rect();

    public TrackerFrameLayout(Context context) {
        super(context);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                triggerViewCalculate();
            }
        });
        getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                triggerViewCalculate();
            }
        });
    }

    /**
     * Looks at every tagged view again: starts timing the ones that came on screen, commits the
     * ones that left.
     */
    public void triggerViewCalculate() {
        Set<View> visible = new HashSet<View>();
        collect(this, visible);
        long now = System.currentTimeMillis();
        for (View view : visible) {
            if (!mShowing.containsKey(view)) {
                mShowing.put(view, now);
            }
        }
        Iterator<Map.Entry<View, Long>> it = mShowing.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<View, Long> entry = it.next();
            if (!visible.contains(entry.getKey())) {
                commit(entry.getKey(), entry.getValue(), now);
                it.remove();
            }
        }
    }

    /**
     * Commits every view still on screen, as the page goes away.
     */
    public void commitAll() {
        long now = System.currentTimeMillis();
        for (Map.Entry<View, Long> entry : mShowing.entrySet()) {
            commit(entry.getKey(), entry.getValue(), now);
        }
        mShowing.clear();
    }

    private void collect(View view, Set<View> visible) {
        if (view.getVisibility() != VISIBLE) {
            return;
        }
        if (view.getTag(TAG_EXTRA) instanceof HashMap && isHalfShown(view)) {
            visible.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), visible);
            }
        }
    }

    private boolean isHalfShown(View view) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0
                || !view.getGlobalVisibleRect(mRect)) {
            return false;
        }
        long shown = (long) mRect.width() * mRect.height();
        return shown * 2 >= (long) view.getWidth() * view.getHeight();
    }

    @SuppressWarnings("unchecked")
    private void commit(View view, long start, long end) {
        Object extra = view.getTag(TAG_EXTRA);
        if (!(extra instanceof HashMap)) {
            return;
        }
        HashMap<String, Object> params = new HashMap<String, Object>((HashMap<String, Object>) extra);
        params.put("view_show_time", String.valueOf(end - start));
        Object name = view.getTag(TAG_NAME);
        DataProcess.commitExposureParams(TrackerUtil.getClickViewName(String.valueOf(name), true), params, start);
    }
}
