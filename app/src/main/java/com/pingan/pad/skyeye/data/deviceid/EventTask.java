/*
 * Background job that inserts an event row into the event URI, then hands the same id, label and
 * map to EventTracker.track. The row holds the map converted by toContentValues plus event_id and
 * event_label.
 */
package com.pingan.pad.skyeye.data.deviceid;

import android.content.ContentValues;

import java.util.Map;

class EventTask implements Runnable
{
	final EventReporter reporter;
	final Map map;
	final String label;
	final String id;

	EventTask(EventReporter reporter, Map map, String id, String label)
	{
		this.reporter = reporter;
		this.map = map;
		this.id = id;
		this.label = label;
	}
	
	@Override
	public void run()
	{
		try{
			if(reporter.isNotInitialized() )
				return;
			ContentValues values = reporter.toContentValues( map );
			// These keys are added after the map is converted, so map entries with the same names
			// are overwritten.
			values.put( "event_id", id );
			values.put( "event_label", label );
			reporter.contentResolver.insert(reporter.eventUri, values);
			// Reached only if the insert returned without throwing.
			EventTracker.track(id, label, map);
		}catch(Throwable t){
			Logger.logThrowable(t);
		}
	}
}
