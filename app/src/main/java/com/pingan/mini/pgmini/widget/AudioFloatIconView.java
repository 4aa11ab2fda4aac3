/*
 * Builds a floating audio icon: a frame that centres an animated wave view over a two-layer
 * rounded background whose shape depends on the screen edge it is docked to. setState rebuilds
 * that background from a layer-list resource each time, squaring the corners on the docked side
 * and shifting the layers toward it, and records the state that isIdle reads back.
 * updateTouchHighlight recolours the bottom layer of whatever background setState installed, so
 * setState must run before any touch is handled.
 */
package com.pingan.mini.pgmini.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.pingan.mini.pgmini.R;
import com.pingan.mini.pgmini.utils.DisplayUtils;

/**
 * 同层播放浮标icon
 *
 */
@TargetApi(21)
public class AudioFloatIconView extends FrameLayout {

    private AudioWaveView waveView;

    /**
     * Half the icon width in pixels, used as the corner radius so the rounded ends form
     * semicircles; an icon 48 px wide gives 24.
     */
    private final int iconRadius;
    /**
     * Gap in pixels (3 dp) between the outer layer and the inner layer on every side except the
     * docked one.
     */
    private final int layerInset;
    /**
     * One dp in pixels, applied as a negative inset that pushes the outer layer past the view's
     * edge on the docked side.
     */
    private final int edgeOffset;
    /**
     * Last value passed to setState; only -1 counts as idle, so before any setState call (value 0)
     * isIdle returns false.
     */
    private int state;

    public AudioFloatIconView(Context context) {
        super(context);
        waveView = new AudioWaveView(context);
        LayoutParams params = new LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.__pamina_audio_wave_view_w),
                getResources().getDimensionPixelSize(R.dimen.__pamina_audio_wave_view_h));
        params.gravity = Gravity.CENTER;
        waveView.setLayoutParams(params);
        addView(waveView);
        iconRadius = context.getResources().getDimensionPixelSize(R.dimen.__pamina_audio_float_icon_w) / 2;
        layerInset = DisplayUtils.dpToPx(context, 3);
        edgeOffset = DisplayUtils.dpToPx(context, 1);

        // setElevation exists only from API 21, so older devices get no shadow.
        if (Build.VERSION.SDK_INT >= 21) {
            setElevation(DisplayUtils.dpToPx(context, 5));
        }
    }

    /**
     * 处理触摸时按钮高亮逻辑
     */
    public void updateTouchHighlight(MotionEvent event) {
        // Relies on the layer drawable that setState installed; with any other background this
        // cast fails.
        LayerDrawable background = (LayerDrawable) getBackground();
        GradientDrawable bg0 = (GradientDrawable) background.findDrawableByLayerId(R.id.pamina_audio_float_icon_bg_0);
        if (Build.VERSION.SDK_INT >= 21) {
            // Only DOWN, UP and CANCEL change the highlight. MOVE leaves the current colour in
            // place.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The colour stays on the installed drawable until an UP or CANCEL clears it or
                // setState replaces the background.
                bg0.setColor(Color.parseColor("#99bbbbbb"));
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                bg0.setColor(Color.TRANSPARENT);
            }
        }
    }

    public void setState(int state) {
        float[] cornerRadiis;
        LayerDrawable background = (LayerDrawable)
                getResources().getDrawable(R.drawable.__pamina_audio_float_icon_bg);
        GradientDrawable bg0 = (GradientDrawable) background.findDrawableByLayerId(R.id.pamina_audio_float_icon_bg_0);
        GradientDrawable bg1 = (GradientDrawable) background.findDrawableByLayerId(R.id.pamina_audio_float_icon_bg_1);

        // Corners run top-left, top-right, bottom-right, bottom-left. State 0 gives {0, r, r, 0}:
        // the left side is flat for docking on the left edge, and the inner layer is inset only on
        // the top, right and bottom. State 1 mirrors this for the right edge. Any other value
        // rounds all four corners and insets the inner layer on every side.
        if (state == 0) {
            cornerRadiis = new float[4];
            cornerRadiis[0] = 0;
            cornerRadiis[1] = iconRadius;
            cornerRadiis[2] = iconRadius;
            cornerRadiis[3] = 0;
            background.setLayerInset(0, -edgeOffset, 0, 0, 0);
            background.setLayerInset(1, 0, layerInset, layerInset, layerInset);
        } else if (state == 1) {
            cornerRadiis = new float[4];
            cornerRadiis[0] = iconRadius;
            cornerRadiis[1] = 0;
            cornerRadiis[2] = 0;
            cornerRadiis[3] = iconRadius;
            background.setLayerInset(0, 0, 0, -edgeOffset, 0);
            background.setLayerInset(1, layerInset, layerInset, 0, layerInset);
        } else {
            cornerRadiis = new float[4];
            cornerRadiis[0] = iconRadius;
            cornerRadiis[1] = iconRadius;
            cornerRadiis[2] = iconRadius;
            cornerRadiis[3] = iconRadius;
            background.setLayerInset(0, 0, 0, 0, 0);
            background.setLayerInset(1, layerInset, layerInset, layerInset, layerInset);
        }
        this.state = state;
        applyCornerRadii(bg0, cornerRadiis);
        applyCornerRadii(bg1, cornerRadiis);
        setBackground(background);
    }

    public boolean isIdle() {
        return state == -1;
    }

    /**
     * @param radius 4 element
     */
    private void applyCornerRadii(GradientDrawable shape, float[] radius) {
        // Expands one radius per corner into the eight x/y values GradientDrawable expects, so
        // each corner is circular. A null shape, a null array or an array whose length is not 4
        // leaves the shape unchanged.
        if (shape != null && radius != null && radius.length == 4) {
            shape.setCornerRadii(new float[]{
                    radius[0], radius[0],
                    radius[1], radius[1],
                    radius[2], radius[2],
                    radius[3], radius[3]
            });
        }
    }
}
