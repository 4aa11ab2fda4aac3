/*
 * Plugin Resources that, while a skin mode is active, swap drawables and colors for same-named
 * entries in skin APKs. Entries with application-range ids, and color-named entries, are looked up
 * in the main night skin, "skinNight.apk" in the private "dex" directory. Other entries are looked
 * up in the plugin's own skin APK in "rtskin", which PluginManager.installPlugin writes. Each skin
 * Resources is built on first use with a reflective AssetManager.addAssetPath call and then
 * cached. Every miss, whether a missing file, a failed reflection call or an id of 0, falls back
 * to the plugin's own resources.
 */
package com.calbedor.framework.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.data.SkinEntity;
import com.calbedor.framework.ui.SkinMode;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

    /**
     * 插件的资源管理类
     */

    public class PluginResource extends Resources {
        /**
         * Key used to look up this plugin's ApkEntity in PluginsInfo.
         */
        private String packagename;//插件包名
        /**
         * Cached after the first successful build and never refreshed.
         */
        private Resources mPluginSkinRes;//插件的皮肤资源
        /**
         * Cached main night skin resources; it stays null after a failed build, so the build is
         * retried on the next call.
         */
        private Resources mRes;//主项目的资源

        public PluginResource(AssetManager assets, DisplayMetrics metrics, Configuration config, String packagename) {
            super(assets, metrics, config);
            this.packagename = packagename;

        }
        /**
         * 主项目的皮肤资源
         */
        private Resources getMainSkinRes(){
            // A failed build returns null without caching, so each later lookup tries again.
            if(mRes != null){
                return mRes;
            }
            File dir = Globals.getApplication().getApplicationContext().getDir("dex", Context.MODE_PRIVATE);
            dir.mkdir();
            File skinapkFile = new File(dir, "skinNight.apk");
            try {
                // addAssetPath is not public API, so it is reached by reflection. Each exception
                // is printed, and the method then returns null.
                AssetManager am = AssetManager.class.newInstance();
                Method addAssetPathMethod = am.getClass().getMethod("addAssetPath", String.class);
                addAssetPathMethod.invoke(am, skinapkFile.getAbsolutePath());
                // The metrics and configuration are captured once. Later configuration changes do
                // not reach this cached instance.
                mRes = new Resources(am, getDisplayMetrics(), getConfiguration());
                return mRes;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            return null;
        }
        /**
         * 插件皮肤资源
         */
        private Resources getPluginSkinRes(ApkEntity pluginInfo){

            // The cache does not depend on the argument, so after the first build the same skin is
            // returned for any pluginInfo.
            if(mPluginSkinRes != null){
                return mPluginSkinRes;
            }

            if(packagename ==  null || pluginInfo == null){
                return null;
            }

            SkinEntity skinInfo = pluginInfo.getSkin();
            if(skinInfo == null){
                return null;
            }
            // Uses the same .so-to-.apk renaming and "rtskin" directory as
            // PluginManager.installPlugin, so it finds the file that install copied.
            String skinapkname = skinInfo.getFileName().replace(".so", ".apk");
            File skinDir = Globals.getApplication().getApplicationContext().getDir("rtskin", Context.MODE_PRIVATE);
            File skinNewFile = new File(skinDir, skinapkname);
            if(skinNewFile.exists()){
                try {
                    AssetManager am = AssetManager.class.newInstance();
                    Method addAssetPathMethod = am.getClass().getMethod("addAssetPath", String.class);
                    addAssetPathMethod.invoke(am, skinNewFile.getAbsolutePath());
                    mPluginSkinRes = new Resources(am, getDisplayMetrics(), getConfiguration());
                    return mPluginSkinRes;
                } catch (InstantiationException | IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        /**
         * 获取Drawables
         */
        @Override
        public Drawable getDrawable(int id) throws NotFoundException {
            // A skin mode of 0 means normal mode, so the plugin's own drawable is returned.
            if(SkinMode.skinmode == 0){
                return super.getDrawable(id);
            }
            // Integer.toHexString drops leading zeros, so only ids with package byte 0x7f start
            // with "7f", for example 0x7f020001 gives "7f020001".
            String hexid = Integer.toHexString(id);
            // This throws NotFoundException for an unknown id before any fallback is tried.
            String entryname = this.getResourceEntryName(id);
            if(hexid.startsWith("7f")){
                Resources mainRes = getMainSkinRes();
                int skinid = mainRes == null ? 0 : mainRes.getIdentifier(entryname, "drawable", "com.miravex.autohome.skin.night");
                if(skinid == 0){
                    return super.getDrawable(id);
                }
                // A non-zero skinid means getMainSkinRes succeeded, so mRes is set.
                return mRes.getDrawable(skinid);
            }else if(entryname.startsWith("textcolor") || entryname.startsWith("bgcolor")) {
                entryname = "ahlib_"+entryname;
                Resources mainRes = getMainSkinRes();
                int skinid = mainRes == null ? 0 : mainRes.getIdentifier(entryname, "color", "com.miravex.autohome.skin.night");
                if(skinid == 0){
                    return super.getDrawable(id);
                }
                return getMainSkinRes().getDrawable(skinid);
            } 
            else{
                // A null pluginInfo, or one without a skin, gives a null res, which falls back to
                // super.
                ApkEntity pluginInfo = PluginsInfo.getInstance().getPluginInfo(packagename);
                Resources res = getPluginSkinRes(pluginInfo);
                if(res != null){
                    // Searches the plugin skin's own package for a drawable with the same entry
                    // name.
                    int skinid = res.getIdentifier(entryname, "drawable", pluginInfo.getSkin().getPackageName());
                    if(skinid == 0){
                        return super.getDrawable(id);
                    }
                    return res.getDrawable(skinid);
                }else{
                    return super.getDrawable(id);
                }
            }
        }
        /**
         * 获取Colors
         */
        @Override
        public int getColor(int id) throws NotFoundException {
            // Colors are routed by entry name only; unlike getDrawable, the id range is not
            // checked.
            if(SkinMode.skinmode == 0) {
                return super.getColor(id);
            }
            String entryname = this.getResourceEntryName(id);
            if(entryname.startsWith("textcolor")
                    || entryname.startsWith("bgcolor")
                    || entryname.startsWith("ahlib_textcolor")
                    || entryname.startsWith("ahlib_bgcolor")
                    || entryname.startsWith("ahlib_common_textcolor")
                    || entryname.startsWith("ahlib_common_bgcolor")){
                // Names are normalized to the night skin's form. "textcolor_x" becomes
                // "ahlib_textcolor_x" and "ahlib_common_bgcolor_x" becomes "ahlib_bgcolor_x",
                // while "ahlib_textcolor_x" stays as it is. The replace call changes every
                // "_common_" in the name.
                if(entryname.startsWith("textcolor")
                        || entryname.startsWith("bgcolor")){
                    entryname = "ahlib_"+entryname;
                }else if(entryname.startsWith("ahlib_common")){
                    entryname = entryname.replace("_common_", "_");
                }
                Resources res = getMainSkinRes();
                // A null res, when the skin could not be built, gives id 0 and falls back to
                // super.
                int skinid = res == null ? 0 : res.getIdentifier(entryname, "color", "com.miravex.autohome.skin.night");
                if(skinid == 0){
                    return super.getColor(id);
                }
                return res.getColor(skinid);
            }else{
                // Every other color is looked up in the plugin's own skin, the same way as in
                // getDrawable.
                ApkEntity pluginInfo = PluginsInfo.getInstance().getPluginInfo(packagename);
                Resources res = getPluginSkinRes(pluginInfo);
                if(res != null){
                    int skinid = res.getIdentifier(entryname, "color", pluginInfo.getSkin().getPackageName());
                    if(skinid == 0){
                        return super.getColor(id);
                    }
                    return res.getColor(skinid);
                }else{
                    return super.getColor(id);
                }
            }

        }
    }
