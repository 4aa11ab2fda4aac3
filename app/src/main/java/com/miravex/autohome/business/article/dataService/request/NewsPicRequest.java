/*
 * Requests one page of a car series' pictures and works out each picture's absolute position
 * across all picture categories. makeParams sends series, spec, image, paging and type ids.
 * parseData reads the page metadata and the categories, then offsets the page's images by the
 * picture counts of the categories before the current type. The category list given to the
 * constructor is never sent; when not null, it is only the source of those counts.
 */
package com.miravex.autohome.business.article.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.article.bean.ImgCate;
import com.miravex.autohome.business.article.bean.NewsPicResultEntity;
import com.miravex.autohome.business.club.bean.ImageEntity;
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

public class NewsPicRequest extends AHDispenseRequest<NewsPicResultEntity> {

	private String seriesid;
	private String specId;
	private String imgId;
	private int pageindex;
	private int pagesize;
	private List<ImgCate> cateList;
	private int typeId;

	public NewsPicRequest(Context context, IApiDataListener mListener,
			String seriesId, String specId, String imgId, int pageindex,
			int pagesize, int typeId, List<ImgCate> cateList) {
		super(context, mListener);
		this.seriesid = seriesId;
		this.specId = specId;
		this.imgId = imgId;
		this.pageindex = pageindex;
		this.pagesize = pagesize;
		this.cateList = cateList;
		this.typeId = typeId;
	}

	@Override
	public RequestParams makeParams() throws ApiException{
		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();

		htmlParams.add(new BasicNameValuePair("ss", seriesid));
		htmlParams.add(new BasicNameValuePair("sp", specId));
		htmlParams.add(new BasicNameValuePair("imgid", imgId));
		htmlParams.add(new BasicNameValuePair("p", pageindex + ""));
		htmlParams.add(new BasicNameValuePair("s", pagesize + ""));
		// The "cid" parameter is always sent as "0".
		htmlParams.add(new BasicNameValuePair("cid", 0 + ""));
		htmlParams.add(new BasicNameValuePair("t", typeId + ""));

		rqParams.setParams(htmlParams);
		rqParams.setUrl(UrlConstant.API_URL240 + "/cars/cardutu");
		return rqParams;
	}

	@Override
	public String getCachekey() {
		return null;
	}

	@Override
	public NewsPicResultEntity parseData(String jsonTxt) throws ApiException{
		NewsPicResultEntity resultEntity = new NewsPicResultEntity();
		try {
			JSONObject root = new JSONObject(jsonTxt);
			resultEntity.setReturnCode(root.getInt("returncode"));
			resultEntity.setMessage(root.getString("message"));
			// Every top-level and "result" field read here is required. A missing one throws
			// JSONException, which is printed and rethrown as an ApiException.
			JSONObject jsonResult = root.getJSONObject("result");
			resultEntity.setPageindex(jsonResult.getInt("pageindex"));
			resultEntity.setPageSize(jsonResult.getInt("pagesize"));
			resultEntity.setRowCount(jsonResult.getInt("rowcount"));
			resultEntity.setTypeid(jsonResult.getInt("typeid"));
			resultEntity.setCategoryPos(jsonResult.getInt("index"));
			JSONArray jsonCateArray = jsonResult.getJSONArray("categorys");
			for (int i = 0; i < jsonCateArray.length(); i++) {
				ImgCate cate = new ImgCate();
				JSONObject jsonCategoryItem = jsonCateArray.getJSONObject(i);
				cate.setId(jsonCategoryItem.getInt("id"));
				cate.setName(jsonCategoryItem.getString("name"));
				cate.setCount(jsonCategoryItem.getInt("piccount"));
				resultEntity.getCategoryList().add(cate);
			}

			JSONArray jsonImgList = jsonResult.getJSONArray("list");
			// Sum the picture counts of all categories before the current one
			int count = 0;
			// Example: categories with ids 1, 2 and 3 holding 10, 5 and 8 pictures, with typeid 3,
			// give a count of 15. If no category matches typeid, the loop sums every category.
			if (cateList != null) {
				for (int i = 0; i < cateList.size()
						&& cateList.get(i).getId() != resultEntity.getTypeid(); i++) {
					count += cateList.get(i).getCount();
				}
			} else {
				for (int i = 0; i < resultEntity.getCategoryList().size()
						&& resultEntity.getCategoryList().get(i).getId() != resultEntity
								.getTypeid(); i++) {
					count += resultEntity.getCategoryList().get(i).getCount();
				}
			}
			// With that count of 15 and an "index" of 4, jumpTo becomes 19.
			resultEntity.setJumpTo(resultEntity.getCategoryPos()+ count);
			for (int i = 0; i < jsonImgList.length(); i++) {
				ImageEntity img = new ImageEntity();
				JSONObject jsonImgItem = jsonImgList.getJSONObject(i);

				img.setId(jsonImgItem.getInt("id"));
				img.setSmallPic(jsonImgItem.getString("imgurl"));
				// Uses this request's pagesize, not the one in the reply. Example: count 15,
				// pageindex 2, pagesize 20 and i 3 give an index of 15 + 3 + 20 = 38.
				img.setIndex(count + i+(resultEntity.getPageindex()-1)*pagesize);
				// The shown name joins the series and spec names with a single space.
				String seriesName = jsonImgItem.getString("seriesname");
				seriesName += " " + jsonImgItem.getString("specname");
				img.setSeriesname(seriesName);
				resultEntity.getImgList().add(img);
			}

			return resultEntity;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ApiException(-20002, "解析Json异常", e);
		}

	}
}
