package com.miravex.autohome.business;

import android.app.ActionBar;

import java.lang.reflect.Method;

/**
 * The action-bar switches of phones whose firmware has a smart bar: the tabs at the bottom and
 * the bar view collapsed. Other phones have no such methods and ignore the calls.
 */
public class SmartBarUtils {

	public static void setActionBarTabsShowAtBottom(ActionBar actionBar, boolean showAtBottom) {
		invoke(actionBar, "setTabsShowAtBottom", showAtBottom);
	}

	public static void setActionBarViewCollapsable(ActionBar actionBar, boolean collapsable) {
		invoke(actionBar, "setActionBarViewCollapsable", collapsable);
	}

	private static void invoke(ActionBar actionBar, String name, boolean value) {
		if (actionBar == null) {
			return;
		}
		try {
			Method method = actionBar.getClass().getMethod(name, boolean.class);
			method.invoke(actionBar, value);
		} catch (Exception e) {
			// not a smart-bar firmware
		}
	}
}
