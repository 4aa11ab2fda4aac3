/*
 * Stores sessions, activity visits, app events and error reports in four SQLite tables under the
 * app's files directory, writing text values through AesCipher.encrypt and packing parameter maps
 * into a tagged binary blob. Opening the store creates the tables for a new file, resets them when
 * the file is too large, and runs per-table upgrade steps when the stored schema version is older.
 * Every insert, update and delete goes through executeWrite, which gives each statement its own
 * transaction. The activity, app-event and error inserts first trim 100 of their own oldest rows
 * once the file passes its size limit. The loaders decrypt rows one at a time, skip rows that fail
 * to decode, and stop once a running byte total passes the caller's budget, which they report
 * through one-element output arrays.
 */
package com.pingan.pad.skyeye.data.deviceid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.provider.BaseColumns;

import com.pingan.pad.skyeye.data.deviceid.ReportData.ActivityRecord;
import com.pingan.pad.skyeye.data.deviceid.ReportData.AppEventRecord;
import com.pingan.pad.skyeye.data.deviceid.ReportData.ErrorRecord;
import com.pingan.pad.skyeye.data.deviceid.ReportData.ErrorReportItem;
import com.pingan.pad.skyeye.data.deviceid.ReportData.SessionRecord;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * SQLite-backed EventStore, reached through getInstance(). The connection and its open count are
 * static, so every instance shares one handle. Text columns hold AesCipher.encrypt output, and
 * lookups bind the encrypted form of the argument, so a WHERE on session_id or duration matches
 * only when encrypt yields the same text for the same input.
 */
final class SkyEyeDatabase extends EventStore {

    /**
     * Operation codes that choose the branch in executeWrite. Any other value runs no statement,
     * commits an empty transaction and returns 0.
     */
    private final int OP_INSERT = 1;
    private final int OP_UPDATE = 2;
    private final int OP_DELETE = 3;
    /**
     * Schema version written when tables are created or reset. openDatabase calls upgradeDatabase
     * when the file's stored version is lower. The table upgradeTable loops only act on the 6→7
     * and 7→8 steps.
     */
    private static final int DATABASE_VERSION = 8;

    /**
     * Reference count of openDatabase calls that share the connection. releaseDatabase closes the
     * handle only when this count drops to zero.
     */
    private static int openCount;
    /**
     * Shared connection. The query and write methods return an empty list, null or 0 when it is
     * null.
     */
    private static SQLiteDatabase database;

    /**
     * Set only when openDatabase creates a new connection. While it is null, isOverSizeLimit
     * returns false and nothing is trimmed.
     */
    private File databaseFile;

    /**
     * Private: the only instance comes from SingletonHolder, so the database opens on the first
     * getInstance call.
     */
    private SkyEyeDatabase() {
        super();
        initDatabase();
    }

    /**
     * Runs one insert, update or delete inside its own transaction. Returns the new row id for an
     * insert and the affected row count for an update or delete. Any exception is logged and
     * swallowed, so the transaction ends without being marked successful and rolls back, and the
     * caller gets 0. A failed insert gives -1, because SQLiteDatabase.insert reports failure that
     * way instead of throwing.
     */
    private long executeWrite(String table, ContentValues values, String whereClause,
                              String[] whereArgs, int opType) {
        long rowId = 0;
        if (AppUtils2.isBlank(table) || database == null) {
            return rowId;
        }
        // beginTransaction is paired with the endTransaction in finally. setTransactionSuccessful
        // is reached only when the statement did not throw.
        database.beginTransaction();
        try {
            switch (opType) {
                case OP_INSERT:
                    rowId = database.insert(table, null, values);
                    Logger2.logInfo("" + " insert " + table + " : rowId = " + rowId);
                    break;
                case OP_UPDATE:
                    rowId = database.update(table, values, whereClause, whereArgs);
                    Logger2.logInfo("" + " update " + table + " : rows = " + rowId);
                    break;
                case OP_DELETE:
                    rowId = database.delete(table, whereClause, whereArgs);
                    Logger2.logInfo("" + " delete " + table + " : rows = " + rowId);
                    break;
            }
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            Logger2.logThrowable(e);
        } finally {
            database.endTransaction();
        }
        return rowId;
    }

    /**
     * Decodes the blob written by encodeParamMap: an int entry count, then for each entry a UTF
     * key, an int type tag, and either a double (tag 'B') or a UTF string (tag 'X'). Returns null
     * for null or empty input, an unknown tag, or any read error such as a truncated blob, so a
     * partly decoded map is never returned. String values come back in the stored form, still
     * encoded by AppUtils2.encodeValue when the writer applied it.
     */
    private Map<String, Object> parseParamMap(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        ByteArrayInputStream byteIs = null;
        DataInputStream dataIs = null;
        Map<String, Object> result = null;
        try {
            result = new HashMap<String, Object>();
            byteIs = new ByteArrayInputStream(data);
            dataIs = new DataInputStream(byteIs);
            int size = dataIs.readInt();
            for (int i = 0; i < size; i++) {
                String key = dataIs.readUTF();
                Object value = null;
                int type = dataIs.readInt();
                // The tag is compared as an int because encodeParamMap writes it with writeInt.
                // Numbers come back as Double, whatever Number type was stored.
                if (type == 'B') {
                    value = dataIs.readDouble();
                } else if (type == 'X') {
                    value = dataIs.readUTF();
                } else { // unknown value type
                    return null;
                }
                result.put(key, value);
            }
        } catch (Throwable e) {
            result = null;
        } finally {
            closeQuietly(byteIs);
            closeQuietly(dataIs);
        }
        return result;
    }

    /**
     * Returns the largest decrypted occurtime among the given app_event row ids, starting from
     * fallback, so the result is never below fallback. Example: ids [3, 7] with decrypted times
     * 1000 and 2500 and fallback 1200 give 2500. A null connection, a null or empty list, or a
     * failed query returns fallback, or the largest value found before the failure.
     */
    private long latestOccurTime(List<String> ids, long fallback) {
        long latest = fallback;
        if (database == null || ids == null || ids.isEmpty()) {
            return latest;
        }
        // Builds one placeholder per id, so three ids give "?,?,?" and the ids are bound as query
        // arguments.
        StringBuilder in = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            in.append(i > 0 ? ",?" : "?");
        }
        Cursor cursor = null;
        try {
            cursor = database.query(AppEventTable.TABLE, new String[]{AppEventTable.OCCURTIME},
                    BaseColumns._ID + " in (" + in + ")", ids.toArray(new String[ids.size()]),
                    null, null, null);
            while (cursor.moveToNext()) {
                try {
                    // Each row is compared by its decrypted, parsed value. A row that fails to
                    // decrypt or parse leaves latest unchanged.
                    latest = Math.max(latest, Long.parseLong(AesCipher.decrypt(cursor.getString(0))));
                } catch (Throwable e) {
                    // rows whose time can't be decrypted and parsed are skipped
                }
            }
        } catch (Throwable e) {
            Logger2.logThrowable(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return latest;
    }

    /**
     * Closes the stream and ignores a null argument and any exception from close.
     */
    private void closeQuietly(Closeable stream) {
        try {
            if (null != stream) {
                stream.close();
            }
        } catch (Throwable e) {
            // ignore
        }
    }

    /**
     * Appends one condition per key/value pair to whereClause, joined by "and", and adds each
     * non-null value to whereArgs in the same order, so placeholders and arguments stay aligned. A
     * null value becomes "key is NULL", because SQL equality never matches NULL. Example: keys [a,
     * b] with values [x, null] give "a = ?  and b is NULL " and args [x]. values must be at least
     * as long as keys, or indexing throws.
     */
    private void buildWhereClause(String[] keys, String[] values, List<String> whereArgs,
                                  StringBuilder whereClause) {
        int length;
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            String value = values[i];
            if (value == null) {
                whereClause.append(key + " is NULL ");
            } else {
                whereClause.append(key + " = ? ");
                whereArgs.add(value);
            }
            length = keys.length;
            if (i < length - 1) {
                whereClause.append(" and ");
            }
        }
    }

