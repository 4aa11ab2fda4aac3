/*
 * Keeps a lazily created process-wide instance that holds a permission-check flag, and answers
 * isPermitted by plugin id and method name.
 */
package com.pingan.anydoor.rymlogin.library.hybrid;

public class HFPermissionManager {

    private static volatile HFPermissionManager mInstance = null;

    /**
     * Double-checked locking: volatile makes the published instance visible fully built, and the
     * outer check avoids locking once it exists.
     */
    public static HFPermissionManager getInstance() {
        if (mInstance == null) {
            synchronized (HFPermissionManager.class) {
                if (mInstance == null) {
                    mInstance = new HFPermissionManager();
                }
            }
        }
        return mInstance;
    }

    private boolean mEnablePermissionCheck = false;

    public HFPermissionManager() {

    }

    public void setEnablePermissionCheck(boolean enablePermissionCheck) {
        mEnablePermissionCheck = enablePermissionCheck;
    }

    /**
     * 无权限校验方案，默认通过
     */
    public boolean isPermitted(String pluginId, String methodName) {
        if (mEnablePermissionCheck) {
            // 权限校验尚未实现
        }
        return true;
    }
}
