/*
 * Runs a resource update for each requested module as a chain of asynchronous work steps: unpack
 * bundled assets, fetch the dependency table, fetch update info for the module and for any
 * dependency that is missing or below its minimum version, download the zip, then unpack it. Each
 * step's success callback starts the next step. The ends of the chains report to the shared
 * OnUpdateFinishedListener, which is first told how many chains to wait for and is told again when
 * a dependency is queued. The listener field and the force flag are both read while
 * checkModulesUpdate loops, so forceCheck has to be called before it. A chain reports success when
 * the update interval skips it, when no newer version exists, or when unpacking finishes, and any
 * reported error ends the whole run.
 */
package com.quanora.framework.pahybrid.manager.update;

import android.app.Activity;
import android.text.TextUtils;

import com.quanora.framework.basiclibrary.log.PALog;
import com.quanora.framework.pahybrid.PAHappy;
import com.quanora.framework.pahybrid.cfg.PaemConfigMgr;
import com.quanora.framework.pahybrid.db.FinanceDBController;
import com.quanora.framework.pahybrid.entity.ModuleDependEntity;
import com.quanora.framework.pahybrid.entity.ModuleDependsPacket;
import com.quanora.framework.pahybrid.entity.ModuleInfo;
import com.quanora.framework.pahybrid.entity.ModuleVersionEntity;
import com.quanora.framework.pahybrid.manager.ModulesManager;
import com.quanora.framework.pahybrid.manager.update.callback.Action;
import com.quanora.framework.pahybrid.manager.update.callback.OnUpdateFinishedListener;
import com.quanora.framework.pahybrid.manager.update.works.DecompressAssetsFileWork;
import com.quanora.framework.pahybrid.manager.update.works.DecompressSdcardFileWork;
import com.quanora.framework.pahybrid.manager.update.works.RelyJsonDownloadWork;
import com.quanora.framework.pahybrid.manager.update.works.UpdateJsonDownloadWork;
import com.quanora.framework.pahybrid.manager.update.works.ZipDownloadWork;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用于更新模块资源
 */
public class ModuleResourceUpdater {

    private static final String TAG = ModuleResourceUpdater.class.getSimpleName();

    private Activity mActivity;
    private OnUpdateFinishedListener mOnUpdateFinishedListener; // 更新完成监听器
    /**
     * Module ids passed to the constructor; may be null or empty, which checkModulesUpdate reports
     * as finished without doing any work.
     */
    private String[] mModuleNeedCheckUpdate; // 需要被更新的模块

    public static int size;

    /**
     * When true, checkModuleUpdate starts the update without consulting the resource-modified flag
     * or the update interval; false unless forceCheck sets it.
     */
    private boolean isForce;

    /**
     * 构造函数
     *
     * @param activity              Activity
     * @param mid                   被检查更新的模块
     */
    public ModuleResourceUpdater(Activity activity, String... mid) {
        mActivity = activity;
        mModuleNeedCheckUpdate = mid;
    }

    /**
     * 是否强制更新
     *
     * @param isForce default false
     */
    public ModuleResourceUpdater forceCheck(boolean isForce) {
        // Returns this so the call can be chained before checkModulesUpdate, which reads the flag
        // synchronously for each module.
        this.isForce = isForce;
        return this;
    }


    /**
     * 检查指定模块的更新
     */
    public void checkModulesUpdate(OnUpdateFinishedListener
                                           onUpdateFinishedListener) {
        // With a null listener the method returns without checking anything, because every step
        // reports only through the listener.
        if (null != onUpdateFinishedListener) {
            mOnUpdateFinishedListener = onUpdateFinishedListener;

            // Only the exact config value "true" enables updates; since no count has been added
            // yet, this success call finishes the listener at once.
            if (!"true".equals(PaemConfigMgr.getConfig("isUpdateResource"))) {
                mOnUpdateFinishedListener.success(1, "配置已设置为不更新资源", null);
                return;
            }

            if (null == mModuleNeedCheckUpdate || mModuleNeedCheckUpdate.length == 0) {
                mOnUpdateFinishedListener.success(1, "没有需要检查更新的模块", mModuleNeedCheckUpdate);
                return;
            }

            PALog.i(TAG, "需要检查更新的模块有：" + Arrays.toString(mModuleNeedCheckUpdate));

            //初始化任务数量
            mOnUpdateFinishedListener.addCount(mModuleNeedCheckUpdate.length);

            // Each module runs its own asynchronous chain; the count added just above makes the
            // listener wait for one completion per module, e.g. three ids need three success
            // calls.
            for (String mid : mModuleNeedCheckUpdate) {
                checkModuleUpdate(mid);
            }
        }
    }

