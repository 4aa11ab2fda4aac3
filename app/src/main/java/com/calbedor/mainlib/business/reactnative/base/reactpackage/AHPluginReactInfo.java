/*
 * Holds one plugin's package name and the class names of the view managers and native modules to
 * load from it.
 */
package com.calbedor.mainlib.business.reactnative.base.reactpackage;

import java.util.List;

/**
 * 插件中要注册的组件信息，根据其中包名、要注册的view和模块类名注册
 */

class AHPluginReactInfo {
    public String pluginPackageName;
    public List<String> viewManagers;
    public List<String> nativeModules;
}
