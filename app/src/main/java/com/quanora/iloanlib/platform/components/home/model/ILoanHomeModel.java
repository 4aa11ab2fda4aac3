/*
 * Empty model for the home screen, with no state or behavior.
 */
package com.quanora.iloanlib.platform.components.home.model;

import com.quanora.iloanlib.platform.mvp.model.IModel;

public class ILoanHomeModel implements IModel
{

	public ILoanHomeModel()
	{
		
	}
}
