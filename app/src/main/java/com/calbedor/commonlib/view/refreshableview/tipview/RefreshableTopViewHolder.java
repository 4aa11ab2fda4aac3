/*
 * Lets any implementing object hand out the RefreshableTopView it holds through one getter.
 */
package com.calbedor.commonlib.view.refreshableview.tipview;

public interface RefreshableTopViewHolder {

    RefreshableTopView getRefreshableTopView();
}
