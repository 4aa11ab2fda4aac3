/*
 * Abstract activity whose enter and exit animation hooks simply call the parent versions, leaving
 * the skin callback abstract.
 */
package com.calbedor.mainlib.core;

public abstract class BaseCustomAnimFragmentActivity extends
		BaseFragmentActivity {
	
	@Override
	protected void onCreateAnim() {
		super.onCreateAnim();
	}
	
	@Override
	protected void finishAnim() {
		super.finishAnim();
	}
	
	@Override
	public abstract void onSkinChangedFragmentActivity();

}
