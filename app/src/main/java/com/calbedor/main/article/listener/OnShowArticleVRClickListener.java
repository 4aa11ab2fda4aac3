package com.calbedor.main.article.listener;

import com.calbedor.main.article.bean.entity.ArticleCardEntity;
import com.calbedor.main.article.view.cardview.PanoramaCardViewAH;

/**
 * Told when the VR (panorama) picture of an article card is clicked.
 */
public interface OnShowArticleVRClickListener {
    void onArticleVRclickListener(PanoramaCardViewAH cardView, ArticleCardEntity entity);
}
