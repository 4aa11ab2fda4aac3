/*
 * Searches car series by keyword: getSearchSeriesList builds query pairs with a device id, formats
 * them into a URL for the series search endpoint and passes it with the listener to the inherited
 * getData. parseData turns the reply into a list led by one header entry and followed by series
 * items. JSON errors become ApiException code -20002.
 */
package com.miravex.autohome.business.search.dataservice;

import com.calbedor.net.core.AHBaseServant;
import com.calbedor.net.core.ResponseListener;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.search.bean.SearchHeaderEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.BaseEntity;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.constant.AHClientConfig;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.URLFormatter;
import com.miravex.autohome.common.util.PhoneHelper;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSeriesServant extends AHBaseServant<ListDataResult<BaseEntity>> {
	public void getSearchSeriesList(String keyWord,ResponseListener<ListDataResult<BaseEntity>> responseListener){
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		// The keyword goes in unchanged, with no null or empty check.
		postParams.add(new BasicNameValuePair("kw", keyWord));
		postParams.add(new BasicNameValuePair("app", "2"));
		postParams.add(new BasicNameValuePair("platform", "2"));
		postParams.add(new BasicNameValuePair("version", AHClientConfig.getInstance().getAhClientVersion()));
		postParams.add(new BasicNameValuePair("deviceid",  PhoneHelper.getIMEI()));
		URLFormatter formatter = new URLFormatter(URLFormatter.EParamType.URL_PARAM, URLFormatter.EParamInfo.PM, postParams,new StringBuilder(String.valueOf(UrlConstant.API_URL240)).append("/sou/series.ashx").toString());
		getData(formatter.getFormatUrl(), responseListener);
	}
	@Override
	public ListDataResult<BaseEntity> parseData(String data) throws Exception {
		ListDataResult<BaseEntity> ret = new ListDataResult<BaseEntity>();
		try {
			JSONObject root = new JSONObject(data);
			ret.success = root.getInt("returncode");
			ret.message = root.getString("message");
			// Lists are filled only for returncode 0 with a result object; rowcount and pagecount
			// are optional, and when absent Total and pageCount keep ListDataResult's initial
			// values.
			if (ret.success == 0 && root.has("result")) {
				JSONObject result = root.getJSONObject("result");
				if (result.has("rowcount")) {
					ret.Total = result.getInt("rowcount");
				}
				if (result.has("pagecount")) {
					ret.pageCount = result.getInt("pagecount");
				}
				// list is a required key; if it is missing the JSONException is wrapped below.
				JSONArray carArray = result.getJSONArray("list");
				int length = carArray.length();
				// The header has no jump type, and its param is display text built from Total, so
				// rowcount 7 gives 找到7个相关车系.
				if (length!= 0) {
					SearchHeaderEntity newsheader = new SearchHeaderEntity();
					// 头部视图
					newsheader.setViewType(5);
					newsheader.setParam("找到"+ret.Total+"个相关车系");
					ret.getResourceList().add(newsheader);
				}
				// Each item needs all eight keys and becomes a series entry with view type 13.
				for (int i = 0; i < carArray.length(); i++) {
					JSONObject object = carArray.getJSONObject(i);
					SeriesEntity series = new SeriesEntity();
					series.setSeriesId(object.getInt("id"));
					series.setFactoryName(object.getString("fctname"));
					series.setName(object.getString("name"));
					series.setBrandName(object.getString("brandname"));
					series.setImgUrl(object.getString("imgurl"));
					series.setLevel(object.getString("level"));
					series.setPricebetween(object.getString("pricebetween"));
					series.setSeriesImgNumber(object.getInt("imgnum"));
					// 车系列表项
					series.setViewType(13);
					ret.resourceList.add(series);
				}
			}
		} catch (JSONException e) {
			// Wrapped with code -20002, keeping the JSONException as cause.
			throw new ApiException(-20002,"解析Json异常", e);
		}
		return ret;
	}
}
