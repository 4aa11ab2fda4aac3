/*
 * Resolves drawables and colors against installed skin packages when skin mode is 1. Each lookup
 * takes the entry name of the requested id from the app's own resources, then searches for a
 * resource of the same name in the night package or the common package, depending on the method
 * and the name's prefix. When the skin package has no match, the lookup falls back to this
 * object's own value. The constructor builds both package contexts once. Any other skin mode
 * leaves every lookup to the app's own resources.
 */
package com.calbedor.framework.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.calbedor.framework.tools.L;

public class PluginSkinResource extends Resources {
    /**
     * Context of the night skin package, or the application context when skin mode is not 1 or
     * that package is not installed; skinCommonContext works the same way for the common package.
     */
    private Context skinContext;
    private Context skinCommonContext;
    private Context context;
    /**
     * Only the value 1 turns on skin lookups, and it is fixed at construction.
     */
    private int skinMode;
    private String commonPackageName;
    private String nightPackageName;
    public static final String COMMON_SKIN_PACKAGE = "com.miravex.autohome.skin.night";

    public PluginSkinResource(AssetManager assets, DisplayMetrics metrics, Configuration config,
                              Context context, int skinMode, String commonPackageName, String nightPackageName) {
        super(assets, metrics, config);
        this.skinMode = skinMode;
        this.commonPackageName = commonPackageName;
        this.nightPackageName = nightPackageName;
        // Both package contexts are built from the application context, so a fallback context is
        // the application rather than the caller's component.
        this.context = context.getApplicationContext();
        skinCommonContext = createPackageContext(this.context, skinMode, commonPackageName);
        skinContext = createPackageContext(this.context, skinMode, nightPackageName);
    }

    /**
     * Returns the named package's context and calls PluginSkinHelper.setSkinMode(1) when skinMode
     * is 1 and the package exists. A NameNotFoundException is caught and the given context is
     * returned instead, so callers never get null.
     */
    private Context createPackageContext(Context context, int skinMode, String skinPackageName) {
        Context skinContext = null;
        if (skinMode == 1) {
            try {
                skinContext = context.createPackageContext(skinPackageName, Context.CONTEXT_IGNORE_SECURITY);
                PluginSkinHelper.setSkinMode(1);
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        if(skinContext!=null){
            L.e("create skin package success:" + skinPackageName);
        }
        return skinContext != null ? skinContext : context;
    }

    public String getResourceEntryName(Resources skinResources, int resId){
        return skinResources.getResourceEntryName(resId);
    }

    public int getIdentifier(Resources skinResources, String name, String defType, String defaultPackage){
        return skinResources.getIdentifier(name, defType, defaultPackage);
    }

    /**
     * Lookup order: drawable in the night package, then the common package, then this object's own
     * drawable for the id.
     */
    @Override
    public Drawable getDrawable(int id) throws NotFoundException {
        if (skinMode == 1) {
            // The id must exist in the app's own resources, because its entry name is the key for
            // every skin lookup; getResourceEntryName throws NotFoundException otherwise.
            String resourceEntryName = getResourceEntryName(context.getResources(),id);
            int resId = getIdentifier(skinContext.getResources(),resourceEntryName,"drawable",nightPackageName);
            // getIdentifier returns 0 when the skin package has no such resource, which moves the
            // search on to the common package.
            if (resId == 0) {
                //color resources may be used as drawables, look them up as colors
                int commonResId;
                // Example: entry textcolor_title becomes ahlib_textcolor_title and is looked up as
                // a color; any other name is looked up as a drawable.
                if(resourceEntryName.startsWith("textcolor")||resourceEntryName.startsWith("bgcolor")){
                    //'textcolor' and 'bgcolor' begin with 'ahlib_'
                    resourceEntryName = "ahlib_"+resourceEntryName;
                    commonResId = getIdentifier(skinCommonContext.getResources(),resourceEntryName,"color",commonPackageName);
                }else{
                    commonResId = getIdentifier(skinCommonContext.getResources(),resourceEntryName,"drawable",commonPackageName);
                }
                if(commonResId == 0){
                    return super.getDrawable(id);
                }else{
                    return skinCommonContext.getResources().getDrawable(commonResId);
                }
            } else {
                return skinContext.getResources().getDrawable(resId);
            }
        } else {
            // Outside skin mode the drawable comes from the application context's resources rather
            // than this object's own asset manager.
            return context.getResources().getDrawable(id);
        }
    }

    @Override
    public int getColor(int id) throws NotFoundException {
        if (skinMode == 1) {
            String resourceEntryName = getResourceEntryName(context.getResources(),id);
            // Text and background color names resolve only in the common package, and all other
            // names only in the night package; a miss in either falls back to this object's own
            // color.
            if(resourceEntryName.startsWith("textcolor")
                    || resourceEntryName.startsWith("bgcolor")
                    || resourceEntryName.startsWith("ahlib_textcolor")
                    || resourceEntryName.startsWith("ahlib_bgcolor")
                    || resourceEntryName.startsWith("ahlib_common_textcolor")
                    || resourceEntryName.startsWith("ahlib_common_bgcolor")){
                //'textcolor' and 'bgcolor' begin with 'ahlib_', library 'textcolor' may be changed to '_common'
                if(resourceEntryName.startsWith("textcolor")||resourceEntryName.startsWith("bgcolor")){
                    //'textcolor' and 'bgcolor' begin with 'ahlib_'
                    resourceEntryName = "ahlib_"+resourceEntryName;
                }else{
                    if(resourceEntryName.startsWith("ahlib_common")){
                        // Example: ahlib_common_bgcolor_main becomes ahlib_bgcolor_main, with
                        // every _common_ replaced; names already starting ahlib_textcolor or
                        // ahlib_bgcolor pass through unchanged.
                        resourceEntryName = resourceEntryName.replace("_common_","_");
                    }
                }
                int commonResId = getIdentifier(skinCommonContext.getResources(),resourceEntryName,"color",commonPackageName);
                if(commonResId == 0){
                    return super.getColor(id);
                }else{
                    return skinCommonContext.getResources().getColor(commonResId);
                }
            }else{
                int resId = getIdentifier(skinContext.getResources(),resourceEntryName,"color",nightPackageName);
                if(resId == 0){
                    return super.getColor(id);
                }else{
                    return skinContext.getResources().getColor(resId);
                }
            }
        } else {
            // Unlike getDrawable, the non-skin path reads from this object's own asset manager.
            return super.getColor(id);
        }
    }
}
