/*
 * Enumerates the two ARM ABI values, armeabi and armeabi_v7a.
 */
package com.calbedor.framework.data;

public enum BuildAbi {
	armeabi, armeabi_v7a;
}
