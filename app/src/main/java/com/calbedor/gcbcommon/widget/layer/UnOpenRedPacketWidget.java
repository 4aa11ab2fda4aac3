/*
 * Shows the unopened red packet. It inflates its layout into this view, which fills its parent and
 * centers its content. Only the click on the open image is exposed, so the host decides what a tap
 * does.
 */
package com.calbedor.gcbcommon.widget.layer;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.gcbcommon.R;

public class UnOpenRedPacketWidget extends LinearLayout {

    private View mRootView;
    private AHPictureView mRedPacketOpen;

    public UnOpenRedPacketWidget(Context context) {
        super(context);
        init(context);
    }

    public UnOpenRedPacketWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UnOpenRedPacketWidget(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public UnOpenRedPacketWidget(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Layout params and gravity are set before inflating. The open image is looked up once and
     * kept for setOnOpenClickListener, which is the only other use of the inflated root.
     */
    private void init(Context context) {
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);

        mRootView = LayoutInflater.from(context).inflate(R.layout.red_packet_unopen, this, true);
        mRedPacketOpen = mRootView.findViewById(R.id.ah_open_red_package);
    }

    /**
     * Does nothing when the layout has no view with the open image id.
     */
    public void setOnOpenClickListener(OnClickListener listener) {
        if (mRedPacketOpen != null){
            mRedPacketOpen.setOnClickListener(listener);
        }
    }
}
