/*
 * Fetches one page of the user's comment replies and turns the JSON reply into a ListDataResult of
 * MyNewsReplyEntity. OwnerRequestManager.getOwnerReviewList builds it with the caller's paging and
 * cache flags, then calls getData(readCache, addCache) from AHDispenseRequest. makeParams supplies
 * the URL and form fields, and parseData maps the response. The addCache field decides whether a
 * successful response is also stored in HttpCacheDb under the fixed key from getCachekey.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.article.bean.MyNewsReplyEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.cache.HttpCacheDb;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.RequestParams;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OwnerReviewListRequest extends AHDispenseRequest<ListDataResult<MyNewsReplyEntity>> {

    private int userId;
    private String auth;
    private int pageindex;
    private int pagesize;
    /**
     * Read only in parseData, where it gates writing the raw JSON to HttpCacheDb; getData is given
     * its own copy of the flag by the caller.
     */
    private boolean addCache;

    public OwnerReviewListRequest(Context context, int userId, String auth, int pageindex, int pagesize,boolean addCache) {
        // No data listener is passed to the base class, so this request reports errors only
        // through ApiException.
        super(context, null);
        this.userId = userId;
        this.auth = auth;
        this.pageindex = pageindex;
        this.pagesize = pagesize;
        this.addCache = addCache;
    }

    @Override
    public ListDataResult<MyNewsReplyEntity> parseData(String jsonTxt) throws ApiException {
        // On a non-zero returncode, only success and message are filled in, and nothing is cached.
        ListDataResult<MyNewsReplyEntity> ret = new ListDataResult<MyNewsReplyEntity>();
        try {
            JSONObject root = new JSONObject(jsonTxt);
            // getInt and getString throw JSONException when a key is missing, which ends in the
            // ApiException below rather than a partly filled result.
            ret.success = root.getInt("returncode");
            ret.message = root.getString("message");
            if (ret.success == 0) {
                JSONObject result = root.getJSONObject("result");
                ret.Total = result.getInt("rowcount");
                ret.pageCount = result.getInt("pagecount");
                JSONArray replyArray = result.getJSONArray("list");
                // Each item must have all fourteen keys; one bad item aborts the whole page, with
                // no skipping.
                for (int i = 0; i < replyArray.length(); i++) {
                    JSONObject object = replyArray.getJSONObject(i);
                    MyNewsReplyEntity entity = new MyNewsReplyEntity();
                    entity.setNewsTitle(object.getString("title"));
                    entity.setNewsId(object.getInt("id"));
                    entity.setMyComment(object.getString("mycomment"));
                    entity.setReplyUserName(object.getString("replyusername"));
                    entity.setReplyUserId(object.getInt("replyuserid"));
                    entity.setReplyUserImg(object.getString("replyuserimg"));
                    entity.setReplyContent(object.getString("replycontent"));
                    entity.setReplyTime(object.getString("replytime"));
                    entity.setReplyId(object.getInt("replyid"));
                    entity.setReplyType(object.getInt("replytype"));
                    entity.setImageId(object.getInt("imgid"));
                    entity.setIsbusinessauth(object.getInt("isbusinessauth"));
                    entity.setFromtitle(object.getString("fromtitle"));// 来自title
                    entity.setIsanchor(object.getInt("isanchor"));
                    ret.resourceList.add(entity);
                }

                // 添加缓存
                if(addCache){
                    // Deleting before adding keeps one row for the key. The key is constant, so
                    // the last successful page from any user or page index replaces it.
                    HttpCacheDb httpCacheDb = HttpCacheDb.getInstance();
                    httpCacheDb.delete(getCachekey());
                    httpCacheDb.add(getCachekey(), jsonTxt,"");
                }
            }
        } catch (JSONException e) {
            throw new ApiException(-20002, "解析Json异常", e);
        }
        return ret;
    }

    @Override
    public RequestParams makeParams() throws ApiException {
        RequestParams rqParams = new RequestParams(1);
        List<NameValuePair> postParams = new LinkedList<NameValuePair>();
        postParams.add(new BasicNameValuePair("u", (new StringBuilder(String.valueOf(userId))).toString()));
        // String.valueOf on a null auth gives the text "null", so that is sent instead of an empty
        // field.
        postParams.add(new BasicNameValuePair("au", (new StringBuilder(String.valueOf(auth))).toString()));
        postParams.add(new BasicNameValuePair("p", (new StringBuilder(String.valueOf(pageindex))).toString()));
        postParams.add(new BasicNameValuePair("s", (new StringBuilder(String.valueOf(pagesize))).toString()));
        rqParams.setParams(postParams);
        // The endpoint is the API_URL240 base plus a fixed path, with u, au, p and s as the form
        // fields.
        rqParams.setUrl((new StringBuilder(String.valueOf(UrlConstant.API_URL240))).append("/user/ReCommentReply.ashx")
                .toString());
        return rqParams;
    }

	@Override
	public String getCachekey() {
		return "OwnerReviewListRequest";
	}
}
