package com.pingan.anydoor.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.library.http.INetCallback;
import com.pingan.anydoor.sdk.PAAnydoorInternal;
import com.pingan.anydoor.sdk.PAAnydoorLocationManager;
import com.pingan.anydoor.sdk.AnydoorInfo;
import com.pingan.anydoor.sdk.module.location.LocationInfo;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Small helpers of the SDK: network state, units, URLs, dates and the encryption of the values it
 * keeps in preferences.
 */
public class Tools {

    private static final String TAG = "Tools";

    private static final String KEY_ALIAS = "anydoor_pref_key";
    private static final String KEY_PREFS = "anydoor_pref_key_store";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static SecretKey sKey;

    private static Context context() {
        return PAAnydoorInternal.getInstance().getContext();
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    public static int dip2px(Context context, float dpValue) {
        if (context == null) {
            return (int) dpValue;
        }
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getRandomUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * The security key sent as jtSafeKey. It comes from a native security library, which this
     * build does not carry, so it is empty.
     */
    public static String getSpart() {
        return "";
    }

    public static boolean isClassExist(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean checkPersim(String permission) {
        Context context = context();
        if (context == null) {
            return false;
        }
        try {
            return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid())
                    == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable t) {
            return false;
        }
    }

    public static String urlEncode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * Makes the URL ready for "key=value" pairs to be appended: it ends in '?' or '&'.
     */
    public static String fixAppendUrl(String url) {
        if (url == null) {
            return "";
        }
        if (url.endsWith("?") || url.endsWith("&")) {
            return url;
        }
        return url.contains("?") ? url + "&" : url + "?";
    }

    /**
     * Joins the map as key=value pairs with '&'.
     *
     * @param encode   URL-encode the values
     * @param skipEmpty leave out pairs whose value is empty
     */
    public static String paramAssembly(Map<String, String> params, boolean encode, boolean skipEmpty) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue();
            if (skipEmpty && TextUtils.isEmpty(value)) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(entry.getKey()).append("=").append(encode ? urlEncode(value) : (value == null ? "" : value));
        }
        return sb.toString();
    }

    public static boolean isToday(long time) {
        if (time <= 0) {
            return false;
        }
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * True when seven days or more have passed since the given time, or when none is stored.
     */
    public static boolean isUpTo7days(long time) {
        if (time <= 0) {
            return true;
        }
        return System.currentTimeMillis() - time >= 7 * DAY_MILLIS;
    }

    public static void setViewGrey(View view) {
        if (view == null) {
            return;
        }
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    /**
     * Asks the host for the current location and answers with it as JSON. Without a host
     * location provider the request fails.
     */
    public static void getCurrentPosition(final INetCallback<String> callback) {
        PAAnydoorLocationManager.RequestLocationListener listener =
                PAAnydoorLocationManager.getInstance().getRequestLocationListener();
        if (listener == null) {
            if (callback != null) {
                callback.onFailed(-1, "no location provider");
            }
            return;
        }
        listener.requestLocation(new PAAnydoorLocationManager.UpdateLocationListener() {
            @Override
            public void updateLocation(LocationInfo locationInfo) {
                if (callback == null) {
                    return;
                }
                if (locationInfo == null) {
                    callback.onFailed(-1, "location failed");
                    return;
                }
                AnydoorInfo anydoorInfo = PAAnydoorInternal.getInstance().getAnydoorInfo();
                if (anydoorInfo != null) {
                    anydoorInfo.locationInfo = locationInfo;
                }
                try {
                    JSONObject json = new JSONObject();
                    json.put("longitude", locationInfo.longitude);
                    json.put("latitude", locationInfo.latitude);
                    json.put("country", locationInfo.country);
                    json.put("province", locationInfo.province);
                    json.put("city", locationInfo.city);
                    json.put("cityCode", locationInfo.cityCode);
                    json.put("district", locationInfo.district);
                    json.put("street", locationInfo.street);
                    json.put("accuracy", locationInfo.accuracy);
                    json.put("locationSource", locationInfo.locationSource);
                    json.put("resultCode", locationInfo.resultCode);
                    callback.onSuccess(json.toString());
                } catch (Exception e) {
                    callback.onFailed(-1, "location failed");
                }
            }
        });
    }

    /**
     * "-1" while the login data is still kept field by field in the older layout, which then has
     * to be read and written again; "1" otherwise.
     */
    public static String isNewKey() {
        Context context = context();
        if (context == null) {
            return "1";
        }
        SharedPreferences sp = context.getSharedPreferences("anyDoor_preferences_loginingo", Context.MODE_PRIVATE);
        if (!sp.contains("anydoor_logindata") && sp.contains("accessTicketNew")) {
            return "-1";
        }
        return "1";
    }

    /**
     * Encrypts with AES/GCM under the app's own key and a fresh IV; the result is
     * Base64(iv + ciphertext). Empty on failure.
     */
    public static String encryptAESByKeyStoreWithIv(String plain) {
        if (plain == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, getKey());
            byte[] iv = cipher.getIV();
            byte[] data = cipher.doFinal(plain.getBytes("UTF-8"));
            byte[] out = new byte[iv.length + data.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(data, 0, out, iv.length, data.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.e(TAG, "encrypt failed: " + e);
            return "";
        }
    }

    /**
     * Reverses encryptAESByKeyStoreWithIv. Empty for empty input or when it cannot be decrypted.
     */
    public static String decryptAESNew(String encrypted) {
        if (TextUtils.isEmpty(encrypted)) {
            return "";
        }
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            if (in.length <= IV_LENGTH) {
                return "";
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(128, Arrays.copyOfRange(in, 0, IV_LENGTH)));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), "UTF-8");
        } catch (Exception e) {
            Logger.e(TAG, "decrypt failed: " + e);
            return "";
        }
    }

    /**
     * The key lives in the Android key store; where there is none, a random key kept in the app's
     * private preferences is used.
     */
    private static synchronized SecretKey getKey() throws Exception {
        if (sKey != null) {
            return sKey;
        }
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            if (!keyStore.containsAlias(KEY_ALIAS)) {
                KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .build());
                generator.generateKey();
            }
            sKey = (SecretKey) keyStore.getKey(KEY_ALIAS, null);
            if (sKey != null) {
                return sKey;
            }
        } catch (Throwable t) {
            Logger.d(TAG, "no key store: " + t);
        }
        Context context = context();
        if (context == null) {
            throw new IllegalStateException("no context");
        }
        SharedPreferences sp = context.getSharedPreferences(KEY_PREFS, Context.MODE_PRIVATE);
        String stored = sp.getString(KEY_ALIAS, null);
        byte[] raw;
        if (TextUtils.isEmpty(stored)) {
            raw = new byte[16];
            new SecureRandom().nextBytes(raw);
            sp.edit().putString(KEY_ALIAS, Base64.encodeToString(raw, Base64.NO_WRAP)).commit();
        } else {
            raw = Base64.decode(stored, Base64.NO_WRAP);
        }
        sKey = new SecretKeySpec(raw, "AES");
        return sKey;
    }
}
