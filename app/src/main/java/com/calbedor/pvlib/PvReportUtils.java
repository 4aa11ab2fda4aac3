/*
 * Turns list clicks, negative-feedback clicks and exposures into calls on one statically
 * registered OnReportPvListener, and reports nothing while none is registered. Click paths resolve
 * the tapped view to a PvView, take its click id and params, optionally merge extra params, and
 * report only when a param map exists. Exposure reports turn each ReportModel into JSON and pass
 * the array on with the caller's count and list indexes.
 */
package com.calbedor.pvlib;

import android.text.TextUtils;
import android.view.View;

import com.calbedor.pvlib.bean.ReportModel;
import com.calbedor.pvlib.listener.OnReportPvListener;
import com.calbedor.pvlib.utils.ViewUtils;
import com.calbedor.pvlib.view.PvView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PvReportUtils {

	/**
	 * Static, so one listener serves every manager; registering again replaces it.
	 */
	private static OnReportPvListener mListener;

	public static void registerReportListener(OnReportPvListener listener) {
		mListener = listener;
	}

	public static void pvListItemClick(View view, String pageName) {
		
		pvListItemClick(view, pageName, null);
	}

	public static void pvListItemClick(View view, String pageName,
			Map<String, String> params) {

		if (view != null) {
			PvView pvView = ViewUtils.getPvView(view);
			if (pvView != null) {
				String pvclick = pvView.getPvclick();

				Map<String, String> clickPv = pvView.getClickParams();

				// Extras are put over the view's click params, so a shared key takes the extra
				// value; a view without params but with extras reports just the extras.
				if (params != null && params.size() > 0) {
					if (clickPv == null) {
						clickPv = new HashMap<>();
					}
					clickPv.putAll(params);
				}

				pvListItemClick(pageName, pvclick, clickPv);
			}
		}
		

	}

	public static void pvListItemClick(String pageName, String pvclick,
			Map<String, String> pvClick) {
		
		if (mListener != null && pvClick != null) {
			mListener.onReportClick(pageName, pvclick, pvClick);
		}
	}

	public static void pvListItemLight(String pageName,
			List<ReportModel> data, int countIndex, int listIndex) {
		
		pvListItemLight(pageName, data, countIndex, listIndex, null);
	}

	public static void pvListItemLight(String pageName,
			List<ReportModel> data, int countIndex, int listIndex,Map<String, String> params) {
		
		// Skipped for null or empty data, or a null or empty page name.
		if (data != null && data.size() > 0 && !TextUtils.isEmpty(pageName))
		{
			
			JSONArray pvArray = new JSONArray();

			for (int i = 0; i < data.size(); i++)
			{
				ReportModel model = data.get(i);
				
				if (model != null && model.params != null)
				{
					JSONObject pvObj = new JSONObject();
					// Each model with params adds two items: its params plus basicid from pvlight,
					// then an empty object; e.g. 3 models, one with null params, give length 4.
					JSONObject pvlightObj = new JSONObject(model.params);
					
					try
					{
						pvlightObj.put("basicid", model.pvlight);
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
					pvArray.put(pvlightObj);
					pvArray.put(pvObj);
				}
			}

			if (mListener != null && pvArray.length() > 0)
			{
				mListener.onReportLight(pageName, pvArray, countIndex, listIndex);
			}
		}

	}

	public static void pvNegativeClick(View view, String pageName, String channelId,
			String newsId, String cardId) {

		if (view != null) {

			PvView pvView = ViewUtils.getPvView(view);
			if (pvView != null) {

				String pvclick = pvView.getPvclick();
				Map<String, String> clickPv = pvView.getClickParams();

				// Unlike the click path, no extra params are merged here.
				if (mListener != null && clickPv != null) {
					mListener.onReportNegative(pageName, pvclick, clickPv,
							channelId, newsId, cardId);
				}
			}
		}

	}

}
