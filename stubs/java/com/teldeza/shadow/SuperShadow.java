/*
 * Stand-in for the view-shadow library whose R class the first commit holds: draws a frame of the
 * given colour and size round a view, over its content, until hidden.
 */
package com.teldeza.shadow;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class SuperShadow {
    private View view;
    private final GradientDrawable frame = new GradientDrawable();
    private boolean shown;

    private SuperShadow(View view, float size, int color) {
        this.view = view;
        frame.setStroke(Math.max(1, Math.round(size)), color);
    }

    public void show() {
        if (view != null && !shown) {
            frame.setBounds(0, 0, view.getWidth(), view.getHeight());
            view.getOverlay().add(frame);
            shown = true;
        }
    }

    public void hide() {
        if (view != null && shown) {
            view.getOverlay().remove(frame);
            shown = false;
        }
    }

    public void remove() {
        hide();
        view = null;
    }

    public static class Builder {
        private Context context;
        private int direction;
        private float shadowSize;
        private int baseShadowColor;
        private String impl;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        public Builder setShadowSize(float shadowSize) {
            this.shadowSize = shadowSize;
            return this;
        }

        public Builder setBaseShadowColor(int color) {
            this.baseShadowColor = color;
            return this;
        }

        public Builder setImpl(String impl) {
            this.impl = impl;
            return this;
        }

        public SuperShadow action(View view) {
            return new SuperShadow(view, shadowSize, baseShadowColor);
        }
    }
}
