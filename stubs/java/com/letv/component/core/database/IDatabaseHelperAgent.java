package com.letv.component.core.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Stand-in for the Letv SDK's database description: its name and version, and what creating,
 * upgrading and opening it do.
 */
public interface IDatabaseHelperAgent {

    String getDBName();

    int getDBVersion();

    void onCreate(SQLiteDatabase db);

    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    void onOpen(SQLiteDatabase db);
}
