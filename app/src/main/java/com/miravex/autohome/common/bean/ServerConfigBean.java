/*
 * Process-wide settings holder for the log upload address and three timeouts. The holder class
 * builds the single instance the first time getInstance is called, through the JVM's one-time
 * class initialisation.
 */
package com.miravex.autohome.common.bean;

import android.text.TextUtils;

public class ServerConfigBean {
	private String uploadUpgrapURL = "http://log.cdn.example/clog";
	private int commontimeout = 30000;
	private int contenttimeout = 60000;
	private int posttimeout = 30000;

	private ServerConfigBean() {

	}
	
	public static ServerConfigBean getInstance(){
		return ServerConfigBeanSingle.mBean;
	}
	
	private static class ServerConfigBeanSingle{
		private static final ServerConfigBean mBean = new ServerConfigBean(); 
	}
	

	public String getUploadUpgrapURL() {
		return uploadUpgrapURL;
	}

	public void setUploadUpgrapURL(String uploadUpgrapURL) {
		// A null or empty value is ignored and the previous address is kept. The timeout setters
		// do no such check and store any value, including zero or a negative number.
		if (!TextUtils.isEmpty(uploadUpgrapURL)) {
			this.uploadUpgrapURL = uploadUpgrapURL;
		} 

	}

	public int getCommontimeout() {
		return commontimeout;
	}

	public void setCommontimeout(int commontimeout) {
		this.commontimeout = commontimeout;
	}

	public int getContenttimeout() {
		return contenttimeout;
	}

	public void setContenttimeout(int contenttimeout) {
		this.contenttimeout = contenttimeout;
	}

	public int getPosttimeout() {
		return posttimeout;
	}

	public void setPosttimeout(int posttimeout) {

		this.posttimeout = posttimeout;
	}

}
