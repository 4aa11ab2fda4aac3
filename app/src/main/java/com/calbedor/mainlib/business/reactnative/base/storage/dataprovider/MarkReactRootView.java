/*
 * Pairs a string tag with a ReactRootView in one mutable holder; both values are set by the
 * constructor, and each can be replaced later through its own setter.
 */
package com.calbedor.mainlib.business.reactnative.base.storage.dataprovider;

import com.facebook.react.ReactRootView;

public class MarkReactRootView {

    private String tag;
    private ReactRootView reactRootView;

    /**
     * Neither argument is checked, so a null tag or view is stored as given.
     */
    public MarkReactRootView(String tag, ReactRootView reactRootView) {
        this.tag = tag;
        this.reactRootView = reactRootView;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public ReactRootView getReactRootView() {
        return reactRootView;
    }

    public void setReactRootView(ReactRootView reactRootView) {
        this.reactRootView = reactRootView;
    }
}
