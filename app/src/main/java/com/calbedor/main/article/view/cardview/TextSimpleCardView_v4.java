/*
 * Builds a text-only card with a header and a footer but an empty body. The header layout is
 * chosen at inflation time by MIUIUtils.isSamsung, with the common header used otherwise. The view
 * holder adds no fields of its own and is cached on the view's default tag.
 */
package com.calbedor.main.article.view.cardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;
import com.calbedor.mainlib.business.cardbox.nonoperate.ICardViewHolder_V2;
import com.calbedor.mainlib.common.util.MIUIUtils;

public class TextSimpleCardView_v4 extends BaseCardView implements ICardViewHolder_V2<TextSimpleCardView_v4.TextSimpleCardViewHolder_V2> {

    public TextSimpleCardView_v4(Context context) {
        super(context);
    }

    public TextSimpleCardView_v4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextSimpleCardView_v4(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initHeaderView(ViewGroup headerView) {
        if (MIUIUtils.isSamsung()) {
            inflate(getContext(), R.layout.cardlib_common_header_v2_samsung, headerView);
        } else {
            inflate(getContext(), R.layout.cardlib_common_header_v2, headerView);
        }
    }

    @Override
    public void initBodyView(ViewGroup bodyView) {
    }

    @Override
    public void initFooterView(ViewGroup footerView) {
        inflate(getContext(), R.layout.cardlib_common_footer_v2, footerView);
    }

    @Override
    public TextSimpleCardViewHolder_V2 getViewHolder() {
        // This uses the plain tag rather than a keyed one, so any other setTag(Object) call on
        // this view would replace the holder and make this cast throw a ClassCastException.
        TextSimpleCardViewHolder_V2 vh = (TextSimpleCardViewHolder_V2) getTag();
        if (vh != null) {
            return vh;
        }
        vh = new TextSimpleCardViewHolder_V2(this);
        setTag(vh);
        return vh;
    }


    public static class TextSimpleCardViewHolder_V2 extends BaseCardViewHolder_v4 {


        public TextSimpleCardViewHolder_V2(View itemView) {
            super(itemView);

        }

    }

}