    /**
     * Serializes up to 50 entries into the format parseParamMap reads: an int count, then a key,
     * an int tag and a value for each entry. Number values are stored as doubles under tag 'B'.
     * Any other value is stored as its toString under tag 'X', passed through
     * AppUtils2.encodeValue unless isSupply$Features is true. Returns null for a null or empty map
     * or when any write throws, for example on a null value or a string too long for writeUTF. The
     * map's iteration order decides which 50 entries are kept.
     */
    private byte[] encodeParamMap(Map<String, Object> params, boolean isSupply$Features) {
        if (params == null || params.size() == 0) {
            return null;
        }
        // at most 50 entries are stored
        int size = params.size() > 50 ?
                50 : params.size();
        int pos = 0;
        ByteArrayOutputStream byteOs = null;
        DataOutputStream dataOs = null;
        byte[] result = null;
        try {
            byteOs = new ByteArrayOutputStream();
            dataOs = new DataOutputStream(byteOs);
            // The count written is min(size, 50), matching the break at pos == 50. A 60-entry map
            // writes 50 here and stops after the 50th entry, so the cap and the break must change
            // together.
            dataOs.writeInt(size);
            Set<Map.Entry<String, Object>> pairs = params.entrySet();
            for (Map.Entry<String, Object> entry : pairs) {
                dataOs.writeUTF(entry.getKey());
                Object obj = entry.getValue();
                if (obj instanceof Number) {
                    dataOs.writeInt('B');
                    dataOs.writeDouble(((Number) obj).doubleValue());
                } else {
                    dataOs.writeInt('X');
                    // Only the supply-features event chosen in insertAppEvent skips encodeValue
                    // and stores toString unchanged.
                    dataOs.writeUTF(isSupply$Features ? obj.toString() : AppUtils2.encodeValue(obj.toString()));
                }
                pos++;
                if (pos == 50) {
                    break;
                }
            }
            // Reached only if every write succeeded. Otherwise result stays null.
            result = byteOs.toByteArray();
        } catch (Throwable e) {
        } finally {
            closeQuietly(byteOs);
            closeQuietly(dataOs);
        }
        return result;
    }

