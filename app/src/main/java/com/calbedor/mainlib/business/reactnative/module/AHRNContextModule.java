/*
 * Reports the name and version of the bundle this React instance runs, read through the inherited
 * getParamValueString. The same three fields are offered twice: as a bundle constant and as the
 * result of bundleInfo.
 */
package com.calbedor.mainlib.business.reactnative.module;

import android.os.Bundle;

import com.calbedor.mainlib.business.reactnative.base.core.AHBaseJavaModule;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class AHRNContextModule extends AHBaseJavaModule{
	public AHRNContextModule(ReactApplicationContext reactContext, ReactInstanceManager instanceManager) {
		super(reactContext, instanceManager);
	}


	@ReactMethod
	public void bundleInfo(Promise promise){
		try {
			// Starts from an empty Bundle, so the map holds only the three keys put below; plugin
			// is always an empty string.
			WritableNativeMap map = Arguments.makeNativeMap(new Bundle());
			map.putString("name", getParamValueString("PARAM_MODULE_NAME"));
			map.putString("plugin", "");
			map.putString("version", getParamValueString("PARAM_MODULE_VERSION"));
			promise.resolve(map);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while reading the parameters rejects the promise with the exception
			// instead of resolving a partial map.
			promise.reject(e);
		}
	}

	@Nullable
	@Override
	public Map<String, Object> getConstants() {
		Map<String, Object> constants = new HashMap<>();
		Map<String, String> bundle = new HashMap<>();
		bundle.put("name", getParamValueString("PARAM_MODULE_NAME"));
		bundle.put("plugin", "");
		bundle.put("version", getParamValueString("PARAM_MODULE_VERSION"));
		constants.put("bundle", bundle);
		return constants;
	}

	@Override
	public String getName() {
		return "AHRNContextModule";
	}
}
