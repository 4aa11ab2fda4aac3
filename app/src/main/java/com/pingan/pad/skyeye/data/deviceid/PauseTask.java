/*
 * Background job that inserts a pause row into the pause URI. The row holds the page name and the
 * is_from_interface flag, which the lifecycle handler passes as false.
 */
package com.pingan.pad.skyeye.data.deviceid;

import android.content.ContentValues;

class PauseTask implements Runnable
{
	final boolean isNormal;
	final EventReporter reporter;
	final String pName;
	
	PauseTask(EventReporter reporter, String pName, boolean isNormal)
	{
		this.reporter = reporter;
		this.pName = pName;
		this.isNormal = isNormal;
	}
	
	@Override
	public void run()
	{
		try{
			if(reporter.isNotInitialized() )
				return;
			ContentValues values = new ContentValues();
			values.put( "page_name", pName );
			values.put( "is_from_interface", isNormal );
			reporter.contentResolver.insert(reporter.pauseUri, values);
		}catch(Throwable t){
			Logger.logThrowable(t);
		}
	}
}
