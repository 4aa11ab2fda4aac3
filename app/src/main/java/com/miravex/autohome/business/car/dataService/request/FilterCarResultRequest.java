/*
 * Builds a paged car-series search from price, level, city, gearbox, body structure,
 * fuel-consumption range, config, order, brand and fuel-type filters, and parses the reply into a
 * FilterCarResultEntity. The constructor only stores the filters. makeParams turns them into
 * name/value pairs for the series endpoint, and parseData converts the JSON into series, each
 * holding named spec groups of specs. getData forwards to the base class with readCache passed as
 * true whatever the caller gives, while keeping the caller's addCache.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.car.bean.FilterCarResultEntity;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.business.car.bean.SpecGroupEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据条件筛选车的请求
 * 
 */
public class FilterCarResultRequest extends AHDispenseRequest<FilterCarResultEntity> {
	/**
	 * Price bounds get four zeros appended in makeParams before they are sent, and a bound of zero
	 * is sent as plain "0".
	 */
	private int minPrice;
	private int maxPrice;
	private int level;
	private int cityid;
	private int gearbox;
	private int struct;
	/**
	 * Fuel-consumption bounds are sent through StringBuilder.append(float), so 0 becomes "0.0" and
	 * 6.5 becomes "6.5".
	 */
	private float minOil;
	private float maxOil;
	private String conf;
	/**
	 * pageIndex is sent unchanged as "p" and pageSize as "s".
	 */
	private int pageIndex;
	private int pageSize;
	private int order;
	private int brandId;
	private int fuelType;

	public FilterCarResultRequest(Context context, IApiDataListener mListener, int pageIndex, int pagesize, int minPrice, int maxPrice, int level,
			int cityid, int gearbox, int struct, float minOil, float maxOil, int order, String conf, int brandId, int fuelType) {
		super(context, mListener);
		this.minPrice = minPrice;
		this.maxPrice = maxPrice;
		this.level = level;
		this.cityid = cityid;
		this.gearbox = gearbox;
		this.struct = struct;
		this.minOil = minOil;
		this.maxOil = maxOil;
		this.conf = conf;
		this.pageIndex = pageIndex;
		this.pageSize = pagesize;
		this.order = order;
		this.brandId = brandId;
		this.fuelType = fuelType;
	}

	@Override
	public FilterCarResultEntity getData(boolean readCache, boolean addCache) throws ApiException {
		return super.getData(true, addCache);
	}

