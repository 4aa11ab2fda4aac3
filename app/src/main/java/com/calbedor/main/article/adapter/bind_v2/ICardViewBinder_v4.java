/*
 * Contract for card binders: toggle use of default icons, and bind a model to a card view.
 */
package com.calbedor.main.article.adapter.bind_v2;

import com.calbedor.main.article.model.BaseViewModel;
import com.calbedor.mainlib.business.cardbox.nonoperate.BaseCardView;

public interface ICardViewBinder_v4<V extends BaseCardView, E extends BaseViewModel> {

    void setUseDefaultIcon(boolean isUseDefaultIcon);

    void bind(V view, E entity);
}
