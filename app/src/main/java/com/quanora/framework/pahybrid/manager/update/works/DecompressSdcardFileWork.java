/*
 * Verifies a downloaded module zip on local storage by MD5, extracts it into the web root under
 * the module name, installs it when the module is a plugin model, then updates the database and
 * config. Callers set the success and error callbacks and call execute(); an MD5 mismatch stops
 * the run before extraction. The local zip is deleted after a successful run and after a failed
 * plugin install, and kept when extraction fails.
 */
package com.quanora.framework.pahybrid.manager.update.works;

import android.text.TextUtils;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.utils.DecompressZip;
import com.quanora.framework.basiclibrary.utils.FileUtil;
import com.quanora.framework.pahybrid.AppGlobal;
import com.quanora.framework.pahybrid.PAHappy;
import com.quanora.framework.pahybrid.db.FinanceDBController;
import com.quanora.framework.pahybrid.entity.ModuleInfo;
import com.quanora.framework.pahybrid.entity.ModuleVersionEntity;
import com.quanora.framework.pahybrid.manager.ModulesManager;
import com.quanora.framework.pahybrid.manager.ModulesScaner;
import com.quanora.framework.pahybrid.manager.update.callback.Action;
import com.quanora.plugin.plugin.APPluginUtils;

import java.io.File;

public class DecompressSdcardFileWork implements IWork<ModuleVersionEntity> {

    private static final String TAG = "DecompressSdcardFileWork";
    //解压失败
    public static final int CODE_ERROR_DECOMPRESS_FAILED = 11;
    //成功
    public static final int CODE_SUCCESS = 0;
    //MD5 校验失败
    public static final int CODE_ERROR_MD5_CHECK_FAILED = 10;

    private ModuleVersionEntity mModuleVersionEntity;
    /**
     * Both callbacks start null and must be set through success() and error() before execute().
     */
    private Action mSuccessAction;
    private Action mErrorAction;

    public DecompressSdcardFileWork(ModuleVersionEntity versionEntity) {
        mModuleVersionEntity = versionEntity;
    }

    @Override
    public DecompressSdcardFileWork success(Action action) {
        mSuccessAction = action == null ? Action.DEFAULT : action;
        return this;
    }

    @Override
    public DecompressSdcardFileWork error(Action action) {
        mErrorAction = action == null ? Action.DEFAULT : action;
        return this;
    }

    @Override
    public void execute() {
        if (checkMd5(mModuleVersionEntity)) {
            decompressModuleZip(mModuleVersionEntity);
        } else {
            mErrorAction.doAction(CODE_ERROR_MD5_CHECK_FAILED, "解压sd卡中的zip，md5完整性校验失败", mModuleVersionEntity);
        }
    }

    /**
     * md5校验
     *
     * @param moduleVersionEntity 模块版本信息
     * @return 本地zip的md5与配置一致时为true
     */
    private boolean checkMd5(ModuleVersionEntity moduleVersionEntity) {
        String localPath = moduleVersionEntity.getLocalPath();
        String md5 = ModulesScaner.getInstance().calculationMD5(localPath);
        String md5Target = moduleVersionEntity.getMd5();
        // An empty or null computed hash always fails. Otherwise the two hashes are compared
        // ignoring case, so an upper-case expected value still passes, and a null expected MD5
        // makes equalsIgnoreCase return false.
        return !TextUtils.isEmpty(md5) && md5.equalsIgnoreCase(md5Target);
    }

    /**
     * 解压Module 的zip包
     *
     * @param moduleVersionEntity 模块版本信息
     */
    private void decompressModuleZip(ModuleVersionEntity moduleVersionEntity) {
        String webroot = AppGlobal.getInstance().getWebroot();
        // e.g. web root /data/web and module name home extract to /data/web/home.
        String path_extract = webroot + File.separator + moduleVersionEntity.getModulesName();
        DecompressZip dz = new DecompressZip(moduleVersionEntity.getLocalPath(), path_extract);
        String result_extract = dz.unzip();
        // unzip reports success only as the string "0"; on any other result the zip is left in
        // place and the error callback is called.
        if (result_extract.equals("0")) {
            PALog.i(TAG, "成功解压Modules到" + path_extract);
            // Non-plugin modules skip installation and go straight to the database update.
            if (ModulesManager.getInstance().isPluginModel(moduleVersionEntity.getModulesName())) {
                int err = APPluginUtils.installFromLocal(AppGlobal.getInstance().getApplicationContext(), path_extract);
                // installFromLocal returns 0 on success. Any other code deletes the cached zip and
                // reports CODE_ERROR_DECOMPRESS_FAILED before the database is touched.
                if (err != 0) {
                    //删除插件源zip包缓存
                    FileUtil.delete(moduleVersionEntity.getLocalPath());
                    mErrorAction.doAction(CODE_ERROR_DECOMPRESS_FAILED, "在线插件安装失败 ", moduleVersionEntity);
                    return;
                }
            }
            // The database row and config are updated before the zip is deleted, so both are done
            // by the time the success callback fires.
            updateDBandConfig(moduleVersionEntity.getModuleInfo());
            //删除本地zip包
            FileUtil.delete(moduleVersionEntity.getLocalPath());
            mSuccessAction.doAction(CODE_SUCCESS, "解压成功", moduleVersionEntity);
        } else {
            mErrorAction.doAction(CODE_ERROR_DECOMPRESS_FAILED, "解压失败", moduleVersionEntity);
        }
    }

    /**
     * 更新
     *
     * @param moduleInfo 模块实体
     */
    private void updateDBandConfig(ModuleInfo moduleInfo) {
        // Writes the module's row first, then calls initCurrentModuleConfig for the same mid so
        // the config follows the new row.
        FinanceDBController.getInstance().getModuleDao().updateModule(moduleInfo);
        PAHappy.getInstance().initCurrentModuleConfig(moduleInfo.getMid());
    }
}
