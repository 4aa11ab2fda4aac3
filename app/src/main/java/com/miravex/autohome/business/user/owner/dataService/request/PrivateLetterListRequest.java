/*
 * Loads one page of the current user's private letter conversations and builds a
 * PrivateLetterListEntity holding the page count, row count, unread total and one
 * PrivateLetterEntity per conversation. While parsing, each last message is cut to a short preview
 * by getshortMsg and each last post time is turned into a local timestamp. With updateCache, the
 * same rows are also written to PrivateLetterListDB in one insert; with addCache, the raw reply is
 * stored in HttpCacheDb under a fixed key. makeParams sends the user key, page index and page
 * size.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.user.owner.bean.PrivateLetterEntity;
import com.miravex.autohome.business.user.owner.bean.PrivateLetterListDBEntity;
import com.miravex.autohome.business.user.owner.bean.PrivateLetterListEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.cache.HttpCacheDb;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.dataservice.CommRequestManager;
import com.miravex.autohome.common.helper.storage.PrivateLetterListDB;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的私信列表接口
 */

public class PrivateLetterListRequest extends AHDispenseRequest<PrivateLetterListEntity> {

    private int pageindex;// 当前页
    private int pagesize;// 每页显示条数
    /**
     * Controls the row copy into PrivateLetterListDB.
     */
    private boolean updateCache;// 是否更新缓存
    /**
     * Controls storing the raw JSON reply in HttpCacheDb.
     */
    private boolean addCache;// 是否添加缓存

    public PrivateLetterListRequest(Context context, int pageindex, int pagesize, boolean updateCache, boolean addCache) {
        super(context, null);
        this.pageindex = pageindex;
        this.pagesize = pagesize;
        this.updateCache = updateCache;
        this.addCache = addCache;
    }

    @Override
    public PrivateLetterListEntity parseData(String jsonText) throws ApiException {
        PrivateLetterListEntity letterListEntity = new PrivateLetterListEntity();
        try {
            JSONObject jsonObject = new JSONObject(jsonText);
            int returncode = jsonObject.getInt("returncode");
            String message = jsonObject.getString("message");
            // Unlike the other requests here, a non-zero code throws ApiException with the
            // server's code and message, so no partial entity is returned and nothing is cached.
            if (returncode != 0) {
                throw new ApiException(returncode, message);
            }
            JSONObject result = jsonObject.getJSONObject("result");
            if (result != null) {
                letterListEntity = new PrivateLetterListEntity();
                letterListEntity.setPageCount(result.getInt("pagecount"));
                letterListEntity.setRowCount(result.getInt("rowcount"));
                letterListEntity.setTotalunread(result.getInt("totalunread"));
                JSONArray listArray = result.getJSONArray("list");
                // An empty list leaves privateletterList unset and skips the database insert.
                if (listArray != null && listArray.length() > 0) {
                    ArrayList<PrivateLetterEntity> list = new ArrayList<>();
                    PrivateLetterEntity plEntity;
                    ArrayList<PrivateLetterListDBEntity> listdb = new ArrayList<>();
                    for (int i = 0; i < listArray.length(); i++) {
                        plEntity = new PrivateLetterEntity();
                        JSONObject letterObject = listArray.getJSONObject(i);
                        // userid is optional; when absent the friend id keeps the entity default
                        // and that default is what goes into the database row.
                        if (letterObject.has("userid")) {
                            plEntity.setFriendId(letterObject.getInt("userid"));
                        }
                        plEntity.setFriendName(letterObject.getString("username"));
                        plEntity.setUnRead(letterObject.getInt("unread"));
                        plEntity.setFriendAvatar(letterObject.getString("img"));
                        plEntity.setLastMsg(getshortMsg(letterObject.getString("lastmsg")));
                        String serverTime = letterObject.getString("lastpostdate");
                        // lastpostdate is converted to a local timestamp and kept as its decimal
                        // string.
                        plEntity.setLastPostDate(String.valueOf(getLocalTimeForLastReplyTime(serverTime)));
                        plEntity.setIsbusinessauth(letterObject.getInt("isbusinessauth"));
                        plEntity.setType(letterObject.getInt("type"));
                        list.add(plEntity);
                        if (updateCache) {
                            // The database row copies the already shortened message and converted
                            // time, so the cache matches what the list shows.
                            PrivateLetterListDBEntity dbEntity = new PrivateLetterListDBEntity();
                            dbEntity.setReplyerId(plEntity.getFriendId());
                            dbEntity.setReplyerName(plEntity.getFriendName());
                            dbEntity.setUnRead(plEntity.getUnRead());
                            dbEntity.setHeaderImg(plEntity.getFriendAvatar());
                            dbEntity.setLastReplyContent(plEntity.getLastMsg());
                            dbEntity.setLastReplyTime(plEntity.getLastPostDate());
                            dbEntity.setType(plEntity.getType());
                            listdb.add(dbEntity);
                        }
                    }
                    letterListEntity.setPrivateletterList(list);
                    if (updateCache) {
                        // All rows of the page are inserted in one call, after the loop.
                        PrivateLetterListDB.getInstance().insertList(listdb);
                    }
                }
            }
            // Runs after a successful parse even when the list is empty; the constant key means
            // each page overwrites the previous one.
            if (addCache) {//增加缓存
                HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();
                httpCacheDb.delete(getCachekey());//删除原有的数据
                httpCacheDb.add(getCachekey(), jsonText, "");
            }
            return letterListEntity;
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ApiException(-20002, "解析Json异常", e);
        }
    }

