package com.calbedor.net.dns.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the DNS cache database; DNSDB creates its table.
 */
public class DNSDBOpenHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;

    public DNSDBOpenHelper(Context context, String name) {
        super(context, name, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
