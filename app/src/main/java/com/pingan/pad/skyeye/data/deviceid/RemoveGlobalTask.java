/*
 * Background job that inserts a row holding only the key into the remove-global URI. It does
 * nothing until the reporter is initialized.
 */
package com.pingan.pad.skyeye.data.deviceid;

import android.content.ContentValues;

class RemoveGlobalTask implements Runnable
{
	final EventReporter reporter;
	final String key;
	
	RemoveGlobalTask(EventReporter reporter, String key)
	{
		this.reporter = reporter;
		this.key = key;
	}
	
	@Override
	public void run()
	{
		try{
			if(reporter.isNotInitialized() )
				return;
			ContentValues values = new ContentValues();
			values.put( "key", key );
			reporter.contentResolver.insert(reporter.removeGlobalUri, values);
			
		}catch(Throwable t){
			Logger.logThrowable(t);
		}
	}
	
}
