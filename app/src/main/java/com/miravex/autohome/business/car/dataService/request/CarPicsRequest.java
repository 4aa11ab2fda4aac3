/*
 * Fetches one page of a series' car pictures together with the filter data needed to browse them,
 * and parses it into a CarPicsResultEntity. makeParams sends series, spec, category, color, page
 * index, page size, the neishiType flag and fromtype to the cars/pics endpoint. parseData fills,
 * in order: the category choices (both as ChooseEntity and as ImgCate), a color list with
 * separator rows, the spec choices, the per-category default pictures, and the page's pictures.
 * Each picture on the page is numbered from the constructor's startIndex, which is used only when
 * parsing and is never sent.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.article.bean.ImgCate;
import com.miravex.autohome.business.car.bean.CarPicsResultEntity;
import com.miravex.autohome.business.club.bean.ImageEntity;
import com.miravex.autohome.business.club.bean.ImageTypeEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ChooseEntity;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarPicsRequest extends AHDispenseRequest<CarPicsResultEntity> {

	private int seriesId = 0;
	private int specid = 0;
	private int categoryId = 0;
	private int colorId = 0;
	private int pageIndex = 0;
	private int fromtype = 0;
	private int pageSize;
	private int neishiType;
	private int startIndex = 0;

	public CarPicsRequest(Context context, IApiDataListener mListener, int seriesid, int specid, int categoryid, int colorid, int pageindex, int pagesize,
			int fromType, int startIndex, int neishiType) {
		super(context, mListener);

		this.seriesId = seriesid;
		this.specid = specid;
		this.categoryId = categoryid;
		this.colorId = colorid;
		this.pageIndex = pageindex;
		this.pageSize = pagesize;
		this.fromtype = fromType;
		this.startIndex = startIndex;
		this.neishiType = neishiType;
	}

	@Override
	public CarPicsResultEntity parseData(String jsonTxt) throws ApiException {

		CarPicsResultEntity resultEntity = new CarPicsResultEntity();

		try {
			JSONObject root = new JSONObject(jsonTxt);

			// The code is stored before branching, so it is also set on the entity returned for
			// failures. result is read before the code is checked, so a reply with no result
			// object throws even when returncode is non-zero.
			int returncode = root.getInt("returncode");
			resultEntity.setReturnCode(returncode);

			JSONObject result = root.getJSONObject("result");

			if (returncode == 0) {

				resultEntity.setRowcount(result.getInt("rowcount"));
				resultEntity.setPagecount(result.getInt("pagecount"));
				resultEntity.setPageindex(result.getInt("pageindex"));
				resultEntity.setBigpicPre(result.getString("bigpicprefix"));
				resultEntity.setSmallPicPre(result.getString("smallpicprefix"));

				// All five arrays are required; a missing one aborts the parse before any item is
				// added.
				JSONArray categoryArray = result.getJSONArray("categorylist"); 
				JSONArray colorArray = result.getJSONArray("colorlist");
				JSONArray specArray = result.getJSONArray("speclist");
				JSONArray defaultSpecArray = result.getJSONArray("defaultpiclist");
				JSONArray picsArray = result.getJSONArray("piclist");

				for (int i = 0; i < categoryArray.length(); i++) {

					JSONObject item = categoryArray.getJSONObject(i);

					ChooseEntity entity = new ChooseEntity();

					entity.setSid(item.getInt("id") + "");
					entity.setName(item.getString("name"));
					entity.setParam1(item.getInt("piccount") + "");

					resultEntity.getCategoryList().add(entity);
				}
				// The same category array is read a second time to build ImgCate objects, which
				// also require short_name on every category.
				for (int i = 0; i < categoryArray.length(); i++) {

					JSONObject item = categoryArray.getJSONObject(i);

					ImgCate entity = new ImgCate();

					int id = item.getInt("id");
					entity.setId(id);
					String name = item.getString("name");
					entity.setName(name);
					entity.setCount(item.getInt("piccount"));
					entity.setShortName(item.getString("short_name"));

					resultEntity.getImgCates().add(entity);
				}
				// Color groups are flattened into one list: a separator comes first, then each
				// group header followed by its entries, with a separator between groups but none
				// after the last. For two groups holding 2 and 1 entries, the list becomes
				// separator, header, entry, entry, separator, header, entry.
				for (int i = 0; i < colorArray.length(); i++) {

					if (i == 0) {
						// 插入分隔线
						ChooseEntity line = new ChooseEntity();
						line.setItemViewType(3);
						resultEntity.getColorList().add(line);

					}

					JSONObject item = colorArray.getJSONObject(i);

					ChooseEntity entity = new ChooseEntity();

					entity.setSid(item.getInt("Id") + "");
					entity.setName(item.getString("Name"));
					entity.setParam1(item.getInt("PicCount") + "");

					String name = item.getString("Name");
					// A header named "全部颜色" gets view type 1, and "外观颜色" or "内饰颜色" get type 2; any
					// other name leaves the type unset here.
					if ("全部颜色".equals(name)) {
						entity.setItemViewType(1);
					} else if ("外观颜色".equals(name)) {
						entity.setItemViewType(2);
					} else if ("内饰颜色".equals(name)) {
						entity.setItemViewType(2);
					}

					resultEntity.getColorList().add(entity);

					JSONArray list = item.getJSONArray("list");

					// getJSONArray throws if list is absent, so every color group must carry one,
					// even if it is empty.
					if (list != null && list.length() > 0) {

						for (int j = 0; j < list.length(); j++) {

							JSONObject listItem = list.getJSONObject(j);

							ChooseEntity itemEentity = new ChooseEntity();
							itemEentity.setSid(listItem.getInt("id") + "");
							itemEentity.setName(listItem.getString("name"));
							itemEentity.setParam1(listItem.getInt("piccount") + "");
							itemEentity.setParam2(listItem.getString("value"));
							itemEentity.setItemViewType(1);
							// Only entries under the "内饰颜色" group are flagged with neishiType 1;
							// entries of every other group share view type 1 without that flag.
							if ("内饰颜色".equals(name)) {
								itemEentity.setNeishiType(1);
							}
							resultEntity.getColorList().add(itemEentity);
						}
					}

					if (i < colorArray.length() - 1) {
						// 插入分隔线
						ChooseEntity lineEntity = new ChooseEntity();
						lineEntity.setItemViewType(3);

						resultEntity.getColorList().add(lineEntity);
					}
				}
				for (int i = 0; i < specArray.length(); i++) {

					JSONObject item = specArray.getJSONObject(i);

					ChooseEntity entity = new ChooseEntity();

					entity.setSid(item.getInt("id") + "");
					entity.setName(item.getString("name"));
					entity.setParam1(item.getInt("piccount") + "");

					resultEntity.getSpecList().add(entity);
				}
				for (int i = 0; i < defaultSpecArray.length(); i++) {

					JSONObject item = defaultSpecArray.getJSONObject(i);

					ImageTypeEntity imageTypeEntity = new ImageTypeEntity();

					// 判断是否没有图片可显示。
					if (item.getInt("total") != 0) {
						imageTypeEntity.setTypeid(item.getInt("id"));
						imageTypeEntity.setName(item.getString("name"));
						imageTypeEntity.setTotal(item.getInt("total"));

						JSONArray imgArray = item.getJSONArray("list");

						for (int j = 0; j < imgArray.length(); j++) {

							JSONObject imgItem = imgArray.getJSONObject(j);

							ImageEntity imgEntity = new ImageEntity();
							imgEntity.setId(imgItem.getInt("id"));
							imgEntity.setSmallPic(imgItem.getString("smallpic"));
							imgEntity.setSpecId(imgItem.getInt("specid"));
							imgEntity.setSpecName(imgItem.getString("specname"));
							imgEntity.setMembername(imgItem.getString("membername"));
							imgEntity.setType(imgItem.getInt("typeid"));

							imageTypeEntity.getImgList().add(imgEntity);
						}

						resultEntity.getDefaultPicList().add(imageTypeEntity);
					}
				}
				for (int j = 0; j < picsArray.length(); j++) {

					JSONObject object = picsArray.getJSONObject(j);

					ImageEntity imgEntity = new ImageEntity();
					imgEntity.setId(object.getInt("id"));
					imgEntity.setSmallPic(object.getString("smallpic"));
					imgEntity.setSpecId(object.getInt("specid"));
					imgEntity.setSpecName(object.getString("specname"));
					imgEntity.setMembername(object.getString("membername"));
					imgEntity.setType(object.getInt("typeid"));
					// The index runs across pages: with startIndex 40, the third picture (j = 2)
					// gets index 42.
					imgEntity.setIndex(startIndex + j);
					
					LogUtil.e("Jdoe", "carPicRequest--setIndex--startIndex="+(startIndex + j));

					resultEntity.getPicList().add(imgEntity);
				}
			} else {
				// On failure only message is read, and the filter and picture lists stay as the
				// entity created them.
				resultEntity.setMessage(root.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();

			throw new ApiException(-20002, "解析Json异常", e);
		}

		return resultEntity;
	}

	@Override
	public RequestParams makeParams() throws ApiException {

		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();

		// Every filter is sent on each request even when it is 0, so the body always has the same
		// eight parameters.
		postParams.add(new BasicNameValuePair("ss", seriesId + ""));
		postParams.add(new BasicNameValuePair("sp", specid + ""));
		postParams.add(new BasicNameValuePair("cg", categoryId + ""));
		postParams.add(new BasicNameValuePair("cl", colorId + ""));
		postParams.add(new BasicNameValuePair("p", pageIndex + ""));
		postParams.add(new BasicNameValuePair("s", pageSize + ""));
		postParams.add(new BasicNameValuePair("isn", neishiType + ""));
		postParams.add(new BasicNameValuePair("ft", fromtype + ""));

		rqParams.setParams(postParams);
		rqParams.setUrl(UrlConstant.API_URL240 + "/cars/pics");

		return rqParams;
	}

	@Override
	public String getCachekey() {

		return "";
	}

}
