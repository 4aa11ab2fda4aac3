/*
 * Routes "pluginmanager" URIs to static methods of SdkConstants by reflection. postEvent takes the
 * method name from the URI path and the argument from the "param" query value. It passes that
 * value with the context and callback, so the called method is responsible for answering. Any
 * failure is reported through the callback as false with the exception text.
 */
package com.pingan.anydoor.sdk;

import android.content.Context;
import android.net.Uri;

import com.pingan.anydoor.route.IModule;
import com.pingan.anydoor.route.IModuleCallback;
import com.pingan.anydoor.route.IRoute;

import java.lang.reflect.Method;

/**
 * Route module "pluginmanager". The {@link #postEvent(Uri, Context, IModuleCallback)} function invokes
 * the static method of {@link SdkConstants} named by the second path segment through reflection.
 *
 */
public class PluginManagerModule implements IModule {
	private static PluginManagerModule instance;
	/**
	 * Created lazily under the class lock, so concurrent callers share one instance.
	 */
	public static synchronized PluginManagerModule getInstance() {
		if(instance == null) {
			instance = new PluginManagerModule();
		}
		
		return instance;
	}
	
	private PluginManagerModule() {
		
	}
	
	private IRoute route;
	
	@Override
	public boolean init(IRoute route) {
		// Keeps the route for getRoute and always reports success.
		this.route = route;
		return true;
	}
	
	@Override
	public void postEvent(Uri uri, Context context, IModuleCallback callBackContext) {
		try {
			// Uses the second path segment; a path such as /a/b gives "b". A path with fewer than
			// two segments throws and ends in the catch.
			String methodName = uri.getPathSegments().get(1);
			String paramsString = uri.getQueryParameter("param");
			
			// getMethod finds only public methods with exactly this (String, Context,
			// IModuleCallback) signature; any other lookup failure also lands in the catch.
			Method md = SdkConstants.class.getMethod(methodName, 
					String.class, Context.class, IModuleCallback.class);

			md.invoke(null, paramsString, context, callBackContext);
		}catch (Exception e) {
			// With a null callback the failure is silently dropped.
			if(null!=callBackContext)
				callBackContext.callback(false, e.toString());

		}
	}
	
	public IRoute getRoute() {
		return route;
	}

	@Override
	public String getModuleName() {
		return "pluginmanager";
	}
}
