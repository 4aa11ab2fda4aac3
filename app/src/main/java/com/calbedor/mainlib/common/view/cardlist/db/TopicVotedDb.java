/*
 * Reads and writes the topic_voted table through the shared helper from BaseDb. TopicVotedCache
 * loads every row through list at startup and stores new votes with insert. Errors are logged, not
 * thrown: insert returns 1 on SQLException and 0 otherwise, and list returns whatever rows it
 * read, possibly none.
 */
package com.calbedor.mainlib.common.view.cardlist.db;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.common.view.cardlist.model.TopicVotedEntity;

import java.util.ArrayList;
import java.util.List;

public class TopicVotedDb extends BaseDb{

    private final static String TAG="TopicVotedDb";

    private static TopicVotedDb sTopicVotedDbSingleton=null;

    /**
     * Created lazily under the class lock, so only one instance exists.
     */
    public static synchronized TopicVotedDb getInstance() {
        if (sTopicVotedDbSingleton == null)		{
            sTopicVotedDbSingleton = new TopicVotedDb();
        }
        return sTopicVotedDbSingleton;
    }

    public int insert(TopicVotedEntity tab3Data){
        int ret=0;
        SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
        try{
            String sql="insert into topic_voted(pkId,optionids,userid,json,timestamp)"
                    +" values(?,?,?,?,?)";
            // Bind order must match the column list pkId, optionids, userid, json, timestamp.
            final Object[] bindArgs = {
                    tab3Data.pkId,
                    tab3Data.optionids,
                    tab3Data.userid,
                    tab3Data.json,
                    tab3Data.timestamp
            };
            db.execSQL(sql,bindArgs);
        }catch (SQLException e){
            LogUtil.d(TAG,"message in insert:"+e.getMessage());
            ret=1;
        }
        return ret;
    }


    /**
     * 获取表格所有信息
     *
     * @return 数据列表
     */
    public List<TopicVotedEntity> list() {
        List<TopicVotedEntity> eventModels2 = new ArrayList<TopicVotedEntity>();
        Cursor cursor = null; // 声明光标对象
        try {
            SQLiteDatabase db = getMyDbOpenHelperInstance().getWritableDatabase();
            String sql = "select * from topic_voted"; // 查询历史数据
            // select * returns columns in table order, so index 0 (_id) is skipped and indexes 1
            // to 5 map to pkId, optionids, userid, json and timestamp as DbOpenHelper creates
            // them.
            cursor = db.rawQuery(sql,null);
            // 当光标从第一条数据开始循环，如果存在下一条数据（cursor.moveToNext()），条件成立
            while (cursor.moveToNext()) {
                TopicVotedEntity eventModel = new TopicVotedEntity();
                eventModel.pkId=cursor.getString(1);
                eventModel.optionids=cursor.getString(2);
                eventModel.userid=cursor.getString(3);
                eventModel.json = cursor.getString(4);
                eventModel.timestamp=cursor.getLong(5);
                eventModels2.add(eventModel);
            }
            //关闭光标
            cursor.close();
        } catch (SQLException e) {
            LogUtil.d(TAG, "TopicVotedDb SQLException:" + e.getMessage());
        } finally {
            if (null != cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }

        // Never null; the list is empty when the table has no rows or the query failed before any
        // row was read.
        return eventModels2;
    }
}
