/*
 * Posts one analytics event, "aritlce_video_clear", carrying the current user id, the given object
 * id and the type id at indexes 1 to 3.
 */
package com.calbedor.mainlib.common.view.cardlist.play;

import com.calbedor.main.article.util.ArticleUmsParam;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

public class PVArticlePageUtils {

	public static void pvAritlceVideoClearClick(int typeId, String objectid) {
		UmsParams umsParams = new ArticleUmsParam();
		umsParams.put("userid", String.valueOf(UmsAnalytics.getUserId()), 1);
		umsParams.put("objectid", objectid, 2);
		umsParams.put("typeid", String.valueOf(typeId), 3);

		UmsAnalytics.postEventWithParams("aritlce_video_clear", umsParams);
	}



}
