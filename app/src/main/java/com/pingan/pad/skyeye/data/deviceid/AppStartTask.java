/*
 * Background job that inserts the app id and channel id into the init URI once the reporter is
 * initialized. After a successful insert it marks the app as started, which stops later reports
 * from queuing this task again.
 */
package com.pingan.pad.skyeye.data.deviceid;

import android.content.ContentValues;

class AppStartTask implements Runnable
{
	final EventReporter reporter;
	
	AppStartTask(EventReporter reporter)
	{
		this.reporter = reporter;
	}
	
	@Override
	public void run()
	{
		try{
			if(reporter.isNotInitialized() )
				return;
			ContentValues values = new ContentValues();
			values.put( "app_id", reporter.appId );
			values.put( "channel_id", reporter.channelId );
			reporter.contentResolver.insert(reporter.initUri, values);
			reporter.appStarted = true;
		}catch(Throwable t){
			Logger.logThrowable(t);
		}
	}
	
}
