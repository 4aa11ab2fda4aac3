package com.calbedor.ivideo.weiget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.common.player.R;

/**
 * The last row of the video list: a loading wheel while more videos load (footer_container), or
 * a tip text (footer_tip_text).
 */
public class AHFooterLoadingView extends LinearLayout {

    public AHFooterLoadingView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);

        RelativeLayout content = new RelativeLayout(context);
        content.setId(R.id.footer_container);
        ProgressBar progressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        content.addView(progressBar, lp);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TextView tip = new TextView(context);
        tip.setId(R.id.footer_tip_text);
        tip.setGravity(Gravity.CENTER);
        tip.setVisibility(GONE);
        addView(tip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
