/*
 * Requests one page of sales activities filtered by city, brand and series, and parses the reply
 * into a GrouponListEntity with a group-buy section followed by an other-activities section.
 * makeParams sends the filters and page values as query pairs. parseData fills the list for each
 * section, the combined displayList, and the label texts with the positions where each section
 * starts. As a side step, parseData saves the latest publish time among the group-buy items in
 * shared preferences under a fixed key.
 */
package com.miravex.autohome.business.sale.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.sale.bean.ActivityEntity;
import com.miravex.autohome.business.sale.bean.GrouponEntity;
import com.miravex.autohome.business.sale.bean.GrouponListEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.helper.storage.SpHelper;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRequest extends AHDispenseRequest<GrouponListEntity> {
	private int cityId;
	private int pageindex;
	private int pagesize;
	private int brandId;
	private int seriesId;

	public ActivityRequest(Context context, int cityId, int pageindex,
			int pagesize, int brandId, int seriesId,
			IApiDataListener mListener) {
		super(context, mListener);
		this.cityId = cityId;
		this.pageindex = pageindex;
		this.pagesize = pagesize;
		this.brandId = brandId;
		this.seriesId = seriesId;
	}

	@Override
	public GrouponListEntity parseData(String jsonText) throws ApiException {
		GrouponListEntity grouponList = new GrouponListEntity();
		// pageCount is set to 1 here and nothing in the reply changes it, whatever pageindex or
		// pagesize were sent.
		grouponList.pageCount = 1;
		try {
			JSONObject jsonObject = new JSONObject(jsonText);

			// returncode and message are read before any check, so a reply that lacks either one
			// fails as ApiException -20002.
			grouponList.success = jsonObject.getInt("returncode");
			grouponList.message = jsonObject.getString("message");

			// Only returncode 0 with a result object fills the lists. With any other code the
			// entity comes back with success and message set and every list empty.
			if (grouponList.success == 0 && jsonObject.has("result")) {
				JSONObject result = jsonObject.getJSONObject("result");
				JSONArray tuangouArray = result.optJSONArray("tuanlist");
				if (tuangouArray != null && tuangouArray.length() > 0) {
					// Label text and position are added as a pair so the two label lists stay
					// index-aligned. The group-buy section always starts at displayList index 0.
					grouponList.labelTextList.add("团购活动");
					grouponList.labelPositionList.add(0);
					for (int j = 0; j < tuangouArray.length(); j++) {
						GrouponEntity item = new GrouponEntity();
						JSONObject grouponObject = tuangouArray
								.getJSONObject(j);
						item.setId(grouponObject.getString("id"));
						item.setTitle(grouponObject.getString("title"));
						item.setOrderCount(grouponObject.getString("ordercount"));
						item.setImageUrl(grouponObject.getString("imgpath"));
						item.setActivityUrl(grouponObject.getString("url"));
						item.setStartDate(grouponObject.getString("starttime"));
						item.setEndDate(grouponObject.getString("endtime"));
						item.setLocation(grouponObject.getString("cityname"));
						item.setUpdateTime(grouponObject.getString("updatetime"));
						item.setPubDateTime(grouponObject.getString("pubdatetime"));
						grouponList.grouponList.add(item);
					}
					// displayList holds the group-buy items first, so the other-activities section
					// begins right after them.
					grouponList.displayList.addAll(grouponList.grouponList);
				}
				// Runs whether or not tuanlist was present. With a null array it stores nothing.
				saveTuanGouLastPublishTime(tuangouArray);
				// Unlike tuanlist, activitylist must be present. If it is absent, getJSONArray
				// throws and the whole parse fails with ApiException.
				JSONArray activityArray = result.getJSONArray("activitylist");
				if (activityArray.length() > 0) {
					grouponList.labelTextList.add("其它活动");
					// The position equals the number of group-buy items. For example, 3 group-buy
					// entries put this label at displayList index 3, and with none it is 0.
					grouponList.labelPositionList
							.add(grouponList.grouponList.size() > 0 ? grouponList.grouponList
									.size() : 0);
					for (int i = 0; i < activityArray.length(); i++) {
						ActivityEntity activityEntity = new ActivityEntity();
						JSONObject jo = activityArray.getJSONObject(i);
						activityEntity.setId(jo.getString("id"));
						activityEntity.setPublishDate(jo.getString("pubtime"));
						activityEntity.setStartDate(jo.getString("starttime"));
						activityEntity.setEndDate(jo.getString("endtime"));
						activityEntity.setFinishDate(jo
								.getString("regenddate"));
						activityEntity.setUserAttend(jo.getString("pcviews"));
						activityEntity.setImageUrl(jo.getString("imgpath"));
						activityEntity.setTitle(jo.getString("title"));
						activityEntity.setLocation(jo.getString("cityname"));
						activityEntity.setActivityUrl(jo.getString("url"));
						// type is read as an int, so a non-numeric value fails the whole parse.
						activityEntity.setActivityType(jo.getInt("type"));
						grouponList.activityCommentList.add(activityEntity);
					}
					grouponList.displayList.addAll(grouponList.activityCommentList);
				}
			}

			return grouponList;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ApiException(-20002,
					"解析Json异常", e);
		}
	}

	/**
	 * 把团购里面时间最晚的发布时间保存起来
	 */
	private void saveTuanGouLastPublishTime(JSONArray tuangouArray) throws JSONException
	{
		// Starts empty. An empty tuanlist, or one where no pubdatetime parses, therefore stores an
		// empty string over any earlier value.
		String pubTimeS = "";
		Date lastTime = null;
		// Each pubdatetime must match this pattern. An entry that fails to parse is logged and
		// skipped and does not fail the request.
		SimpleDateFormat grouponTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (tuangouArray != null) {
			for (int i = 0 ; i < tuangouArray.length() ; i ++)
			{
				JSONObject tuangou_json = tuangouArray.getJSONObject(i);
				String grouponpubTimeS = tuangou_json.getString("pubdatetime");
				Date grouponpubTime = null;
				try {
					grouponpubTime = grouponTimeFormat.parse(grouponpubTimeS);
					// Strict after() keeps the first of equal times. For parsed times 10:00, 12:00
					// and 11:00, the 12:00 string is kept, stored exactly as received.
					if (lastTime == null || grouponpubTime.after(lastTime)) {
						lastTime = grouponpubTime;
						pubTimeS = grouponpubTimeS;
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			SpHelper.commitString("tuangou_last_publish_time", pubTimeS);
		}
	}

	
	@Override
	public RequestParams makeParams() {
		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();
		// The short keys carry c city, b brand, ss series, p page index and s page size.
		htmlParams.add(new BasicNameValuePair("c", String.valueOf(cityId)));
		htmlParams.add(new BasicNameValuePair("b", String.valueOf(brandId)));
		htmlParams.add(new BasicNameValuePair("ss", String.valueOf(seriesId)));
		htmlParams.add(new BasicNameValuePair("p", String.valueOf(pageindex)));
		htmlParams.add(new BasicNameValuePair("s", String.valueOf(pagesize)));
		rqParams.setParams(htmlParams);
		rqParams.setUrl(UrlConstant.API_URL240 + "/mobile/activitylist");
		return rqParams;
	}

	@Override
	public String getCachekey() {
		// The key is fixed and is the same for every city, brand, series and page combination.
		return "ActivityRequest";
	}

}
