/*
 * A span contract driven by AHLinkTouchMovementMethod: setPressed toggles the highlight, and
 * onClick fires on release.
 */
package com.calbedor.uikit.richtext;

import android.view.View;

public interface ITouchSpan {
    void setPressed(boolean isSelected);

    void onClick(View widget);
}
