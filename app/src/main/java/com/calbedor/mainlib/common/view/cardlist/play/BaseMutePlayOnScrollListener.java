/*
 * Base for muted-play scroll listeners; keeps the concrete subclass's name as a tag and a settable
 * page type.
 */
package com.calbedor.mainlib.common.view.cardlist.play;

import android.widget.AbsListView;

public abstract class BaseMutePlayOnScrollListener implements AbsListView.OnScrollListener {
    protected final String TAG = this.getClass().getSimpleName();
    protected int pageType = 256;

    public void setPageType(int type) {
        pageType = type;
    }

}
