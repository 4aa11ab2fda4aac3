package com.calbedor.main.article.view.cardview;

import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.bean.entity.card.property.view.PointElement;

/**
 * A card that lists several items (points), each of which can be clicked.
 */
public interface MultiItemCardView {

    interface View {
        void setOnItemClickListener(OnItemClickListener listener);
    }

    interface OnItemClickListener {
        /**
         * @param type     what was clicked; -1 for a whole item
         * @param position the item's place in the list
         */
        void onItemClick(int type, ArticleCardEntity entity, PointElement point, int position);
    }
}
