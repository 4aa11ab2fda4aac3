/*
 * Binds an attention card entity to its card view. If card info is missing or the points list is
 * empty, the view is hidden. Otherwise the view is shown, the listener is attached, the holder is
 * filled, and the more button and extension container are set up. The more button appears only
 * when the card carries negative feedback entries. Its click, after a fast double-click guard,
 * asks the listener to open the negative feedback window for that holder and entity.
 */
package com.calbedor.main.article.adapter.bind;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.calbedor.ahcardviewlib.R;
import com.calbedor.commonlib.tools.ClickUtil;
import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.bean.entity.card.CommonCardData;
import com.calbedor.main.article.util.CollectionUtilsAH;
import com.calbedor.main.article.view.cardview.AttentionCardView;

/**
 * 关注卡片绑定
 */
public class AttentionCardBinder extends BaseCardViewBinder<AttentionCardView, ArticleCardEntity> {

    public AttentionCardBinder(Context context) {
        super(context);
    }

    @Override
    public void bind(AttentionCardView view, ArticleCardEntity data, int position) {
        // The checks run from outer to inner, so each deeper field is read only after its parent
        // is known to be non-null. An empty points list also counts as no content.
        if (view == null || data == null || data.data == null || data.data.cardinfo == null || CollectionUtilsAH.isEmpty(data.data.cardinfo.points)) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            return;
        }
        // Visibility is set back to VISIBLE because the same view may have been set to GONE by an
        // earlier call.
        view.setVisibility(View.VISIBLE);
        AttentionCardView.AttentionCardViewHolder viewHolder = view.getViewHolder();
        view.setCardViewCallBack(mListener);
        viewHolder.bindData(data);
        //展示负反馈图标
        showNegativeFeedbackIcon(viewHolder, data);
        setExtendContainer(viewHolder, data, position);
    }

    private void showNegativeFeedbackIcon(final AttentionCardView.AttentionCardViewHolder holder, final ArticleCardEntity entity) {

        if (CollectionUtilsAH.isEmpty(entity.data.cardinfo.newfeednag)) {
            holder.vMore.setVisibility(View.GONE);
        } else {
            holder.vMore.setVisibility(View.VISIBLE);
            //重置布局参数
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.vMore.getLayoutParams();
            // The cast expects the button's parent to be a RelativeLayout. A null parameter object
            // is left unchanged.
            if (layoutParams != null) {
                layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            }
            holder.vMore.setText(null);
            holder.vMore.setClickable(true);
            holder.vMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.cardlib_article_common_footer_more_selector, 0);
            holder.vMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (ClickUtil.isFastDoubleClick()) {
                        return;
                    }

                    // mListener is read at click time, so any listener set after binding is the
                    // one notified. Nothing happens if it is null.
                    if (mListener != null) mListener.showNegativeFeedbackWindow(holder, entity);
                }
            });
        }
    }
}
