/*
 * Loads one page of reviews for either a single spec or a whole series. The server sends the
 * rating summary, spec grouping and structured section names along with the reviews. makeParams
 * picks the endpoint from the ids given to the constructor. parseData fills a result entity that
 * also echoes back those ids, names and paging values, so the caller can tell which query a page
 * belongs to. Only a returncode of 0 yields data; any other code returns an entity carrying just
 * that code.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.car.bean.KoubeiContentEntity;
import com.miravex.autohome.business.car.bean.KoubeiMedalEntity;
import com.miravex.autohome.business.car.bean.KoubeiSeriesSpecListEntity;
import com.miravex.autohome.business.car.bean.KoubeiSeriesSpecResultEntity;
import com.miravex.autohome.business.car.bean.KoubeiSpecEntity;
import com.miravex.autohome.business.car.bean.KoubeiSpecGroupEntity;
import com.miravex.autohome.business.car.bean.KoubeiStructuredEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车系/车型口碑列表请求
 *
 */
public class KoubeiSeriesSpecRequest extends AHDispenseRequest<KoubeiSeriesSpecResultEntity> {

	private int mSeriesId;
	private String mSeriesName;
	private int mSpecId;
	private int mPageIndex;
	private String mSpecName;
	private int mPageSize;
	private int mCategoryId;

	/**
	 * mListener goes to the base request. The series and spec names are never sent to the server;
	 * they are only copied into the parsed result.
	 */
	public KoubeiSeriesSpecRequest(Context context, int seriesId,String seriesName, int specId,String specName, int categoryId,
			int pageIndex, int pagesize, IApiDataListener mListener) {
		super(context, mListener);
		mSeriesId = seriesId;
		mSpecId = specId;
		mSeriesName = seriesName;
		mSpecName = specName;
		mPageIndex = pageIndex;
		mPageSize = pagesize;
		mCategoryId = categoryId;

	}

	/***
	 * 生成请求参数
	 */
	@Override
	public RequestParams makeParams() throws ApiException {

		// 创建请求实体
		RequestParams rqParams = new RequestParams(8);
		// 请求参数集合
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		// 请求参数
		
		if(mSpecId>0){
			// A spec id above 0 selects the spec endpoint with sp, and 0 or a negative value falls
			// back to the series endpoint with ss. For example, specId 0 with seriesId 123 sends
			// ss=123 to the series endpoint. specId 5 sends sp=5 to the spec endpoint and leaves
			// seriesId out.
			rqParams.setUrl(UrlConstant.API_URL_KOUBEI + "/specsalibiinfos");
			postParams.add(new BasicNameValuePair("sp", String.valueOf(mSpecId)));
		}else{
			rqParams.setUrl(UrlConstant.API_URL_KOUBEI + "/seriesalibiinfos");
			postParams.add(new BasicNameValuePair("ss", String.valueOf(mSeriesId)));
		}
		
		// Category, page index and page size are sent to both endpoints under st, p and s, with no
		// range check on any of them.
		postParams.add(new BasicNameValuePair("st", String.valueOf(mCategoryId)));
		postParams.add(new BasicNameValuePair("p", String.valueOf(mPageIndex)));
		postParams.add(new BasicNameValuePair("s", String.valueOf(mPageSize)));
		
		rqParams.setParams(postParams);
		
		return rqParams;
	}

	@Override
	public String getCachekey() {
		return "KoubeiSeriesSpecRequest";
	}

