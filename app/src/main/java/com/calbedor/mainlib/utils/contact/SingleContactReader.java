/*
 * Contact phone lookup whose method ignores its context and cursor and returns a new, empty map on
 * every call.
 */
package com.calbedor.mainlib.utils.contact;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;

public class SingleContactReader {
    public SingleContactReader() {
    }

    public HashMap<String, String> getContactPhone(Context context, Cursor cursor) {
        return new HashMap<String, String>();
    }
}
