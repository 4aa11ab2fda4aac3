/*
 * Keeps one versioned data file per plugin version under a sandboxed root directory, named
 * "<version>-<type>", with the type supplied by subclasses through getDataType(). Initialization
 * looks for a file left by another version and either renames it to the current version's name,
 * returning the old version, or deletes the file at the current version's path and returns null.
 * Backups copy the current file into backup/<version>/<type>/ and prune the backup directory.
 * Rollback copies a version's backup into the root, renames it for that version and re-runs
 * initialization. Every path is built from mRootPath, mPluginVersion and getDataType(), so once
 * rollback changes mPluginVersion, every later path follows it.
 */
package com.calbedor.mainlib.business.datamanage;

import android.content.Context;

import com.calbedor.business.rnupdate.entity.RNUpdateBundleEntity;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 升级数据库管理
 *
 */
public abstract class AHDataBaseManager implements AHBackupProtocol {

    /**
     * Context kept for subclasses, for example to open a database helper.
     */
    protected Context mContext;

    /**
     * Absolute sandbox directory resolved in the constructor; every data, backup and rollback path
     * starts here.
     */
    protected String mRootPath;
    /**
     * Version whose file is treated as live; rollback overwrites it with the target version.
     */
    protected String mPluginVersion;
    /**
     * Subdirectory of mRootPath whose direct children are the per-version backup directories that
     * backup() prunes.
     */
    private static final String BACK_UP_DIRECTORY = "backup";

    protected AHDataBaseManager(Context context, String rootPath, String pluginVersion) {
        this.mContext = context;
        // Resolved once through DataManageUtils.getSandboxPath, so later string concatenation uses
        // the sandbox location instead of the raw rootPath.
        this.mRootPath = DataManageUtils.getSandboxPath(context, rootPath);
        this.mPluginVersion = pluginVersion;
    }

    /**
     * Returns the version whose file was carried over, or null when nothing migrated: no root
     * directory, no matching file, the same version, or no update. The first entry that ends with
     * getDataType() and splits on "-" into exactly two parts decides the result. Example: the root
     * holds "1.2.0-database" and mPluginVersion is "1.3.0"; the split gives "1.2.0", the file is
     * renamed to "1.3.0-database" and "1.2.0" is returned.
     */
    protected String initDataBaseManager() {
        String oldPluginVersion = null;
        String fileName = getFileName();
        String databasePath = mRootPath + File.separator + fileName;

        File file = new File(mRootPath);
        // A missing root means there is no earlier data, so nothing can migrate.
        if (!file.exists()) {
            return null;
        }

        for (int i = 0; i < file.listFiles().length; i++) {
            File itemFile = file.listFiles()[i];
            if (itemFile.getName().endsWith(getDataType())) {
                String[] dbName = itemFile.getName().split("-");
                if (dbName == null || dbName.length != 2) {
                    continue;
                }
                oldPluginVersion = dbName[0];
                // The current version's own file was found, so there is nothing to carry over.
                if (oldPluginVersion.equals(mPluginVersion)) {
                    oldPluginVersion = null;
                    break;
                }
                // Moves the old file to the current version's name so its data stays in use.
                if (RNUpdateBundleEntity.compareIsUpdate(oldPluginVersion, mPluginVersion)) {
                    //更新数据库数据
                    itemFile.renameTo(new File(databasePath));
                    break;
                } else {
                    //删除当前版本路径下的数据
                    new File(databasePath).delete();
                }
                // Reset so that the non-update case reports no old version to callers.
                oldPluginVersion = null;
                break;
            }
        }

        return oldPluginVersion;

    }

    protected String getFileName() {
        return getFileName(mPluginVersion);
    }

    /**
     * Builds "<version>-<type>", for example "1.3.0" and "database" give "1.3.0-database".
     * initDataBaseManager relies on this single dash when it splits names.
     */
    protected String getFileName(String pluginVersion) {
        return pluginVersion + "-" + getDataType();
    }

    /**
     * 获取备份数据的类型
     *
     * @return
     */
    protected abstract String getDataType();

    /**
     * The public backup always takes the non-upgrade path; the flag does not change the file name.
     */
    @Override
    public boolean backup() {
        return backup(false);
    }

