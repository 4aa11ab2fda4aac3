/*
 * Fetches review scores for one car series and parses them into a SeriesKoubeiResultEntity. The
 * result holds the overall grade and participant count plus two grouped lists of spec scores, one
 * from "selllist" and one from "stoplist". makeParams posts the series id as "ss" to the
 * alibispecinfos path, and getCachekey keys the cache by series id. parseData returns null instead
 * of an entity when the return code is nonzero.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.car.bean.KoubeiEntity;
import com.miravex.autohome.business.car.bean.KoubeiGroupEntity;
import com.miravex.autohome.business.car.bean.SeriesKoubeiResultEntity;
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
 * 车系口碑首页（新口碑）
 * 
 */
public class SeriesKoubeiRequest extends AHDispenseRequest<SeriesKoubeiResultEntity> {
	/**
	 * The series id is used both as the request parameter and inside the cache key.
	 */
	private int mSeriesId;

	public SeriesKoubeiRequest(Context context, int seriesId, IApiDataListener mListener) {
		super(context, mListener);
		this.mSeriesId = seriesId;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		postParams.add(new BasicNameValuePair("ss", String.valueOf(mSeriesId)));
		rqParams.setParams(postParams);
		rqParams.setUrl(new StringBuilder().append(UrlConstant.API_URL_KOUBEI).append("/alibispecinfos").toString());
		return rqParams;
	}

	@Override
	public String getCachekey() {
		// Each series id gets its own key.
		return "SeriesKoubeiRequest" + mSeriesId;
	}

	@Override
	public SeriesKoubeiResultEntity parseData(String jsonTxt) throws ApiException {
		SeriesKoubeiResultEntity seriesEntity = new SeriesKoubeiResultEntity();
		try {
			JSONObject root = new JSONObject(jsonTxt);
			int returnCode = root.getInt("returncode");
			// The code is set on the entity before the check, but when it is nonzero the entity is
			// dropped and null is returned.
			seriesEntity.setReturncode(returnCode);
			if (returnCode == 0) {
				JSONObject result = root.getJSONObject("result");
				// The overall grade is kept as text, while the participant count must parse as an
				// integer.
				seriesEntity.setAverage(result.getString("grade"));
				seriesEntity.setParticipants(result.getInt("peoplenum"));
				// 在售车口碑信息
				JSONArray listSellArray = result.getJSONArray("selllist");
				ArrayList<KoubeiGroupEntity> koubeiSellGroupEntities = new ArrayList<KoubeiGroupEntity>();
				// Each group becomes one KoubeiGroupEntity named from "name", holding one
				// KoubeiEntity per entry in "specs". An empty specs array gives a group with an
				// empty list.
				for (int j = 0; j < listSellArray.length(); j++) {
					KoubeiGroupEntity groupEntity = new KoubeiGroupEntity();
					JSONObject listObj = listSellArray.getJSONObject(j);
					String configName = listObj.getString("name");
					groupEntity.setName(configName);
					JSONArray listJson = listObj.getJSONArray("specs");
					ArrayList<KoubeiEntity> koubeiList = new ArrayList<KoubeiEntity>();
					for (int i = 0; i < listJson.length(); i++) {
						JSONObject specJson = listJson.getJSONObject(i);
						KoubeiEntity entity = new KoubeiEntity();
						// Each spec reads the same grade and peoplenum keys as the series level,
						// plus its own id and name; any missing key aborts the whole parse.
						entity.setSpecId(specJson.getInt("specid"));
						entity.setSpecName(specJson.getString("specname"));
						entity.setAverage(specJson.getString("grade"));
						entity.setParticipants(specJson.getInt("peoplenum"));
						koubeiList.add(entity);
					}
					groupEntity.setList(koubeiList);
					koubeiSellGroupEntities.add(groupEntity);
				}
				seriesEntity.setKoubeiSellGroupEntities(koubeiSellGroupEntities);
				// 停售车口碑信息
				JSONArray listStopArray = result.getJSONArray("stoplist");
				ArrayList<KoubeiGroupEntity> koubeiStopGroupEntities = new ArrayList<KoubeiGroupEntity>();
				for (int j = 0; j < listStopArray.length(); j++) {
					KoubeiGroupEntity groupEntity = new KoubeiGroupEntity();
					JSONObject listObj = listStopArray.getJSONObject(j);
					String configName = listObj.getString("name");
					groupEntity.setName(configName);
					JSONArray listJson = listObj.getJSONArray("specs");
					ArrayList<KoubeiEntity> koubeiList = new ArrayList<KoubeiEntity>();
					for (int i = 0; i < listJson.length(); i++) {
						JSONObject specJson = listJson.getJSONObject(i);
						KoubeiEntity entity = new KoubeiEntity();
						entity.setSpecId(specJson.getInt("specid"));
						entity.setSpecName(specJson.getString("specname"));
						entity.setAverage(specJson.getString("grade"));
						entity.setParticipants(specJson.getInt("peoplenum"));
						koubeiList.add(entity);
					}
					groupEntity.setList(koubeiList);
					koubeiStopGroupEntities.add(groupEntity);
				}
				seriesEntity.setKoubeiStopGroupEntities(koubeiStopGroupEntities);
			} else {
				// Callers must handle a null result for any nonzero return code, because the code
				// set on the entity above is not passed back.
				return null;
			}
			return seriesEntity;
		} catch (JSONException e) {
			// JSON errors become ApiException -20002 with the original exception as cause.
			throw new ApiException(-20002, "解析Json异常", e);
		}
	}
}
