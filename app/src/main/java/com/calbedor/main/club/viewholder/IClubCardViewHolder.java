/*
 * Lets a type expose its BaseClubCardViewHolder subtype through getViewHolder.
 */
package com.calbedor.main.club.viewholder;

public interface IClubCardViewHolder<T extends BaseClubCardViewHolder> {
    T getViewHolder();
}
