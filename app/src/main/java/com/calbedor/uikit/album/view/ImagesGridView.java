/*
 * A GridView that reacts to scroll-state changes when its adapter is an ImageGridViewAdapter. In
 * both the idle and the touch-scroll state it sets the adapter's showImgbyhander flag to true.
 * Only when scrolling comes to rest does it call onBegin on each registered IimageDoLoadListener,
 * in list order.
 */
package com.calbedor.uikit.album.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

import com.calbedor.uikit.album.adapter.ImageGridViewAdapter;
import com.calbedor.uikit.album.iface.IimageDoLoadListener;

import java.util.ArrayList;

public class ImagesGridView extends GridView {
    private static String TAG = "ImagesGridView";

    public ImagesGridView(Context context) {
        super(context);
        init();
    }

    public ImagesGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImagesGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState){
                switch (scrollState) {
                    // The fling state falls through to default and does nothing, so listeners run
                    // only once the grid is idle.
                    case SCROLL_STATE_IDLE:
                        showMyImg(true);
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        showMyImg(false);
                        break;
                    default:
                        break;
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount){
            }
        });
    }

    public void showMyImg(boolean display) {
        if (getAdapter() instanceof ImageGridViewAdapter) {
            ((ImageGridViewAdapter) getAdapter()).showImgbyhander = true;
            // With display false, only the adapter flag is set and no listener is called.
            if (display) {
                for (int i = 0; i < iimageDoLoadListenerList.size(); i++) {
                    iimageDoLoadListenerList.get(i).onBegin();
                }
            }
        }
    }

    /**
     * A public list that callers fill; when it is empty, becoming idle does nothing beyond setting
     * the flag.
     */
    public ArrayList<IimageDoLoadListener> iimageDoLoadListenerList = new ArrayList<IimageDoLoadListener>();

}
