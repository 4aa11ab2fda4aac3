/*
 * Creates plugin Fragments. A scheme is resolved to an ApkEntity through PluginsInfo. The entity's
 * current fragment class name is then loaded with the hook class loader for that APK,
 * instantiated, and given the caller's Bundle as its arguments. An unknown scheme or a class that
 * cannot be loaded or instantiated gives null instead of an exception, so callers must check the
 * result.
 */
package com.calbedor.framework.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.calbedor.framework.core.BaseApplication;
import com.calbedor.framework.core.PluginsInfo;
import com.calbedor.framework.data.ApkEntity;
import com.calbedor.framework.tools.L;

/**
 * Fragment 工厂
 */
public class FragmentFactory {

    /**
     * 通过scheme来查找匹配Fragment
     */
    public static Fragment createFragment(String scheme, Bundle bundle) {
        ApkEntity entity = PluginsInfo.getInstance().getPluginInfoByScheme(scheme);
        if (entity == null) {
            L.e("Can't find apk by scheme: " + scheme + "; Please check your assets/pdata.txt file");
            return null;
        }
		
        return createFragment( entity ,bundle );
    }
	
	public static Fragment createFragment( ApkEntity entity , Bundle bundle ){
		Fragment fragment =  loadFragmentClass( entity , entity.getCurrentFragment().getClassName() );
		// Arguments are set only on a created instance; a null bundle is passed on unchanged.
		if ( fragment != null ) {
			fragment.setArguments( bundle );
		}
		return fragment;
	}
		
		/**
     * Load Fragment.class and return the object
     */
    private static Fragment loadFragmentClass(ApkEntity apk, String fragmentClassName) {
        try {
            // The class is looked up for this particular APK, and newInstance needs an accessible
            // no-argument constructor. A missing class or failed construction is printed and
            // turned into null.
            Class<?> fragmentClazz = BaseApplication.getHookClassLoader().loadClassByApk(apk, fragmentClassName);
            Fragment fragment = (Fragment) fragmentClazz.newInstance();
            return fragment;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
