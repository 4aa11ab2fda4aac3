/*
 * Looks up the ActivityInfo of the activity class that a context belongs to, within
 * PluginConstant.packageName.
 */
package com.calbedor.framework.tools;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class ThemeHelper {


    /**
     * Sends an explicit VIEW intent naming the context's own class and returns the first activity
     * that PackageManager resolves. It returns null when nothing matches, such as for a context
     * whose class is not a declared activity.
     */
    public static ActivityInfo getCurrentActivityInfo(Context context){
        Intent intent = new Intent("android.intent.action.VIEW");
        ComponentName com = new ComponentName(context, context.getClass().getName());
        intent.setComponent(com);
        intent.setPackage(PluginConstant.packageName);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> reslist = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if(reslist.size()>0){
            return  reslist.get(0).activityInfo;
        }else{
            return null;
        }
    }

}
