/*
 * Holds the action-bar state of one message: whether it is approved, its message id, its up and
 * reply counts, and a share link. The accessors store and return values with no checks.
 */
package com.miravex.autohome.business.article.bean;

import java.io.Serializable;

public class BulletinPageListItemViewAction implements Serializable {
	
	/**是否被点赞**/
	private boolean isApproval = false;
	
	/**留言ID**/
	private int messageId;

	/**赞次数**/
	private int upCount;
	
	/**评论数**/
	private int replyCount;
	
	/**分享的Url**/
	private String shareUrl;
	
	/**
	 * Follows the boolean naming style isX/setX, so the accessor pair is isApproval and
	 * setApproval.
	 */
	public boolean isApproval() {
		return isApproval;
	}

	public void setApproval(boolean isApproval) {
		this.isApproval = isApproval;
	}
	
	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}
	
	public int getUpCount() {
		return upCount;
	}

	/**
	 * Any int is accepted, including negative values; no increment logic or lower bound is kept
	 * here.
	 */
	public void setUpCount(int upCount) {
		this.upCount = upCount;
	}
	

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

}
