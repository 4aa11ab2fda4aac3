/*
 * Fetches one page of a bulletin's content and turns the JSON reply into a BulletinPageDataResult.
 * makeParams sends the bulletin id, the last-seen id and an order value. parseData then reads the
 * top-level code and message. On success it fills the news header, the article model and one
 * message entity per item of "messagelist", each with its header, action counts, attachments and
 * comments. Any missing required key or wrong type aborts the whole parse with ApiException
 * -20002, so no partial result is returned, and a nonzero server code is rethrown with the
 * server's own code and message.
 */
package com.miravex.autohome.business.article.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.article.bean.BulletinPageArticleModeEntity;
import com.miravex.autohome.business.article.bean.BulletinPageAttachmentEntity;
import com.miravex.autohome.business.article.bean.BulletinPageCommentEntity;
import com.miravex.autohome.business.article.bean.BulletinPageCommentItemEntity;
import com.miravex.autohome.business.article.bean.BulletinPageDataResult;
import com.miravex.autohome.business.article.bean.BulletinPageListItemHeader;
import com.miravex.autohome.business.article.bean.BulletinPageListItemViewAction;
import com.miravex.autohome.business.article.bean.BulletinPageMessageEntity;
import com.miravex.autohome.business.article.bean.BulletinPageNewsDataEntity;
import com.miravex.autohome.common.Exception.ApiException;
import com.miravex.autohome.common.constant.UrlConstant;
import com.miravex.autohome.common.net.AHDispenseRequest;
import com.miravex.autohome.common.net.RequestParams;
import com.miravex.autohome.common.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BulletinPageRequest extends
		AHDispenseRequest<BulletinPageDataResult> {
	private String mNewsId;
	/**
	 * Sent as "lastid"; parseData reports the next value through setLastId on the result and never
	 * changes this field.
	 */
	private String mLastId;
	private String order;
	private boolean isReadCache, isAddCache;
	private String Tag = "BulletinPageRequest";

	public BulletinPageRequest(Context context, String bulletinId,
			String lastId, String o, boolean isReadCache, boolean isAddCache) {
		super(context, null);
		this.mNewsId = bulletinId;
		this.mLastId = lastId;
		this.order = o;
		this.isReadCache = isReadCache;
		this.isAddCache = isAddCache;
	}

	/**
	 * Builds the request from the constructor's three strings, sent as "n", "lastid" and "o" in
	 * that order, against the fast-news content path under the API_URL400_CONT base.
	 */
	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(7);
		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
		urlParams.add(new BasicNameValuePair("n", mNewsId));
		urlParams.add(new BasicNameValuePair("lastid", mLastId));
		urlParams.add(new BasicNameValuePair("o", order));
		rqParams.setParams(urlParams);
		String url = UrlConstant.API_URL400_CONT + "/News/fastnewscontent";
		rqParams.setUrl(url);
		return rqParams;
	}

	@Override
	public String getCachekey() {
		return "";
	}

	@Override
	public BulletinPageDataResult parseData(String jsonTxt) throws ApiException {
		// The raw reply is logged before any parsing, so a reply that later fails still shows up
		// in the log.
		LogUtil.d(Tag, jsonTxt);
		BulletinPageDataResult ret = new BulletinPageDataResult();
		try {
			JSONObject root = new JSONObject(jsonTxt);
			// The code is read as any JSON value and parsed from its string form, so both 0 and
			// "0" work; a missing key throws JSONException and ends as -20002.
			ret.setReturnCode(Integer.parseInt(root.get("returncode")
					.toString()));
			// The message is required even on success; a reply without it fails as -20002.
			ret.setMessage(root.get("message").toString());
			// "result" is required only when the return code is 0. An error response may omit it,
			// so the server's code is reported rather than -20002.
			JSONObject resultJson = ret.getReturnCode() == 0 ? root
					.getJSONObject("result") : root.optJSONObject("result");

			if (ret.getReturnCode() == 0 && resultJson != null) {
				// optBoolean gives false when "isloadmore" is absent.
				ret.setLoadMore(resultJson.optBoolean("isloadmore"));

				// -----------------------------newsdata-----------------------------------
				JSONObject newsDataJson = resultJson.getJSONObject("newsdata");
				// A missing "newsdata" key already throws above and fails the parse; once it
				// exists, an object without "newsid", such as {}, is skipped and the news data
				// stays unset.
				if (newsDataJson != null && newsDataJson.has("newsid")) {
					BulletinPageNewsDataEntity newsData = new BulletinPageNewsDataEntity();
					newsData.setNewsId(newsDataJson.getInt("newsid"));
					newsData.setNewsTypeId(newsDataJson.getInt("newstypeid"));
					newsData.setNewsTypeName(newsDataJson
							.getString("newstypeanme"));
					newsData.setTitle(newsDataJson.getString("title"));
					// Summary is the only optional news field and becomes an empty string when
					// absent; every other field here throws if missing.
					newsData.setSummary(newsDataJson.optString("summary"));
					newsData.setImg(newsDataJson.getString("img"));
					newsData.setNewsState(newsDataJson.getString("newsstate"));
					newsData.setNewsAuthorId(newsDataJson
							.getString("newsauthorid"));
					newsData.setNewsAuthor(newsDataJson.getString("newsauthor"));
					newsData.setCreateTime(newsDataJson
							.getString("createtime"));
					newsData.setReviewCount(newsDataJson.getInt("reviewcount"));
					newsData.setPublishtiptime(newsDataJson
							.getString("publishtiptime"));
					newsData.setMemberId(newsDataJson.getInt("memberid"));
					newsData.setHeaderimg(newsDataJson.getString("headimg"));
					newsData.setShowState(newsDataJson.getInt("showstate"));
					ret.setNewsData(newsData);
				}

				// -----------------------------articlemode-----------------------------------
				JSONObject articleModeJSon = resultJson
						.getJSONObject("articlemodel");
				// Same rule as the news block: "articlemodel" must exist, but an object without
				// "id" is ignored.
				if (articleModeJSon != null && articleModeJSon.has("id")) {
					BulletinPageArticleModeEntity articleMode = new BulletinPageArticleModeEntity();
					articleMode.setId(articleModeJSon.getInt("id"));
					articleMode.setTitle(articleModeJSon.getString("title"));
					articleMode.setImg(articleModeJSon.getString("img"));
					articleMode.setCreateTime(articleModeJSon
							.getString("createtime"));
					articleMode.setJumpPage(articleModeJSon.getInt("jumppage"));
					articleMode
							.setReplyCount(articleModeJSon.getInt("replycount"));
					articleMode.setType(articleModeJSon.getString("type"));
					articleMode.setUpdateTime(articleModeJSon
							.getString("updatetime"));
					ret.setArticleMode(articleMode);
				}

				// -----------------------------messagelist-----------------------------------
				JSONArray messageListJsonArr = resultJson
						.getJSONArray("messagelist");
				// An empty "messagelist" leaves both the message list and the last id untouched,
				// while a missing one fails the parse.
				if (messageListJsonArr != null
						&& messageListJsonArr.length() > 0) {
					int messageSize = messageListJsonArr.length();
					for (int i = 0; i < messageSize; i++) {
						JSONObject message = messageListJsonArr.getJSONObject(i);
						BulletinPageMessageEntity messageObj = new BulletinPageMessageEntity();
						BulletinPageListItemHeader messageHeaderObj = new BulletinPageListItemHeader();

						int messageId = message.getInt("messageid");
						// Overwritten for every message, so the value kept is the final message's
						// pageid: pages "p1", "p2", "p3" leave the last id as "p3".
						ret.setLastId(message.getString("pageid"));

						// The same messageId goes into the header, the view action, every
						// attachment and the comment holder, tying them all back to one message.
						messageHeaderObj.setMsgId(messageId);
						messageHeaderObj.setAuthorId(message
								.getString("authorid"));
						messageHeaderObj.setAuthorName(message
								.getString("authorname"));
						messageHeaderObj.setHeadImg(message
								.getString("headimg"));
						messageHeaderObj
								.setMemberId(message.getInt("memberid"));
						messageHeaderObj.setPublishTime(message
								.getString("publishtime"));
						messageHeaderObj.setMsgState(message
								.getString("messagestate"));
						messageHeaderObj.setContent(message
								.getString("content"));
						messageObj.setHeader(messageHeaderObj);

						BulletinPageListItemViewAction messageActionObj = new BulletinPageListItemViewAction();
						messageActionObj.setMessageId(messageId);
						messageActionObj.setUpCount(message.getInt("upcount"));
						// shareimg is optional and stored as the share URL; upcount and replycount
						// are required.
						messageActionObj.setShareUrl(message
								.optString("shareimg"));
						messageActionObj.setReplyCount(message
								.getInt("replycount"));
						messageObj.setViewAction(messageActionObj);

						// ----------------attachmentlist----------------
						JSONArray attachmentsArr = message
								.getJSONArray("attachments");
						// The attachment list is set only when the array has items, so for a
						// message without attachments setAttachmentList is never called.
						if (attachmentsArr != null
								&& attachmentsArr.length() > 0) {
							ArrayList<BulletinPageAttachmentEntity> attachmentList = new ArrayList<BulletinPageAttachmentEntity>();
							int attachmentSize = attachmentsArr.length();
							for (int j = 0; j < attachmentSize; j++) {
								JSONObject attachmentJson = attachmentsArr
										.getJSONObject(j);
								BulletinPageAttachmentEntity attachmentEntity = new BulletinPageAttachmentEntity();
								attachmentEntity.setType(attachmentJson
										.getInt("attachtype"));
								attachmentEntity.setPicUrl(attachmentJson
										.getString("picurl"));
								attachmentEntity.setVideoPageUrl(attachmentJson
										.getString("videourl"));
								attachmentEntity.setWidth(attachmentJson
										.getInt("width"));
								attachmentEntity.setHeight(attachmentJson
										.getInt("height"));
								attachmentEntity.setMessageId(messageId);
								attachmentList.add(attachmentEntity);
							}
							messageObj.setAttachmentList(attachmentList);
						}

						// ----------------comment list----------------
						BulletinPageCommentItemEntity commentItemEntity = new BulletinPageCommentItemEntity();
						// Unlike attachments, the comment holder and its list are always attached,
						// even when "commentlist" is empty, so each message is given a list,
						// possibly empty.
						commentItemEntity.setMessageId(messageId);

						ArrayList<BulletinPageCommentEntity> commentList = new ArrayList<BulletinPageCommentEntity>();
						JSONArray commentListArr = message
								.getJSONArray("commentlist");
						if (commentListArr != null
								&& commentListArr.length() > 0) {
							int commentsSize = commentListArr.length();
							for (int k = 0; k < commentsSize; k++) {
								JSONObject commentJson = commentListArr
										.getJSONObject(k);
								BulletinPageCommentEntity commentEntity = new BulletinPageCommentEntity();
								commentEntity.setUserId(commentJson
										.getInt("userid"));
								commentEntity.setUserName(commentJson
										.getString("username"));
								// headimg is the only optional comment field; all others throw
								// when missing.
								commentEntity.setHeadPic(commentJson
										.optString("headimg"));
								commentEntity.setContent(commentJson
										.getString("content"));
								commentEntity.setIsSocialize(commentJson
										.getInt("issocialize"));
								commentEntity.setIsCarowner(commentJson
										.getInt("iscarower"));
								commentEntity.setCarName(commentJson
										.getString("carname"));
								commentEntity.setIsBusinessauth(commentJson
										.getInt("isbusinessauth"));
								commentList.add(commentEntity);
							}
						}
						commentItemEntity.setCommentList(commentList);
						messageObj.setCommentEntity(commentItemEntity);
						// Messages are appended to the result's resource list in the order the
						// server sent them.
						ret.msgList.resourceList.add(messageObj);
					}
				}
			} else {
				// Reached for a nonzero return code, with or without "result". The server's own
				// code and message are passed on.
				throw new ApiException(ret.getReturnCode(), ret.getMessage());
			}
		} catch (JSONException e) {
			// Catches every required-key or type failure above, including those inside the loops,
			// so one bad message or comment fails the whole page.
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return ret;
	}
}
