/*
 * Checks whether the app holds every permission in a list by asking the package manager about its
 * own package, counting grants and requiring the count to equal the array length.
 */
package com.calbedor.imlib.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtil
{
	public static boolean checkPermission(Context context,String[] permissions) {
        PackageManager pkgManager = context.getPackageManager();
        String packageName = context.getPackageName();

        int result = 0;

        // A null or empty array returns false, not true.
        if(permissions != null && permissions.length > 0)
        {
        	for (String str : permissions) {
                if (pkgManager.checkPermission(str, packageName) == PackageManager.PERMISSION_GRANTED) {
                    result ++;
                } 
            }
        	
        	// For example, three permissions with two granted leave result at 2, so the method
        	// returns false.
        	if(result == permissions.length)
        		return true;
        }

        return false;
    }
}
