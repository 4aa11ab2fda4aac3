/*
 * Builds a card with a title text above a horizontal scroll view that holds a linear layout. The
 * constructor inflates the layout itself and exposes the inner widgets as public fields for
 * callers to fill. Callers attach getView() to their own container.
 */
package com.calbedor.ahai.view;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahai.R;
import com.calbedor.mainlib.core.AHBaseApplication;

public class AiNewTextCardView {

    private View mView;
    public TextView mAiFloatNewTextCardTv;
    public HorizontalScrollView mAiFloatNewTextCardHscroll;
    public LinearLayout mAiFloatNewTextCardHsLL;
    public LinearLayout mItemLayout;
    private View mTagView;

    public AiNewTextCardView(){
        // Inflated with the application context and no parent, so the card stays detached until a
        // caller adds getView() somewhere.
        mView = LayoutInflater.from(AHBaseApplication.getContext()).inflate(R.layout.ai_card_new_text, null);
        mItemLayout = (LinearLayout)mView.findViewById(R.id.item_layout);
        mAiFloatNewTextCardTv = (TextView)mView.findViewById(R.id.ai_float_new_text_card_tv);
        mAiFloatNewTextCardHscroll = (HorizontalScrollView)mView.findViewById(R.id.ai_float_new_text_card_hscroll);
        mAiFloatNewTextCardHsLL = (LinearLayout)mView.findViewById(R.id.ai_float_new_text_card_hs_ll);
    }

    public View getView(){
        return mView;
    }

    public void setTitleText(String text){
        // Does nothing when the layout lacks the title id, which leaves this field null.
        if(mAiFloatNewTextCardTv != null){
            mAiFloatNewTextCardTv.setText(text);
        }
    }

}
