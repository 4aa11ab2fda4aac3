/*
 * A public-field container for comment paging data: status fields, recent and hot comment lists,
 * label lists and a mixed display list. All five lists start empty.
 */
package com.miravex.autohome.business.article.bean;

import java.util.ArrayList;

public class CommentList {
	public String message;
	public String lastid;
	public int success;
	public int pageCount;
	/**
	 * Boxed Boolean, so it defaults to null; unboxing it in a condition before it is set throws
	 * NullPointerException.
	 */
	public Boolean isloadmore;
	public int recentCount;
	public ArrayList<Comment> recentCommentList = new ArrayList<Comment>();
	public ArrayList<Comment> hotCommentList = new ArrayList<Comment>();

	public ArrayList<String> labelTextList = new ArrayList<String>();

	public ArrayList<Integer> labelPositionList = new ArrayList<Integer>();

	/**
	 * Typed as Object, so entries of any kind can be mixed in one display list.
	 */
	public ArrayList<Object> displayList = new ArrayList<Object>();
}
