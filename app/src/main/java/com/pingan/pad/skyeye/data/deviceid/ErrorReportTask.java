/*
 * Background job that formats a throwable through the crash reporter and inserts the resulting
 * message into the error URI. It does nothing until the reporter is initialized, and it logs any
 * failure instead of throwing it.
 */
package com.pingan.pad.skyeye.data.deviceid;

import android.content.ContentValues;

class ErrorReportTask implements Runnable
{
	final EventReporter reporter;
	final Throwable throwable;
	
	ErrorReportTask(EventReporter reporter, Throwable throwable)
	{
		this.reporter = reporter;
		this.throwable = throwable;
	}
	
	@Override
	public void run()
	{
		try{
			if(reporter.isNotInitialized())
				return;
			
			ContentValues values = new ContentValues();
			values.put( "error", CrashReporter.getInstance().getErrorMessage(throwable));
			reporter.contentResolver.insert(reporter.errorUri, values);
		}catch(Throwable t){
			Logger.logThrowable(t);
		}
	}
}