	@Override
	public FilterCarResultEntity parseData(String jsonTxt) throws ApiException {
		try {
			FilterCarResultEntity resultEntity = new FilterCarResultEntity();
			List<SeriesEntity> list = new ArrayList<SeriesEntity>();
			JSONObject root = new JSONObject(jsonTxt);
			// returncode picks the path. A value of 0 fills the counts and series, and any other
			// value copies only the server's "message". A missing key in either branch raises
			// JSONException, which becomes ApiException -20002.
			int returnCode = root.getInt("returncode");
			resultEntity.setReturncode(returnCode);
			if (returnCode == 0) {
				JSONObject result = root.getJSONObject("result");
				// totalspeccount and rowcount are taken from the server as they are and are not
				// checked against how many series or specs get parsed.
				resultEntity.setSpecCount(result.getInt("totalspeccount"));
				resultEntity.setSeriesCount(result.getInt("rowcount"));
				JSONArray seriesArray = result.getJSONArray("seriesitems");
				for (int i = 0; i < seriesArray.length(); i++) {
					SeriesEntity series = new SeriesEntity();
					JSONObject seriesJson = seriesArray.getJSONObject(i);
					series.setSeriesId(seriesJson.getInt("id"));
					series.setName(seriesJson.getString("name"));
					series.setBrandName(seriesJson.getString("seriesname"));
					series.setImgUrl(seriesJson.getString("img"));
					series.setLevel(seriesJson.getString("level"));
					series.setPricebetween(seriesJson.getString("price"));
					series.setBrandId(seriesJson.getString("brandid"));
					series.setBrandName(seriesJson.getString("brandname"));
					JSONArray specGroupArray = seriesJson.getJSONArray("specitemgroups");
					for (int j = 0; j < specGroupArray.length(); j++) {
						JSONObject specgroupJson = specGroupArray.getJSONObject(j);
						SpecGroupEntity specGroup = new SpecGroupEntity();
						specGroup.setName(specgroupJson.getString("groupname"));
						JSONArray specArray = specgroupJson.getJSONArray("specitems");
						for (int k = 0; k < specArray.length(); k++) {
							SpecEntity spec = new SpecEntity();
							JSONObject specJson = specArray.getJSONObject(k);
							spec.setId(specJson.getInt("id"));
							spec.setName(specJson.getString("name"));
							spec.setPrice(specJson.getString("price"));
							// Only a paramisshow of 1 gives true; every other integer gives false.
							int show = specJson.getInt("paramisshow");
							if (show == 1) {
								spec.setParamIsShow(true);
							} else {
								spec.setParamIsShow(false);
							}
							spec.setDescription(specJson.getString("description"));
							spec.setState(specJson.getInt("state"));
							specGroup.getGroups().add(spec);
						}
						series.getSpecGroup().add(specGroup);
						// The count is recomputed over all groups added so far, so after the last
						// group it equals the total number of specs in the series. With groups of
						// 3 and 2 specs it is 3 after the first pass and 5 after the second. A
						// series with no groups never has setCount called.
						int count = 0;
						for (int l = 0; l < series.getSpecGroup().size(); l++) {
							SpecGroupEntity listTemp = series.getSpecGroup().get(l);
							count += listTemp.getGroups().size();
						}
						series.setCount(count);
					}
					list.add(series);
				}
				// Series are gathered in a local list and appended in one step, keeping server
				// order.
				resultEntity.getList().addAll(list);
			} else {
				resultEntity.setMessage(root.getString("message"));
			}
			return resultEntity;
		} catch (JSONException e) {
			// The stack trace is printed, and the ApiException is thrown without the JSONException
			// attached as its cause.
			e.printStackTrace();
			throw new ApiException(-20002, "解析Json异常");
		}
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> params = new LinkedList<NameValuePair>();
		// A nonzero price becomes text by appending "0000", so 15 becomes "150000" and -2 becomes
		// "-20000". Zero stays "0" rather than "00000".
		if (minPrice == 0) {
			params.add(new BasicNameValuePair("mip", "0"));
		} else {
			params.add(new BasicNameValuePair("mip", new StringBuilder().append(minPrice).append("0000").toString()));
		}
		if (maxPrice == 0) {
			params.add(new BasicNameValuePair("map", "0"));
		} else {
			params.add(new BasicNameValuePair("map", new StringBuilder().append(maxPrice).append("0000").toString()));
		}
		// The remaining integer filters are sent as decimal text, so a value of 0 is sent as "0".
		params.add(new BasicNameValuePair("l", new StringBuilder().append(level).toString()));
		params.add(new BasicNameValuePair("c", new StringBuilder().append(cityid).toString()));
		params.add(new BasicNameValuePair("b", new StringBuilder().append(gearbox).toString()));
		params.add(new BasicNameValuePair("st", new StringBuilder().append(struct).toString()));
		params.add(new BasicNameValuePair("mid", new StringBuilder().append(minOil).toString()));
		params.add(new BasicNameValuePair("mad", new StringBuilder().append(maxOil).toString()));
		params.add(new BasicNameValuePair("conf", conf));
		params.add(new BasicNameValuePair("o", new StringBuilder().append(order).toString()));
		params.add(new BasicNameValuePair("p", new StringBuilder().append(pageIndex).toString()));
		params.add(new BasicNameValuePair("s", new StringBuilder().append(pageSize).toString()));
		params.add(new BasicNameValuePair("bid", new StringBuilder().append(brandId).toString()));
		params.add(new BasicNameValuePair("f", new StringBuilder().append(fuelType).toString()));
		rqParams.setParams(params);
		// The endpoint is the series path under API_URL240.
		rqParams.setUrl(new StringBuilder().append(UrlConstant.API_URL240).append("/cars/series").toString());
		return rqParams;
	}

	@Override
	public String getCachekey() {
		return "";
	}

}
