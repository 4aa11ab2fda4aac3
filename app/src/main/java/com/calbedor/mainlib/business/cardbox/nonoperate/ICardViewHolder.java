/*
 * Deprecated accessor exposing a view holder bounded to BaseCardViewHolder subtypes.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

@Deprecated
public interface ICardViewHolder<T extends BaseCardViewHolder> {

    public T getViewHolder();
}
