package com.miravex.autohome.common.view.adapter;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * The adapter of a PinnedHeaderListView: the header state for a row (0 hidden, 1 shown, 2 being
 * pushed up) and the header's content.
 */
public abstract class PinnedHeaderAdapter extends BaseAdapter {

    public abstract int getPinnedHeaderState(int position);

    public abstract void configurePinnedHeader(View header, int position, int alpha);
}
