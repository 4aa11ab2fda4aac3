/*
 * Holds the BlockPluginInfo entries tied to one host build, identified by host version and
 * channel, so isSameApk can tell whether stored data still applies to the installed APK.
 */
package com.calbedor.framework.data;

import com.calbedor.framework.runtime.shield.BlockPluginInfo;

import java.util.ArrayList;
import java.util.List;

public class PluginBlockedData {
    private List<BlockPluginInfo> mBlockPluginInfoList = new ArrayList<BlockPluginInfo>();
    private int mHostVersion;
    private String mChannel;

    public PluginBlockedData(int hostVersion, String channel) {
        mHostVersion = hostVersion;
        mChannel = channel;
    }

    /**
     * Returns the live list, so callers fill it through this reference and clear() empties what
     * they hold.
     */
    public List<BlockPluginInfo> getBlockPluginInfoList() {
        return mBlockPluginInfoList;
    }

    public void clear() {
        mBlockPluginInfoList.clear();
    }

    /**
     * 判断当前安装的版本和该data中的版本是否是同一个APK
     */
    public boolean isSameApk(int mHostVersion, String mChannel) {
        // A null channel argument yields false; an instance built with a null channel throws
        // NullPointerException here.
        return (this.mHostVersion == mHostVersion && this.mChannel.equals(mChannel));
    }

    @Override
    public String toString() {
        return "PluginBlockedData{" +
                "mHostVersion=" + mHostVersion +
                ", mChannel='" + mChannel + '\'' +
                ", mBlockPluginInfoList=" + mBlockPluginInfoList.toString() +
                '}';
    }
}
