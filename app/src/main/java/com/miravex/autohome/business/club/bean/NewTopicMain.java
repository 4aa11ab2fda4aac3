/*
 * Main section of a topic to publish. To the inherited topic id it adds the title, the autohomeua
 * and clientip strings, the member id, and the board name and id. reply_notify_me defaults to 1
 * and informfriends to 0, and setters store any int unchanged.
 */
package com.miravex.autohome.business.club.bean;

public class NewTopicMain extends NewTopicParent{
	private static final long serialVersionUID = 1L;
	private String title;
	private String autohomeua;
	private String clientip;
	private int memberid;
	private String bbs;
	private int bbsid;
	/**
	 * Final with a literal value and no setter, so getSource returns "APP.CARD" for every
	 * instance, including deserialized ones.
	 */
	private final String source="APP.CARD";
	private int reply_notify_me=1;
	private int informfriends=0;
	public int getReply_notify_me() {
		return reply_notify_me;
	}
	public void setReply_notify_me(int reply_notify_me) {
		this.reply_notify_me = reply_notify_me;
	}
	public int getInformfriends() {
		return informfriends;
	}
	public void setInformfriends(int informfriends) {
		this.informfriends = informfriends;
	}
	public String getAutohomeua() {
		return autohomeua;
	}
	public void setAutohomeua(String autohomeua) {
		this.autohomeua = autohomeua;
	}
	public String getClientip() {
		return clientip;
	}
	public void setClientip(String clientip) {
		this.clientip = clientip;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getMemberid() {
		return memberid;
	}
	public void setMemberid(int memberid) {
		this.memberid = memberid;
	}
	public String getBbs() {
		return bbs;
	}
	public void setBbs(String bbs) {
		this.bbs = bbs;
	}
	public int getBbsid() {
		return bbsid;
	}
	public void setBbsid(int bbsid) {
		this.bbsid = bbsid;
	}
	public String getSource() {
		return source;
	}
}
