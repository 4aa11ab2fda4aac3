/*
 * Requests one page of cars matching a multi-criteria filter and builds a FilterCarResultEntity
 * from the reply. makeParams turns the stored filter fields into query pairs for the searchcars
 * endpoint. On the way it converts price bounds and displacement text into the server's formats
 * and sends empty strings for unset text filters. parseData nests the reply as series holding spec
 * groups holding specs, and records the totals the server reports. Both methods are overrides
 * called through AHDispenseRequest.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;
import android.text.TextUtils;

import com.miravex.autohome.business.car.bean.FilterCarResultEntity;
import com.miravex.autohome.business.car.bean.SeriesEntity;
import com.miravex.autohome.business.car.bean.SpecEntity;
import com.miravex.autohome.business.car.bean.SpecGroupEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：筛选结果
 * 
 */
public class MultiFilterCarResultRequest extends AHDispenseRequest<FilterCarResultEntity> {

	/**
	 * 当前第几页
	 */
	private int pageIndex;
	/**
	 * 每页多少条
	 */
	private int pageSize;
	/**
	 * 最小价格
	 */
	private int minPrice;
	/**
	 * 最大价格
	 */
	private int maxPrice;
	/**
	 * 级别
	 */
	private String level;
	/**
	 * 城市id
	 */
	private String cityid;
	/**
	 * 变速箱
	 */
	private String gearbox;

	/**
	 * 车身结构
	 */
	private String struct;
	/**
	 * 排量，"|"替换为"~"并去掉"."后提交
	 */
	private String dsc;
	/**
	 * 国别
	 */
	private String conf;
	/**
	 * 品牌Id
	 */
	private String brandId;
	/**
	 * 排序
	 */
	private int order;
	/** 燃料类型*/
	private String fuelType;
	/** 驱动类型*/
	private String driv;
	/***座位数量*/
	private String numseats;

	/**
	 * Argument order differs from field order: order comes before conf and dsc is last. Every
	 * value is stored as given and only converted in makeParams.
	 */
	public MultiFilterCarResultRequest(Context context, IApiDataListener mListener, int pageIndex, int pagesize, int minPrice, int maxPrice, String level, String cityid, String gearbox,
			String struct, int order, String conf, String brandId, String fuelType, String driv, String numseats, String dsc) {
		super(context, mListener);
		this.minPrice = minPrice;
		this.maxPrice = maxPrice;
		this.level = level;
		this.cityid = cityid;
		this.gearbox = gearbox;
		this.struct = struct;
		this.conf = conf;
		this.pageIndex = pageIndex;
		this.pageSize = pagesize;
		this.order = order;
		this.brandId = brandId;
		this.fuelType = fuelType;
		this.driv = driv;
		this.numseats = numseats;
		this.dsc=dsc;

	}

	@Override
	public FilterCarResultEntity parseData(String jsonTxt) throws ApiException {
		try {

			FilterCarResultEntity resultEntity = new FilterCarResultEntity();

			List<SeriesEntity> list = new ArrayList<SeriesEntity>();
			JSONObject root = new JSONObject(jsonTxt);
			// returncode is read first; a nonzero code skips all list parsing and stores the
			// server message instead.
			int returnCode = root.getInt("returncode");
			resultEntity.setReturncode(returnCode);
			if (returnCode == 0) {

				JSONObject result = root.getJSONObject("result");
				// Totals are stored as the server reports them, not counted from the arrays below.
				resultEntity.setSpecCount(result.getInt("totalspeccount"));
				resultEntity.setSeriesCount(result.getInt("rowcount"));

				JSONArray seriesArray = result.getJSONArray("seriesitems");
				for (int i = 0; i < seriesArray.length(); i++) {
					SeriesEntity series = new SeriesEntity();
					JSONObject seriesJson = seriesArray.getJSONObject(i);

					series.setSeriesId(seriesJson.getInt("id"));
					series.setName(seriesJson.getString("name"));
					// brandname is set again below, so the series keeps the brandname value rather
					// than seriesname.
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
							// paramisshow is read as an integer; only 1 maps to true, and any
							// other value maps to false.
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

						// count is recomputed over every group added so far, so after the last
						// group it holds all specs in the series. For example, groups of 3 and 2
						// specs give 3 after the first pass and 5 after the second. A series with
						// no groups never gets setCount.
						series.getSpecGroup().add(specGroup);
						int count = 0;
						for (int l = 0; l < series.getSpecGroup().size(); l++) {
							SpecGroupEntity listTemp = series.getSpecGroup().get(l);
							count += listTemp.getGroups().size();
						}
						series.setCount(count);
					}

					list.add(series);

				}

				// Series are appended in the order the server listed them.
				resultEntity.getList().addAll(list);
			} else {
				resultEntity.setMessage(root.getString("message"));
			}

			return resultEntity;
		} catch (JSONException e) {
			e.printStackTrace();
			// Any missing key or wrong type anywhere in the nested arrays fails the whole page
			// with -20002, and the JSONException is not attached as the cause.
			throw new ApiException(-20002, "解析Json异常");
		}
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		
		RequestParams rqParams = new RequestParams(8);
		
		
	List<NameValuePair> params = new LinkedList<NameValuePair>();

	// Four zeros are appended to the decimal text, which multiplies by 10000: minPrice 15 is sent
	// as "150000". A value of 0 is sent as "0" rather than "00000".
	if (minPrice == 0){
		params.add(new BasicNameValuePair("mip",  "0"));
	}
	else{
		params.add(new BasicNameValuePair("mip",  minPrice+"0000"));
		
	}
	if (maxPrice == 0){
		params.add(new BasicNameValuePair("map",  "0"));
	}
	else{
		params.add(new BasicNameValuePair("map",  maxPrice+"0000"));
	}
	// Null or empty text filters are sent as empty strings, so every key is present in each
	// request.
	params.add(new BasicNameValuePair("l", TextUtils.isEmpty(level)?"":level));
	params.add(new BasicNameValuePair("c", TextUtils.isEmpty(cityid)?"":cityid));
	params.add(new BasicNameValuePair("b",  TextUtils.isEmpty(gearbox)?"":gearbox));
	params.add(new BasicNameValuePair("st", TextUtils.isEmpty(struct)?"":struct));
	String paramDSC = "";
	if(!TextUtils.isEmpty(dsc)){
		// Example: "1.6|2.0" becomes "16~20".
		paramDSC = dsc.replace("|", "~").replace(".", "");
	}
	LogUtil.d("DEVTAG", "paramDSC  :  "+paramDSC);
	params.add(new BasicNameValuePair("dsc", paramDSC));
	params.add(new BasicNameValuePair("conf", TextUtils.isEmpty(conf)?"":conf));
	// order, pageIndex and pageSize are ints and are sent as decimal text even when 0.
	params.add(new BasicNameValuePair("o", order+""));
	params.add(new BasicNameValuePair("p", pageIndex+""));
	params.add(new BasicNameValuePair("s", pageSize+""));
	params.add(new BasicNameValuePair("bid", TextUtils.isEmpty(brandId)?"":brandId));
	params.add(new BasicNameValuePair("f", TextUtils.isEmpty(fuelType)?"":fuelType));
	params.add(new BasicNameValuePair("driv", TextUtils.isEmpty(driv)?"":driv));
	params.add(new BasicNameValuePair("numseats", TextUtils.isEmpty(numseats)?"":numseats));
	
	rqParams.setParams(params);
	rqParams.setUrl(UrlConstant.API_URL240+"/cars/" + "searchcars");
	return rqParams;

	}

	@Override
	public String getCachekey() {
		return "";
	}

}
