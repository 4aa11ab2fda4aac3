/*
 * Inflates one tag item and offers chainable setters for its text and click listener. A tag can
 * therefore be built as new AiNewTextTagView().setTagText(t).setClickListener(l).getTagItemView().
 * Only the inner text view receives the listener, not the outer layout.
 */
package com.calbedor.ahai.view;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.ahai.R;
import com.calbedor.mainlib.core.AHBaseApplication;

public class AiNewTextTagView {

    private LinearLayout mTagView;
    private TextView mAiCardNewtextTagTv;
    private LinearLayout mItemLayout;

    public  AiNewTextTagView(){
        // The cast requires the root of ai_card_tag_item to be a LinearLayout.
        mTagView = (LinearLayout) LayoutInflater.from(AHBaseApplication.getContext()).inflate(R.layout.ai_card_tag_item, null);
        mItemLayout = (LinearLayout)mTagView.findViewById(R.id.item_layout);
        mAiCardNewtextTagTv = (TextView)mTagView.findViewById(R.id.ai_card_newtext_tag_tv);
    }

    public LinearLayout getTagItemView(){
        return mTagView;
    }

    public AiNewTextTagView setTagText(String text){
        if(mAiCardNewtextTagTv != null){
            mAiCardNewtextTagTv.setText(text);
        }
        return this;
    }

    /**
     * Passing null removes any earlier listener from the text view.
     */
    public AiNewTextTagView setClickListener(@Nullable View.OnClickListener listener){
        if(mAiCardNewtextTagTv != null){
            mAiCardNewtextTagTv.setOnClickListener(listener);
        }
        return this;
    }

}
