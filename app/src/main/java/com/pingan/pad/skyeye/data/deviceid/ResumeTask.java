/*
 * Background job that inserts a resume row into the resume URI. The row holds the page name, the
 * app and channel ids, the is_from_interface flag and the rotation flag. reportResume passes null
 * for both ids, so the inserted app_id and channel_id columns carry null on that path. The
 * lifecycle handler passes false for is_from_interface.
 */
package com.pingan.pad.skyeye.data.deviceid;

import android.content.ContentValues;

class ResumeTask implements Runnable
{
	final boolean isNormal;
	final boolean recreatedByRotation;
	final String app;
	final String channel;
	final EventReporter reporter;
	final String pName;

	ResumeTask(EventReporter reporter, String pName, String app, String channel, boolean isNormal, boolean recreatedByRotation)
	{
		this.reporter = reporter;
		this.pName = pName;
		this.app = app;
		this.channel = channel;
		this.isNormal = isNormal;
		this.recreatedByRotation = recreatedByRotation;
	}

	@Override
	public void run()
	{
		try{
			if(reporter.isNotInitialized() )
				return;
			ContentValues values = new ContentValues();
			values.put( "page_name", pName );
			values.put( "app_id", app );
			values.put( "channel_id", channel );
			values.put( "is_from_interface", isNormal );
			values.put( "is_recreate_by_rotation", recreatedByRotation );
			reporter.contentResolver.insert(reporter.resumeUri, values);
		}catch(Throwable t){
			Logger.logThrowable(t);
		}
	}
}
