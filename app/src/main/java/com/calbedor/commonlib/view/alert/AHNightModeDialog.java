/*
 * Dialog that wraps every content view in a FrameLayout inflated from a night-mode layout. Before
 * each show it sets that frame's foreground to a night mask color or to transparent. Night mode
 * comes from an int in the shared skinconfig preferences, where any nonzero skin mode counts as
 * night. The frame is created lazily by whichever of onCreate, setContentView or skinChange runs
 * first, and is reused afterwards.
 */
package com.calbedor.commonlib.view.alert;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calbedor.commonlib.R;
import com.calbedor.framework.core.PluginContext;

/**
 * 支持夜间模式的dialog
 * setContentView将用户View又包裹一层FrameLayout(mRootView)，夜间模式时为其设置遮罩前景
 */

public class AHNightModeDialog extends Dialog {

    /**
     * Preference file name and key. getSkinMode reads SKIN_MODE from SKIN_CONFIG with a default of
     * 0.
     */
    public static final String SKIN_CONFIG = "skinconfig";
    public static final String SKIN_MODE = "skinmode";

    /**
     * Opened once, when the class loads, from the plugin framework's context, and shared by all
     * dialogs.
     */
    private static SharedPreferences mSkinConfig = PluginContext.getInstance().getContext().getSharedPreferences(SKIN_CONFIG, Context.MODE_PRIVATE);
    protected FrameLayout mRootView;

    public AHNightModeDialog(@NonNull Context context) {
        super(context);
    }

    public AHNightModeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected AHNightModeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when setContentView already created the frame, so content added earlier is kept.
        if (mRootView == null) {
            mRootView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.ahlib_common_dialog_nightmode, null);
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        View contentView = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        if (mRootView == null) {
            mRootView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.ahlib_common_dialog_nightmode, null);
        }
        // Each call adds a child to the same frame without removing earlier ones, and the frame
        // itself becomes the dialog content.
        if (contentView != null) {
            mRootView.addView(contentView);
        }
        super.setContentView(mRootView);
    }

    @Override
    public void setContentView(@NonNull View view) {
        if (mRootView == null) {
            mRootView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.ahlib_common_dialog_nightmode, null);
        }
        if (view != null) {
            mRootView.addView(view);
        }
        super.setContentView(mRootView);
    }

    @Override
    public void setContentView(@NonNull View view, ViewGroup.LayoutParams params) {
        if (mRootView == null) {
            mRootView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.ahlib_common_dialog_nightmode, null);
        }
        if (view != null) {
            mRootView.addView(view);
        }
        // The layout params apply to the frame handed to the dialog, not to the wrapped view.
        super.setContentView(mRootView, params);
    }

    @Override
    public void show() {
        // Exceptions from applying the skin or from showing are printed instead of propagated, so
        // a failed show leaves the dialog hidden.
        try {
            skinChange();
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void skinChange() {
        if (mRootView == null) {
            mRootView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.ahlib_common_dialog_nightmode, null);
        }

        // Evaluated on every show, so a skin change takes effect the next time the dialog is
        // shown.
        if (isNightMode()) {
            mRootView.setForeground(getContext().getResources().getDrawable(R.color.ahlib_common_night_mask));
        } else {
            mRootView.setForeground(getContext().getResources().getDrawable(android.R.color.transparent));
        }
    }

    public static boolean isNightMode() {
        // Mode 0, which is also the default when the key is unset, means day; any other value
        // means night.
        return getSkinMode() != 0;
    }

    public static int getSkinMode() {
        return mSkinConfig.getInt(SKIN_MODE, 0);
    }
}
