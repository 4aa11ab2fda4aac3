/*
 * Tags whether asynchronously delivered data came from the network or the cache.
 */
package com.calbedor.net.core;

/**
 * 用于AHResponseListener的onReceiveData方法，标识onReceiveData的异步数据是来自于网络还是缓存
 */
public enum EDataFrom {
	FromNet,
	FromCache
}
