/*
 * Declares one operation: loading a named class from a given APK entity.
 */
package com.calbedor.framework.clazz;

import com.calbedor.framework.data.ApkEntity;

public interface IHookClassLoader {
	/**
	 * Implementations signal an unresolvable name by throwing ClassNotFoundException.
	 */
	java.lang.Class<?> loadClassByApk(ApkEntity apkEntity, String name) throws ClassNotFoundException;
}
