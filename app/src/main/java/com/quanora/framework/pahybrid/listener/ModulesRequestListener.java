package com.quanora.framework.pahybrid.listener;

import com.quanora.framework.pahybrid.entity.ModuleInfo;

import java.util.ArrayList;

/**
 * Codes are not ordered by severity. 4 is a milder suggestion than 1 because the module is still
 * entered, and 3 is a per-module request failure while -1 is a general network error.
 */
public interface ModulesRequestListener {
    /**
     * 无新模块更新。
     */
    int NO_NEW_MODULE_UPDATE = 0;
    /**
     * 网络或服务器异常
     */
    int NET_EXCEPTION_MODULE_UPDATE = -1;
    /**
     * 建议更新，该模块将不予进入。
     */
    int SUGGEST_MODULE_UPDATE = 1;
    /**
     * 强制更新
     */
    int FORCE_MODULE_UPDATE = 2;

    /**
     * 该模块服务器请求失败
     */
    int MODULE_REQUEST_EXCEPTION = 3;
    /**
     * 建议更新，模块将进入，去掉升级弹框
     */
    int SUGGEST_MODULE_UPDATE_OTHER_MODULE = 4;

    /**
     * 
     * @param status {@link #NO_NEW_MODULE_UPDATE 无新模块更新} {@link #SUGGEST_MODULE_UPDATE 建议更新/模块请求失败} {@link #FORCE_MODULE_UPDATE 强制更新}
     * @param newModuleList 需要升级的模块列表
     * @param notHaveUpdateModuleList 无需升级的模块列表
     */
    void onRequestFinish(int status, ArrayList<ModuleInfo> newModuleList, ArrayList<ModuleInfo> notHaveUpdateModuleList);

    /**
     * 检查指定模块后候的回调	
     * @param status {@link #NO_NEW_MODULE_UPDATE无更新} {@link #SUGGEST_MODULE_UPDATE建议更新}
     * {@link #FORCE_MODULE_UPDATE强制更新}
     * @param mid【外界指定的模块】
     * @param mHasUpdate true 为有更新 ；false 为没有更新
     */
    void onCheckFinish(int status, String mid,boolean mHasUpdate);
}
