/*
 * Declares the push-service contract: device registration by push type, logout of a former user
 * id, service start and stop, and notification JSON parsing.
 */
package com.miravex.autohome.business.push.service;

import com.miravex.autohome.common.push.GexinNotificationEntity;

public interface IGexinService {

	public void registDevice(final String pushType);

	public void logout(final int olduid, String pushType);

	public void initService();

	public void stopService();

	public void sendRequestForUnReadNum();

	public void initPushType();

	public void updateNewUserId();

	public void changePushType(String pushType);

	public void regitstDeviceByUser(final String pushType);

	public void setPushType(String pushType);

	/**
	 * Turns a raw JSON string into a notification entity.
	 */
	public GexinNotificationEntity parserJsonNotification(String jsonStr);
}
