/*
 * Stores analytics sessions, activity visits, app events and error reports in one SQLite database
 * under the app's files directory, reached through a singleton created on first use. Most text and
 * number columns go through Codec.encode on write and Codec.decode on read, and parameter maps are
 * stored as a binary blob written by serializeParams and read by deserializeParams. Every insert,
 * update and delete goes through executeWrite, which runs one statement in its own transaction and
 * returns 0 on failure. Loaders walk cursors row by row, skip rows that fail to decode, and stop
 * at the first row that would push a running size past the caller's budget, reporting the outcome
 * through single-element out-arrays. The database handle and an open counter are static and
 * shared; openDatabase creates the schema, upgrades it to version 8, resets an oversized file and
 * deletes a file that cannot be opened.
 */
package com.pingan.pad.skyeye.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Build;
import android.provider.BaseColumns;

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

/**
 * EventStorage implementation backed by an Android SQLiteDatabase; the constructor is private, so
 * InstanceHolder.INSTANCE is the only instance.
 */
final class SqliteStorage extends EventStorage {

    /**
     * Opening happens once, while the holder class initializes; if AppConfig.context is still null
     * then, database stays null and every loader returns an empty result and every write returns
     * 0.
     */
    private SqliteStorage() {
        ensureOpen();
    }

    /**
     * The JVM runs InstanceHolder's static initializer at most once, on the first call here, so
     * the constructor and its database open run exactly once.
     */
    static SqliteStorage getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // write operation types

    private final int insertOp = 1;
    /**
     * These final ints have constant initializers, which makes them constant variables and lets
     * executeWrite use them as switch case labels; any other type value falls to default and
     * writes nothing.
     */
    private final int updateOp = 2;
    private final int deleteOp = 3;

    /**
     * Set by openDatabase once the file path is known and read by the size checks; while it is
     * null, isDatabaseOversized returns false and no trimming happens.
     */
    private File databaseFile;

    /**
     * Returns the new row id for an insert (SQLiteDatabase.insert gives -1 when the row is
     * rejected), the affected row count for an update or delete, and 0 when the table name is
     * empty, the database is not open or the statement throws.
     */
    private long executeWrite(String tableName, ContentValues values, String where, String[] whereArgs, int type) {
        long modify = 0;
        if (StringUtils2.isEmpty(tableName) || database == null)
            return modify;
        // Each call gets its own transaction; when the statement throws, setTransactionSuccessful
        // is skipped, so endTransaction rolls the change back and the error is only logged.
        database.beginTransaction();
        try {
            switch (type) {
                case insertOp:
                    modify = database.insert(tableName, null, values);
                    SdkLog.debug(" insert " + tableName + " : rowId = " + modify);
                    break;
                case updateOp:
                    modify = database.update(tableName, values, where, whereArgs);
                    SdkLog.debug(" update " + tableName + " : rows = " + modify);
                    break;
                case deleteOp:
                    modify = database.delete(tableName, where, whereArgs);
                    SdkLog.debug(" delete " + tableName + " : rows = " + modify);
                    break;
                default:
                    break;
            }
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            SdkLog.error(e);
        } finally {
            database.endTransaction();
        }
        return modify;
    }

