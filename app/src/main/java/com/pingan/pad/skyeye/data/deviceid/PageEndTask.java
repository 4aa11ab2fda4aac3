/*
 * Background job that inserts a page-end row into the page-end URI. The row holds the converted
 * extra items plus the page name and the rotation flag worked out by onPageEnd.
 */
package com.pingan.pad.skyeye.data.deviceid;

import android.content.ContentValues;

import java.util.Map;

class PageEndTask implements Runnable
{
	final boolean recreatedByRotation;
	final Map map;
	final EventReporter reporter;
	final String pName;

	PageEndTask(EventReporter reporter, Map map, String pName, boolean recreatedByRotation)
	{
		this.reporter = reporter;
		this.map = map;
		this.pName = pName;
		this.recreatedByRotation = recreatedByRotation;
	}

	@Override
	public void run()
	{
		try{
			if(reporter.isNotInitialized() )
				return;
			ContentValues values = reporter.toContentValues(map);
			values.put( "page_name", pName );
			// Added after the items are converted, so it overrides any item with the same key, and
			// page_name does the same.
			values.put( "is_recreate_by_rotation", recreatedByRotation );
			reporter.contentResolver.insert(reporter.pageEndUri, values);
		}catch(Throwable t){
			Logger.logThrowable(t);
		}
	}
}