    private long getLocalTimeForLastReplyTime(String serverTime1) throws ApiException {
        // Delegates to CommRequestManager.getLocalTimeStamp with the "app" tag; any ApiException
        // it throws passes straight out of parseData.
        return CommRequestManager.getLocalTimeStamp(serverTime1, "app");
    }

    /**
     * Measures length in GBK bytes with a 26-byte limit: "hello" (5 bytes) comes back unchanged.
     * For 30 ASCII characters the loop grows the prefix from 13 characters until it reaches 26
     * bytes at i = 26, keeps 25 characters and appends "...". For 20 Chinese characters (2 bytes
     * each) the prefix of 13 already has 26 bytes, so 12 characters plus "..." remain. Text over
     * 26 bytes but shorter than 13 characters gives "", and null gives "".
     */
    private String getshortMsg(String lastMsg) {
        String lastMsgtemp = "";
        try {
            if (lastMsg != null) {
                byte[] result = lastMsg.getBytes("gbk");
                if (result.length <= 26) {
                    lastMsgtemp = lastMsg;
                } else {
                    if (lastMsg.length() < 13) {
                        return "";
                    } else {
                        for (int i = 13; i < lastMsg.length(); i++) {
                            lastMsgtemp = lastMsg.substring(0, i);
                            if (lastMsgtemp.getBytes("gbk").length >= 26) {
                                lastMsgtemp = lastMsg.substring(0, i - 1);
                                break;
                            }
                        }
                    }
                    lastMsgtemp += "...";
                }
            }
            return lastMsgtemp;
        } catch (UnsupportedEncodingException e) {
            // If the GBK encoding is unavailable, whatever preview was built so far is returned.
            e.printStackTrace();
        }
        return lastMsgtemp;
    }

    @Override
    public RequestParams makeParams() throws ApiException {
        RequestParams rqParams = new RequestParams(1);
        List<NameValuePair> postParams = new LinkedList<>();
        // au is the current user's key; p and s carry the page index and page size.
        postParams.add(new BasicNameValuePair("au", MyApplication.getInstance().getUser_2().getKey()));
        postParams.add(new BasicNameValuePair("p", pageindex + ""));
        postParams.add(new BasicNameValuePair("s", pagesize + ""));
        rqParams.setParams(postParams);
        rqParams.setUrl(UrlConstant.PRIVATELETTER_LIST);
        return rqParams;
    }

    @Override
    public String getCachekey() {
        return "PrivateLetterListRequest";
    }
}
