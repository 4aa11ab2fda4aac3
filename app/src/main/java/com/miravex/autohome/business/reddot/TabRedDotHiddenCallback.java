/*
 * Single-method callback interface whose implementers supply one no-argument, no-result handler.
 */
package com.miravex.autohome.business.reddot;


public abstract interface TabRedDotHiddenCallback
{
	abstract void onTabRedDotHiddenCallback();
}
