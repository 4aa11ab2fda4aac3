/*
 * Home screen view contract, with callbacks for clicks on the header's left, right and middle.
 */
package com.quanora.iloanlib.platform.components.home.view;

import com.quanora.iloanlib.platform.mvp.views.IView;

public interface ILoanHomeView extends IView
{
	public void onClickHeaderLeft(String defaultUrl);

	public void onClickHeaderRight(String defaultUrl);

	public void onCLickHeaderMiddle();

}
