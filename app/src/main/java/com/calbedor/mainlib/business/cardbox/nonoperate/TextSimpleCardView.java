/*
 * Deprecated text-only card that inflates the shared header and the first-generation footer and
 * leaves the body container empty. getViewHolder creates one holder per view on the first call and
 * caches it in the view tag. The holder adds nothing to the base holder, whose views carry all of
 * the card's content.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.mainlib.R;

/**
 * 标准卡片style一
 */
@Deprecated
public class TextSimpleCardView extends BaseCardView implements ICardViewHolder<TextSimpleCardView.TextSimpleCardViewHolder> {



    public TextSimpleCardView(Context context) {
        super(context);
    }

    public TextSimpleCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextSimpleCardView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        inflate(getContext(), R.layout.ahlib_common_footer, footerView);
    }

    /**
     * The cast expects the tag to be empty or to hold this holder type. A new holder is stored
     * there so later calls reuse it.
     */
    @Override
    public TextSimpleCardViewHolder getViewHolder() {
        TextSimpleCardViewHolder viewHolder = (TextSimpleCardViewHolder) getTag();
        if (viewHolder != null) {
            return viewHolder;
        }
        viewHolder = new TextSimpleCardViewHolder(this);
        setTag(viewHolder);
        return viewHolder;
    }

    /**
     * 文字卡片控件集合，控件均在基类
     */
    public static class TextSimpleCardViewHolder extends BaseCardViewHolder {

        public TextSimpleCardViewHolder(View itemView) {
            super(itemView);
        }
    }
}
