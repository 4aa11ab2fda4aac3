/*
 * Fetches one picture article by news id and turns its JSON reply into a Result that holds a
 * PicTextEntity with its image list. makeParams builds the request from the id given to the
 * constructor, and getCachekey keys the cache by that same id. parseData maps the reply and leaves
 * fields at 0 or empty where keys are absent.
 */
package com.miravex.autohome.business.article.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.club.bean.PicText;
import com.miravex.autohome.business.club.bean.PicTextEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.Result;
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
 * 图集 网络请求 
 */
public class PicTextRequest extends AHDispenseRequest<Result<PicTextEntity>>
{
	/**
	 * Set once in the constructor and read by both makeParams and getCachekey, so the request and
	 * its cache entry always refer to the same item.
	 */
	private int newsId;

	public PicTextRequest(Context context, int id,
			IApiDataListener iDataListener)
	{
		super(context, iDataListener);
		this.newsId = id;
	}

	@Override
	public RequestParams makeParams() throws ApiException
	{
		RequestParams rqParams = new RequestParams(8);

		List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();
		// The id goes out as the single query pair nid; wrapping it in a StringBuilder gives the
		// same text as String.valueOf.
		htmlParams.add(new BasicNameValuePair("nid", new StringBuilder(String
				.valueOf(this.newsId)).toString()));
	
		rqParams.setParams(htmlParams);
		rqParams.setUrl(new StringBuilder(String
				.valueOf(UrlConstant.API_URL240)).append("/news/newsdetailpicarticle")
				.toString());

		return rqParams;
	}

	@Override
	public String getCachekey()
	{
		// One cache entry per item: newsId 123 gives the key PicTextRequest123.
		return "PicTextRequest" + this.newsId;
	}

	/**
	 * Every field but "result" is read with opt*, so a missing key gives 0 or an empty string
	 * instead of failing. A missing returncode therefore reads as 0, the success value.
	 */
	@Override
	public Result<PicTextEntity> parseData(String jsonTxt) throws ApiException
	{
		Result<PicTextEntity> responseResult=new Result<PicTextEntity>();
		try {
			JSONObject root=new JSONObject(jsonTxt);
			responseResult.returncode=root.optInt("returncode");//0标识成功
			responseResult.message=root.optString("message");
			
			PicTextEntity picTextEntity=new PicTextEntity();
			// result is the one key read with a throwing getter; if it is absent, the
			// JSONException is caught below and the returned Result keeps returncode and message
			// but has no entity set.
			JSONObject jsonResult=root.getJSONObject("result");
			picTextEntity.setId(jsonResult.optInt("newsid"));//  图集id
			picTextEntity.setTitle(jsonResult.optString("title"));// 图集标题
			picTextEntity.setShortTitle(jsonResult.optString("shortTitle"));//图集副标标题
			picTextEntity.setReplyCount(jsonResult.optInt("replycount"));//文章点评总数
			picTextEntity.setImgsCount(jsonResult.optInt("imgsCount"));//图集图片总数
			picTextEntity.setLogo(jsonResult.optString("logo"));//图集默认缩略图
			picTextEntity.setNotAllowComment(jsonResult.optInt("notallowcomment"));// 是否禁止点评
            picTextEntity.setShareUrl(jsonResult.optString("shareUrl"));
            picTextEntity.setNewsPubTime(jsonResult.optString("newspubtime"));// 文章发表时间


			JSONArray arr=jsonResult.optJSONArray("images");
			List<PicText > pics=new ArrayList<PicText>();
			// Each images element becomes one PicText in array order, so the list index matches
			// the order the server sent.
			for(int x=0;x<arr.length();x++){
				PicText pic=new PicText();
				JSONObject obj=arr.getJSONObject(x);
				pic.setImgTitle(obj.optString("imgtitle"));// 图片标题
				pic.setImgUrl(obj.optString("imgurl"));// 图片链接
				pic.setDescription(obj.optString("description"));// 图片描述
				
				pics.add(pic);
			}
			picTextEntity.setPicTexts(pics);
			
			responseResult.setResult(picTextEntity);
			
			return responseResult;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException, so the caller gets whatever was filled in before the
		// failure and no ApiException is raised.
		return responseResult;
	}

}
