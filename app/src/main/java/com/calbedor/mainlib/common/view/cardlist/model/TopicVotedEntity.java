/*
 * Plain record of a topic vote: options, user, pk id, timestamp.
 */
package com.calbedor.mainlib.common.view.cardlist.model;

public class TopicVotedEntity {
	public String	optionids;
	public String	userid;
	public String	pkId;
	public long		timestamp;
	public String	json;
}
