/*
 * Singleton entry point for querying and updating hybrid modules. It builds module descriptions
 * from the packaged configuration list once and caches them, and it looks up single configuration
 * entries by module id. It reads module records from the database, falling back to version "0000"
 * when no record exists or resources are flagged as modified, and it installs plugin packages.
 * After a module's resources are updated, updateDBandConfig writes the database record first and
 * then reloads that module's configuration.
 */
package com.quanora.framework.pahybrid.manager;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.quanora.framework.basiclibrary.utils.FileUtil;
import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.AppGlobal;
import com.quanora.framework.pahybrid.PAHappy;
import com.quanora.framework.pahybrid.cfg.PaemConfig;
import com.quanora.framework.pahybrid.cfg.PaemConfigMgr;
import com.quanora.framework.pahybrid.db.FinanceDBController;
import com.quanora.framework.pahybrid.entity.ModuleInfo;
import com.quanora.plugin.plugin.APPluginUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 模块管理器
 * <pre>
 * <h2>为开发者提供的接口。
 * 	开发者可以以此做模块之间的升级、加载和运行期间的业务处理。</h2>
 * </pre>
 */
public class ModulesManager {
    private static final String TAG = ModulesManager.class.getSimpleName();
    public static final String OUTER_MODULE = "OuterModule";
    private static ModulesManager mModulesManager;
    /**
     * Filled lazily by readModuleListFromConfig and then returned as is on every later call, so
     * configuration changes after the first read are not picked up.
     */
    private ArrayList<ModuleInfo> modulesInConfig;

    private ModulesManager() {}

    /**
     * Double-checked locking creates the single instance on first use.
     */
    public static ModulesManager getInstance() {
        if (mModulesManager == null) {
            synchronized (ModulesManager.class) {
                if (mModulesManager == null) {
                    mModulesManager = new ModulesManager();
                }
            }
        }
        return mModulesManager;
    }

    /**
     * 获取本地的module版本号
     * 
     * @param modulesName
     * @return
     */
    private String getModuleLocalVersion(String modulesName) {
        String version = "0000";
        // 从数据库中获取模块的信息
        ModuleInfo module = FinanceDBController.getInstance().getModuleDao().getModule(modulesName);
        // A stored record is used only when resources are not flagged as modified; in either
        // failing case the default "0000" is returned.
        if (module != null && !PAHappy.getInstance().isResourceModified()) {
            // 已经存在，模块的版本号
            version = module.getVersion();
        } else {
            // 第一次使用，本地资源，赋予默认版本
            version = "0000";
        }
        return version;
    }

    /**
     * 从app config.xml 文件中从构造模块信息
     * 
     * @return
     */
    public List<ModuleInfo> readModuleListFromConfig() {
        if (modulesInConfig == null) {
            PALog.i(TAG, "开始读取apk配置文件，解析模块信息");
            modulesInConfig = new ArrayList<>();
            // 查询配置文件
            List<PaemConfig> maps = PaemConfigMgr.getList();    // 配置列表
            for (int i = 0; i < maps.size(); i++) {
                PaemConfig item = maps.get(i);
                ModuleInfo m = new ModuleInfo();
                m.setMid(item.getConfigValueNamed("name"));
                m.setVersion(item.getConfigValueNamed("version"));
                // Case-sensitive match: only exactly "Y" makes an App module, and any other value,
                // such as "y" or "N", gives Core.
                if (item.getConfigValueNamed("isModule").equals("Y")) {
                    m.setType(ModuleInfo.ModuleType.App);
                } else {
                    m.setType(ModuleInfo.ModuleType.Core);
                }
                m.setAssestPath(item.getConfigValueNamed("path"));  // 模块的资源地址
                modulesInConfig.add(m);
                PALog.i(TAG, "成功读取：" + m.getMid());
            }
            PALog.i(TAG, "开始读取apk配置文件，完成");
        } 
        return modulesInConfig;
    }

    /**
     * 从app config.xml 文件中 读取 modules信息。
     * 
     * @return
     */
    public String[] readModuleArrayFromConfig() {
        List<ModuleInfo> modules = this.readModuleListFromConfig();
        int length = modules.size();
        String[] modulesInfo = null;
        // An empty configuration yields null rather than an empty array; otherwise the ids come
        // back in configuration order, e.g. entries home and pay give {"home", "pay"}.
        if (modules != null && length != 0) {
            modulesInfo = new String[length];
            for (int i = 0; i < modulesInfo.length; i++) {
                modulesInfo[i] = modules.get(i).getMid();
            }
        }
        return modulesInfo;
    }

