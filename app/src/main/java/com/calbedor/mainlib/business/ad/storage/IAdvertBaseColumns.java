/*
 * Column names for the ad exposure table; _id comes from BaseColumns.
 */
package com.calbedor.mainlib.business.ad.storage;

import android.provider.BaseColumns;

public interface IAdvertBaseColumns extends BaseColumns {
    String START_TIME = "starttime";
    String END_TIME = "endtime";
    String PVID = "pvid";
    String PV_TYPE = "pv_type";
    String IMAGE_TYPE = "imagetype";
}
