/*
 * Resolves a color by its resource name in the context's own package; an unknown name gives id 0,
 * for which getColor throws.
 */
package com.calbedor.mainlib.business.cardbox.operate.util;

import android.content.Context;
import android.content.res.Resources;

public class ResUtil {

	public static int getColor(Context context, String colorName) {
		Resources resources = context.getResources();
		int id = resources.getIdentifier(colorName, "color", context.getPackageName());
		int color = resources.getColor(id);
		return color;
	}

}
