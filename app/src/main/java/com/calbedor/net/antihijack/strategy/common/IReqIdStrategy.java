/*
 * Lets callers ask whether a strategy uses request ids and read that id.
 */
package com.calbedor.net.antihijack.strategy.common;

public interface IReqIdStrategy {

	/**
	 * 判断该请求使用策略是否是REQID策略
	 */
	public boolean isReqIdStrategy();

	public String getReqId();
}
