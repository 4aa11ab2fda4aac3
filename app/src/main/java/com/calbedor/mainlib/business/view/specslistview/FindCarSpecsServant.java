/*
 * Fetches the car specs of one series over HTTP and turns the JSON reply into two ordered maps of
 * spec groups. getFindCarSpecsData either builds the request URL from the series id and sale type
 * or takes a URL from the caller, and passes it to the inherited getData. parseData then calls the
 * static parseSpecs, which reads the "list" and "otherlist" arrays from "result" and hands each
 * one to the array overload. That overload writes the brand and series ids given to the
 * constructor onto every spec it builds. getCacheKey returns the same key for every instance.
 */
package com.calbedor.mainlib.business.view.specslistview;

import com.calbedor.mainlib.common.bean.MultiMapEntity;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.mainlib.common.util.URLFormatter;
import com.calbedor.mainlib.common.util.URLFormatter.EParamInfo;
import com.calbedor.mainlib.common.util.URLFormatter.EParamType;
import com.calbedor.net.core.ResponseListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class FindCarSpecsServant extends BaseServant<MultiMapEntity<CarSpecsEntity>> {
    public static final String TAG = FindCarSpecsServant.class.getSimpleName();

    public static final int CAR_SPECS_TYPE_ON_SALE = 1;
    public static final int CAR_SPECS_TYPE_NOT_ON_SALE = 3;
    /**
     * Evaluates to 1 + 3 + 4 = 8, which is the sale type the two-argument constructor uses.
     */
    public static final int CAR_SPECS_TYPE_ALL = CAR_SPECS_TYPE_ON_SALE + CAR_SPECS_TYPE_NOT_ON_SALE + 4;
    
    private String brandId;
    private String seriesId;
    private int saleType;

	public FindCarSpecsServant(String brandId, String seriesId) {
        this(brandId, seriesId, CAR_SPECS_TYPE_ALL);
    }
	
	public FindCarSpecsServant(String brandId, String seriesId, int saleType) {
	    this.brandId = brandId;
        this.seriesId = seriesId;
        this.saleType = saleType;
	}
	
	/**
	 * Only the series id ("ss") and the sale type ("t") are sent, so the default of 8 goes out as
	 * "8". The brand id is used only when parsing the reply.
	 */
	public void getFindCarSpecsData(ResponseListener<MultiMapEntity<CarSpecsEntity>> listener) {
	    List<NameValuePair> nvps = new LinkedList<>();
	    nvps.add(new BasicNameValuePair("ss", seriesId));
	    nvps.add(new BasicNameValuePair("t", saleType + ""));
	    URLFormatter URLFormatter = new URLFormatter(EParamType.HTML_PARAM,
	                                                 EParamInfo.PM,
	                                                 nvps,
	                                                 "https://comm.app.example/comm_v1.0.0/ashx/spec");
	    getData(URLFormatter.getFormatUrl(), listener);
	}
	
	/**
	 * The caller's URL is used as given, but the reply is still parsed with the ids passed to this
	 * instance's constructor.
	 */
	public void getFindCarSpecsData(String request_url, ResponseListener<MultiMapEntity<CarSpecsEntity>> listener) {
	    getData(request_url, listener);
	}
	
	@Override
	public MultiMapEntity<CarSpecsEntity> parseData(String data) throws Exception {
	    return parseSpecs(brandId, seriesId, data);
	}

	/**
	 * This is a constant, so every instance returns the same key whatever series or sale type it
	 * requests.
	 */
	@Override
	public String getCacheKey() {
	    return TAG;
	}

	/**
	 * 解析车型数据
	 * @param brandId 品牌id
	 * @param seriesId 车系id
	 * @param data 车型原始数据，json形式
	 * @return list和otherlist两组车型分组的Key-Value对象
	 */
	public static MultiMapEntity<CarSpecsEntity> parseSpecs(String brandId, String seriesId, String data) throws Exception {
	    try {
	        JSONObject jsonObject = new JSONObject(data);
            Map<String, List<CarSpecsEntity>> carSpecsMap = new LinkedHashMap<>();
            Map<String, List<CarSpecsEntity>> carSpecsOtherMap = new LinkedHashMap<>();
            // A missing returncode reads as -1 and counts as failure. In that case both maps stay
            // empty, but an entity is still returned rather than null.
            int returncode = jsonObject.optInt("returncode", -1);
            if (returncode == 0 && jsonObject.has("result")) {
                JSONObject resultJObj = jsonObject.getJSONObject("result");
                JSONArray carSpecsArr = resultJObj.optJSONArray("list");
                JSONArray carSpecsOtherArr = resultJObj.optJSONArray("otherlist");
                // A missing "list" or "otherlist" gives a null array, which the overload turns
                // into an empty map.
                carSpecsMap = parseSpecs(brandId, seriesId, carSpecsArr);
                carSpecsOtherMap = parseSpecs(brandId, seriesId, carSpecsOtherArr);
            }
            return new MultiMapEntity<CarSpecsEntity>(carSpecsMap, carSpecsOtherMap);
        } catch (Exception e) {
            throw e;
        }
	}
	
	/**
	 * 解析车型数据
	 * @param brandId 品牌id
     * @param seriesId 车系id
	 * @param carSpecsArr 车型原始数据，json数组形式，每项含type、name和speclist<br>
	 * 以name为Key，speclist中的车型为Value
	 * @return 车型分组的Key-Value对象
	 */
	public static Map<String, List<CarSpecsEntity>> parseSpecs(String brandId, String seriesId, JSONArray carSpecsArr) throws Exception {
	    Map<String, List<CarSpecsEntity>> carSpecsMap = new LinkedHashMap<>();
	    if (null == carSpecsArr) {
	        return carSpecsMap;
        }
	    for (int i = 0; i < carSpecsArr.length(); i++) {
	        JSONObject carSpecsTypeObj = carSpecsArr.optJSONObject(i);
	        if (null != carSpecsTypeObj) {
	            // With a null fallback, a group with no "type" or no "speclist" is skipped
	            // entirely, but a missing "name" is not checked.
	            String typeId = carSpecsTypeObj.optString("type", null);
	            String typeName = carSpecsTypeObj.optString("name", null);
	            JSONArray carSpecArr = carSpecsTypeObj.optJSONArray("speclist");
	            if (null != typeId && null != carSpecArr) {
	                // The list is presized to the array length. Null entries are skipped, so the
	                // list can end up shorter.
	                List<CarSpecsEntity> carSpecs = new ArrayList<>(carSpecArr.length());
	                for (int j = 0; j < carSpecArr.length(); j++) {
	                    JSONObject carSpecObj = carSpecArr.optJSONObject(j);
	                    if (null != carSpecObj) {
	                        CarSpecsEntity carSpec = new CarSpecsEntity();
	                        carSpec.setTypeId(typeId);
	                        carSpec.setTypeName(typeName);
	                        // Missing numeric fields default to -1 and missing strings to null, so
	                        // callers need to handle both.
	                        carSpec.setId(carSpecObj.optInt("id", -1));
	                        carSpec.setName(carSpecObj.optString("name", null));
	                        carSpec.setPrice(carSpecObj.optString("price", null));
	                        carSpec.setDescription(carSpecObj.optString("description", null));
	                        carSpec.setStructure(carSpecObj.optString("structure", null));
	                        carSpec.setParamIsShow(carSpecObj.optString("paramisshow", null));
	                        carSpec.setIsElectric(carSpecObj.optInt("iselectric", -1));
	                        carSpec.setIsHot(carSpecObj.optInt("ishot", -1));
	                        carSpec.setBrandId(brandId);
	                        carSpec.setSeriesId(seriesId);
	                        carSpecs.add(carSpec);
	                    }
                    }
	                // Groups are keyed by typeName, not typeId. Two groups with the same name
	                // leave only the later spec list, kept at the first group's position in this
	                // insertion-ordered map. A missing name gives a null key.
	                carSpecsMap.put(typeName, carSpecs);
	            }
	        }
        }
	    return carSpecsMap;
	}
}
