/*
 * Holds a single host-supplied handler that the SDK can use to ask the host for runtime
 * permissions and receive the result through a callback. Setting a handler replaces the previous
 * one, and clearing it leaves the getter returning null.
 */
package com.pingan.anydoor.sdk;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * PermissionReq display to host app to request runtime permission, and get request result from host app.
 */
public class PAAnydoorPermissionReq {
	/**
	 * Created eagerly when the class loads.
	 */
	private static PAAnydoorPermissionReq instance = new PAAnydoorPermissionReq();
	public static PAAnydoorPermissionReq getInstance() {
		return instance;
	}
	
	/**
	 * Null until the host registers a handler, and again after clearRuntimePermissionRequest.
	 */
	private RuntimePermissionRequest runtimePermissionRequest;
	public void setRuntimePermissionRequest(RuntimePermissionRequest request) {
		this.runtimePermissionRequest = request;
	}
	
	public RuntimePermissionRequest getRuntimePermissionRequest() {
		return runtimePermissionRequest;
	}
	
	public void clearRuntimePermissionRequest() {
		this.runtimePermissionRequest = null;
	}

	public interface RuntimePermissionRequest {
		public void requestPermission(@NonNull Context context,
			@NonNull String[] permissions, @NonNull String appName, @NonNull RuntimePermissionRequestCallback callback);	
	}
	
	public interface RuntimePermissionRequestCallback {
		public void onGranted();
		/**
		 * The boolean passes on whether the user chose never to be asked again.
		 */
		public void onDenied(String[] permissions, boolean nerverAsk);
	}
}
