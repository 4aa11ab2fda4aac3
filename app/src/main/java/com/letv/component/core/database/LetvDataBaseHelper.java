/*
 * Adapts SQLiteOpenHelper to a pluggable agent. The agent supplies the database name and version,
 * and it receives each create, upgrade and open callback.
 */
package com.letv.component.core.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calbedor.hotfixhack.Hack;

public class LetvDataBaseHelper extends SQLiteOpenHelper{
	
	private IDatabaseHelperAgent mDBAgent;
	
	public LetvDataBaseHelper(Context context,
			IDatabaseHelperAgent dbAgent) {
		// The agent is dereferenced here, so a null agent fails at construction and the null
		// checks below only guard the field.
		super(context, dbAgent.getDBName(), null, dbAgent.getDBVersion());
		this.mDBAgent = dbAgent;
		Class<Hack> hackClass = Hack.class;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		if(mDBAgent != null){
			mDBAgent.onCreate(db);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    if(mDBAgent != null){
	        mDBAgent.onUpgrade(db, oldVersion, newVersion);
	    }
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
	    // The base open work runs first, then the opened database goes to the agent.
	    super.onOpen(db);
        if(mDBAgent != null){
            mDBAgent.onOpen(db);
        }
	}
}
