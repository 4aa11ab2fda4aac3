/*
 * Declares push service operations: starting and stopping, device registration, logout, and
 * requesting the unread count.
 */
package com.miravex.autohome.common.service;

public interface IGexinService {
	
	public void initService();
	
	public void logout();
	
	public void stopService();
	
	public void registDevice();
	
	public void regitstDeviceByUser();

	public void sendRequestForUnReadNum();
}
