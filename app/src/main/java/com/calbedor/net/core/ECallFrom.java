package com.calbedor.net.core;

/**
 * 用于AHResponseListener
 * 标明回调是来源于 网络（和异步数据是来源于网络不是同一个概念）还是cache（数据来源于缓存）
 */
public enum ECallFrom {
	/**
	 * FromNet means the callback came from the network path, not from the data's source.
	 */
	FromNet,
	FromCache
}
