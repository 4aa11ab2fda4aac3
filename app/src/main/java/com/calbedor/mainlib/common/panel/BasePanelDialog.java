/*
 * A full-screen PopPanel built from an inflated layout with three parts: a header slot, a content
 * frame and a background view. Callers swap their own views into the two slots and tint the
 * background.
 */
package com.calbedor.mainlib.common.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.calbedor.mainlib.R;

public class BasePanelDialog extends PopPanel {
    private RelativeLayout header;
    private FrameLayout content;
    private View background;

    public BasePanelDialog(Context context) {
        // No content view exists yet, so null is passed along with MATCH_PARENT for both sizes.
        // The inflated layout is installed by setContentView at the end of the constructor.
        super(null, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0);

        View contentView = LayoutInflater.from(context).inflate(R.layout.ahlib_base_dialog_layout, null);
        this.background = contentView.findViewById(R.id.ahlib_base_dialog_bg);
        this.content = (FrameLayout) contentView.findViewById(R.id.ahlib_base_dialog_content);
        this.header = (RelativeLayout) contentView.findViewById(R.id.ahlib_base_dialog_head);

        super.setContentView(contentView);
    }

    /**
     * The header is cleared first, so passing null simply empties it. A view still attached to
     * another ViewGroup is detached before it is added, because Android throws
     * IllegalStateException when adding a child that already has a parent.
     */
    public void setDialogHeaderView(View headerView) {
        this.header.removeAllViews();
        if (headerView != null) {
            ViewParent parent = headerView.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup viewParent = (ViewGroup) parent;
                viewParent.removeView(headerView);
            }
            this.header.addView(headerView);
        }
    }

    /**
     * Applies the same clear, detach and add sequence to the content frame; passing null leaves
     * the frame empty.
     */
    public void setDialogContentView(View v) {
        this.content.removeAllViews();
        if (v != null) {
            ViewParent parent = v.getParent();
            if (parent instanceof ViewGroup) {
                ViewGroup viewParent = (ViewGroup) parent;
                viewParent.removeView(v);
            }

            this.content.addView(v);
        }
    }

    public void setBackgroundColor(int color) {
        this.background.setBackgroundColor(color);
    }
}
