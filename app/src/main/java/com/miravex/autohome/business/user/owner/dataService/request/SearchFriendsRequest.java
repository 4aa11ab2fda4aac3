/*
 * Searches users by keyword one page at a time and parses the reply into a Result that wraps a
 * Page of UserInfo. makeParams sends the userid, page index, page size and key to the search
 * endpoint. parseData always copies returncode and message. Only for a successful reply that has a
 * result object does it fill the page counters and build one UserInfo per userlist entry. The
 * constructor passes a null listener to the base class.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.user.owner.bean.UserInfo;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.Page;
import com.miravex.autohome.common.bean.Result;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFriendsRequest extends
        AHDispenseRequest<Result<Page<UserInfo>>> {

    private String userid;

    private int pageindex;
    private int pagesize;
    private String key;

    public SearchFriendsRequest(Context context, String userid, int pageindex,
            int pagesize, String key) {
        // The base class receives no listener from this constructor.
        super(context, null);

        this.userid = userid;
        this.pageindex = pageindex;
        this.pagesize = pagesize;
        this.key = key;

    }

    public Result<Page<UserInfo>> parseData(String jsonTxt) throws ApiException {

        LogUtil.e("searchFriendsRequest", "json=" + jsonTxt);

        Result<Page<UserInfo>> mResult = new Result<Page<UserInfo>>();
        UserInfo entity = null;

        Page<UserInfo> page = new Page<UserInfo>();

        try {
            JSONObject root = new JSONObject(jsonTxt);
            mResult.returncode = root.getInt("returncode");
            // message is read for every reply, so a reply without it fails as ApiException even
            // when returncode is 0.
            mResult.message = root.getString("message");

            // This early return leaves mResult.result unset when the code is non-zero or result is
            // missing, so the caller gets only the code and message.
            if (mResult.returncode != 0 || !root.has("result")) {
                return mResult;
            }

            JSONObject result = root.getJSONObject("result");
            
            page.pageindex = result.getInt("pageindex");
            page.rowcount = result.getInt("rowcount");
            page.pagecount = result.getInt("pagecount");

            JSONArray topicArray = result.getJSONArray("userlist");

            // Entries are added in array order, and an empty userlist yields a page with counters
            // but no users. A missing field in any entry aborts the whole parse as ApiException
            // -20002 and discards the entries already built.
            for (int i = 0; i < topicArray.length(); i++) {
                JSONObject object = topicArray.getJSONObject(i);
                
                entity = new UserInfo();
                
                entity.userid = object.getInt("userid");
                entity.minpic = object.getString("userphoto");
                entity.name = object.getString("username");
                entity.mycarname = object.getString("carname");
                // The server's flag integer is stored unchanged.
                entity.friendFlag = object.getInt("flag");

                page.list.add(entity);
            }

            mResult.result = page;
        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }

        return mResult;
    }

    @Override
    public RequestParams makeParams() throws ApiException {
        RequestParams rqParams = new RequestParams(1);

        List<NameValuePair> postParams = new LinkedList<NameValuePair>();

        // userid is added as given, while key goes through +"", so a null key is sent as "null".
        postParams.add(new BasicNameValuePair("userid", userid));
        postParams.add(new BasicNameValuePair("pageindex", pageindex + ""));
        postParams.add(new BasicNameValuePair("pagesize", pagesize + ""));
        postParams.add(new BasicNameValuePair("key", key + ""));
 

        rqParams.setParams(postParams);
        rqParams.setUrl(UrlConstant.API_URL240 + "/user/searchfriendlist.ashx");

        return rqParams;
    }

    public String getCachekey() {
        return "searchFriendsRequest";
    }

}
