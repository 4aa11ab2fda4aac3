package com.calbedor.emoj.entity;

import android.text.TextUtils;

import com.calbedor.emoj.utils.EmojSpHelper;

/**
 * Holds the emoji part of the startup config as JSON text: the package currently on the device.
 * The text is kept in the emoji preferences ("local_emoji"), so the version survives restarts;
 * "{}" until a package was stored. One shared instance.
 */
public class ConfigJsonEntity {
    private static final String KEY_LOCAL_EMOJI = "local_emoji";
    private static final ConfigJsonEntity INSTANCE = new ConfigJsonEntity();

    private String local_emoji;

    public static ConfigJsonEntity getInstance() {
        return INSTANCE;
    }

    public synchronized String getLocal_emoji() {
        if (local_emoji == null) {
            String stored = null;
            try {
                stored = EmojSpHelper.getString(KEY_LOCAL_EMOJI, "{}");
            } catch (Exception e) {
                // Preferences are not reachable before the application context exists.
            }
            local_emoji = TextUtils.isEmpty(stored) ? "{}" : stored;
        }
        return local_emoji;
    }

    public synchronized void setLocal_emoji(String localEmoji) {
        local_emoji = TextUtils.isEmpty(localEmoji) ? "{}" : localEmoji;
        try {
            EmojSpHelper.commitString(KEY_LOCAL_EMOJI, local_emoji);
        } catch (Exception e) {
            // Kept in memory only.
        }
    }
}