    /**
     * 从config.xml 文件中过去指定的模块的配制。
     * 
     * @param mid
     *            模块名称：mid
     * @return
     */
    public PaemConfig getConfigItemNamed(String mid) {
        if (!TextUtils.isEmpty(mid)) {
            // 查询配置文件
            List<PaemConfig> maps = PaemConfigMgr.getList();
            for (int i = 0; i < maps.size(); i++) {
                PaemConfig item = maps.get(i);
                String itemName = item.getConfigValueNamed("name");
                // Names are compared ignoring case and the first matching entry wins; an empty mid
                // or no match returns null.
                if (itemName.equalsIgnoreCase(mid)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * @param info
     *            模块资源更新完成后，需要更新：配置文件，数据库
     */
    public void updateDBandConfig(ModuleInfo info) {
        // 管理数据库中的module，会有效期
        FinanceDBController.getInstance().getModuleDao().updateModule(info);
        // 更新当前Module的配制文件，缓存下载文件的Sid信息
        PAHappy.getInstance().initCurrentModuleConfig(info.getMid());
    }

    /**
     * 如果是Plugin则安装
     * 
     * @param mid
     *            模块名称
     * @param fileAbsolutePath
     *            文件绝对路径
     * @return true 为成功，false 为失败
     */
    public boolean checkInstallPlugin(String mid, String fileAbsolutePath) {
        // Only ids ending in "apk" are installed; any other module counts as success without doing
        // anything.
        if (isPluginModel(mid)) {
            int result = APPluginUtils.installFromLocal(AppGlobal.getInstance().getApplicationContext(),
                    fileAbsolutePath);
            // A non-zero install result is a failure: the package file is deleted and false is
            // returned.
            if (result != 0) {
                // 删除压缩文件
                FileUtil.delete(fileAbsolutePath);
                return false;
            }
        }
        return true;
    }

    /**
     * 是否是插件模块
     * 
     * @param moduleName
     *            模块的名称
     * @return
     */
    public boolean isPluginModel(String moduleName) {
        // A plain suffix test with no dot required: "pay.apk" and "payapk" both count as plugins,
        // while null, "" and "pay.zip" do not.
        return !TextUtils.isEmpty(moduleName) && moduleName.endsWith("apk");
    }

    /**
     * 通过Mid；获得模块信息
     * <p>
     * 先从数据库中去读取Module信息。
     * <p>
     * 如果取不出来或资源被篡改，则返回默认版本的模块信息。
     * 
     * @param mid
     *            模块标志
     * @return
     */
    @NonNull
    public ModuleInfo getModuleForUpdate(String mid) {
        ModuleInfo moduleInfo = FinanceDBController.getInstance().getModuleDao().getModule(mid); // 无法从数据库获取
        // The returned object is never null: a missing record or modified resources give a fresh
        // module with this mid and version "0000".
        if (moduleInfo == null || PAHappy.getInstance().isResourceModified()) {
            // 重新new一个
            moduleInfo = new ModuleInfo();
            moduleInfo.setMid(mid);
            moduleInfo.setVersion("0000");
        }
        return moduleInfo;
    }

    /**
     * url中是否有外部网页的mid
     * 
     * @return
     */
    public boolean isOuterModule(String murl) {
        // An exact, case-sensitive comparison with OUTER_MODULE, so "outermodule" does not match.
        return OUTER_MODULE.equals(murl);
    }

    /**
     * 首页模块是否被初始化。
     * 
     * @return
     */
    public boolean isHomeModuleInited() {
        String homeModuleId = PAHappy.getInstance().getHomeModuleId();
        // The home module counts as initialized once PAHappy holds module information for its id.
        return null != PAHappy.getInstance().getModuleInfo(homeModuleId);
    }

    /**
     * 插件模块是否被初始化。
     * 
     * @return
     */
    public boolean isPluginModuleInit() {
        String pluginModuleId = PAHappy.getInstance().getPluginModuleId();
        return null != PAHappy.getInstance().getModuleInfo(pluginModuleId);
    }

}
