/*
 * Extracts a module's preinstalled zip from the app assets into the web root, installs it as a
 * plugin and records its version, then reports through a success or error callback. Callers set
 * both callbacks with success() and error() and then call execute(), which passes the stored
 * ModuleInfo to decompressPreInstalledModule. That method skips any mid already in PAHappy's
 * shared pre-compressed set. It reads the version, asset path and name from the module's config
 * entry, and extracts only when the database has no row for the mid or holds an older version.
 * After a successful install it updates the database and config, adds the mid to the shared set
 * and, when an app update is pending, persists the app version.
 */
package com.quanora.framework.pahybrid.manager.update.works;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.AppGlobal;
import com.quanora.framework.pahybrid.PAHappy;
import com.quanora.framework.pahybrid.cfg.PaemConfig;
import com.quanora.framework.pahybrid.db.FinanceDBController;
import com.quanora.framework.pahybrid.entity.ModuleInfo;
import com.quanora.framework.pahybrid.manager.ModulesManager;
import com.quanora.framework.pahybrid.manager.update.callback.Action;
import com.quanora.framework.pahybrid.utils.DecompressZip;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 解压缩Assets目录下的文件
 * 1. 判断是 否需要解压缩
 * 2. 找到对应assets中的文件
 * 3. 如果不存在 ，用成功回调返回该module的信息
 * 4. 如果存在 ，开始解压缩
 * 5. 如果解压缩失败 ，用失败回调返回资源路径
 * 6. 如果解压缩成功，安装插件并更新数据库，用成功回调返回该module信息
 */
public class DecompressAssetsFileWork implements IWork<ModuleInfo> {
    //解压失败
    public static final int CODE_ERROR_DECOMPRESS_FAILED = 11;
    //成功
    public static final int CODE_SUCCESS = 0;
    //assets中没有对应的文件需要解压缩
    public static final int CODE_ERROR_ASSETS_FILE_NOT_EXIST = 12;
    public static final int CODE_ERROR_INSTALL_PLUGIN_FAILED = 13;

    private static final String TAG = "DecompressAssetsFileWork";

    private ModuleInfo mModuleInfo;
    /**
     * Both callbacks start null, so success() and error() must both be called before execute(),
     * since they are used without a null check.
     */
    private Action<ModuleInfo> mSuccessAction;
    private Action mErrorAction;

    public DecompressAssetsFileWork(ModuleInfo info) {
        mModuleInfo = info;
    }

    @Override
    public DecompressAssetsFileWork success(Action<ModuleInfo> action) {
        // A null action is replaced by Action.DEFAULT, so later doAction calls never need a null
        // check.
        mSuccessAction = action == null ? Action.DEFAULT : action;
        return this;
    }

    @Override
    public DecompressAssetsFileWork error(Action action) {
        mErrorAction = action == null ? Action.DEFAULT : action;
        return this;
    }

    @Override
    public void execute() {
        decompressPreInstalledModule(mModuleInfo);
    }

