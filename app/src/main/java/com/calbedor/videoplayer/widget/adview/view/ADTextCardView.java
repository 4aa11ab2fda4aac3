/*
 * Shows a text-only ad card whose text view reports taps to the card listener as ad clicks and
 * whose font size follows the base class's full-screen flag.
 */
package com.calbedor.videoplayer.widget.adview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calbedor.videoplayer.R;

public class ADTextCardView extends AbstractADCardView {

    private TextView mTextView;

    public ADTextCardView(Context context) {
        this(context, null);
    }

    public ADTextCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Integer getLayoutID() {
        return R.layout.video_ad_text_card_layout;
    }

    @Override
    protected void setCustomView() {
        mTextView = (TextView) findView(R.id.video_ad_text_card_text);
        mTextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (mADCardViewListener != null) {
                    mADCardViewListener.onADClick();
                }
            }
        });
    }

    @Override
    public void bindLogicData(Object... args) {
        super.bindLogicData(args);
        // Uses 20 in full screen and 13 otherwise; mTextView must already have been found in
        // setCustomView.
        mTextView.setTextSize(mIsFullScreen ? 20 : 13);
    }

    @Override
    public void finishAD() {
        super.finishAD();
    }

}
