/*
 * Holds RollbackInfo entries for one host build, keyed by host version and channel; callers fill
 * the list from getPluginRollbackLists and compare builds with isSameApk.
 */
package com.calbedor.framework.data;

import com.calbedor.framework.runtime.shield.RollbackInfo;

import java.util.ArrayList;
import java.util.List;

public class PluginRollbackData {
    private List<RollbackInfo> mPluginRollbackLists = new ArrayList<RollbackInfo>();
    private int mHostVersion;
    private String mChannel;

    public PluginRollbackData(int hostVersion, String channel) {
        mHostVersion = hostVersion;
        mChannel = channel;
    }

    public List<RollbackInfo> getPluginRollbackLists() {
        return mPluginRollbackLists;
    }

    public void clear() {
        mPluginRollbackLists.clear();
    }
    /**
     * 判断当前安装的版本和该data中的版本是否是同一个APK
     */
    public boolean isSameApk(int mHostVersion, String mChannel) {
        // Both version and channel must match; a null stored channel throws NullPointerException.
        return (this.mHostVersion == mHostVersion && this.mChannel.equals(mChannel));
    }
}
