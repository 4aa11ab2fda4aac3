/*
 * Uploads pending series and spec favourite changes read from FavoritesDb in one signed request to
 * a separate sync endpoint. isHaveCarsData builds the form fields into the shared params list and
 * returns whether any series or spec rows exist. makeParams sends that list, so it must be called
 * after isHaveCarsData. parseData keeps only returncode and message from the reply.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.user.owner.bean.FavoriteUpParamEntity;
import com.miravex.autohome.business.user.owner.bean.PushEntity;
import com.miravex.autohome.business.user.owner.bean.PushSeriesSpecParamEntity;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.DataCache;
import com.miravex.autohome.common.constant.NetConstant;
import com.miravex.autohome.common.dataservice.CommRequestManager;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送车系车型
 */
public class PushSeriesSpecRequest extends AHDispenseRequest<PushEntity> {
	/**
	 * Becomes true only when the series list or the spec list is non-empty. It is decided per list
	 * inside isHaveCarsData, not by whether creatParamFromDB returns null.
	 */
	private boolean isHaveCarsData = false;

	public PushSeriesSpecRequest(Context context,
			IApiDataListener mListener ) {
		super(context, mListener);
	}

	List<NameValuePair> params = new ArrayList<NameValuePair>();

	/**
	 * creatParamFromDB here always returns an entity. The three fixed fields are therefore
	 * appended even when both lists are empty, and the method then returns false.
	 */
	public boolean isHaveCarsData() {
		PushSeriesSpecParamEntity upParam = creatParamFromDB();

			// 如果本地无数据不需要发起请求
		if (upParam == null) {
			return isHaveCarsData;
		}

		params.add(new BasicNameValuePair("_appid", "app"));
		// The login key is sent under uc_ticket here, whereas the club/news sync sends it as
		// authorization.
		params.add(new BasicNameValuePair("uc_ticket", upParam.getAuthorization()));
		params.add(new BasicNameValuePair("autohomeua", NetConstant.USER_AGENT));
		
		if (upParam != null && upParam.getSerieslist() != null) {
			JSONArray serieslist = new JSONArray();// 车系
			for (int i = 0; i < upParam.getSerieslist().size(); i++) {
				FavoriteUpParamEntity seriesEntity = upParam.getSerieslist().get(i);
				JSONObject seriesObj = new JSONObject();;
				try {
					// Unlike the club/news sync, id and action are put with their own types rather
					// than converted to strings.
					seriesObj.put("id", seriesEntity.getId());
					seriesObj.put("time", seriesEntity.getTime());
					seriesObj.put("action", seriesEntity.getAction());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				serieslist.put(seriesObj);
			}
			if (upParam.getSerieslist().size() > 0) {
				// The flag is set inside the size check, so a list that is present but empty
				// neither adds seriesStr nor counts as data.
				isHaveCarsData = true;
				params.add(new BasicNameValuePair("seriesStr", serieslist
						.toString()));
			}
			
		}
		if (upParam != null && upParam.getSpeclist() != null) {
			JSONArray speclist = new JSONArray();// 车型

			for (int i = 0; i < upParam.getSpeclist().size(); i++) {
				FavoriteUpParamEntity specEntity = upParam.getSpeclist().get(i);
				JSONObject specObj = new JSONObject();;
				try {
					specObj.put("id", specEntity.getId());
					specObj.put("time", specEntity.getTime());
					specObj.put("action", specEntity.getAction());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				speclist.put(specObj);
			}
			if (upParam.getSpeclist().size() > 0) {
				// The same rule applies to specs: only a non-empty spec list adds specStr and
				// marks data as present.
				isHaveCarsData = true;
				params.add(new BasicNameValuePair("specStr", speclist
						.toString()));
				
			}
			
		}
		return isHaveCarsData;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		// Signed the same way as the club/news sync, using the app key, the parsed app timestamp
		// and setSign(true).
		RequestParams rqParams = new RequestParams(1);
		rqParams.setParams(params);
		rqParams
				.setUrl("http://club.api.carsite.example/api/user/AppSyncCar");
		rqParams.setAppKey(DataCache.getAppKey());
		rqParams.setTimeStamp(Long.parseLong(CommRequestManager.getInstance()
				.getTimeStamp("app")));
		rqParams.setSign(true);
		return rqParams;
	}

	@Override
	public PushEntity parseData(String jsonTxt)
			throws ApiException {
		PushEntity pushSeriesSpecEntity = new PushEntity();
		try {
			JSONObject root = new JSONObject(new StringBuilder().append(
					jsonTxt).toString());
			String returncode = root.getString("returncode");
			String message = root.getString("message");
			// A non-numeric returncode throws NumberFormatException, which the JSONException catch
			// does not handle.
			pushSeriesSpecEntity.setReturncode(Integer.parseInt(returncode));
			pushSeriesSpecEntity.setMessage(message);
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return pushSeriesSpecEntity;
	}

	/**
	 * Rows fetched with type code 1 become the series list, and rows with type code 2 become the
	 * spec list. No emptiness check is made here; isHaveCarsData judges the list sizes itself.
	 */
	private PushSeriesSpecParamEntity creatParamFromDB() {
		PushSeriesSpecParamEntity reqSeriesSpecUpParam = new PushSeriesSpecParamEntity();
		FavoritesDb fadb = FavoritesDb.getInstance();
		if (MyApplication.getInstance().getIsLogin()) {
			reqSeriesSpecUpParam.setAuthorization(MyApplication
					.getInstance().getUser_2().getKey());
		}
		ArrayList<FavoriteUpParamEntity> serieslist = fadb
				.getUpReqParam(1);
		reqSeriesSpecUpParam.setSerieslist(serieslist);

		ArrayList<FavoriteUpParamEntity> speclist = fadb
				.getUpReqParam(2);
		reqSeriesSpecUpParam.setSpeclist(speclist);
		return reqSeriesSpecUpParam;
	}

	@Override
	public String getCachekey() {
		return null;
	}
}
