/*
 * Describes a request to move a plugin from its running version back to an older one, with a
 * progress status that starts as waiting. isValid checks the numbers and key before use, and
 * equals compares key, current version and target version but not status.
 */
package com.calbedor.framework.runtime.shield;

import android.text.TextUtils;

/**
 * 回滚信息
 */
public class RollbackInfo {

    public static final int STATUS_ROLLBACK_WAITING = 1;//回退等待中
    public static final int STATUS_ROLLBACK_SUCCESS = 2;//回退成功
    public static final int STATUS_ROLLBACK_FAILED = 3;//回退失败

    /**
     * 回滚的插件packageName
     */
    private String pluginKey;

    /**
     * 插件当前运行版本
     */
    private int ver;

    /**
     * 回退之后的版本号
     */
    private int toVer;

    /**
     * New entries start as waiting; setStatus moves them to success or failed.
     */
    private int status = STATUS_ROLLBACK_WAITING;

    public String getPluginKey() {
        return pluginKey;
    }

    public void setPluginKey(String pluginKey) {
        this.pluginKey = pluginKey;
    }

    public int getToVer() {
        return toVer;
    }

    public void setToVer(int toVer) {
        this.toVer = toVer;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    /**
     * 检测如下四种情况：
     * 1.当前的版本号ver需要大于0
     * 2.回滚的版本号toVer需要大于0
     * 3.回滚的版本号toVer需要小于当前版本号
     * 4.插件pluginKey不能为空字符串
     */
    public boolean isValid() {
        // Example: ver 5, toVer 3 and a non-empty key pass; ver 3 with toVer 3 fails because the
        // target must be strictly older, and a version of 0 or below on either side also fails.
        return ver > 0 && toVer > 0 && ver > toVer && !TextUtils.isEmpty(pluginKey);
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so a null argument falls through to false.
        if (obj != null && obj instanceof RollbackInfo) {
            RollbackInfo thatObj = (RollbackInfo) obj;
            if (thatObj.getVer() == ver && thatObj.getToVer() == toVer && thatObj.getPluginKey().equals(pluginKey))
                return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "RollbackInfo{" +
                "pluginKey='" + pluginKey + '\'' +
                ", ver=" + ver +
                ", toVer=" + toVer +
                ", status=" + status +
                '}';
    }
}
