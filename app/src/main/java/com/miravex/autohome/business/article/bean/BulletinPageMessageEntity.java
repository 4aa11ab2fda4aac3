/*
 * Bundles the parts of one message entry: a header, attachments, action-bar state and a comment
 * block. Each part is a separate object set independently, and all four start as null. The getters
 * return the stored references, so changes made through them affect this entity directly.
 */
package com.miravex.autohome.business.article.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BulletinPageMessageEntity implements Serializable{
	/**头部**/
	private BulletinPageListItemHeader header;
	
	/**附件**/
	private ArrayList<BulletinPageAttachmentEntity> attachmentList = null;
	
	/**操作**/
	private BulletinPageListItemViewAction viewAction;
	
	/**评论**/
	private BulletinPageCommentItemEntity commentEntity = null;
	
	public BulletinPageListItemHeader getHeader() {
		return header;
	}

	public void setHeader(BulletinPageListItemHeader header) {
		this.header = header;
	}
	
	public BulletinPageListItemViewAction getViewAction() {
		return viewAction;
	}

	public void setViewAction(BulletinPageListItemViewAction viewAction) {
		this.viewAction = viewAction;
	}
	/**
	 * Returns the stored list itself, not a copy.
	 */
	public ArrayList<BulletinPageAttachmentEntity> getAttachmentList() {
		return attachmentList;
	}

	public void setAttachmentList(
			ArrayList<BulletinPageAttachmentEntity> attachmentList) {
		this.attachmentList = attachmentList;
	}
	
	public BulletinPageCommentItemEntity getCommentEntity() {
		return commentEntity;
	}

	public void setCommentEntity(BulletinPageCommentItemEntity commentEntity) {
		this.commentEntity = commentEntity;
	}
}
