/*
 * Fetches one page of comments on a quick-news item and turns the JSON reply into a
 * BulletinCommentPageDataResult. makeParams builds the query from the item id, page size and
 * last-seen id. parseData reads the return code, an optional header block with its attachments,
 * and the comment list, in that order. For the header it also records section labels and their row
 * positions in the result. A malformed reply becomes ApiException -20002, and a nonzero return
 * code becomes an ApiException carrying the server's own code and message.
 */
package com.miravex.autohome.business.article.dataService.request;

import android.content.Context;

import com.miravex.autohome.business.article.bean.BulletinCommentPageDataResult;
import com.miravex.autohome.business.article.bean.BulletinCommentPageHeaderEntity;
import com.miravex.autohome.business.article.bean.BulletinPageAttachmentEntity;
import com.miravex.autohome.business.article.bean.Comment;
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

public class BulletinCommentListPageRequest extends AHDispenseRequest<BulletinCommentPageDataResult> {

	/**
	 * Used as the log tag when parseData writes out the raw reply.
	 */
	private String			Tag			= "BulletinCommentListPageRequest";
	private int				mMessageId;
	private int				mPageSize;
	private String			mLastId;
	private boolean			isReadCache;
	private boolean			isAddCache;

	/**
	 * Stores the paging inputs for makeParams; lastId is read again in parseData, where the value
	 * "0" decides whether the comment-section label is added.
	 */
	public BulletinCommentListPageRequest(Context context, int messageId, int pageSize, String lastId,
			boolean isReadCache, boolean isAddCache) {
		super(context, null);
		mMessageId = messageId;
		mPageSize = pageSize;
		mLastId = lastId;
		this.isReadCache = isReadCache;
		this.isAddCache = isAddCache;

	}

	@Override
	public RequestParams makeParams() throws ApiException {
		RequestParams rqParams = new RequestParams(8);
		List<NameValuePair> urlParams = new LinkedList<NameValuePair>();
		urlParams.add(new BasicNameValuePair("n", String.valueOf(mMessageId)));
		urlParams.add(new BasicNameValuePair("s", String.valueOf(mPageSize)));
		// The last-seen id is passed through unchanged as the paging cursor.
		urlParams.add(new BasicNameValuePair("lastid", mLastId));
		rqParams.setParams(urlParams);
		rqParams.setUrl(UrlConstant.API_URL400_CONT + "/News/fastnewscomments");
		return rqParams;
	}

	@Override
	public String getCachekey() {
		return "";
	}

