/*
 * Builds the request for one spec's paged koubei list and parses the JSON reply into a
 * SpecKoubeiResultEntity. The constructor stores the spec id, page index and page size, and
 * makeParams sends them as the "sp", "p" and "s" parameters against the koubei API base URL.
 * parseData fills the entity's summary fields, its grade list and its koubei list. A JSON key that
 * is missing or of the wrong type surfaces as an ApiException rather than a JSONException.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.car.bean.KoubeiGradeEntity;
import com.miravex.autohome.business.car.bean.SpecKoubeiEntity;
import com.miravex.autohome.business.car.bean.SpecKoubeiResultEntity;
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

public class SpecKoubeiRequest extends AHDispenseRequest<SpecKoubeiResultEntity> {

	private int mSpecId;

	private int mPageIndex;

	private int mPageSize;

	/**
	 * The three ints are stored as given, with no range check, and the listener is handed to the
	 * base class.
	 */
	public SpecKoubeiRequest(Context context, int specId, int pageIndex,
			int pagesize, IApiDataListener mListener) {
		super(context, mListener);
		this.mSpecId = specId;
		this.mPageIndex = pageIndex;
		this.mPageSize = pagesize;
	}

	@Override
	public RequestParams makeParams() throws ApiException {
		// Parameters go in the order spec id, page index, page size, and each int is sent as its
		// decimal string, so page index 2 becomes "2".
		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		postParams.add(new BasicNameValuePair("sp", String.valueOf(mSpecId)));
		postParams.add(new BasicNameValuePair("p", String.valueOf(mPageIndex)));
		postParams.add(new BasicNameValuePair("s", String.valueOf(mPageSize)));
		rqParams.setParams(postParams);
		rqParams.setUrl(UrlConstant.API_URL_KOUBEI + "/specalibilist");
		return rqParams;
	}

	@Override
	public String getCachekey() {
		return "SpecKoubeiRequest";
	}

	@Override
	public SpecKoubeiResultEntity parseData(String jsonTxt)
			throws ApiException {

		SpecKoubeiResultEntity specKoubeiResultEntity = new SpecKoubeiResultEntity();
		try {
			JSONObject root = new JSONObject(jsonTxt);
			// The return code is stored whatever its value. Only 0 leads on to reading "result",
			// so any other code returns an entity with just its return code set and no grade or
			// koubei entries added.
			int returnCode = root.getInt("returncode");
			specKoubeiResultEntity.setReturnCode(returnCode);
			if (returnCode == 0) {
				JSONObject result = root.getJSONObject("result");
				specKoubeiResultEntity
						.setAverage(result.getString("average"));
				specKoubeiResultEntity
						.setPeoplenum(result.getInt("peoplenum"));
				specKoubeiResultEntity.setFuelconsumption(result
						.getString("fuelconsumption"));
				specKoubeiResultEntity.setOilpeoplenum(result
						.getInt("oilpeoplenum"));
				specKoubeiResultEntity
						.setLevelName(result.getString("levelname"));
				specKoubeiResultEntity.setPageIndex(result.getInt("pageindex"));
				specKoubeiResultEntity.setPageCount(result.getInt("pagecount"));
				specKoubeiResultEntity.setPageSize(result.getInt("pagesize"));
				specKoubeiResultEntity.setTotalNum(result.getInt("total"));

				// Both arrays are required once the code is 0, and their entries are appended in
				// array order to the lists the entity already holds.
				JSONArray gradeList = result.getJSONArray("grades");
				for (int j = 0; j < gradeList.length(); j++) {
					JSONObject listObj = gradeList.getJSONObject(j);
					KoubeiGradeEntity gradeEntity = new KoubeiGradeEntity();
					gradeEntity.setName(listObj.getString("name"));
					gradeEntity.setGrade(listObj.getString("grade"));
					gradeEntity.setLevelGrade(listObj.getString("levelgrade"));
					specKoubeiResultEntity.getGradeList().add(gradeEntity);

				}

				JSONArray koubeiList = result.getJSONArray("koubeis");
				for (int j = 0; j < koubeiList.length(); j++) {
					JSONObject listObj = koubeiList.getJSONObject(j);
					SpecKoubeiEntity koubeiEntity = new SpecKoubeiEntity();
					koubeiEntity.setKoubeiId(listObj.getInt("id"));
					// Each entry's name and type come from the nested "medals" value, which must
					// be an object, not an array.
					JSONObject medal = listObj.getJSONObject("medals");
					koubeiEntity.setKoubeiName(medal.getString("name"));
					koubeiEntity.setKoubeiType(medal.getInt("type"));
					koubeiEntity.setContent(listObj.getString("content"));
					koubeiEntity.setPostTime(listObj.getString("posttime"));
					koubeiEntity.setSpecName(listObj.getString("specname"));
					koubeiEntity.setUserId(listObj.getInt("userid"));
					koubeiEntity.setUserName(listObj.getString("username"));
					koubeiEntity.setSeriesName(listObj.getString("seriesname"));
					koubeiEntity.setUserPic(listObj.getString("userpic"));
					koubeiEntity.setAuth(listObj.getInt("isauth"));
					specKoubeiResultEntity.getSpecKoubeiList().add(koubeiEntity);

				}

			}
			return specKoubeiResultEntity;
		} catch (JSONException e) {
			// Each get call throws on a missing key or a mismatched type, so one bad field in any
			// entry fails the whole parse. The JSONException is kept as the cause.
			throw new ApiException(-20002, "解析Json异常",
					e);
		}
	}

}
