/*
 * Text-only card with the shared header, no body views and the v2 footer, built on the v2 holder
 * base. getViewHolder builds one holder on its first call and keeps it in the view tag for reuse.
 * The holder declares no views of its own and relies on the base holder for all content.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahcardviewlib.R;

public class TextSimpleCardView_V2 extends BaseCardView implements ICardViewHolder_V2<TextSimpleCardView_V2.TextSimpleCardViewHolder_V2> {

    public TextSimpleCardView_V2(Context context) {
        super(context);
    }

    public TextSimpleCardView_V2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextSimpleCardView_V2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initHeaderView(ViewGroup headerView) {
        inflate(getContext(), R.layout.ahlib_common_header, headerView);
    }

    /**
     * Nothing is inflated here, so the body container stays empty.
     */
    @Override
    public void initBodyView(ViewGroup bodyView) {

    }

    @Override
    public void initFooterView(ViewGroup footerView) {
        inflate(getContext(), R.layout.ahlib_common_footer_v2, footerView);
    }

    /**
     * The cast expects the tag to be empty or to hold this holder type. The new holder is stored
     * there so every later call returns the same one.
     */
    @Override
    public TextSimpleCardViewHolder_V2 getViewHolder() {
        TextSimpleCardViewHolder_V2 viewHolder = (TextSimpleCardViewHolder_V2) getTag();
        if (viewHolder != null) {
            return viewHolder;
        }
        viewHolder = new TextSimpleCardViewHolder_V2(this);
        setTag(viewHolder);
        return viewHolder;
    }

    /**
     * 文字卡片控件集合，控件均在基类
     */
    public static class TextSimpleCardViewHolder_V2 extends BaseCardViewHolder_V2 {

        public TextSimpleCardViewHolder_V2(View itemView) {
            super(itemView);
        }
    }
}
