/*
 * Delivers a list of URL strings together with a boolean flag.
 */
package com.calbedor.uikit.album.iface;

import java.util.ArrayList;

/**
 * 可传递实体
 */
public interface NotificationSelectedResult {

	 public void onResult(ArrayList<String> url, boolean flag);
	 
}
