/*
 * Forwards open and replace requests for three drawer levels to an IDrawer supplied through
 * setDrawer, calling initDrawer before each. setDrawer must be called before any of these final
 * methods, because mDrawer starts null.
 */
package com.calbedor.commonlib.view.drawer;

import android.view.View;

/** drawer的controller */ 
public abstract class BaseDrawerController{
	private IDrawer mDrawer;
	
	/**
	 * onCreateView runs inside this constructor, before any subclass field initializers.
	 */
	public BaseDrawerController(){
		onCreateView();
	}
	
	protected abstract void onCreateView();
	
	
	public final void openFirstDrawer() {
		initDrawer();
		mDrawer.openFirstDrawer();
	}

	public final void openSecondDrawer() {
		initDrawer();
		mDrawer.openSecondDrawer();
	}

	public final void openThirdDrawer() {
		initDrawer();
		mDrawer.openThirdDrawer();
	}

	public final void replaceFirstView(View firstView) {
		initDrawer();
		mDrawer.replaceFirstView(firstView);
	}

	public final void replaceSecondView(View secondView) {
		initDrawer();
		mDrawer.replaceSecondView(secondView);
	}

	public final void replaceThirdView(View thirdView) {
		initDrawer();
		mDrawer.replaceThirdView(thirdView);
	}
	
	private void initDrawer(){
	}
	
	/**
	 * Can be called again to send later calls to another IDrawer.
	 */
	public void setDrawer(IDrawer mDrawer){
		this.mDrawer = mDrawer;
	}
	
}
