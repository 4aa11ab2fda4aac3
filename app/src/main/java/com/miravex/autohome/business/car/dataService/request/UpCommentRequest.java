/*
 * Posts a new reply, optionally quoting another reply and carrying an image, and reads the created
 * reply back as a one-item comment list. makeParams assembles a gb2312 form from the constructor
 * values and the current user's key. parseData maps the reply's returncode, message and created
 * reply into a ListDataResult.
 */
package com.miravex.autohome.business.car.dataService.request;

import android.content.Context;
import android.text.TextUtils;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.article.bean.Comment;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.bean.ListDataResult;
import com.miravex.autohome.common.constant.NetConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.IApiDataListener;
import com.miravex.autohome.common.net.RequestParams;

import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UpCommentRequest extends AHDispenseRequest<ListDataResult<Comment>> {

	private int appid;
	private String objId;
	private String content;
	private String targetReplyId;
	private String imgUrl = "";
	/**
	 * Stays 0 unless the eight-argument constructor sets it, and is posted in every request.
	 */
	private int replytype = 0;

	public UpCommentRequest(Context context, IApiDataListener mListener, int appid, String objid, String content, String targetReplyId,
			String imgUrl) {
		super(context, mListener);
		this.appid = appid;
		this.objId = objid;
		this.content = content;
		this.targetReplyId = targetReplyId;
		this.imgUrl = imgUrl;
	}

	public UpCommentRequest(Context context, IApiDataListener mListener, int appid, String objid, String content, String targetReplyId,
			String imgUrl, int replytype) {
		super(context, mListener);
		this.appid = appid;
		this.objId = objid;
		this.content = content;
		this.targetReplyId = targetReplyId;
		this.imgUrl = imgUrl;
		this.replytype = replytype;
	}

	/**
	 * success holds the raw returncode in both branches, so 0 means the post worked. Only then is
	 * result read into a single Comment, with the Quote fields copied when that key exists. A
	 * JSONException is printed and not rethrown, so the caller gets ret with whatever was filled
	 * before the failure.
	 */
	@Override
	public ListDataResult<Comment> parseData(String jsonTxt) throws ApiException {
		ListDataResult<Comment> ret = new ListDataResult<Comment>();
		try {
			// Appending an empty string turns a null reply into the text null, which is not a JSON
			// object and so raises JSONException.
			JSONObject root = new JSONObject(jsonTxt + "");
			int returncode = root.getInt("returncode");
			if (returncode == 0) {
				ret.success = root.getInt("returncode");
				ret.message = root.getString("message");

				Comment entity = new Comment();
				JSONObject result = root.getJSONObject("result");
				entity.setFloor(result.getInt("RFloor"));
				entity.setId(result.getInt("ReplyId"));
				entity.setReplytime(result.getString("replydate"));
				entity.setReplycontent(result.getString("RContent"));
				entity.setUserId(result.getInt("RMemberId"));
				entity.setUsername(result.getString("RMemberName"));
				if (result.has("Quote")) {
					JSONObject quote = result.getJSONObject("Quote");
					if (quote != null) {
						entity.setSourcecontent(quote.getString("RContent"));
						entity.setSmallPicUrl(quote.getString("ImageUrl"));
						entity.setSourcename(quote.getString("RMemberName"));
					}
				}

				ret.resourceList.add(entity);
			} else {
				ret.success = root.getInt("returncode");
				ret.message = root.getString("message");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * The form declares gb2312 both as a field and through setEncodeing, is sent unsigned, and
	 * adds imgurl only when an image URL is set. TargetReplyId is concatenated, so a null id is
	 * posted as the text null.
	 */
	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(1);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		postParams.add(new BasicNameValuePair("appid", this.appid + ""));
		postParams.add(new BasicNameValuePair("objid", this.objId));
		postParams.add(new BasicNameValuePair("txtcontent", this.content));
		postParams.add(new BasicNameValuePair("TargetReplyId", this.targetReplyId + ""));
		postParams.add(new BasicNameValuePair("replytype", this.replytype + ""));
		postParams.add(new BasicNameValuePair("phonetype", NetConstant.USER_AGENT));
		// Reads the logged-in user's key at the moment the request is built.
		postParams.add(new BasicNameValuePair("authorization", MyApplication.getInstance().getUser_2().getKey()));
		postParams.add(new BasicNameValuePair("encoding", "gb2312"));
		postParams.add(new BasicNameValuePair("datatype", "json"));
		postParams.add(new BasicNameValuePair("autohomeua", NetConstant.USER_AGENT));
		if (!TextUtils.isEmpty(imgUrl)) {
			postParams.add(new BasicNameValuePair("imgurl", imgUrl));
		}

		rqParams.setEncodeing("gb2312");
		rqParams.setParams(postParams);
		rqParams.setSign(false);
		rqParams.setUrl("https://reply.carsite.example/api/createapp.json");
		return rqParams;
	}

	@Override
	public String getCachekey() {
		return "";
	}
}
