/*
 * Builds a favorites-list request that posts a type code, an auth value, a page index and a page
 * size to the collect-list endpoint, then turns the JSON reply into list entities. makeParams
 * supplies the form fields and URL, and parseData reads returncode and result. On success, the
 * type fixed at construction decides which private parser or parsers run. Each parser reads one
 * keyed section of result with its paging counters and item list, and returns null when that key
 * is absent. JSON format errors become ApiException code -20002, and a nonzero returncode becomes
 * an ApiException carrying the server message.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.user.owner.bean.Club;
import com.miravex.autohome.business.user.owner.bean.FaClubListEntity;
import com.miravex.autohome.business.user.owner.bean.FaKoubeiListEntity;
import com.miravex.autohome.business.user.owner.bean.FaNewsListEntity;
import com.miravex.autohome.business.user.owner.bean.FaPostsListEntity;
import com.miravex.autohome.business.user.owner.bean.FaSeriesListEntity;
import com.miravex.autohome.business.user.owner.bean.FaSpecListEntity;
import com.miravex.autohome.business.user.owner.bean.FavoriteAllTypeEntity;
import com.miravex.autohome.business.user.owner.bean.KoubeiResultEntity;
import com.miravex.autohome.business.user.owner.bean.News;
import com.miravex.autohome.business.user.owner.bean.Posts;
import com.miravex.autohome.business.user.owner.bean.Series;
import com.miravex.autohome.business.user.owner.bean.Spec;
import com.miravex.autohome.common.Exception.ApiException;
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
 * 获取收藏列表
 */
public class PullFavoritesListRequest extends AHDispenseRequest<Object> {
    /**
     * Sent to the server as "type" and also picks the branch in parseData, so one value controls
     * both what is asked for and which sections are read back.
     */
    private int type;
    private String auth;
    /**
     * Page index and page size are only forwarded as "p" and "s". The paging values on the parsed
     * entities come from the reply, not from these fields.
     */
    private int pageindex;
    private int pagesize;

    /**
     * Stores every argument as given with no range or null checks. The context and listener go to
     * the base request.
     */
    public PullFavoritesListRequest(Context context, int type, String auth, int pageindex, int pagesize, IApiDataListener mListener) {
        super(context, mListener);
        this.type = type;
        this.auth = auth;
        this.pageindex = pageindex;
        this.pagesize = pagesize;
    }

    /**
     * The runtime type of the result depends on type: FavoriteAllTypeEntity for 0,
     * FaPostsListEntity for 1, FaClubListEntity for 2, FaSeriesListEntity for 3, FaSpecListEntity
     * for 4, FaNewsListEntity for 5, 10 and 12, and FaKoubeiListEntity for 11. Callers must cast
     * according to the type they requested.
     */
    @Override
    public Object parseData(String jsonTxt) throws ApiException {
        Object ret = null;
        JSONObject root;
        try {
            root = new JSONObject(jsonTxt);
            int returncode = root.getInt("returncode");
            // The result object is read before returncode is checked. A reply that lacks "result"
            // therefore fails with -20002 even when returncode is nonzero, and the server message
            // is lost.
            JSONObject result = root.getJSONObject("result");
            if (returncode == 0) {
                // Types 6 to 9, and any value without a case, match nothing, so ret stays null and
                // null is returned without an error.
                switch (type) {
                case 0:
                    // Type 0 runs all eight parsers on the same result object. A section missing
                    // from the reply leaves its slot null in the aggregate, but one malformed
                    // section throws and discards the whole aggregate.
                    FavoriteAllTypeEntity alltypeList = new FavoriteAllTypeEntity();
                    alltypeList.setFaSeriesList(parserJsonSeries(result));
                    alltypeList.setFaSpecList(parserJsonSpec(result));
                    alltypeList.setFaNewsList(parserJsonNews(result));

                    alltypeList.setFaClubList(parserJsonClub(result));
                    alltypeList.setFaPostsList(parserJsonPosts(result));

                    alltypeList.setFaVideoList(parserJsonVideo(result));
                    alltypeList.setFaShuokeList(parserJsonShuoke(result));
                    alltypeList.setFaKoubeiList(parserJsonKoubei(result));

                    ret = alltypeList;
                    break;
                case 1:
                    ret = parserJsonPosts(result);
                    break;

                case 2:
                    ret = parserJsonClub(result);
                    break;
                case 3:
                    ret = parserJsonSeries(result);
                    break;
                case 4:
                    ret = parserJsonSpec(result);
                    break;
                case 5:
                    ret = parserJsonNews(result);
                    break;
                    
                // Codes 10 and 12 yield FaNewsListEntity holding News items, just like 5, while 11
                // yields FaKoubeiListEntity. The typeId each parser stamps on its News items tells
                // them apart.
                case 10:
                    ret = parserJsonShuoke(result);
                    break;
                case 11:
                    ret = parserJsonKoubei(result);
                    break;
                case 12:
                    ret = parserJsonVideo(result);
                    break;
                }
            } else {
                FavoriteAllTypeEntity resultEntity = new FavoriteAllTypeEntity();
                resultEntity.setReturnCode(root.getInt("returncode"));
                // The exception carries the server's returncode and message. If "message" is
                // missing, getString throws JSONException, and the catch below reports -20002
                // instead.
                throw new ApiException(root.getInt("returncode"), root.getString("message"), null);
            }

        } catch (JSONException e) {
            // A JSON problem at the root level, such as unparsable text or a missing returncode,
            // ends here with the same -20002 code that the section parsers use.
            throw new ApiException(-20002, "解析Json异常", e);
        }

        return ret;
    }

