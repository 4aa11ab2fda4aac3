/*
 * Reports whether the storage permission group is held. On API 23 and above it asks StrictChecker,
 * below that it asks DoubleChecker, and it returns false whenever the chosen checker says no.
 */
package com.calbedor.business.permission.util;

import android.content.Context;
import android.os.Build;

import com.calbedor.business.permission.checker.DoubleChecker;
import com.calbedor.business.permission.checker.StrictChecker;

/**
 * <p>Description:Android 6.0+系统无SD卡权限，判断前先通过以下方式判断拥有权限，或者catch住判断处理
 *
 */

public class AHPermissionUtils {
    public boolean getSDCardAvailable(Context context){
        boolean sdCardHas = false;
        if(Build.VERSION.SDK_INT >=23){
            if(new StrictChecker().hasPermission(context,"android.permission-group.STORAGE")){
                sdCardHas = true;
            }
        }else {
            if(new DoubleChecker().hasPermission(context,"android.permission-group.STORAGE")){
                sdCardHas = true;
            }
        }
        return  sdCardHas;
    }
}
