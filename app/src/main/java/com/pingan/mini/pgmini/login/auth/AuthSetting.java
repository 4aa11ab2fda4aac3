/*
 * Holds one mini program's per-scope decisions as a map from AuthType to Boolean and persists them
 * in SettingStore as JSON, keyed by the mini program id. A missing key means undecided
 * (isNeedAuth), true means granted and false means denied. setMinaId loads from the store and
 * grant changes only the in-memory map, so save must follow to persist. toScopeJsonObj renders the
 * same map with "scope."-prefixed keys.
 */
package com.pingan.mini.pgmini.login.auth;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pingan.mini.sdk.core.storage.SettingStore;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AuthSetting implements Serializable {
    private String mMinaId;
    private HashMap<AuthType, Boolean> mAuthMap = new HashMap<>();

    public AuthSetting(String mMinaId) {
        setMinaId(mMinaId);
    }

    public AuthSetting() {

    }

    /**
     * Merges into the map rather than replacing it. Unknown names make valueOf throw and are
     * skipped, values not readable as booleans default to true, and malformed JSON leaves the map
     * unchanged.
     */
    public void fromJson(String setting) {
        if (TextUtils.isEmpty(setting)) return;
        try {
            JSONObject json = new JSONObject(setting);

            Iterator it = json.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                try {
                    AuthType authType = AuthType.valueOf(key);
                    boolean value = json.optBoolean(key, true);
                    mAuthMap.put(authType, value);
                } catch (Exception ignored) {

                }
            }
        } catch (Exception ignored) {

        }
    }

    public String getMinaId() {
        return mMinaId;
    }

    /**
     * Returns this so the call can chain into save().
     */
    public AuthSetting grant(@NonNull AuthType authType, boolean allowed) {
        mAuthMap.put(authType, allowed);
        return this;
    }

    public boolean isEmptyAuth() {
        return mAuthMap == null || mAuthMap.isEmpty();
    }

    public boolean isGranted(@NonNull AuthType authType) {
        Boolean granted = mAuthMap.get(authType);
        return granted != null && granted;
    }

    public boolean isNeedAuth(@NonNull AuthType authType) {
        Boolean granted = mAuthMap.get(authType);
        return granted == null;
    }

    public void save() {
        // With a null or empty id nothing is written, which is the case for the no-argument
        // constructor.
        if (TextUtils.isEmpty(mMinaId)) return;

        String setting = toJson();
        SettingStore.getInstance().put(mMinaId, setting);
    }

    public void setMinaId(String minaId) {
        // The same id keeps the in-memory map, unsaved grants included. A new id drops it and
        // reloads, so switching from app A to B loses A's unsaved changes.
        if (TextUtils.equals(mMinaId, minaId)) return;
        mAuthMap.clear();
        if (TextUtils.isEmpty(minaId)) {
            mMinaId = "";
            mAuthMap.clear();
        } else {
            mMinaId = minaId;
            String authJson = SettingStore.getInstance().get(mMinaId);
            fromJson(authJson);
        }
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<AuthType, Boolean> entry : mAuthMap.entrySet()) {
                Boolean value = entry.getValue();
                if (value != null) {
                    json.put(entry.getKey().toString(), value);
                }
            }
        } catch (Exception ignored) {

        }

        return json.toString();
    }

    public JSONObject toScopeJsonObj() {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<AuthType, Boolean> entry : mAuthMap.entrySet()) {
                Boolean value = entry.getValue();
                if (value != null) {
                    // For example, a granted camera becomes "scope.camera": true.
                    json.put("scope." + entry.getKey().toString(), value);
                }
            }
        } catch (Exception ignored) {

        }
        return json;
    }
}