	@Override
	public KoubeiSeriesSpecResultEntity parseData(String jsonTxt)
			throws ApiException {
		KoubeiSeriesSpecResultEntity koubeiSeriesSpecResultEntity = new KoubeiSeriesSpecResultEntity();
		try {
			JSONObject root = new JSONObject(jsonTxt);
			int returnCode = root.getInt("returncode");
			// The code is stored before the check. A server-side failure then shows up as a
			// nonzero code with no other fields set, while a parse failure throws instead.
			koubeiSeriesSpecResultEntity.setReturnCode(returnCode);
			if (returnCode == 0) {
				JSONObject result = root.getJSONObject("result");
				// These values come from the constructor, not the reply, so they describe the
				// query that produced this page.
				koubeiSeriesSpecResultEntity.setSeriesId(mSeriesId);
				koubeiSeriesSpecResultEntity.setSeriesName(mSeriesName);
				
				koubeiSeriesSpecResultEntity.setSpecId(mSpecId);
				koubeiSeriesSpecResultEntity.setSpecName(mSpecName);
				
				koubeiSeriesSpecResultEntity.setPageSize(mPageSize);
				koubeiSeriesSpecResultEntity.setPageIndex(mPageIndex);

				// Each summary key is read with getString or getInt, which throw when the key is
				// absent. A reply missing any of them fails the whole parse with -20002 instead of
				// returning partial data.
				koubeiSeriesSpecResultEntity.setAverage(result
						.getString("average"));
				koubeiSeriesSpecResultEntity.setAveragenum(result
						.getInt("averagenum"));
				koubeiSeriesSpecResultEntity.setLevelrank(result
						.getInt("levelrank"));
				koubeiSeriesSpecResultEntity.setLevelseriescount(result
						.getInt("levelseriescount"));
				koubeiSeriesSpecResultEntity.setLevelname(result
						.getString("levelname"));
				koubeiSeriesSpecResultEntity.setConsumption(result
						.getString("consumption"));
				koubeiSeriesSpecResultEntity.setConsumptionnum(result
						.getInt("consumptionnum"));
				koubeiSeriesSpecResultEntity.setIsbattery(result
						.getInt("isbattery"));
				koubeiSeriesSpecResultEntity.setIsloadmore(result
						.getInt("isloadmore"));
				
				koubeiSeriesSpecResultEntity.setIsinquiry(result.getInt("isinquiry"));
				JSONArray specgroup = result.getJSONArray("specgroup");
				JSONObject listObj;
				// This block reads two levels. Each specgroup carries its own speclist, and its
				// specs are appended to the group before the group is appended to the result,
				// which keeps the server's order at both levels.
				for (int j = 0; j < specgroup.length(); j++) {
					listObj = specgroup.getJSONObject(j);
					KoubeiSpecGroupEntity groupEntity = new KoubeiSpecGroupEntity();
					groupEntity.setGroupname(listObj.getString("groupname"));
					groupEntity.setOnsell(listObj.getInt("onsell"));
					JSONArray speclist = listObj.getJSONArray("speclist");
					JSONObject speclistObj;
					for (int l = 0; l < speclist.length(); l++) {
						speclistObj = speclist.getJSONObject(l);
						KoubeiSpecEntity koubeiSpecEntity = new KoubeiSpecEntity();
						koubeiSpecEntity.setSpecid(speclistObj.getInt("specid"));
						koubeiSpecEntity.setSpecname(speclistObj
								.getString("specname"));
						koubeiSpecEntity.setKoubeicount(speclistObj
										.getInt("koubeicount"));
						groupEntity.getSpeclist().add(koubeiSpecEntity);
					}
					koubeiSeriesSpecResultEntity.getSpecgroup().add(groupEntity);
				}

				// structuredlist is read as plain id and name pairs, in server order.
				JSONArray structuredlist = result.getJSONArray("structuredlist");
				for (int j = 0; j < structuredlist.length(); j++) {
					// listObj is reused from the group loop and only ever holds the current
					// element.
					listObj = structuredlist.getJSONObject(j);
					KoubeiStructuredEntity structureEntity = new KoubeiStructuredEntity();
					structureEntity.setId(listObj.getInt("id"));
					structureEntity.setName(listObj.getString("name"));
					koubeiSeriesSpecResultEntity.getStructuredlist().add(structureEntity);
				}
				//口碑列表
				JSONArray koubeiList = result.getJSONArray("list");
				for (int j = 0; j < koubeiList.length(); j++) {
					listObj = koubeiList.getJSONObject(j);
					KoubeiSeriesSpecListEntity koubeiEntity = new KoubeiSeriesSpecListEntity();
					// The review id key is spelled "Koubeiid" with a capital K, unlike the other
					// keys. JSON keys are case-sensitive, so changing the spelling changes which
					// field is read.
					koubeiEntity.setKoubeiid(listObj.getInt("Koubeiid"));
					
					koubeiEntity.setUserId(listObj.getInt("userid"));
					koubeiEntity.setUsername(listObj.getString("username"));
					koubeiEntity.setUserImage(listObj.getString("userimage"));
					koubeiEntity.setIsauth(listObj.getInt("isauth"));
					koubeiEntity.setPosttime(listObj.getString("posttime"));
					koubeiEntity.setViewcount(listObj.getInt("viewcount"));
					koubeiEntity.setHelpfulcount(listObj.getInt("helpfulcount"));
					
					koubeiEntity.setSpecId(listObj.getInt("specid"));
					koubeiEntity.setSpecname(listObj.getString("specname"));
					
					// Medals, contents and piclist are required arrays. An empty array adds
					// nothing, but a missing one aborts the whole page.
					JSONArray medals = listObj.getJSONArray("medals");
					JSONObject medalsObj;
					for (int l = 0; l < medals.length(); l++) {
						medalsObj = medals.getJSONObject(l);
						KoubeiMedalEntity medalEntity = new KoubeiMedalEntity();
						medalEntity.setType(medalsObj.getInt("type"));
						medalEntity.setName(medalsObj.getString("name"));
						koubeiEntity.getMedals().add(medalEntity);
					}
					JSONArray contents = listObj.getJSONArray("contents");
					JSONObject contentsObj;
					for (int l = 0; l < contents.length(); l++) {
						contentsObj = contents.getJSONObject(l);
						KoubeiContentEntity contentEntity = new KoubeiContentEntity();
						contentEntity.setStructuredid(contentsObj.getInt("structuredid"));
						contentEntity.setStructuredname(contentsObj.getString("structuredname"));
						contentEntity.setContent(contentsObj.getString("content"));
						koubeiEntity.getContents().add(contentEntity);
					}
					
					JSONArray piclist = listObj.getJSONArray("piclist");
					for (int l = 0; l < piclist.length(); l++) {
						// Each picture is stored as the string taken from the array, unchanged.
						String pic = piclist.getString(l);
						koubeiEntity.getPiclist().add(pic);
					}
					
					koubeiSeriesSpecResultEntity.getList().add(koubeiEntity);
				}
				
				
			}

			return koubeiSeriesSpecResultEntity;

		} catch (JSONException e) {
			
				// A JSONException from any nested item becomes ApiException -20002, so one
				// malformed review discards the entire page.
				throw new ApiException(-20002, "解析Json异常", e);
		}
	}

}
