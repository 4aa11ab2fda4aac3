// Stand-in for React Native's ReactViewGroup: a plain view group that keeps its children where
// they are put.
package com.facebook.react.views.view;

import android.content.Context;
import android.view.ViewGroup;

public class ReactViewGroup extends ViewGroup {

    public ReactViewGroup(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are laid out by the JavaScript side's layout, which sets their frames itself.
    }
}
