/*
 * Lays out adapter-built tabs side by side in a horizontal row and reports tab clicks by index.
 * setAdapter registers the observer and calls the adapter's notifyDataSetChanged; the observer's
 * onChange then rebuilds every tab from the adapter. Each tab gets its index as tag, a click
 * handler and equal weight with the current item margin, so setItemMargin only affects tabs built
 * by a later onChange.
 */
package com.calbedor.commonlib.view.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbedor.commonlib.view.AHTabBarBaseAdapter;

/**
 * @ClassName: AHUnscrollableTabBar
 * @Description: 不可滑动的顶部tabbar
 */
public class AHUnscrollableTabBar extends LinearLayout {
    /**
     * @Fields adapter : base adapter
     */
    private AHTabBarBaseAdapter adapter;

    private OnItemClickListener onItemClickListener;
    /**
     * @Fields datasetObserver : 数据集观察者
     */
    private DataSetObserver datasetObserver;

    /**
     * 控件左右边距
     */
    private int itemMargin;

    public AHUnscrollableTabBar( Context context) {
        this(context, null);
    }

    public AHUnscrollableTabBar( Context context,  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHUnscrollableTabBar( Context context,  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Does nothing until an adapter is set, and each call rebuilds the whole row rather than
        // updating single tabs.
        datasetObserver = new DataSetObserver() {
            public void onChange() {
                if (adapter == null) {
                    return;
                }

                // Clearing first keeps repeated changes from stacking duplicate tabs.
                removeAllViews();
                for (int i = 0; i < adapter.getCount(); i++) {
                    View tab = adapter.getView(i, null, AHUnscrollableTabBar.this);

                    tab.setTag(i);
                    // A final copy per loop pass makes each listener report its own index, for
                    // example 2 for the third tab.
                    final int position = i;
                    tab.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The listener is read at click time, so one set after the tabs were
                            // built still receives clicks.
                            if (null != onItemClickListener) {
                                onItemClickListener.onItemClick(position, v, AHUnscrollableTabBar.this);
                            }
                        }
                    });

                    LinearLayout.LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // With WRAP_CONTENT and weight 1, space left over after wrapping is split
                    // equally among the tabs.
                    param.weight = 1.0f;
                    param.leftMargin = itemMargin;
                    param.rightMargin = itemMargin;
                    addView(tab, param);
                }

            }
        };
    }

    /**
     * The adapter must not be null, since it is dereferenced right away.
     */
    public void setAdapter( AHTabBarBaseAdapter adapter) {
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(datasetObserver);
        this.adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener( OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setItemMargin(int itemMargin) {
        this.itemMargin = itemMargin;
    }

    public interface OnItemClickListener {
        void onItemClick(int position,  View view,  ViewGroup container);
    }

    public interface DataSetObserver {
        void onChange();
    }


}
