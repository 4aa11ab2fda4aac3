/*
 * Column names of the page-view table shared by the entity, storage helper and provider; _ID comes
 * from BaseColumns.
 */
package com.calbedor.advertlib.common.storage;

import android.provider.BaseColumns;

public interface IAdvertBaseColumns extends BaseColumns {
	/**PVtime*/
	public static final String START_TIME = "starttime";
	public static final String END_TIME = "endtime";
	
	/**PVid*/
	public static final String PVID ="pvid";
	
	public static final String PV_TYPE = "pv_type";
	public static final String IMAGE_TYPE = "imagetype";
}
