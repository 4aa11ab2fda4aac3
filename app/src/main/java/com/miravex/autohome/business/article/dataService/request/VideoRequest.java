/*
 * Fetches one page of the video list for a given video type and parses it into a NewsDataResult.
 * makeParams sends the type, page size and last id to the video-list path. parseData fills in the
 * status, message, total, load-more flag and entities, and records the last item's lastid as the
 * paging id. When the page did not come from cache and caching is enabled, the raw JSON is stored
 * under getCachekey.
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

/**
 * 这是视频tab中单类型video列表
 */
public class VideoRequest extends AHDispenseRequest<NewsDataResult> {

    private String videotype;
    private String pagesize;
    private String lastid;
    private String Tag = "VideoRequest";
    /**
     * Together with isAddCache, this decides caching: the raw reply is stored only when this flag
     * is false and isAddCache is true.
     */
    private boolean isReadCache;
    private boolean isAddCache;

    /**
     * 视频列表内容的请求构造方法
     */
    public VideoRequest(Context context, String videotype, String pagesize, String lastid, boolean isReadCache, boolean isAddCache) {
        super(context, null);
        this.videotype = videotype;
        this.pagesize = pagesize;
        this.lastid = lastid;
        this.isReadCache = isReadCache;
        this.isAddCache = isAddCache;
    }

    /**
     * 视频列表请求参数配置
     */
    @Override
    public RequestParams makeParams() throws ApiException {
        RequestParams rqParams = new RequestParams(8);
        List<NameValuePair> htmlParams = new LinkedList<NameValuePair>();
        // 视频分类
        htmlParams.add(new BasicNameValuePair("vt", videotype));
        // 分页/最后Id
        htmlParams.add(new BasicNameValuePair("s", pagesize));
        // Pairs with the lastid that parseData records from the last item of a page.
        htmlParams.add(new BasicNameValuePair("lastid", lastid));
        rqParams.setParams(htmlParams);
        rqParams.setUrl(UrlConstant.API_URL240 + "/news/videolist");
        return rqParams;
    }

    /**
     * 缓存的key
     */
    @Override
    public String getCachekey() {
        // Built from the tag and video type only, so every page of one type shares a key. For
        // videotype 5 the key is VideoRequest51, with the trailing 1 appended as text.
        return Tag + videotype + 1;
    }

    /**
     * 视频列表json字符串的解析
     */
    @Override
    public NewsDataResult parseData(String jsontxt) throws ApiException {
        LogUtil.d(Tag, jsontxt);
        JSONArray jsonArray_videoList;
        JSONObject jsonObject;
        NewsDataResult ret = new NewsDataResult();
        try {
            JSONObject json = new JSONObject(jsontxt);
            // returncode and message are required. A missing key throws JSONException, which
            // becomes ApiException -20002.
            ret.newlist.success = Integer.parseInt(json.get("returncode").toString());
            ret.newlist.message = json.get("message").toString();

            if (ret.newlist.success == 0) {
                if (json.has("result")) {
                    ret.newlist.Total = json.getJSONObject("result").getInt("rowcount");
                    // optBoolean yields false when isloadmore is absent, while rowcount and list
                    // must exist.
                    ret.setIsLoadMore(json.getJSONObject("result").optBoolean("isloadmore"));
                    jsonArray_videoList = json.getJSONObject("result").getJSONArray("list");
                } else {
                    // A success reply with no result returns early with an empty list and skips
                    // the cache step.
                    return ret;
                }
                for (int i = 0; i < jsonArray_videoList.length(); i++) {
                    jsonObject = jsonArray_videoList.getJSONObject(i);
                    // Only the last item of the page sets the paging id, falling back to 0 when
                    // that item has no lastid. An empty list leaves the paging id unset.
                    if (i == jsonArray_videoList.length() - 1) {
                        ret.setmLastIdCurrentPage(jsonObject.has("lastid") ? jsonObject.getString("lastid") : "0");
                    }
                    NewsEntity newsEntity = new NewsEntity();
                    newsEntity.setId(jsonObject.getInt("id"));
                    newsEntity.setIndexdetail(StringHelper.StringFilter(jsonObject.getString("indexdetail")));
                    newsEntity.setTitle(StringHelper.StringFilter(jsonObject.getString("title")));
                    newsEntity.setType(jsonObject.getString("type"));
                    newsEntity.setSmallpic(jsonObject.getString("smallimg"));
                    newsEntity.setTime(jsonObject.getString("time"));
                    newsEntity.setReplycount(jsonObject.getString("replycount"));
                    newsEntity.setPlaycount(jsonObject.getString("playcount"));
                    if (jsonObject.has("updatetime"))
                        newsEntity.setUpdateTime(jsonObject.getString("updatetime"));
                    // Every entity from this list gets media type 3 and the video flag. It also
                    // gets its read state from one history lookup per item in the favorites
                    // database.
                    newsEntity.setMediaType("3");
                    newsEntity.setVideoState(true);
                    // 历史
                    newsEntity.setHaveRead(FavoritesDb.getInstance().isExistHistory(newsEntity.getId(), DBTypeEnum.Video.value()));
                    ret.newlist.resourceList.add(newsEntity);
                }
                // 加入缓存
                if (!isReadCache && isAddCache && ret.newlist.resourceList.size() > 0) {
                    // Caching requires a non-cache read, caching enabled and at least one item. An
                    // empty page therefore never replaces what is stored under the shared key.
                    HttpCacheManager.getInstance().addCache(getCachekey(), jsontxt, "", 0);
                }
            }
            return ret;
        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常",e);
        }
    }

}
