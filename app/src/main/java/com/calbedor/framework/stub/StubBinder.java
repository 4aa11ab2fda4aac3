/*
 * Maps plugin component class names onto placeholder stub components that this app's manifest
 * declares, keeping separate pools for each process. On first use, initPool asks the
 * PackageManager for this package's components that answer the default or exact stub action and
 * fills the pools: activities grouped by launch mode, services, one receiver, and a set of exact
 * names. Bind methods hand out a free stub (value null) and record the plugin name as its value;
 * unbind methods set that value back to null. Service bindings are serialized into
 * SharedPreferences for each process and merged back when the pool loads, so they survive a
 * restart. The bind, lookup and check methods call initPool before they read any pool.
 */
package com.calbedor.framework.stub;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.Base64;

import com.calbedor.commontools.android.FileUtils;
import com.calbedor.commontools.android.StorageUtils;
import com.calbedor.commontools.java.CollectionUtils;
import com.calbedor.framework.core.Globals;
import com.calbedor.framework.core.OptimusConfigs;
import com.calbedor.framework.runtime.RuntimeLogger;
import com.calbedor.framework.tools.JsonUtils;
import com.calbedor.framework.tools.L;
import com.calbedor.framework.tools.MapUtils;
import com.calbedor.framework.tools.ProcessUtils;
import com.calbedor.framework.tools.parser.Component;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StubBinder {

	/**
	 * Names of activities and services that answer the exact action; they are used as they are,
	 * with no mapping. Stays null when none are declared.
	 */
	private Set<String> mExcatStubSet;
	/**
	 * Key is a singleTask stub activity name; value is the bound plugin activity name, or null
	 * while the stub is free. The singleTop and singleInstance maps follow the same rule.
	 */
	private HashMap<String, String> singleTaskActivityMapping = new HashMap<String, String>();
	private HashMap<String, String> singleTopActivityMapping = new HashMap<String, String>();
	private HashMap<String, String> singleInstanceActivityMapping = new HashMap<String, String>();
	/**
	 * The standard-mode stub; bindStubActivity also falls back to it when no launch-mode stub is
	 * free.
	 */
	private String standardActivity = null;
	private String standardTranslucentActivity = null;
	private String receiver = null;
	private String processName = null;
	/**
	 * Key is a stub service name; value is the bound plugin service name or null. Non-null values
	 * are persisted by save.
	 */
	private HashMap<String, String> serviceMapping = new HashMap<String, String>();
	/**
	 * Set before loading begins, so the four queries run once per instance.
	 */
	private boolean isPoolInited = false;
	
	public StubBinder(String processName) {
		super();
		this.processName = processName;
	}

	private String buildDefaultAction() {
		return Globals.getApplication().getPackageName() + ".STUB_DEFAULT";
	}

	private String buildExactAction() {
		return Globals.getApplication().getPackageName() + ".STUB_EXACT";
	}

	// *************************************************************//
	// 以下方法完成从manifest中求取相关的按照默认规则声明的stubActivity/stubService/stubReceiver
	// *********
	private synchronized void initPool() {
		// Loading runs under the instance lock; loadStubService merges the persisted bindings only
		// after it has recorded the declared stub services.
		if(!isPoolInited){
			isPoolInited = true;
			loadStubActivity();
			loadStubService();
			loadStubExactly();
			loadStubReceiver();
			toString();
		}
	}

	/**
	 * Query is limited to this package, and only stubs declared for this binder's process are
	 * kept. Each launch-mode stub starts free, with a null value.
	 */
	private void loadStubActivity() {
		Intent intent = new Intent();
		intent.setAction(this.buildDefaultAction());
		intent.setPackage(Globals.getApplication().getPackageName());
		final List<ResolveInfo> resolveInfos = Globals.getApplication()
				.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (!CollectionUtils.isEmpty(resolveInfos)) {
			for (ResolveInfo resolveInfo : resolveInfos) {
				if (isProcessMatch(resolveInfo.activityInfo.processName)) {
					if (resolveInfo.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
						singleTaskActivityMapping.put(
								resolveInfo.activityInfo.name, null);
					} else if (resolveInfo.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
						singleTopActivityMapping.put(
								resolveInfo.activityInfo.name, null);
					} else if (resolveInfo.activityInfo.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE) {
						singleInstanceActivityMapping.put(
								resolveInfo.activityInfo.name, null);
					} else if (resolveInfo.activityInfo.launchMode == ActivityInfo.LAUNCH_MULTIPLE) {
						// Standard stubs are split by their declared theme's windowIsTranslucent.
						// If several stubs of one kind exist, the last one returned wins.
						if (isTranslucentTheme(resolveInfo.activityInfo)) {
							standardTranslucentActivity = resolveInfo.activityInfo.name;
							L.i("[loadStubActivity] standardTranslucentActivity-->"
									+ resolveInfo.activityInfo.name);
						} else
							standardActivity = resolveInfo.activityInfo.name;
					}
				}
			}
			L.d("[loadStubActivity] singleTaskActivityMapping-->"
					+ MapUtils.getSize(singleTaskActivityMapping)
					+ "; singleTopActivityMapping-->"
					+ MapUtils.getSize(singleTopActivityMapping)
					+ "; singleInstanceActivityMapping-->"
					+ MapUtils.getSize(singleInstanceActivityMapping));
		}
	}

	private boolean isProcessMatch(String targetProcess) {
		// processName must be non-null, or this throws NullPointerException.
		return processName.equals(targetProcess);
	}
	
	private synchronized void loadStubService() {
		Intent intent = new Intent();
		intent.setAction(this.buildDefaultAction());
		intent.setPackage(Globals.getApplication().getPackageName());
		final List<ResolveInfo> resolveInfos = Globals.getApplication()
				.getPackageManager().queryIntentServices(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (!CollectionUtils.isEmpty(resolveInfos)) {
			for (ResolveInfo resolveInfo : resolveInfos) {
				if (isProcessMatch(resolveInfo.serviceInfo.processName)) {
					serviceMapping.put(resolveInfo.serviceInfo.name, null);
				}
			}
			// Runs only when at least one stub service was found. The restored entries overwrite
			// the fresh null values, which brings back earlier bindings; restored keys that are no
			// longer declared are added too.
			HashMap<String, String> mRestoreCache = restore();
			if (mRestoreCache != null) {
				serviceMapping.putAll(mRestoreCache);
			}
			L.d("[loadStubService] serviceMapping-->"
					+ MapUtils.getSize(serviceMapping));
		}
	}

	/**
	 * Both activities and services that answer the exact action go into one set, with no process
	 * check.
	 */
	private void loadStubExactly() {
		Intent intent = new Intent();
		intent.setAction(this.buildExactAction());
		intent.setPackage(Globals.getApplication().getPackageName());
		final List<ResolveInfo> resolveInfos = Globals.getApplication()
				.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (!CollectionUtils.isEmpty(resolveInfos)) {
			if (mExcatStubSet == null) {
				mExcatStubSet = new HashSet<String>();
			}
			for (ResolveInfo resolveInfo : resolveInfos) {
				mExcatStubSet.add(resolveInfo.activityInfo.name);
			}
		}
		final List<ResolveInfo> eresolveInfos = Globals.getApplication()
				.getPackageManager().queryIntentServices(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (!CollectionUtils.isEmpty(eresolveInfos)) {
			if (mExcatStubSet == null) {
				mExcatStubSet = new HashSet<String>();
			}
			for (ResolveInfo eresolveInfo : eresolveInfos) {
				mExcatStubSet.add(eresolveInfo.serviceInfo.name);
			}
		}
		L.d("[loadStubExactly] mExcatStubSet-->" + getSize(mExcatStubSet));
	}
	
	public static <T> int getSize(Collection<T> c) {
	    // Null-safe size: null counts as 0.
	    return c == null ? 0 : c.size();
	}
	
	private void loadStubReceiver() {
		Intent intent = new Intent();
		intent.setAction(this.buildDefaultAction());
		intent.setPackage(Globals.getApplication().getPackageName());
		final List<ResolveInfo> resolveInfos = Globals.getApplication()
				.getPackageManager().queryBroadcastReceivers(intent, PackageManager.MATCH_DEFAULT_ONLY);
		if (!CollectionUtils.isEmpty(resolveInfos)) {
			for (ResolveInfo resolveInfo : resolveInfos) {
				if (isProcessMatch(resolveInfo.activityInfo.processName)) {
					// Only the first receiver in this process is kept.
					this.receiver = resolveInfo.activityInfo.name;
					break;
				}
			}
		}
	}
	
	// *************************************************************//
	// 以下方法完成从pool中获得stubReceiver
	// *********
	public String bindStubReceiver() {
		initPool();
		if (receiver == null) {
			// Reports code 354 to the plugins listener, but still returns null to the caller.
			OptimusConfigs.getPluginsListener().onFailed(354,
					"Parse StubReceiver NULL ");
			L.e("resolveReceiver, Parse StubReceiver NULL Exception!");
		}
		return receiver;
	}
	
	// *************************************************************//
	// 以下方法完成从pool中通过launchMode来获得相应的stubActivity//
	// *********
	public synchronized String bindStubActivity(String realPluginActName,
			int launchMode, int theme) {
		initPool();
		
		String stubActivityName = null;

		// Exact stubs are returned unchanged and no binding is recorded.
		if (isExact(realPluginActName, Component.ACTIVITY)) {
			stubActivityName = realPluginActName;
		}  else {			
			HashMap<String, String> mappings = null;
			// Standard mode records no binding, so every standard plugin activity shares one stub.
			// The translucent stub is chosen only if one was declared.
			if (launchMode == ActivityInfo.LAUNCH_MULTIPLE) {
				stubActivityName = standardActivity;
				if (AssetsHelper.isTranslucentTheme(realPluginActName, theme)
						&& standardTranslucentActivity != null) {
					stubActivityName = standardTranslucentActivity;
				}
				return stubActivityName;
			} else if (launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
				mappings = singleTaskActivityMapping;
			} else if (launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
				mappings = singleTopActivityMapping;
			} else if (launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE) {
				mappings = singleInstanceActivityMapping;
			}
	
			if (mappings != null) {
				// The whole map is scanned: the first free stub in HashMap iteration order is
				// remembered, but an existing binding to the same plugin activity takes priority.
				// Example: singleTop {A→null, B→"p.X"}; binding "p.X" returns B, and binding "p.Y"
				// returns A and records A→"p.Y".
				Iterator<Map.Entry<String, String>> itr = mappings.entrySet().iterator();
				while (itr.hasNext()) {
					Map.Entry<String, String> entry = itr.next();
					if (entry.getValue() == null) {
						if (stubActivityName == null) {
							stubActivityName = entry.getKey();
						}
						continue;
					}
					if (realPluginActName.equals(entry.getValue())) {
						L.d("[bindStubActivity]已经绑定过 "
								+ entry.getKey() + "," + realPluginActName);
						stubActivityName = entry.getKey();
						return stubActivityName;
					}
				}
				if (stubActivityName != null) {
					L.i("[bindStubActivity]添加绑定 " + stubActivityName + " TO "
							+ realPluginActName + "; launchMode-->" + launchMode);
					mappings.put(stubActivityName, realPluginActName);
					return stubActivityName;
				}
			}
			// No free stub: log, report code 352, and fall back to the standard stub without
			// recording a binding.
			L.e("[WARNNING]There is no idle stubActivity @ Launchmode-->"+launchMode+" @Process"+  ProcessUtils.getProcessName(Globals.getApplication())+" todo: please increase your stubActivity at AndroidManifest.xml for this Launchmode and this Process");
			OptimusConfigs.getPluginsListener().onFailed(352,String.format("[WARNNING]There is no idle stubActivity @ Launchmode-->%s @ %s", launchMode,  ProcessUtils.getProcessName(Globals.getApplication())));
			stubActivityName = standardActivity;
		} 
		return stubActivityName;
	}

	@SuppressWarnings("unused")
	public synchronized void unBindLaunchModeStubActivity(String stubActivityName,
			String realPluginActivityName) {
		// Maps are checked singleTask, then singleInstance, then singleTop. A stub is freed only
		// if it is still bound to this plugin activity, so a late unbind after a rebind does
		// nothing. This method does not call initPool, and realPluginActivityName must be
		// non-null.
		if (realPluginActivityName.equals(singleTaskActivityMapping
				.get(stubActivityName))) {
			L.i("[unBindSingleTaskStubActivity] " + stubActivityName + ", "
					+ realPluginActivityName);
			singleTaskActivityMapping.put(stubActivityName, null);
		} else if (realPluginActivityName.equals(singleInstanceActivityMapping
				.get(stubActivityName))) {
			L.i("[unBindSingleInstanceStubActivity] " + stubActivityName + ", "
					+ realPluginActivityName);
			singleInstanceActivityMapping.put(stubActivityName, null);
		} else if (realPluginActivityName.equals(singleTopActivityMapping
				.get(stubActivityName))) {
			L.i("[unBindSingleTopStubActivity] " + stubActivityName + ", "
					+ realPluginActivityName);
			singleTopActivityMapping.put(stubActivityName, null);
		}
	}
	
	// *************************************************************//
	// 以下方法完成从pool中呼应当前真实的stubSerivce命名空间去获得相应的bindedPluginService，
	public synchronized String getBindedPluginServiceName(String stubServiceName) {
		initPool();
		String bindedRealName = null;
		// Four outcomes: an exact name returns itself, a bound stub returns the plugin name, a
		// free stub returns a marker string, and a non-stub returns null.
		if (isExact(stubServiceName, Component.SERVICE)) {
			return stubServiceName;
		}
		String realName = serviceMapping.get(stubServiceName);
		if (realName != null) {
			bindedRealName = realName;
		} else if (serviceMapping.containsKey(stubServiceName)) {
			bindedRealName = "isStubService, but no binded!";
		}
		return bindedRealName;
	}
	
	public synchronized String bindStubService(String realPluginServiceName,
			boolean isFailedToLaunch) {
		initPool();
		
		String stubServiceName = null;
		if (isExact(realPluginServiceName, Component.SERVICE)) {
			return realPluginServiceName;
		} else {
			// Same scan as for activities: an existing binding for this plugin service wins over
			// the first free stub.
			Iterator<Map.Entry<String, String>> itr = serviceMapping.entrySet()
					.iterator();
			while (itr.hasNext()) {
				Map.Entry<String, String> entry = itr.next();
				if (entry.getValue() == null) {
					if (stubServiceName == null) {
						stubServiceName = entry.getKey();
					}
					continue;
				}
				if (realPluginServiceName.equals(entry.getValue())) {
					L.i("[bindStubService]已经绑定过 " + entry.getKey() + ","
							+ realPluginServiceName);
					stubServiceName = entry.getKey();
					return stubServiceName;
				}
			}
			// With isFailedToLaunch set, only an existing binding is reused. A new binding is
			// reported as code 106 and persisted at once. null means no free stub was found.
			if (!isFailedToLaunch && stubServiceName != null) {
				L.w("[bindStubService]添加绑定 " + stubServiceName + ", "
						+ realPluginServiceName);
				OptimusConfigs.getPluginsListener().onReport(106,String.format("bindStubService %s to %s", stubServiceName, realPluginServiceName));
				serviceMapping.put(stubServiceName, realPluginServiceName);
				save(serviceMapping);
				return stubServiceName;
			}
			return null;
		}
	}
	
	@SuppressWarnings("unused")
	public synchronized void unBindStubService(String realPluginServiceName) {
		// Frees the first stub bound to this plugin service, reports code 107 and persists the
		// change. This method does not call initPool, so before loading the map is empty and
		// nothing happens.
		Iterator<Map.Entry<String, String>> itr = serviceMapping.entrySet()
				.iterator();
		while (itr.hasNext()) {
			Map.Entry<String, String> entry = itr.next();
			if (realPluginServiceName.equals(entry.getValue())) {
				L.w("[unBindStubService]:" + entry.getKey() + ","
						+ entry.getValue());
				OptimusConfigs.getPluginsListener().onReport(107,String.format("unBindStubService %s to %s", entry.getKey(),entry.getValue()));
				serviceMapping.put(entry.getKey(), null);
				save(serviceMapping);
				break;
			}
		}
	}

	/**
	 * Lists both free and bound stub services.
	 */
	public String dumpServieInfo() {
		return serviceMapping.toString();
	}

	/**
	 * The whole map is Java-serialized, Base64-encoded and stored as one string. Any exception is
	 * printed and the method returns false.
	 */
	private boolean save(HashMap<String, String> mappingRef) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = null;
		String systemName = null;
		boolean isSuccess = false;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(mappingRef);
			oos.flush();
			systemName = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
			writeToSp(systemName);
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (oos != null) {
				try {
					oos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isSuccess;
	}

	private HashMap<String, String> restore() {
		HashMap<String, String> mapping = null;
		Object obj = null;
		String systemName = readFromSp();
		// A missing key reads back as the empty default and skips decoding. A decode or
		// deserialization failure leaves obj null, so the method returns null.
		if (!TextUtils.isEmpty(systemName)) {
			ByteArrayInputStream bais = new ByteArrayInputStream(
					Base64.decode(systemName, Base64.DEFAULT));
			ObjectInputStream ois = null;
			try {
				ois = new ObjectInputStream(bais);
				obj = ois.readObject();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (ois != null) {
					try {
						ois.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (bais != null) {
					try {
						bais.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (obj != null) {
			// The unchecked cast relies on save having written a HashMap<String, String>.
			mapping = (HashMap<String, String>) obj;
			L.w("Restore ServiceMapping From SharedPreferences File-->"
					+ getSharedPreferencesFile() + "; mapping-->"
					+ mapping.toString());
			OptimusConfigs.getPluginsListener().onReport(108,String.format("Restore ServiceMapping From SharedPreferences File ",SHARED_PREFERENCES_FILE));
		}
		return mapping;
	}

	private void writeToSp(String systemName) {
		SharedPreferences sp = Globals.getApplication()
				.getSharedPreferences(getSharedPreferencesFile(),
						Context.MODE_PRIVATE);
		// commit writes synchronously, so the binding is stored before bindStubService returns.
		sp.edit().putString(SHARED_PREFERENCES_KEY, systemName).commit();
	}

	private String readFromSp() {
		return Globals.getApplication()
				.getSharedPreferences(getSharedPreferencesFile(),
						Context.MODE_PRIVATE)
				.getString(SHARED_PREFERENCES_KEY, "");
	}

	public static final String SHARED_PREFERENCES_FILE = "plugins.serviceMapping";
	public static final String SHARED_PREFERENCES_KEY = "plugins.serviceMapping.map";

	private String getSharedPreferencesFile() {
		// Example: process "com.app:remote" gives the file
		// "plugins.serviceMapping.com.app:remote", so each process keeps its own bindings.
		return SHARED_PREFERENCES_FILE + "." + processName;
	}

	public void clearServiceMapCache() {
		// Clears only the stored file; the in-memory serviceMapping stays as it is until it is
		// next saved.
		SharedPreferences sp = Globals.getApplication()
				.getSharedPreferences(getSharedPreferencesFile(),
						Context.MODE_PRIVATE);
		sp.edit().clear().commit();
	}

	// *************************************************************//
	// 以下方法完成stub命名空间内容常规检查
	// *********
	public boolean isExact(String stubName, Component type) {
		initPool();
		// type is not checked: activities and services share one exact set, and it is false when
		// the set is null or empty.
		return !CollectionUtils.isEmpty(mExcatStubSet) ? mExcatStubSet.contains(stubName) : false;
	}

	public boolean isStub(String className) {
		initPool();
		// className must be non-null, since equals is called on it after the exact check.
		return isExact(className, Component.ACTIVITY)
				|| className.equals(standardActivity)
				|| className.equals(standardTranslucentActivity)
				|| singleTaskActivityMapping.containsKey(className)
				|| singleTopActivityMapping.containsKey(className)
				|| singleInstanceActivityMapping.containsKey(className)
				|| serviceMapping.containsKey(className)
				|| className.equals(receiver);
	}

	@Override
	public String toString() {
		return "StubBinder{" +
				"processName='" + processName + '\'' +
				", isPoolInited=" + isPoolInited +
				", standardActivity='" + standardActivity + '\'' +
				", receiver='" + receiver + '\'' +
				'}';
	}

	private boolean isTranslucentTheme(ActivityInfo activityInfo) {
		return isTranslucentTheme(activityInfo.getThemeResource());
	}

	/**
	 * Builds a fresh Theme from the application resources, applies the style with force, and reads
	 * windowIsTranslucent, which defaults to false. The TypedArray is recycled after the read.
	 */
	private boolean isTranslucentTheme(int themeID) {
		boolean isTranslucentTheme = false;
		if (themeID >= 0) {
			Resources.Theme theme = Globals.getApplication().getResources().newTheme();
			theme.applyStyle(themeID, true);
			TypedArray typedArray = theme
					.obtainStyledAttributes(new int[] { android.R.attr.windowIsTranslucent });
			isTranslucentTheme = typedArray.getBoolean(0, false);
			typedArray.recycle();
			L.i(themeID + " isTranslucentTheme-->" + isTranslucentTheme);
		}
		return isTranslucentTheme;
	}

	public String dumpLog(){
		// StubLogger holds references to the live maps, not copies, so the JSON shows their state
		// at this moment.
		StubLogger mStubLogger = new StubLogger(processName, serviceMapping, singleTopActivityMapping, singleTaskActivityMapping, singleInstanceActivityMapping);
		String logger = JsonUtils.object2Json(mStubLogger);
		// Any earlier dump for this process is deleted, then rewritten under the app's external
		// files directory as processName followed by LOG_FILE.
		FileUtils.deleteFile(StorageUtils.getExternalFileDirectory(Globals.getApplication()).getPath() + File.separator + processName+ StubLogger.LOG_FILE);
		FileUtils.writeString2SD(StorageUtils.getExternalFileDirectory(Globals.getApplication()).getPath() + File.separator, processName+ StubLogger.LOG_FILE, logger);
		return logger;
	}

	/**
	 * Carries the process name and the four mapping tables so that dumpLog can turn them into
	 * JSON.
	 */
	class StubLogger extends RuntimeLogger implements Serializable {
		static final String LOG_FILE = ".optimus-stub-binder.file";

		private String processName;
		HashMap<String, String> serviceMapping;
		HashMap<String, String> singleTopActivityMapping;
		HashMap<String, String> singleTaskActivityMapping;
		HashMap<String, String> singleInstanceActivityMapping;

		public StubLogger(String processName,HashMap<String, String> serviceMapping,HashMap<String, String> singleTopActivityMapping,HashMap<String, String> singleTaskActivityMapping,HashMap<String, String> singleInstanceActivityMapping) {
			this.processName = processName;
			this.serviceMapping = serviceMapping;
			this.singleTopActivityMapping = singleTopActivityMapping;
			this.singleTaskActivityMapping = singleTaskActivityMapping;
			this.singleInstanceActivityMapping = singleInstanceActivityMapping;
		}

	}

}
