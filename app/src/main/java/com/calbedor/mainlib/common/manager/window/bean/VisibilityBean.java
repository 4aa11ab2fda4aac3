/*
 * Plain public-field holder where isPlugin starts false and the other fields start null until
 * assigned.
 */
package com.calbedor.mainlib.common.manager.window.bean;

import java.util.List;

public class VisibilityBean {
    public boolean isPlugin = false; //是显示插件上的

    public String pluginPackageName;//显示插件的packageName
    public String pageName; //显示该路由地址的页面上
    public List<String> excludeList; //不显示悬浮窗的页面列表

}
