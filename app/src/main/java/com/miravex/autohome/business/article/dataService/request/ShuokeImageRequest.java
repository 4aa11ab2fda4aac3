/*
 * Loads the image list for one shuoke item by sending its id and an image URL, then maps the reply
 * into a NewsImageDataResult. Unlike an opt-based parser, it raises a JSONException when a
 * required key is missing, and parseData rethrows that as ApiException -20002.
 */
package com.miravex.autohome.business.article.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.article.bean.NewsImageDataResult;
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

public class ShuokeImageRequest extends
		AHDispenseRequest<NewsImageDataResult>
{
	private int mId;

	private String mHref;

	public ShuokeImageRequest(Context context, int id, String href,
			IApiDataListener iDataListener)
	{
		super(context, iDataListener);
		mId = id;
		mHref = href;
	}

	@Override
	public RequestParams makeParams() throws ApiException
	{
		RequestParams rqParams = new RequestParams(8);

		List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();
		// sid carries the item id and imgurl carries the href passed to the constructor, sent as
		// given.
		htmlParams.add(new BasicNameValuePair("sid", String.valueOf(mId)));
		htmlParams.add(new BasicNameValuePair("imgurl", mHref));

		rqParams.setParams(htmlParams);
		rqParams.setUrl(new StringBuilder(String.valueOf(
				UrlConstant.API_URL400_CONT)).append("/news/shuokereadimg")
				.toString());

		return rqParams;
	}

	@Override
	public String getCachekey()
	{
		return "ShuokeImageRequest";
	}

	@Override
	public NewsImageDataResult parseData(String jsonTxt)
			throws ApiException
	{
		NewsImageDataResult ret = new NewsImageDataResult();
		try
		{
			JSONObject root = new JSONObject(jsonTxt);
			ret.success = Integer.parseInt(root.get("returncode").toString());// 0：返回正常
			ret.message = root.get("message").toString();
			// Image data is read only when returncode is 0 and a result object exists; otherwise
			// the caller gets just success and message.
			if (ret.success == 0 && root.has("result"))
			{
				JSONObject rootJsonObject = root.getJSONObject("result");
				ret.newsImageEntity.index = rootJsonObject.getInt("index");
				// total is read from the rowcount key, not from a key named total.
				ret.newsImageEntity.total = rootJsonObject.getInt("rowcount");// 总页数
				JSONArray jsonArray_imageUrl = rootJsonObject
						.getJSONArray("list");
				for (int i = 0; i < jsonArray_imageUrl.length(); i++)
				{
					ImageEntity imageEntity = new ImageEntity();
					imageEntity.setSmallPic(jsonArray_imageUrl.getJSONObject(i)
							.getString("img"));// 小图
					// baseimg is optional, so it is checked with has; img and replycount are
					// required, and a missing one aborts the whole parse.
					if (jsonArray_imageUrl.getJSONObject(i).has("baseimg"))
					{
						imageEntity.setBaseImageUrl(jsonArray_imageUrl
								.getJSONObject(i).getString("baseimg"));// 大图
					}
					imageEntity.setReplyCount(jsonArray_imageUrl.getJSONObject(
							i).getInt("replycount"));// 评论条数

					ret.newsImageEntity.imageEnties.add(imageEntity);
				}
			}
		}
		catch (JSONException e)
		{
			// Every JSON failure, including a missing returncode or message, comes out as this one
			// error code, so a partly parsed list is never returned.
			throw new ApiException(-20002, "解析Json异常", e);
		}

		return ret;
	}
}