    /**
     * Reads the layout serializeParams writes: an int entry count, then for each entry a UTF key,
     * an int type tag and either a double or a UTF string. Numbers always come back as Double
     * whatever Number type was stored, so {"a": 3} round-trips to {"a": 3.0}. Null or empty input,
     * an unknown tag and any read error such as truncated data all give null, never a partial map.
     */
    private Map<String, Object> deserializeParams(byte[] data) {
        if (data == null || data.length == 0)
            return null;
        ByteArrayInputStream byteStream = null;
        DataInputStream dataStream = null;
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            byteStream = new ByteArrayInputStream(data);
            dataStream = new DataInputStream(byteStream);
            int count = dataStream.readInt();
            for (int i = 0; i < count; i++) {
                String key = dataStream.readUTF();
                int valueType = dataStream.readInt();
                Object value;
                // 66: number, 88: string
                if (valueType == 66) {
                    value = dataStream.readDouble();
                } else if (valueType == 88) {
                    value = dataStream.readUTF();
                } else {
                    return null;
                }
                params.put(key, value);
            }
            return params;
        } catch (Throwable throwable) {
            return null;
        } finally {
            closeQuietly(byteStream);
            closeQuietly(dataStream);
        }
    }

    /**
     * Close errors are swallowed so cleanup in a finally block cannot replace the value the caller
     * is about to return.
     */
    private void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable throwable) {
            }
        }
    }

    /**
     * Appends "key = ?" and adds the value to whereArgs for a non-null value, or "key is NULL"
     * with no argument for a null one, because "= ?" with a null never matches in SQL; whereArgs
     * therefore stays in step with the placeholders. whereValues must be at least as long as
     * whereKeys. Example: keys {a, b}, values {"x", null} give "a = ?  and b is NULL " with args
     * ["x"].
     */
    private void buildWhereClause(String[] whereKeys, String[] whereValues, List<String> whereArgs, StringBuilder query) {
        for (int i = 0; i < whereKeys.length; i++) {
            String key = whereKeys[i];
            String value = whereValues[i];
            if (value == null) {
                query.append(key + " is NULL ");
            } else {
                query.append(key + " = ? ");
                whereArgs.add(value);
            }
            if (i < whereKeys.length - 1) {
                query.append(" and ");
            }
        }
    }

    // at most 50 entries are written; string values are kept raw only when rawStrings is set
    private byte[] serializeParams(Map<String, Object> params, boolean rawStrings) {
        if (params == null || params.size() == 0)
            return null;
        // The header count and the break at 50 must agree, or deserializeParams would read past
        // the last entry; a 70-entry map writes header 50 and the first 50 entries in the map's
        // iteration order. A null or empty map gives null, which is stored as a NULL blob.
        int count = params.size() > 50 ? 50 : params.size();
        ByteArrayOutputStream byteStream = null;
        DataOutputStream dataStream = null;
        try {
            byteStream = new ByteArrayOutputStream();
            dataStream = new DataOutputStream(byteStream);
            dataStream.writeInt(count);
            int written = 0;
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                dataStream.writeUTF(entry.getKey());
                Object value = entry.getValue();
                // Any Number is widened to a double and anything else is written as its toString;
                // a null value throws on toString and writeUTF throws for text over 65535 encoded
                // bytes, and both are caught below so the whole blob becomes null.
                if (value instanceof Number) {
                    dataStream.writeInt(66);
                    dataStream.writeDouble(((Number) value).doubleValue());
                } else {
                    dataStream.writeInt(88);
                    // Strings pass through StringUtils2.normalize unless rawStrings is set, so the
                    // stored text can differ from the caller's value.
                    dataStream.writeUTF(!rawStrings ? StringUtils2.normalize(value.toString()) : value.toString());
                }
                if (++written == 50) {
                    break;
                }
            }
            // Taking the bytes before the streams are closed in finally is fine here, since
            // closing a ByteArrayOutputStream has no effect on its buffer.
            return byteStream.toByteArray();
        } catch (Throwable throwable) {
            return null;
        } finally {
            closeQuietly(byteStream);
            closeQuietly(dataStream);
        }
    }

    @Override
    long deleteSession(String sessionId) {
        // The session id is encoded the same way insertSession stored it, so the equality match
        // compares like with like; the result is the number of rows deleted.
        return executeWrite("session", null, "session_id=?", new String[]{Codec.encode(sessionId)}, deleteOp);
    }

    @Override
    long deleteActivities(String sessionId) {
        // Removes every activity row of the session, finished or not, matching on the encoded
        // session id.
        return executeWrite("activity", null, "session_id=? ", new String[]{Codec.encode(sessionId)}, deleteOp);
    }

    @Override
    long deleteAppEvents(String sessionId) {
        // Removes every app event row of the session; this differs from deleteByIds, which removes
        // only the rows a loader reported.
        return executeWrite("app_event", null, "session_id=? ", new String[]{Codec.encode(sessionId)}, deleteOp);
    }

    // session
    @Override
    long insertSession(String sessionId, long startTime, long currTime, int isConnected) {
        // Every value, numbers included, is stored as encoded text; duration starts at 0 and
        // is_launch at 0, which loadSessions reads as a session still running (status 1) and then
        // derives its duration from the interval column, which here receives currTime.
        ContentValues values = new ContentValues();
        values.put(SessionTable.session_id, Codec.encode(sessionId));
        values.put(SessionTable.start_time, Codec.encode(String.valueOf(startTime)));
        values.put(SessionTable.duration, Codec.encode(String.valueOf(0)));
        values.put(SessionTable.is_launch, Codec.encode(String.valueOf(0)));// 默认为新会话
        values.put(SessionTable.interval, Codec.encode(String.valueOf(currTime)));
        values.put(SessionTable.is_connected, Codec.encode(String.valueOf(isConnected)));
        return executeWrite("session", values, null, null, insertOp);
    }

    @Override
    long updateSessionDuration(String sessionId, int duration) {
        ContentValues values = new ContentValues();
        // Only the duration column changes, so is_launch and with it the status loadSessions
        // reports stay as they were; returns the number of rows updated, 0 when no session
        // matches.
        values.put(SessionTable.duration, Codec.encode(String.valueOf(duration)));
        return executeWrite("session", values, "session_id=?", new String[]{Codec.encode(sessionId)}, updateOp);
    }

    @Override
    long markSessionEnded(String sessionId) {
        ContentValues values = new ContentValues();
        // Any is_launch value other than 0 makes loadSessions report status 2 when the stored
        // duration is 0 and status 3 otherwise.
        values.put(SessionTable.is_launch, Codec.encode(String.valueOf(2)));// 会话结束
        return executeWrite("session", values, "session_id=?", new String[]{Codec.encode(sessionId)}, updateOp);
    }

    // activity

    @Override
    long insertActivity(String sessionId, String activityName, long startTime, int duration, String refer, long realtime, Map<String, Object> params) {
        // When the file is over its size limit, up to 100 of the oldest activity rows are deleted
        // before the new row is added.
        trimIfOversized("activity");
        ContentValues values = new ContentValues();
        values.put(ActivityTable.session_id, Codec.encode(sessionId));
        values.put(ActivityTable.name, Codec.encode(activityName));
        values.put(ActivityTable.start_time, Codec.encode(String.valueOf(startTime)));
        values.put(ActivityTable.duration, Codec.encode(String.valueOf(duration)));
        values.put(ActivityTable.refer, Codec.encode(refer));
        values.put(ActivityTable.realtime, Codec.encode(String.valueOf(realtime)));
        // Strings in activity params are always normalized; an empty or null map stores a NULL
        // blob.
        values.put(ActivityTable.paramap, serializeParams(params, false));
        // The account recorded is whatever AppConfig holds at insert time, so a row keeps the
        // account that was active when it was written.
        values.put(ActivityTable.account_id, Codec.encode(AppConfig.accountId));
        values.put(ActivityTable.account_type, Codec.encode("" + AppConfig.accountType));
        return executeWrite("activity", values, null, null, insertOp);
    }

    /**
     * Returns the _ID and decoded realtime of the session's rows whose duration column equals the
     * encoded form of "0" that insertActivity writes for an unfinished visit, in _ID order. A row
     * whose realtime fails to decode or parse is logged and left out, so its duration is never
     * filled in by updateActivityDurations.
     */
    List<ContentValues> loadZeroDurationActivities(String sessionId) {
        List<ContentValues> activities = new ArrayList<ContentValues>();
        if (database == null)
            return activities;
        Cursor activityCursor = null;
        try {
            activityCursor = database.query("activity", new String[]
                            {ActivityTable._ID, ActivityTable.realtime}, ActivityTable.session_id + "=? and "
                            + ActivityTable.duration + " =?", new String[]{Codec.encode(sessionId), Codec.encode("0")}, null, null,
                    ActivityTable._ID);

            if (activityCursor.moveToFirst()) {
                while (!activityCursor.isAfterLast()) {
                    try {
                        ContentValues activity = new ContentValues();
                        int id = activityCursor.getInt(0);
                        long realtime = Long.parseLong(Codec.decode(activityCursor.getString(1)));
                        activity.put(ActivityTable._ID, id);
                        activity.put(ActivityTable.realtime, realtime);
                        activities.add(activity);
                    } catch (Throwable throwable) {
                        Logger3.exception(throwable);
                    }
                    activityCursor.moveToNext();
                }
            }
        } catch (Throwable throwable) {
            Logger3.exception(throwable);
        } finally {
            if (activityCursor != null)
                activityCursor.close();
        }
        return activities;
    }

    @Override
    long updateActivityDurations(String sessionId, long endTime) {
        List<ContentValues> activities = loadZeroDurationActivities(sessionId);
        try {

            for (ContentValues activity : activities) {
                int id = activity.getAsInteger(ActivityTable._ID);
                long realtime = activity.getAsLong(ActivityTable.realtime);

                long duration = 1;
                // 注意进行一秒保护
                if ((realtime > 0) && (endTime > 0)) {
                    duration = (long) Math.ceil((float) (endTime - realtime) / 1000);
                    duration = duration > 0 ? duration : 1;
                }
                activity.put(ActivityTable.duration, Codec.encode(String.valueOf(duration)));
                // The _ID and realtime keys are removed so the ContentValues used as the update
                // only sets duration; left in, they would overwrite the _id column and replace
                // realtime with an unencoded long.
                activity.remove(ActivityTable.realtime);
                activity.remove(ActivityTable._ID);

                executeWrite("activity", activity, ActivityTable._ID + "=?",
                        new String[]{String.valueOf(id)}, updateOp);
            }
        } catch (Throwable e) {
            Logger3.exception(e);
        }
        return activities.size();
    }

    /**
     * Reads one activity row into a ContentValues keyed "time", "data", "accountId" and
     * "accountType", leaving out any key whose column is empty. No matching row, a closed database
     * or any error gives an empty or partly filled result, since exceptions are swallowed.
     */
    ContentValues loadActivity(long rowId) {
        ContentValues rawActivity = new ContentValues();
        if (database == null)
            return rawActivity;
        Cursor cursor = null;
        try {
            cursor = database.query("activity", ActivityTable.columns, ActivityTable._ID + "=?",
                    new String[]{String.valueOf(rowId)}, null, null, ActivityTable._ID);
            if (cursor.moveToFirst()) {
                if (!cursor.isAfterLast()) {
                    // Index 6 in ActivityTable.columns is realtime, not start_time (index 2);
                    // updateActivity measures the duration from this value.
                    String startTimeStr = cursor.getString(6);
                    if (!StringUtils2.isEmpty(startTimeStr)) {
                        String startTime = Codec.decode(startTimeStr);
                        if (!StringUtils2.isEmpty(startTime))
                            rawActivity.put("time", Long.parseLong(startTime));
                    }
                    rawActivity.put("data", cursor.getBlob(7));

                    String accountIdStr = cursor.getString(8);
                    if (!StringUtils2.isEmpty(accountIdStr))
                        rawActivity.put("accountId", Codec.decode(accountIdStr));


                    String accountTypeStr = cursor.getString(9);
                    if (!StringUtils2.isEmpty(accountTypeStr)) {
                        String type = Codec.decode(accountTypeStr);
                        if (!StringUtils2.isEmpty(type))
                            rawActivity.put("accountType", Integer.parseInt(type));
                    }
                }
            }
        } catch (Throwable throwable) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return rawActivity;
    }

    @Override
    long updateActivity(long rowId, long endTime, Map<String, Object> params) {
        // Merges the new params over the stored ones, new keys winning: stored {"a": 1.0, "b":
        // "x"} plus {"b": "y"} gives {"a": 1.0, "b": "y"}. When no blob is stored or it does not
        // decode, the new map replaces it outright. params must be non-null whenever the stored
        // blob decodes, because its keySet is walked.
        ContentValues rawActivity = loadActivity(rowId);
        byte[] paramap = rawActivity.getAsByteArray("data");
        if (paramap != null) {
            Map<String, Object> oldParams = deserializeParams(paramap);
            if (oldParams != null) {
                for (String key : params.keySet()) {
                    oldParams.put(key, params.get(key));
                }
                params = oldParams;
            }
        }

        Long startTimeLong = rawActivity.getAsLong("time");
        long duration = 1;
        // Duration runs from the stored realtime to endTime, rounded up to whole seconds with a
        // floor of 1 applied below; without a positive start or end time it stays 1.
        if ((startTimeLong != null) && (endTime > 0) && (startTimeLong > 0)) {
            duration = (long) Math.ceil((float) (endTime - startTimeLong) / 1000);
        }

        duration = duration > 0 ? duration : 1;
        ContentValues values = new ContentValues();
        values.put(ActivityTable.duration, Codec.encode(String.valueOf(duration)));
        // The merged map is written back through serializeParams, so it is again capped at 50
        // entries and its strings are normalized a second time.
        values.put(ActivityTable.paramap, serializeParams(params, false));
        // Account fields are filled only when the row had none, so an account recorded at insert
        // is never replaced by a later one.
        if (StringUtils2.isEmpty(rawActivity.getAsString("accountId"))) {
            values.put(ActivityTable.account_id, Codec.encode(AppConfig.accountId));
            values.put(ActivityTable.account_type, Codec.encode("" + AppConfig.accountType));
        }
        return executeWrite("activity", values, ActivityTable._ID + "=?",
                new String[]{String.valueOf(rowId)}, updateOp);
    }

    // app event

    @Override
    long insertAppEvent(String sessionId, String eventId, String eventLabel, long occurTime, Map<String, Object> params) {
        // Trims the oldest app_event rows, up to 100, when the file is over its size limit.
        trimIfOversized("app_event");
        ContentValues values = new ContentValues();
        values.put(AppEventTable.event_id, Codec.encode(eventId));
        values.put(AppEventTable.event_label, Codec.encode(eventLabel));
        values.put(AppEventTable.session_id, Codec.encode(sessionId));
        values.put(AppEventTable.occurtime, Codec.encode(String.valueOf(occurTime)));
        // Only the one event whose id and label are exactly these two strings keeps its string
        // params unnormalized; every other event is normalized.
        values.put(AppEventTable.paramap, serializeParams(params,
                "$SupplyEvent$Features$Data".equals(eventId) && "$SupplyEvent".equals(eventLabel)));
        values.put(AppEventTable.account_id, Codec.encode(AppConfig.accountId));
        values.put(AppEventTable.account_type, Codec.encode("" + AppConfig.accountType));
        // Second-resolution copy of the time, e.g. 1234567 ms becomes 1234; loadAppEvents groups
        // on it, so identical events within the same second merge into one record with a count.
        values.put(AppEventTable.occurtime_s, Codec.encode(String.valueOf(occurTime / 1000L)));
        return executeWrite("app_event", values, null, null, insertOp);
    }

    @Override
    List<StorageModels.SessionRecord> loadSessions() {
        List<StorageModels.SessionRecord> sessions = new ArrayList<StorageModels.SessionRecord>();
        if (database == null)
            return sessions;
        Cursor sessionCursor = null;
        try {
            sessionCursor = database
                    .query("session", SessionTable.columns, null, null, null, null,
                            SessionTable._ID, "10");
            if (sessionCursor.moveToFirst()) {
                while (!sessionCursor.isAfterLast()) {
                    StorageModels.SessionRecord session = new StorageModels.SessionRecord();
                    try {
                        String sessionIdStr = sessionCursor.getString(1);
                        String startTimeStr = sessionCursor.getString(2);
                        String durationStr = sessionCursor.getString(3);
                        String isLaunchStr = sessionCursor.getString(4);
                        session.sessionId = Codec.decode(sessionIdStr);
                        session.startTime = Long.parseLong(Codec.decode(startTimeStr));
                        session.duration = Integer.parseInt(Codec.decode(durationStr));
                        /**
                         * 1:new 2:update 3:end
                         */
                        String isNew = Codec.decode(isLaunchStr);
                        // A decoded value of null or the text "null" takes the else branch like
                        // any non-zero value; a non-numeric value throws and the row is skipped.
                        if (isNew != null && !"null".equalsIgnoreCase(isNew) && Integer.parseInt(isNew) == 0) {
                            //没有结束的Session全部回传为新session
                            session.status = 1;
                        } else {
                            session.status = session.duration == 0 ? 2 : 3;
                        }
                    } catch (Throwable throwable) {
                        // The cursor must be advanced before continue, or the loop would read the
                        // same failing row forever.
                        SdkLog.error(throwable);
                        sessionCursor.moveToNext();
                        continue;
                    }

                    // duration 需要重新计算
                    if (1 == session.status) {
                        // 从数据库中直接获取duration

                        String interval = Codec.decode(sessionCursor.getString(5));
                        // This parse is outside the per-row try, so a bad interval ends the whole
                        // loop through the outer catch and returns the sessions gathered so far;
                        // the same holds for is_connected below.
                        session.interval = Long.parseLong(interval);
                        if (session.interval < 0) {
                            session.interval = 0;
                        }

                        // For a running session the stored interval, in milliseconds, becomes
                        // whole seconds by truncation: 45999 gives 45.
                        session.duration = (int) (session.interval / 1000);
                    } else if (2 == session.status) {
                        // 获取当前启动的相对时间
                        long interval = EnvChecker.getCurrentTime() - session.startTime;

                        if (interval > 0) {
                            // Rounds up: an interval of 1500 ms becomes ceil(1.5) = 2 seconds.
                            session.duration = (int) Math.ceil((float) (interval) / 1000);
                        } else {
                            // Used only when EnvChecker's time is not after the start; if the wall
                            // clock is not after it either, the duration stays at its stored 0.
                            long interval2 = System.currentTimeMillis() - session.startTime;
                            if (interval2 > 0) {
                                session.duration = (int) Math.ceil((float) (interval2) / 1000);
                            }
                        }
                    }
                    session.duration = session.duration < 0 ? 0 : session.duration;
                    session.duration = Math.abs(session.duration) > 1000000000 ? 0 : session.duration;// 1000000000秒极限时间保护
                    String connectedstr = sessionCursor.getString(6);
                    // The seeded session from openDatabase shows the flow: is_launch 2 and
                    // duration 0 give status 2, so its duration here is measured from startTime to
                    // now.
                    session.isConnected = Integer.parseInt(Codec.decode(connectedstr));

                    sessions.add(session);
                    sessionCursor.moveToNext();
                }
            }
        } catch (Throwable throwable) {
        } finally {
            if (sessionCursor != null)
                sessionCursor.close();
        }
        return sessions;
    }

    // error
    @Override
    long saveErrorReport(long now, String errorTrace) {
        // Deduplicates by the first three "\r\n"-separated lines of the trace. A new trace is
        // inserted with its full message, repeat 1 and a short hash, and its new row id is
        // returned; a match only has error_time and repeat updated, and the updated row count is
        // returned. A trace with fewer than three lines never matches, so each one gets its own
        // row with an empty short hash.
        trimIfOversized("error_report");
        ContentValues values = new ContentValues();
        values.put(ErrorReportTable.error_time, Codec.encode(String.valueOf(now)));
        long rowId = 0;

        StorageModels.ErrorDetail original = new StorageModels.ErrorDetail();
        StringBuffer shorthashcode = new StringBuffer("");
        try {

            // Fills original with the matched row's fields and appends the short hash to
            // shorthashcode; both are read below only in the branch they apply to.
            rowId = findDuplicateError(errorTrace, original, shorthashcode);

            if (0 == rowId) {
                // new error
                values.put(ErrorReportTable.message, errorTrace.getBytes("UTF-8"));
                values.put(ErrorReportTable.repeat, Codec.encode(String.valueOf(1)));
                values.put(ErrorReportTable.shorthashcode, Codec.encode(shorthashcode.toString()));
                rowId = executeWrite("error_report", values, null, null, insertOp);
            } else {
                // duplicate error
                values.put(ErrorReportTable.repeat, Codec.encode(String.valueOf((original.repeat + 1))));
                rowId = executeWrite("error_report", values, ErrorReportTable._ID + "=?",
                        new String[]{String.valueOf(rowId)}, updateOp);
            }

        } catch (Throwable e) {
            SdkLog.error(e);
        }
        return rowId;
    }

    /**
     * Scans every error row in _ID order and returns the _id of the first whose first three lines
     * equal those of stacktrace, or 0. errorDetail is overwritten by each row examined, so on a
     * match it holds that row's time, message and repeat. The short hash of the key lines is
     * appended before the scan, and only when the trace has at least three lines.
     */
    long findDuplicateError(String stacktrace, StorageModels.ErrorDetail errorDetail, StringBuffer shorthashcode) {
        if (database == null)
            return 0;
        Cursor cursor = null;
        try {
            cursor = database.query("error_report", ErrorReportTable.columns, null, null, null, null,
                    ErrorReportTable._ID);

            String[] errorStacktrace = stacktrace.split("\r\n");
            // String.split never returns null, so this only rejects traces with fewer than three
            // lines; the cursor opened above is still closed by the finally block.
            if (errorStacktrace == null || errorStacktrace.length < 3)
                return 0;
            String whatAndWhere = errorStacktrace[0] + "\r\n" + errorStacktrace[1] + "\r\n"
                    + errorStacktrace[2]; // 查找where
            shorthashcode.append(StringUtils2.shortHash(whatAndWhere));

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    try {

                        errorDetail.errorTime = Long.parseLong(Codec.decode(cursor.getString(1)));
                        errorDetail.message = cursor.getBlob(2);
                        errorDetail.repeat = Integer.parseInt(Codec.decode(cursor.getString(3)));
                    } catch (Throwable throwable) {
                        // Rows whose time or repeat does not decode are passed over without being
                        // compared.
                        cursor.moveToNext();
                        continue;
                    }

                    String dbdata = new String(errorDetail.message, "UTF-8");
                    // A stored message shorter than the key cannot start with the same three
                    // lines, so it is skipped without splitting.
                    if (dbdata.length() >= whatAndWhere.length()) {
                        String[] changeableinfo = dbdata.split("\r\n");

                        if (changeableinfo != null && changeableinfo.length >= 3) {
                            String data = changeableinfo[0] + "\r\n" + changeableinfo[1] + "\r\n" + changeableinfo[2];
                            if (data.equals(whatAndWhere)) {
                                return cursor.getLong(0);
                            }
                        }
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Throwable throwable) {
            SdkLog.error(throwable);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return 0;
    }

    @Override
    List<StorageModels.ErrorReportRecord> loadErrorReports(long maxSize, boolean[] hasMore) {
        boolean more = true;
        List<StorageModels.ErrorReportRecord> reports = new ArrayList<StorageModels.ErrorReportRecord>();
        if (database == null)
            return reports;
        Cursor cursor = null;
        try {
            cursor = database.query("error_report", new String[]{ErrorReportTable._ID,
                    ErrorReportTable.error_time, ErrorReportTable.message, ErrorReportTable.repeat,
                    ErrorReportTable.shorthashcode}, null, null, null, null, ErrorReportTable._ID);
            long currentSize = 0;
            if (cursor.moveToFirst()) {
                // The version code is looked up once per call and attached to every report; it is
                // empty when no context is set.
                String versionCode = AppConfig.context != null ? String.valueOf(PackageInfoCache.getInstance().getVersionCode(
                        AppConfig.context)) : "";
                while (!cursor.isAfterLast()) {
                    StorageModels.ErrorReportRecord report = new StorageModels.ErrorReportRecord();
                    try {
                        // Every record from this table carries type 3.
                        report.type = 3;
                        StorageModels.ErrorDetail error = new StorageModels.ErrorDetail();
                        error.id = "" + cursor.getInt(0);
                        error.errorTime = Long.parseLong(Codec.decode(cursor.getString(1)));
                        error.message = cursor.getBlob(2);
                        error.repeat = Integer.parseInt(Codec.decode(cursor.getString(3)));
                        error.shortHashCode = Codec.decode(cursor.getString(4));
                        error.versionCode = versionCode;
                        report.error = error;
                        // The size is added only after the row decodes, so a row that fails is
                        // neither returned nor counted.
                        int errorsize = error.getSize();
                        currentSize = currentSize + errorsize;
                        if (currentSize > maxSize) {
                            more = false;
                            break;
                        }
                        reports.add(report);
                    } catch (Throwable throwable) {
                        SdkLog.error(throwable);
                    }
                    cursor.moveToNext();
                }

            }
        } catch (Throwable throwable) {
            SdkLog.error(throwable);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (hasMore != null && hasMore.length > 0) {
            hasMore[0] = more;
        }
        return reports;
    }

    @Override
    long deleteByIds(String tableName, List<String> ids) {
        if (ids == null || ids.size() == 0)
            return 0;
        StringBuilder builder = new StringBuilder();
        builder.append("(");
        int count = 0;
        int size = ids.size();
        int i = 0;
        while (i < size) {
            String id = ids.get(i++);
            if (!StringUtils2.isEmpty(id)) {
                builder.append(id);
                builder.append(",");
                count++;
            }
        }
        if (count == 0)
            return 0;
        // Drops the trailing comma left by the loop before closing the parenthesis.
        builder.deleteCharAt(builder.length() - 1);
        builder.append(")");
        return executeWrite(tableName, null, "_id in " + builder, null, deleteOp);
    }

    @Override
    List<StorageModels.ActivityRecord> loadActivities(String sessionId, long maxSize, long[] totalSize, boolean[] hasMore) {
        boolean more = true;
        List<StorageModels.ActivityRecord> activities = new ArrayList<StorageModels.ActivityRecord>();
        if (database == null)
            return activities;
        Cursor cursor = null;
        long currentSize = 0;
        try {
            cursor = database.query("activity", ActivityTable.columns, ActivityTable.session_id
                    + "=? AND " + ActivityTable.duration + " !=? ", new String[]{Codec.encode(sessionId), Codec.encode("0")},
                    null, null, ActivityTable._ID);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    StorageModels.ActivityRecord activity = new StorageModels.ActivityRecord();
                    try {
                        // Indexes follow ActivityTable.columns: 1 name, 2 start_time, 3 duration,
                        // 5 refer, 7 paramap, 8 account_id, 9 account_type.
                        activity.id = "" + cursor.getInt(0);
                        activity.name = Codec.decode(cursor.getString(1));
                        activity.startTime = Long.parseLong(Codec.decode(cursor.getString(2)));
                        activity.duration = Integer.parseInt(Codec.decode(cursor.getString(3)));
                        activity.refer = Codec.decode(cursor.getString(5));
                        byte[] data = cursor.getBlob(7);
                        try {
                            // A failure in this inner block happens before the size is added, so
                            // the row is skipped without counting toward the budget.
                            activity.params = deserializeParams(data);
                            activity.accountId = Codec.decode(cursor.getString(8));
                            activity.accountType = Integer.parseInt(Codec.decode(cursor.getString(9)));
                            long dataLength = data != null ? data.length : 0;
                            long activitySize = activity.getSize() + dataLength;
                            currentSize += activitySize;
                            if (currentSize > maxSize) {
                                more = false;
                                break;
                            }
                            activities.add(activity);
                        } catch (Throwable throwable) {
                            SdkLog.error(throwable);
                        }
                    } catch (Throwable throwable) {
                        SdkLog.error(throwable);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Throwable throwable) {
        } finally {
            if (cursor != null)
                cursor.close();
        }

        if (hasMore != null && hasMore.length > 0) {
            hasMore[0] = more;
        }
        if (totalSize != null && totalSize.length > 0) {
            totalSize[0] = currentSize;
        }
        return activities;
    }

    @Override
    List<StorageModels.AppEventRecord> loadAppEvents(String sessionId, long maxSize, long[] totalSize, List<String> idsToDelete,
                                                     boolean[] hasMore) {
        boolean more = true;// 默认读取完毕
        List<StorageModels.AppEventRecord> appEvents = new ArrayList<StorageModels.AppEventRecord>();
        if (database == null)
            return appEvents;
        Cursor cursor = null;
        long currentSize = 0;
        try {
            // sessionId is replaced by its encoded form, which is what findAppEventIds needs,
            // since it matches the group's still-encoded column values directly.
            sessionId = Codec.encode(sessionId);
            // Projection positions: 0 count, 1 latest occurtime, 2 event_id, 3 event_label, 4
            // paramap, 5 account_id, 6 account_type, 7 occurtime_s; G repeats the grouped columns
            // so every selected plain column is a grouping key.
            String[] K = new String[]{"COUNT(_id)", "MAX(occurtime)", AppEventTable.event_id, AppEventTable.event_label,
                    AppEventTable.paramap, AppEventTable.account_id, AppEventTable.account_type, AppEventTable.occurtime_s};
            String[] V = new String[]{sessionId};
            String W = AppEventTable.session_id + " = ?";
            String G = AppEventTable.event_id + ", " + AppEventTable.event_label + ", " + AppEventTable.paramap + ", "
                    + AppEventTable.account_id + ", " + AppEventTable.account_type + ", " + AppEventTable.occurtime_s;
            cursor = database.query("app_event", K, W, V, G, null, null);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    StorageModels.AppEventRecord appEvent = new StorageModels.AppEventRecord();
                    String eventIdStr;
                    String eventLabelStr;
                    String accountIdStr;
                    String accountTypeStr;
                    String occurTimeSStr;
                    byte[] data;
                    long appEventSize;
                    try {
                        appEvent.count = cursor.getInt(0);
                        String occurTimeStr = cursor.getString(1);
                        eventIdStr = cursor.getString(2);
                        eventLabelStr = cursor.getString(3);
                        accountIdStr = cursor.getString(5);
                        accountTypeStr = cursor.getString(6);
                        occurTimeSStr = cursor.getString(7);// occurTimeS
                        data = cursor.getBlob(4);
                        appEvent.occurTime = Long.parseLong(Codec.decode(occurTimeStr));
                        appEvent.eventId = Codec.decode(eventIdStr);
                        appEvent.eventLabel = Codec.decode(eventLabelStr);
                        appEvent.params = deserializeParams(data);
                        appEvent.accountId = Codec.decode(accountIdStr);
                        appEvent.accountType = Integer.parseInt(Codec.decode(accountTypeStr));

                        long dataLength = data != null ? data.length : 0;
                        appEventSize = appEvent.getSize() + dataLength;
                    } catch (Throwable throwable) {
                        SdkLog.error(throwable);
                        cursor.moveToNext();
                        // A group that fails to decode is skipped before its size is added, and
                        // its rows are not queued for deletion.
                        continue;
                    }
                    currentSize += appEventSize;
                    if (currentSize > maxSize) {
                        more = false;
                        break;
                    }

                    // Row ids are collected only for groups that fit the budget, so rows left out
                    // here stay stored for a later call.
                    idsToDelete.addAll(findAppEventIds(sessionId, eventIdStr, eventLabelStr, accountIdStr,
                            accountTypeStr, occurTimeSStr, data));
                    appEvents.add(appEvent);
                    cursor.moveToNext();
                }
            }
        } catch (Throwable throwable) {
            SdkLog.debug(throwable);
            // Forcing true on any failure makes the caller treat the result as possibly
            // incomplete.
            more = true;
        } finally {
            if (cursor != null)
                cursor.close();
        }
        if (totalSize != null && totalSize.length > 0) {
            totalSize[0] = currentSize;
        }
        if (hasMore != null && hasMore.length > 0) {
            hasMore[0] = more;
        }

        return appEvents;
    }

    // appeventid
    List<String> findAppEventIds(String sessionIdStr, String eventIdStr, String eventLabelStr,
                                 String accountIdStr, String accountTypeStr, String occurTimeSStr, byte[] data) {
        // Returns the _ids of the rows making up one group from loadAppEvents. The scalar fields
        // go through buildWhereClause so a NULL grouped value, such as occurtime_s on rows from
        // before that column existed, matches with "is NULL". The params blob is left out of the
        // SQL filter and compared per row with StringUtils2.sameBytes. Errors end the scan and
        // return what was gathered.
        List<String> appeventids = new ArrayList<String>();
        if (database == null)
            return appeventids;
        Cursor cursor = null;
        try {
            List<String> whereArgs = new ArrayList<String>();
            String[] whereKeys = new String[]{AppEventTable.session_id, AppEventTable.event_id, AppEventTable.event_label,
                    AppEventTable.account_id, AppEventTable.account_type, AppEventTable.occurtime_s};
            String[] whereValues = new String[]{sessionIdStr, eventIdStr, eventLabelStr, accountIdStr, accountTypeStr,
                    occurTimeSStr};

            StringBuilder query = new StringBuilder();
            buildWhereClause(whereKeys, whereValues, whereArgs, query);
            String where = query.toString();
            String[] whereStrings = whereArgs.toArray(new String[whereArgs.size()]);

            cursor = database.query("app_event", new String[]{AppEventTable._ID,
                    AppEventTable.paramap}, where, whereStrings, null, null, null);

            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    try {
                        String appeventid = "" + cursor.getInt(0);
                        byte[] paramap = cursor.getBlob(1);
                        try {
                            if (StringUtils2.sameBytes(data, paramap)) {
                                appeventids.add(appeventid);
                            }
                        } catch (Throwable throwable) {
                            SdkLog.error(throwable);
                        }
                    } catch (Throwable throwable) {
                        SdkLog.error(throwable);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Throwable e) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return appeventids;
    }

    /**
     * openCount counts opens not yet balanced by closeDatabase; database is the one handle shared
     * by every method and read by the static schema helpers.
     */
    private static int openCount = 0;
    private static SQLiteDatabase database = null;

    /**
     * A single retry, which matters after openDatabase has deleted a file it could not open: the
     * second attempt creates a fresh one.
     */
    private void ensureOpen() {
        if (!openDatabase())
            openDatabase();
    }

    /**
     * Needs AppConfig.context; without it nothing happens and the current handle state is
     * returned. A first open records whether the file already existed, because CREATE_IF_NECESSARY
     * creates it: a new file gets tables and a seeded session, an existing one below version 8 is
     * upgraded. When already open, only the counter goes up.
     */
    private boolean openDatabase() {
        try {
            if (AppConfig.context != null) {
                if (database == null) {
                    File dbfile = new File(AppConfig.context.getFilesDir(), "SkyEyeskyEye.db");
                    boolean called = dbfile.exists();
                    if (!dbfile.getParentFile().exists()) {
                        dbfile.getParentFile().mkdirs();
                    }
                    databaseFile = dbfile;

                    database = SQLiteDatabase.openDatabase(dbfile.getAbsolutePath(), null,
                            SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY
                                    | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                    // 禁用wal机制
                    if (StringUtils2.isSdkAtLeast(16))
                        database.disableWriteAheadLogging();
                    // 探测文件大小－超出16兆则删除
                    if (dbfile.length() > 1000 * 1024 * 16) {
                        // The limit is 1000 * 1024 * 16 = 16384000 bytes; past it every table is
                        // dropped and recreated empty, losing all stored data. Both calls set
                        // version 8, so the upgrade branch below is not taken for a reset file.
                        dropAllTables();
                        createAllTables();
                    }

                    // Set to 1 rather than incremented because this path has just created the
                    // handle.
                    openCount = 1;
                    if (!called) {
                        // createAllTables uses plain CREATE TABLE, so it runs only for a file that
                        // did not exist before this open.
                        createAllTables();

                        String sessionId = EnvChecker.getSessionId();
                        int isConnected = -1;
                        if (AppConfig.context != null && NetworkMonitor2.connected) {
                            isConnected = 1;
                        }
                        if (sessionId != null) {
                            long currentTime = System.currentTimeMillis();
                            EnvChecker.getSessionInterval();
                            // Seeds the current session with an interval of now minus 30000 and at
                            // once marks it ended; loadSessions therefore reports it as status 2
                            // with a duration measured from now.
                            insertSession(sessionId, currentTime, currentTime - 30000L, isConnected);
                            markSessionEnded(sessionId);
                        }
                    } else if (8 > database.getVersion()) {
                        // check version to upgrade
                        upgradeDatabase();
                    }

                } else {
                    openCount += 1;
                }
            }

        } catch (Throwable e) {
            if (e instanceof SQLiteException) {
                // Only an SQLiteException deletes the file and resets the shared state; other
                // errors leave database as it was, and the return value reports whether a handle
                // exists.
                boolean suc = deleteDatabaseFile();
                SdkLog.error("DB文件已损坏无法打开，尝试删除DB文件 -> " + suc);
                database = null;
                openCount = 0;
            }
        }
        return database != null;
    }

    // 数据库文件大小超过 Math.min(usableSpace,16M) 即视为超限
    private boolean isDatabaseOversized() {
        try {
            if (databaseFile != null && databaseFile.exists()) {
                long upperLimit = Math.min(16 * 1000 * 1024, databaseFile.getUsableSpace());
                return databaseFile.length() > upperLimit;
            }
        } catch (Throwable throwable) {
        }
        return false;
    }

    /**
     * Deletes up to 100 of the oldest rows of just the one table passed in, per call. SQLite
     * normally keeps freed pages inside the file without a VACUUM, so the logged after size may
     * equal the before size.
     */
    private boolean trimIfOversized(String tablename) {
        if (isDatabaseOversized()) {
            long before = databaseFile.length();
            List<String> ids = queryOldestIds(tablename, 100);
            long rows = deleteByIds(tablename, ids);
            SdkLog.debug("Sqlite size exceed threshold value, delete " + tablename + " old rows: " + rows + " before : " + before
                    + "  after : " + databaseFile.length() + " usableSpace: " + databaseFile.getUsableSpace());
            return true;
        }
        return false;
    }

    /**
     * The LIMIT is appended to the orderBy string because this query overload takes no limit
     * argument; ascending _id gives the oldest rows, since _id is an autoincrement key.
     */
    private List<String> queryOldestIds(String tablename, int limit) {
        List<String> rowIds = new ArrayList<String>();
        if (database == null)
            return rowIds;
        Cursor cursor = null;
        try {
            cursor = database
                    .query(tablename, new String[]{"_id"}, null, null, null, null, "_id ASC LIMIT " + limit);
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    try {
                        rowIds.add("" + cursor.getInt(0));
                    } catch (Throwable throwable) {
                        SdkLog.error(throwable);
                    }
                    cursor.moveToNext();
                }
            }
        } catch (Throwable throwable) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return rowIds;
    }

    /**
     * Closes first so the handle is released, then deletes the file; SQLiteDatabase.deleteDatabase
     * on API 16 and above also removes the journal and other side files, while older devices
     * delete only the main file. A null AppConfig.context throws, which is logged, and false is
     * returned.
     */
    public boolean deleteDatabaseFile() {
        boolean deleteResult = false;
        try {
            closeDatabase();
            File dbfile = new File(AppConfig.context.getFilesDir(), "SkyEyeskyEye.db");
            if (dbfile.exists()) {
                if (Build.VERSION.SDK_INT >= 16) {
                    deleteResult = SQLiteDatabase.deleteDatabase(dbfile);
                } else {
                    deleteResult = dbfile.delete();
                }
            }
        } catch (Throwable throwable) {
            Logger3.exception(throwable);
        }
        return deleteResult;
    }

    /**
     * Each table's migrate runs one step for every version from the stored one up to 7. Example:
     * from version 6, step 6 adds occurtime_s to app_event and step 7 adds the account and retain
     * columns.
     */
    private static void upgradeDatabase() {
        if (database == null) {
            return;
        }
        int oldVersion = database.getVersion();
        int newVersion = 8;
        database.setVersion(newVersion);
        SessionTable.migrate(database, oldVersion, newVersion);
        ActivityTable.migrate(database, oldVersion, newVersion);
        AppEventTable.migrate(database, oldVersion, newVersion);
        ErrorReportTable.migrate(database, oldVersion, newVersion);
    }

    /**
     * DROP TABLE IF EXISTS lets this run even when some tables are missing.
     */
    private static void dropAllTables() {
        if (database == null) {
            return;
        }
        int version = 8;
        database.setVersion(version);
        SessionTable.dropTable(database);
        ActivityTable.dropTable(database);
        AppEventTable.dropTable(database);
        ErrorReportTable.dropTable(database);
    }

    /**
     * Plain CREATE TABLE throws when a table already exists, so this may only follow a drop or run
     * on a new file.
     */
    private void createAllTables() {
        if (database == null) {
            return;
        }
        int version = 8;
        database.setVersion(version);
        SessionTable.createTable(database);
        ActivityTable.createTable(database);
        AppEventTable.createTable(database);
        ErrorReportTable.createTable(database);
    }

    /**
     * The counter is decremented and clamped at 0, and the shared handle is closed and cleared
     * only when it reaches 0, so every open needs a matching close before the file is really
     * released.
     */
    private void closeDatabase() {
        if (--openCount < 0)
            openCount = 0;
        if (openCount == 0 && database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * Column names and DDL for the session table; the order of columns sets the cursor indexes
     * loadSessions reads, 1 session_id through 6 is_connected.
     */
    static final class SessionTable implements BaseColumns {
        static final String _ID = "_id";

        static final String session_id = "session_id";
        static final String start_time = "start_time";
        static final String duration = "duration"; // in seconds
        static final String is_launch = "is_launch";
        static final String interval = "interval";
        static final String is_connected = "is_connected";

        static final String retain_1 = "retain_1";
        static final String retain_2 = "retain_2";
        static final String retain_3 = "retain_3";

        static final String[] columns = new String[]{_ID, session_id, start_time, duration, is_launch, interval,
                is_connected, retain_1, retain_2, retain_3};

        static final void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + "session" + " (" + _ID + " INTEGER PRIMARY KEY autoincrement," + session_id
                    + " TEXT," + start_time + " LONG," + duration + " INTEGER," + is_launch + " INTEGER," + interval
                    + " LONG, " + is_connected + " INTEGER, " + retain_1 + " TEXT, " + retain_2 + " TEXT, " + retain_3
                    + " TEXT)");
        }

        static final void dropTable(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS " + "session");
        }

        /**
         * Runs one step per version from fromVersion up to toVersion - 1; for this table only step
         * 7 changes the schema, adding the three retain columns.
         */
        static final void migrate(SQLiteDatabase db, int fromVersion, int toVersion) {

            for (int version = fromVersion; version < toVersion; version++) {
                switch (version) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        break;
                    case 5:
                        break;
                    case 6:
                        upgradeToV6(db);
                        break;
                    case 7:
                        upgradeToV7(db);
                        break;
                    case 8:
                        break;
                    case 9:
                        break;
                }
            }
        }

        private static final void upgradeToV6(SQLiteDatabase db) {
        }

        /**
         * ALTER TABLE ADD COLUMN throws if the column already exists, so this step must run only
         * on a database that is still below version 8.
         */
        private static final void upgradeToV7(SQLiteDatabase db) {
            db.execSQL("alter table " + "session" + " add column " + retain_1 + " TEXT");
            db.execSQL("alter table " + "session" + " add column " + retain_2 + " TEXT");
            db.execSQL("alter table " + "session" + " add column " + retain_3 + " TEXT");
        }
    }

    /**
     * Column names and DDL for activity rows; the order of columns sets the indexes loadActivity
     * and loadActivities read, for example 6 realtime and 7 paramap.
     */
    static final class ActivityTable implements BaseColumns {
        static final String _ID = "_id";

        static final String name = "name";
        static final String start_time = "start_time";
        static final String duration = "duration";
        static final String refer = "refer";
        static final String session_id = "session_id";
        static final String realtime = "realtime";
        static final String paramap = "paramap";
        static final String account_id = "account_id";
        static final String account_type = "account_type";
        static final String retain_1 = "retain_1";
        static final String retain_2 = "retain_2";
        static final String retain_3 = "retain_3";

        static final String[] columns = new String[]{_ID, name, start_time, duration, session_id, refer, realtime,
                paramap, account_id, account_type, retain_1, retain_2, retain_3};

        static final void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + "activity" + " (" + _ID
                    + " INTEGER PRIMARY KEY autoincrement," + name + " TEXT," + start_time + " LONG," + duration
                    + " INTEGER," + session_id + " TEXT," + refer + " TEXT," + realtime + " LONG," + paramap
                    + " BLOB," + account_id + " TEXT," + account_type + " TEXT," + retain_1 + " TEXT, " + retain_2
                    + " TEXT, " + retain_3 + " TEXT)");
        }

        static final void dropTable(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS " + "activity");
        }

        /**
         * Only step 7 changes this table, adding the params blob, the account columns and the
         * retain columns.
         */
        static final void migrate(SQLiteDatabase db, int fromVersion, int toVersion) {
            for (int version = fromVersion; version < toVersion; version++) {
                switch (version) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:

                        break;
                    case 5:
                        break;
                    case 6:
                        upgradeToV6(db);
                        break;
                    case 7:
                        upgradeToV7(db);
                        break;
                    case 8:
                        break;
                    case 9:
                        break;
                }
            }
        }

        private static final void upgradeToV6(SQLiteDatabase db) {

        }

        private static final void upgradeToV7(SQLiteDatabase db) {
            db.execSQL("alter table " + "activity" + " add column " + paramap + " BLOB");
            db.execSQL("alter table " + "activity" + " add column " + account_id + " TEXT");
            // Rows that existed before the upgrade get the encoded form of "0" as their account
            // type, the same form insertActivity writes for a numeric account type, so loaders can
            // parse it.
            db.execSQL("alter table " + "activity" + " add column " + account_type + " TEXT "
                    + "default '" + Codec.encode(String.valueOf(0L)) + "'");
            db.execSQL("alter table " + "activity" + " add column " + retain_1 + " TEXT");
            db.execSQL("alter table " + "activity" + " add column " + retain_2 + " TEXT");
            db.execSQL("alter table " + "activity" + " add column " + retain_3 + " TEXT");
        }
    }

    /**
     * Column names and DDL for app events; occurtime keeps milliseconds and occurtime_s whole
     * seconds, both stored as encoded text.
     */
    static final class AppEventTable implements BaseColumns {
        static final String _ID = "_id";

        static final String event_id = "event_id";
        static final String event_label = "event_label";
        static final String session_id = "session_id";
        static final String occurtime = "occurtime";
        static final String paramap = "paramap";
        static final String occurtime_s = "occurtime_s";
        static final String account_id = "account_id";
        static final String account_type = "account_type";
        static final String retain_1 = "retain_1";
        static final String retain_2 = "retain_2";
        static final String retain_3 = "retain_3";

        static final String[] columns = new String[]{_ID, event_id, event_label, session_id, occurtime, paramap,
                occurtime_s, account_id, account_type, retain_1, retain_2, retain_3};

        static final void createTable(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + "app_event" + " (" + _ID
                    + " INTEGER PRIMARY KEY autoincrement," + event_id + " TEXT," + event_label + " TEXT," + session_id
                    + " TEXT," + occurtime + " LONG," + paramap + " BLOB," + occurtime_s + " LONG," + account_id
                    + " TEXT," + account_type + " TEXT," + retain_1 + " TEXT," + retain_2 + " TEXT," + retain_3
                    + " TEXT)");
        }

        static final void dropTable(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS " + "app_event");
        }

        /**
         * Step 6 adds occurtime_s and step 7 adds the account and retain columns, so a version-5
         * database runs both in order.
         */
        static final void migrate(SQLiteDatabase db, int fromVersion, int toVersion) {
            for (int version = fromVersion; version < toVersion; version++) {
                switch (version) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        break;
                    case 6:
                        upgradeToV6(db);
                        break;
                    case 7:
                        upgradeToV7(db);
                        break;
                    case 8:
                        break;
                    case 9:
                        break;
                }
            }
        }

        private static final void upgradeToV6(SQLiteDatabase db) {
            // Rows that existed before this column have NULL in it, which findAppEventIds matches
            // with "is NULL".
            db.execSQL("alter table " + "app_event" + " add column " + occurtime_s + " LONG");
        }

        private static final void upgradeToV7(SQLiteDatabase db) {
            db.execSQL("alter table " + "app_event" + " add column " + account_id + " TEXT");
            // Same default as the activity table, giving older event rows an account type the
            // loaders can parse.
            db.execSQL("alter table " + "app_event" + " add column " + account_type + " TEXT "
                    + "default '" + Codec.encode(String.valueOf(0L)) + "'");
            db.execSQL("alter table " + "app_event" + " add column " + retain_1 + " TEXT");
            db.execSQL("alter table " + "app_event" + " add column " + retain_2 + " TEXT");
            db.execSQL("alter table " + "app_event" + " add column " + retain_3 + " TEXT");
        }
    }

    /**
     * Column names and DDL for error reports; findDuplicateError and loadErrorReports read by
     * index in this order: 0 _id, 1 error_time, 2 message, 3 repeat, 4 shorthashcode.
     */
    static final class ErrorReportTable implements BaseColumns {
        static final String _ID = "_id";

        static final String error_time = "error_time";
        static final String message = "message";
        static final String repeat = "repeat";
        static final String shorthashcode = "shorthashcode";
        static final String retain_1 = "retain_1";
        static final String retain_2 = "retain_2";
        static final String retain_3 = "retain_3";

        static final String[] columns = new String[]{_ID, error_time, message, repeat, shorthashcode, retain_1, retain_2,
                retain_3};

        static final void createTable(SQLiteDatabase db) {
            // message holds the raw UTF-8 bytes of the trace, while time and repeat are stored as
            // encoded text and parsed back on read.
            db.execSQL("CREATE TABLE " + "error_report" + " (" + _ID
                    + " INTEGER PRIMARY KEY autoincrement," + error_time + " LONG," + message + " BLOB," + repeat
                    + " INTERGER," + shorthashcode + " TEXT," + retain_1 + " TEXT," + retain_2 + " TEXT," + retain_3
                    + " TEXT)");
        }

        static final void dropTable(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS " + "error_report");
        }

        /**
         * Only step 7 changes this table, adding the three retain columns.
         */
        static final void migrate(SQLiteDatabase db, int fromVersion, int toVersion) {
            for (int version = fromVersion; version < toVersion; version++) {
                switch (version) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        break;
                    case 6:
                        upgradeToV6(db);
                        break;
                    case 7:
                        upgradeToV7(db);
                        break;
                    case 8:
                        break;
                    case 9:
                        break;
                }
            }
        }

        private static final void upgradeToV6(SQLiteDatabase db) {

        }

        private static final void upgradeToV7(SQLiteDatabase db) {
            db.execSQL("alter table " + "error_report" + " add column " + retain_1 + " TEXT");
            db.execSQL("alter table " + "error_report" + " add column " + retain_2 + " TEXT");
            db.execSQL("alter table " + "error_report" + " add column " + retain_3 + " TEXT");
        }
    }

    /**
     * The nested static class is not initialized until getInstance first reads INSTANCE, which
     * delays the database open until then.
     */
    static class InstanceHolder {
        public static final SqliteStorage INSTANCE = new SqliteStorage();
    }

}
