/*
 * Background job that inserts a page-start row into the page-start URI. The row holds the
 * converted extra items plus page_name, which overrides any item key of that name.
 */
package com.pingan.pad.skyeye.data.deviceid;

import android.content.ContentValues;

import java.util.Map;

class PageStartTask implements Runnable
{
	final Map items;
	final String pageName;
	final EventReporter reporter;
	
	PageStartTask(EventReporter reporter, Map items, String pageName)
	{
		this.reporter = reporter;
		this.items = items;
		this.pageName = pageName;
	}
	
	@Override
	public void run()
	{
		try{
			if(reporter.isNotInitialized() )
				return;
			ContentValues values = reporter.toContentValues(items);
			values.put( "page_name", pageName );
			reporter.contentResolver.insert(reporter.pageStartUri, values);
		}catch(Throwable t){
			Logger.logThrowable(t);
		}
	}
}
