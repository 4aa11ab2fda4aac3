/*
 * Keeps a list of updated plugins for one host version and channel pair. add passes each entry
 * through containPlugin, which drops a same-package entry with another version so that the new one
 * takes its place instead of sitting beside it. isSameApk lets callers check whether this record
 * matches a given host version and channel.
 */
package com.calbedor.framework.data;

import com.calbedor.framework.tools.AHLogSystemGetter;
import com.calbedor.framework.tools.L;

import java.util.ArrayList;
import java.util.List;

/**
 * 按宿主版本和渠道保存已更新的插件列表
 */
public class PluginUpdateData {
	private static final String TAG = "safeguard.PluginUpdateData";
	private int mHostVersion;
	private String mChannel;

	/**
	 * getPluginUpdateLists returns this list itself, so changes made through the returned list
	 * show up here.
	 */
	List<PluginUpdateEntity> mPluginUpdateLists = new ArrayList<PluginUpdateEntity>();

	public PluginUpdateData(int hostVersion, String channel) {
		this.mHostVersion = hostVersion;
		this.mChannel = channel;
	}

	public int getHostVersion() {
		return mHostVersion;
	}

	public void setHostVersion(int hostVersion) {
		this.mHostVersion = hostVersion;
	}

	public String getChannel() {
		return mChannel;
	}

	public void setChannel(String channel) {
		this.mChannel = channel;
	}

	public List<PluginUpdateEntity> getPluginUpdateLists() {
		return mPluginUpdateLists;
	}

	/**
	 * 将PluginUpdateEntity写入到PluginUpdateData
	 */
	public void add(PluginUpdateEntity pluginUpdate) {
		// Null is ignored. The catch logs and reports any failure while checking or adding, such
		// as a stored entry whose package name is null, and does not rethrow it.
		if(pluginUpdate == null){
			return;
		}

		try{
			if(!containPlugin(pluginUpdate)){
				mPluginUpdateLists.add(pluginUpdate);
			}
		}catch(Exception e){
			L.i(TAG + "add PluginUpdateEntity:" + pluginUpdate.toString() +
					"; Exception: " + pluginUpdate.getVersion());
			AHLogSystemGetter.reportErrorLog(
					132232,
					"add PluginUpdateEntity:" + pluginUpdate.toString() +
							"; Exception: " + pluginUpdate.getVersion());
		}
	}

	// 要排除完全重复的插件
	private boolean containPlugin(PluginUpdateEntity plugin) {
		// Returns true only for an exact package and version match. A same-package entry with
		// another version is removed and false is returned, so add appends the new one; for
		// example, stored v3 and incoming v4 means v3 is removed and v4 added. Breaking right
		// after remove keeps the for-each iterator from stepping over the changed list.
		for (PluginUpdateEntity p : mPluginUpdateLists) {
			if (!p.getPackageName().equals(plugin.getPackageName())){
				continue;
			}
			if(p.getVersion() == plugin.getVersion()){
				return true;
			}else {
				// 同一个插件只能保存一份，根据version更新
				mPluginUpdateLists.remove(p);
				L.i(TAG + "update Plugin " + plugin.getPackageName() + " version " + plugin.getVersion());
				break;
			}
		}
		return false;
	}

	public void clear(){
		mPluginUpdateLists.clear();
	}

	public boolean isSameApk(int hostVersion, String channel) {
		// Compares both version and channel; mChannel must be non-null here.
		return this.mHostVersion == hostVersion && this.mChannel.equals(channel);
	}

	@Override
	public String toString() {
		return "PluginUpdateData{" +
				"mHostVersion=" + mHostVersion +
				", mChannel='" + mChannel + '\'' +
				", mPluginUpdateLists=" + mPluginUpdateLists +
				'}';
	}
}
