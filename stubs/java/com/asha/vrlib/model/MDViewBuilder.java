/*
 * Stand-in for the 360-degree renderer's builder of a view shown in the scene.
 */
package com.asha.vrlib.model;

import android.view.View;

public class MDViewBuilder {
    public View attachedView;
    public int widthInPx;
    public int heightInPx;
    public float width;
    public float height;
    public String title;
    public String tag;
    public MDPosition position;

    public static MDViewBuilder create() {
        return new MDViewBuilder();
    }

    public MDViewBuilder provider(View view, int widthInPx, int heightInPx) {
        this.attachedView = view;
        this.widthInPx = widthInPx;
        this.heightInPx = heightInPx;
        return this;
    }

    public MDViewBuilder size(float width, float height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public MDViewBuilder title(String title) {
        this.title = title;
        return this;
    }

    public MDViewBuilder tag(String tag) {
        this.tag = tag;
        return this;
    }

    public MDViewBuilder position(MDPosition position) {
        this.position = position;
        return this;
    }
}
