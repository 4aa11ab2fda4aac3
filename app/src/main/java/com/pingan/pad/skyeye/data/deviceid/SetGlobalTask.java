/*
 * Background job that inserts one global key-value pair into the set-global URI.
 */
package com.pingan.pad.skyeye.data.deviceid;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.Map;

class SetGlobalTask implements Runnable
{
	final EventReporter reporter;
	final String key;
	final Object value;
	
	SetGlobalTask(EventReporter reporter, String key, Object value)
	{
		this.reporter = reporter;
		this.key = key;
		this.value = value;
	}
	
	@Override
	public void run()
	{
		try{
			if(reporter.isNotInitialized() )
				return;
			// Wraps the pair in a one-entry map so that toContentValues applies its type filter. A
			// value of an unsupported type leaves the inserted row empty.
			Map map = new HashMap(1);
			map.put(key, value);
			ContentValues values = reporter.toContentValues( map );
			reporter.contentResolver.insert(reporter.setGlobalUri, values);
		}catch(Throwable t){
			Logger.logThrowable(t);
		}
	}
	
}
