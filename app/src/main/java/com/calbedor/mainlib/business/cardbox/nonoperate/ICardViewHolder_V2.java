/*
 * Lets an object hand out its card view holder, typed as a BaseCardViewHolder_V2 subclass so
 * callers need no cast.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

public interface ICardViewHolder_V2<T extends BaseCardViewHolder_V2> {
    T getViewHolder();
}
