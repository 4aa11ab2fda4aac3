/*
 * Fetches one page of a private-letter conversation: makeParams turns a SessionListParamEntity
 * into POST fields and the session-list URL, and parseData turns the JSON reply into a
 * PrivateLetterSessionListEntity. Each message is tagged with a source by comparing its sender
 * with the logged-in user. A non-zero server returncode and any JSON error both reach the caller
 * as ApiException.
 */
package com.miravex.autohome.business.user.owner.dataService.request;

import android.content.Context;

import com.miravex.autohome.MyApplication;
import com.miravex.autohome.business.user.owner.bean.PrivateLetterSessionEntity;
import com.miravex.autohome.business.user.owner.bean.PrivateLetterSessionListEntity;
import com.miravex.autohome.business.user.owner.bean.SessionListParamEntity;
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

public class PrivateLetterSessionListRequest extends AHDispenseRequest<PrivateLetterSessionListEntity> {
	private SessionListParamEntity paramEntity;
	
	public PrivateLetterSessionListRequest(Context context, SessionListParamEntity paramEntity,IApiDataListener mListener) {
		super(context,mListener);
		this.paramEntity = paramEntity;
	}
	@Override
	public PrivateLetterSessionListEntity parseData(String jsonTxt) throws ApiException {
		PrivateLetterSessionListEntity sessionListEntity = new PrivateLetterSessionListEntity();
		try {
			JSONObject root = new JSONObject(jsonTxt);
			int returncode = root.getInt("returncode");
			String message = root.getString("message");
			// The code is recorded before the check, but a non-zero code throws with the server's
			// message, so callers never receive this entity in that case.
			sessionListEntity.setReturnCode(returncode);
			if (returncode != 0) {
				throw new ApiException(returncode, message);
			} else {
				JSONObject result = root.getJSONObject("result");
				if (result != null) {
					// pagecount, rowcount, statecode and tipmessage are required; a missing one
					// raises JSONException, which is rethrown below.
					sessionListEntity.setPageCount(result.getInt("pagecount"));
					int rowCount = result.getInt("rowcount");
					sessionListEntity.setRowCount(rowCount);
					int statecode = result.getInt("statecode");
					String tipmessage = result.getString("tipmessage");
					sessionListEntity.setStatecode(statecode);                                     
					sessionListEntity.setTipmessage(tipmessage);
					JSONArray listArray = result.getJSONArray("list");
					if (listArray != null) {
						// Read once before the loop; each entry's userid is compared with it.
						int userId = MyApplication.getInstance().getUser_2().getUserid();
						int sessionUserid = -1;
						JSONObject sessionObject = null;
						PrivateLetterSessionEntity sessionEntity = null;
						ArrayList<PrivateLetterSessionEntity> list = new ArrayList<PrivateLetterSessionEntity>();
						for (int i = 0; i < listArray.length(); ++i) {
							sessionEntity = new PrivateLetterSessionEntity();
							sessionObject = listArray.getJSONObject(i);
							sessionEntity.setUserId(sessionObject.getInt("userid"));
							sessionUserid = sessionEntity.getUserId();
							// Source 0 means the logged-in user sent it: with user 42, an entry
							// with userid 42 gets 0 and one with userid 7 gets 1.
							if(userId == sessionUserid)
								sessionEntity.setSource(0);
							else
								sessionEntity.setSource(1);
							sessionEntity.setContent(sessionObject.getString("content"));
							String serverTime = sessionObject.getString("lastpostdate");
							sessionEntity.setLastPostDate(serverTime);
							// Read from the key messsageid exactly as spelled.
							sessionEntity.setLetterId(sessionObject.getInt("messsageid"));
							// optInt gives 0 when isinterest or messagetype is absent, unlike the
							// other entry fields, which throw when missing.
							sessionEntity.setIsinterest(sessionObject.optInt("isinterest"));
							sessionEntity.setMessagetype(sessionObject.optInt("messagetype"));
							list.add(sessionEntity);
						}
						sessionListEntity.setSessionList(list);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Every JSON failure becomes ApiException code -20002 with the cause attached, so
			// callers handle a single exception type.
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return sessionListEntity;
	}
	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(1);
		List<NameValuePair> postParams = new LinkedList<NameValuePair>();
		postParams.add(new BasicNameValuePair("_appid", "app"));
		postParams.add(new BasicNameValuePair("au", paramEntity.getAuth()));
		// Short keys map as s page size, tid target user, mid message id, t type and o sort order.
		postParams.add(new BasicNameValuePair("s", String.valueOf(paramEntity.getPageSize())));
		postParams.add(new BasicNameValuePair("tid", String.valueOf(paramEntity.getTargetId())));
		postParams.add(new BasicNameValuePair("mid", String.valueOf(paramEntity.getMesssageId())));
		postParams.add(new BasicNameValuePair("t", String.valueOf(paramEntity.getType())));
		postParams.add(new BasicNameValuePair("o", String.valueOf(paramEntity.getOrderby())));
		postParams.add(new BasicNameValuePair("username",paramEntity.getUsername()));
		
		rqParams.setParams(postParams);
		rqParams.setUrl(UrlConstant.PRIVATELETTER_SESSION_LIST);
		DBparam dbParam = new DBparam();
		dbParam.setFriendId(paramEntity.getTargetId());
		dbParam.setType(paramEntity.getType());
		
		return rqParams;
	}
	@Override
	public String getCachekey() {
		return null;
	}
	class DBparam{
		private int type = 0;
		private int friendId = 0;
		
		public void setType(int type) {
			this.type = type;
		}
		
		public void setFriendId(int friendId) {
			this.friendId = friendId;
		}
	}
}
