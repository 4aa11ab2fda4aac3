/*
 * Builds analytics parameters for operate popups and posts click and exposure events for them,
 * along with simpler clipboard events. Both popup reports share one parameter builder and differ
 * only in event name and posting method.
 */
package com.miravex.autohome.business.popup.util;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.util.LogUtil;
import com.miravex.autohome.business.popup.bean.OperatePropaBean;

import java.util.HashMap;

/**
 * 用于运营弹窗的点击统计
 * 
 */
public class OperatePvUtil {
	/**
	 * @param location
	 *            弹窗页面编号
	 * @param type
	 *            弹窗弹窗类型编号
	 */
	public static UmsParams generateNewPvForOperateDialog(int location, int type, HashMap<String, String> statisticParams) {

		UmsParams params = new UmsParams();

		// For example, location 3 and type 2 give "opreate_popup3;2".
		String opId = String.format("opreate_popup%d;%d", location, type);
		LogUtil.d("AHOperateDialog", "opid >>>" + opId);
		params.put("operationid", opId);

		// A null map leaves operationid as the only parameter; otherwise each entry is added after
		// it.
		if (null != statisticParams) {
			for (String key : statisticParams.keySet()) {
				params.put(key, statisticParams.get(key));
			}
		}

		return params;
	}

	/**
	 * 统计运营弹窗的点击事件
	 */
	public static void reportClicEvent(OperatePropaBean bean) {
		// Nothing is posted when the bean or its statistic object is null.
		if (null != bean && null != bean.getOperateStatistic()) {
			UmsAnalytics.postEventWithParams("operation_location", generateNewPvForOperateDialog(bean.getLocation(), bean.getType(), bean.getOperateStatistic().getParams()));
		}
	}

	/**
	 * 统计运营弹窗的曝光事件
	 */
	public static void reportShowEvent(OperatePropaBean bean) {
		// This sends the same parameters as the click report; only the event name and the use of
		// postEventWithShowParams differ.
		if (null != bean && null != bean.getOperateStatistic()) {
			UmsAnalytics.postEventWithShowParams("operation_location_sight", generateNewPvForOperateDialog(bean.getLocation(), bean.getType(), bean.getOperateStatistic().getParams()));	
		}
	}

	public static void clipboardPvClick(String point, String type) {
		UmsParams putParams = new UmsParams();
		// The point argument becomes the event name, and type is sent as objectid.
		putParams.put("objectid", type, 1);
		UmsAnalytics.postEventWithParams(point, putParams);
	}

	public static void clipboardPvShow(String point, String type) {
		UmsParams putParams = new UmsParams();
		putParams.put("objectid", type, 1);
		UmsAnalytics.postEventWithShowParams(point, putParams);
	}
}
