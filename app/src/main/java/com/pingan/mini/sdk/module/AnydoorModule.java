/*
 * Opens a plugin through the anydoor plugin singleton, first checking by class name that the
 * plugin class is on the classpath.
 */
package com.pingan.mini.sdk.module;

import com.pingan.anydoor.sdk.PAAnydoorPlugin;
import com.pingan.mini.sdk.common.utils.CommonUtils;

import java.util.Map;

public class AnydoorModule {

    /**
     * 打开所有插件都可以通过此接口
     * @param pluginID 插件ID
     * @param pluginPage 插件页面地址
     * @param pluginParams 插件页面参数
     * @return 插件调用的结果；
     *          插件类不存在或调用插件时抛出异常，返回false；
     */

    public static boolean openPlugin(String pluginID, String pluginPage, Map<String,String> pluginParams){
        // The check comes first because a missing class raises an Error, which the catch below
        // does not stop since it handles only Exception.
        if(!CommonUtils.isClassExists("com.pingan.anydoor.sdk.PAAnydoorPlugin")){
            return false;
        }else{
            try{
                return PAAnydoorPlugin.getInstance().openPlugin(pluginID,pluginPage,pluginParams);
            }catch (Exception e){
                return false;
            }
        }
    }



}
