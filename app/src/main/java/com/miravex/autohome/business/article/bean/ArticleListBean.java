package com.miravex.autohome.business.article.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a series' video articles.
 */
public class ArticleListBean {
	private String message;
	private int pagecount;
	private int pageindex;
	private int returncode;
	private int rowcount;
	private List<ArticleBean> mLists = new ArrayList<ArticleBean>();

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getPagecount() {
		return pagecount;
	}

	public void setPagecount(int pagecount) {
		this.pagecount = pagecount;
	}

	public int getPageindex() {
		return pageindex;
	}

	public void setPageindex(int pageindex) {
		this.pageindex = pageindex;
	}

	public int getReturncode() {
		return returncode;
	}

	public void setReturncode(int returncode) {
		this.returncode = returncode;
	}

	public void setRowcount(int rowcount) {
		this.rowcount = rowcount;
	}

	public List<ArticleBean> getmLists() {
		return mLists;
	}

	/**
	 * One video article of the page; hasRead marks one seen before.
	 */
	public static class ArticleBean {
		private int id;
		private String title;
		private int replycount;
		private String time;
		private String smallpic;
		private String type;
		private String indexdetail;
		private String nickname;
		private int playcount;
		private boolean hasRead;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getReplycount() {
			return replycount;
		}

		public void setReplycount(int replycount) {
			this.replycount = replycount;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getSmallpic() {
			return smallpic;
		}

		public void setSmallpic(String smallpic) {
			this.smallpic = smallpic;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setIndexdetail(String indexdetail) {
			this.indexdetail = indexdetail;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setPlaycount(int playcount) {
			this.playcount = playcount;
		}

		public boolean isHasRead() {
			return hasRead;
		}

		public void setHasRead(boolean hasRead) {
			this.hasRead = hasRead;
		}
	}
}
