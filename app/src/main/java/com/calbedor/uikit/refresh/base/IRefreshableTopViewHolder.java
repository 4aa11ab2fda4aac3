/*
 * Declares a single accessor through which a holder exposes its refreshable top view.
 */
package com.calbedor.uikit.refresh.base;

import com.calbedor.uikit.tipview.AHUIRefreshableTopView;

public interface IRefreshableTopViewHolder {
    AHUIRefreshableTopView getRefreshableTopView();
}
