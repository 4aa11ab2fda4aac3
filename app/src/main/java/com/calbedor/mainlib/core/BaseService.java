/*
 * Base for services that register themselves in a static map keyed by getServiceName when created
 * and drop out when destroyed, so static helpers can list, query or stop them. Entries keep
 * insertion order. A null name is stored under the empty string, and a later service with the same
 * name replaces the earlier one in the map. onExitApp stops only services whose
 * shouldBeKilledWhenAppExit returns true.
 */
package com.calbedor.mainlib.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 已启动的服务按名称登记，便于统一查询和停止。
 */
public abstract class BaseService extends Service
{
	/** 已经启动的service列表 */
	private static LinkedHashMap<String, BaseService> sRunningServiceMap = new LinkedHashMap<String, BaseService>();
	       
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null gives bindService clients no binder unless a subclass overrides this.
		return null;
	}
	
	/**
	 * 获取该Service对应的表示名称, 不能重复
	 * @return
	 */
	public abstract String getServiceName();
	
	/**
	 * 程序退出时，是不是也该杀掉服务
	 * @return
	 */
	public abstract boolean shouldBeKilledWhenAppExit();
	
	@Override
	public void onCreate() {
		// Registration uses the subclass's getServiceName, so that method must already work when
		// onCreate runs.
		addServcie(this);
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		removeService(this);
		super.onDestroy();
	}
	
	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void addServcie(BaseService srv) {
		if (srv != null) {
			String key = srv.getServiceName();
			// A null name becomes the empty key, so forceKillService(null) and
			// forceKillService("") both find it.
			sRunningServiceMap.put(key == null ? "" : key, srv);
		}
	}
	
	private void removeService(BaseService srv) {
		String key = srv.getServiceName();
		// Removal goes by name, not by instance. Example: if A and B are both named "x", B
		// replaces A in the map, and A's later onDestroy then removes B's entry.
		sRunningServiceMap.remove(key == null ? "" : key);
	}
	
	/** 获取已经启动的服务列表 */
	public static List<BaseService> getRunningServices() {
		List<BaseService> list = new LinkedList<BaseService>();
		for (Map.Entry<String, BaseService> entry : sRunningServiceMap.entrySet()) {
			BaseService bs = entry.getValue();
			if (bs != null) {
				list.add(bs);
			}
		}
		
		return list;
	}
	
	/**
	 * 根据ServiceName强制的杀掉一个Service
	 * @param serviceName 每个Service所特有的，表示其身份的名称
	 */
	public static void forceKillService(String serviceName) {
		if (serviceName == null) {
			serviceName = "";
		}
		BaseService srv = sRunningServiceMap.get(serviceName);
		if (srv != null) {
			// stopSelf only requests the stop; onDestroy runs later and removes the same key
			// again.
			srv.stopSelf();
		}
		// The entry is removed right away, so isServiceRunning returns false before onDestroy has
		// run.
		sRunningServiceMap.remove(serviceName);
	}
	
	/** 强制杀掉所有的服务 */
	public static void forceKillAllService() {
		// Stops every registered service, whatever its shouldBeKilledWhenAppExit value.
		for (Map.Entry<String, BaseService> entry : sRunningServiceMap.entrySet()) {
			BaseService bs = entry.getValue();
			if (bs != null) {
				bs.stopSelf();
			}
		}
		sRunningServiceMap.clear();
		sRunningServiceMap = new LinkedHashMap<String, BaseService>();
	}
	
	/**
	 * 根据ServiceName判断对应的Service是否健在
	 * @param serviceName 每个Service所特有的，表示其身份的名称
	 * @return
	 */
	public static boolean isServiceRunning(String serviceName) {
		// Returns false when the registry is null.
		if (sRunningServiceMap != null) {
			BaseService srv = sRunningServiceMap.get(serviceName);
			return srv != null;
		}
		return false;
	}
	
	/**
	 * 程序退出时调用，关闭所有标记为需要退出就结束任务的Service运行
	 */
	public static void onExitApp() {
		LinkedList<BaseService> killedSrvList = new LinkedList<BaseService>();
		for (Map.Entry<String, BaseService> entry : sRunningServiceMap.entrySet()) {
			BaseService bs = entry.getValue();
			// A service is stopped only if its own flag asks for it; the others stay registered
			// and keep running.
			if (bs != null && bs.shouldBeKilledWhenAppExit()) {
				bs.stopSelf();
				killedSrvList.add(bs);
			}
		}
		
		// 遍历结束后再移除，避免遍历时修改sRunningServiceMap
		for (BaseService bs : killedSrvList) {
			String key = bs.getServiceName();
			sRunningServiceMap.remove(key == null ? "" : key);
		}
	}
	

}
