/*
 * Offers one-shot synchronous server calls: each method builds a request with the application
 * context, calls getData or postData, and returns the result. The three timestamp methods share
 * one value stored through SpHelper, the server clock minus the device clock in seconds.
 * getTimeStamp and getLocalTimeStamp fetch the server time and store that offset when none is
 * stored, and later calls add or subtract the stored offset instead of asking the server again.
 */
package com.miravex.autohome.common.dataservice;

import android.text.TextUtils;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.radio.dataService.RadioRequestManager;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.AlertEntity;
import com.calbedor.mainlib.business.ui.commonbrowser.bean.BlackWhitleListEntity;
import com.miravex.autohome.common.bean.CommonResultEntity;
import com.miravex.autohome.common.bean.StartUpEntity;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.net.ServerTimeStampRequest;

import java.util.ArrayList;

public class CommRequestManager {

	private static CommRequestManager mCommRequestManager = new CommRequestManager();

	/**
	 * Returns the instance created at class load; synchronized so that a null field is rebuilt
	 * only once.
	 */
	public synchronized static CommRequestManager getInstance() {
		if (mCommRequestManager == null) {
			mCommRequestManager = new CommRequestManager();
		}
		return mCommRequestManager;
	}

	public String getTimeStamp(String appIdd) throws ApiException {
		long subStamp10 = SpHelper.getClubSubTimeStamp(0);
		String timeStamp;
		// With no stored offset, the server time is fetched and the offset is saved only if the
		// reply is exactly 10 characters; e.g. server 1000000100 against device 1000000000 stores
		// 100.
		if (!SpHelper.containsClubSubTimeStamp()) {
			timeStamp = RadioRequestManager.getInstance().getServerTimestamp(MyApplication.getContext());
			try {
				if (timeStamp != null && timeStamp.length() == 10) {
					long nativeStamp10 = System.currentTimeMillis() / 1000;
					long serverStamp10 = Long.parseLong(timeStamp);
					long subresult = serverStamp10 - nativeStamp10;
					SpHelper.commitClubSubTimeStamp(subresult);
				}
				// A null or empty reply falls back to device seconds; a non-numeric 10-character
				// reply is caught and returned unchanged, with no offset stored.
				if (TextUtils.isEmpty(timeStamp)) {
					timeStamp = (System.currentTimeMillis() / 1000) + "";
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		} else {
			// With an offset stored, server time is estimated locally, e.g. device 1000000000 plus
			// offset 100 gives "1000000100".
			long nativeStamp10 = System.currentTimeMillis() / 1000;
			nativeStamp10 = nativeStamp10 + subStamp10;
			timeStamp = nativeStamp10 + "";
		}
		return timeStamp;
	}

	/**
	 * Never calls the server; returns device seconds plus the offset read from SpHelper.
	 */
	public String getTimeStampSale() throws ApiException {
		long subStamp10 = SpHelper.getClubSubTimeStamp(0);
		long nativeStamp10 = System.currentTimeMillis() / 1000;
		nativeStamp10 = nativeStamp10 + subStamp10;
		String timeStamp = nativeStamp10 + "";
		return timeStamp;
	}

	/**
	 * Converts a server timestamp to device time by subtracting the offset, fetching and storing
	 * the offset first if none is stored; e.g. server "1000000500" with offset 100 gives
	 * 1000000400. A non-numeric serverTimeStamp throws NumberFormatException to the caller.
	 */
	public static long getLocalTimeStamp(String serverTimeStamp, String appId) throws ApiException {
		long subStamp10 = SpHelper.getClubSubTimeStamp(0);
		if (!SpHelper.containsClubSubTimeStamp()) {
			ServerTimeStampRequest request = new ServerTimeStampRequest(MyApplication.getContext(), appId, null);
			String timeStamp = request.getData(false, false);
			try {

				if (timeStamp != null && timeStamp.length() == 10) {
					long nativeStamp10 = System.currentTimeMillis() / 1000;
					long serverStamp10 = Long.parseLong(timeStamp);
					subStamp10 = serverStamp10 - nativeStamp10;
					SpHelper.commitClubSubTimeStamp(subStamp10);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				// Here a non-numeric server reply becomes ApiException -20000 instead of being
				// ignored.
				throw new ApiException(-20000, "网络请求失败, 请重试");
			}
		}
		long nativeStamp10 = Long.parseLong(serverTimeStamp);
		nativeStamp10 = nativeStamp10 - subStamp10;
		return nativeStamp10;
	}

	public StartUpEntity getLaunchCount(int cityId, String timestamp) throws ApiException {
		LaunchCountRequest lRequest = new LaunchCountRequest(MyApplication.getContext(), cityId, timestamp);
		StartUpEntity entity = lRequest.getData(false, false);
		return entity;
	}

	/**
	 * 获得启动提示信息
	 */
	public ArrayList<AlertEntity> getAlertList() throws ApiException {
		AlertRequest lRequest = new AlertRequest(MyApplication.getContext(), null);
		ArrayList<AlertEntity> list = (ArrayList<AlertEntity>) lRequest.getData(false, false);
		return list;
	}

	public void getConfigData() throws ApiException {
		ConfigRequest lRequest = new ConfigRequest(MyApplication.getContext(), null);
		lRequest.getData(false, false);
	}

	public void getBack(String url) throws ApiException {
		GetBackRequest request = new GetBackRequest(MyApplication.getContext(), url);
		request.getData(false, false);
	}

	/**
	 * The only method here that posts instead of gets; the apps string is handed to
	 * UploadAppsRequest.
	 */
	public CommonResultEntity uploadApps(String apps) throws ApiException {
		UploadAppsRequest appsRequest = new UploadAppsRequest(MyApplication.getContext(), apps);
		return appsRequest.postData();
	}

	public BlackWhitleListEntity getBLWHList(String rt, String rid) throws ApiException {
		BlackWhitleListRequest request = new BlackWhitleListRequest(MyApplication.getContext(), null, rt, rid);
		return request.getData(false, false);
	}

	public String setCookieRequest() throws ApiException {
		SetUserCookieRequest request = new SetUserCookieRequest(MyApplication.getContext(), null);
		String data = request.getData(false, false);
		return data;
	}

}