    /**
     * Returns up to limit row ids of table as strings, in ascending _id order. With AUTOINCREMENT
     * keys the lowest ids are the earliest inserted rows. A null connection gives an empty list,
     * and a query error keeps whatever was collected before it.
     */
    private List<String> queryOldestIds(String table, int limit) {
        List<String> list = new ArrayList<String>();
        if (database == null) {
            return list;
        }
        Cursor cursor = null;
        try {
            // limit is appended to the orderBy argument, which Android places after ORDER BY,
            // giving "_id ASC LIMIT 100" for the trimming call.
            cursor = database.query(table, new String[]{"_id"}, null, null, null, null, "_id ASC LIMIT " + limit);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    try {
                        list.add("" + cursor.getInt(0));
                    } catch (Throwable e2) {
                        Logger2.logThrowable(e2);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Throwable e3) {
        }
        if (cursor != null) {
            cursor.close();
        }
        return list;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, thread-safely, on the first access from
     * getInstance.
     */
    static class SingletonHolder {
        public static final SkyEyeDatabase INSTANCE = new SkyEyeDatabase();
    }

    static SkyEyeDatabase getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A second attempt runs only when the first one left no connection. If the first attempt
     * deleted a corrupt file, the retry creates a fresh file with empty tables.
     */
    private void initDatabase() {
        if (!openDatabase()) {
            openDatabase();
        }
    }

    /**
     * Opens or creates the database file and returns whether a connection exists afterwards.
     * Without an application context it changes nothing. When a connection already exists it only
     * increments openCount.
     */
    private boolean openDatabase() {
        try {
            if (LocationState.context == null) {
                return database != null;
            }
            if (database == null) {
                // deleteDatabaseFile builds the same path, so the two must change together.
                File dbFile = new File(LocationState.context.getFilesDir(), "SkyEyeRYMskyEye.db");
                // Existence is checked before SQLiteDatabase.openDatabase creates the file, so
                // isExist tells a brand-new file from an existing one.
                boolean isExist = dbFile.exists();
                if (!dbFile.getParentFile().exists()) {
                    dbFile.getParentFile().mkdirs();
                }
                databaseFile = dbFile;
                database = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null,
                        SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY
                                | SQLiteDatabase.NO_LOCALIZED_COLLATORS);

                // With write-ahead logging off, committed writes go to the main .db file, whose
                // length the size checks read.
                if (AppUtils2.isSdkAtLeast(16)) {
                    database.disableWriteAheadLogging();
                }
                // An existing file over 16384000 bytes (16000 KiB) is reset: all four tables are
                // dropped and recreated empty.
                if (dbFile.length() > 16384000L) {
                    dropAllTables();
                    createAllTables();
                }
                // Set to 1 rather than incremented, because this branch runs only when no
                // connection existed.
                openCount = 1;
                // A new file gets its tables. If Prefs.getPathValue returns a value, a session row
                // is inserted with it as session_id and an interval of tm - 30000, and is then
                // marked ended through endSession.
                if (!isExist) {
                    createAllTables();
                    String pv = Prefs.getPathValue();
                    // The context is non-null here, so connState is 1 exactly when
                    // ConfigFlags.debugMode is set and -1 otherwise. It is stored as the session's
                    // is_connected value.
                    int connState = LocationState.context != null && ConfigFlags.debugMode ? 1 : -1;
                    if (pv != null) {
                        long tm = System.currentTimeMillis();
                        Prefs.getLastTime();
                        insertSession(pv, tm, tm - 30000, connState);
                        endSession(pv);
                    }
                } else if (DATABASE_VERSION > database.getVersion()) {
                    upgradeDatabase();
                }
            } else {
                openCount++;
            }
        } catch (Throwable e) {
            // Only an SQLiteException deletes the file and clears database and openCount. Other
            // exceptions are swallowed, and the return value still reflects whether database was
            // assigned.
            if (e instanceof SQLiteException) {
                // The log line includes the boolean result of deleteDatabaseFile, which releases
                // one reference before removing the file.
                Logger2.logErrorMessage("DB文件已损坏无法打开，尝试删除DB文件 -> " + deleteDatabaseFile());
                database = null;
                openCount = 0;
            }
        }
        return database != null;
    }

    /**
     * True when the file is larger than the smaller of 16384000 bytes and the usable space left on
     * its volume. Example: with 10,000,000 bytes usable, a 12,000,000-byte file is over the limit
     * even though it is under the fixed cap. A missing file or any exception gives false.
     */
    private boolean isOverSizeLimit() {
        boolean full = false;
        try {
            if (databaseFile != null && databaseFile.exists()) {
                long threshold = Math.min(16384000L,
                        databaseFile.getUsableSpace());
                full = databaseFile.length() > threshold;
            }
        } catch (Throwable e) {
            // ignore
        }
        return full;
    }

    /**
     * When the file is over the limit, deletes up to 100 of the lowest-id rows of this one table,
     * logs the sizes and returns true. Otherwise returns false. The logged size after deletion can
     * equal the size before, because freeing rows frees pages inside the file without necessarily
     * shrinking it.
     */
    private boolean trimOldRows(String table) {
        if (!isOverSizeLimit()) {
            return false;
        }
        long before = databaseFile.length();
        long rowsAffected = deleteByIds(table, queryOldestIds(table, 100));
        Logger2.logInfo("Sqlite size exceed threshold value, delete " + table + " old rows: "
                + rowsAffected + " before : " + before + "  after : " + databaseFile.length()
                + " usableSpace: " + databaseFile.getUsableSpace());
        return true;
    }

    /**
     * Reads the old version before overwriting it, because each table's upgradeTable needs the
     * starting point. A file at version 5 does nothing for the 5→6 step, then runs both the 6→7
     * and 7→8 steps.
     */
    private static void upgradeDatabase() {
        if (null == database) {
            return;
        }
        int from = database.getVersion();
        int to = DATABASE_VERSION;
        database.setVersion(to);
        SessionTable.upgradeTable(database, from, to);
        ActivityTable.upgradeTable(database, from, to);
        AppEventTable.upgradeTable(database, from, to);
        ErrorReportTable.upgradeTable(database, from, to);
    }

    /**
     * Drops all four tables and stamps the current version. createAllTables has to follow, as it
     * does in openDatabase, before any query can succeed.
     */
    private static void dropAllTables() {
        if (null == database) {
            return;
        }
        database.setVersion(DATABASE_VERSION);
        SessionTable.dropTable(database);
        ActivityTable.dropTable(database);
        AppEventTable.dropTable(database);
        ErrorReportTable.dropTable(database);
    }

    /**
     * The CREATE statements lack IF NOT EXISTS, so calling this while the tables still exist
     * throws.
     */
    private void createAllTables() {
        if (null == database) {
            return;
        }
        database.setVersion(DATABASE_VERSION);
        SessionTable.createTable(database);
        ActivityTable.createTable(database);
        AppEventTable.createTable(database);
        ErrorReportTable.createTable(database);
    }

    /**
     * Decrements the shared open count, clamping it at 0, and closes and clears the connection
     * when the count reaches 0.
     */
    private void releaseDatabase() {
        if (--openCount < 0) {
            openCount = 0;
        }
        if (openCount == 0 && database != null) {
            database.close();
            database = null;
        }
    }

    @Override
    long finishActivity(long rowId, long time, Map<String, Object> newParams) {
        ContentValues oldActivity = readActivity(rowId);
        long oldTime = 0;
        long duration;
        byte[] oldParams = null;
        String account_id = "";
        if (oldActivity != null) {
            // "time" holds the row's realtime column as decoded by readActivity, not start_time.
            oldTime = oldActivity.getAsLong("time");
            oldParams = oldActivity.getAsByteArray("data");
            account_id = oldActivity.getAsString("accountId");
        }
        // Merging happens only when the stored blob decodes. Otherwise newParams alone replace the
        // old parameters.
        if (oldParams != null) {
            Map<String, Object> oldParamMap = parseParamMap(oldParams);
            if (oldParamMap != null) {
                for (String key : newParams.keySet()) {
                    oldParamMap.put(key, newParams.get(key));
                }
                newParams = oldParamMap;
            }
        }
        // Example: a start of 10,000 and a time of 12,300 give 2300 / 1000.0F = 2.3, and ceil
        // gives 3, so a partial second counts as a whole one.
        duration = (long) Math.ceil((time - oldTime) / 1000.0F);
        ContentValues values = new ContentValues();
        values.put(ActivityTable.DURATION, AesCipher.encrypt(String.valueOf(duration)));
        values.put(ActivityTable.PARAMAP, encodeParamMap(newParams, false));
        if (AppUtils2.isBlank(account_id)) {
            values.put(ActivityTable.ACCOUNT_ID, AesCipher.encrypt(LocationState.accountId));
            values.put(ActivityTable.ACCOUNT_TYPE, AesCipher.encrypt(LocationState.accountType
                    + ""));
        }
        return executeWrite(ActivityTable.TABLE, values,
                BaseColumns._ID + "=?",
                new String[]{String.valueOf(rowId)}, OP_UPDATE);
    }

    @Override
    long insertErrorReport(long time, String message) {
        trimOldRows(ErrorReportTable.TABLE);
        ContentValues values = new ContentValues();
        values.put(ErrorReportTable.ERROR_TIME, AesCipher.encrypt(String.valueOf(time)));

        // oldRecord and buff are output parameters that findErrorReportId fills with the matched
        // row's fields and the prefix hash.
        ErrorRecord oldRecord = new ErrorRecord();
        StringBuffer buff = new StringBuffer("");
        long rowId = 0;

        try {
            long existingId = findErrorReportId(message, oldRecord, buff);
            if (0 == existingId) {
                byte[] data = message.getBytes("UTF-8");
                values.put(ErrorReportTable.MESSAGE, data);
                values.put(ErrorReportTable.REPEAT, AesCipher.encrypt(String.valueOf(1)));
                values.put(ErrorReportTable.SHORT_HASH_CODE, AesCipher.encrypt(buff.toString()));

                rowId = executeWrite(ErrorReportTable.TABLE, values, null, null, OP_INSERT);
            } else {
                // oldRecord holds the matching row's decoded repeat, so a report seen 4 times
                // becomes 5. error_time, already in values, is overwritten with this time.
                values.put(ErrorReportTable.REPEAT, AesCipher.encrypt(String.valueOf(oldRecord.repeat + 1)));
                rowId = executeWrite(ErrorReportTable.TABLE, values,
                        BaseColumns._ID + "=?",
                        new String[]{String.valueOf(existingId)}, OP_UPDATE);
            }
        } catch (Throwable e) {
            Logger2.logThrowable(e);
        }
        return rowId;
    }

    @Override
    long endSession(String time) {
        ContentValues values = new ContentValues();
        values.put(SessionTable.IS_LUNCH, AesCipher.encrypt(String.valueOf(2)));
        return executeWrite(SessionTable.TABLE, values,
                SessionTable.SESSION_ID + "=?",
                new String[]{AesCipher.encrypt(time)}, OP_UPDATE);
    }

    @Override
    long updateSessionDuration(String time, int duration) {
        ContentValues values = new ContentValues();
        values.put(SessionTable.DURATION, AesCipher.encrypt(String.valueOf(duration)));
        return executeWrite(SessionTable.TABLE, values,
                SessionTable.SESSION_ID + "=?",
                new String[]{AesCipher.encrypt(time)}, OP_UPDATE);
    }

    @Override
    long closeActivities(String pv, long endTime) {
        List<ContentValues> unfinishedActivities = queryUnfinishedActivities(pv);
        int len = unfinishedActivities.size();

        try {
            for (int i = 0; i < len; i++) {
                ContentValues activity = unfinishedActivities.get(i);
                int rowId = activity.getAsInteger(ActivityTable._ID);
                ContentValues values = new ContentValues();
                long duration =
                        (long) Math.ceil(
                                (endTime - activity.getAsLong(ActivityTable.REAL_TIME)) / 1000.0F);
                values.put(ActivityTable.DURATION, AesCipher.encrypt(String.valueOf(duration)));
                activity.remove(ActivityTable.REAL_TIME);
                activity.remove(ActivityTable._ID);

                executeWrite(ActivityTable.TABLE, values,
                        BaseColumns._ID + "=?",
                        new String[]{String.valueOf(rowId)}, OP_UPDATE);
            }
        } catch (Throwable e) {
            Logger3.logThrowable(e);
        }
        return unfinishedActivities.size();
    }

    @Override
    long insertSession(String pv, long tm, long lastUrlTm, int connState) {
        ContentValues values = new ContentValues();
        values.put(SessionTable.SESSION_ID, AesCipher.encrypt(pv));
        values.put(SessionTable.START_TIME, AesCipher.encrypt(String.valueOf(tm)));
        values.put(SessionTable.DURATION, AesCipher.encrypt(String.valueOf(0)));
        values.put(SessionTable.IS_LUNCH, AesCipher.encrypt(String.valueOf(0)));
        values.put(SessionTable.INTERVAL, AesCipher.encrypt(String.valueOf(lastUrlTm)));
        values.put(SessionTable.IS_CONNECTED, AesCipher.encrypt(String.valueOf(connState)));
        return executeWrite(SessionTable.TABLE, values, null, null, OP_INSERT);
    }

    /**
     * Scans error_report in _id order for the first row whose message has the same first three
     * CRLF-separated lines as stackTrace, and returns its _id, or 0 when none match. Before
     * scanning it appends the hash of that prefix to buff. Rows whose time or repeat fail to
     * decrypt are skipped. oldRecord is overwritten for each row read, so after a match it holds
     * that row's values.
     */
    long findErrorReportId(String stackTrace, ErrorRecord oldRecord, StringBuffer buff) {
        if (null == database) {
            return 0;
        }
        long rowId = 0;
        Cursor cursor = null;
        try {
            cursor = database.query(ErrorReportTable.TABLE, ErrorReportTable.COLUMNS, null, null,
                    null, null, BaseColumns._ID);
            // Lines are split on CRLF only. A trace with fewer than three such lines returns 0
            // with buff untouched, so it always gets a new row.
            String[] stacks = stackTrace.split("\r\n");
            if (stacks == null || stacks.length < 3) {
                return rowId;
            }
            String shortStack = stacks[0] + "\r\n" + stacks[1] + "\r\n" + stacks[2];
            buff.append(AppUtils2.hashOf(shortStack));
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    try {
                        oldRecord.time = Long.parseLong(AesCipher.decrypt(cursor.getString(1)));
                        oldRecord.message = cursor.getBlob(2);
                        oldRecord.repeat = Integer.parseInt(AesCipher.decrypt(cursor.getString(3)));
                    } catch (Throwable e) {
                        cursor.moveToNext();
                        continue;
                    }
                    String oldStack = new String(oldRecord.message, "UTF-8");
                    // A stored message shorter than the prefix can't hold the same three lines, so
                    // it is skipped without splitting.
                    if (oldStack.length() >= shortStack.length()) {
                        String[] oldStacks = oldStack.split("\r\n");
                        if (oldStacks != null && oldStacks.length >= 3
                                && (oldStacks[0] + "\r\n" + oldStacks[1] + "\r\n" + oldStacks[2])
                                .equals(shortStack)) {
                            rowId = cursor.getLong(0);
                            return rowId;
                        }
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Throwable e) {
            Logger2.logThrowable(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rowId;
    }

    @Override
    long insertActivity(String pv, String name, long tm, int duration, String referer,
                        long realTime, Map<String, Object> params) {
        trimOldRows(ActivityTable.TABLE);
        ContentValues values = new ContentValues();
        values.put(ActivityTable.SESSION_ID, AesCipher.encrypt(pv));
        values.put(ActivityTable.NAME, AesCipher.encrypt(name));
        values.put(ActivityTable.START_TIME, AesCipher.encrypt(String.valueOf(tm)));
        values.put(ActivityTable.DURATION, AesCipher.encrypt(String.valueOf(duration)));
        values.put(ActivityTable.REFERER, AesCipher.encrypt(referer));
        values.put(ActivityTable.REAL_TIME, AesCipher.encrypt(String.valueOf(realTime)));
        values.put(ActivityTable.PARAMAP, encodeParamMap(params, false));
        values.put(ActivityTable.ACCOUNT_ID, AesCipher.encrypt(LocationState.accountId));
        values.put(ActivityTable.ACCOUNT_TYPE, AesCipher.encrypt(LocationState.accountType
                + ""));
        return executeWrite(ActivityTable.TABLE, values, null, null, OP_INSERT);
    }

    @Override
    long insertAppEvent(String pv, String groupName, String eventName, long tm,
                        Map<String, Object> params) {
        trimOldRows(AppEventTable.TABLE);
        ContentValues values = new ContentValues();
        values.put(AppEventTable.EVENT_ID, AesCipher.encrypt(groupName));
        values.put(AppEventTable.EVENT_LABEL, AesCipher.encrypt(eventName));
        values.put(AppEventTable.SESSION_ID, AesCipher.encrypt(pv));
        values.put(AppEventTable.OCCURTIME, AesCipher.encrypt(String.valueOf(tm)));
        // Only the pair "$SupplyEvent$Features$Data" and "$SupplyEvent" stores string parameters
        // without encodeValue.
        values.put(AppEventTable.PARAMAP, encodeParamMap(params,
                "$SupplyEvent$Features$Data".equals(groupName) && "$SupplyEvent".equals(eventName)));
        values.put(AppEventTable.ACCOUNT_ID, AesCipher.encrypt(LocationState.accountId));
        values.put(AppEventTable.ACCOUNT_TYPE, AesCipher.encrypt(LocationState.accountType
                + ""));
        values.put(AppEventTable.OCCURTIME_SECOND, AesCipher.encrypt(String.valueOf(tm / 1000L)));

        return executeWrite(AppEventTable.TABLE, values, null, null, OP_INSERT);
    }

    @Override
    long deleteByIds(String table, List<String> deletingIds) {
        if (deletingIds == null || deletingIds.size() == 0) {
            return 0;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        int size = deletingIds.size();
        int nCount = 0;
        for (int i = 0; i < size; i++) {
            String id = deletingIds.get(i);
            if (!AppUtils2.isBlank(id)) {
                builder.append(id).append(",");
                nCount++;
            }
        }
        if (nCount == 0) {
            return 0;
        }
        // Removes the trailing comma left by the loop.
        builder.deleteCharAt(builder.length() - 1);
        return executeWrite(table, null, BaseColumns._ID + " in "
                + builder.append(")").toString(), null, OP_DELETE);
    }

    /**
     * Loads the realtime, paramap blob, account id and account type of one activity row into
     * ContentValues keyed "time", "data", "accountId" and "accountType". Returns null for a
     * missing row, a closed connection, or any decrypt or parse failure.
     */
    ContentValues readActivity(long rowId) {
        if (null == database) {
            return null;
        }
        Cursor cursor = null;
        ContentValues oldValues = null;
        try {
            cursor = database.query(ActivityTable.TABLE, ActivityTable.COLUMNS,
                    BaseColumns._ID + "=?",
                    new String[]{String.valueOf(rowId)}, null, null, BaseColumns._ID);
            if (cursor.moveToFirst() && !cursor.isAfterLast()) {
                oldValues = new ContentValues();
                // Indexes 6 to 9 are positions in ActivityTable.COLUMNS, so reordering that array
                // changes what these reads get.
                long time = Long.parseLong(AesCipher.decrypt(cursor.getString(6)));
                byte[] data = cursor.getBlob(7);
                String accountId = AesCipher.decrypt(cursor.getString(8));
                int accountType = Integer.parseInt(AesCipher.decrypt(cursor.getString(9)));
                oldValues.put("time", time);
                oldValues.put("data", data);
                oldValues.put("accountId", accountId);
                oldValues.put("accountType", accountType);
                return oldValues;
            }
        } catch (Throwable e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    List<SessionRecord> loadSessions() {
        List<SessionRecord> result = new ArrayList<SessionRecord>();
        if (database == null) {
            return result;
        }
        Cursor cursor = null;
        try {
            cursor = database.query(SessionTable.TABLE, SessionTable.COLUMNS, null, null, null, null,
                    BaseColumns._ID, "10");
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    SessionRecord record = new SessionRecord();
                    try {
                        String session_id = cursor.getString(1);
                        String str_start = cursor.getString(2);
                        String str_duration = cursor.getString(3);
                        String str_isLunch = cursor.getString(4);
                        record.sessionId = AesCipher.decrypt(session_id);
                        record.startTime = Long.parseLong(AesCipher.decrypt(str_start));
                        record.duration = Integer.parseInt(AesCipher.decrypt(str_duration));
                        String isLunch = AesCipher.decrypt(str_isLunch);
                        if (isLunch == null || "null".equalsIgnoreCase(isLunch)
                                || Integer.parseInt(isLunch) != 0) {
                            record.status = record.duration != 0 ? 3 : 2;
                        } else {
                            record.status = 1;
                        }
                    } catch (Throwable e) {
                        Logger2.logThrowable(e);
                        cursor.moveToNext();
                        continue;
                    }
                    if (1 == record.status) {
                        record.interval = Long.parseLong(AesCipher.decrypt(cursor.getString(5)));
                        if (record.interval < 0) {
                            record.interval = 0;
                        }
                        record.duration = (int) (record.interval / 1000);
                    }
                    record.connectState = Integer.parseInt(AesCipher.decrypt(cursor.getString(6)));
                    result.add(record);
                    cursor.moveToNext();
                }
            }
        } catch (Throwable e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    List<ErrorReportItem> loadErrorReports(long maxBytes, boolean overLimits[]) {
        List<ErrorReportItem> result = new ArrayList<ErrorReportItem>();
        if (database == null) {
            return result;
        }
        boolean hasMore = true;
        Cursor cursor = null;
        try {
            cursor = database.query(ErrorReportTable.TABLE, new String[]{
                    BaseColumns._ID, ErrorReportTable.ERROR_TIME, ErrorReportTable.MESSAGE,
                    ErrorReportTable.REPEAT, ErrorReportTable.SHORT_HASH_CODE},
                    null, null, null, null, BaseColumns._ID);
            long sumBytes = 0;
            if (cursor.moveToFirst()) {
                // The version is looked up once per call and shared by all records.
                String softwareVersion = LocationState.context != null ?
                        String.valueOf(AppVersionInfo.getInstance().getVersionCode(LocationState.context)) : "";
                while (!cursor.isAfterLast()) {
                    try {
                        ErrorReportItem item = new ErrorReportItem();
                        item.type = 3;
                        ErrorRecord record = new ErrorRecord();
                        record.id = String.valueOf(cursor.getInt(0));
                        record.time = Long.parseLong(AesCipher.decrypt(cursor.getString(1)));
                        record.message = cursor.getBlob(2);
                        record.repeat = Integer.parseInt(AesCipher.decrypt(cursor.getString(3)));
                        record.shortHashCode = AesCipher.decrypt(cursor.getString(4));
                        record.appVersion = softwareVersion;
                        item.errorRecord = record;
                        sumBytes += record.size();
                        if (sumBytes > maxBytes) {
                            hasMore = false;
                            break;
                        }
                        result.add(item);
                    } catch (Throwable e) {
                        Logger2.logThrowable(e);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Throwable e) {
            Logger2.logThrowable(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The flag is written only when the caller passes a non-empty array. Passing null is
        // allowed.
        if (overLimits != null && overLimits.length > 0) {
            overLimits[0] = hasMore;
        }
        return result;
    }

    @Override
    List<AppEventRecord> loadAppEvents(String pv, long reservedBytes, long[] totalBytes,
                                       List<String> deletingIds, boolean[] overLimits) {
        List<AppEventRecord> result = new ArrayList<AppEventRecord>();
        if (null == database) {
            return result;
        }
        long sumBytes = 0;
        Cursor cursor = null;
        boolean hasMore = true;
        try {
            String selection = "?";
            String sess_id = AesCipher.encrypt(pv);
            String[] selectionArgs = new String[]{sess_id};

            // Cursor indexes below follow this array: 0 count, 1 max time, 2 event id, 3 label, 4
            // paramap, 5 account id, 6 account type, 7 occurtime_s.
            String[] columns = new String[]{"COUNT(" + BaseColumns._ID + ")",
                    "MAX(" + AppEventTable.OCCURTIME + ")", AppEventTable.EVENT_ID,
                    AppEventTable.EVENT_LABEL, AppEventTable.PARAMAP, AppEventTable.ACCOUNT_ID,
                    AppEventTable.ACCOUNT_TYPE, AppEventTable.OCCURTIME_SECOND};
            String groupBy = AppEventTable.EVENT_ID + ", "
                    + AppEventTable.EVENT_LABEL + ", "
                    + AppEventTable.PARAMAP + ", "
                    + AppEventTable.ACCOUNT_ID + ", "
                    + AppEventTable.ACCOUNT_TYPE + ", "
                    + AppEventTable.OCCURTIME_SECOND;
            cursor = database.query(AppEventTable.TABLE, columns,
                    AppEventTable.SESSION_ID + " = " + selection, selectionArgs, groupBy,
                    null, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    AppEventRecord record = new AppEventRecord();
                    String event_id;
                    String event_label;
                    String account_id;
                    String account_type;
                    String occur_time_second;
                    byte[] data;
                    try {
                        record.count = cursor.getInt(0);

                        String time = cursor.getString(1);
                        event_id = cursor.getString(2);
                        event_label = cursor.getString(3);
                        account_id = cursor.getString(5);
                        account_type = cursor.getString(6);
                        occur_time_second = cursor.getString(7);
                        data = cursor.getBlob(4);
                        record.time = Long.parseLong(AesCipher.decrypt(time));
                        record.eventId = AesCipher.decrypt(event_id);
                        record.eventLabel = AesCipher.decrypt(event_label);
                        record.params = parseParamMap(data);
                        record.accountId = AesCipher.decrypt(account_id);
                        record.accountType = Integer.parseInt(AesCipher.decrypt(account_type));
                        long dataLength = data != null ? data.length : 0L;
                        sumBytes += record.size() + dataLength;
                    } catch (Throwable e) {
                        Logger2.logThrowable(e);
                        cursor.moveToNext();
                        continue;
                    }
                    // sumBytes already includes the overflowing group, so totalBytes[0] counts it
                    // even though the group is not returned.
                    if (sumBytes > reservedBytes) {
                        hasMore = false;
                        break;
                    }
                    // The still-encrypted column values from the grouped row are passed back
                    // unchanged, so they equal the stored text when findAppEventIds queries again.
                    List<String> groupIds = findAppEventIds(sess_id, event_id, event_label,
                            account_id, account_type, occur_time_second, data);
                    // MAX(occurtime) in the grouped query compares stored ciphertext, not times,
                    // so the group's latest time is computed again here from decrypted values.
                    record.time = latestOccurTime(groupIds, record.time);
                    deletingIds.addAll(groupIds);
                    result.add(record);
                    cursor.moveToNext();
                }
            }
        } catch (Throwable e) {
            Logger2.logQuietly(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (totalBytes != null && totalBytes.length > 0) {
            totalBytes[0] = sumBytes;
        }
        if (overLimits != null && overLimits.length > 0) {
            overLimits[0] = hasMore;
        }
        return result;
    }

    @Override
    List<ActivityRecord> loadActivities(String pv, long reservedBytes, long[] totalBytes,
                                        boolean[] overLimits) {
        List<ActivityRecord> result = new ArrayList<ActivityRecord>();
        if (database == null) {
            return result;
        }
        boolean hasMore = true;
        Cursor cursor = null;
        long sumBytes = 0;
        try {
            cursor = database.query(ActivityTable.TABLE, ActivityTable.COLUMNS,
                    ActivityTable.SESSION_ID + "=? AND " + ActivityTable.DURATION + " !=? ",
                    new String[]{AesCipher.encrypt(pv), AesCipher.encrypt("0")}, null,
                    null, BaseColumns._ID);

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    try {
                        ActivityRecord record = new ActivityRecord();
                        record.id = String.valueOf(cursor.getInt(0));
                        record.name = AesCipher.decrypt(cursor.getString(1));
                        record.startTime = Long.parseLong(AesCipher.decrypt(cursor.getString(2)));
                        record.duration = Integer.parseInt(AesCipher.decrypt(cursor.getString(3)));
                        record.refer = AesCipher.decrypt(cursor.getString(5));
                        byte[] data = cursor.getBlob(7);
                        record.params = parseParamMap(data);
                        record.accountId = AesCipher.decrypt(cursor.getString(8));
                        record.accountType = Integer.parseInt(AesCipher.decrypt(cursor.getString(9)));
                        long dataLength = data != null ? data.length : 0L;
                        sumBytes += record.size() + dataLength;
                        if (sumBytes > reservedBytes) {
                            hasMore = false;
                            break;
                        }
                        result.add(record);
                    } catch (Throwable e) {
                        Logger2.logThrowable(e);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Throwable e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (overLimits != null && overLimits.length > 0) {
            overLimits[0] = hasMore;
        }
        if (totalBytes != null && totalBytes.length > 0) {
            totalBytes[0] = sumBytes;
        }
        return result;
    }

    /**
     * Returns the ids of app_event rows whose stored, still-encrypted session, event id, label,
     * account id, account type and occurtime_s equal the given values. The paramap blob must also
     * be byte-equal to paramMap according to AppUtils2.bytesEqual. A null argument matches a NULL
     * column through buildWhereClause. Query errors give whatever was collected so far.
     */
    List<String> findAppEventIds(String sess_id, String event_id, String event_label,
                                 String account_id, String account_type, String occur_time_second,
                                 byte[] paramMap) {
        List<String> result = new ArrayList<String>();
        if (database == null) {
            return result;
        }
        Cursor cursor = null;
        try {
            List<String> whereArgs = new ArrayList<String>();
            // keys and values must stay in the same order and length, because buildWhereClause
            // pairs them by index.
            String[] keys = new String[]{AppEventTable.SESSION_ID, AppEventTable.EVENT_ID,
                    AppEventTable.EVENT_LABEL, AppEventTable.ACCOUNT_ID, AppEventTable.ACCOUNT_TYPE,
                    AppEventTable.OCCURTIME_SECOND};
            String[] values = new String[]{sess_id, event_id, event_label, account_id, account_type,
                    occur_time_second};

            StringBuilder builder = new StringBuilder();
            buildWhereClause(keys, values, whereArgs, builder);
            String whereClause = builder.toString();
            String[] whereArgsArray = whereArgs.toArray(new String[whereArgs.size()]);
            cursor = database.query(AppEventTable.TABLE, new String[]{BaseColumns._ID,
                    AppEventTable.PARAMAP}, whereClause, whereArgsArray, null, null, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    try {
                        String rowId = "" + cursor.getInt(0);
                        byte[] blob = cursor.getBlob(1);
                        if (AppUtils2.bytesEqual(paramMap, blob)) {
                            result.add(rowId);
                        }
                    } catch (Throwable e) {
                        Logger2.logThrowable(e);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Throwable e) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    @Override
    long deleteSession(String time) {
        return executeWrite(SessionTable.TABLE, null,
                SessionTable.SESSION_ID + "=?",
                new String[]{AesCipher.encrypt(time)}, OP_DELETE);
    }

    @Override
    long deleteActivities(String pv) {
        return executeWrite(ActivityTable.TABLE, null,
                ActivityTable.SESSION_ID + "=? ",
                new String[]{AesCipher.encrypt(pv)}, OP_DELETE);
    }

    /**
     * Releases one reference to the shared connection, then deletes the database file if it
     * exists. On API 16 and above, SQLiteDatabase.deleteDatabase also removes the journal and
     * other side files. Returns true only when the deletion reports success. A null context or any
     * other exception is logged and gives false.
     */
    public boolean deleteDatabaseFile() {
        try {
            releaseDatabase();
            File dbFile = new File(LocationState.context.getFilesDir(), "SkyEyeRYMskyEye.db");
            if (dbFile.exists()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN /* 16 */) {
                    return SQLiteDatabase.deleteDatabase(dbFile);
                } else {
                    return dbFile.delete();
                }
            }
        } catch (Throwable e) {
            Logger3.logThrowable(e);
        }
        return false;
    }

    @Override
    long deleteAppEvents(String pv) {
        return executeWrite(AppEventTable.TABLE, null,
                AppEventTable.SESSION_ID + "=? ",
                new String[]{AesCipher.encrypt(pv)}, OP_DELETE);
    }

    /**
     * Lists the _id and decrypted realtime of each activity row of sessId whose stored duration
     * equals the encrypted "0", in _id order. A row whose realtime fails to parse is logged and
     * left out, so closeActivities never updates it.
     */
    List<ContentValues> queryUnfinishedActivities(String sessId) {
        List<ContentValues> result = new ArrayList<ContentValues>();
        if (database == null) {
            return result;
        }
        Cursor cursor = null;
        try {
            cursor = database.query(ActivityTable.TABLE,
                    new String[]{BaseColumns._ID, ActivityTable.REAL_TIME},
                    ActivityTable.SESSION_ID + "=? and " + ActivityTable.DURATION + " =?",
                    new String[]{AesCipher.encrypt(sessId), AesCipher.encrypt("0")}, null, null, BaseColumns._ID);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    try {
                        ContentValues values = new ContentValues();
                        int rowId = cursor.getInt(0);
                        long realTime = Long.parseLong(AesCipher.decrypt(cursor.getString(1)));
                        values.put(ActivityTable._ID, rowId);
                        values.put(ActivityTable.REAL_TIME, realTime);
                        result.add(values);
                    } catch (Throwable e) {
                        Logger3.logThrowable(e);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Throwable e) {
            Logger3.logThrowable(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Column names and DDL for the session table. The retain_1 to retain_3 columns are created and
     * selected, but no method here writes them.
     */
    static final class SessionTable implements BaseColumns {

        private static final String TABLE = "session";
        private static final String SESSION_ID = "session_id";
        private static final String START_TIME = "start_time";
        private static final String DURATION = "duration";
        /**
         * The column is is_launch. insertSession writes 0 and endSession writes 2.
         */
        private static final String IS_LUNCH = "is_launch";
        private static final String INTERVAL = "interval";
        private static final String IS_CONNECTED = "is_connected";

        /**
         * Declared types only set column affinity. Every value the store writes to these columns
         * is encrypted text from AesCipher.
         */
        private static final String CRTAE_TABLE_STMT = "CREATE TABLE session ("
                + "_id INTEGER PRIMARY KEY autoincrement," + "session_id TEXT," + "start_time LONG,"
                + "duration INTEGER," + "is_launch INTEGER," + "interval LONG, "
                + "is_connected INTEGER, "
                + "retain_1 TEXT, "
                + "retain_2 TEXT, "
                + "retain_3 TEXT)";

        private static final String DROP_TABLE_STMT = "DROP TABLE IF EXISTS session";

        /**
         * loadSessions reads positions 1 to 6 of this array by index.
         */
        static final String[] COLUMNS = new String[]{_ID, SESSION_ID, START_TIME, DURATION,
                IS_LUNCH, INTERVAL, IS_CONNECTED, "retain_1", "retain_2", "retain_3"};

        static final void createTable(SQLiteDatabase database) {
            database.execSQL(CRTAE_TABLE_STMT);
        }

        /**
         * Steps through one version at a time from oldVer up to newVer and applies the step that
         * starts at the current version. Steps below 6 do nothing. Going from 6 to 8 runs
         * upgrade_6_7 and then upgrade_7_8.
         */
        static final void upgradeTable(SQLiteDatabase database, int oldVer, int newVer) {
            for (; oldVer < newVer; oldVer++) {
                switch (oldVer) {
                    case 6:
                        upgrade_6_7(database);
                        break;
                    case 7:
                        upgrade_7_8(database);
                        break;
                    default:
                        break;
                }
            }
        }

        private static final void upgrade_6_7(SQLiteDatabase database) {
            // nothing to do
        }

        /**
         * Adds the three retain columns, so an upgraded table has the same columns as a newly
         * created one.
         */
        private static final void upgrade_7_8(SQLiteDatabase database) {
            database.execSQL("alter table session add column retain_1 TEXT");
            database.execSQL("alter table session add column retain_2 TEXT");
            database.execSQL("alter table session add column retain_3 TEXT");
        }

        static final void dropTable(SQLiteDatabase database) {
            database.execSQL(DROP_TABLE_STMT);
        }
    }

    /**
     * Column names and DDL for the activity table, which stores one row per visit with its
     * encrypted timing, referrer, account and encoded parameters.
     */
    static final class ActivityTable implements BaseColumns {

        private static final String TABLE = "activity";
        private static final String NAME = "name";
        private static final String START_TIME = "start_time";
        private static final String DURATION = "duration";
        private static final String SESSION_ID = "session_id";
        private static final String REFERER = "refer";
        private static final String REAL_TIME = "realtime";
        private static final String PARAMAP = "paramap";
        private static final String ACCOUNT_ID = "account_id";
        private static final String ACCOUNT_TYPE = "account_type";

        private static final String CRTAE_TABLE_STMT = "CREATE TABLE activity ("
                + "_id INTEGER PRIMARY KEY autoincrement," + "name TEXT,"
                + "start_time LONG," + "duration INTEGER," + "session_id TEXT," + "refer TEXT,"
                + "realtime LONG," + "paramap BLOB,"
                + "account_id TEXT," + "account_type TEXT,"
                + "retain_1 TEXT, "
                + "retain_2 TEXT, "
                + "retain_3 TEXT)";

        private static final String DROP_TABLE_STMT = "DROP TABLE IF EXISTS activity";

        /**
         * readActivity and loadActivities read these positions: 0 _id, 1 name, 2 start_time, 3
         * duration, 5 refer, 6 realtime, 7 paramap, 8 account_id, 9 account_type.
         */
        static final String[] COLUMNS = new String[]{_ID, NAME, START_TIME, DURATION,
                SESSION_ID, REFERER, REAL_TIME, PARAMAP,
                ACCOUNT_ID, ACCOUNT_TYPE,
                "retain_1", "retain_2", "retain_3"};

        static final void createTable(SQLiteDatabase database) {
            database.execSQL(CRTAE_TABLE_STMT);
        }

        /**
         * Same step loop as the session table. Only the 7→8 step changes this table.
         */
        static final void upgradeTable(SQLiteDatabase database, int oldVer, int newVer) {
            for (; oldVer < newVer; oldVer++) {
                switch (oldVer) {
                    case 6:
                        upgrade_6_7(database);
                        break;
                    case 7:
                        upgrade_7_8(database);
                        break;
                    default:
                        break;
                }
            }
        }

        private static final void upgrade_6_7(SQLiteDatabase database) {
            // nothing to do
        }

        /**
         * Existing rows get NULL paramap and account_id, and an account_type default of the
         * encrypted "0", which the readers parse as type 0. The default is computed once and
         * embedded as a literal. New tables from CREATE_TABLE_STMT have no such default.
         */
        private static final void upgrade_7_8(SQLiteDatabase database) {
            database.execSQL("alter table activity add column paramap BLOB");
            database.execSQL("alter table activity add column account_id TEXT");
            database.execSQL("alter table activity add column account_type TEXT default '"
                    + AesCipher.encrypt("0") + "'");
            database.execSQL("alter table activity add column retain_1 TEXT");
            database.execSQL("alter table activity add column retain_2 TEXT");
            database.execSQL("alter table activity add column retain_3 TEXT");
        }

        static final void dropTable(SQLiteDatabase database) {
            database.execSQL(DROP_TABLE_STMT);
        }
    }

    /**
     * Column names and DDL for the app_event table. Rows are grouped for upload by their encrypted
     * keys and the raw paramap blob.
     */
    static final class AppEventTable implements BaseColumns {

        private static final String TABLE = "app_event";
        private static final String EVENT_ID = "event_id";
        private static final String EVENT_LABEL = "event_label";
        private static final String SESSION_ID = "session_id";
        private static final String OCCURTIME = "occurtime";
        /**
         * Whole-second form of occurtime, used as a grouping key by loadAppEvents and
         * findAppEventIds.
         */
        private static final String OCCURTIME_SECOND = "occurtime_s";
        private static final String PARAMAP = "paramap";
        private static final String ACCOUNT_ID = "account_id";
        private static final String ACCOUNT_TYPE = "account_type";

        private static final String CRTAE_TABLE_STMT = "CREATE TABLE app_event ("
                + "_id INTEGER PRIMARY KEY autoincrement," + "event_id TEXT,"
                + "event_label TEXT," + "session_id TEXT," + "occurtime LONG," + "paramap BLOB,"
                + "occurtime_s LONG," + "account_id TEXT," + "account_type TEXT,"
                + "retain_1 TEXT,"
                + "retain_2 TEXT,"
                + "retain_3 TEXT)";

        private static final String DROP_TABLE_STMT = "DROP TABLE IF EXISTS app_event";

        static final String[] COLUMNS = new String[]{_ID, EVENT_ID, EVENT_LABEL, SESSION_ID,
                OCCURTIME, PARAMAP,
                OCCURTIME_SECOND,
                ACCOUNT_ID, ACCOUNT_TYPE,
                "retain_1", "retain_2", "retain_3"};

        static final void createTable(SQLiteDatabase database) {
            database.execSQL(CRTAE_TABLE_STMT);
        }

        /**
         * Same step loop as the other tables. This table is the only one changed by both the 6→7
         * and 7→8 steps.
         */
        static final void upgradeTable(SQLiteDatabase database, int oldVer, int newVer) {
            for (; oldVer < newVer; oldVer++) {
                switch (oldVer) {
                    case 6:
                        upgrade_6_7(database);
                        break;
                    case 7:
                        upgrade_7_8(database);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Rows that existed before this step get NULL occurtime_s. buildWhereClause turns a NULL
         * grouping value into "is NULL", so such rows can still be matched.
         */
        private static final void upgrade_6_7(SQLiteDatabase database) {
            database.execSQL("alter table app_event add column occurtime_s" + " LONG");
        }

        /**
         * As in the activity table, rows that existed before this step get an account_type default
         * of the encrypted "0" and NULL account_id.
         */
        private static final void upgrade_7_8(SQLiteDatabase database) {
            database.execSQL("alter table app_event add column account_id TEXT");
            database.execSQL("alter table app_event add column account_type TEXT default '"
                    + AesCipher.encrypt("0") + "'");
            database.execSQL("alter table app_event add column retain_1 TEXT");
            database.execSQL("alter table app_event add column retain_2 TEXT");
            database.execSQL("alter table app_event add column retain_3 TEXT");
        }

        static final void dropTable(SQLiteDatabase database) {
            database.execSQL(DROP_TABLE_STMT);
        }
    }

    /**
     * Column names and DDL for the error_report table. The raw message is kept as an unencrypted
     * UTF-8 blob, while the time, repeat count and hash are encrypted text.
     */
    static final class ErrorReportTable implements BaseColumns {

        private static final String TABLE = "error_report";
        private static final String ERROR_TIME = "error_time";
        private static final String MESSAGE = "message";
        private static final String REPEAT = "repeat";
        private static final String SHORT_HASH_CODE = "shorthashcode";

        /**
         * The declared type INTERGER still contains "INT", so SQLite gives the column integer
         * affinity.
         */
        private static final String CREATE_TABLE_STMT = "CREATE TABLE error_report ("
                + "_id INTEGER PRIMARY KEY autoincrement," + "error_time LONG," + "message BLOB,"
                + "repeat INTERGER," + "shorthashcode TEXT,"
                + "retain_1 TEXT,retain_2 TEXT,retain_3 TEXT)";

        private static final String DROP_TABLE_STMT = "DROP TABLE IF EXISTS error_report";

        /**
         * findErrorReportId reads positions 0 to 3 of this array: _id, error_time, message and
         * repeat.
         */
        static final String[] COLUMNS = new String[]{_ID, ERROR_TIME, MESSAGE, REPEAT,
                SHORT_HASH_CODE,
                "retain_1", "retain_2", "retain_3"};

        static final void createTable(SQLiteDatabase database) {
            database.execSQL(CREATE_TABLE_STMT);
        }

        /**
         * Same step loop as the other tables. Only the 7→8 step changes this table.
         */
        static final void upgradeTable(SQLiteDatabase database, int oldVer, int newVer) {
            for (; oldVer < newVer; oldVer++) {
                switch (oldVer) {
                    case 6:
                        upgrade_6_7(database);
                        break;
                    case 7:
                        upgrade_7_8(database);
                        break;
                    default:
                        break;
                }
            }
        }

        private static final void upgrade_6_7(SQLiteDatabase database) {
            // nothing to do
        }

        /**
         * Adds the three retain columns, so an upgraded table matches the CREATE statement above.
         */
        private static final void upgrade_7_8(SQLiteDatabase database) {
            database.execSQL("alter table error_report add column retain_1 TEXT");
            database.execSQL("alter table error_report add column retain_2 TEXT");
            database.execSQL("alter table error_report add column retain_3 TEXT");
        }

        static final void dropTable(SQLiteDatabase database) {
            database.execSQL(DROP_TABLE_STMT);
        }
    }
}