    /**
     * 检查单个模块的更新
     *
     * @param mid 模块id
     */
    private void checkModuleUpdate(final String mid) {
        ModuleInfo moduleInfo = ModulesManager.getInstance().getModuleForUpdate(mid);
        // When none of the three conditions holds, the module still counts as one completed task
        // so the total can be reached.
        if (isForce || PAHappy.getInstance().isResourceModified() || UpdateFrequencyMgr.isTimeContrast(mid)) {
            update(moduleInfo);
        } else {
            mOnUpdateFinishedListener.success(1, "时间差以内不做资源更新", null);
        }
    }


    private void update(ModuleInfo module) {
        decompressAssets(module);
    }

    /**
     * 解压assets
     */
    private void decompressAssets(final ModuleInfo info) {
        PALog.i(TAG, "开始检查解压assets下的模块资源，" + info);
        new DecompressAssetsFileWork(info)
                .success(new Action<ModuleInfo>() {
                    @Override
                    public void doAction(int code, String msg, ModuleInfo mInfo) {
                        // Continues with the ModuleInfo handed back by the assets work rather than
                        // the original one.
                        requestDependsJson(mInfo);
                    }
                })
                .error(new Action() {
                    @Override
                    public void doAction(int code, String msg, Object obj) {
                        switch (code) {
                            // Error code 12 does not stop the chain: it continues with the
                            // original info as if the assets step had succeeded, while every other
                            // code ends the whole run.
                            case 12:
                                requestDependsJson(info);
                                break;
                            default:
                                mOnUpdateFinishedListener.error(OnUpdateFinishedListener.OTHER_EXCEPTION_UPDATE, msg, code);
                                break;
                        }
                    }
                })
                .execute();
    }

    /**
     * 开始依赖关系表
     */
    private void requestDependsJson(final ModuleInfo module) {
        PALog.i(TAG, "开始请求依赖表" + module);
        new RelyJsonDownloadWork(module)
                .success(new Action<ModuleDependsPacket>() {
                    @Override
                    public void doAction(int code, String msg, ModuleDependsPacket packet) {
                        // The work's success code decides in getModulesNeedUpdate whether the
                        // packet's dependencies are examined.
                        requestUpdateJson(getModulesNeedUpdate(code, packet, module));
                    }
                })
                .error(new Action() {
                    @Override
                    public void doAction(int code, String msg, Object obj) {
                        mOnUpdateFinishedListener.error(OnUpdateFinishedListener.OTHER_EXCEPTION_UPDATE, msg, code);
                    }
                })
                .execute();
    }

    /**
     * 此模块以及其依赖模块，是否符合条件请求更新json
     */
    private List<ModuleInfo> getModulesNeedUpdate(int code, ModuleDependsPacket packet, ModuleInfo module) {
        List<ModuleInfo> list = new ArrayList();
        list.add(module);
        // Dependencies are read only when the code is 0; any other success code updates just the
        // module itself.
        if (code == 0) {
            for (ModuleDependEntity entity : packet.getListDependsEntity()) {
                String mid = entity.getMoudleMid();
                ModuleInfo info = FinanceDBController.getInstance().getModuleDao().getModule(mid);
                // A dependency is skipped only when it is installed, has a non-empty minimum
                // version and its stored version is numerically at least that minimum; e.g.
                // installed 105 with minimum 103 is skipped, while installed 102 or a missing row
                // is queued.
                if (info != null && !TextUtils.isEmpty(entity.getMinVersion())
                        && Long.parseLong((info).getVersion()) >= Long.parseLong(entity.getMinVersion())) {
                } else {
                    // The queued dependency carries only its id, taken from the dependency entity.
                    info = new ModuleInfo();
                    info.setMid(entity.getMoudleMid());
                    list.add(info);
                    // Each queued dependency adds one task before its request starts, so its later
                    // success or error belongs to the same total.
                    mOnUpdateFinishedListener.addCount(1);
                }

            }
        }

        return list;
    }

