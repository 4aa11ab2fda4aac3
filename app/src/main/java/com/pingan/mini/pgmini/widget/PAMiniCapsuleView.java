/*
 * Renders the title-bar capsule, which holds either a more button and a close button, a lone
 * fallback close button, or nothing, depending on the capsule style. init inflates the layout,
 * chooses icon drawables by comparing the configured host app id with a fixed id, and then applies
 * the style. Later setters recolour the background, border, divider and icons, and wire click
 * handlers. The one-argument constructor delegates to the two-argument one, which also sets the
 * background resource.
 */
package com.pingan.mini.pgmini.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.pingan.mini.base.R;
import com.pingan.mini.pgmini.utils.DisplayUtils;
import com.pingan.mini.sdk.PAMiniConfigManager;

public class PAMiniCapsuleView extends FrameLayout {

    private View divider;
    private View moreContainer;
    ImageButton moreButton;
    ImageButton closeButton;
    ImageButton fallbackCloseButton;
    /**
     * Starts at 0, so the more/close capsule shows until setCapsuleStyle changes it.
     */
    private int capsuleStyle = 0;

    public void setBackgroundStyle(int backgroundColor, int borderColor) {
        // Only a GradientDrawable background is recoloured, with a 1 px border; mutate keeps the
        // change off other drawables loaded from the same resource. The divider takes the border
        // colour in every case.
        Drawable background = getBackground();
        if (background instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) background.mutate();
            gradientDrawable.setColor(backgroundColor);
            gradientDrawable.setStroke(1, borderColor);
        }
        divider.setBackgroundColor(borderColor);
    }

    public PAMiniCapsuleView(Context context) {
        // Delegates so that the background resource is set here too.
        this(context, null);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.__pamina_view_capsule, this, true);
        divider = findViewById(R.id.divider);
        closeButton = (ImageButton) findViewById(R.id.iv_mini_page_title_more_close);
        moreContainer = findViewById(R.id.ly_mini_page_title_more);
        moreButton = (ImageButton) findViewById(R.id.iv_mini_page_title_more_point);
        fallbackCloseButton = (ImageButton) findViewById(R.id.iv_mini_page_title_fallback_close);
        updateIcons();
        applyStyle();
    }

    private void applyStyle() {
        // 1: only the fallback close button, 2: nothing shown, otherwise the more/close capsule
        if (1 == capsuleStyle) {
            moreContainer.setVisibility(GONE);
            fallbackCloseButton.setVisibility(VISIBLE);
        } else if (2 == capsuleStyle) {
            moreContainer.setVisibility(GONE);
            fallbackCloseButton.setVisibility(GONE);
        } else {
            moreContainer.setVisibility(VISIBLE);
            fallbackCloseButton.setVisibility(GONE);
        }
    }

    /**
     * setImageResource replaces each drawable, so any colour filter from setCapsuleIconColor is
     * lost and must be applied again after this call.
     */
    public void updateIcons() {
        if (isSpecialApp()) {
            moreButton.setImageResource(R.drawable.ic_mini_page_title_more_point_jgj);
            closeButton.setImageResource(R.drawable.ic_mini_page_title_more_close_jgj);
            fallbackCloseButton.setImageResource(R.drawable.ic_mini_page_title_more_close_jgj);
        } else {
            moreButton.setImageResource(R.drawable.ic_mini_page_title_more_point);
            closeButton.setImageResource(R.drawable.ic_mini_page_title_more_close);
            fallbackCloseButton.setImageResource(R.drawable.ic_mini_page_title_more_close);
        }
    }

    public String getHostAppId() {
        return PAMiniConfigManager.getInstance().getMiniConfig().appId;
    }

    public void setCapsuleIconColor(int color) {
        // SRC_IN paints the colour over the icon's opaque pixels and keeps its transparency. A
        // button with no drawable is skipped.
        Drawable overflow = moreButton.getDrawable();
        if (overflow != null) {
            overflow.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        Drawable close = closeButton.getDrawable();
        if (close != null) {
            close.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        Drawable closeFallback = fallbackCloseButton.getDrawable();
        if (closeFallback != null) {
            closeFallback.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    public void setCapsuleStyle(int style) {
        this.capsuleStyle = style;
        applyStyle();
    }

    public void setCloseOnClickListener(OnClickListener listener) {
        // Both close buttons share one listener, so whichever is visible closes the same way.
        closeButton.setOnClickListener(listener);
        fallbackCloseButton.setOnClickListener(listener);
    }

    public void setFrontColor(int color) {
        setCapsuleIconColor(color);
    }

    public void setMoreEnable(boolean enable) {
        DisplayUtils.setViewEnabled(moreButton, enable);
    }

    public void setMoreOnClickListener(OnClickListener listener) {
        moreButton.setOnClickListener(listener);
    }

    public PAMiniCapsuleView(Context context, @Nullable AttributeSet attrs) {
        // init runs before the background is set. setBackgroundStyle later recolours this
        // background only if the resource loads as a GradientDrawable.
        super(context, attrs);
        init(context);
        setBackgroundResource(R.drawable.bg_mini_page_title_more);
    }

    public boolean isSpecialApp() {
        // TextUtils.equals returns false when the app id is null and the other string is not.
        return TextUtils.equals(getHostAppId(), "YOUR_HOST_APP_ID");
    }
}
