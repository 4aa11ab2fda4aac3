/*
 * Process-wide manager that creates one floating entry view and places it in an activity's content
 * frame. attachToActivity acts only when a market guide with a description exists. attachToLayout
 * moves the view between containers and remembers the target weakly. prepare inflates the view
 * once and adds it to the remembered container, so calling attach first and prepare second works
 * as well as the reverse order. setPluginInfo forwards to the view, and setBounds fills the shared
 * FloatBounds that limits vertical dragging.
 */
package com.pingan.anydoor.hybird.activity.view.floatingview;

import android.app.Activity;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.pingan.anydoor.h5container.R;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.module.plugin.model.PluginInfo;

import java.lang.ref.WeakReference;

/**
 * 浮动入口管理
 */
public class FloatingViewManager {
    /**
     * Double-checked locking; volatile makes the constructed instance visible to other threads
     * before they skip the lock.
     */
    private static volatile FloatingViewManager instance;
    public static FloatingViewManager getInstance() {
        if (instance == null) {
            synchronized (FloatingViewManager.class) {
                if (instance == null) {
                    instance = new FloatingViewManager();
                }
            }
        }
        return instance;
    }

    private FloatingMagnetView magnetView;
    private WeakReference<FrameLayout> containerRef;

    @LayoutRes
    private int layoutRes = R.layout.en_floating_view;

    @DrawableRes
    private int placeholderRes = R.drawable.ad_default;

    /**
     * One params object is shared by every addView of the entry.
     */
    private ViewGroup.LayoutParams layoutParams = createLayoutParams();


    private FloatingViewManager() {

    }
    public boolean hasMarketGuide(){
        if(PAAnydoorInternal.getInstance().getMarketGuideInfo() == null
                || TextUtils.isEmpty(PAAnydoorInternal.getInstance().getMarketGuideInfo().description)){
            return false;
        }
        return true;
    }
    /**
     * Inflates the entry at most once, using the SDK context rather than an activity, and adds it
     * to the remembered container if that container is still alive; with none, the entry stays
     * detached until attachToLayout.
     */
    private void ensureView() {
        synchronized (this) {
            if (magnetView != null) {
                return;
            }
            magnetView = (FloatingMagnetView) LayoutInflater.from(PAAnydoorInternal.getInstance().getContext()).inflate(R.layout.en_floating_view, null, false);
            addToContainer(magnetView);
        }
    }
    public FloatingViewManager prepare() {
        ensureView();
        return this;
    }

    public FloatingViewManager attachToActivity(Activity activity) {
        if(hasMarketGuide()){
            FrameLayout frameLayoutParent = findContentLayout(activity);
            attachToLayout(frameLayoutParent);
        }else{
            Logger.d("FloatingView","attach null marketGuildeInfo");
        }
        return this;
    }

    public FloatingViewManager attachToLayout(FrameLayout layout) {
        if (layout != null && magnetView != null) {
            // The view is already in this layout, so there is nothing to do.
            if (magnetView.getParent() == layout) {
                return this;
            }
            // A view can have only one parent, so it is removed from the old one first.
            if (magnetView.getParent() != null) {
                ((ViewGroup) magnetView.getParent()).removeView(magnetView);
            }
            containerRef = new WeakReference<>(layout);
            layout.addView(magnetView, layoutParams);
        } else {
            // A null view still records the layout, so a later prepare adds the view there; a null
            // layout clears the remembered container.
            containerRef = new WeakReference<>(layout);
        }
        return this;
    }

    private void addToContainer(View view) {
        if (getContainer() == null) return;
        getContainer().addView(view, layoutParams);
    }

    private FrameLayout getContainer() {
        return containerRef == null ? null : containerRef.get();
    }

    private FrameLayout.LayoutParams createLayoutParams() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // Bottom-start placement with a 13 px left margin and a 500 px bottom margin; the top and
        // right margins keep their default of zero.
        params.gravity = Gravity.START | Gravity.BOTTOM;
        params.setMargins(13, params.topMargin, params.rightMargin, 500);
        return params;
    }

    /**
     * Returns the activity's android.R.id.content view, or null for a null activity or when the
     * lookup or cast throws.
     */
    private FrameLayout findContentLayout(Activity activity) {
        if (activity == null) {
            return null;
        }
        FrameLayout containerView = null;
        try {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            containerView = (FrameLayout) decorView.findViewById(android.R.id.content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return containerView;
    }

    public void setPluginInfo(PluginInfo info){
        // Requires prepare to have created the view first.
        magnetView.setPluginInfo(info);
    }

    public void setBounds(int minY,int maxY){
        // The values go into the shared FloatBounds, and the icon clamps vertical drags at minY.
        FloatBounds.getInstance().minY = minY;
        FloatBounds.getInstance().maxY = maxY;
    }
}
