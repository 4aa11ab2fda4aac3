/*
 * Opens the SDK's SQLite file "anydoor.db" at schema version 57 and defines its tables. On first
 * creation every table is made with IF NOT EXISTS. Any version change, up or down, drops twelve
 * listed tables and recreates them, so their rows are discarded rather than migrated. Also shows a
 * disk-full toast for callers that hit SQLiteFullException.
 */
package com.pingan.anydoor.sdk.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.hfutils.ToastUtils;

public class PluginDbHelper extends SQLiteOpenHelper {

    /**
     * Used only to show the toast; it is the context passed to the constructor.
     */
    private Context context;

    public PluginDbHelper(Context context) {
        // Raising 57 makes the next open call onUpgrade, and lowering it calls onDowngrade; both
        // wipe the listed tables.
        super(context, "anydoor.db", null, 57);
        this.context = context;
    }

    /**
     * Does nothing when context is null.
     */
    public void showDiskFullToast() {
        if (context != null) {
            ToastUtils.showMessage(context, "磁盘已满，建议清理后再次尝试使用");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All statements share one try, so an error in one skips every table after it and is only
        // logged. The database then opens without those tables.
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS t_appinfo(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,appInfo TEXT)");

            // Every column is TEXT, so numbers and flags are stored as strings. Column names must
            // match the keys in inserted ContentValues and the names passed to getColumnString.
            db.execSQL("CREATE TABLE IF NOT EXISTS t_plugin(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, pluginUid TEXT,name TEXT,type TEXT,category TEXT,company TEXT,version TEXT,title TEXT,detail TEXT,url TEXT,icon TEXT,iconColor TEXT,h5BaseUrl TEXT,h5Cacheable TEXT,updatedDate TEXT,iconImg TEXT,bgImgs TEXT,colSpan TEXT,hasMessage TEXT,h5Time TEXT,md5Sign TEXT,needLogin TEXT,userSystem TEXT,titleColor TEXT,detailColor TEXT,shape TEXT,url4BadNetWork TEXT,messageUrl TEXT,iconVersion TEXT,iconType TEXT,iconTimeSpan TEXT,iconStartTime TEXT,iconEndTime TEXT,isHide TEXT,displayScenarios TEXT,isNewPlugin TEXT,pluginVersion TEXT,ideaId TEXT,isJumpingApp TEXT,jumpingLink  TEXT,isShowIcon  TEXT,dataFrom  TEXT,navigationUrl  TEXT,navigationImg  TEXT,jumpAppPackageAndroid TEXT,jumpAppVersionAndroid TEXT,scrollSwitch TEXT,isProxy TEXT,openMode TEXT,minaModel TEXT,minaAppId TEXT,minaPath TEXT,isJump TEXT,eventType TEXT,triggerStrategy TEXT,triggerNum TEXT,navigationVersion TEXT,isRymLogin TEXT,needAuth TEXT,needSSO TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS t_icon(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, pluginUid TEXT,iconVersion TEXT,iconType TEXT,iconTimeSpan TEXT,iconStartTime TEXT,iconEndTime TEXT,iconClicked TEXT,isAnimaPlayed TEXT,pluginVersion TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS t_initial_config(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,initialConfigInfo TEXT)");

            // t_voice and the two host monitor tables use _id as their key, while t_oprmsg keeps a
            // separate TEXT id column beside its _id key.
            db.execSQL("create table if not exists t_voice(_id integer primary key autoincrement,type varchar(50),url varchar(50),key varchar(50),ownerPluginId varchar(50))");

            db.execSQL("CREATE TABLE IF NOT EXISTS t_oprmsg(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,id TEXT,content TEXT,msgIndex TEXT,url TEXT,startColor TEXT,fontColor TEXT,scrollSwitch TEXT,endColor TEXT,pluginId TEXT,openMode TEXT,minaAppId TEXT,isJump TEXT,imgUrl TEXT,minaPath TEXT,bgColor TEXT,iconStyle TEXT,newFontColor TEXT)");

            // Keyed by pullMessageId rather than an autoincrement, so inserting an existing id
            // fails. This table is absent from both drop lists below, so its rows survive version
            // changes and IF NOT EXISTS leaves its existing columns in place.
            db.execSQL("CREATE TABLE IF NOT EXISTS anydoor_msg (pullMessageId VARCHAR PRIMARY KEY NOT NULL, isDisplayed VARCHAR, isReaded VARCHAR, actionType VARCHAR, actionValue VARCHAR, msgContent TEXT, appId VARCHAR, businessType VARCHAR, msgType VARCHAR, imgUrl VARCHAR, tag VARCHAR," +
                    "msgTitle VARCHAR, msgTime VARCHAR, userType VARCHAR, userId VARCHAR, businessTypeTxt VARCHAR, exParams VARCHAR, isProtected VARCHAR)");

            db.execSQL("create table if not exists t_hostmonitor(_id integer primary key autoincrement,host TEXT)");
            db.execSQL("create table if not exists t_WhiteHostmonitor(_id integer primary key autoincrement,host TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS t_ChannelModelInfo(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, channelBitId TEXT,imgUrl TEXT,channelName TEXT,channelType TEXT,menuType TEXT,teamType TEXT,modelColor TEXT,channelColor TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS t_ChannelDetailInfo(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, pluginUid TEXT,url TEXT,title TEXT,pathComponent TEXT,needLogin TEXT,displayScenarios TEXT,isJumpingApp TEXT,jumpingLink TEXT,navigationUrl TEXT,navigationImg TEXT,isShowIcon TEXT,isProxy TEXT,ideaId TEXT,openMode TEXT,minaAppId TEXT,minaPath TEXT,isJump TEXT,dataFrom TEXT,imgUrl TEXT,channelBitId TEXT,navigationVersion TEXT)");

            // t_MiddlePlugin and t_UPlugin have identical column lists; a column added to one is
            // not added to the other.
            db.execSQL("CREATE TABLE IF NOT EXISTS t_MiddlePlugin(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, pluginUid TEXT,title TEXT,titleColor TEXT,detail TEXT,detailColor TEXT,h5Url TEXT,colSpan TEXT,jumpingLink TEXT,isJump TEXT,minaAppId TEXT,displayScenarios TEXT,pathComponent TEXT,needLogin TEXT,isJumpingApp TEXT,navigationUrl TEXT,navigationImg TEXT,isShowIcon TEXT,ideaId TEXT,openMode TEXT,isProxy TEXT,dataFrom TEXT,navigationVersion TEXT,hasMessage TEXT,messageUrl TEXT,iconColor TEXT,eventType TEXT,triggerStrategy TEXT,triggerNum TEXT,minaPath TEXT,adPlace TEXT,positionType TEXT,needSSO TEXT,needAuth TEXT,isRymLogin TEXT,bgColor TEXT,bgImgUrl TEXT,notLoginImgUrl TEXT,loginImg TEXT,showNavigation TEXT,initShowtime TEXT,intervals TEXT,impressions TEXT,toolImgs TEXT,dynamicForm TEXT,loopCount TEXT,marktImg TEXT,vipIconUrl TEXT,stewardGuide TEXT,guideShowCount TEXT,showBackBtn TEXT,BIRTHDAYWISHIMG TEXT,BIRTHDAYWISHVIPIMG TEXT,guideShowTime TEXT,guideShowNum TEXT,isMarketGuide TEXT)");

            db.execSQL("CREATE TABLE IF NOT EXISTS t_UPlugin(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, pluginUid TEXT,title TEXT,titleColor TEXT,detail TEXT,detailColor TEXT,h5Url TEXT,colSpan TEXT,jumpingLink TEXT,isJump TEXT,minaAppId TEXT,displayScenarios TEXT,pathComponent TEXT,needLogin TEXT,isJumpingApp TEXT,navigationUrl TEXT,navigationImg TEXT,isShowIcon TEXT,ideaId TEXT,openMode TEXT,isProxy TEXT,dataFrom TEXT,navigationVersion TEXT,hasMessage TEXT,messageUrl TEXT,iconColor TEXT,eventType TEXT,triggerStrategy TEXT,triggerNum TEXT,minaPath TEXT,adPlace TEXT,positionType TEXT,needSSO TEXT,needAuth TEXT,isRymLogin TEXT,bgColor TEXT,bgImgUrl TEXT,notLoginImgUrl TEXT,loginImg TEXT,showNavigation TEXT,initShowtime TEXT,intervals TEXT,impressions TEXT,toolImgs TEXT,dynamicForm TEXT,loopCount TEXT,marktImg TEXT,vipIconUrl TEXT,stewardGuide TEXT,guideShowCount TEXT,showBackBtn TEXT,BIRTHDAYWISHIMG TEXT,BIRTHDAYWISHVIPIMG TEXT,guideShowTime TEXT,guideShowNum TEXT,isMarketGuide TEXT)");

        } catch (Exception e) {
            Logger.e("DBPluginHelper:" + e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists t_appinfo");
        db.execSQL("drop table if exists t_plugin");
        db.execSQL("drop table if exists t_icon");
        db.execSQL("drop table if exists t_initial_config");
        db.execSQL("drop table if exists t_voice");
        db.execSQL("drop table if exists t_oprmsg");
        db.execSQL("drop table if exists t_hostmonitor");
        db.execSQL("drop table if exists t_WhiteHostmonitor");
        db.execSQL("drop table if exists t_ChannelModelInfo");
        db.execSQL("drop table if exists t_ChannelDetailInfo");
        db.execSQL("drop table if exists t_MiddlePlugin");
        db.execSQL("drop table if exists t_UPlugin");
        // Recreating through onCreate keeps the schema in one place; anydoor_msg is left as it
        // was.
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("drop table if exists t_appinfo");
        db.execSQL("drop table if exists t_plugin");
        db.execSQL("drop table if exists t_icon");
        db.execSQL("drop table if exists t_initial_config");
        db.execSQL("drop table if exists t_voice");
        db.execSQL("drop table if exists t_oprmsg");
        db.execSQL("drop table if exists t_hostmonitor");
        db.execSQL("drop table if exists t_WhiteHostmonitor");
        db.execSQL("drop table if exists t_ChannelModelInfo");
        db.execSQL("drop table if exists t_ChannelDetailInfo");
        db.execSQL("drop table if exists t_MiddlePlugin");
        db.execSQL("drop table if exists t_UPlugin");
        onCreate(db);
    }
}