    /**
     * Returns null when "topiclist" is absent. Otherwise it returns an entity with pageindex,
     * rowcount and pagecount plus one Posts per list item. Each item field is read with getInt or
     * getString, so a single missing field in any item throws and aborts the whole parse. An empty
     * list gives an entity with an empty ArrayList.
     */
    private FaPostsListEntity parserJsonPosts(JSONObject result) throws ApiException {
        FaPostsListEntity faPostsList = null;
        try {
            if (result.has("topiclist")) {
                // 帖子
                JSONObject postslistRoot = result.getJSONObject("topiclist");
                if (postslistRoot != null) {
                    faPostsList = new FaPostsListEntity();

                    faPostsList.setPageIndex(postslistRoot.getInt("pageindex"));
                    faPostsList.setRowCount(postslistRoot.getInt("rowcount"));
                    faPostsList.setPageCount(postslistRoot.getInt("pagecount"));

                    JSONArray postsArray = postslistRoot.getJSONArray("list");
                    if (postsArray != null) {
                        ArrayList<Posts> postsList = new ArrayList<Posts>();
                        for (int i = 0; i < postsArray.length(); i++) {
                            Posts posts = new Posts();
                            JSONObject postsObject = postsArray.getJSONObject(i);
                            // org.json's getInt also accepts numeric strings, so an id sent as
                            // "42" parses to 42, while a non-numeric value throws.
                            posts.setId(postsObject.getInt("id"));
                            posts.setName(postsObject.getString("name"));
                            posts.setBbsid(postsObject.getInt("bbsid"));
                            posts.setBbstype(postsObject.getString("bbstype"));
                            posts.setTimestamp(postsObject.getString("time"));
                            postsList.add(posts);
                        }
                        faPostsList.setPostsList(postsList);
                    }
                }
            }
        } catch (JSONException e) {
            // Logs the stack trace, then rethrows under the shared -20002 code. Callers can tell
            // which section failed only from the wrapped cause.
            e.printStackTrace();
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return faPostsList;
    }

    /**
     * Same shape as the posts parser, but reads the "clublist" section. The board type comes from
     * the item key "type", not "bbstype", and no bbsid is read.
     */
    private FaClubListEntity parserJsonClub(JSONObject result) throws ApiException {
        FaClubListEntity faClubList = null;
        try {
            if (result.has("clublist")) {
                // 论坛
                JSONObject clublistRoot = result.getJSONObject("clublist");
                if (clublistRoot != null) {
                    faClubList = new FaClubListEntity();

                    faClubList.setPageIndex(clublistRoot.getInt("pageindex"));
                    faClubList.setRowCount(clublistRoot.getInt("rowcount"));
                    faClubList.setPageCount(clublistRoot.getInt("pagecount"));

                    // getJSONArray throws when "list" is missing or not an array, so every section
                    // that is present must include a list, even an empty one.
                    JSONArray clubArray = clublistRoot.getJSONArray("list");
                    if (clubArray != null) {
                        ArrayList<Club> clubList = new ArrayList<Club>();
                        for (int i = 0; i < clubArray.length(); i++) {
                            Club clubEntity = new Club();
                            JSONObject clubObject = clubArray.getJSONObject(i);
                            clubEntity.setId(clubObject.getInt("id"));
                            clubEntity.setName(clubObject.getString("name"));
                            clubEntity.setBbstype(clubObject.getString("type"));
                            clubEntity.setTimestamp(clubObject.getString("time"));
                            clubList.add(clubEntity);
                        }
                        faClubList.setClubList(clubList);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return faClubList;
    }

    /**
     * Parses the "serieslist" section. Price and level are kept as strings exactly as sent, and
     * the image URL comes from the "pic" key.
     */
    private FaSeriesListEntity parserJsonSeries(JSONObject result) throws ApiException {
        FaSeriesListEntity faSeriesList = null;
        try {
            if (result.has("serieslist")) {
                // 车系
                JSONObject serieslistRoot = result.getJSONObject("serieslist");
                if (serieslistRoot != null) {
                    faSeriesList = new FaSeriesListEntity();

                    faSeriesList.setPageIndex(serieslistRoot.getInt("pageindex"));
                    faSeriesList.setRowCount(serieslistRoot.getInt("rowcount"));
                    faSeriesList.setPageCount(serieslistRoot.getInt("pagecount"));

                    JSONArray seriesArray = serieslistRoot.getJSONArray("list");
                    if (seriesArray != null) {
                        ArrayList<Series> serieslist = new ArrayList<Series>();
                        for (int i = 0; i < seriesArray.length(); i++) {
                            Series seriesEntity = new Series();
                            JSONObject seriesObject = seriesArray.getJSONObject(i);
                            seriesEntity.setId(seriesObject.getInt("id"));
                            seriesEntity.setName(seriesObject.getString("name"));
                            seriesEntity.setPrice(seriesObject.getString("price"));
                            seriesEntity.setLevel(seriesObject.getString("level"));
                            seriesEntity.setImgurl(seriesObject.getString("pic"));
                            seriesEntity.setTimestamp(seriesObject.getString("time"));
                            serieslist.add(seriesEntity);
                        }
                        faSeriesList.setSeriesList(serieslist);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return faSeriesList;
    }

    /**
     * Mirrors the series parser for the "speclist" section, reading "seriesname" where the series
     * parser reads "level".
     */
    private FaSpecListEntity parserJsonSpec(JSONObject result) throws ApiException {
        FaSpecListEntity faSpecList = null;
        try {
            if (result.has("speclist")) {
                // 车型
                JSONObject speclistRoot = result.getJSONObject("speclist");
                if (speclistRoot != null) {
                    faSpecList = new FaSpecListEntity();

                    faSpecList.setPageIndex(speclistRoot.getInt("pageindex"));
                    faSpecList.setRowCount(speclistRoot.getInt("rowcount"));
                    faSpecList.setPageCount(speclistRoot.getInt("pagecount"));

                    JSONArray specArray = speclistRoot.getJSONArray("list");
                    if (specArray != null) {
                        ArrayList<Spec> specList = new ArrayList<Spec>();
                        for (int i = 0; i < specArray.length(); i++) {
                            JSONObject specObject = specArray.getJSONObject(i);
                            Spec spec = new Spec();
                            spec.setId(specObject.getInt("id"));
                            spec.setName(specObject.getString("name"));
                            spec.setPrice(specObject.getString("price"));
                            spec.setSeriesName(specObject.getString("seriesname"));
                            spec.setImgurl(specObject.getString("pic"));
                            spec.setTimestamp(specObject.getString("time"));
                            specList.add(spec);
                        }
                        faSpecList.setSpecList(specList);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return faSpecList;
    }

    /**
     * Parses the "articlelist" section into News items. The integer "isvideo" is stored as the
     * news type, and replycount as the reply count.
     */
    private FaNewsListEntity parserJsonNews(JSONObject result) throws ApiException {
        FaNewsListEntity faNewsList = null;
        try {
            if (result.has("articlelist")) {
                // 图文新闻
                JSONObject newslistRoot = result.getJSONObject("articlelist");
                if (newslistRoot != null) {
                    faNewsList = new FaNewsListEntity();

                    faNewsList.setPageIndex(newslistRoot.getInt("pageindex"));
                    faNewsList.setRowCount(newslistRoot.getInt("rowcount"));
                    faNewsList.setPageCount(newslistRoot.getInt("pagecount"));

                    JSONArray newsArray = newslistRoot.getJSONArray("list");
                    if (newsArray != null) {
                        ArrayList<News> newsList = new ArrayList<News>();
                        for (int i = 0; i < newsArray.length(); i++) {
                            News news = new News();
                            JSONObject newsObject = newsArray.getJSONObject(i);
                            news.setId(newsObject.getInt("id"));
                            news.setTitle(newsObject.getString("title"));
                            news.setImgURL(newsObject.getString("pic"));
                            news.setPublishtime(newsObject.getString("publishtime"));
                            news.setTime(newsObject.getString("time"));
                            news.setNewstype(newsObject.getInt("isvideo"));
                            news.setReplyCount(newsObject.getInt("replycount"));
                            // optString does not throw when "updatetime" is absent. It is the only
                            // optional item field in this file, while all others are mandatory.
                            news.setUpdateTime(newsObject.optString("updatetime"));
                            // Three parsers fill the same News class, so typeId marks the origin:
                            // 0 for this article section, 1 for shuoke and 3 for video.
                            news.setTypeId(0);
                            newsList.add(news);
                        }
                        faNewsList.setNewsList(newsList);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return faNewsList;
    }
    
    /**
     * Parses the "videolist" section into the same FaNewsListEntity type that the article parser
     * returns. The differences are per-field sources and typeId 3.
     */
    private FaNewsListEntity parserJsonVideo(JSONObject result) throws ApiException {
        FaNewsListEntity faNewsList = null;
        try {
            if (result.has("videolist")) {
                // 视频
                JSONObject newslistRoot = result.getJSONObject("videolist");
                if (newslistRoot != null) {
                    faNewsList = new FaNewsListEntity();

                    faNewsList.setPageIndex(newslistRoot.getInt("pageindex"));
                    faNewsList.setRowCount(newslistRoot.getInt("rowcount"));
                    faNewsList.setPageCount(newslistRoot.getInt("pagecount"));

                    JSONArray newsArray = newslistRoot.getJSONArray("list");
                    if (newsArray != null) {
                        ArrayList<News> newsList = new ArrayList<News>();
                        for (int i = 0; i < newsArray.length(); i++) {
                            News news = new News();
                            JSONObject newsObject = newsArray.getJSONObject(i);
                            news.setId(newsObject.getInt("id"));
                            news.setTitle(newsObject.getString("title"));
                            news.setTime(newsObject.getString("time"));
                            news.setPublishtime(newsObject.getString("publishtime"));
                            // Video thumbnails come from "smallimg", not "pic". The play count is
                            // stored in the reply-count slot, so for these items that value means
                            // plays.
                            news.setImgURL(newsObject.getString("smallimg"));
                            news.setReplyCount(newsObject.getInt("playcount"));
                            news.setTypeId(3);
                            newsList.add(news);
                        }
                        faNewsList.setNewsList(newsList);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return faNewsList;
    }
    /**
     * Parses the "shuokelist" section with the article fields minus "isvideo" and "updatetime",
     * and tags each item with typeId 1.
     */
    private FaNewsListEntity parserJsonShuoke(JSONObject result) throws ApiException {
        FaNewsListEntity faNewsList = null;
        try {
            if (result.has("shuokelist")) {
                // 说客
                JSONObject newslistRoot = result.getJSONObject("shuokelist");
                if (newslistRoot != null) {
                    faNewsList = new FaNewsListEntity();

                    faNewsList.setPageIndex(newslistRoot.getInt("pageindex"));
                    faNewsList.setRowCount(newslistRoot.getInt("rowcount"));
                    faNewsList.setPageCount(newslistRoot.getInt("pagecount"));

                    JSONArray newsArray = newslistRoot.getJSONArray("list");
                    if (newsArray != null) {
                        ArrayList<News> newsList = new ArrayList<News>();
                        for (int i = 0; i < newsArray.length(); i++) {
                            News news = new News();
                            JSONObject newsObject = newsArray.getJSONObject(i);
                            news.setId(newsObject.getInt("id"));
                            news.setTitle(newsObject.getString("title"));
                            news.setTime(newsObject.getString("time"));
                            news.setPublishtime(newsObject.getString("publishtime"));
                            news.setImgURL(newsObject.getString("pic"));
                            news.setReplyCount(newsObject.getInt("replycount"));
                            news.setTypeId(1);
                            newsList.add(news);
                        }
                        faNewsList.setNewsList(newsList);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return faNewsList;
    }
    /**
     * Parses the "alibilist" section into KoubeiEntity items. "username" becomes the author,
     * "publishtime" becomes the post time and "time" becomes the timestamp, and series and spec
     * ids must be integers.
     */
    private FaKoubeiListEntity parserJsonKoubei(JSONObject result) throws ApiException {
        FaKoubeiListEntity faNewsList = null;
        try {
            if (result.has("alibilist")) {
                // 口碑
                JSONObject newslistRoot = result.getJSONObject("alibilist");
                if (newslistRoot != null) {
                    faNewsList = new FaKoubeiListEntity();

                    faNewsList.setPageIndex(newslistRoot.getInt("pageindex"));
                    faNewsList.setRowCount(newslistRoot.getInt("rowcount"));
                    faNewsList.setPageCount(newslistRoot.getInt("pagecount"));

                    JSONArray newsArray = newslistRoot.getJSONArray("list");
                    if (newsArray != null) {
                        ArrayList<KoubeiResultEntity.KoubeiEntity> newsList = new ArrayList<KoubeiResultEntity.KoubeiEntity>();
                        for (int i = 0; i < newsArray.length(); i++) {
                            KoubeiResultEntity.KoubeiEntity news = new KoubeiResultEntity.KoubeiEntity();
                            JSONObject newsObject = newsArray.getJSONObject(i);
                            news.setId(newsObject.getInt("id"));
                            news.setAuthor(newsObject.getString("username"));
                            news.setSeriesid(newsObject.getInt("seriesid"));
                            news.setSeriesname(newsObject.getString("seriesname"));
                            news.setSpecId(newsObject.getInt("specid"));
                            news.setTimestamp(newsObject.getString("time"));
                            news.setSpecname(newsObject.getString("specname"));
                            news.setPosttime(newsObject.getString("publishtime"));
                            newsList.add(news);
                        }
                        // The list is set only after every item has parsed, so a failure partway
                        // through never leaves a half-filled list on the entity.
                        faNewsList.setKoubeiList(newsList);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return faNewsList;
    }
    /**
     * Builds four form pairs with numbers written as decimal strings. For example, type 3, page
     * index 1 and page size 20 produce type=3, p=1 and s=20, with the auth value under "au". The
     * path is appended to the API_URL240 base.
     */
    @Override
    public RequestParams makeParams() throws ApiException {
        RequestParams rqParams = new RequestParams(1);
        List<NameValuePair> postParams = new LinkedList<NameValuePair>();

        postParams.add(new BasicNameValuePair("type", type + ""));
        postParams.add(new BasicNameValuePair("au", auth + ""));
        postParams.add(new BasicNameValuePair("p", pageindex + ""));
        postParams.add(new BasicNameValuePair("s", pagesize + ""));
        rqParams.setParams(postParams);
        rqParams.setUrl(UrlConstant.API_URL240 + "/User/GetCollectList.ashx");

        return rqParams;
    }

    /**
     * Returning null means this request offers no cache key to the base request.
     */
    @Override
    public String getCachekey() {
        return null;
    }
}
