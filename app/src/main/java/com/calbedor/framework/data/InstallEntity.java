/*
 * Holds one plugin install record: package, version, whether reinstall is allowed, a result code,
 * file length, md5, install time, and a reinstall status taken from the three constants below.
 */
package com.calbedor.framework.data;

/**
 * 插件安装数据实体
 */
public class InstallEntity {
    /**
     * These are values for reInstallStatus. New records start at NO_REINSTALL, which is also the
     * int default, so both constructors begin there.
     */
    public static final int NO_REINSTALL = 0;  // 默认未触发insatll
    public static final int REINSTALL_FAIL = 1;  // install失败
    public static final int REINSTALL_SUCCESS = 2; // install成功

    private String packageName;
    private int version;
    private boolean canReInstall;
    private int ret;
    private long fileLength;
    private String md5;
    private long installTime; // 安装时间
    private int reInstallStatus; //默认0

    /**
     * md5 is not taken here and stays null until setMd5 is called; reInstallStatus is set
     * explicitly to NO_REINSTALL.
     */
    public InstallEntity(String packageName, int version, boolean canReInstall, int ret, long fileLength, long installTime) {
        this.packageName = packageName;
        this.version = version;
        this.canReInstall = canReInstall;
        this.ret = ret;
        this.fileLength = fileLength;
        this.installTime = installTime;
        this.reInstallStatus = NO_REINSTALL;
    }


    /**
     * Leaves every field at its Java default: null strings, zero numbers and a false flag, so
     * reInstallStatus equals NO_REINSTALL.
     */
    public InstallEntity() {
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isCanReInstall() {
        return canReInstall;
    }

    public void setCanReInstall(boolean canReInstall) {
        this.canReInstall = canReInstall;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getInstallTime() {
        return installTime;
    }

    public void setInstallTime(long installTime) {
        this.installTime = installTime;
    }

    public int getReInstallStatus() {
        return reInstallStatus;
    }

    /**
     * Accepts any int; nothing here limits it to the three constants.
     */
    public void setReInstallStatus(int reInstallStatus) {
        this.reInstallStatus = reInstallStatus;
    }

    @Override
    public String toString() {
        return "InstallEntity{" +
                "packageName='" + packageName + '\'' +
                ", version=" + version +
                ", canReInstall=" + canReInstall +
                ", ret=" + ret +
                ", fileLength=" + fileLength +
                ", md5='" + md5 + '\'' +
                ", installTime=" + installTime +
                ", reInstallStatus=" + reInstallStatus +
                '}';
    }
}
