/*
 * Holds the DegradeInfo entries tied to one host build, keyed by host version and channel, with
 * isSameApk telling whether the data matches the installed APK.
 */
package com.calbedor.framework.data;

import com.calbedor.framework.runtime.shield.DegradeInfo;

import java.util.ArrayList;
import java.util.List;

public class PluginDegradeData {
    private List<DegradeInfo> mDegradeInfoLists = new ArrayList<DegradeInfo>();
    private int mHostVersion;
    private String mChannel;

    public PluginDegradeData(int hostVersion, String channel) {
        this.mHostVersion = hostVersion;
        this.mChannel = channel;
    }

    public void setDegradeInfoLists(List<DegradeInfo> degradeInfoLists) {
        // A null list is ignored and the previous list kept; otherwise the caller's list is stored
        // by reference, so a later clear() empties that same list.
        if (degradeInfoLists != null) {
            this.mDegradeInfoLists = degradeInfoLists;
        }
    }

    public List<DegradeInfo> getDegradeInfoLists() {
        return mDegradeInfoLists;
    }

    public void clear() {
        mDegradeInfoLists.clear();
    }

    /**
     * 判断当前安装的版本和该data中的版本是否是同一个APK
     */
    public boolean isSameApk(int mHostVersion, String mChannel) {
        // Throws NullPointerException if this instance was constructed with a null channel.
        return (this.mHostVersion == mHostVersion && this.mChannel.equals(mChannel));
    }

    @Override
    public String toString() {
        return "PluginDegradeData{" +
                "mHostVersion=" + mHostVersion +
                ", mChannel='" + mChannel + '\'' +
                ", mDegradeInfoLists=" + mDegradeInfoLists.toString() +
                '}';
    }
}
