/*
 * Caches DNS lookup results in a per-process SQLite table, one row per domain and type flag, with
 * the IP addresses stored as a JSON array string. The database is opened lazily: every public
 * entry point goes through isNotInit, which calls delayInit the first time and keeps reporting
 * failure after a failed open. Writes go through addOrUpdateDNSDomain, which checks for an
 * existing row and then either inserts or updates it. getAvailableDNSDomainIP reads one fresh IP,
 * getDNSDomains loads every row, and release closes the handles so the next call reopens them.
 */
package com.calbedor.net.dns.db;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.calbedor.net.dns.DNSConfigs;
import com.calbedor.net.dns.bean.DNSDomain;
import com.calbedor.net.dns.bean.DNSIP;
import com.calbedor.net.dns.util.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class DNSDB {
    /**
     * Column and table names shared by the CREATE TABLE statement and every query; the type column
     * holds 1 for main-thread lookups and 0 otherwise.
     */
    public static final String COLUMN_DOMAIN = "domain";
    public static final String COLUMN_IPLIST = "iplist";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_WRITE_TIME = "writeTime";
    public static final String TABLE_NAME = "dnsNew";

    private static final String TAG = "DNSDB";
    //sqlite
    private DNSDBOpenHelper mDBHelper;
    /**
     * Null until delayInit opens the database and again after release; isNotInit uses this to
     * decide whether to open.
     */
    private SQLiteDatabase mDB;

    /**
     * Once set, delayInit returns false at once for the rest of this instance's life, so a broken
     * database is not reopened on every call.
     */
    private boolean mInitFailed = false;

    private Context mContext;

    public DNSDB(Context context) {
        this.mContext = context;
    }

    /**
     * Returns true when mDB is usable; synchronized so two callers cannot both build a helper and
     * open the file.
     */
    private synchronized boolean delayInit() {
        LogUtil.i(TAG, "DNSDB#delayInit");
        if (mInitFailed) {
            return false;
        }
        if (mDB != null) {
            return true;
        }
        if (mContext == null) {
            LogUtil.w(TAG, "context null");
            return false;
        }
        // Keeps the application context instead of whatever context was passed in, since this
        // reference lives as long as the instance.
        mContext = mContext.getApplicationContext();
        String processName = getCurrentProcessName(mContext);
        // one database file per process
        String dbName;
        // A process named "app:remote" gets the file "app:remote.dns.db"; when the name can't be
        // found, the shared name "dns.db" is used.
        if (TextUtils.isEmpty(processName)) {
            dbName = "dns.db";
        } else {
            dbName = processName + ".dns.db";
        }
        mDBHelper = new DNSDBOpenHelper(mContext, dbName);
        try {
            mDB = mDBHelper.getWritableDatabase();
        } catch (Exception e) {
            // Set before the report is attempted, so the early return on the next call holds even
            // if reporting throws.
            mInitFailed = true;
            try {
                // Wraps the error with the process name between '#' marks so the logged trace
                // shows which process failed, then also prints each cause in the chain.
                RuntimeException ex = new RuntimeException("#" + processName + "#", e);
                Writer sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                ex.printStackTrace(pw);
                Throwable cause = ex.getCause();
                while (cause != null) {
                    cause.printStackTrace(pw);
                    cause = cause.getCause();
                }
                String exceptionString = sw.toString();
                pw.close();
                sw.close();
                LogUtil.i(TAG, exceptionString);

                // report the failure through the host app's log system, if it is present
                exceptionString = URLEncoder.encode(exceptionString);
                Class<?> ahLogSystem = Class.forName("com.miravex.autohome.logsystem.AHLogSystem");
                Method getInstance = ahLogSystem.getDeclaredMethod("getInstance");
                getInstance.setAccessible(true);
                Object logInstance = getInstance.invoke(null);
                Method reportErrorLog = ahLogSystem.getMethod("reportErrorLog",
                        String.class, String.class, Map.class, int.class, Map.class, String.class, int.class, int.class, String.class, String.class);
                reportErrorLog.invoke(logInstance, null, null, null, 0, null, null, 131000, 131001, exceptionString, null);
            } catch (Exception e2) {
                //do nothing
            }
            return false;
        }
        // Runs after every successful open; IF NOT EXISTS makes it harmless when the table is
        // already there.
        createTable();
        return true;
    }

    /**
     * Finds this process by matching its pid in the running-process list; returns "" when the list
     * is null or no entry matches.
     */
    private String getCurrentProcessName(Context context) {
        if (context == null) return "";
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            return "";
        }
        String processName = "";
        for (ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
            if (info.pid == android.os.Process.myPid()) {
                processName = info.processName;
                break;
            }
        }
        return processName;
    }

    private void createTable() {
        if (mDB == null) {
            LogUtil.w(TAG, "mDB null");
            return;
        }
        StringBuilder sb = new StringBuilder("");
        sb.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append(" (")
                .append(BaseColumns._ID).append(" ").append("INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(COLUMN_DOMAIN).append(" TEXT NOT NULL,")
                .append(COLUMN_WRITE_TIME).append(" INTEGER,")
                .append(COLUMN_TYPE).append(" INTEGER,")
                .append(COLUMN_IPLIST).append(" TEXT")
                .append(");");
        mDB.execSQL(sb.toString());
    }

    private boolean hasDNSDomain(DNSDomain domainDO, boolean isMainThread) {
        return hasDomainIPList(domainDO.getDomain(), isMainThread);
    }

    /**
     * Returns false when the database can't be opened or the query throws, which leads
     * addOrUpdateDNSDomain to try an insert.
     */
    private boolean hasDomainIPList(String domain, boolean isMainThread) {
        boolean result = false;
        if (isNotInit()) {
            return result;
        }
        Cursor c = null;
        try {
            String sql = COLUMN_DOMAIN + " = ? and " + COLUMN_TYPE + " = ? ";
            String[] selectionArgs = new String[]{domain, getTypeString(isMainThread)};
            c = mDB.query(TABLE_NAME, null, sql, selectionArgs, null, null, null);
            if (c.moveToNext()) {
                result = true;
            }
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Nothing is stored when the domain has no IPs, because dnsIPs2jsonIPs returns null for an
     * empty or null list.
     */
    private void addDNSDomain(DNSDomain domainDO, boolean isMainThread) {
        String ipList = dnsIPs2jsonIPs(domainDO.getIps());
        if (ipList == null) {
            return;
        }
        insertDomainIPList(domainDO.getDomain(), ipList, isMainThread);
    }

    private void insertDomainIPList(String domain, String ipList, boolean isMainThread) {
        if (isNotInit()) {
            return;
        }
        try {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_DOMAIN, domain);
            cv.put(COLUMN_IPLIST, ipList);
            // Must use the same 1/0 mapping as getTypeString, or later queries by type would never
            // find this row.
            cv.put(COLUMN_TYPE, isMainThread ? 1 : 0);
            cv.put(COLUMN_WRITE_TIME, System.currentTimeMillis());
            long rowID = mDB.insertOrThrow(TABLE_NAME, null, cv);
            LogUtil.i(TAG, "insert row:" + rowID + " domain:" + domain + " iplist:" + ipList);
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }
    }

    private String dnsIPs2jsonIPs(List<DNSIP> ips) {
        if (ips == null || ips.size() == 0) {
            return null;
        }

        JSONArray ipArray = new JSONArray();
        for (DNSIP ipDO : ips) {
            ipArray.put(ipDO.getIP());
        }
        return ipArray.toString();
    }

    private void updateDNSDomain(DNSDomain domainDO, boolean isMainThread) {
        String ipList = dnsIPs2jsonIPs(domainDO.getIps());
        if (ipList == null) {
            return;
        }
        updateIPListWithDomain(domainDO.getDomain(), ipList, isMainThread);
    }

    private void updateIPListWithDomain(String domain, String ipList, boolean isMainThread) {
        if (isNotInit()) {
            return;
        }
        try {
            ContentValues cv = new ContentValues();
            cv.put(COLUMN_IPLIST, ipList);
            cv.put(COLUMN_WRITE_TIME, System.currentTimeMillis());
            String whereClause = COLUMN_DOMAIN + " = ? and " + COLUMN_TYPE + " = ?";
            String[] whereArgs = new String[]{domain, getTypeString(isMainThread)};
            // update returns the number of rows changed, which is what gets logged here as the row
            // value.
            long rowID = mDB.update(TABLE_NAME, cv, whereClause, whereArgs);
            LogUtil.i(TAG, "update row:" + rowID + " domain:" + domain + " ipList:" + ipList);
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }
    }

    /**
     * Synchronized so that another call on this instance can't run between the existence check and
     * the insert; that interleaving would leave two rows for the same domain and type.
     */
    public synchronized void addOrUpdateDNSDomain(DNSDomain domainDO, boolean isMainThread) {
        try {
            if (!hasDNSDomain(domainDO, isMainThread)) {
                addDNSDomain(domainDO, isMainThread);
            } else {
                updateDNSDomain(domainDO, isMainThread);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the first non-empty IP of the first fresh matching row, or null when nothing
     * matches, the database is unavailable or the query throws.
     */
    public DNSIP getAvailableDNSDomainIP(String domain, boolean isMainThread) {
        DNSIP ipDO = null;
        if (isNotInit()) {
            return ipDO;
        }
        try {
            // Rows older than the configured cache time are ignored; with a 600000 ms cache time,
            // a row written 11 minutes ago fails the writeTime check.
            long minWriteTime = System.currentTimeMillis() - DNSConfigs.getDNSIPCacheTime();

            String sql = COLUMN_DOMAIN + " = ? and " + COLUMN_TYPE + " = ? and " + COLUMN_WRITE_TIME + " > ?";
            String[] selectionArgs = new String[]{domain, getTypeString(isMainThread), String.valueOf(minWriteTime)};
            Cursor c = mDB.query(TABLE_NAME, null, sql, selectionArgs, null, null, null);
            String ipList;
            // Rows whose IP list is empty or unparsable, or whose first IP is empty, are skipped
            // and the next row is tried.
            while (c.moveToNext()) {
                int colIndex = c.getColumnIndex(COLUMN_IPLIST);
                if (colIndex != -1) {
                    ipList = c.getString(colIndex);
                    if (TextUtils.isEmpty(ipList)) {
                        continue;
                    }
                    List<DNSIP> ips = jsonIPs2dnsIPs(ipList, domain);
                    if (ips != null && ips.size() != 0) {
                        DNSIP dnsip = ips.get(0);
                        if (!TextUtils.isEmpty(dnsip.getIP())) {
                            ipDO = dnsip;
                            break;
                        }
                    }
                }
            }
            c.close();
        } catch (Exception e) {

        }
        return ipDO;
    }

    /**
     * Removes the rows for this host of both types; an empty host is ignored so nothing is deleted
     * by accident.
     */
    public void delete(String host) {
        if (isNotInit()) {
            return;
        }
        if (TextUtils.isEmpty(host)) {
            return;
        }
        String whereClause = COLUMN_DOMAIN + "=?";
        String[] whereArgs = {host};
        mDB.delete(TABLE_NAME, whereClause, whereArgs);
    }

    /**
     * Loads every row regardless of age; rows for the same domain with different types map to one
     * key, so the row read last replaces the earlier one.
     */
    public synchronized Map<String, DNSDomain> getDNSDomains() {
        if (isNotInit()) {
            return null;
        }
        Map<String, DNSDomain> result = new HashMap<>();
        Cursor c = null;
        try {
            c = mDB.query(TABLE_NAME, null, null, null, null, null, null);
            while (c.moveToNext()) {
                String domain = null;
                int col = c.getColumnIndex(COLUMN_DOMAIN);
                if (col != -1) {
                    domain = c.getString(col);
                }
                String ipList = null;
                col = c.getColumnIndex(COLUMN_IPLIST);
                if (col != -1) {
                    ipList = c.getString(col);
                }
                LogUtil.i(TAG, "get domain:" + domain + " ipList:" + ipList);
                // Rows missing a domain or IP list, or whose list parses to nothing, are left out
                // of the result.
                if (domain == null || ipList == null) {
                    continue;
                }
                List<DNSIP> ips = jsonIPs2dnsIPs(ipList, domain);
                if (ips == null) {
                    continue;
                }
                result.put(domain, new DNSDomain(domain, ips, Long.MAX_VALUE));
            }
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Callers get null rather than an empty map when there are no usable rows or the query
        // failed.
        return result.size() == 0 ? null : result;
    }

    /**
     * Opens the database on first use; returns true only when mDB is still unusable after that
     * attempt.
     */
    private boolean isNotInit() {
        if (mDB == null) {
            LogUtil.w(TAG, "mDB null");
            if (!delayInit()) {
                return true;
            }
        }
        return false;
    }

    private List<DNSIP> jsonIPs2dnsIPs(String jsonIps) {
        return jsonIPs2dnsIPs(jsonIps, "");
    }

    /**
     * The domain is attached to each parsed DNSIP; if parsing throws partway, the entries read
     * before the error are kept, and an empty result becomes null.
     */
    private List<DNSIP> jsonIPs2dnsIPs(String jsonIps, String domain) {
        List<DNSIP> iplist = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonIps);
            int count = array.length();
            for (int i = 0; i < count; i++) {
                DNSIP ipDO = new DNSIP(array.getString(i), domain);
                iplist.add(ipDO);
            }
        } catch (Exception e) {
            LogUtil.e(TAG, null, e);
        }
        return iplist.size() == 0 ? null : iplist;
    }

    /**
     * After this, mDB is null and mInitFailed is unchanged, so the next public call reopens the
     * database through delayInit.
     */
    public synchronized void release() {
        LogUtil.i(TAG, "DNSDB#release");
        if (mDB == null) {
            LogUtil.w(TAG, "mDB null");
            return;
        }
        try {
            mDBHelper.close();
            mDBHelper = null;
        } catch (Exception e) {

        }
        try {
            mDB.endTransaction();
            mDB.close();
        } catch (Exception e) {

        } finally {
            mDB = null;
        }
    }

    /**
     * Selection argument for the type column, matching the 1/0 written by insertDomainIPList.
     */
    private String getTypeString(boolean isMainThread) {
        return isMainThread ? "1" : "0";
    }
}
