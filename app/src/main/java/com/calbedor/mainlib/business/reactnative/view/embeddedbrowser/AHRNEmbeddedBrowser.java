/*
 * Hosts embedded content in a LinearLayout inflated from ahlib_rn_embedded_layout, which supplies
 * the container that the manager places a fragment into. Every layout request also posts a full
 * measure and layout pass at the view's current bounds. As a result, native children added after
 * React has sized the view still get laid out.
 */
package com.calbedor.mainlib.business.reactnative.view.embeddedbrowser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.calbedor.mainlib.R;

public class AHRNEmbeddedBrowser extends LinearLayout {

    public AHRNEmbeddedBrowser(Context context) {
        super(context);
        init(context);
    }

    public AHRNEmbeddedBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AHRNEmbeddedBrowser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        initView(context);

    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ahlib_rn_embedded_layout, this);
    }


    /**
     * Measures with EXACTLY the current width and height, then lays out at the current position.
     * Any exception is printed and swallowed.
     */
    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            try {
                measure(
                        MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY)
                );
                layout(getLeft(), getTop(), getRight(),
                        getBottom());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };


    @Override
    public void requestLayout() {
        super.requestLayout();
        // Posted rather than run inline, so it executes later on the message queue; the view's own
        // size stays whatever was last assigned.
        post(measureAndLayout);
    }
}
