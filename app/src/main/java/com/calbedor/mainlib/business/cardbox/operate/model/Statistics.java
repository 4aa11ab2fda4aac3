/*
 * Holds statistics values for a card or button as public strings, including card type, launch and
 * operation ids, link and position fields.
 */
package com.calbedor.mainlib.business.cardbox.operate.model;

public class Statistics {
	public String cardtype;

	public String activityid;

	public String cardlaunchid;

	public String operationid;

	public String link;

	public String pvid;

	public String pvareaid;

	public String pos;
	public String position;

	public String category_id;

	public String sub_category_id;

	public String site_id;

}