    /**
     * 备份数据库，备份目录超过3个时删除按名称排序后的第一个
     *
     * @param isUpgrade 是否升级时备份
     */
    private boolean backup(boolean isUpgrade) {
        try {
            File databaseInfoFile = new File(mRootPath + File.separator + getFileName());
            if (!databaseInfoFile.exists()) {
                return false;
            }

            // The target is backup/<version>/<type>/AutomaticBackup<type>. getBackUpPath() creates
            // that directory first so the copy has a destination.
            String fileName = getBackUpPathName(isUpgrade);
            String targetPath = getBackUpPath() + File.separator + fileName;
            boolean isCopySuccess = DataManageUtils.coptyFileTo(databaseInfoFile.getAbsolutePath(), targetPath);
            if (isCopySuccess) {
                File allTypeBackUpFile = new File(mRootPath + File.separator + BACK_UP_DIRECTORY);
                // Counts the version directories directly under backup. Above 3, the one whose
                // name sorts first by String.compareTo is removed; for example "1.0", "1.1", "1.2"
                // and "1.3" drop "1.0". Only one directory is removed per call.
                if (allTypeBackUpFile.exists() && allTypeBackUpFile.isDirectory() && allTypeBackUpFile.listFiles().length > 3) {
                    //按照文件名排序，删除排在最前面的一个
                    List<File> list = Arrays.asList(allTypeBackUpFile.listFiles());
                    Collections.sort(list, new Comparator<File>() {
                        @Override
                        public int compare(File o1, File o2) {
                            return o1.getName().compareTo(o2.getName());
                        }
                    });
                    DataManageUtils.deleteDirWihtFile(list.get(0));
                }
            } else {
                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean backupForUpgrade() {
        return backupForUpgrade(getFileName());
    }

    private boolean backupForUpgrade(String databaseName) {
        try {
            File databaseInfoFile = new File(mRootPath + File.separator + databaseName);
            if (!databaseInfoFile.exists()) {
                return false;
            }

            String backUpFilePath = getBackUpPath() + File.separator + getBackUpPathName(true);
            boolean isCopySuccess = DataManageUtils.coptyFileTo(databaseInfoFile.getAbsolutePath(), backUpFilePath);

            return isCopySuccess;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Restores targetVersion's backup as the live file and switches this manager to that version.
     * It returns false if the backup directory or file is missing, the copy fails or anything
     * throws. The copy lands in the root under its backup name first; only after it succeeds is
     * the current version's file deleted and the copy renamed to "<target>-<type>".
     */
    @Override
    public boolean rollback(String targetVersion) {
        boolean rollbackIsSuccess = false;
        try {
            // 备份文件目录
            String backUpPath = getBackUpPath(targetVersion, false);
            // 备份文件目录是否存在
            if (!new File(backUpPath).exists()) {
                return rollbackIsSuccess;
            }
            // 获取准备需要回滚到的数据文件
            File rollbackFile = new File(backUpPath + File.separator + getBackUpPathName(true));
            // 备份文件是否存在
            if (!rollbackFile.exists()) {
                return rollbackIsSuccess;
            }

            // 进行回滚数据，将回滚文件拷贝的文件生成的目录中
            String targetPath = mRootPath + File.separator + rollbackFile.getName();
            boolean isCopySuccess = DataManageUtils.coptyFileTo(rollbackFile.getAbsolutePath(), targetPath);
            if (isCopySuccess) {
                // 备份文件拷贝文件到生效文件
                File databaseInfoRollBackFile = new File(mRootPath + File.separator + rollbackFile.getName());
                // 删除原生效文件
                File databaseInfoFile = new File(mRootPath + File.separator + getFileName(mPluginVersion));
                databaseInfoFile.delete();
                // 重命名文件
                databaseInfoRollBackFile.renameTo(new File(mRootPath + File.separator + getFileName(targetVersion)));

                // 重置插件版本号
                mPluginVersion = targetVersion;
                // Runs after mPluginVersion changes so paths and any subclass setup, such as
                // reopening the database helper, use the target version; its return value is
                // ignored.
                initDataBaseManager();

                rollbackIsSuccess = true;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return rollbackIsSuccess;
    }

    /**
     * Backup path for the current version, with its directories created so a copy can be written
     * there.
     */
    private String getBackUpPath() {
        return getBackUpPath(mPluginVersion, true);
    }

    /**
     * 获取指定版本的备份文件目录，有的场景是备份指定版本的本地数据
     *
     * @return 正确的路径名字符串
     */
    protected String getBackUpPath(String pluginVersion, boolean isCreated) {
        // Layout is <root>/backup/<version>/<type>; version "1.2.0" with type "database" gives
        // <root>/backup/1.2.0/database. Without isCreated the path is only computed, which lets
        // rollback test whether it exists.
        String dataBackUpPath = mRootPath + File.separator + BACK_UP_DIRECTORY
                + File.separator + pluginVersion + File.separator + getDataType();
        if (isCreated) {
            File dataBackUpDirectory = new File(dataBackUpPath);
            if (!dataBackUpDirectory.exists()) {
                dataBackUpDirectory.mkdirs();
            }
        }
        return dataBackUpPath;
    }

    /**
     * Callback for reporting a migration from oldVersion to newVersion, the pair that
     * initDataBaseManager's result supplies.
     */
    public interface DatabaseBaseHelperCallback {

        /**
         * 更新数据库
         *
         * @param oldVersion
         * @param newVersion
         */
        void onUpdateDatabase(String oldVersion, String newVersion);

    }

    /**
     * 获取备份文件名
     *
     * @param isUpgrade 是否升级状态下备份的数据，不影响文件名
     * @return
     */
    public String getBackUpPathName(boolean isUpgrade) {
        // The name is the same on every call, for example "AutomaticBackupdatabase"; rollback
        // looks for exactly this name.
        return "AutomaticBackup" + getDataType();
    }

}