	@Override
	public BulletinCommentPageDataResult parseData(String jsonTxt) throws ApiException {
		LogUtil.d(Tag, jsonTxt);
		BulletinCommentPageDataResult ret = new BulletinCommentPageDataResult();
		try {
			JSONObject root = new JSONObject(jsonTxt);
			// Going through toString before parseInt accepts returncode whether the server sends
			// it as a JSON number or as a string.
			ret.setReturnCode(Integer.parseInt(root.get("returncode").toString()));
			ret.setMessage(root.get("message").toString());
			// A missing "result" yields null here, so the server's own error code and message are
			// reported below.
			JSONObject resultJson = root.optJSONObject("result");
			// Parsing continues only when the code is 0 and a result object exists; every other
			// case reaches the throw in the else branch.
			if (ret.getReturnCode() == 0 && resultJson != null) {
				// getBoolean and getString throw JSONException when a key is absent, so a result
				// without isloadmore or pageid ends in the -20002 error.
				ret.setLoadMore(resultJson.getBoolean("isloadmore"));
				ret.setPageId(resultJson.getString("pageid"));
				// The same index variable serves both the attachment loop and the comment loop.
				int i;
				if (resultJson.has("messagedata")) {
					JSONObject headerDataJson = resultJson.getJSONObject("messagedata");
					// A header is built only when messagedata carries an authorid; otherwise the
					// result has no header entity and no labels at all.
					if (headerDataJson != null && headerDataJson.has("authorid")) {
						// The header label always sits at row 0.
						ret.labelTextList.add("评论头部");
						ret.labelPositionList.add(0);
						BulletinCommentPageHeaderEntity headerData = new BulletinCommentPageHeaderEntity();
						headerData.setAuthorId(headerDataJson.getInt("authorid"));
						headerData.setMessageId(headerDataJson.getInt("messageid"));
						headerData.setHeadImg(headerDataJson.getString("headimg"));
						headerData.setPublishTime(headerDataJson.getString("publishtime"));
						headerData.setEditorName(headerDataJson.getString("authorname"));
						headerData.setMessageState(headerDataJson.getInt("messagestate"));
						headerData.setContent(headerDataJson.getString("content"));
						headerData.setUpCount(headerDataJson.getInt("upcount"));
						headerData.setCommentCount(headerDataJson.getInt("replycount"));
						headerData.setMemberId(headerDataJson.getInt("memberid"));
						// getJSONArray throws instead of returning null when the key is missing,
						// so attachments is required whenever a header is parsed.
						JSONArray headerAttachments = headerDataJson.getJSONArray("attachments");
						if (headerAttachments != null) {
							ArrayList<BulletinPageAttachmentEntity> attachmentList = new ArrayList<BulletinPageAttachmentEntity>();
							int headerAttachmentSize = headerAttachments.length();

							// The second label is added only when lastId is "0". Its position is
							// the attachment count plus 2: with 3 attachments it lands at row 5,
							// and with none at row 2.
							if (mLastId.equals("0")) {
								if (headerAttachmentSize > 0) {
									ret.labelTextList.add("评论内容");
									ret.labelPositionList.add(headerAttachmentSize + 2);
								} else {
									ret.labelTextList.add("评论内容");
									ret.labelPositionList.add(2);
								}
							}
							for (i = 0; i < headerAttachmentSize; i++) {
								BulletinPageAttachmentEntity attachmentEntity = new BulletinPageAttachmentEntity();
								JSONObject attachmentJson = headerAttachments.getJSONObject(i);
								attachmentEntity.setType(attachmentJson.getInt("attachtype"));
								attachmentEntity.setPicUrl(attachmentJson.getString("picurl"));
								// optString returns an empty string when videourl is absent, so
								// picture attachments without a video still parse.
								attachmentEntity.setVideoPageUrl(attachmentJson.optString("videourl"));
								attachmentEntity.setWidth(attachmentJson.getInt("width"));
								attachmentEntity.setHeight(attachmentJson.getInt("height"));
								// 附件列表
								attachmentList.add(attachmentEntity);
							}
							headerData.setAttachmentList(attachmentList);
						}
						ret.setHeaderEntity(headerData);
					}
				}
				// The comment list is required even when a header was found; a missing list fails
				// the whole page.
				JSONArray commentJSonArr = resultJson.getJSONArray("list");
				int commentListSize = commentJSonArr.length();
				ArrayList<Comment> commentList = new ArrayList<Comment>();
				// Every field except the header's video url is read with a strict getter, so one
				// comment missing any key discards the whole page through the JSON error path.
				for (i = 0; i < commentListSize; i++) {
					JSONObject object = commentJSonArr.getJSONObject(i);
					final Comment commentEntity = new Comment();
					commentEntity.setId(object.getInt("id"));
					commentEntity.setFloor(object.getInt("floor"));
					commentEntity.setUsername(object.getString("name"));
					commentEntity.setReplytime(object.getString("time"));
					String content200sub = object.getString("content");
					commentEntity.setReplycontent(content200sub);
					commentEntity.setIsadd(object.getBoolean("isadd"));
					commentEntity.setSourcename(object.getString("sourcename"));
					commentEntity.setSourcecontent(object.getString("sourcecontent"));
					commentEntity.setUserId(object.getInt("nameid"));
					commentEntity.setUserHead(object.getString("namepic"));
					commentEntity.setIsSocialize(object.getInt("issocialize"));
					commentEntity.setIsCarAuth(object.getInt("iscarowner"));
					commentEntity.setIsBusinessAuth(object.getInt("isbusinessauth"));
					commentEntity.setCarName(object.getString("carname"));
					commentEntity.setSmallPicUrl(object.getString("smallimageurl"));
					commentEntity.setBigPicUrl(object.getString("bigimageurl"));
					commentEntity.setUpCount(object.getInt("upcount"));
					commentEntity.setSourceUpCount(object.getInt("sourceupcount"));

					commentList.add(commentEntity);
				}
				ret.setBulletinCommentList(commentList);
			} else {
				// ApiException is not a JSONException, so this passes through the catch below
				// unchanged.
				throw new ApiException(ret.getReturnCode(), ret.getMessage());
			}
		} catch (JSONException e) {
			// Any JSON shape error is reported under the single code -20002, keeping the original
			// exception as the cause.
			throw new ApiException(-20002, "解析Json异常", e);
		}
		return ret;
	}
}
