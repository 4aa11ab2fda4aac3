/*
 * Holds the comment block attached to one message: its id, its list of comments and a divider
 * flag. The comment list stays null until setCommentList is called.
 */
package com.miravex.autohome.business.article.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BulletinPageCommentItemEntity implements Serializable{
	
	/**留言ID**/
	private int MessageId;
	
	/**评论列表**/
	private ArrayList<BulletinPageCommentEntity> commentList = null;
	
	//是否显示分割线
	public boolean isShowDevierView = true;
	
	public ArrayList<BulletinPageCommentEntity> getCommentList() {
		return commentList;
	}

	public void setCommentList(
			ArrayList<BulletinPageCommentEntity> commentList) {
		this.commentList = commentList;
	}
	
	public int getMessageId() {
		return MessageId;
	}

	public void setMessageId(int messageId) {
		MessageId = messageId;
	}
}
