/*
 * Loads a remote global configuration once per process on a background thread, turns its menu
 * section into a static list of title-menu beans, and starts an APM agent through reflection.
 * loadGlobalConfig fetches the configuration for the current app id. It stores the parsed result
 * in menuList and posts a plugin bus event so listeners can read it through getMenuList.
 * parseMenus is public and can also be called on its own to convert any menu array. initApmAgent
 * uses getApmAppKey to pick a key by environment.
 */
package com.pingan.anydoor.sdk;

import android.content.Context;

import com.pingan.anydoor.library.RymThreadPoolUtil;
import com.pingan.mini.library.event.EventBus;
import com.pingan.anydoor.library.event.eventbus.PluginBusEvent;
import com.pingan.anydoor.library.hflog.Logger;
import com.pingan.anydoor.mina.PAMinaProxy;
import com.pingan.anydoor.mina.PAMinaTitleMenuBean;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GlobalConfigManager {
    /**
     * Becomes true only after a non-null configuration arrives. A null fetch therefore leaves it
     * false, and the next loadGlobalConfig call tries again.
     */
    private static boolean configLoaded;

    /**
     * Written by the pool thread and read by callers on any thread. It stays null until a load
     * succeeds and the menu parses.
     */
    private static List<PAMinaTitleMenuBean> menuList;

    /**
     * Returns null when no anydoor info has been set; that null is passed on as the app id.
     */
    private static String getAppId() {
        if (PAAnydoorInternal.getInstance().getAnydoorInfo() != null) {
            return PAAnydoorInternal.getInstance().getAnydoorInfo().appId;
        }
        return null;
    }

    public static List<PAMinaTitleMenuBean> getMenuList() {
        return menuList;
    }

    public static void loadGlobalConfig(final Context context) {
        Logger.d("AnydoorGlobalConfig", "startGetGlobalConfig begin " + configLoaded);
        if (configLoaded) {
            return;
        }
        // The fetch runs off the calling thread, so loadGlobalConfig returns before menuList is
        // filled.
        RymThreadPoolUtil.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                JSONObject objectConfig = PAMinaProxy.getGlobalConfig(context, getAppId());
                if (objectConfig != null) {
                    Logger.d("AnydoorGlobalConfig",
                            "startGetGlobalConfig " + objectConfig.toString());
                    // Set before the menu is parsed, so a malformed menu still counts as loaded
                    // and is not fetched again.
                    configLoaded = true;
                    // optString yields an empty string when the key is absent. The JSONObject
                    // constructor then throws, the error is logged, and menuList and the event are
                    // left untouched.
                    String menuString = objectConfig.optString("RYM_APP_MENUS");
                    try {
                        JSONObject menuObject = new JSONObject(menuString);
                        menuList = parseMenus(menuObject.optJSONArray("menu"));
                        // Posted only after menuList is assigned, so a subscriber handling event
                        // 60 sees the new list.
                        EventBus.getDefault().post(new PluginBusEvent(60, null));
                    } catch (JSONException e) {
                        Logger.e("AnydoorGlobalConfig", "startGetGlobalConfig " + e.getMessage());
                    }

                }
            }
        });
    }

    public static List<PAMinaTitleMenuBean> parseMenus(JSONArray menu) {
        // A null or empty array gives null, not an empty list. Entries that are not objects are
        // skipped: an array such as [{…}, 5, {…}] yields two beans.
        if (menu != null && menu.length() > 0) {
            List<PAMinaTitleMenuBean> paMinaTitleMenuBeans = new ArrayList<>();
            for (int i = 0; i < menu.length(); i++) {
                JSONObject object = menu.optJSONObject(i);
                if (object != null) {
                    PAMinaTitleMenuBean menuBean = new PAMinaTitleMenuBean(object);
                    paMinaTitleMenuBeans.add(menuBean);
                }
            }
            return paMinaTitleMenuBeans;
        }
        return null;
    }

    public static void initApmAgent() {
        long currentTime = System.currentTimeMillis();
        // Every Throwable is swallowed, so a missing agent class or method leaves the app running
        // without APM. The elapsed time below is logged either way.
        try {
            Class<?> clazz = Class.forName("com.wiseapm.agent.android.WiseAPM");
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object instance = constructor.newInstance();
            Method method = clazz.getDeclaredMethod("setSDKVersionWithValue", String.class, String.class);
            method.setAccessible(true);
            method.invoke(instance, getApmAppKey(), "5.4.10.0416");
        } catch (Throwable ignored) {
        }
        Logger.i("initKanYun", "看云初始化耗时：" + (System.currentTimeMillis() - currentTime));
    }

    private static String getApmAppKey() {
        // The literal-first equals is null-safe: any environment other than exactly "prd",
        // including null, selects the test key.
        if ("prd".equals(AnydoorInfoInternal.getInstance().environment)) {
            return "YOUR_PRD_APM_APP_KEY";
        } else {
            return "YOUR_TEST_APM_APP_KEY";
        }
    }
}
