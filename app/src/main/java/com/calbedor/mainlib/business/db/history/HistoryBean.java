/*
 * Holds one history row (main type, sub-type, content id, status and time) and turns it into
 * ContentValues keyed by the HistoryConst column names, ready for a database insert or update.
 */
package com.calbedor.mainlib.business.db.history;

import android.content.ContentValues;

public class HistoryBean{
	int type, subType;
	String contentId;
	int status;
	long timestamp;

	public HistoryBean(int type, int subType, String contentId, int status, long timestamp) {
		super();
		this.type = type;
		this.subType = subType;
		this.contentId = contentId;
		this.status = status;
		this.timestamp = timestamp;
	}

	public ContentValues getValues() {
		ContentValues cv = new ContentValues();
		cv.put(HistoryConst.TYPE, type);
		cv.put(HistoryConst.SUB_TYPE, subType);
		cv.put(HistoryConst.CONTENT_ID, contentId);
		cv.put(HistoryConst.STATUS, status);
		// A timestamp of zero or less is replaced by the current time, and the field itself is
		// overwritten, so later getValues or toString calls report that same time rather than a
		// new one.
		if (timestamp <= 0)
			timestamp = System.currentTimeMillis();
		cv.put(HistoryConst.TIMESTAMP, timestamp);
		return cv;
	}

	@Override
	public String toString() {
		return "HistoryBean{" +
				"type=" + type +
				", subType=" + subType +
				", contentId=" + contentId +
				", status=" + status +
				", timestamp=" + timestamp +
				'}';
	}
}