    /**
     * 开始请求更新json
     */
    private void requestUpdateJson(List<ModuleInfo> moduleInfos) {
        PALog.i(TAG, "开始请求更新json" + moduleInfos);
        // Requests for the module and its queued dependencies are started one after another
        // without waiting, and each one reports to the listener on its own.
        for (ModuleInfo moduleInfo : moduleInfos) {
            PALog.i(TAG, "开始请求更新json" + moduleInfo);
            new UpdateJsonDownloadWork(moduleInfo)
                    .success(new Action<ModuleVersionEntity>() {
                        @Override
                        public void doAction(int code, String msg, ModuleVersionEntity versionEntity) {
                            switch (code) {
                                case 0: // 不需要升级
                                    mOnUpdateFinishedListener.success(1, "不需要升级", null);
                                    break;

                                // Codes 1 and 2 are handled alike and pass the version entity on
                                // to the download step; the entity's force flag matters only if a
                                // later step fails.
                                case 1:
                                case 2:
                                    download(versionEntity);
                                    break;
                            }
                        }
                    })
                    .error(new Action() {
                        @Override
                        public void doAction(int code, String msg, Object obj) {
                            switch (code) {
                                default:
                                    // Any error code ends the run with OTHER_EXCEPTION_UPDATE and
                                    // no result object.
                                    mOnUpdateFinishedListener.error(OnUpdateFinishedListener.OTHER_EXCEPTION_UPDATE
                                            , msg, null);
                                    break;
                            }
                        }
                    })
                    .execute();
        }

    }

    /**
     * 开始下载
     */
    private void download(final ModuleVersionEntity versionEntity) {
        PALog.i(TAG, "开始下载zip包" + versionEntity);
        new ZipDownloadWork(versionEntity)
                .success(new Action<ModuleVersionEntity>() {
                    @Override
                    public void doAction(int code, String msg, ModuleVersionEntity versionEntity) {
                        // Only code 1 moves on to unpacking.
                        if (code == 1) {
                            unZip(versionEntity);
                        }
                    }
                })
                .error(new Action() {
                    @Override
                    public void doAction(int code, String msg, Object erro) {
                        // The entity captured from the download call, not the callback argument,
                        // decides the code: a forced update reports FORCE_UPDATE_FAILED (3),
                        // otherwise OTHER_EXCEPTION_UPDATE (2).
                        if (null != versionEntity && versionEntity.isForce()) {
                            mOnUpdateFinishedListener.error(OnUpdateFinishedListener.FORCE_UPDATE_FAILED, msg, versionEntity);
                        } else {
                            mOnUpdateFinishedListener.error(OnUpdateFinishedListener.OTHER_EXCEPTION_UPDATE, msg, versionEntity);
                        }
                    }
                })
                .execute();
    }

    /**
     * 开始解压
     */
    private void unZip(final ModuleVersionEntity versionEntity) {
        PALog.i(TAG, "开始解压zip包" + versionEntity);
        new DecompressSdcardFileWork(versionEntity)
                .success(new Action<ModuleVersionEntity>() {
                    @Override
                    public void doAction(int code, String msg, ModuleVersionEntity mVersionEntity) {
                        // Only code 0 counts as a finished update.
                        if (code == 0) {
                            // The module name from the version entity becomes the preferences key
                            // for the finish time, which isTimeContrast reads on the next check.
                            String mid = mVersionEntity.getModulesName();
                            UpdateFrequencyMgr.saveUpdateFinishedTime(mid); // 存储更新完成时间

                            // The listener does not use this success code; it reports
                            // UPDATE_FINISHED once all counted tasks are done.
                            mOnUpdateFinishedListener.success(OnUpdateFinishedListener.MODULE_UPDATE_SUCCESS
                                    , mid + " 模块更新完成", mVersionEntity);
                        }
                    }
                })
                .error(new Action() {
                    @Override
                    public void doAction(int code, String msg, Object erro) {
                        // Same force-flag choice as in the download step.
                        if (null != versionEntity && versionEntity.isForce()) {
                            mOnUpdateFinishedListener.error(OnUpdateFinishedListener.FORCE_UPDATE_FAILED, msg, versionEntity);
                        } else {
                            mOnUpdateFinishedListener.error(OnUpdateFinishedListener.OTHER_EXCEPTION_UPDATE, msg, versionEntity);
                        }
                    }
                })
                .execute();
    }
}
