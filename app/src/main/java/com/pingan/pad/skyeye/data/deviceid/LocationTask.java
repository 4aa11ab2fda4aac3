/*
 * Background job that inserts a single row holding the longitude and latitude into the
 * set-location URI once the reporter is initialized. The coordinates are passed through without
 * any range check, and failures are logged.
 */
package com.pingan.pad.skyeye.data.deviceid;

import android.content.ContentValues;

class LocationTask implements Runnable
{
	final double longitude;
	final double latitude;
	final EventReporter reporter;
	
	LocationTask(EventReporter reporter, double longitude, double latitude)
	{
		this.reporter = reporter;
		this.longitude = longitude;
		this.latitude = latitude;
	}
	
	@Override
	public void run()
	{
		try{
			if(reporter.isNotInitialized() )
				return;
			ContentValues values = new ContentValues();
			values.put( "longitude",longitude);
			values.put( "latitude",latitude);
			reporter.contentResolver.insert(reporter.setLocationUri, values);
		}catch(Throwable t){
			Logger.logThrowable(t);
		}

	}
	
}
