/*
 * Contract for a component that receives header text, state and style, shows or hides the header,
 * and exposes its hosting BaseWebActivity.
 */
package com.quanora.iloanlib.platform.view;

import com.quanora.iloanlib.platform.activity.BaseWebActivity;

public interface IHeader {

	void onHeader(String txt, boolean status, String style, String logo,
			String ltxt, String activityId, String homeactivityId);

	public void showHeader();

	public void hideHeader();

	public BaseWebActivity getBaseWebActivity();

}
