/*
 * Static plugin utilities. They return the context's content resolver, look up a named plugin's
 * native library directory through the PluginsInfo registry and Installer, build a compact JSON
 * summary of the registered plugins, and pass URIs through unchanged.
 */
package com.calbedor.framework.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 插件帮助类
 */
public class PluginHelper {
	
	public static ContentResolver getContentResolver(Context context,Uri uri){
		
		// The uri argument is ignored, and the context's own resolver is returned.
		return context.getContentResolver();
	}

	@Deprecated
	public static String getPluginNativeDir(String name) {
		// This returns null when the registry has no plugin under that name. Otherwise it returns
		// the plugin's private "lib" directory.
		ApkEntity info = PluginsInfo.getInstance().getPluginInfo(name);
		if (info == null)
			return null;
		return Installer.getPluginPrivateDir(info, "lib");
	}
	
    /**
     * 获取插件信息
     * 
     * @return String
     */
    public static  String getPluginsInfo() {
        // The result is "" when the registry list is null, but "[]" when the list is empty.
        String ret = "";
        List<ApkEntity> plugins = PluginsInfo.getInstance().getPluginsInfo();
        
        if (plugins != null) {
            JSONArray array = new JSONArray();
            for(ApkEntity entity : plugins) {
                // Null entries are skipped. An exception while building an entry is swallowed and
                // drops just that entry.
                if (entity != null) {
                    JSONObject object = new JSONObject();
                    try {
                    	// The short keys n, v and d carry the package name, version and md5.
                    	object.put("n", entity.getPackageName());
                    	object.put("v", entity.getVersion());
                    	object.put("d", entity.getMd5());
                    	array.put(object);
                    } catch (Exception e) {
                    }
                }
            }
            ret = array.toString();
        }
        // This count includes any null entries that were skipped above.
        L.d("插件包信息："+(plugins == null ? 0 : plugins.size()));
        return ret;
    }
    
    /**
  	 * 替换Uri，当前实现直接返回原Uri
  	 *
  	 * @param 	context
  	 * @param 	uri
  	 * @return Uri
  	 */
  	public static Uri replacePluginUri(Context context, Uri uri) {
  	    return uri;
  	}
}
