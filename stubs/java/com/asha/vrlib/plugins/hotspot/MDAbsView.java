/*
 * Stand-in for the 360-degree renderer's view in the scene: an Android view shown as a hotspot.
 */
package com.asha.vrlib.plugins.hotspot;

import android.view.View;

import com.asha.vrlib.model.MDViewBuilder;
import com.asha.vrlib.plugins.MDAbsPlugin;

public abstract class MDAbsView extends MDAbsPlugin implements IMDHotspot {
    private final View attachedView;
    private final String tag;

    protected MDAbsView(MDViewBuilder builder) {
        attachedView = builder.attachedView;
        tag = builder.tag;
    }

    public View getAttachedView() {
        return attachedView;
    }

    @Override
    public String getTag() {
        return tag;
    }

    public void invalidate() {
        if (attachedView != null) {
            attachedView.invalidate();
        }
    }

    public void rotateToCamera() {
    }
}
