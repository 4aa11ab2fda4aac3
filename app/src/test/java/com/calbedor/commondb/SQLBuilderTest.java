package com.calbedor.commondb;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SQLBuilderTest {

    @Test
    public void migrationCopiesRowsWithATextDefaultHoldingAnApostrophe() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE OLD_CITY (NAME TEXT)");
        db.execSQL("CREATE TABLE NEW_CITY (NAME TEXT, PROVINCE TEXT NOT NULL)");
        db.execSQL("INSERT INTO OLD_CITY (NAME) VALUES ('Xi''an')");

        db.execSQL(SQLBuilder.getMigrateTableSQL("OLD_CITY", new String[]{"NAME"}, "NEW_CITY",
                new String[]{"NAME"}, new String[]{"PROVINCE"}, new Object[]{"Shaanxi's"}));

        Cursor cursor = db.rawQuery("SELECT NAME, PROVINCE FROM NEW_CITY", null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Xi'an", cursor.getString(0));
        assertEquals("Shaanxi's", cursor.getString(1));
        cursor.close();
        db.close();
    }

    @Test
    public void migrationFromACursorKeepsAMillisecondTimeAndAFraction() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE OLD_LOG (TIME INTEGER, SCORE REAL)");
        db.execSQL("CREATE TABLE NEW_LOG (TIME INTEGER, SCORE REAL)");
        db.execSQL("INSERT INTO OLD_LOG VALUES (1700000000123, 0.1)");
        DBExecute<AbstractDaoSession> execute = new DBExecute<>(new AbstractDaoSession(new StandardDatabase(db)));

        execute.migrateDifferDBTable(db.rawQuery("SELECT TIME, SCORE FROM OLD_LOG", null),
                new String[]{"TIME", "SCORE"}, "NEW_LOG", new String[]{"TIME", "SCORE"}, null, null);

        Cursor cursor = db.rawQuery("SELECT TIME, SCORE FROM NEW_LOG", null);
        cursor.moveToFirst();
        assertEquals(1700000000123L, cursor.getLong(0));
        assertEquals(0.1, cursor.getDouble(1), 0);
        cursor.close();
        db.close();
    }
}
