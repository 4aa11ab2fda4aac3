/*
 * Parses a topic-page JSON string into a TopicPageEntity. The id and the three counts are
 * required, while the share picture, logo and video flag are copied only when their keys are
 * present. Any JSONException becomes an ApiException with code -20002.
 */
package com.miravex.autohome.business.club.dataService.request;

import com.miravex.autohome.business.club.bean.TopicPageEntity;
import com.miravex.autohome.common.Exception.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicPageJSRequest
{

	public TopicPageEntity parserJson(String jsonTxt) throws ApiException
	{
		TopicPageEntity result = new TopicPageEntity();
		try
		{
			JSONObject json = new JSONObject(jsonTxt);
			result.setTopicId(json.getInt("id"));
			result.setPageCount(json.getInt("pagecount"));
			result.setPageSize(json.getInt("pagesize"));
			result.setReplyCount(json.getInt("replycount"));
			if (json.has("url")) // 分享的大图
			{
				result.setSharePic(json.getString("url"));
			}
			if (json.has("logo")) // 分享的缩略图
			{
				result.setLogoPic(json.getString("logo"));
			}

			if (json.has("hasclubvideo")) // 是否含视频
			{
				// Only the value 1 sets the video flag to true; any other integer gives false, and
				// an absent key leaves the entity's own default.
				result.setHasClubVideo(json.getInt("hasclubvideo") == 1 ? true : false);
			}

		}
		catch (JSONException e)
		{
			throw new ApiException(-20002, "解析Json异常", e);
		}

		return result;
	}

}
