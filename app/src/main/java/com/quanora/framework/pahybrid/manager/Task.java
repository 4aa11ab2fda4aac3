/*
 * Value object naming one pending module job by type and module id. Two tasks are equal only when
 * both the id and the type match, which TaskManager relies on for removal.
 */
package com.quanora.framework.pahybrid.manager;

public class Task {
    public static final int DECOMPRESSPREINSTALLEDMODULE = 0;   // 基础模块-解压缩模块
    public static final int CHECKMODULEUPGRADE = 1; // 基础模块-已经初始化完成，接下来检查升级
    public static final int DECOMPRESSPREINSTALLED_CHECKMODULEUPGRADE = 3; // App模块—-初始化，接下来检查升级
    private int type;
    private String mid;

    public Task(int otype, String omid) {
        this.type = otype;
        this.mid = omid;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Task) {
            return ((Task) other).getMid().equals(mid) && ((Task) other).getType() == type;
        } else {
            return false;
        }
    }

    public int getType() {
        return type;
    }

    public String getMid() {
        return mid;
    }
}
