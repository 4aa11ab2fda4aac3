/*
 * Keeps string content in per-table SQLite rows keyed by a keyword, each with an expiry stamp, and
 * runs all SQL through AHNetDBManager. readCache first deletes the keyword's row if it has a
 * positive length and a stamp earlier than now, then returns the stored content. writeCache evicts
 * the row with the earliest expiry once the row count reaches cacheNum, then replaces the
 * keyword's row. Rows written with FOREVERCACHE are passed over by both the expiry delete and the
 * eviction.
 */
package com.calbedor.net.cache;

import com.calbedor.net.cache.db.AHNetDBManager;
import com.calbedor.net.tools.L;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class AHCache {

    /**
     * Length that marks an entry as never expiring; its expiry stamp is simply the write time.
     */
    public static final int FOREVERCACHE = -1;
    public static final String defaultTableName = "httpCache";
    /**
     * Row count at which a write first evicts one expiring row. The check is >=, so with 200 a
     * write to a table of 200 rows deletes one row before inserting.
     */
    public static int cacheNum = 200;


    /**
     * 建表
     */
    @Deprecated
    public static void createTables(String... tables) {
        for (String table : tables) {
            AHNetDBManager.createKeyWordTableIfNotExist(table);
        }
    }

    /**
     * 清除默认表的缓存
     */
    public static void clearCache() {
        clearCache(defaultTableName);
    }

    /**
     * 清除缓存
     *
     * @param table 表名
     */
    public static void clearCache(String table) {
        L.ii("清除表：" + table);
        // Removes every row but keeps the table and its indexes.
        AHNetDBManager.executeWrite("delete from " + table, new String[]{});
    }

    /**
     * 读取缓存
     */
    public static String readCache(String keyWord) {
        return readCache(keyWord, defaultTableName);
    }

    /**
     * 读取缓存
     */
    public static String readCache(String keyWord, String table) {
        // Stamps use yyyy-MM-dd HH:mm:ss, so comparing them as strings follows time order. Rows
        // with a length of 0 or below are never removed here.
        AHNetDBManager.executeWrite("delete from " + table + " where keyword=? and cacheTimeLength > 0 and expireTimeStamp < '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()) + "'  ", new String[]{keyWord});
        return AHNetDBManager.stringForQuery("select content from " + table + " where keyword='" + escapeSql(keyWord) + "'");
    }

    /**
     * 写入缓存
     */
    public static void writeForeverCache(String keyWord, String content) {
        writeCache(keyWord, content, FOREVERCACHE, defaultTableName);
    }

    /**
     * 写入缓存
     */
    public static boolean writeCache(String keyWord, String content, int cacheTimeLength) {
        return writeCache(keyWord, content, cacheTimeLength, defaultTableName);
    }

    /**
     * 写入缓存
     */
    public static boolean writeCache(String keyWord, String content, int cacheTimeLength, String table) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        int dbRecordNum = AHNetDBManager.intForQuery("select count(_id) from " + table);
        // At most one row goes per write, and none when every row is a forever entry.
        if (dbRecordNum >= cacheNum) {
            L.ii("缓存数超出限制,删除数据");
            AHNetDBManager.executeWrite("delete from "
                    + table
                    + " where _id = (select _id from "
                    + table + " where cacheTimeLength != ? ORDER by expireTimeStamp limit 1)", new String[]{FOREVERCACHE + ""});
        }

        String sql = "replace into " +
                table +
                " (" +
                "'keyword', " +
                "'content', " +
                "'writeTimeStamp', " +
                "'cacheTimeLength', " +
                "'expireTimeStamp') values" +
                " (" +
                "'" + escapeSql(keyWord) + "', " +
                "?, " +
                "current_timestamp, " +
                cacheTimeLength + "," +
                "'" + (cacheTimeLength == -1 ? sdf.format(new Date(System.currentTimeMillis())) : sdf.format(new Date(System.currentTimeMillis() + cacheTimeLength * 1000L))) + "'" +
                ")";
        return AHNetDBManager.executeWrite(sql, new String[]{content});
    }

    // 转义SQL字符串中的单引号
    private static String escapeSql(String value) {
        // A null keyword becomes the text null, and each quote is doubled, so it's becomes it''s.
        return String.valueOf(value).replace("'", "''");
    }
}
