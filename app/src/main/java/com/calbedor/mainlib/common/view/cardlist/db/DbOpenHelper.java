/*
 * Names the SQLite file shared by the card-list stores and creates its two tables: histories, used
 * by CardListHistoryDb, and topic_voted, used by TopicVotedDb. Creation and upgrade run the same
 * IF NOT EXISTS statements, so an upgrade adds a missing table but leaves existing tables, their
 * rows and their columns unchanged.
 */
package com.calbedor.mainlib.common.view.cardlist.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.calbedor.mainlib.common.stroage.AHSQLiteOpenHelper;

public class DbOpenHelper extends AHSQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade run the next time the database is opened.
     */
    private static final int DB_VERSION = 2;
    private static final String DB_FILE_NAME = "ah_card_list_history.db";


    public DbOpenHelper(Context context) {
        super(context, DB_FILE_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createHistoryTable(db);
        createTopicVotedResultTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createHistoryTable(db);
        createTopicVotedResultTable(db);
    }

    /**
     * 生成历史记录表
     */
    private void createHistoryTable(SQLiteDatabase db){
        // A SQLException here is printed and swallowed, so a failed create leaves the table absent
        // without stopping the open.
        try {
            StringBuilder deviceLogEntity = new StringBuilder();
            deviceLogEntity.append("create table IF NOT EXISTS histories (\n");
            deviceLogEntity.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,\n");
            deviceLogEntity.append("typeid varchar(100), \n");
            // Defaults to 0 when an insert gives no value; the time-based deletes compare this
            // column against millisecond times.
            deviceLogEntity.append("timestamp NUMBER not null default 0, \n"); //timestamp
            deviceLogEntity.append("contentid varchar(100), \n");
            deviceLogEntity.append("content varchar(1300), \n"); //content
            deviceLogEntity.append("content1 varchar(1300), \n"); //content
            deviceLogEntity.append("content2 varchar(1300) \n"); //content
            deviceLogEntity.append(");");
            db.execSQL(deviceLogEntity.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 已投票结果表
     */
    private void createTopicVotedResultTable(SQLiteDatabase db){
        try {
            StringBuilder deviceLogEntity = new StringBuilder();
            deviceLogEntity.append("create table IF NOT EXISTS topic_voted (\n");
            // Column order fixes the indexes TopicVotedDb.list reads with select *: _id is 0, pkId
            // 1 through timestamp 5.
            deviceLogEntity.append("_id  INTEGER PRIMARY KEY AUTOINCREMENT,\n");
            deviceLogEntity.append("pkId varchar(50) not null default '', \n");
            deviceLogEntity.append("optionids varchar(50) not null default '', \n");
            deviceLogEntity.append("userid varchar(50) not null default '', \n");
            deviceLogEntity.append("json varchar(500) not null default '' , \n");
            deviceLogEntity.append("timestamp NUMBER not null default 0 \n");
            deviceLogEntity.append(");");
            db.execSQL(deviceLogEntity.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
