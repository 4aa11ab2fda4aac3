package com.calbedor.videoplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * The brightness the videos set for the app's windows (0 to 255), kept in preferences, and the
 * listener told when a video changes it.
 */
public class ScreenBrightnessUtils {

    private static final String SP_NAME = "video_screen_brightness";
    private static final String KEY_BRIGHTNESS = "activity_brightness";

    private static VideoBrightnessListener sVideoBrightnessListener;

    public interface VideoBrightnessListener {
        boolean onVideoBrightnessChanged(int brightnessValue);
    }

    public static void registerVideoBrightnessListener(VideoBrightnessListener listener) {
        sVideoBrightnessListener = listener;
    }

    public static void onVideoBrightnessChanged(int brightness) {
        VideoBrightnessListener listener = sVideoBrightnessListener;
        if (listener != null) {
            listener.onVideoBrightnessChanged(brightness);
        }
    }

    public static int getSystemScreenBrightness(Context context) {
        if (context == null) {
            return 255;
        }
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            return 255;
        }
    }

    private static SharedPreferences getPreferences() {
        Context context = ContextUtils.getApplicationContext();
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void saveActivityScreenBrightness(int brightness) {
        SharedPreferences sp = getPreferences();
        if (sp != null) {
            sp.edit().putInt(KEY_BRIGHTNESS, Math.max(0, Math.min(brightness, 255))).apply();
        }
    }

    /**
     * The window's own brightness, else the saved one, else the system's.
     */
    public static int getActivityScreenBrightness(Activity activity) {
        float own = activity.getWindow().getAttributes().screenBrightness;
        if (own >= 0) {
            return Math.round(own * 255);
        }
        SharedPreferences sp = getPreferences();
        int system = getSystemScreenBrightness(activity);
        return sp == null ? system : sp.getInt(KEY_BRIGHTNESS, system);
    }

    /**
     * Gives the window the saved brightness.
     */
    public static void updateActivityScreenBrightness(Activity activity) {
        SharedPreferences sp = getPreferences();
        if (activity == null || sp == null || !sp.contains(KEY_BRIGHTNESS)) {
            return;
        }
        setWindowBrightness(activity, Math.max(1, sp.getInt(KEY_BRIGHTNESS, 255)) / 255f);
    }

    /**
     * Lets the window follow the system brightness again.
     */
    public static void resetActivityScreenBrightness(Activity activity) {
        if (activity != null) {
            setWindowBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
        }
    }

    private static void setWindowBrightness(Activity activity, float value) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.screenBrightness = value;
        activity.getWindow().setAttributes(lp);
    }
}
