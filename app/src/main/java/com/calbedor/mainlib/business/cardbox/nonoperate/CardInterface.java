/*
 * Contract for filling a card's header, body and footer ViewGroup containers.
 */
package com.calbedor.mainlib.business.cardbox.nonoperate;

import android.view.ViewGroup;

public interface CardInterface {
    void initHeaderView(ViewGroup headerView);

    void initBodyView(ViewGroup bodyView);

    void initFooterView(ViewGroup footerView);

}
