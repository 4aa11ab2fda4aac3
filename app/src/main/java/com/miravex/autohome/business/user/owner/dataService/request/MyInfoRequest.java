/*
 * Fetches a user's profile data and turns the JSON reply into one UserInfo. makeParams builds the
 * posted user, auth, page, size, tid and fc fields and the GetUserInfo URL. parseData first reads
 * the required profile fields from "result". It then fills, only when their keys are present, the
 * medal image URLs, the paged topic list, the koubei list and the unread-message counts. When the
 * request was built with the cache flag, the raw reply text is stored under the key from
 * getCachekey, but only after every field has parsed.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.club.bean.TopicEntity;
import com.miravex.autohome.business.user.owner.bean.KoubeiResultEntity;
import com.miravex.autohome.business.user.owner.bean.UserInfo;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.HttpCacheManager;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.helper.SaveRadioLogUtils;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.push.UnReadMsgEntity;
import com.miravex.autohome.common.push.UnReadMsgListEntity;
import com.miravex.autohome.common.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoRequest extends AHDispenseRequest<UserInfo> {

    /**
     * 用户ID
     */
    private int userId;

    /**
     * Sent as the "tid" form field; it is not used in parsing.
     */
    private int tId;
    /**
     * 用户登录认证码
     */
    private String userAuth;
    /**
     * 请求页码
     */
    private int pageindex;
    /**
     * 每页大小
     */
    private int pagesize;
    /**
     * Only parseData reads this flag; true makes it write the raw reply to HttpCacheManager after
     * a successful parse.
     */
    private boolean mIsAddCache;

    /**
     * Parameters arrive in the order user id, tId, auth code, page index, page size, so the short
     * names u, au, p and s match the form keys makeParams uses for them.
     */
    public MyInfoRequest(Context context, int u, int tId, String au, int p, int s,
                         IApiDataListener listener, boolean isAddCache) {
        super(context, listener);
        this.tId = tId;
        this.userId = u;
        this.userAuth = au;
        this.pageindex = p;
        this.pagesize = s;
        this.mIsAddCache = isAddCache;
    }

    /**
     * A null reply and any returncode other than "0" both give a null result rather than an
     * exception, so callers must treat null as failure; only malformed JSON throws.
     */
    @Override
    public UserInfo parseData(String jsonTxt) throws ApiException {
        // The full reply text is logged and also written to the "userinfo.txt" log before any
        // check, so even failed replies are recorded.
        LogUtil.d("JIMMY", "用户信息接口返回  ： " + jsonTxt);
        SaveRadioLogUtils.saveRadioLog("userinfo.txt", "用户信息接口返回  ：     " + jsonTxt);
        if (jsonTxt == null) {
            return null;
        }
        UserInfo entity = null;
        try {
            JSONObject root = new JSONObject(jsonTxt);
            // The code is read as text and compared with "0", so only a reply whose returncode
            // string is exactly "0" goes on to be parsed.
            String sSuccess = root.getString("returncode");//结果码
            if (!sSuccess.equals("0")) {
                return entity;
            }

//			结果
            entity = new UserInfo();
            // Marks this object as parsed from a live reply rather than from cache.
            entity.isFromCache = false;
            JSONObject obj = root.getJSONObject("result");
            // Fields read with getInt or getString are required: if one is missing, a
            // JSONException is raised and surfaces as ApiException -20002. Fields guarded by has()
            // keep their defaults instead.
            entity.userid = obj.getInt("userid");
            entity.name = obj.getString("name");
            if (obj.has("sex")) {
                entity.sex = obj.getString("sex");
            }
            entity.areaname = obj.getString("areaname");
            entity.iscarowner = obj.getInt("iscarowner");
            if (obj.has("isphoneauth")) {
                entity.isphoneauth = obj.getInt("isphoneauth");
            }
            if (obj.has("isbusinessauth")) {
                entity.isbusinessauth = obj.getInt("isbusinessauth");
            }
            if (obj.has("allowpost")) {
                entity.allowpost = obj.getInt("allowpost");
            }
            entity.minpic = obj.getString("minpic");
            entity.maxpic = obj.getString("maxpic");
            entity.regtime = obj.getString("regtime");
            entity.integral = obj.getInt("integral");
            entity.authority = obj.getInt("authority");
            entity.mycarname = obj.getString("mycarname");
            // optString yields an empty string when "mycarorder" is absent, so orderUrl is never
            // left unset by a missing key.
            entity.orderUrl = obj.optString("mycarorder");
            entity.friendFlag = obj.getInt("flag");

            if (obj.has("stampcount")) {
                entity.stampcount = obj.getInt("stampcount");
            }
            entity.medalsnum = obj.getInt("medalsnum");
            // One index variable is reused by each of the loops below.
            int i = 0;
            if (obj.has("medalslist")) {
                // Reads the same "result" object as obj again via root; each medal contributes
                // only its imgurl string.
                JSONArray xunzhangArray = root.getJSONObject("result").getJSONArray("medalslist");
                for (i = 0; i < xunzhangArray.length(); i++) {
                    JSONObject objxz = xunzhangArray.getJSONObject(i);
                    String url = objxz.getString("imgurl");
                    entity.medalslist.add(url);
                }
            }
            if (obj.has("topiclist")) {
                // rowcount becomes Total and pagecount becomes pageCount, so a paging UI can tell
                // whether more topic pages exist.
                entity.topiclist.Total = obj.getJSONObject("topiclist").getInt("rowcount");
                entity.topiclist.pageCount = obj.getJSONObject("topiclist").getInt("pagecount");
                JSONArray topicArray = obj.getJSONObject("topiclist").getJSONArray("list");
                for (i = 0; i < topicArray.length(); i++) {
                    JSONObject object = topicArray.getJSONObject(i);
                    TopicEntity topicEntity = new TopicEntity();
                    topicEntity.isHavePic = object.getInt("ispic");
                    topicEntity.isJingHuaTopic = object.getInt("istopictype");
                    topicEntity.setTitle(object.getString("title"));
                    topicEntity.setTopicId(object.getInt("topicid"));
                    topicEntity.setBbsName(object.getString("bbsname"));
                    topicEntity.setBbsId(object.getInt("bbsid"));
                    topicEntity.setBbsType(object.getString("bbstype"));
                    topicEntity.setReplyCounts(object.getInt("replynum"));
                    topicEntity.setPostTopicDate(object.getString("posttime"));
                    entity.topiclist.resourceList.add(topicEntity);
                }
            }

            if (obj.has("koubei_list")) {
                // optJSONArray returns null when "koubei_list" holds something other than an
                // array, such as JSON null; the check skips the loop in that case.
                JSONArray koubeiArray = obj.optJSONArray("koubei_list");
                if (koubeiArray != null) {
                    for (i = 0; i < koubeiArray.length(); i++) {
                        JSONObject object = koubeiArray.getJSONObject(i);
                        KoubeiResultEntity.KoubeiEntity topicEntity = new KoubeiResultEntity.KoubeiEntity();
                        topicEntity.setId(object.getInt("koubei_id"));
                        topicEntity.setTitle(object.getString("koubei_title"));
                        topicEntity.setPosttime(object.getString("time"));
                        topicEntity.setZan_num(object.getString("zan_num"));
                        topicEntity.setJoin_num(object.getString("join_num"));
                        topicEntity.setSeriesid(object.getInt("seriesid"));
                        topicEntity.setSeriesname(object.getString("seriesname"));
                        topicEntity.setSpecId(object.getInt("specid"));
                        topicEntity.setSpecname(object.getString("specname"));
                        entity.koubeilist.resourceList.add(topicEntity);
                    }
                }
            }
            // "total" and "list" are each optional inside "unreadnum", and each typeid entry
            // carries its own count.
            if (obj.has("unreadnum")) {
                JSONObject numObj = obj.getJSONObject("unreadnum");
                UnReadMsgListEntity mUnReadMsgListEntity = new UnReadMsgListEntity();
                if (numObj.has("total")) {
                    mUnReadMsgListEntity.setTotal(numObj.getInt("total"));
                }
                if (numObj.has("list")) {
                    ArrayList<UnReadMsgEntity> unReadList = new ArrayList<UnReadMsgEntity>();
                    JSONArray numArray = numObj.getJSONArray("list");
                    for (i = 0; i < numArray.length(); i++) {
                        JSONObject unreadObj = numArray.getJSONObject(i);
                        UnReadMsgEntity item = new UnReadMsgEntity();
                        item.setTypeId(unreadObj.getInt("typeid"));
                        item.setCount(unreadObj.getInt("count"));
                        unReadList.add(item);
                    }
                    mUnReadMsgListEntity.setMsgList(unReadList);
                    entity.unreadnum = mUnReadMsgListEntity;
                }
            }

            // Caching happens last, inside the try, so a reply that fails to parse is never
            // stored; the timestamp is the current time in milliseconds.
            if (mIsAddCache) {
                HttpCacheManager.getInstance().addCache(getCachekey(), jsonTxt, String.valueOf(System.currentTimeMillis()), 0);
            }
        } catch (JSONException e) {
            // Every JSON error in this method, including a missing required key, maps to the same
            // code -20002.
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return entity;
    }


    /**
     * Each value is turned into text with StringBuilder, so numbers become decimal strings and a
     * null userAuth is sent as the text "null".
     */
    @Override
    public RequestParams makeParams() throws ApiException {
        RequestParams rqParams = new RequestParams(1);
        List<NameValuePair> postParams = new LinkedList<NameValuePair>();
        postParams.add(new BasicNameValuePair("u", new StringBuilder().append(userId).toString()));
        postParams.add(new BasicNameValuePair("au", new StringBuilder().append(userAuth).toString()));
        postParams.add(new BasicNameValuePair("p", new StringBuilder().append(pageindex).toString()));
        postParams.add(new BasicNameValuePair("s", new StringBuilder().append(pagesize).toString()));
        postParams.add(new BasicNameValuePair("tid", new StringBuilder().append(tId).toString()));
        // The fc field takes its value from the application's current apply count at the moment
        // the parameters are built.
        postParams.add(new BasicNameValuePair("fc", new StringBuilder().append(MyApplication.getInstance().getCurrentApplyCount()).toString()));
        rqParams.setParams(postParams);
        rqParams.setUrl(new StringBuilder().append(UrlConstant.API_URL240).append("/user/GetUserInfo.ashx").toString());
        return rqParams;
    }

    /**
     * Returns a constant, the same key parseData caches under, whatever user, page or tid was
     * requested.
     */
    @Override
    public String getCachekey() {
        return "MyInfoRequest";
    }
}
