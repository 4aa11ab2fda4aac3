/*
 * Reads and writes SharedPreferences values stored as strings passed through StringCipher, with
 * fallback reads of older entries. Readers first look up the given key for a stored string and
 * decrypt it. If that is absent, they decrypt the key itself and try the plain key, then the same
 * key prefixed with "SkyEyeRYM", then with "TDRYM". Writers store StringCipher.encrypt(value)
 * under the given key. getString2 reads the default preferences file without any cipher. Each
 * public method returns the default or does nothing on a null context, and swallows exceptions.
 */
package com.pingan.pad.skyeye.data.deviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsStore {

    public static String getString2(Context context, String KEY, String def) {
        if (context == null) return def;
        try {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            return sp.getString(KEY, def);
        } catch (Throwable th) {
        }
        return def;
    }

    /**
     * KEY is expected in its ciphered form, since decrypt is applied to it to get the plain key
     * for the fallbacks. Fallback values are returned as stored, without decryption.
     */
    private static String readValue(SharedPreferences sp, String KEY) {
        if (sp == null || KEY == null) return null;
        try {
            String v = sp.getString(KEY, null);
            if (v != null)
                return StringCipher.decrypt(v);
            String dK = StringCipher.decrypt(KEY);
            v = sp.getString(dK, null);
            if (v == null)
                v = sp.getString("SkyEyeRYM" + dK, null);
            if (v == null)
                v = sp.getString("TDRYM" + dK, null);
            return v;
        } catch (Throwable th) {
            Logger3.logThrowable(th);
        }
        return null;
    }

    /**
     * The encrypted string is always written under KEY. When encrypt gives null, the three
     * fallback entries are also removed, because putString with null removes a key. Nothing takes
     * effect until the caller applies the editor.
     */
    private static void writeValue(SharedPreferences.Editor editor, String KEY, String value) {
        if (editor == null || KEY == null) return;
        try {
            String eVi = StringCipher.encrypt(value);
            editor.putString(KEY, eVi);
            if (eVi == null) {
                KEY = StringCipher.decrypt(KEY);
                editor.putString(KEY, null);
                editor.putString("SkyEyeRYM" + KEY, null);
                editor.putString("TDRYM" + KEY, null);
            }
        } catch (Throwable th) {
            Logger3.logThrowable(th);
        }
    }

    public static void putInt(Context context, String SP_FILE, String KEY, int value) {
        if (context == null) return;
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(SP_FILE, 0).edit();
            // Stored as a decimal string, not an int, which getInt reads back by parsing.
            writeValue(editor, KEY, "" + value);
            editor.apply();
        } catch (Throwable th) {
        }
    }

    public static void putLong(Context context, String SP_FILE, String KEY, long value) {
        if (context == null) return;
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(SP_FILE, 0).edit();
            writeValue(editor, KEY, "" + value);
            editor.apply();
        } catch (Throwable th) {
        }
    }

    public static void putString(Context context, String SP_FILE, String KEY, String value) {
        if (context == null) return;
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences(SP_FILE, 0).edit();
            writeValue(editor, KEY, value);
            editor.apply();
        } catch (Throwable th) {
        }
    }

    /**
     * A string entry is decrypted and parsed. An empty result or a parse failure leaves def.
     * Legacy int entries are then tried in order, but a stored value equal to def cannot be told
     * from a missing one. For example, with def 0, plain key 0 and the "SkyEyeRYM" key 5, the
     * result is 5.
     */
    public static int getInt(Context context, String SP_FILE, String KEY, int def) {
        if (context == null) return def;
        if (AppUtils2.isEmpty(KEY)) return def;
        try {
            int _def = def;
            SharedPreferences sp = context.getSharedPreferences(SP_FILE, 0);
            String v = sp.getString(KEY, null);
            if (v != null) {
                v = StringCipher.decrypt(v);
                if (!AppUtils2.isEmpty(v)) def = Integer.parseInt(v);
            } else {
                KEY = StringCipher.decrypt(KEY);
                int vI = sp.getInt(KEY, _def);
                if (vI == _def) vI = sp.getInt("SkyEyeRYM" + KEY, _def);
                if (vI == _def) vI = sp.getInt("TDRYM" + KEY, _def);
                def = vI;
            }
        } catch (Throwable th) {
        }
        return def;
    }

    /**
     * Same order as getInt, with long parsing and long fallback entries.
     */
    public static long getLong(Context context, String SP_FILE, String KEY, long def) {
        if (context == null) return def;
        try {
            long _def = def;
            SharedPreferences sp = context.getSharedPreferences(SP_FILE, 0);
            String v = sp.getString(KEY, null);
            if (v != null) {
                v = StringCipher.decrypt(v);
                if (!AppUtils2.isEmpty(v)) def = Long.parseLong(v);
            } else {
                KEY = StringCipher.decrypt(KEY);
                long vL = sp.getLong(KEY, _def);
                if (vL == _def) vL = sp.getLong("SkyEyeRYM" + KEY, _def);
                if (vL == _def) vL = sp.getLong("TDRYM" + KEY, _def);
                def = vL;
            }
        } catch (Throwable th) {
        }
        return def;
    }

    /**
     * Uses the fixed file "SkyEyeRYM_default" and encrypts KEY before reading, matching
     * putDefaultString. Missing or empty values return def.
     */
    public static String getDefaultString(Context context, String KEY, String def) {
        if (context == null) return def;
        try {
            SharedPreferences sp = context.getSharedPreferences("SkyEyeRYM_default", 0);
            String v = readValue(sp, StringCipher.encrypt(KEY));
            return AppUtils2.isEmpty(v) ? def : v;
        } catch (Throwable th) {
        }
        return def;
    }

    /**
     * KEY is passed unchanged, so it must already be in the form readValue expects.
     */
    public static String getStringFromFile(Context context, String FILE_NAME, String KEY, String def) {
        if (context == null) return def;
        try {
            SharedPreferences sp = context.getSharedPreferences(FILE_NAME, 0);
            String v = readValue(sp, KEY);
            return AppUtils2.isEmpty(v) ? def : v;
        } catch (Throwable th) {
        }
        return def;
    }

    /**
     * The key is encrypted before writeValue. If the value's cipher is null, writeValue decrypts
     * the key back to find the fallback entries to remove.
     */
    public static void putDefaultString(Context context, String KEY, String value) {
        if (context == null) return;
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("SkyEyeRYM_default", 0).edit();
            KEY = StringCipher.encrypt(KEY);
            writeValue(editor, KEY, value);
            editor.apply();
        } catch (Throwable th) {
        }
    }

}
