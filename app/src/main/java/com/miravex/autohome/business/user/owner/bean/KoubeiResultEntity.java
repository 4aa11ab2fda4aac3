package com.miravex.autohome.business.user.owner.bean;

import java.util.List;

/**
 * A user's reviews (koubei) as the server returns them.
 */
public class KoubeiResultEntity {
	private int returncode;
	private String message;
	private List<KoubeiEntity> mKoubeiEntities;

	public int getReturncode() {
		return returncode;
	}

	public void setReturncode(int returncode) {
		this.returncode = returncode;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<KoubeiEntity> getmKoubeiEntities() {
		return mKoubeiEntities;
	}

	public void setmKoubeiEntities(List<KoubeiEntity> mKoubeiEntities) {
		this.mKoubeiEntities = mKoubeiEntities;
	}

	/**
	 * One review: its spec and series, author, title, dates and counts.
	 */
	public static class KoubeiEntity {
		private int id;
		private String title;
		private String author;
		private String posttime;
		private String timestamp;
		private int seriesid;
		private String seriesname;
		private int specId;
		private String specname;
		private String zan_num;
		private String join_num;
		private int helpfulcount;
		private int commentcount;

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

		public String getAuthor() {
			return author;
		}

		public void setAuthor(String author) {
			this.author = author;
		}

		public String getPosttime() {
			return posttime;
		}

		public void setPosttime(String posttime) {
			this.posttime = posttime;
		}

		public String getTimestamp() {
			return timestamp;
		}

		public void setTimestamp(String timestamp) {
			this.timestamp = timestamp;
		}

		public int getSeriesid() {
			return seriesid;
		}

		public void setSeriesid(int seriesid) {
			this.seriesid = seriesid;
		}

		public String getSeriesname() {
			return seriesname;
		}

		public void setSeriesname(String seriesname) {
			this.seriesname = seriesname;
		}

		public int getSpecId() {
			return specId;
		}

		public void setSpecId(int specId) {
			this.specId = specId;
		}

		public String getSpecname() {
			return specname;
		}

		public void setSpecname(String specname) {
			this.specname = specname;
		}

		public String getZan_num() {
			return zan_num;
		}

		public void setZan_num(String zan_num) {
			this.zan_num = zan_num;
		}

		public String getJoin_num() {
			return join_num;
		}

		public void setJoin_num(String join_num) {
			this.join_num = join_num;
		}

		public int getHelpfulcount() {
			return helpfulcount;
		}

		public void setHelpfulcount(int helpfulcount) {
			this.helpfulcount = helpfulcount;
		}

		public int getCommentcount() {
			return commentcount;
		}

		public void setCommentcount(int commentcount) {
			this.commentcount = commentcount;
		}
	}
}
