/*
 * Persists the badge-click state as a single string in a private SharedPreferences file and reads
 * it back.
 */
package com.calbedor.mainlib.business.cardbox.operate.redhot;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.framework.core.PluginContext;

public class CardBoxSpHelper {

	public static final String CARDBOXSP = "autohome_cardbox";

	/**
	 * Resolved when the class is first loaded, so PluginContext must already hold a context at
	 * that moment.
	 */
	private static SharedPreferences mySharedPreferences = PluginContext.getInstance().getContext()
			.getSharedPreferences(CARDBOXSP, Context.MODE_PRIVATE);

	public static void saveBubbleData(String json) {
		SharedPreferences.Editor _editor = mySharedPreferences.edit();
		// Wipes every key in this file before writing, so the bubble string is the only entry
		// left; both commits write synchronously.
		_editor.clear();
		_editor.commit();
		_editor.putString("cardbox_bubble_data", json);
		_editor.commit();
	}

	public static String getBubbleData() {
		// Returns "" when nothing has been saved, which CardRedDotCache treats as no data.
		String bubbleData = mySharedPreferences.getString("cardbox_bubble_data", "");
		return bubbleData;
	}

}
