/*
 * Requests one page of the shuoke news list and maps it into a NewsDataResult, marking each entry
 * as read or unread from the local history database. The caller drives paging: it passes a page
 * size and the lastid of the previous page, and parseData records the lastid of the new page's
 * last entry for the next call. A fresh, non-empty reply may be written to the HTTP cache under a
 * fixed key.
 */
package com.miravex.autohome.business.article.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.article.bean.NewsDataResult;
import com.miravex.autohome.business.article.bean.NewsEntity;
import com.miravex.autohome.business.user.owner.bean.DBTypeEnum;
import com.miravex.autohome.business.user.owner.dataService.db.FavoritesDb;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.HttpCacheManager;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;
import com.miravex.autohome.common.util.StringHelper;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeakerRequest extends AHDispenseRequest<NewsDataResult>
{
	private String Tag = "SpeakerRequest";
	private String pagesize;//每页数据条数
	private String lastid;//最后一条资讯服务器标识
	private boolean isReadCache;//是否读缓存
	private boolean isAddCache;//是否设置缓存

	public SpeakerRequest(Context context, String pagesize, String lastid, boolean isReadCache, boolean isAddCache)
	{
		// No data listener is passed to the base class here.
		super(context, null);
		this.pagesize = pagesize;
		this.lastid = lastid;
		this.isReadCache = isReadCache;
		this.isAddCache = isAddCache;
	}

	@Override
	public RequestParams makeParams() throws ApiException
	{
		RequestParams rqParams = new RequestParams(8);

		List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();
		htmlParams.add(new BasicNameValuePair("s", pagesize));
		// lastid is sent as given; to continue the list, pass the value parseData stored through
		// setmLastIdCurrentPage for the previous page.
		htmlParams.add(new BasicNameValuePair("lastid", lastid));
		rqParams.setParams(htmlParams);
		rqParams.setUrl(new StringBuilder(String.valueOf(UrlConstant.API_URL240))
						.append("/news/shuokelist").toString());
		return rqParams;
	}

	@Override
	public String getCachekey()
	{
		// Always SpeakerRequest1, whatever the pagesize and lastid, so every page is written under
		// the same key.
		return new StringBuilder(String.valueOf(Tag)).append(1).toString();
	}

	@Override
	public NewsDataResult parseData(String jsonTxt) throws ApiException
	{
		LogUtil.d(Tag, jsonTxt);
		NewsDataResult ret = new NewsDataResult();
		try
		{
			JSONObject root = new JSONObject(jsonTxt);
			ret.newlist.success = Integer.parseInt(root.get("returncode")
					.toString());
			ret.newlist.message = root.get("message").toString();
			if (ret.newlist.success == 0 && root.has("result"))
			{
				ret.newlist.Total = root.getJSONObject("result").getInt("total");// 总页数
				// optBoolean gives false when isloadmore is missing, which reads as no more data.
				ret.setIsLoadMore(root.getJSONObject("result").optBoolean("isloadmore"));// 是否还有更多数据
				JSONArray jsonArray_newsList = root.getJSONObject("result")
						.getJSONArray("list");
				for (int i = 0; i < jsonArray_newsList.length(); i++)
				{
					JSONObject object = jsonArray_newsList.getJSONObject(i);
					// Only the final element sets the page's lastid, and "0" is stored if it lacks
					// the key; an empty list leaves the value unset.
					if (i == (jsonArray_newsList.length() - 1))// 存储最后一条数据的lastid，即当前页数据的lastid
					{
						ret.setmLastIdCurrentPage(object.has("lastid") ? object.getString("lastid"):"0");// 当前页最后一条数据的lastid
					}
					NewsEntity newsEntity = new NewsEntity();
					newsEntity.setId(object.getInt("id"));// id文章标识
					newsEntity.setTitle(StringHelper.StringFilter(object
							.getString("title")));// title文章标题
					newsEntity.setType(object.getString("type"));// type文章类型
					newsEntity.setSmallpic(object.getString("smallpic"));// smallpic
																			// 小图
					newsEntity.setTime(object.getString("time"));// time文章时间
					newsEntity.setReplycount(object.getString("replycount"));// replycount
																				// 点评数
					newsEntity.setJumpPage(object.getInt("jumppage"));// jumppage
																		// 0表示直接跳转到app应该页1表示跳到H5页面
					if(object.has("updatetime"))
					{
						newsEntity.setUpdateTime(object.getString("updatetime"));//版本
					}
					// Set locally, not taken from the reply: "2" marks each entry of this list as
					// shuoke.
					newsEntity.setMediaType("2");//1图集2说客
					// Runs one history lookup per entry using the id parsed above, so setId must
					// run before this line.
					newsEntity.setHaveRead(FavoritesDb.getInstance().isExistHistory(newsEntity.getId(), DBTypeEnum.ShuoKe.value()));//是否已读
					ret.newlist.resourceList.add(newsEntity);
				}
			}
			// The raw reply is written only when caching was requested, it was not read from cache
			// and it held at least one entry; replies read from cache are not rewritten and empty
			// pages are not stored.
			if(!isReadCache && isAddCache && ret.newlist.resourceList.size() > 0)
			{
				HttpCacheManager.getInstance().addCache(getCachekey(),jsonTxt,"",0);
			}
		}
		catch (JSONException e)
		{
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return ret;
	}
}
