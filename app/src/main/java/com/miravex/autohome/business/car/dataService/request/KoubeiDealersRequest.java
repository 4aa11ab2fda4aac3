/*
 * Loads the Koubei dealers for a spec within a city. It posts the city id as "c" and the spec id
 * as "sp", then maps result.list into KoubeiSpecDealerEntity objects built from each item's id and
 * name.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.car.bean.KoubeiSpecDealerEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 口碑经销商集合接口
 */
public class KoubeiDealersRequest extends AHDispenseRequest<List<KoubeiSpecDealerEntity>> {
	
	private String sp;
	private String cid;
	
	/**
	 * @param sp 车型id
	 * @param cid 城市id
	 */
	public KoubeiDealersRequest(String cid, String sp,Context context)
	{
		// City id comes before spec id in the argument list, so callers must keep that order.
		super(context, null);
		this.cid = cid;
		this.sp = sp;
	}
	
	
	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		
		postParams.add(new BasicNameValuePair("c", cid));
		postParams.add(new BasicNameValuePair("sp", sp));
		rqParams.setParams(postParams);
		rqParams.setUrl(UrlConstant.API_URL_KOUBEI + "/alibidealerlist");
		return rqParams;
	}

	@Override
	public String getCachekey() {
		return "KoubeiDealersRequest";
	}

	@Override
	public List<KoubeiSpecDealerEntity> parseData(String jsonTxt) throws ApiException {
		// The list stays null unless returncode is 0, so a nonzero code yields null and not an
		// empty list.
		List<KoubeiSpecDealerEntity> list = null;
		try {
			JSONObject job = new JSONObject(jsonTxt);
			int returnCode = job.getInt("returncode");
			if(returnCode == 0 ){
				JSONObject resultJson = job.getJSONObject("result");
				list = new ArrayList<KoubeiSpecDealerEntity>();
				JSONArray purArray = resultJson.getJSONArray("list");
				for(int i=0;i<purArray.length();i++){
					JSONObject jo = purArray.getJSONObject(i);
					// Each item must have an integer id and a name; if either is missing, the
					// whole parse fails.
					KoubeiSpecDealerEntity e = new KoubeiSpecDealerEntity(jo.getInt("id"),jo.getString("name"));
					list.add(e);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return list;
	}
}