    /**
     * 解压assets目录中预置资源文件 的zip包
     *
     * @param moduleInfo 需要解压的模块
     */
    public void decompressPreInstalledModule(ModuleInfo moduleInfo) {
        String mid_decompress = moduleInfo.getMid();
        // The shared set gains this mid only after a successful extract and install further down,
        // so a repeat run for the same mid ends here with CODE_SUCCESS.
        if (PAHappy.getInstance().getPreCompressModules().contains(mid_decompress)) {
            mSuccessAction.doAction(CODE_SUCCESS, "已解压过预置模块", moduleInfo);
            return;
        }

        //如果没解压过,根据mid,获取对应Module的相关信息
        PALog.i(TAG, "开始检测解压--");
        PaemConfig paemConfig = ModulesManager.getInstance().getConfigItemNamed(mid_decompress);
        // With no config entry there is no asset path or version to work from, so the error
        // callback gets CODE_ERROR_ASSETS_FILE_NOT_EXIST with the ModuleInfo.
        if (paemConfig == null) {
            mErrorAction.doAction(CODE_ERROR_ASSETS_FILE_NOT_EXIST, "在kepler_config中没有找到对应模块的配置", moduleInfo);
            return;
        }
        //获取Module的版本号，和对应Assets中的资源包路径
        String version_decompress = paemConfig.getConfigValueNamed("version");
        String path_assets = paemConfig.getConfigValueNamed("path");

        // Exceptions thrown inside this block end in the catch below and reach the error callback
        // with the mid string as payload, for example a NumberFormatException from the version
        // compare or an IOException other than a missing asset.
        try {
            if (shouldDecompressLocalModule(version_decompress, mid_decompress)) {
                InputStream stream_assets = openAssetsFileStream(path_assets);
                if (stream_assets == null) {
                    // A missing asset goes to the success callback but carries code
                    // CODE_ERROR_ASSETS_FILE_NOT_EXIST, which lets a listener tell it apart from a
                    // real extraction.
                    PALog.i(TAG, "预置模块资源包不存在 " + moduleInfo);
                    //没有需要解压的文件，返回成功
                    mSuccessAction.doAction(CODE_ERROR_ASSETS_FILE_NOT_EXIST, "预置模块资源包不存在", moduleInfo);
                    return;
                } else {
                    PALog.i(TAG, "开始解压--" + mid_decompress);
                }
                //开始解压缩
                String path_webroot =
                        AppGlobal.getInstance().getWebroot() + File.separator + paemConfig.getConfigValueNamed("name");
                // The target folder is the web root plus the config's name value, e.g. web root
                // /data/web and name home give /data/web/home.
                DecompressZip dz = new DecompressZip(stream_assets, path_webroot);
                String result_decompress = dz.unzip();
                // DecompressZip.unzip signals success with the string "0"; any other result goes
                // to the error callback with the asset path as payload.
                if (result_decompress.equals("0")) {
                    PALog.i(TAG, "解压成功--- " + path_webroot);

                    //安装插件，成功后更新Module和数据库
                    if (ModulesManager.getInstance()
                            .checkInstallPlugin(mid_decompress, path_webroot)) {
                        // Reached only when checkInstallPlugin passes, so a failed install leaves
                        // the database and shared set untouched and the module is still eligible
                        // for extraction on the next run.
                        updateModuleDB(mid_decompress, version_decompress);
                        PAHappy.getInstance().getPreCompressModules().add(mid_decompress);
                        // The app version is persisted only when PAHappy reports a pending app
                        // update, and only after this module was installed.
                        if (PAHappy.getInstance().isExistAppUpdate()) {
                            PAHappy.getInstance().persistAppVersion();
                        }
                        mSuccessAction.doAction(CODE_SUCCESS, "解压完成", moduleInfo);
                    } else {
                        // Both extraction failures pass the asset path string, not the ModuleInfo,
                        // as payload.
                        mErrorAction.doAction(CODE_ERROR_INSTALL_PLUGIN_FAILED, "插件安装失败", path_assets);
                        return;
                    }
                } else {
                    mErrorAction.doAction(CODE_ERROR_DECOMPRESS_FAILED, "解压assets下的资源失败了", path_assets);
                }
            } else {
                //不需要执行解压操作，返回成功
                mSuccessAction.doAction(CODE_SUCCESS, "不需要解压", moduleInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mErrorAction.doAction(CODE_ERROR_DECOMPRESS_FAILED, "解压出现异常" + e.getMessage(), mid_decompress);
        }
        // Logged on every path that does not return early, including the unzip failure and the
        // caught exception.
        PALog.i(TAG, "检测解压完成--");
    }

    /**
     * 打开Assets下的文件
     *
     * @param path_assets 路径
     * @return stream，文件不存在时为null
     * @throws IOException 打开文件出错
     */
    private InputStream openAssetsFileStream(String path_assets) throws IOException {
        // Only FileNotFoundException is turned into null; any other IOException propagates to the
        // caller's catch. The stream is handed to DecompressZip and is not closed here.
        InputStream stream_assets = null;
        try {
            stream_assets = AppGlobal.getInstance().getApplicationContext().getAssets().open(path_assets);
        } catch (FileNotFoundException e) {
            //如果找不到文件，那么就不需要解压了
        }
        return stream_assets;
    }

    /**
     * 判断是否需要解压
     *
     * @param needDecompressVersion 配置中的版本号
     * @param mid                   需要解压的id
     * @return boolean 是否需要解压 true需要
     */
    private boolean shouldDecompressLocalModule(String needDecompressVersion, String mid) {
        // A module with no database row always needs extraction. Otherwise the versions compare as
        // floats, e.g. stored 1.2 against config 1.5 gives true, while equal versions give false
        // and skip the extract. A null or non-numeric version throws, and the caller's catch turns
        // that into an error.
        ModuleInfo moduleInfo = FinanceDBController.getInstance().getModuleDao().getModule(mid);
        return null == moduleInfo ||
                Float.parseFloat(moduleInfo.getVersion()) < Float.parseFloat(needDecompressVersion);
    }

    /**
     * 更新Module和数据库
     *
     * @param mid     模块id
     * @param version 模块版本号
     */
    private void updateModuleDB(String mid, String version) {
        // This fresh ModuleInfo carries only the mid and the config version, which is what
        // updateDBandConfig is given.
        ModuleInfo moduleInfo = new ModuleInfo();
        moduleInfo.setMid(mid);
        moduleInfo.setVersion(version);
        ModulesManager.getInstance().updateDBandConfig(moduleInfo);
    }
}
